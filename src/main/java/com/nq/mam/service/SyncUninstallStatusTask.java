/*
 * Sends an app's uninstall state to the server as command 1006 on its own thread. It builds the
 * same request as the install sync, but with no status field. A null response posts a
 * network-error toast unless cancellation was requested. A non-null ResultCode message posts an
 * error toast.
 */
package com.nq.mam.service;

import android.content.Context;
import android.os.Message;

import com.PelnoZo.R;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;

final class SyncUninstallStatusTask extends DownloadThread {
	final FileDownloadService service;
	private final String appId;

	SyncUninstallStatusTask(FileDownloadService service, Context context, String appId) {
		super(context);
		this.service = service;
		this.appId = appId;
	}

	@Override
	public final void run() {
		RequestData request = new RequestData();
		request.values.put("AppId", appId);
		request.values.put("flow_num_key", "0");
		// userid
		String userId = service.userSession.getString("user_id");
		request.values.put("user_id", userId);
		DeviceProfile response = httpNetWorker.sendCommand(1006, request, null);
		if (response == null) {
			// A null response after cancelRequested is set posts nothing and logs nothing.
			if (!cancelRequested) {
				Message msg = service.messageHandler.obtainMessage(10);
				msg.obj = service.getString(R.string.app_sync_uninstall_net_error);
				msg.sendToTarget();
				MdmLogger.error("FileDownloadService",
						"同步程序卸载状态时网络错误！");
			}
			return;
		}
		String msgKey = ResultCode.getMessageByCode(response.operInfo.result);
		// A null mapping from ResultCode counts as success and is only logged.
		if (msgKey == null) {
			MdmLogger.debug("FileDownloadService", "同步程序卸载状态成功");
		} else {
			Message msg = service.messageHandler.obtainMessage(10);
			msg.obj = service.getString(R.string.app_sync_uninstall_error2)
					+ msgKey;
			msg.sendToTarget();
			MdmLogger.error("FileDownloadService", "同步程序卸载状态时出错:"
					+ msgKey);
		}
	}
}
