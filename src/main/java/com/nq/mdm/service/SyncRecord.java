/*
 * Holds the state of one sync request, shared by FileSyncService and the sync threads. It carries
 * the id and result to report, and retryCount, which starts at 0 and is raised by SyncThread.run
 * after each attempt.
 */
package com.nq.mdm.service;

/**
 * 文件下载、应用安装状态同步记录
 */
final class SyncRecord {

    final FileSyncService service;
    int retryCount;
    String id;
    String result;

    public SyncRecord(FileSyncService service, String id, String result) {
        this.service = service;
        this.retryCount = 0;
        this.id = id;
        this.result = result;
    }

    public final String toString() {
        return "id:" + id + ",result:" + result;
    }
}
