/*
 * Single WebView screen driven by the intent that launched it. onCreate sets the title text and
 * loads the URL from the extras, and the back key walks the WebView history before leaving the
 * activity.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AppConfig;

/**
 * Shows a server page (help, license, support): the title and the URL come from the intent
 * extras AppConfig.EXTRA_TITLE and AppConfig.EXTRA_URL.
 */
public class MDMWebActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_web);

		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.custom_title_txt);
		title.setText(intent.getStringExtra(AppConfig.EXTRA_TITLE));

		webView = (WebView) findViewById(R.id.webView_content);
		// links open inside this screen, not in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra(AppConfig.EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages visited inside the WebView; the activity closes only when
		// there is no earlier page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
