/*
 * Runs a network speed test and shows the results. startRequests sends 20 SpeedTestRequest tasks
 * to a new thread pool, and showProgress opens a dialog whose cancel listener works on this
 * activity. stopRequests shuts the pool down and returns the completed-request count. showResult
 * writes the count and download size into two text views and closes the progress dialog. The two
 * result fields and the handler are package-private so the listener and handler classes can update
 * them.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.activity.push.ProgressAlertDialog;
import com.nq.mdm.activity.widget.SpeedTestRequest;
import com.nq.mdm.activity.push.SpeedTester;
import com.nq.mdm.operator.AnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestActivity extends BaseTitleActivity {
	private Button speedTestButton;
	TextView requestValueView, downloadValueView;
	ProgressAlertDialog progressDialog;
	SpeedTester speedTester = null;
	/**
	 * -1 marks a value that has not been measured. showResult shows an error for a count of -1 or
	 * for a size that is not positive.
	 */
	long downloadSize = -1L, requestCount = -1L;
	boolean running = false;
	Handler handler = new SpeedTestHandler(this);
	ExecutorService executor = null;

	/**
	 * shutdown stops new tasks from being accepted but lets the ones already submitted keep
	 * running. The count returned is whatever SpeedTestRequest has recorded so far.
	 */
	static int stopRequests(SpeedTestActivity activity) {
		if (activity.executor != null) {
			activity.executor.shutdown();
			System.out.println("pool shutdown");
		}
		return SpeedTestRequest.getCompletedCount();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	static void showResult(SpeedTestActivity activity) {
		// A count of -1 means no result, so the error text is shown instead of a number.
		if (activity.requestCount == -1L) {
			activity.requestValueView.setText(R.string.speed_test_error);
		} else {
			// The displayed request figure is twice the stored count. For example, a count of 15
			// shows 30.
			activity.requestValueView.setText(activity.getString(R.string.speed_test_request_unit,
					String.valueOf(activity.requestCount * 2L)));
		}
		// Formatter turns the byte count into a readable size. For example, 1536 bytes appears as
		// about 1.5 KB.
		if (activity.downloadSize > 0L) {
			activity.downloadValueView.setText(activity.getString(R.string.speed_test_download_unit,
					Formatter.formatFileSize(activity, activity.downloadSize)));
		} else {
			activity.downloadValueView.setText(R.string.speed_test_error);
		}
		activity.dismissProgress();
	}

	static void showProgress(SpeedTestActivity activity) {
		activity.progressDialog = new ProgressAlertDialog(activity, "");
		activity.progressDialog.setMessage(activity.getString(R.string.speed_test_load));
		activity.progressDialog.setOnCancelListener(new SpeedTestCancelListener(activity));
		// The dialog is shown only while the activity is not finishing. The cancel listener still
		// receives any cancel that happens.
		if (!activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	static void startRequests(SpeedTestActivity activity) {
		// A new pool is created on each run, replacing the reference to the previous one.
		activity.executor = Executors.newCachedThreadPool();
		// The shared counter is reset before any request is queued, so the count covers only this
		// run.
		SpeedTestRequest.reset();
		String url = activity.getString(R.string.speed_test_request_url);
		// send 20 requests in parallel
		for (int i = 0; i < 20; i++) {
			activity.executor.execute(new SpeedTestRequest(url));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initTitledView(savedInstanceState, R.layout.mdm_speed_test,
				R.string.setting_info_speed_test);
		requestValueView = (TextView) findViewById(R.id.speed_test_request_value);
		downloadValueView = (TextView) findViewById(R.id.speed_test_download_value);

		speedTestButton = (Button) findViewById(R.id.speed_test);
		speedTestButton.setOnClickListener(new SpeedTestStartListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.endPage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startPage(this);
	}
}
