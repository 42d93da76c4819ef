package com.garnera.cathobo.core.community;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** keeps the pages an item links to inside the web view */
public class RongoClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
