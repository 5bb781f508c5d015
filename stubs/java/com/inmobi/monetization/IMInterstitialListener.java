// Stand-in for the InMobi SDK's interstitial listener (com.inmobi.monetization).
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onLeaveApplication(IMInterstitial ad);
	void onDismissInterstitialScreen(IMInterstitial ad);
	void onInterstitialFailed(IMInterstitial ad, IMErrorCode error);
	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);
	void onInterstitialLoaded(IMInterstitial ad);
	void onShowInterstitialScreen(IMInterstitial ad);
}
