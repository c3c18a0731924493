package com.lanrelio.batterywidget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.lanrelio.batterywidget.R;
import com.lanrelio.batterywidget.service.BatteryWidgetService;

/**
 * The widget's receiver. BatteryWidgetService draws the widget and sets Widget_Layout as the
 * battery level and charging change.
 */
public class BatteryWidgetProvider extends AppWidgetProvider {
	
	public static int Widget_Layout = R.layout.widget_main;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, BatteryWidgetService.class));
	}
	
	@Override
	public void onDisabled(Context context) {
		// The last widget was removed.
		context.stopService(new Intent(context, BatteryWidgetService.class));
	}
}
