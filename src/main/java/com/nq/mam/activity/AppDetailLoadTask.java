/*
 * Fetches one app's details from the server on the task's own thread and turns the reply into a
 * message for AppDetailActivity's handler. The app id comes from the activity's intent and the
 * user id from its settings. The reply must carry a success code and at least one group member,
 * whose first entry is sent with what 1. Every other outcome sends what 2, unless the task was
 * cancelled.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.DownloadThread;
import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;

final class AppDetailLoadTask extends DownloadThread {
    final AppDetailActivity activity;

    AppDetailLoadTask(AppDetailActivity appDetailActivity, Context context) {
        super(context);
        this.activity = appDetailActivity;
    }

    @Override
    public final void run() {
        String id = this.activity.getIntent().getStringExtra("id");
        MdmLogger.debug("AppDetailActivity", "查看应用程序详情：" + id);
        String userId = this.activity.settings.getString("user_id");
        RequestData data = new RequestData();
        data.values.put("Class", 2);
        data.values.put("flow_num_key", "0");
        data.values.put("AppId", id);
        data.values.put("user_id", userId);
        DeviceProfile profile = this.httpNetWorker.sendCommand(1002, data, null);
        // The cancel check happens only after sendCommand returns, so a cancelled task posts
        // nothing even when a reply arrived.
        if (!this.cancelRequested) {
            if (profile != null) {
                int code = profile.operInfo.result;
                String errMsg = ResultCode.getMessageByCode(code);
                // A null message from ResultCode marks the code as success; otherwise the message
                // rides in msg.obj of what 2.
                if (errMsg == null) {
                    if (profile.group == null || profile.group.members == null || profile.group.members.size() <= 0) {
                        MdmLogger.error("AppDetailActivity", "网络返回值列表错误：" + profile.group);
                        this.activity.handler.sendEmptyMessage(2);
                        return;
                    }
                    // Only the first member is shown, and it is cast to AppInfo without a type
                    // check.
                    AppInfo info = (AppInfo) profile.group.members.get(0);
                    Message msg = this.activity.handler.obtainMessage(1);
                    msg.obj = info;
                    this.activity.handler.sendMessage(msg);
                    return;
                }
                MdmLogger.error("AppDetailActivity", "网络返回值错误：" + code);
                Message msg2 = this.activity.handler.obtainMessage(2);
                msg2.obj = errMsg;
                this.activity.handler.sendMessage(msg2);
                return;
            }
            MdmLogger.error("AppDetailActivity", "网络返回值为null");
            this.activity.handler.sendEmptyMessage(2);
        }
    }
}
