// Stand-in for Google Play Billing's listener types (com.android.billingclient.api).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
