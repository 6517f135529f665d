package com.belnenex.multi.screen.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Service that keeps a floating button over other apps through WindowManager. It does not support
 * binding, so onBind returns null.
 */
public class AppService extends Service {

	View overlayView;
	WindowManager windowManager;
	LayoutParams layoutParams; 
	LayoutInflater layoutInflater;

	/**
	 * Static so ForgroundScreen can hide and show the button. It is null until this service's
	 * onCreate has run and again after its onDestroy.
	 */
	public static ImageButton showListButton;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("check", "AppService onCreate");

		SharedPreferences	prefs = 	PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// NOT_FOCUSABLE and NOT_TOUCH_MODAL let input outside the button pass to the apps
		// underneath.
		int flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
				WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, 
				flags, 
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity =Gravity.LEFT;
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);	
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//inflate main list window
		overlayView = layoutInflater.inflate(R.layout.activity_main, null);
		//add main list to window
		windowManager.addView(overlayView, layoutParams);
		
		//get display dimentions
		DisplayMetrics metrics =  getResources().getDisplayMetrics();

		// get the list button
		showListButton = (ImageButton)overlayView.findViewById(R.id.show_list);
		
		// Falls back to button5 until a theme picked in ThemesOption stores a drawable id under
		// this key.
		showListButton.setBackgroundResource(prefs.getInt(ThemesOption.SLIDE_BTN_BACKGROIND,R.drawable.button5));
		//set size
		if(metrics.widthPixels < metrics.heightPixels)
			showListButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		else 
			showListButton.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		//slide button on touch
		showListButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent(AppService.this, ForgroundScreen.class);
					// A Service has no task of its own, so the activity must be started in a new
					// task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				default:
					break;
				}
				// Every event is consumed, but only ACTION_DOWN opens the screen.
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d("check", "AppService onDestroy");
		// Removes the view added in onCreate. Without this the overlay stays on screen after the
		// service stops.
		windowManager.removeView(overlayView);
		showListButton = null;
		super.onDestroy();
	}

}
