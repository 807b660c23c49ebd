/*
 * Turns one button into a start/cancel toggle for a batch run by FileDownloadService. While
 * running, a click sends the cancel action, resets the label and reloads the list. Otherwise it
 * asks first when AppUtil.needsWifiConfirm says so and starts on Continue, or starts at once.
 * running and the label change together in start and reset, and the observer on the list's adapter
 * enables or disables the button as the list fills or empties. init must run before any click;
 * destroy removes the observer.
 */
package com.nq.mam.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;

import com.PelnoZo.R;
import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.install.AppUtil;
import com.nq.mam.service.FileDownloadService;

/**
 * The batch button of the update page: "update all" starts FileDownloadService action 5 for the
 * apps of the update list, and the same button then cancels them (action 6). Over mobile data a
 * list with Wi-Fi-only apps asks first. The button is enabled while the list has apps or a batch
 * runs.
 */
public class UpdateController implements View.OnClickListener, DialogInterface.OnClickListener {
	final MAMMainActivity activity;
	private final View page;
	private final ListController list;
	private final int buttonId;
	private final int startAction;
	private final int cancelAction;
	private final int startText;
	private final int cancelText;
	private Button button;
	/**
	 * True between start and the next reset; it decides whether a click starts or cancels.
	 */
	private boolean running;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public UpdateController(MAMMainActivity activity, View page) {
		this(activity, page, activity.getUpdateListController(), R.id.button_update_all, 5, 6,
				R.string.app_update_all, R.string.app_update_cancel);
	}

	/**
	 * Package-private so a subclass can reuse the toggle for another list, button, action pair and
	 * labels.
	 */
	UpdateController(MAMMainActivity activity, View page, ListController list, int buttonId,
			int startAction, int cancelAction, int startText, int cancelText) {
		this.activity = activity;
		this.page = page;
		this.list = list;
		this.buttonId = buttonId;
		this.startAction = startAction;
		this.cancelAction = cancelAction;
		this.startText = startText;
		this.cancelText = cancelText;
	}

	public final void init() {
		this.button = (Button) this.page.findViewById(this.buttonId);
		this.button.setOnClickListener(this);
		this.list.getAppListAdapter().registerDataSetObserver(this.observer);
		reset();
		refresh();
	}

	/** Back to the start state; a batch that still runs can be started again (running apps are skipped). */
	public final void reset() {
		this.running = false;
		this.button.setText(this.startText);
	}

	public final void refresh() {
		// Example: an empty list while not running disables the button; during a run it stays
		// enabled so cancel remains reachable.
		this.button.setEnabled(this.running || !this.list.data.isEmpty());
	}

	public final void destroy() {
		this.list.getAppListAdapter().unregisterDataSetObserver(this.observer);
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View v) {
		if (this.running) {
			sendAction(this.cancelAction);
			reset();
			// Load the list again: the service empties it on start (5) and on cancel (8).
			this.list.loadData();
		} else if (AppUtil.needsWifiConfirm(this.activity, this.list.data)) {
			AlertDialog dialog = new AlertDialog.Builder(this.activity)
					.setTitle(R.string.wifi_download_tip_title)
					.setMessage(R.string.wifi_download_tip_content)
					.setNegativeButton(R.string.btn_cancel, null)
					.setPositiveButton(R.string.btn_continue, this).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			start();
		}
		// Also runs after the dialog is shown, when running is still false.
		refresh();
	}

	/** Continue of the Wi-Fi dialog. */
	@Override // android.content.DialogInterface.OnClickListener
	public final void onClick(DialogInterface dialog, int which) {
		start();
		refresh();
	}

	private void start() {
		sendAction(this.startAction);
		this.running = true;
		this.button.setText(this.cancelText);
	}

	private void sendAction(int action) {
		Intent intent = new Intent(this.activity, FileDownloadService.class);
		// The action code travels as an int extra named action.
		intent.putExtra("action", action);
		this.activity.startService(intent);
	}
}
