// Stand-in for Google Play Billing (com.android.billingclient.api), with only the members called.
// It answers unpaid (the user cancelled) unless a test's own call sets it to pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import standin.Device;

public class BillingClient {
	public interface BillingResponse {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private static final String TAG = "Billing";
	private static boolean paying;
	private final PurchasesUpdatedListener listener;
	private final Map<String, String> ownedTokens = new HashMap<>();
	private boolean connected;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/**
	 * The context is ignored in this stub; the real client uses it to reach the billing service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/** For tests only: whether the user pays from now on. */
	public static void setPayingForTest(boolean paying) {
		BillingClient.paying = paying;
	}

	/**
	 * Always succeeds here, posted through Device; the real connection can fail or disconnect.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		Device.post(() -> {
			connected = true;
			stateListener.onBillingSetupFinished(BillingResponse.OK);
		});
	}

	/**
	 * No purchase screen opens in this stub; the answer comes from the paying flag and owned SKUs.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String sku = params.getSku();
		Log.d(TAG, "launchBillingFlow " + sku);
		if (!connected)
			return BillingResponse.SERVICE_DISCONNECTED;
		Device.post(() -> {
			if (ownedTokens.containsKey(sku)) {
				listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
			} else if (!paying) {
				listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
			} else {
				String token = UUID.randomUUID().toString();
				ownedTokens.put(sku, token);
				listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(token)));
			}
		});
		return BillingResponse.OK;
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
		final boolean owned = ownedTokens.values().remove(purchaseToken);
		Log.d(TAG, "consumeAsync " + purchaseToken + (owned ? " consumed" : " not owned"));
		Device.post(() -> consumeListener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
	}
}
