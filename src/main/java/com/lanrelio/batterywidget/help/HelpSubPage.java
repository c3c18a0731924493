/*
 * Wraps one inflated help layout in a LinearLayout; HelpActivity creates six of these with numbers
 * 1 through 6 for the sliding view.
 */
package com.lanrelio.batterywidget.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrelio.batterywidget.R;

/**
 * One help page. pageNumber 1..6 picks the layout; the Korean locale gets the base layout and every
 * other language gets the _en variant.
 */
public class HelpSubPage extends LinearLayout {
	public HelpSubPage(Context context, int pageNumber) {
		super(context);
		init(context, pageNumber);
	}
	
	private void init(Context context, int pageNumber) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the configuration locale's language code, read once at construction and compared
		// exactly with "ko".
		String language = getResources().getConfiguration().locale.getLanguage();
		View view = null;
		
		if( pageNumber == 1 ) { 
			
			if( language.equals( "ko" ) ) { 
				// With attachToRoot set to false, inflate returns the layout detached, so the
				// addView at the end is what attaches it.
				view = inflater.inflate(R.layout.help_sub_page_1, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_1_en, this, false);
			}
			
		} else if( pageNumber == 2 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_2, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_2_en, this, false);
			}
			
		} else if( pageNumber == 3 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_3, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_3_en, this, false);
			}
			
		} else if( pageNumber == 4 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_4, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_4_en, this, false);
			}
			
		} else if( pageNumber == 5 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_5, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_5_en, this, false);
			}
			
		} else if( pageNumber == 6 ) {
			
			if( language.equals( "ko" ) ) { 
				view = inflater.inflate(R.layout.help_sub_page_6, this, false);
			} else {
				view = inflater.inflate(R.layout.help_sub_page_6_en, this, false);
			}
			
		}

		// A page number outside 1 to 6 leaves view null, so the page stays an empty LinearLayout.
		if(view != null) {
			this.addView(view);
		}
	}
}
