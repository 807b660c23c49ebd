/*
 * Reports an application's sync status to the server as command 1007 on a SyncThread worker. The
 * AppId and Status values come from the SyncRecord, and a false return hands the record to
 * SyncThread.run's retry schedule.
 */
package com.nq.mdm.service;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.NetworkUtils;

/**
 * 应用安装状态同步
 */
final class AppSyncThread extends SyncThread {

    public AppSyncThread(FileSyncService service, SyncRecord syncRecord) {
        super(service, syncRecord);
    }

    @Override
    final boolean doSync() {
        RequestData values = new RequestData();
        values.params.put("AppId", syncRecord.id);
        values.params.put("Status", syncRecord.result);

        NextAction limits = new NextAction(1007);
        RequestData requestData = NetworkUtils.buildRequest(service.getApplicationContext(), limits, values);

        AccountProcessor processor = new AccountProcessor(service.getApplicationContext());
        DeviceProfile reply = processor.sendCommand(1007, requestData, null);
        // Only a reply whose operInfo.result is 1 counts as success. A null reply, a null operInfo
        // or any other code returns false and leads to a retry.
        if (reply != null && reply.operInfo != null && reply.operInfo.result == 1) {
            return true;
        }

        return false;
    }
}
