/*
 * Keeps the home-screen battery widget showing the current charge percentage and, optionally, the
 * temperature. On each start it registers a battery-change receiver once and redraws the widget,
 * with a tap opening the system power usage screen. The receiver stores the new level and
 * temperature and chooses a layout from the level and charging status. It writes that layout into
 * BatteryWidgetProvider's static Widget_Layout and, when something changed, restarts this service
 * so onStart redraws with the new values.
 */
package com.lanrelio.batterywidget.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.lanrelio.batterywidget.BatteryConfigureActivity;
import com.lanrelio.batterywidget.R;
import com.lanrelio.batterywidget.provider.BatteryWidgetProvider;

public class BatteryWidgetService extends Service{
	
	/**
	 * These are shared between the receiver, which writes them, and updateRemoteView, which reads
	 * them; level is a percentage and temperature is the raw battery extra.
	 */
	private Integer mCurrentLevel = 0;
	private Integer mCurrentTemperature = 0;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * The receiver reads this value to switch layouts only when the status differs from it.
	 */
	private int mPreviousStatus = -1;
	
    // //////////////////////////////////////////////////
    //                    onStart()
    // //////////////////////////////////////////////////

    @Override
    public void onStart(Intent intent, int startId) {
    	//recive intent     
    	if(mBroadcastReceiver == null) {
    		// onStart runs on every startService call, including those from the receiver, so the
    		// null check keeps a single registration.
    		mBroadcastReceiver = createBatteryLevelReceiver();
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    			// On Android 12 and later the receiver is registered with RECEIVER_EXPORTED, and
    			// on older versions it is registered without flags.
    			registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
    		} else {
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { 
    				registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
    			}
    			else {
    				registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    			}
    		}
    	}
    	
    	RemoteViews updateViews = updateRemoteView(BatteryWidgetService.this);
		
		Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

		// FLAG_IMMUTABLE means the tap opens the power usage summary with exactly this intent.
		PendingIntent pending = PendingIntent.getActivity(this, 0, powerUsageIntent, PendingIntent.FLAG_IMMUTABLE);
		updateViews.setOnClickPendingIntent(R.id.widget, pending);
		
		ComponentName thisWidget = new ComponentName(this, BatteryWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, updateViews);
    }
    
    private RemoteViews updateRemoteView(Context context) {
    	// The layout comes from the static Widget_Layout, so it reflects the last choice the
    	// receiver made.
    	RemoteViews rtn = new RemoteViews(context.getPackageName(), BatteryWidgetProvider.Widget_Layout);
    	rtn.setTextViewText(R.id.text_level, mCurrentLevel.toString());
    	
    	Integer currTemperature;
    	// Values above 100 are treated as tenths of a degree, so 253 becomes 25 while 35 stays 35.
    	if(mCurrentTemperature > 100){
    		currTemperature = mCurrentTemperature / 10;
    	} else{
    		currTemperature = mCurrentTemperature;
    	}
    	if(BatteryConfigureActivity.getTemperature(context) == true){
    		
    		// 1: Fahrenheit
    		if(BatteryConfigureActivity.getDegrees(context) == 1) {
    			// Adding 0.5 before the int cast rounds the result, so 25 gives
    			// 25*1.8+32+0.5=77.5, which becomes 77.
    			currTemperature = (int)(currTemperature * 1.8 + 32 + 0.5);
    		}
    			rtn.setTextViewText(R.id.text_temperature, currTemperature + "º");
    			rtn.setViewVisibility(R.id.text_temperature, View.VISIBLE);
    	}else{
    		rtn.setViewVisibility(R.id.text_temperature, View.GONE);
    	}
    	
    	ComponentName thisWidget = new ComponentName(context, BatteryWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // This pushes the update here, and onStart pushes again after adding the click intent.
        manager.updateAppWidget(thisWidget, rtn);
        
        return rtn;
    }
    
    //////////////////////////////////////////////////
    //              BatteryLevelReceiver
    /////////////////////////////////////////////////
    
    private BroadcastReceiver createBatteryLevelReceiver(){
        
    	return new BroadcastReceiver() {
            
    		@Override
            public void onReceive(Context context, Intent intent) {
                
                int status = 0;
                String action = intent.getAction();
                // A missing status extra reads as 0, which matches neither the charging nor the
                // discharging branch.
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                boolean updateWidget = false;
                
                int layoutId = -1;
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                	
                	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                	// Level is scaled to a percentage, so level 45 with scale 50 gives 90; a scale
                	// of zero or less is replaced by 100.
                	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                	if(scale <= 0) {
                		scale = 100;
                	}
                	level = level * 100 / scale;
                	int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                	
                	if (mCurrentLevel != level) {
                		mCurrentLevel = level;
                		updateWidget = true;
                	}
                	// Temperature is tracked only while the temperature display setting is on, so
                	// changes otherwise do not trigger a redraw.
                	if(BatteryConfigureActivity.getTemperature(context) == true){
                		if(mCurrentTemperature != temperature){
                			mCurrentTemperature = temperature;
                			updateWidget = true;
                		}
                	}
                	
            		// The checks run from loosest to tightest so the last match wins: 50 gives
            		// widget_main, 20 gives widget_30 and 10 gives widget_15; a level above 100
            		// leaves -1.
            		if(level <= 100) {
            			layoutId = R.layout.widget_main;
            		}
            		if(level <= 30) {
            			layoutId = R.layout.widget_30;
            		}
            		if(level <= 15) {
            			layoutId = R.layout.widget_15;
            		}
                	
                }
                
                // Charging always switches to the charging layout, while discharging uses the
                // level-based layoutId computed above.
                if(status == BatteryManager.BATTERY_STATUS_CHARGING && mPreviousStatus != BatteryManager.BATTERY_STATUS_CHARGING) {
                	BatteryWidgetProvider.Widget_Layout = R.layout.widget_charging;
                	updateWidget = true;
                } else if(status == BatteryManager.BATTERY_STATUS_DISCHARGING && mPreviousStatus != BatteryManager.BATTERY_STATUS_DISCHARGING) {
                	// discharging 인 상태일 때는 level을 구해 battery status가 변경되었을 때 widget에 진입하므로 layoutID를 바로 변경시켜 줌
                	BatteryWidgetProvider.Widget_Layout = layoutId;
                	updateWidget = true;
                }

                if(updateWidget) {
                	// Restarting the service does not register a second receiver; it just runs
                	// onStart again, which redraws with the stored values.
                	context.startService(new Intent(context, BatteryWidgetService.class));
                }
                
            } /* onReceive */

        };
    }
    
    // //////////////////////////////////////////////////
    //                    onDestroy()
    // //////////////////////////////////////////////////
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	
    	try{
    		// If the receiver was never registered, the exception from unregistering is printed
    		// and ignored.
    		unregisterReceiver(mBroadcastReceiver);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
