/*
 * Holds the four header ints as public fields; the no-argument constructor leaves all four at 0,
 * ready to be filled.
 */
package com.nq.mdm.net.request;

/**
 * The four ints of the 16-byte packet header: status, flags, retries and the command code.
 */
public final class PacketHeader {
	public int status;
	public int flags;
	public int retries;
	public int code;

	public PacketHeader() {
	}

	/**
	 * Header of an outgoing request: the command code, the other ints 0.
	 */
	public PacketHeader(int code) {
		this.code = code;
	}
}
