// Stand-in for the MobileCore SDK's callback (com.ironsource.mobilcore).
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { INTERSTITIAL_BACK, INTERSTITIAL_QUIT, INTERSTITIAL_NO_CONNECTION, INTERSTITIAL_SHOW_ERROR, INTERSTITIAL_NOT_READY }

	void onConfirmation(TYPE response);
}
