// Stand-in for an ad service that cannot be had here: a full-screen ad that never becomes ready.
package com.homesdk.interstitial;

import android.app.Activity;

public final class FullscreenAd {

	public static final String ADTYPE_MOREAPP = "moreapp";

	public FullscreenAd(Activity activity, String publisherId, String adType) {
	}

	public boolean isReady() {
		return false;
	}

	public void showInterstitialAd() {
	}
}
