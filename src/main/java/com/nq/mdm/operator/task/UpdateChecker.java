/*
 * Checks the update server for a newer client on an AsyncTask and shows the outcome in dialogs.
 * onPreExecute shows a progress dialog. doInBackground builds the request XML with
 * ClientUpdateRequest, posts it through HttpConnection and parses the reply with SAX into a
 * VersionInfo. onPostExecute dismisses the progress dialog and compares the result with the
 * installed version code. A newer build gets an OK button that starts UpdateDownloadListener; no
 * reply, no newer build or a failed package lookup each show a plain message. setServerAddress, if
 * used, has to be called before execute.
 */
package com.nq.mdm.operator.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.PelnoZo.R;
import com.nq.mdm.net.HttpConnection;
import com.nq.mdm.net.request.ClientUpdateRequest;
import com.nq.mdm.net.response.UpdateInfoParser;
import com.nq.mdm.net.response.info.VersionInfo;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class UpdateChecker extends AsyncTask {
	
	/**
	 * Package-private so UpdateDownloadListener can read it for its install and toast calls.
	 */
	Context context;
	private ProgressDialog progressDialog;
	/**
	 * When empty or unset, requestUpdateInfo uses NetworkUtils.getServerAddress instead.
	 */
	private String serverAddress;
	
	public UpdateChecker(Context context){
		this.context = context;
	}

	public final void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		//网络请求，相当于取最新的客户端版本号
		return requestUpdateInfo();
	}

	@Override
	protected final void onPostExecute(Object updateRet) {
		// null comes from any failure inside the request or parse in requestUpdateInfo, and is
		// reported as a network error.
		VersionInfo info = (VersionInfo) updateRet;
		super.onPostExecute(updateRet);
		// onPreExecute always runs before this method, so progressDialog is already set.
		progressDialog.dismiss();
		if (info == null) {// Unable to connect to Server
			showMessage(
					context.getString(R.string.update_check_result_title),
					context.getString(R.string.update_check_result_content_network_error));
		} else {
			try {
				PackageInfo pAInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_CONFIGURATIONS);
				
				String currentVerionName = pAInfo.versionName;
				int currentVerionCode = pAInfo.versionCode;
				
				//									APK最新版本号												APK最新的Build号								当前版本号小于最新版本号时，提示更新
				if (!TextUtils.isEmpty(info.lastedVersion) && info.lastedBuild != -1 && currentVerionCode < info.lastedBuild) {
					/*
					 * 弹出提示框，询问是否要更新新版本 的代码
					 */
					MdmLogger.debug("CheckNewVerionTask", "升级APK下载地址：" + info.url);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(
							context.getString(R.string.update_check_result_title));
					StringBuffer content = new StringBuffer(
							context.getString(R.string.update_check_result_has_new));
					// The description follows a lead-in string and is added only when the server
					// sent one.
					if (!TextUtils.isEmpty(info.desc)) {
						content.append(
								context.getString(
								R.string.update_check_result_content))
								.append(info.desc);
					}
					builder.setMessage(content);
					builder.setPositiveButton(
							context.getString(R.string.btn_ok),
							new UpdateDownloadListener(this, info));
					
					// Cancel has no listener, so it only closes the dialog.
					builder.setNegativeButton(
							context.getString(R.string.btn_cancel), null);
					builder.create().show();
				} else {
					showMessage(
							context.getString(R.string.update_check_result_title),
							context.getString(
									R.string.update_check_result_content_no_new));
				}
			} catch (PackageManager.NameNotFoundException e) {
				showMessage(
						context.getString(R.string.update_check_result_title),
						context.getString(
								R.string.update_check_result_content_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = ProgressDialog.show(context,
				context.getString(
						R.string.update_check_dialog_title),
						context.getString(
								R.string.update_check_dialog_content));
	}
	
	/**
	 * Forms the URL by formatting the update_server_url resource with the chosen server address.
	 * Any exception inside the request or parse is caught, and null is returned, as it is when the
	 * body is null.
	 */
	private VersionInfo requestUpdateInfo() {
		String serverUrl = TextUtils.isEmpty(serverAddress) ? NetworkUtils.getServerAddress(context) : serverAddress;
		String urlStr = context.getString(R.string.update_server_url, serverUrl);
		
		ClientUpdateRequest request = new ClientUpdateRequest(context);
		HttpConnection connector = new HttpConnection();
		connector.setUrlString(urlStr);
		try {
			connector.setRequestBytes(request.buildXml().getBytes("utf-8"));
			connector.sendRequest(context);
			if(connector.waitForResponse() != null && connector.waitForResponse() != null){
				byte[] replyBytes = connector.waitForResponse().body;
				if(replyBytes != null)
				{
					UpdateInfoParser parser = new UpdateInfoParser();
					// the JDK's SAX parser, as ResponseParser (android.util.Xml.parse needs native Expat)
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					// The reply bytes are decoded as UTF-8 text, and that text is what the parser
					// reads.
					factory.newSAXParser().parse(new InputSource(new StringReader(new String(replyBytes, "utf-8"))), parser);
					
					return parser.getUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.btn_ok), null);
		builder.create().show();
	}
}
