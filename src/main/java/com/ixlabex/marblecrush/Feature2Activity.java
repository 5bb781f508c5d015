/*
 * Builds a single WebView in code as the whole content view and loads the address once in
 * onCreate, which is why MoreGamesTest finds it as the content's first child.
 */
package com.ixlabex.marblecrush;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The more-games page: a WebView that loads the "url" extra. */
public class Feature2Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
