// Stand-in for an ad service that cannot be had here: what the offer wall tells when it is done.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		NOTHING_TO_SHOW
	}

	void onConfirmation(TYPE type);
}
