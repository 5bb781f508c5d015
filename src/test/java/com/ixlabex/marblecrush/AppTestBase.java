/*
 * Base for the Robolectric tests. start() builds MainActivity through an ActivityController and
 * runs the main looper until nothing is due. The helpers then read what followed: ShadowLog
 * entries counted by tag and text, the next started intent, and the dialog that is showing.
 * AsyncTask work is made to run inline before each test, so the results it posts land on the
 * looper that idle() drains. assertExits turns System.exit into a catchable exception for the
 * length of one step.
 */
package com.ixlabex.marblecrush;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import java.security.Permission;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Launches MainActivity as the app does, with the native game stand-in, and reads the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void runBackgroundTasksInTurn() {
		// Runnable::run executes each AsyncTask's background part on the calling thread, so no
		// test waits on another thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	protected MainActivity start() {
		// setup() runs create, start, postCreate, resume and visible in order, so the activity
		// starts out resumed and showing.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		// Runs every task due now on the paused main looper. Delayed posts wait until a test
		// advances the clock with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static long logged(String tag, String text) {
		// Matches on contained text, so a short text also counts longer lines: "AdView.loadAd"
		// counts every load, whatever the unit id.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> String.valueOf(item.msg).contains(text)).count();
	}

	protected Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, hence the isShowing check; null means
		// nothing is open.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks the button with that label on the dialog that is showing, as the start's click does. */
	protected static void click(String label) {
		// dialog() must not be null here, so call this only while a dialog is showing.
		Start.find(dialog().getWindow().getDecorView(), label).performClick();
		idle();
	}

	/** Runs the step and asserts that it ended the process (the app's System.exit). */
	protected static void assertExits(Runnable step) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit refuses. Without that override,
		// restoring the old manager in finally could itself be refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			// Reached only when the step returned normally. A SecurityException from checkExit
			// skips this line and counts as the exit; the AssertionError from fail is not caught.
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so a failing step does not leave exits blocked for later tests.
			System.setSecurityManager(before);
		}
	}
}
