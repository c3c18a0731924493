/*
 * Inflates help_sub_page_item and attaches it as the single child, giving HelpActivity a full-size
 * placeholder page built from one layout.
 */
package com.lanrelio.batterywidget.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrelio.batterywidget.R;

public class HelpViewItem extends LinearLayout {
	
	
	public HelpViewItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.help_sub_page_item, this, false);
		this.addView(view);
		
	}
}
