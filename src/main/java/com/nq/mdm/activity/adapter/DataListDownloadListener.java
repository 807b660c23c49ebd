/*
 * Starts a download for one data row. It looks the row up by its _id and builds a DownloadFile
 * with a single item. An app goes to AppUtil.forceInstall, and a document goes to
 * FileDownloadService. Rows already downloading, judged by doc id for apps and by URL for
 * documents, only get a toast. A missing row is logged and reported by toast.
 */
package com.nq.mdm.activity.adapter;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.install.AppUtil;
import com.nq.mdm.net.response.info.DownloadFile;
import com.nq.mdm.operator.DocType;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.service.FileDownloadService;

import java.util.Set;

// 点击事件
final class DataListDownloadListener implements View.OnClickListener {
	DataListDownloadListener(DataListAdapter adapter, String rowId) {
		this.adapter = adapter;
		this.rowId = rowId;
	}

	@Override
	public final void onClick(View v) {
		String name;
		// 根据id查询下载信息
		DownloadFile download = new DownloadFile();
		ContentResolver resolver = this.adapter.context.getContentResolver();
		// 指定条件的ID
		Cursor cursor = resolver.query(MdmProviderUris.DATA_URI, new String[] {
				"DOC_ID", "VERSION", "DEPLOY_TYPE", "DIR", "DOC_TYPE", "NAME",
				"URL", "PKG_NAME" },
				"_id=" + rowId, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int docId = cursor.getInt(0);
				String version = cursor.getString(1);
				int deploy = cursor.getInt(2);
				String dirName = cursor.getString(3);
				name = cursor.getString(5);
				String url = cursor.getString(6);
				String pkgName = cursor.getString(7);
				download.id = docId + "";
				DownloadFile.FileItem item = new DownloadFile.FileItem();
				item.type = deploy;
				item.version = version;
				// The item's id holds the URL, which the document branch uses as its downloading
				// key.
				item.id = url;
				item.name = name;
				item.path = dirName;
				download.items.add(item);
				// 开始下载
				MAMApp app = (MAMApp) this.adapter.context
						.getApplicationContext();
				if (adapter.mode == DocType.APP.getCode()) {
					// 应用
					Set<String> keySet = app.getDownloadingTasks().keySet();
					// 如果正在下载，忽略
					if (keySet.contains(docId + "")) {
						Toast.makeText(this.adapter.context,
								item.name + "正在后台下载，请耐心等待", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 截取.apk后缀
						if (name.endsWith(".apk")) {
							name = name
									.substring(0, name.lastIndexOf(".apk"));
						}
						AppUtil.forceInstall(this.adapter.context,
								new StringBuilder(String.valueOf(docId))
										.toString(), name, pkgName, item.id,
								version);
						Toast.makeText(
								this.adapter.context,
								item.name
										+ this.adapter.context
												.getString(R.string.data_download_bkg),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 富文档Set<String>包含此URL，使用URL做唯一标识
					if (app.getDownloadingUrls().contains(item.id)) {
						Toast.makeText(this.adapter.context,
								item.name + "正在后台下载，请耐心等待", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 下载富文档
						Intent intent = new Intent(this.adapter.context,
								FileDownloadService.class);
						intent.putExtra("downloadFile", download);
						this.adapter.context.startService(intent);
						Toast.makeText(
								this.adapter.context,
								item.name
										+ this.adapter.context
												.getString(R.string.data_download_bkg),
								Toast.LENGTH_SHORT).show();
					}
				}
				// The method closes the cursor and returns here, so the not-found error below runs
				// only when there is no cursor or no matching row.
				cursor.close();
				return;
			}
			cursor.close();
		}
		MdmLogger.error("DataListAdapter", "根据id查询不到数据：" + rowId);
		Toast.makeText(this.adapter.context,
				this.adapter.context.getString(R.string.data_download_bkg_error),
				Toast.LENGTH_SHORT).show();
	}

	// 持有Adapter引用
	DataListAdapter adapter;
	// 数据库唯一标识符
	private final String rowId;
}
