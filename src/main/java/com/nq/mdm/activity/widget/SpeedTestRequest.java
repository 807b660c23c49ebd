/*
 * Each instance performs one GET. When the server answers with a 2xx status and the body is read
 * to the end, it adds one to a counter shared by all instances. reset sets that counter to zero
 * before a batch, and getCompletedCount reads it.
 */
package com.nq.mdm.activity.widget;

import com.nq.mdm.operator.MdmLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One GET of the speed-test request URL. The requests that answered since the last reset() are
 * counted; SpeedTestActivity reads the count after 30 s.
 */
public final class SpeedTestRequest implements Runnable {

	/**
	 * Static and atomic, so requests running on many threads count without losing increments.
	 */
	private static final AtomicInteger completed = new AtomicInteger();

	private final String url;

	public SpeedTestRequest(String url) {
		this.url = url;
	}

	public static void reset() {
		completed.set(0);
	}

	public static int getCompletedCount() {
		return completed.get();
	}

	public final void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			// Any other status, or an exception while reading, leaves the count unchanged; the
			// body is drained and discarded.
			if (status >= 200 && status < 300) {
				InputStream in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				while (in.read(buffer) != -1) {
				}
				in.close();
				completed.incrementAndGet();
			}
		} catch (Exception e) {
			MdmLogger.error("SpeedTestRequest", "request failed: " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
