package com.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;


/**
 * Shows the page of a URL push: the URL comes in the "gcm_u" extra.
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in the browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		loadUrl(getIntent());
	}

	/**
	 * The push starts this screen with SINGLE_TOP, so a second URL push arrives here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadUrl(intent);
	}

	private void loadUrl(Intent intent) {
		webView.loadUrl(intent.getStringExtra("gcm_u"));
	}
}
