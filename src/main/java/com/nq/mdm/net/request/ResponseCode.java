package com.nq.mdm.net.request;

/**
 * The four ints of the 16-byte packet header: status, flags, retries and the command code.
 */
public final class ResponseCode {
	public int status;
	public int flags;
	public int retries;
	public int code;

	public ResponseCode() {
	}

	/**
	 * Header of an outgoing request: the command code, the other ints 0.
	 */
	public ResponseCode(int code) {
		this.code = code;
	}
}
