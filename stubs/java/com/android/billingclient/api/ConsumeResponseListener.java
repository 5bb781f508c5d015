// Stand-in for Google Play Billing's consume listener (com.android.billingclient.api).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
