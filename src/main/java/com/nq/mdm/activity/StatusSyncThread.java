/*
 * Reports a new status for one message to the server on its own thread by sending command 4011
 * with the message's Uuid and MessageStatus. A null response, or a result code for which
 * ResultCode.getMessageByCode returns a message, is only logged as an error along with the
 * activity's loadedPage and the status. Nothing is retried or shown to the user.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;

import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

final class StatusSyncThread extends Thread
{
    final MsgCenterOldActivity activity;
    private String uuid;
    private String status;
    
    public StatusSyncThread(final MsgCenterOldActivity activity, final String uuid, final String status) {
        this.activity = activity;
        this.uuid = uuid;
        this.status = status;
    }
    
    public final void run() {
        AccountProcessor accountProcessor = new AccountProcessor(this.activity);
        RequestData request = NetworkUtils.buildRequest(activity, 4011);
        ContentValues values = request.values;
        values.put("Uuid", this.uuid);
        values.put("MessageStatus", this.status);
        DeviceProfile profile = accountProcessor.sendCommand(4011, request, null);
        // The delete confirmations pass status "10", the same MessageStatus that MsgLoadTask sends
        // when loading.
        if (profile == null || ResultCode.getMessageByCode(profile.operInfo.result) != null) {
            MdmLogger.error("MsgCenterActivity", "\u540c\u6b65\u6d88\u606f\u72b6\u6001\u65f6\u51fa\u9519\uff01\u6d88\u606fid\uff1a" + this.activity.loadedPage + "\uff0c\u64cd\u4f5c\u7c7b\u578b\uff1a" + this.status);
        }
    }
}
