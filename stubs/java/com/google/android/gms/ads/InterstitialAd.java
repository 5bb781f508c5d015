// Stand-in for AdMob's interstitial (com.google.android.gms.ads): it loads when the device has a
// network, reported on the main looper; a shown one is a plain placeholder.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import standin.Device;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored: loading only checks the network, and every failure reports
	 * ERROR_CODE_NETWORK_ERROR.
	 */
	public void loadAd(AdRequest request) {
		Log.d("AdMob", "InterstitialAd.loadAd " + adUnitId);
		final boolean online = Device.online(context);
		Device.post(() -> {
			loaded = online;
			if (online)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Device.showAd((Activity) context, "AdMob interstitial", 0xFF0D47A1, back -> listener.onAdClosed());
		listener.onAdOpened();
	}
}
