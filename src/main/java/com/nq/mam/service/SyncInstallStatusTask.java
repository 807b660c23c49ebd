/*
 * Sends one app's install status to the server as command 1007 on its own thread. The request
 * carries the app id, the user id from the service session, the status and flow_num_key "0". A
 * null response counts as a network error; ResultCode mapping the result to null counts as
 * success, and any other mapping is an error. Both failures post a what 10 message with text to
 * the service's message handler.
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

final class SyncInstallStatusTask extends DownloadThread {
	final FileDownloadService service;
	private final String appId;
	private final int status;

	SyncInstallStatusTask(FileDownloadService service, Context context, String appId,
			int status) {
		super(context);
		this.service = service;
		this.appId = appId;
		this.status = status;
	}

	@Override
	public final void run() {
		RequestData request = new RequestData();
		request.values.put("AppId", appId);
		request.values.put("flow_num_key", "0");
		// userid
		String userId = service.userSession.getString("user_id");
		request.values.put("user_id", userId);
		request.values.put("Status", Integer.valueOf(status));
		DeviceProfile response = httpNetWorker.sendCommand(1007, request, null);
		if (response == null) {
			// A null response after cancelRequested is set posts no message.
			if (!cancelRequested) {
				// obtainMessage(10) sets what to 10, and sendToTarget delivers it to
				// messageHandler, which shows msg.obj as a short toast.
				Message msg = service.messageHandler.obtainMessage(10);
				msg.obj = service.getString(R.string.app_sync_install_net_error);
				msg.sendToTarget();
				MdmLogger.error("FileDownloadService",
						"同步程序安装状态时网络错误！ id = " + appId + ", stauts = "
								+ status);
			}
			return;
		}
		MdmLogger.error("FileDownloadService", "同步安装状态： stauts = " + status);
		String msgKey = ResultCode.getMessageByCode(response.operInfo.result);
		if (msgKey == null) {
			MdmLogger.debug("FileDownloadService", "同步程序安装状态成功");
		} else {
			Message msg = service.messageHandler.obtainMessage(10);
			// The mapped key is appended to the localized error prefix to form the toast text.
			msg.obj = service.getString(R.string.app_sync_install_error2)
					+ msgKey;
			msg.sendToTarget();
			MdmLogger.error("FileDownloadService",
					"同步程序安装状态时出错: (id = " + appId + ", stauts = "
							+ status + ")" + msgKey);
		}
	}
}
