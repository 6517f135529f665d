// Stand-in for an ad service that cannot be had here: an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	/** The error code reported when the network cannot be reached. */
	private static final int NETWORK_ERROR = 2;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports the failure on the main looper, so a listener set just after loading hears it. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(NETWORK_ERROR);
			}
		});
	}

	public boolean isLoaded() {
		// Always false here; the real one turns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
