/*
 * Checks that CPP_showMore starts Feature2Activity with a more-games URL. The URL carries the game
 * id, the version, the device model and the three-letter country. The page's WebView must load
 * exactly that URL. A Chartboost more-apps failure must open the same page.
 */
package com.ixlabex.marblecrush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreGamesTest extends AppTestBase {
	@Test
	public void moreGamesOpensThePageWithTheGamesIds() throws Exception {
		start();
		// Build.MODEL varies with the Robolectric device, so the URL is built from it rather than
		// written out.
		String url = "http://more-games.example/more.php?gameid=marblecrush&ver=1.0&model=" + Build.MODEL + "&l=USA";
		MainActivity.CPP_showMore();
		idle();
		Intent intent = nextStarted();
		assertEquals(Feature2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		Feature2Activity page = Robolectric.buildActivity(Feature2Activity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The delegate is a private field, so reflection reaches it to call the failure callback
		// the way Chartboost would when offline.
		Field delegate = MainActivity.class.getDeclaredField("chartBoostDelegate");
		delegate.setAccessible(true);
		((ChartboostDelegate) delegate.get(activity)).didFailToLoadMoreApps(CBError.CBImpressionError.INTERNET_UNAVAILABLE);
		idle();
		assertEquals(url, nextStarted().getStringExtra("url"));
	}
}
