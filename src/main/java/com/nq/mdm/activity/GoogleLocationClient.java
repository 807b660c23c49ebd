/*
 * After the map page has loaded, centers it on the activity's last known location by running the
 * page's centerAt function. If there is no location, it shows a toast instead.
 */
package com.nq.mdm.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.PelnoZo.R;

// WebView加载完成后显示位置
final class GoogleLocationClient extends WebViewClient {
	GoogleLocationClient(GoogleLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// 如果传入的Location信息不为空，显示当前位置
		if (activity.lastLocation != null) {
			// 调用页面中的centerAt函数显示当前位置
			String centerURL = "javascript:centerAt("
					+ activity.lastLocation.getLatitude() + ","
					+ activity.lastLocation.getLongitude() + ")";
			// This runs only after the page finishes because centerAt is defined by the page. For
			// example, latitude 31.2 and longitude 121.5 give javascript:centerAt(31.2,121.5).
			System.out.println("centerURL:" + centerURL);
			// 执行JavaScript代码
			activity.webView.loadUrl(centerURL);
		} else {
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.dig_location_error),
					Toast.LENGTH_LONG).show();
		}
	}

	// 持有Activity引用
	GoogleLocationActivity activity;
}
