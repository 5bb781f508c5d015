// Stand-in for AdMob's banner view (com.google.android.gms.ads): a solid placeholder of the ad
// size that turns blue once an ad has loaded, which it does when the device has a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import standin.Device;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdMob", "AdView.loadAd " + adUnitId);
		final boolean online = Device.online(getContext());
		// No ad is fetched and no listener is told: the view only turns blue or transparent,
		// unlike AdMob's, which reports to its AdListener.
		Device.post(() -> setBackgroundColor(online ? 0xFF1565C0 : Color.TRANSPARENT));
	}

	public void pause() {
		Log.d("AdMob", "AdView.pause");
	}

	public void resume() {
		Log.d("AdMob", "AdView.resume");
	}

	public void destroy() {
		Log.d("AdMob", "AdView.destroy");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
