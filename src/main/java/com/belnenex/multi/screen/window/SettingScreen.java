/*
 * Settings screen that turns the floating button's service on or off, switches app names on or
 * off, and opens the theme picker, the store page and a "more apps" ad. The toggles write their
 * state to default shared preferences, which other screens read. onCreate loads the inherited ads
 * and starts MobileCore. The interstitial is shown as soon as it loads, and a failed load or an
 * opened interstitial brings up the offer wall. Back also shows the offer wall and closes the
 * screen only from its callback.
 */
package com.belnenex.multi.screen.window;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class SettingScreen extends AdScreen {


	public static final String ENABLE_SLIDE_WINDOW = "com.belnenex.multi.screen.window.ENABLE_SLIDE_WINDOW";
	public static final String ENABLE_APP_NAME = "com.belnenex.multi.screen.window.ENABLE_APP_NAME";
	/**
	 * ForgroundScreen reads and writes this key as a semicolon-separated list of package names.
	 */
	public static final String PREF_APPLICATION_LIST = "com.belnenex.multi.screen.window.PREF_APPLICATION_LIST";
	public static final String SELECTED_TEXT_COLOR = "com.belnenex.multi.screen.window.SELECTED_TEXT_COLOR";


	ImageButton themeButton, rateButton,moreAppButton;
	ToggleButton slideToggle, appNameToggle;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		themeButton = (ImageButton)findViewById(R.id.set_theme_btn);
		rateButton = (ImageButton)findViewById(R.id.rate_app_btn);
		moreAppButton = (ImageButton)findViewById(R.id.more_app_btn);

		slideToggle =(ToggleButton) findViewById(R.id.enable_side_list);
		appNameToggle = (ToggleButton)findViewById(R.id.enable_app_name);

		slideToggle.setOnClickListener(clickListener);
		appNameToggle.setOnClickListener(clickListener);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();

		// The service toggle starts unchecked until a value has been saved.
		slideToggle.setChecked(prefs.getBoolean(ENABLE_SLIDE_WINDOW, false));

		appNameToggle.setChecked(prefs.getBoolean(ENABLE_APP_NAME, true));
		// The background shows the action the button will take: when names are on, it offers to
		// hide them.
		if(appNameToggle.isChecked())
			appNameToggle.setBackgroundResource(R.drawable.hide_name_text);
		else 
			appNameToggle.setBackgroundResource(R.drawable.show_name_text);

		themeButton.setOnClickListener(clickListener);
		rateButton.setOnClickListener(clickListener);
		moreAppButton.setOnClickListener(clickListener);


		// These run after setContentView because they look up their views by id.
		// loadInterstitialAd must run before setAdListener below, since it creates interstitialAd.
		loadIconAd(); // load icon ad
		loadFullscreenAd(FullscreenAd.ADTYPE_MOREAPP); // load fullscreen ad
		loadBannerAd(); // load banner ad
		loadInterstitialAd();// load interstitial ad
		
		// MobileCore is started before any showOfferWall call below can run.
		MobileCore.init(this,MOBILECORE_ID,MobileCore.LOG_TYPE.PRODUCTION,MobileCore.AD_UNITS.OFFERWALL);

		Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitialAd.isLoaded()) {
					Log.d("test", "setAdmobInterstitialListenerWithDefaultAd show");
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed interstitial load brings up the offer wall.
				MobileCore.showOfferWall(SettingScreen.this, null);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				MobileCore.showOfferWall(SettingScreen.this, null);
			}
		});

	}


	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_app_btn:
				// Falls back to the offer wall when the fullscreen ad is missing or not ready yet.
				if(fullscreenAd != null && fullscreenAd.isReady())
					fullscreenAd.showInterstitialAd();
				else 
					MobileCore.showOfferWall(SettingScreen.this, null,true);
				break;
			case R.id.set_theme_btn:
				Intent themeIntent = new Intent(SettingScreen.this, ThemesOption.class);
				startActivity(themeIntent);
				break;
			case R.id.rate_app_btn:
				// Opens this app's own store page through the market scheme.
				Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
				Intent openInPlayIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
				startActivity(openInPlayIntent);
				break;
			case R.id.enable_side_list:
				// The toggle has already changed state when the click arrives, so the new state is
				// saved and the service is started or stopped to match.
				prefsEditor.putBoolean(ENABLE_SLIDE_WINDOW, slideToggle.isChecked()).commit();
				if(slideToggle.isChecked()){
					Intent startSlideWindow = new Intent(SettingScreen.this, AppService.class);
					startService(startSlideWindow);
				}else {
					Intent startSlideWindow = new Intent(SettingScreen.this, AppService.class);
					stopService(startSlideWindow);
				}
				break;
			case R.id.enable_app_name:
				prefsEditor.putBoolean(ENABLE_APP_NAME, appNameToggle.isChecked()).commit();
				if(appNameToggle.isChecked())
					appNameToggle.setBackgroundResource(R.drawable.hide_name_text);
				else 
					appNameToggle.setBackgroundResource(R.drawable.show_name_text);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so the screen closes only when the offer wall
		// confirms.
		MobileCore.showOfferWall(this, new CallbackResponse() {
			
			@Override
			public void onConfirmation(CallbackResponse.TYPE type) {
				finish();
			}
		},true);
		
	}
	
	@Override
	protected void onPause() {
		System.gc();
		super.onPause();
	}
	
	
}
