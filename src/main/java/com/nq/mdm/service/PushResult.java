/*
 * Plain holder for one queued push result: command, result code and flow number.
 */
package com.nq.mdm.service;

public final class PushResult {
	public int cmd;
	public int result;
	public String flowNum;
}
