/*
 * Downloads the items of one DownloadFile in the background, one after another, and reports the
 * outcome to FileSyncService. doInBackground returns a code: 10 when every item finished, 1 or 2
 * when it stopped early, and 11 to 14 for failures. onPostExecute turns codes of 10 and above into
 * a SYNC_FILE start intent. The downloading-id set in MAMApp is shared with other tasks and keeps
 * one id from being fetched twice at once.
 */
package com.nq.mdm.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.FileDownloader;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.net.response.info.DownloadFile;
import com.nq.mdm.net.response.info.DownloadFile.FileItem;
import com.nq.mdm.operator.MdmLogger;

import java.io.File;

final class DownloadTask extends AsyncTask<DownloadFile, Void, Integer> {

    /**
     * Set in doInBackground and read in onPostExecute, so the finished task knows which id to
     * report. It stays null when no file arrived.
     */
    private DownloadFile downloadFile;

    final FileDownloadService service;

    DownloadTask(FileDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    protected final Integer doInBackground(DownloadFile... files) {
        Integer result = 10;

        MAMApp app = (MAMApp) service.getApplication();

        if (files.length == 0) {
            result = 11;
            return result;
        }

        downloadFile = files[0];

        // Null or empty input gives code 11. With a null downloadFile, onPostExecute sends no
        // report.
        if (downloadFile == null || downloadFile.items == null || downloadFile.items.size() == 0) {
            result = 11;
            return result;
        }

        AppSettings settings = AppSettings.getInstance(service.getApplicationContext());
        if (!settings.isDeviceRegistered()) {
            // 系统没有注册，直接返回忽略，取消下载
            MdmLogger.debug("FileDownloadService", "\u7cfb\u7edf\u672a\u6ce8\u518c\u6216\u5df2\u6ce8\u9500\uff0c\u53d6\u6d88\u4e0b\u8f7d:" + downloadFile);
            result = 14;
            return result;
        }

        for (FileItem item : downloadFile.items) {
            // An item of type 2 ends the whole task with code 1. That code is below 10, so nothing
            // is reported, and items handled before it stay downloaded.
            if (item.type == 2) {
                MdmLogger.debug("FileDownloadService", "\u94fe\u63a5\u7c7b\u578b\uff0c\u4e0d\u4e0b\u8f7d\uff1a" + item);
                result = 1;
                return result;
            }

            // The id is already in the shared set, so another task is downloading it. This task
            // stops with code 2, which is not reported.
            if (app.getDownloadingUrls().contains(item.id)) {
                MdmLogger.debug("FileDownloadService", "\u8be5\u6587\u4ef6\u6b63\u5728\u4e0b\u8f7d\uff0c\u9000\u51fa\u672c\u6b21\u4e0b\u8f7d\u3002");
                result = 2;
                return result;
            }

            MdmLogger.debug("FileDownloadService", "\u5f00\u59cb\u4e0b\u8f7d\uff1a" + item);

            // The id is claimed before any work starts. Every later exit removes it again, so a
            // failure does not block later downloads of that id.
            app.getDownloadingUrls().add(item.id);
            FileDownloader down = new FileDownloader(service.getApplicationContext(), item.id);
            down.setTitle(item.name);
            File dir = new File(item.path);
            if (!dir.exists()) {
                boolean ret = dir.mkdirs();
                if (!ret) {
                    MdmLogger.error("FileDownloadService", "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01");
                    app.getDownloadingUrls().remove(item.id);
                    result = 12;
                    return result;
                }
            }

            // The slash is added after the folder check so the names below join correctly. For
            // example, path dir and name a.pdf give dir/a.pdf.tmp and then dir/a.pdf.
            if (!item.path.endsWith("/")) {
                item.path += "/";
            }
            File temp = new File(item.path + item.name + ".tmp");
            if (temp.exists()) {
                temp.delete();
            }
            boolean ret = down.download(temp);
            app.getDownloadingUrls().remove(item.id);
            if (!ret) {
                MdmLogger.error("FileDownloadService", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u76f4\u63a5\u8df3\u51fa\u3002");
                temp.delete();
                result = 13;
                service.sendBroadcast(new Intent("com.nq.mdm.broadcast.download"));
                return result;
            }

            File desc = new File(item.path + item.name);
            if (desc.exists()) {
                desc.delete();
            }
            // Downloading to the temp name and renaming only after success means a failed download
            // never replaces an existing file. On failure the temp file is deleted and the target
            // is left as it was.
            temp.renameTo(desc);

            service.sendBroadcast(new Intent("com.nq.mdm.broadcast.download"));
        }

        MdmLogger.debug("FileDownloadService", "\u4e0b\u8f7d\u6210\u529f\u3002");
        return result;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        MdmLogger.debug("FileDownloadService", "\u4efb\u52a1\u6267\u884c\u7ed3\u675f\uff0c\u5224\u65ad\u662f\u5426\u8fdb\u884c\u56de\u4f20:" + result);
        // Only codes of 10 and up are reported, and only when the file has an id. Code 10 sends
        // result 1 and codes 11 to 14 send 0; for example, code 13 from a failed download reports
        // 0.
        if (result >= 10 && downloadFile != null && !TextUtils.isEmpty(downloadFile.id)) {
            String id = this.downloadFile.id;
            String res = (result == 10) ? "1" : "0";
            Intent i = new Intent(service, FileSyncService.class);
            i.putExtra("syncType", "SYNC_FILE");
            i.putExtra("id", id);
            i.putExtra("result", res);
            service.startService(i);
        }
    }
}
