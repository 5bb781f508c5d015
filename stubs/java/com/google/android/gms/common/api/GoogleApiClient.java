// Stand-in for Google Play services' client (com.google.android.gms.common.api): connect succeeds
// on the main looper when the device has a com.google account, else fails with SIGN_IN_REQUIRED,
// whose resolution is the account chooser.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import com.google.android.gms.common.ConnectionResult;
import standin.Device;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			// Keeps only the last callbacks given, where the real builder adds each one to a list.
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		/**
		 * APIs and scopes are ignored here, unlike the real builder, which asks for them on
		 * connect.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final String ACCOUNT_TYPE = "com.google";
	private final Builder builder;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public void connect() {
		Log.d("GoogleApiClient", "connect");
		if (connecting || connected)
			return;
		connecting = true;
		Device.post(() -> {
			connecting = false;
			if (AccountManager.get(builder.context).getAccountsByType(ACCOUNT_TYPE).length > 0) {
				connected = true;
				builder.callbacks.onConnected(null);
			} else {
				builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
						AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null)));
			}
		});
	}

	public void disconnect() {
		Log.d("GoogleApiClient", "disconnect");
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
