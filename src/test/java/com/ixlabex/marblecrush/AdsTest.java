package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Interstitial, offer wall, exit and back key, through the ad-network stand-ins. */
public class AdsTest extends AppTestBase {
	private static boolean exitDialogShowing() {
		// dialog() returns the latest dialog that is still showing, or null; null fails the
		// instanceof test before the title is read.
		return dialog() instanceof AlertDialog && shadowOf(dialog()).getTitle().toString().contains("Quit Game?");
	}

	@Test
	public void aDismissedInterstitialCachesTheNextOne() {
		start();
		// The first CACHED line comes from start() alone. After Close the count reaches 2, so
		// dismissing is what caches the next interstitial.
		assertEquals(1, logged("marblecrush", "INTERSTITIAL 'Default' CACHED"));
		MainActivity.CPP_showInterstitial();
		idle();
		assertEquals("Chartboost interstitial", shadowOf(dialog()).getTitle());
		click("Close");
		assertNull(dialog());
		assertEquals(1, logged("marblecrush", "INTERSTITIAL 'Default' DISMISSED"));
		assertEquals(2, logged("marblecrush", "INTERSTITIAL 'Default' CACHED"));
	}

	@Test
	public void backClosesTheInterstitialFirstThenTheActivity() {
		start();
		MainActivity.CPP_showInterstitial();
		idle();
		// The first back press only closes the interstitial, so isFinishing stays false; the
		// second, with nothing showing, finishes the activity.
		activity.onBackPressed();
		assertNull(dialog());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOfferWallShowsMobileCoreAndTheGameGoesOn() {
		start();
		MainActivity.CPP_showOfferWall();
		idle();
		assertEquals("MobileCore offer wall", shadowOf(dialog()).getTitle());
		click("Close");
		assertNull(dialog());
	}

	@Test
	public void offlineTheExitOfferWallFallsBackToInMobiAndEndsInTheExitDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline before start(), so no network has an
		// ad ready when CPP_exit(0) asks for the exit offer wall.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		MainActivity.CPP_exit(0);
		idle();
		assertEquals(1, logged("marblecrush", "mobilecore is not ready"));
		assertEquals(1, logged("admob interstitial", "onAdFailedToLoad"));
		assertEquals(1, logged("marblecrush", "inmobi onInterstitialFailed"));
		assertEquals(1, logged("marblecrush", "showInmobiOfferWall"));
		assertTrue(exitDialogShowing());
		// Exactly one dialog was ever shown, the exit one: the failing networks showed nothing of
		// their own.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aFailedAdMobReloadAfterItsAdClosedShowsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		// Offline during start() and online afterwards: the first offer wall comes from InMobi,
		// and after it closes the next comes from AdMob.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		MainActivity.CPP_showOfferWall();
		idle();
		assertEquals("InMobi interstitial", shadowOf(dialog()).getTitle());
		click("Close");
		MainActivity.CPP_showOfferWall();
		idle();
		assertEquals("AdMob interstitial", shadowOf(dialog()).getTitle());
		// Going offline just before closing the AdMob ad makes its reload fail. The InMobi offer
		// wall is still logged, yet no dialog is left showing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click("Close");
		assertEquals(1, logged("admob interstitial", "onAdFailedToLoad"));
		assertEquals(1, logged("marblecrush", "showInmobiOfferWall"));
		assertNull(dialog());
	}

	@Test
	public void exitFlagsChooseTheWayOut() {
		start();
		// The exit flags, as this test reads them: 2 shows the exit dialog with no offer wall; 0
		// shows the offer wall, then the exit dialog; 3 shows the offer wall and exits on Close; 1
		// exits at once.
		MainActivity.CPP_exit(2);
		idle();
		assertTrue(exitDialogShowing());
		assertEquals(0, logged("marblecrush", "showOfferWall"));
		click("Cancel");
		MainActivity.CPP_exit(0);
		idle();
		assertEquals("MobileCore offer wall", shadowOf(dialog()).getTitle());
		click("Close");
		assertTrue(exitDialogShowing());
		click("Cancel");
		MainActivity.CPP_exit(3);
		idle();
		assertEquals("MobileCore offer wall", shadowOf(dialog()).getTitle());
		assertExits(() -> click("Close"));
		assertExits(() -> {
			MainActivity.CPP_exit(1);
			idle();
		});
	}

	@Test
	public void theExitDialogShowsOnceWhileOpenAndAgainAfterCancel() {
		start();
		MainActivity.CPP_showExitDialog();
		// Two requests before idle() still give one shown dialog. After Cancel, a new request
		// shows a second one.
		MainActivity.CPP_showExitDialog();
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		click("Cancel");
		MainActivity.CPP_showExitDialog();
		idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertExits(() -> click("Exit"));
	}
}
