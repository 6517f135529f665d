// Stand-in for an ad service that cannot be had here: an offer wall with nothing to show, which
// confirms at once to a callback that it is given.
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		OFFERWALL
	}

	public static void init(Activity activity, String publisherId, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		if (callback != null)
			callback.onConfirmation(CallbackResponse.TYPE.NOTHING_TO_SHOW);
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback, boolean always) {
		showOfferWall(activity, callback);
	}
}
