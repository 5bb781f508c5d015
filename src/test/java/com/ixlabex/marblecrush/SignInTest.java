package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Google Play Games sign-in and leaderboards, through the Play-services stand-ins. */
public class SignInTest extends AppTestBase {
	private static void addGoogleAccount() {
		shadowOf(AccountManager.get(app())).addAccount(new Account("player@example.com", "com.google"));
	}

	@Test
	public void signedInScoresAndLeaderboardsReachPlayGames() {
		install("com.google.android.gms");
		addGoogleAccount();
		start();
		MainActivity.CPP_submitScore(120);
		MainActivity.CPP_showLeaderboard();
		idle();
		// Before sign-in the score is refused with a log line and the leaderboard starts nothing;
		// connect is logged once.
		assertEquals(1, logged("marblecrush", "You cant submit score"));
		assertEquals(1, logged("GoogleApiClient", "connect"));
		assertNull(nextStarted());
		MainActivity.CPP_googlePlayServiceSignIn();
		idle();
		assertEquals(1, logged("marblecrush", "onConnected"));
		MainActivity.CPP_submitScore(120);
		MainActivity.CPP_showLeaderboard();
		MainActivity.CPP_showAllLeaderboard();
		idle();
		assertEquals(1, logged("Games", "submitScore leaderboard_default_id 120"));
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());
		// The single-leaderboard call carries the id as an extra. The all-leaderboards call is
		// read first as the bare VIEW_LEADERBOARDS action.
		assertEquals("leaderboard_default_id", nextStarted().getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void withoutAnAccountTheChooserResolvesTheSignIn() {
		install("com.google.android.gms");
		start();
		MainActivity.CPP_googlePlayServiceSignIn();
		idle();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, chooser.requestCode);
		MainActivity.CPP_googlePlayServiceSignIn();
		idle();
		// A second sign-in while the chooser is still open is ignored with a log line and starts
		// nothing.
		assertEquals(1, logged("marblecrush", "already resolving"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// A cancelled chooser ends in the signin_other_error message dialog. A later chooser,
		// answered OK once an account exists, connects.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.signin_other_error), shadowOf((AlertDialog) dialog()).getMessage());
		MainActivity.CPP_googlePlayServiceSignIn();
		idle();
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		addGoogleAccount();
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, logged("marblecrush", "onConnected"));
	}

	@Test
	public void withoutPlayServicesSignInOffersTheUpdate() {
		start();
		MainActivity.CPP_googlePlayServiceSignIn();
		idle();
		assertEquals("Get Google Play services", shadowOf(dialog()).getTitle());
	}
}
