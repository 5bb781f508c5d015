/*
 * Static helpers for the Play Games sign-in flow. From a ConnectionResult they choose between the
 * failure's own resolution, a Play services error dialog and a plain message dialog. They also
 * show a string resource as a message after a failed activity result.
 */
package com.ixlabex.marblecrush.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in helpers for Google Play game services. */
public class BaseGameUtils {
	/**
	 * Starts the failure's resolution for requestCode and answers true. When it can't start, the
	 * client connects again; with no resolution, an error dialog shows. Both answer false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// When the resolution intent can't be sent, the client simply connects again, and
				// the caller learns through false that nothing is pending.
				client.connect();
				return false;
			}
		}
		// Play services may supply its own dialog for the error code; when it gives null, the
		// fallback text shows instead.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, requestCode);
		if (dialog == null)
			dialog = makeSimpleDialog(activity, fallbackErrorMessage);
		dialog.show();
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
		// Reads the string resource errorDescription from the activity and shows it in the same
		// one-button dialog.
		makeSimpleDialog(activity, activity.getString(errorDescription)).show();
	}

	private static Dialog makeSimpleDialog(Activity activity, String text) {
		// The neutral button has a null listener, so OK only dismisses the dialog.
		return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}
}
