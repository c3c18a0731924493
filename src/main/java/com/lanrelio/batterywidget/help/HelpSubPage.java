package com.lanrelio.batterywidget.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrelio.batterywidget.R;

/**
 * One help page. painess 1..6 picks the layout; the Korean locale gets the base layout and every
 * other language gets the _en variant.
 */
public class HelpSubPage extends LinearLayout {
	public HelpSubPage(Context context, int painess) {
		super(context);
		init(context, painess);
	}
	
	private void init(Context context, int painess) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String language = getResources().getConfiguration().locale.getLanguage();
		View view = null;
		
		// A value outside 1..6 leaves view null, and the page stays empty.
		if( painess == 1 ) { 
			
			if( language.equals( "ko" ) ) { 
				// attachToRoot is false here; the view is added once at the end.
				view = inflater.inflate(R.layout.help_sub_page_1, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_1_en, this, false);
			}
			
		} else if( painess == 2 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_2, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_2_en, this, false);
			}
			
		} else if( painess == 3 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_3, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_3_en, this, false);
			}
			
		} else if( painess == 4 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_4, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_4_en, this, false);
			}
			
		} else if( painess == 5 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_5, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_5_en, this, false);
			}
			
		} else if( painess == 6 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_6, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_6_en, this, false);
			}
			
		}

		if(view != null) {
			this.addView(view);
		}
	}
}
