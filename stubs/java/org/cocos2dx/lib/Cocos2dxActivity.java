// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), with only the members that
// MainActivity uses. There is no GL thread or renderer here: the game view is a plain GLSurfaceView.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static final String TAG = "cocos2d-x";
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// No renderer is attached to the view, unlike the engine's activity, which sets one before
		// the view is shown.
		mGLSurfaceView = onCreateView();
		frame.addView(mGLSurfaceView);
		setContentView(frame);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "game resumed");
		mGLSurfaceView.onResume();
	}

	/** Resumes the activity but leaves the game view paused. */
	protected void onResumeWithGamePaused() {
		super.onResume();
		Log.d(TAG, "activity resumed, game stays paused");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "game paused");
		mGLSurfaceView.onPause();
	}

	/** Runs at once: there is no GL thread here. */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
