// Stand-in for the Chartboost SDK (com.chartboost.sdk), with only the members MainActivity calls.
// An interstitial loads when the device has a network; a shown one is a plain placeholder.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import com.chartboost.sdk.Model.CBError;
import java.util.HashSet;
import java.util.Set;
import standin.Device;

public class Chartboost {
	public interface CBAgeGateConfirmation {
		void execute(boolean confirm);
	}

	private static final String TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static final Chartboost shared = new Chartboost();
	private Activity activity;
	private ChartboostDelegate delegate;
	private final Set<String> cached = new HashSet<>();
	private Dialog showing;
	private String showingLocation;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		Log.d(TAG, "onCreate appId=" + appId);
		this.activity = activity;
		this.delegate = delegate;
		cached.clear();
		showing = null;
	}

	/**
	 * Only asks the delegate and may cache the default location, where the SDK's session start
	 * also reports to Chartboost's servers.
	 */
	public void startSession() {
		Log.d(TAG, "startSession");
		if (delegate.shouldRequestInterstitialsInFirstSession())
			cacheInterstitial(DEFAULT_LOCATION);
	}

	/**
	 * onStart, onStop and onDestroy only log here, where the SDK's own tie its ads to the
	 * activity's lifecycle.
	 */
	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location))
			load(location, false);
	}

	public void showInterstitial() {
		Log.d(TAG, "showInterstitial");
		if (cached.remove(DEFAULT_LOCATION))
			display(DEFAULT_LOCATION);
		else if (delegate.shouldRequestInterstitial(DEFAULT_LOCATION))
			load(DEFAULT_LOCATION, true);
	}

	/** Closes a showing interstitial and answers true; else false. */
	public boolean onBackPressed() {
		if (showing == null)
			return false;
		showing.dismiss();
		closed();
		return true;
	}

	private void load(final String location, final boolean show) {
		final boolean online = Device.online(activity);
		Device.post(() -> {
			if (!online) {
				delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
			} else if (show) {
				display(location);
			} else {
				cached.add(location);
				delegate.didCacheInterstitial(location);
			}
		});
	}

	private void display(String location) {
		if (!delegate.shouldDisplayInterstitial(location))
			return;
		showingLocation = location;
		showing = Device.showAd(activity, "Chartboost interstitial", 0xFF2E7D32, back -> closed());
		delegate.didShowInterstitial(location);
	}

	private void closed() {
		showing = null;
		delegate.didCloseInterstitial(showingLocation);
		delegate.didDismissInterstitial(showingLocation);
	}
}
