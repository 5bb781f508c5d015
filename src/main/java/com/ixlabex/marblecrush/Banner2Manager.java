/*
 * Places one BANNER-size AdMob view in the given frame layout and keeps it fresh on a timer.
 * startBanner creates and adds the view only once, then loads an ad at once. The mReload runnable
 * then reposts itself on the shared handler after each load. onPause sets mPaused and removes the
 * pending post, which breaks that chain; onResume clears the flag and starts a new chain after a
 * full interval. The show, hide and position calls do nothing until the first startBanner has
 * created the view.
 */
package com.ixlabex.marblecrush;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The AdMob banner over the game. Nothing happens until startBanner; from then on the ad is
 * reloaded every interval minutes through the activity's handler, while not paused.
 */
public class Banner2Manager {
	private final Activity mActivity;
	private final FrameLayout mLayout;
	private final Handler mHandler;
	private AdView mAdView;
	private long mIntervalMillis;
	private boolean mPaused;

	/**
	 * Each run loads an ad and then asks scheduleReload for the next one, so a single run keeps
	 * reloading. Only removeCallbacks, the pause flag or a non-positive interval stops it.
	 */
	private final Runnable mReload = new Runnable() {
		public void run() {
			mAdView.loadAd(new AdRequest.Builder().build());
			scheduleReload();
		}
	};

	public Banner2Manager(Activity activity, FrameLayout layout, Handler handler) {
		mActivity = activity;
		mLayout = layout;
		mHandler = handler;
	}

	public void startBanner(int interval, String pubID, int gravity) {
		if (mAdView == null) {
			mAdView = new AdView(mActivity);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(pubID);
			mLayout.addView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		}
		// Converts minutes to milliseconds in long arithmetic: 2 gives 120000. An interval of zero
		// or less leaves one load only, because scheduleReload then posts nothing.
		mIntervalMillis = interval * 60 * 1000L;
		// Dropping any pending reload first stops a repeated startBanner from running two chains
		// at once.
		mHandler.removeCallbacks(mReload);
		// The first load runs right away on the caller's thread, not through the handler.
		mReload.run();
	}

	private void scheduleReload() {
		if (!mPaused && mIntervalMillis > 0)
			mHandler.postDelayed(mReload, mIntervalMillis);
	}

	public void showBanner() {
		if (mAdView != null)
			mAdView.setVisibility(View.VISIBLE);
	}

	public void hideBanner() {
		if (mAdView != null)
			mAdView.setVisibility(View.GONE);
	}

	public void resetBannerPosition(int gravity) {
		if (mAdView != null) {
			// The cast holds because startBanner added the view with FrameLayout.LayoutParams.
			// Only the gravity changes; the size stays WRAP_CONTENT.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdView.getLayoutParams();
			params.gravity = gravity;
			mAdView.setLayoutParams(params);
		}
	}

	public void onPause() {
		mPaused = true;
		mHandler.removeCallbacks(mReload);
		if (mAdView != null)
			mAdView.pause();
	}

	public void onResume() {
		mPaused = false;
		if (mAdView != null) {
			mAdView.resume();
			// Removing before scheduling stops a resume without an earlier pause from stacking a
			// second chain. The next load comes a full interval after the resume.
			mHandler.removeCallbacks(mReload);
			scheduleReload();
		}
	}

	public void onDestroy() {
		mHandler.removeCallbacks(mReload);
		if (mAdView != null)
			mAdView.destroy();
	}
}
