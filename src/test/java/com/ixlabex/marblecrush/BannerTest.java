/*
 * Checks the AdMob banner through the native entry points. The banner exists only after
 * CPP_startBanner. It shows and hides, and it reloads on a one-minute timer. It loads nothing
 * while paused, and it follows the activity's pause, resume and destroy. The second test maps
 * position flags 1 to 6 to six gravities.
 */
package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import org.junit.Test;

public class BannerTest extends AppTestBase {
	private AdView banner() {
		// The banner is looked for only among the content view's direct children, where
		// Banner2Manager adds it.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				return (AdView) content.getChildAt(i);
		return null;
	}

	@Test
	public void theBannerShowsHidesReloadsAndFollowsTheActivity() {
		start();
		MainActivity.CPP_showBanner();
		idle();
		// Showing the banner before it was started finds no AdView at all.
		assertEquals(null, banner());
		MainActivity.CPP_startBanner();
		MainActivity.CPP_showBanner();
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(1, logged("AdMob", "AdView.loadAd ca-app-pub-0000000000000000/1111111111"));
		// idleFor moves the paused looper's clock on by a minute and runs the posted reload: one
		// load at start plus one more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(2, logged("AdMob", "AdView.loadAd"));
		MainActivity.CPP_hideBanner();
		idle();
		assertEquals(View.GONE, banner().getVisibility());
		controller.pause();
		// Five minutes while paused add no loads, because onPause removed the pending reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(2, logged("AdMob", "AdView.loadAd"));
		controller.resume().pause().stop().destroy();
		// Two pauses: the one above and the one in this chain. The resume between them logs one
		// resume, and destroy logs one destroy.
		assertEquals(2, logged("AdMob", "AdView.pause"));
		assertEquals(1, logged("AdMob", "AdView.resume"));
		assertEquals(1, logged("AdMob", "AdView.destroy"));
	}

	@Test
	public void resetBannerPositionSetsSixGravitiesAndKeepsItForOthers() {
		start();
		MainActivity.CPP_startBanner();
		idle();
		int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
		for (int flag = 1; flag <= 6; flag++) {
			MainActivity.CPP_resetBannerPosition(flag);
			idle();
			assertEquals(gravities[flag - 1], ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
		}
		// Flag 7 is outside 1 to 6 and leaves the last gravity, BOTTOM | RIGHT, in place.
		MainActivity.CPP_resetBannerPosition(7);
		idle();
		assertEquals(gravities[5], ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
	}
}
