/*
 * Lets the user choose, when a widget is placed, whether it shows the battery temperature and in
 * which unit, and keeps that choice in one private preferences file. onCreate shows the saved
 * choice. confirm writes the new choice, starts BatteryWidgetService to redraw, and returns
 * RESULT_OK with the widget id. The static getters read the same file, so other code can read the
 * choice without this activity.
 */
package com.lanrelio.batterywidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.lanrelio.batterywidget.service.BatteryWidgetService;

/**
 * Opened by Android when a widget is placed: chooses whether the widget shows the temperature, in
 * Celsius or Fahrenheit.
 */
public class BatteryConfigureActivity extends Activity {
	
	/**
	 * The keys carry no widget id, so one choice holds for every placed widget.
	 */
	private static final String PREFS_NAME = "battery_widget";
	private static final String PREF_TEMPERATURE = "temperature";
	private static final String PREF_DEGREES = "degrees";
	
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private CheckBox mCheckTemperature;
	private RadioGroup mRadioDegrees;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Backing out leaves RESULT_CANCELED, so Android does not place the widget.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.activity_configure);
		
		// Without the extra, the id stays INVALID_APPWIDGET_ID and is returned that way on
		// confirm.
		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		mCheckTemperature = findViewById(R.id.check_temperature);
		mRadioDegrees = findViewById(R.id.radio_degrees);
		
		mCheckTemperature.setChecked(getTemperature(this));
		// Only a stored 1 selects Fahrenheit; 0 or any other value shows Celsius.
		mRadioDegrees.check(getDegrees(this) == 1 ? R.id.radio_fahrenheit : R.id.radio_celsius);
		
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}
	
	private void confirm() {
		
		// commit writes before it returns, so the service started next reads the new values.
		getSettings(this).edit()
			.putBoolean(PREF_TEMPERATURE, mCheckTemperature.isChecked())
			.putInt(PREF_DEGREES, mRadioDegrees.getCheckedRadioButtonId() == R.id.radio_fahrenheit ? 1 : 0)
			.commit();
		
		// The service redraws the widget with the new choice.
		startService(new Intent(this, BatteryWidgetService.class));
		
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, result);
		finish();
	}
	
	private static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static boolean getTemperature(Context context) {
		return getSettings(context).getBoolean(PREF_TEMPERATURE, false);
	}
	
	/**
	 * 0: Celsius, 1: Fahrenheit.
	 */
	public static int getDegrees(Context context) {
		return getSettings(context).getInt(PREF_DEGREES, 0);
	}
}
