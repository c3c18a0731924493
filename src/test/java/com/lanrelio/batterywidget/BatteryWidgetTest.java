/*
 * Drives the widget end to end under Robolectric. Placing the widget starts BatteryWidgetService,
 * battery broadcasts make the service redraw, and the shadow WidgetHost keeps the last
 * RemoteViews, which the tests inflate and read. Started services are run by hand from the queue
 * Robolectric records, reusing one service instance, so every broadcast or confirm must be
 * followed by runStartedServices before the widget is read. The configure tests go through
 * BatteryConfigureActivity and check both its result and the drawn temperature.
 */
package com.lanrelio.batterywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lanrelio.batterywidget.provider.BatteryWidgetProvider;
import com.lanrelio.batterywidget.service.BatteryWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryWidgetTest.WidgetHost.class)
public class BatteryWidgetTest {

	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING,
			CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

	/** The home screen: Robolectric drops updates by ComponentName, this keeps the last one. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Static, so it keeps the last update across tests until a new one replaces it.
		 */
		static RemoteViews shown;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			shown = views;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One intent is reused for every broadcast, and each call to battery overwrites all four
	 * extras.
	 */
	private final Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
	private ServiceController<BatteryWidgetService> service;

	@Before
	public void placeWidget() {
		// Widget_Layout is a static field that battery changes alter, so each test starts from the
		// placed layout.
		BatteryWidgetProvider.Widget_Layout = R.layout.widget_main;
		new BatteryWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {1});
		runStartedServices();
	}

	/** Runs the service for each start that was asked for, as Android would. */
	private void runStartedServices() {
		// Idling first runs posted main-thread work before the started-service queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(BatteryWidgetService.class.getName(), started.getComponent().getClassName());
			// Only the first start creates the service; later starts go to the same instance, as
			// with a running service.
			if(service == null) {
				service = Robolectric.buildService(BatteryWidgetService.class, started).create();
			}
			service.startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Sends a battery broadcast and returns the widget as drawn after it. */
	private View battery(int level, int scale, int status, int temperature) {
		app.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
		runStartedServices();
		// Applying the RemoteViews inflates real views, so ids can be looked up and clicks
		// performed.
		return WidgetHost.shown.apply(app, new FrameLayout(app));
	}

	private static String text(View widget, int id) {
		return ((TextView)widget.findViewById(id)).getText().toString();
	}

	@Test
	public void placedWidgetShowsLevelAndOpensBatteryUsageOnTap() {
		// 150 on a scale of 200 gives 75 percent; temperature is off by default, so its view is
		// gone.
		View widget = battery(150, 200, DISCHARGING, 315);
		assertEquals(R.layout.widget_main, WidgetHost.shown.getLayoutId());
		assertEquals("75", text(widget, R.id.text_level));
		assertEquals(View.GONE, widget.findViewById(R.id.text_temperature).getVisibility());

		widget.findViewById(R.id.widget).performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void layoutFollowsLevelWhileDischargingAndChargingWins() {
		// Each case is level, status and expected layout: 20 and 10 pick the low layouts, while
		// charging at 50 picks the charging one whatever the level.
		int[][] cases = {{20, DISCHARGING, R.layout.widget_30}, {10, DISCHARGING, R.layout.widget_15},
				{50, CHARGING, R.layout.widget_charging}, {50, DISCHARGING, R.layout.widget_main}};
		for(int[] c : cases) {
			assertEquals(String.valueOf(c[0]), text(battery(c[0], 100, c[1], 0), R.id.text_level));
			assertEquals(c[2], WidgetHost.shown.getLayoutId());
		}
	}

	@Test
	public void removingLastWidgetStopsServiceWhichUnregisters() {
		assertFalse(shadowOf(app).getReceiversForIntent(battery).isEmpty());
		new BatteryWidgetProvider().onDisabled(app);
		assertEquals(BatteryWidgetService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The stop is only recorded, so the test destroys the service itself to run its cleanup
		// before checking that the receiver is gone.
		service.destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(battery).isEmpty());
	}

	/** Opens the configure screen, checks the saved choice it shows, and confirms a new one. */
	private Activity configure(boolean shown, int shownDegrees, int degrees) {
		// Id 7 should come back in the result intent once confirmed.
		Activity activity = Robolectric.buildActivity(BatteryConfigureActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
		CheckBox temperature = activity.findViewById(R.id.check_temperature);
		assertEquals(shown, temperature.isChecked());
		assertEquals(shownDegrees, ((RadioGroup)activity.findViewById(R.id.radio_degrees)).getCheckedRadioButtonId());
		temperature.setChecked(true);
		activity.findViewById(degrees).performClick();
		activity.findViewById(R.id.button_ok).performClick();
		return activity;
	}

	@Test
	public void configureSavesChoiceAndWidgetDrawsTemperature() {
		// Fresh settings show the defaults, unchecked and Celsius; the new choice is temperature
		// on, in Fahrenheit.
		Activity activity = configure(false, R.id.radio_celsius, R.id.radio_fahrenheit);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(BatteryConfigureActivity.getTemperature(app));
		assertEquals(1, BatteryConfigureActivity.getDegrees(app));
		// 315 is tenths of a degree Celsius, so 31.5, which is 88.7 in Fahrenheit and shows as 88.
		View widget = battery(80, 100, DISCHARGING, 315);
		assertEquals("88º", text(widget, R.id.text_temperature));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.text_temperature).getVisibility());

		configure(true, R.id.radio_fahrenheit, R.id.radio_celsius);
		// Confirming started the service again, so running it redraws with the last battery
		// values, now in Celsius: 31.5 shown as 31.
		runStartedServices();
		assertEquals("31º", text(WidgetHost.shown.apply(app, new FrameLayout(app)), R.id.text_temperature));
	}

	@Test
	public void backingOutOfConfigureCancels() {
		// No widget id extra is given, since cancelling needs none.
		Activity activity = Robolectric.buildActivity(BatteryConfigureActivity.class).setup().get();
		activity.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// placeWidget already drained the queue, so null means backing out started no service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
