// Stand-in for Google Play Billing's purchase (com.android.billingclient.api).
package com.android.billingclient.api;

public class Purchase {
	private final String purchaseToken;

	/**
	 * Takes the token itself, where the real Purchase is built from the purchase's JSON and
	 * signature.
	 */
	Purchase(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
