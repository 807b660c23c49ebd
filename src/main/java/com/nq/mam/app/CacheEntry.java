/*
 * A mutable record stored per URL in MAMApp's download cache; its public fields are read and
 * written directly.
 */
package com.nq.mam.app;

/**
 * Resume state of one download URL: bytes already fetched, the full length, and the server's
 * Last-Modified value that the partial file belongs to.
 */
public final class CacheEntry {
	public long downloadedLength;
	public long totalLength;
	public String lastModified;
}
