// Shared by the ad, GCM and Play-services stand-ins in stubs/ (no SDK has this class): the
// device's network state, the main-looper posting that SDK callbacks use, and the plain
// placeholder that a shown ad is.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import java.util.function.Consumer;

public final class Device {
	public static boolean online(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** One solid view and a Close button; closed hears true when back closed it, false for Close. */
	public static Dialog showAd(Activity activity, String name, int color, Consumer<Boolean> closed) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(name);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		View ad = new View(activity);
		ad.setBackgroundColor(color);
		box.addView(ad, LinearLayout.LayoutParams.MATCH_PARENT, 300);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(v -> { dialog.dismiss(); closed.accept(false); });
		box.addView(close);
		dialog.setOnCancelListener(d -> closed.accept(true));
		dialog.setContentView(box);
		dialog.show();
		return dialog;
	}
}
