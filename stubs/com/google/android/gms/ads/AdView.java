// Stand-in for an ad service that cannot be had here: a banner view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, unlike the real ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No network, no ad: the banner stays empty. */
	public void loadAd(AdRequest request) {
	}
}
