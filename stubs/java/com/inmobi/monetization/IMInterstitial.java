// Stand-in for the InMobi SDK's interstitial (com.inmobi.monetization): it loads when the device
// has a network, reported on the main looper; a shown one is a plain placeholder.
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;
import standin.Device;

public class IMInterstitial {
	public enum State { INIT, LOADING, READY, ACTIVE }

	private final Activity activity;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	/**
	 * The app ID is ignored here.
	 */
	public IMInterstitial(Activity activity, String appId) {
		this.activity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/** Ignored while a load is under way or the ad is showing. */
	public void loadInterstitial() {
		Log.d("InMobi", "loadInterstitial in state " + state);
		if (state == State.LOADING || state == State.ACTIVE)
			return;
		state = State.LOADING;
		final boolean online = Device.online(activity);
		Device.post(() -> {
			state = online ? State.READY : State.INIT;
			if (online)
				listener.onInterstitialLoaded(this);
			else
				listener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
		});
	}

	public State getState() {
		return state;
	}

	public void show() {
		if (state != State.READY)
			return;
		state = State.ACTIVE;
		Device.showAd(activity, "InMobi interstitial", 0xFF6A1B9A, back -> {
			state = State.INIT;
			listener.onDismissInterstitialScreen(this);
		});
		listener.onShowInterstitialScreen(this);
	}
}
