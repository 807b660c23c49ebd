/*
 * Watches logcat for the certificate installer's message and keeps the credential name it reports.
 * It keeps watching until destroyProcess ends logcat.
 */
package com.nq.mdm.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * linux命令获取安装的证书
 * 
 * 需要先清空logcat，再执行 logcat -s CertInstaller
 */
final class LogcatCertThread extends Thread {
	// 已安装证书
	private String addedCredential = null;

	public final String getAddedCredential() {
		return addedCredential;
	}

	/**
	 * Killing logcat closes its output, which makes readLine return null, so run ends.
	 */
	public final void destroyProcess() {
		// null when logcat could not be started
		if (process != null) {
			process.destroy();
		}
	}

	@Override
	public final void run() {
		Runtime runtime = Runtime.getRuntime();
		// The log is cleared first so that entries logged before this thread started cannot match.
		try {
			// 清空原来的log
			runtime.exec("logcat -c");
			// 获取证书
			process = runtime.exec("logcat -s CertInstaller");
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = bf.readLine()) != null) {
				if (line != null
						&& line.contains("credential is added:")) {
					// Keeps the text after the last colon, skipping the colon and the space after
					// it. For example, "...credential is added: mycert" gives mycert. A later
					// match overwrites an earlier one.
					int index = line.lastIndexOf(":");
					addedCredential = line.substring(index + 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LogcatCertThread(CertInstallActivity activity) {
		this.activity = activity;
	}

	private Process process;
	CertInstallActivity activity;
}
