package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import org.junit.After;
import org.junit.Test;

/** Purchases through the billing stand-in; the native game stand-in logs what it hears. */
public class PurchaseTest extends AppTestBase {
	@After
	public void unpaidAgain() {
		BillingClient.setPayingForTest(false);
	}

	@Test
	public void unpaidPurchasesFail() {
		start();
		MainActivity.CPP_buyItem(65537);
		idle();
		MainActivity.CPP_buyItemNonConsumable(65741);
		idle();
		assertEquals(1, logged("game", "buy consumable item 65537 finished: failure"));
		assertEquals(1, logged("game", "buy non-consumable item 65741 finished: failure"));
	}

	@Test
	public void aPaidConsumableIsConsumedAndCanBeBoughtAgain() {
		start();
		BillingClient.setPayingForTest(true);
		MainActivity.CPP_buyItem(65546);
		idle();
		MainActivity.CPP_buyItem(65546);
		idle();
		// Id 65546 launches the SKU item.10. Both buys launch the flow and both are consumed, so
		// the second is not refused as already owned.
		assertEquals(2, logged("Billing", "launchBillingFlow item.10"));
		assertEquals(2, logged("Billing", "consumed"));
		assertEquals(2, logged("game", "buy consumable item 65546 finished: success"));
	}

	@Test
	public void aPaidNonConsumableIsKept() {
		start();
		BillingClient.setPayingForTest(true);
		MainActivity.CPP_buyItemNonConsumable(65737);
		idle();
		MainActivity.CPP_buyItemNonConsumable(65737);
		idle();
		// A non-consumable is never consumed, so the second buy finds the SKU still owned and
		// fails.
		assertEquals(0, logged("Billing", "consumeAsync"));
		assertEquals(1, logged("game", "buy non-consumable item 65737 finished: success"));
		assertEquals(1, logged("game", "buy non-consumable item 65737 finished: failure"));
	}

	@Test
	public void anIdWithNoSkuOfItsKindFails() {
		start();
		BillingClient.setPayingForTest(true);
		// Each id goes to the other kind's call. Neither launches a billing flow, and both report
		// failure at once.
		MainActivity.CPP_buyItem(65737);
		MainActivity.CPP_buyItemNonConsumable(65547);
		idle();
		assertEquals(0, logged("Billing", "launchBillingFlow"));
		assertEquals(1, logged("game", "buy consumable item 65737 finished: failure"));
		assertEquals(1, logged("game", "buy non-consumable item 65547 finished: failure"));
	}
}
