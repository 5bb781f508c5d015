/*
 * Checks MainActivity's own work through its static entry points and its lifecycle. It covers what
 * start() logs and lays out, and the store and link intents. It also covers vibration, and how
 * phone call states pause and resume the game. The wake lock, the keep-screen-on flag and the
 * static queries the native side calls are checked too. Robolectric shadows drive the telephony,
 * vibrator, audio, power and package services. The game's pause and resume are read from log lines
 * under the cocos2d-x tag.
 */
package com.ixlabex.marblecrush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** The start, store and links, vibration, phone calls, screen on and the queries for native callers. */
public class MainActivityTest extends AppTestBase {
	@Test
	public void startReadsTheNativeIdsAndShowsTheGameView() {
		start();
		// Each id and each ad network's setup appears exactly once in the log after a single
		// start().
		assertEquals(1, logged("marblecrush", "ID: ADMOB=ca-app-pub-0000000000000000/1111111111"));
		assertEquals(1, logged("marblecrush", "ID: GAMEID=marblecrush"));
		assertEquals(1, logged("Chartboost", "startSession"));
		assertEquals(1, logged("InMobi", "initialize appId=inmobi-app-id"));
		assertEquals(1, logged("MobileCore", "init devHash=mobilecore-dev-key"));
		// Play services is not installed in this test, so the APK check fails and is logged;
		// PushTest and SignInTest install it first.
		assertEquals(1, logged("marblecrush", "No valid Google Play Services APK found."));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view sits one level down: content holds a layout whose first child is the
		// Cocos2dxGLSurfaceView.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void storeAndLinksOpenThePages() {
		start();
		MainActivity.CPP_gotoMarket("com.example.game");
		idle();
		// Without the Play Store package, the market call opens the web page. After
		// install("com.android.vending"), the same call uses the market: scheme.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game", nextStarted().getDataString());
		install("com.android.vending");
		MainActivity.CPP_gotoMarket("com.example.game");
		idle();
		assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
		MainActivity.CPP_openUrl("http://example.com/page");
		idle();
		assertEquals("http://example.com/page", nextStarted().getDataString());
		activity.gotoAmazonMarketById("B00X");
		// gotoAmazonMarketById starts two intents, the web page and the amzn: link, and both are
		// read back here.
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=B00X", nextStarted().getDataString());
		assertEquals("amzn://apps/android?q=B00X", nextStarted().getDataString());
		activity.gotoSamsungMarketById("com.example.game");
		assertEquals("samsungapps://ProductDetail/com.example.game", nextStarted().getDataString());
		activity.gotoGoogleMarketByPub("Ixlabex");
		// The quotes around the publisher name appear as %22 in the data string.
		assertEquals("market://search?q=pub:%22Ixlabex%22", nextStarted().getDataString());
	}

	@Test
	public void vibrateRunsOnceForTheGivenTime() {
		start();
		MainActivity.CPP_vibrate(200);
		idle();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration is a pattern: no delay, then 200 ms. Repeat -1 means it plays once.
		assertArrayEquals(new long[] {0, 200}, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void aCallPausesTheGameOnceAndIdleResumesItOnce() {
		start();
		// Clearing the log drops the lines from start(), so the counts below see only the call
		// states.
		ShadowLog.clear();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Ringing and then off-hook pauses the game once, not twice.
		assertEquals(1, logged("cocos2d-x", "game paused"));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Two idle states in a row resume the game once.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(1, logged("cocos2d-x", "game resumed"));
	}

	@Test
	public void resumingDuringACallOnSpeakerKeepsTheGamePaused() {
		start();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		controller.pause();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
		ShadowLog.clear();
		controller.resume();
		assertEquals(1, logged("cocos2d-x", "game stays paused"));
		assertEquals(0, logged("cocos2d-x", "game resumed"));
	}

	@Test
	public void theScreenStaysOnWhileResumed() {
		start();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Two means keep the screen on, the held wake lock and the window flag; pausing releases
		// the lock.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		controller.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void queriesForNativeCallersAnswer() {
		start();
		assertFalse(MainActivity.checkAppInstalled("com.android.vending"));
		install("com.android.vending");
		// The installed check answers from the package manager at the time of the call, so it
		// changes after install.
		assertTrue(MainActivity.checkAppInstalled("com.android.vending"));
		assertEquals(1, MainActivity.getAppVersion());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator("310260");
		assertEquals("310260", MainActivity.getSimOperator(activity));
		// "USA" is the three-letter country of Robolectric's default en-US locale; a null context
		// gives null instead of throwing.
		assertEquals("USA", activity.getLocale(activity));
		assertNull(activity.getLocale(null));
	}
}
