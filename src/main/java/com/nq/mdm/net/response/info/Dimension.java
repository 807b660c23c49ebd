package com.nq.mdm.net.response.info;

public final class Dimension {
	public int height;
	public int width;
	// DeviceInfo block of the 3002 reply: traffic totals in KB
	public int wifiKb;
	public int celularKb;
	/**
	 * width and height both start at 0 until assigned.
	 */
	public Dimension() {
	}
}
