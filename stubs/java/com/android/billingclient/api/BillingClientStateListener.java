// Stand-in for Google Play Billing's connection listener (com.android.billingclient.api).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int responseCode);
	void onBillingServiceDisconnected();
}
