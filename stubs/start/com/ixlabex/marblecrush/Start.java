// The start: plays the native game's and the device's part. It launches the app's launcher
// activity under Robolectric, on a device with Google Play services, a Google account and a
// network, with the push-server stand-in running, then takes a line at a time from standard input:
//   CPP_name arg...           calls MainActivity's public static method of that name
//   back                      presses back on the dialog that is showing, else the activity
//   click LABEL               clicks the button with that label on the dialog (else the activity)
//   call ringing|offhook|idle sets the phone's call state
// After each line it runs the main looper and prints the log, each activity started and each
// dialog shown. End of input pauses, stops and destroys the activity.
package com.ixlabex.marblecrush;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	private int dialogsSeen;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		PushServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Activity activity = controller.get();
		report(activity);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; report(activity)) {
			List<String> words = Arrays.asList(line.trim().split("\\s+"));
			try {
				Dialog dialog = ShadowDialog.getLatestDialog();
				View front = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
				if (words.get(0).startsWith("CPP_")) {
					call(words.get(0), words.subList(1, words.size()));
				} else if (line.trim().equals("back")) {
					if (dialog != null && dialog.isShowing())
						dialog.onBackPressed();
					else
						activity.onBackPressed();
				} else if (words.get(0).equals("click") && words.size() > 1) {
					Button button = find(front, line.trim().substring(6));
					if (button == null)
						throw new IllegalArgumentException("no button " + line.trim().substring(6));
					button.performClick();
				} else if (words.size() == 2 && words.get(0).equals("call")) {
					int state = Arrays.asList("idle", "ringing", "offhook").indexOf(words.get(1));
					if (state < 0)
						throw new IllegalArgumentException("no call state " + words.get(1));
					shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
				} else if (!line.isBlank()) {
					throw new IllegalArgumentException("unknown command");
				}
			} catch (Exception e) {
				System.out.println("error: " + line + ": " + (e.getCause() != null ? e.getCause() : e));
			}
		}
		controller.pause().stop().destroy();
	}

	private static void call(String name, List<String> args) throws Exception {
		for (Method method : MainActivity.class.getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size())
				continue;
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
			method.invoke(null, values);
			return;
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}

	static Button find(View view, String label) {
		if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equalsIgnoreCase(label))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	private void report(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
			System.out.println("started: " + started);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < shown.size(); dialogsSeen++) {
			Dialog dialog = shown.get(dialogsSeen);
			CharSequence title = shadowOf(dialog).getTitle();
			if (dialog instanceof android.app.AlertDialog && title == null)
				title = shadowOf((android.app.AlertDialog) dialog).getMessage();
			System.out.println("dialog: " + title);
		}
	}
}
