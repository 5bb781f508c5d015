// Stand-in for the MobileCore SDK (com.ironsource.mobilcore): the offer wall loads at init and
// after each showing when the device has a network; a shown one is a plain placeholder.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;
import standin.Device;

public class MobileCore {
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	private static Activity activity;
	private static boolean ready;

	/**
	 * Log type and ad units are ignored here.
	 */
	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		Log.d("MobileCore", "init devHash=" + devHash);
		MobileCore.activity = activity;
		ready = false;
		load();
	}

	private static void load() {
		final boolean online = Device.online(activity);
		Device.post(() -> ready = online);
	}

	public static boolean isInterstitialReady() {
		return ready;
	}

	public static void showInterstitial(Activity activity, final CallbackResponse callback) {
		if (!Device.online(activity)) {
			callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NO_CONNECTION);
		} else if (!ready) {
			callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_READY);
		} else {
			ready = false;
			Device.showAd(activity, "MobileCore offer wall", 0xFFEF6C00, back -> {
				callback.onConfirmation(back ? CallbackResponse.TYPE.INTERSTITIAL_BACK : CallbackResponse.TYPE.INTERSTITIAL_QUIT);
				load();
			});
		}
	}
}
