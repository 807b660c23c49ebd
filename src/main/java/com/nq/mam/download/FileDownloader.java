/*
 * Downloads one URL into a local file with HttpURLConnection. It resumes from an application-wide
 * record keyed by URL when Last-Modified, Accept-Ranges and the file size all still match, and
 * otherwise starts over. download prepares the progress notification, opens and configures the
 * connection, picks resume or restart, and hands the response to transferData. transferData writes
 * 512-byte chunks, reports progress to an optional Handler and the notification, and then saves or
 * removes the record. cancel may be called from another thread and is seen between chunks, while
 * setTitle and setProgressListener take effect only if called before download.
 */
package com.nq.mam.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.PelnoZo.R;
import com.nq.mam.app.CacheEntry;
import com.nq.mam.app.MAMApp;
import com.nq.mam.install.NotifyUtil;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.MdmProviderUris;
import com.nq.mdm.activity.DataManagerActivity;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.policy.PasswordHasher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class FileDownloader {
	private Context context;
	private MAMApp app;
	private String downloadUrl;
	/**
	 * Expected size in bytes. On resume it includes the bytes already on disk, and when the length
	 * is unknown it becomes the count actually read.
	 */
	private long totalLength;
	/**
	 * Bytes written so far, counting the resumed prefix; it stays zero until transferData runs.
	 */
	private long downloadedLength;
	/**
	 * Resume record looked up once in the constructor; null means there is no earlier partial
	 * download.
	 */
	private CacheEntry cacheEntry;
	/**
	 * Written by cancel from another thread and read in the transfer loop, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Last-Modified from the latest response, stored in the saved record so a later run can tell
	 * whether the file changed.
	 */
	private String lastModified;
	private Handler progressHandler;
	private Bundle progressExtras;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Starts at 0 and is only ever added to by computeNotifyId, so failures before a 200 or 206
	 * answer post their result under id 0.
	 */
	private int notifyId;
	private RemoteViews remoteViews;
	private PendingIntent contentIntent;
	private String title;
	private AppSettings notificationSettings;

	public FileDownloader(Context context, String downloadUrl) {
		this.context = context;
		this.app = (MAMApp) context.getApplicationContext();
		this.downloadUrl = downloadUrl;
		// The cache is keyed by URL, so downloaders for the same URL read and write one record.
		this.cacheEntry = app.getDownloadCache().get(downloadUrl);
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationSettings = AppSettings.getInstance(context);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////外部接口/////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 取消下载
	 */
	public final void cancel() {
		// Only raises the flag; the loop notices it after the current read returns, and a blocked
		// read is not interrupted.
		cancelled = true;
	}

	/**
	 * The handler gets what 0 messages with total and curLen longs; the same Bundle is reused and
	 * modified for every message.
	 */
	public final void setProgressListener(Handler handler, Bundle extras) {
		this.progressHandler = handler;
		this.progressExtras = extras;
	}
	
	public final void setTitle(final String title){
		this.title = title;
	}
	
	/**
	 * 开始下载
	 */
	public final boolean download(File downedFile) {
		// Built here but only posted from transferData once a percentage is computed.
		notification = new Notification(
				android.R.drawable.stat_sys_download, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.download_progress);
		remoteViews.setImageViewResource(R.id.downLoadIcon,
				android.R.drawable.stat_sys_download);
		// Titles over eight characters are cut, e.g. "ABCDEFGHIJ" becomes "ABCDEFGH...".
		String abbreviateTitle = abbreviateTitle(8);
		remoteViews.setTextViewText(R.id.download_tips, "下载进度");
		remoteViews.setTextViewText(R.id.download_title, abbreviateTitle);
		// 点击的时候不跳转
		Intent temp = new Intent();
		contentIntent = PendingIntent.getActivity(context, 0, temp, 0);
		// 创建文件
		if (!downedFile.exists()) {
			try {
				downedFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				showResultNotification(false);
				return false;
			}
		}
		HttpURLConnection connection = null;
		boolean supportsBreakpoint = true;
		// 初始化httpconnection对象
		try {
			URL url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();
			configureConnection(connection);
			// 断点续传检测
			if (cacheEntry != null) {
				MdmLogger.debug("FileDownloader", "存在下载记录，尝试使用断点续传");
				connection.setRequestProperty("Range", "bytes="
						+ cacheEntry.downloadedLength + "-");
				try {
					// Reading a header sends the request, so the Range header must already be set;
					// after this the connection can no longer be reconfigured.
					String lastModifiedStr = connection
							.getHeaderField("Last-Modified");
					boolean supportResume = false;
					// Resume needs an unchanged Last-Modified, byte-range support and a file on
					// disk exactly as long as the recorded progress, so a trimmed or grown file
					// forces a restart.
					if (lastModifiedStr != null && cacheEntry != null
							&& lastModifiedStr.equals(cacheEntry.lastModified)) {
						// lastModified没有变化，现在检查accept-ranges
						String supportRangeStr = connection
								.getHeaderField("Accept-Ranges");
						if (supportRangeStr != null
								&& supportRangeStr.equals("bytes")
								&& cacheEntry.downloadedLength == downedFile.length()) {
							// 支持断点续传
							supportResume = true;
						}
					}
					if (supportResume) {
						MdmLogger.debug("FileDownloader","该文件支持断点续传，继续下载！");
						supportsBreakpoint = true;
					} else {
						MdmLogger.debug("FileDownloader","该文件不支持断点续传，重新下载！");
						// The range request was already sent and can't be reused, so the file is
						// emptied, a fresh connection without Range is opened and the stale record
						// is dropped.
						downedFile.delete();
						downedFile.createNewFile();
						connection.disconnect();
						connection = (HttpURLConnection) url.openConnection();
						configureConnection(connection);
						app.getDownloadCache().remove(downloadUrl);
						supportsBreakpoint = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					showResultNotification(false);
					return false;
				}
			} else {
				MdmLogger.debug("FileDownloader","第一次下载文件，开始下载");
				supportsBreakpoint = false;
			}
			if(connection == null) {
				showResultNotification(false);
				return false;
			}
			// Kept only when present, so a server that omits it leaves the field null in any saved
			// record.
			String lastModifiedStr = connection.getHeaderField("Last-Modified");
			if (lastModifiedStr != null) {
				lastModified = lastModifiedStr;
			}
			int responseCode = connection.getResponseCode();
			MdmLogger.info("FileDownloader", "1.4#responseCode:"
					+ responseCode);
			// Only 200 and 206 bodies are transferred; any other status is reported as a failure.
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				// Derived from the file name just before transfer, so the progress and result
				// notifications share one id.
				computeNotifyId(downedFile.getName());
				// A 200 answer to the range request is the whole file, written from the start.
				boolean transferSuccess = transferData(connection, downedFile,
						supportsBreakpoint && responseCode == HttpURLConnection.HTTP_PARTIAL);
				showResultNotification(transferSuccess);
				return transferSuccess;
			} else {
				showResultNotification(false);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showResultNotification(false);
			return false;
		} finally {
			// Runs after every return above, including early failures, so an opened connection is
			// released.
			if (connection != null)
				connection.disconnect();
		}
	}

	public final long getTotalLength() {
		return totalLength;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////////////////////私有辅助函数/////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	private String abbreviateTitle(int size) {
		String abr = null;
		// A null title counts as empty, and the result can be up to three characters longer than
		// size.
		if (title == null) {
			abr = "";
		} else {
			abr = title;
		}
		if (abr.length() > size) {
			abr = abr.substring(0, size) + "...";
		}
		return abr;
	}

	private static void configureConnection(HttpURLConnection connection)
			throws ProtocolException {
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Connection", "keep-alive");
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(AppConfig.connectTimeout);
		// Ninety seconds without data fails a read, which the transfer loop handles like any other
		// read error.
		connection.setReadTimeout(90000);
		connection.setRequestProperty("User-agent", "Mozilla/4.0");
		// Identity encoding keeps the body uncompressed, so Content-Length and Range offsets count
		// the same bytes that are written to the file.
		connection.setRequestProperty("Accept-Encoding", "identity");
	}

	/**
	 * 将文件内容下载到file里面
	 * 
	 * @throws IOException
	 */
	private boolean transferData(HttpURLConnection connection, File file,
			boolean supportBreakPoint) throws IOException {
		// A cancel before the body is read leaves the file and the record untouched.
		if (cancelled) {
			return false;
		}
		// Mode rw opens without truncating, so the bytes before the resume offset are kept.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		InputStream inputStream = null;
		try {
			inputStream = connection.getInputStream();
			// An unknown length (-1: chunked, or past the int range) is taken from the bytes read once
			// the stream ends.
			totalLength = connection.getContentLength();
			MdmLogger.info("FileDownloader", "responseLen#" + totalLength);
			// The provider row for this URL gets the reported length before the resume offset is
			// added, so on resume it holds only the remaining bytes.
			ContentValues cv = new ContentValues();
			cv.put("SIZE", totalLength);
			context.getContentResolver().update(MdmProviderUris.DATA_URI, cv,
					"URL=?", new String[] { downloadUrl });
			// e.g. 1000 bytes cached and a Content-Length of 4000 give a seek to 1000 and a total
			// of 5000.
			if (supportBreakPoint && cacheEntry != null) {
				MdmLogger.debug("FileDownloader","断点续传位置：" + cacheEntry.downloadedLength);
				raf.seek(cacheEntry.downloadedLength);
				downloadedLength = cacheEntry.downloadedLength;
				totalLength = totalLength + downloadedLength;
			} else {
				raf.seek(0);
			}
			// The read size also sets how finely the progress check below can land.
			int bufferSize = 512;
			byte[] buf = new byte[bufferSize];
			int bytesread = 0;
			if (progressExtras == null) {
				progressExtras = new Bundle();
			}
			// Last percentage shown; -1 makes a first value of 0% differ, so it is still posted.
			int rate_curLen = -1;
			while (true) {
				try {
					// Any read failure, including the read timeout, saves progress for a later
					// resume and reports failure.
					bytesread = inputStream.read(buf, 0, bufferSize);
				} catch (Exception e) {
					saveCacheEntry();
					inputStream.close();
					raf.close();
					return false;
				}
				if (bytesread == -1) {
					break;
				}
				// Checked after a read succeeds, so the chunk just read is neither written nor
				// counted in the saved length.
				if (cancelled) {
					MdmLogger.debug("FileDownloader","用户取消下载" + ":" + title);
					saveCacheEntry();
					inputStream.close();
					raf.close();
					return false;
				}
				raf.write(buf, 0, bytesread);
				downloadedLength += bytesread;
				long curLen = downloadedLength;
				ConnectivityManager conMan = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State wifiState = conMan.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				boolean rateable = false;
				if (wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {
					rateable = true;
				}
				// True when the count lies within 512 bytes past a multiple of 30720, e.g. 30720
				// through 31231, giving an update about every 30 KB.
				boolean needSendMsg = rateable ? (curLen % 30720) < bufferSize
						: (curLen % 30720) < bufferSize;
				if (needSendMsg) {
					if (progressHandler != null) {
						Message msg = progressHandler.obtainMessage();
						msg.what = 0;
						progressExtras.putLong("total", totalLength);
						progressExtras.putLong("curLen", downloadedLength);
						msg.setData(progressExtras);
						progressHandler.sendMessage(msg);
					}
					// e.g. 61440 of 204800 bytes gives 30; the notification is re-posted only when
					// this whole percentage changes.
					int curVal = (int) (downloadedLength * 100D / totalLength);
					if (rate_curLen != curVal) {
						rate_curLen = curVal;
						remoteViews.setTextViewText(R.id.progressPercent,
								String.valueOf(curVal) + "%");
						remoteViews.setProgressBar(R.id.downLoadProgress, 100,
								curVal, false);
						notification.contentView = remoteViews;
						notification.contentIntent = contentIntent;
						notificationManager.notify(notifyId, notification);
					}
				}
				synchronized (this) {
					// Reaching the expected total removes the progress notification before the
					// result notification reuses its id.
					if (downloadedLength == totalLength) {
						notificationManager.cancel(notifyId);
					}
				}
			}
			inputStream.close();
			raf.close();
			// e.g. a chunked body of 7000 bytes sets totalLength to 7000, so the download ends as
			// a success.
			if (connection.getContentLength() < 0) {
				totalLength = downloadedLength;
			}
			if (downloadedLength != totalLength) {
				MdmLogger.debug("FileDownloader","文件下载中断");
				// A short body from a restarted download that had an earlier record drops that
				// record, while other short bodies save their progress for a later resume.
				if (cacheEntry != null && supportBreakPoint == false) {
					MdmLogger.debug("FileDownloader","站点不支持断点续传，移除缓存项");
					app.getDownloadCache().remove(downloadUrl);
					return false;
				}
				saveCacheEntry();
				return false;
			} else {
				MdmLogger.debug("FileDownloader","文件下载成功，移除缓存项");
				// A complete file no longer needs its record.
				app.getDownloadCache().remove(downloadUrl);
				return true;
			}
		} finally {
			// 出错时也关闭文件和输入流
			if (inputStream != null) {
				inputStream.close();
			}
			raf.close();
		}
	}

	private void showResultNotification(boolean isDownSuccess) {
		// When the device isn't registered, all of this app's notifications are removed and no
		// result is shown.
		if (!notificationSettings.isDeviceRegistered()) {
			notificationManager.cancelAll();
			return;
		}
		// Ten characters here, against eight in the progress view.
		String abbreviateTitle = abbreviateTitle(10);
		String successTip = abbreviateTitle + "下载成功";
		String faildTip = abbreviateTitle + "下载失败";
		Intent temp = new Intent(context, DataManagerActivity.class);
		// Needed for starting an activity when the context may not be an Activity.
		temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isDownSuccess) {
			PendingIntent toData = PendingIntent.getActivity(context, 0, temp, 0);
			Notification n = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setTicker(title)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(successTip).setContentIntent(toData).build();
			// A success stays ongoing but clears on tap, while the failure notice below only
			// clears on tap.
			n.flags = Notification.FLAG_ONGOING_EVENT;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			NotifyUtil.applyNotificationSettings(context, n);
			notificationManager.notify(notifyId, n);
		} else {
			PendingIntent toData = PendingIntent.getActivity(context, 0, temp, 0);
			Notification n = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setTicker(title)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(faildTip).setContentIntent(toData).build();
			n.flags = Notification.FLAG_AUTO_CANCEL;
			NotifyUtil.applyNotificationSettings(context, n);
			notificationManager.notify(notifyId, n);
		}
	}

	private void computeNotifyId(String fileName) {
		try {
			// An empty name leaves the id unchanged.
			if (0 == fileName.length()) {
				return;
			}
			MdmLogger.debug("FileDownloader", "#fileName:" + fileName);
			// The id gains the sum of the code points of hash characters 8 through 23; a hash
			// shorter than 24 throws, is logged and leaves the id as it was.
			String encStr = PasswordHasher.hash(fileName);
			encStr = encStr.substring(8, 24);
			for (int i = 0; i < encStr.length(); i++) {
				notifyId += encStr.codePointAt(i);
			}
		} catch (Exception e) {
			MdmLogger.debug("FileDownloader", e.toString());
		}
		MdmLogger.debug("FileDownloader", "#notifyId:" + notifyId);
	}

	private void saveCacheEntry() {
		// Nothing is saved when no byte arrived, so an earlier record is neither replaced nor
		// refreshed.
		if (downloadedLength == 0)
			return;
		CacheEntry downloadCacheEntry = new CacheEntry();
		downloadCacheEntry.downloadedLength = downloadedLength;
		downloadCacheEntry.totalLength = totalLength;
		downloadCacheEntry.lastModified = lastModified;
		// Replaces any record for this URL; lastModified may be null if the server sent none.
		app.getDownloadCache().put(downloadUrl, downloadCacheEntry);
	}

}
