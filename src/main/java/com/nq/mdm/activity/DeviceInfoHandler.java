/*
 * Updates the device info screen's traffic area from messages. What 0 hides the progress, shows an
 * error text and reveals a retry button. What 1 shows the WiFi and mobile totals, read in
 * kilobytes from the message's Bundle. Any other what is ignored.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;

import com.PelnoZo.R;

// 显示流量信息Handler
final class DeviceInfoHandler extends Handler {
	DeviceInfoHandler(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 获取失败，显示重试按钮
			activity.trafficProgress.setVisibility(View.GONE);
			activity.trafficInfoView.setText(R.string.traffic_info_error);
			activity.retryButton.setVisibility(View.VISIBLE);
			// 重试按钮点击事件
			DeviceInfoRetryListener listener = new DeviceInfoRetryListener(this);
			activity.retryButton.setOnClickListener(listener);
			break;
		case 1:
			// 显示流量
			Bundle data = msg.getData();
			int wifiTraffic = data.getInt("WifiTolKB");
			int mobileTraffic = data.getInt("CeluarTolKB");
			activity.trafficConnLayout.setVisibility(View.GONE);
			activity.trafficViewLayout.setVisibility(View.VISIBLE);
			String formatString;
			// A total of zero is shown as a dimmed 0 MB rather than being formatted.
			if (wifiTraffic == 0) {
				activity.wifiValue.setText("0");
				activity.wifiValue.setTextColor(activity.getResources()
						.getColor(R.color.text_secondary));
				activity.wifiUnit.setText("MB");
				activity.wifiUnit.setTextColor(activity.getResources().getColor(
						R.color.text_secondary));
			} else {
				// Kilobytes are multiplied by 1024 as a long, so large totals cannot overflow int,
				// and then formatted. The last two characters are taken as the unit: a string such
				// as 2.00 MB splits into the value "2.00 " and the unit "MB".
				String wifiTrafficString = Formatter.formatFileSize(
						activity.appContext, wifiTraffic * 1024L);
				formatString = wifiTrafficString.substring(0,
						wifiTrafficString.length() - 2);
				activity.wifiValue.setText(formatString);
				activity.wifiUnit.setText(wifiTrafficString
						.substring(wifiTrafficString.length() - 2,
								wifiTrafficString.length()));
			}

			if (mobileTraffic == 0) {
				activity.mobileValue.setText("0");
				activity.mobileValue.setTextColor(activity.getResources()
						.getColor(R.color.text_secondary));
				activity.mobileUnit.setText("MB");
				activity.mobileUnit.setTextColor(activity.getResources()
						.getColor(R.color.text_secondary));
			} else {
				// Same value and unit split as for WiFi.
				String mobileTrafficString = Formatter.formatFileSize(
						activity.appContext, mobileTraffic * 1024L);
				formatString = mobileTrafficString.substring(0,
						mobileTrafficString.length() - 2);
				activity.mobileValue.setText(formatString);
				activity.mobileUnit.setText(mobileTrafficString
						.substring(mobileTrafficString.length() - 2,
								mobileTrafficString.length()));
			}
			break;
		}
	}

	// 持有主Activity引用
	DeviceInfoActivity activity;
}
