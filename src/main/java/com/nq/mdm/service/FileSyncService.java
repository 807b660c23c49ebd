/*
 * Entry point for status sync requests started by intent. SYNC_DEVICE triggers a device upload
 * through OperatorExecutor. SYNC_APP and SYNC_FILE wrap id and result in a SyncRecord and start an
 * AppSyncThread or FileSyncThread, which keep this service to reach its handler for retries.
 */
package com.nq.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;

public class FileSyncService extends Service {

    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * service. SyncThread uses it to delay its retries.
     */
    Handler handler;

    public FileSyncService() {
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }

        String action = intent.getStringExtra("syncType");
        String id = intent.getStringExtra("id");
        String result = intent.getStringExtra("result");

        // This branch needs no id or result and sends only the ClientIP parameter.
        if ("SYNC_DEVICE".equals(action)) {
            MdmLogger.debug("FileAsyncService", "\u91cd\u542f\u540e\u7f51\u7edc\u8fde\u63a5\uff0c\u4e0a\u4f20\u8bbe\u5907\u4fe1\u606f");

            RequestData values = new RequestData();
            values.params.put("ClientIP", "ip");

            OperatorExecutor.execute(this, new NextAction(3102), values);
        } else {

            // The other sync types need all three extras non-empty. For example, a SYNC_FILE
            // intent without result is logged and dropped.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(result) || TextUtils.isEmpty(action)) {
                MdmLogger.debug("FileAsyncService", "\u53c2\u6570\u4e0d\u6b63\u786e\uff0c\u65e0\u6cd5\u56de\u4f20\u6587\u4ef6\u72b6\u6001\u4fe1\u606f\uff1a" + action + "," + id + "," + result);
                return;
            }

            // Each request gets a new record with retryCount 0, so repeated intents for the same
            // id run as separate syncs.
            SyncRecord record = new SyncRecord(this, id, result);
            MdmLogger.debug("FileAsyncService", "\u65b0\u589e\u72b6\u6001\u540c\u6b65\u4fe1\u606f\uff1a" + record + ",action:" + action);

            if (action.equals("SYNC_APP")) {
                // 应用安装状态同步
                AppSyncThread thread = new AppSyncThread(this, record);
                thread.start();
            } else if (action.equals("SYNC_FILE")) {
                // 文件下载状态同步
                FileSyncThread thread = new FileSyncThread(this, record);
                thread.start();
            } else {
                MdmLogger.error("FileAsyncService", "action\u4e0d\u6b63\u786e\uff0c\u65e0\u6cd5\u8fdb\u884c\u540c\u6b65\uff1a" + action);
            }
        }
    }
}
