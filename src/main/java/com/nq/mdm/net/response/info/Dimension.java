package com.nq.mdm.net.response.info;

public final class Dimension {
	public int height;
	public int width;
	/**
	 * width and height both start at 0 until assigned.
	 */
	public Dimension() {
	}
}
