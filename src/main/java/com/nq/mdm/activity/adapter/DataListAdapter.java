/*
 * Binds downloadable apps or documents from a cursor, filling each row's size, status and button
 * from hidden fields bound by SimpleCursorAdapter. A row counts as downloading when the
 * application's task map holds its doc id (app mode) or its URL set holds its URL (document mode).
 * Otherwise it counts as downloaded if the dir plus name exists on disk. setMode picks the branch,
 * and each button gets a DataListDownloadListener for its row id.
 */
package com.nq.mdm.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.app.MAMApp;
import com.nq.mdm.operator.DocType;

import java.io.File;

// 数据列表适配器
public final class DataListAdapter extends SimpleCursorAdapter {
	Context context;

	public DataListAdapter(Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.data_list_item, c, from, to);
		this.context = context;
		this.app = (MAMApp) this.context.getApplicationContext();
	}

	// 区分应用和富文档
	public final void setMode(int mode) {
		// Any value other than DocType.APP's code makes rows use document rules, keyed by URL
		// instead of by doc id.
		this.mode = mode;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 显示的内容
		View view = super.getView(position, convertView, parent);
		TextView idText = (TextView) view.findViewById(R.id.textView_id);
		TextView pathText = (TextView) view.findViewById(R.id.textView_path);
		TextView nameText = (TextView) view.findViewById(R.id.textView_name);
		TextView urlText = (TextView) view.findViewById(R.id.textView_url);
		TextView statusText = (TextView) view.findViewById(R.id.textView_status);
		TextView sizeText = (TextView) view.findViewById(R.id.textView_size);
		TextView docIDText = (TextView) view.findViewById(R.id.textView_doc_id);
		Button button = (Button) view.findViewById(R.id.button_download);
		String rowId = idText.getText().toString();
		String url = urlText.getText().toString();
		String docId = docIDText.getText().toString();
		String path = pathText.getText().toString();
		// The directory and the name are joined with exactly one slash. For example, /x/docs and
		// a.pdf give /x/docs/a.pdf.
		if (!path.endsWith("/")) {
			path += "/";
		}
		String name = nameText.getText().toString();
		path += name;
		// 文件是否存在
		File file = new File(path);
		boolean exists = file.exists();
		// 设置文件大小
		String tempText = sizeText.getText().toString();
		try {
			// A stored size is treated as bytes. With no stored size, the local file's length is
			// used if the file exists. A non-numeric size is shown as it was.
			if (!TextUtils.isEmpty(tempText)) {
				sizeText.setText(Formatter.formatFileSize(this.context,
						Long.valueOf(tempText)));
			} else {
				if (exists) {
					sizeText.setText(Formatter.formatFileSize(this.context,
							file.length()));
				} else {
					sizeText.setText(tempText);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			sizeText.setText(tempText);
		}
		// 后台服务中是否正在下载
		if (mode == DocType.APP.getCode()) {
			// 应用
			if (app.getDownloadingTasks().containsKey(docId)) {
				statusText.setText("正在下载");
				button.setText("重新下载");
			} else {
				if (exists) {
					statusText.setText("已下载");
					button.setText("重新下载");
				} else {
					statusText.setText("未下载");
					button.setText("下载链接");
				}
			}
		} else {
			// 富文档
			if (app.getDownloadingUrls().contains(url)) {
				statusText.setText("正在下载");
				button.setText("重新下载");
			} else {
				if (exists) {
					statusText.setText("已下载");
					button.setText("重新下载");
				} else {
					statusText.setText("未下载");
					button.setText("下载链接");
				}
			}
		}
		// 设置监听器
		DataListDownloadListener listener = new DataListDownloadListener(this,
				rowId);
		button.setOnClickListener(listener);

		return view;
	}

	// 应用或富文档
	int mode = -1;
	// 客户端application
	private MAMApp app;
}
