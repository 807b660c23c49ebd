/*
 * Handles the update dialog's download button. It queues the new client's URL with the system
 * DownloadManager, saving it as update.apk in the app's external files directory, and then always
 * dismisses the dialog.
 */
package com.nq.mdm.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.PelnoZo.R;
import com.nq.mdm.operator.AppConfig;

import java.io.File;

// 下载最新的客户端
final class HomeDownloadListener implements DialogInterface.OnClickListener {
	HomeDownloadListener(HomeActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			DownloadManager manager = (DownloadManager) activity
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// A URL that is not http or https makes the Request constructor throw. That exception,
			// and any other, is caught and printed, and the finally block still dismisses the
			// dialog.
			Uri resource = Uri.parse(url);
			// 创建请求
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			// 设置可用的网络类型
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			// 不在下载界面中显示
			request.setVisibleInDownloadsUi(false);
			request.setTitle(activity.context
					.getString(R.string.app_name));
			// 设置下载后文件存放的位置
			File file = new File(AppConfig.sdcardPath
					+ "/Android/data/"
					+ activity.context.getPackageName()
					+ "/files/update.apk");
			System.out.println(file.getAbsolutePath());
			// Any earlier update.apk at the path built from AppConfig.sdcardPath is deleted before
			// the new request names the same file.
			if (file.exists()) {
				file.delete();
			}
			request.setDestinationInExternalFilesDir(
					activity.context, null, "update.apk");
			// 将下载请求放入队列
			long id = manager.enqueue(request);
			System.out.println("id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialog.dismiss();
		}
	}

	// 持有主Activity引用
	HomeActivity activity;
	// 新客户端的下载URL
	private final String url;
}
