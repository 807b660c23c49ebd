/*
 * Base class for one status report. run calls the subclass's doSync, counts the attempt on the
 * record, and on failure posts a delayed retry through the service's handler. The same object runs
 * every retry, so the record's retryCount carries across attempts.
 */
package com.nq.mdm.service;

import com.nq.mdm.operator.MdmLogger;

abstract class SyncThread extends Thread {

    final FileSyncService service;
    SyncRecord syncRecord;

    public SyncThread(FileSyncService service, SyncRecord syncRecord) {
        super();

        this.service = service;
        this.syncRecord = syncRecord;
    }

    abstract boolean doSync();

    public void run() {
        boolean ret = doSync();
        // 重试次数+1
        syncRecord.retryCount++;

        if (ret) {
            MdmLogger.debug("FileAsyncService", "\u72b6\u6001\u540c\u6b65\u6210\u529f:" + syncRecord);
        }
        // 如果三次尝试都失败，则弃之不理
        else if (syncRecord.retryCount > 3) {
            MdmLogger.debug("FileAsyncService", "\u72b6\u6001\u540c\u6b65\u5931\u8d25\uff0c\u629b\u5f03\u8be5\u9879\u540c\u6b65:" + syncRecord);
        }
        // 仍有重试的机会
        else {
            // 计算重试间隔时间
            long interval = -1;
            // retryCount has already been incremented at this point. The first failure waits 5
            // minutes (300000 ms), the second 30 and the third 60. A fourth failure has retryCount
            // 4 and is dropped, so one report gets at most four attempts.
            if (syncRecord.retryCount == 1) {
                interval = 5 * 60 * 1000; // 5分钟
            } else if (syncRecord.retryCount == 2) {
                interval = 30 * 60 * 1000; // 30分钟

            } else if (syncRecord.retryCount == 3) {
                interval = 60 * 60 * 1000; // 60分钟
            }

            MdmLogger.debug("FileAsyncService", "\u72b6\u6001\u540c\u6b65\u5931\u8d25:" + syncRecord + "\uff0c\u91cd\u8bd5\u95f4\u9694\uff1a" + interval);

            // The object is wrapped in a new Thread because a Thread that has finished cannot be
            // started again.
            if (interval != -1) {
                // the retry runs on a new thread: the handler's looper is the main thread
                service.handler.postDelayed(() -> new Thread(this).start(), interval);
            }
        }
    }
}
