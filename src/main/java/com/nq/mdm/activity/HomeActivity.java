/*
 * Shows the device tab from cached preferences first, then asks the server for fresh data.
 * onCreate fills the device name, user name and status image from SharedPreferenceUtil, then sends
 * two OperatorExecutor requests that share one HomeHandler. showUpdateDialog is the entry point
 * for offering a new client with a tip text and a download URL. onResume and onPause bracket the
 * page for AnalyticsHelper.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * Device tab of MainTabActivity: device state image, device name and user name. On create it asks
 * the server for the device info (3002) and for a client upgrade (3115); HomeHandler shows the
 * replies.
 */
public class HomeActivity extends Activity {

	SharedPreferenceUtil settings;

	ImageView statusImage;

	TextView deviceNameText;

	TextView userNameText;

	Context context;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_home);

		context = getApplicationContext();
		settings = SharedPreferenceUtil.getInstance();
		// init runs with the application context before any getString or getBoolean below, because
		// the shared preference singleton needs a context before it can read.
		settings.init(context);

		statusImage = (ImageView) findViewById(R.id.imageView_status);
		deviceNameText = (TextView) findViewById(R.id.textView_device_name);
		userNameText = (TextView) findViewById(R.id.textView_user_name);

		// last known values until the server answers
		deviceNameText.setText(settings.getString("user_device_name_key"));
		userNameText.setText(settings.getString("user_name_key"));
		// The status key defaults to false, so a device that has never stored a status shows the
		// error image.
		if (settings.getBoolean("user_device_status_key", Boolean.valueOf(false))) {
			statusImage.setImageResource(R.drawable.homepage_main_ok);
		} else {
			statusImage.setImageResource(R.drawable.homepage_main_error);
		}

		// One handler is created before both requests so that both replies go to the same
		// HomeHandler bound to this activity.
		handler = new HomeHandler(this);
		OperatorExecutor.execute(context, new NextAction(3002), new RequestData(), handler);
		OperatorExecutor.execute(context, new NextAction(3115), new RequestData(), handler);
	}

	/**
	 * Offers the new client: OK downloads it (HomeDownloadListener), cancel closes the dialog.
	 */
	final void showUpdateDialog(String msgTip, String url) {
		// A reply can arrive after the user has left the screen; a dialog cannot be shown on a
		// finishing activity, so the method returns without building one.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.update_check_result_title)
				.setMessage(msgTip)
				.setPositiveButton(R.string.btn_ok, new HomeDownloadListener(this, url))
				.setNegativeButton(R.string.btn_cancel, new HomeDismissListener(this))
				.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// endPage here pairs with startPage in onResume, so every visit to the tab has a matching
		// start and end.
		AnalyticsHelper.endPage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
	}
}
