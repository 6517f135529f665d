// Stand-in for an ad service that cannot be had here: an icon ad that never gets an ad, so its
// image view stays empty.
package com.homesdk.iconad;

import android.app.Activity;
import android.widget.ImageView;

public final class IconAd {

	public IconAd(Activity activity, String publisherId, ImageView iconView) {
	}
}
