/*
 * Handler for MDMService that prints a fixed status line to standard output for each of four
 * message codes in msg.what and ignores any other code.
 */
package com.nq.mdm.service;

import android.os.Handler;
import android.os.Message;

final class ConnectResultHandler extends Handler {
	final MDMService service;

	ConnectResultHandler(MDMService s) {
		this.service = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 522201:
				System.out.println("连接成功");
				break;
			case 522202:
				System.out.println("连接失败");
				break;
			case 522203:
				System.out.println("注册失败");
				break;
			case 522204:
				System.out.println("密码错误");
				break;
			default:
				break;
		}
	}
}
