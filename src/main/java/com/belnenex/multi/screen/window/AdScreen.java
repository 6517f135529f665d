package com.belnenex.multi.screen.window;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;

/**
 * Base activity for screens that show ads. The helpers look up views by id, so a subclass must
 * call setContentView before using them.
 */
public class AdScreen extends FragmentActivity {
	
	public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID"; // publisher Id
	public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID"; // publisher Id
	FullscreenAd fullscreenAd; // full screen ad
	AdView bannerAd; // banner ad
	InterstitialAd interstitialAd;

	/**
	 * Load mobile view Banner Ad
	 */
	final void loadBannerAd() {
		// findViewById returns null when the current layout has no banner view. In that case no ad
		// request is made.
		bannerAd = (AdView)findViewById(R.id.adViewbanner);
		if(bannerAd != null){
			AdRequest adRequest = new AdRequest.Builder().build(); // Create an ad request
			bannerAd.loadAd(adRequest);	 	// Load the adView with the ad request
		}
	}
	
	/**
	 * Load Mobad full screen ad
	 * @param adType
	 */
	final void loadFullscreenAd(String adType) {
			// Kept in a field so callers can check isReady before showing it, as SettingScreen
			// does.
			fullscreenAd = new FullscreenAd(this, MOBAD_PUBLISHER_ID, adType);
	}
	
	
	/**
	 * Load Icon ads
	 */
	final void loadIconAd() {
		new IconAd(this, MOBAD_PUBLISHER_ID, (ImageView)findViewById(R.id.iconad));
	}

	/**
	 * Load Admob Interstitial ad
	 */
	final void loadInterstitialAd() {
		Log.d("test", "loadAdmobInterstitial()");
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build(); // Create ad request.
		interstitialAd.loadAd(adRequest); // Begin loading your interstitial.
	}
	
	
}
