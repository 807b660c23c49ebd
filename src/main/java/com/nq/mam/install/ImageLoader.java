/*
 * Loads drawables from URLs, either synchronously through loadDrawable or on a new ImageLoadThread
 * through loadDrawableAsync. A shared cache of url to SoftReference<Drawable> is filled by the
 * worker threads and trimmed when decoding runs out of memory; async results reach the caller
 * through CallbackHandler and ImageCallback.
 */
package com.nq.mam.install;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {
	/**
	 * A ConcurrentHashMap because worker threads write while callers read; it rejects null keys,
	 * so a null url fails in containsKey.
	 */
	Map cache = new ConcurrentHashMap();

	public final Drawable loadDrawable(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			inputStream = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			// 流保持为null
		} catch (IOException e) {
			// 流保持为null
		}
		try {
			return Drawable.createFromStream(inputStream, "src");
		} catch (OutOfMemoryError ex) {
			// 内存不足时从缓存移除约三分之一的图片后重试（不回收位图：视图可能仍在显示）；缓存已空则放弃
			Set set = cache.keySet();
			int size = set.size();
			List<String> list = new ArrayList<String>();
			Iterator iterator = set.iterator();
			// Keys are collected until the index passes size / 3, giving size / 3 + 2 keys when
			// that many exist: 9 keys give indices 0 to 4, so 5 removals; 1 key gives 1 removal.
			for (int i = 0; iterator.hasNext(); i++) {
				list.add((String) (iterator.next()));
				if (i > size / 3) {
					break;
				}
			}
			if (list.isEmpty()) {
				return null;
			}
			Iterator iterator1 = list.iterator();
			while (iterator1.hasNext()) {
				cache.remove(iterator1.next());
			}
			// Each further OutOfMemoryError repeats the eviction until the cache is empty, and
			// then null is returned.
			return loadDrawable(urlStr);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
			}
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param url
	 * @param callback
	 * @return
	 */
	public final Drawable loadDrawableAsync(final String url,
			final ImageCallback callback, int tag) {
		// A live cached drawable is returned at once and no callback follows; otherwise null is
		// returned, the drawable arrives later through callback, and every miss starts a new
		// thread.
		if (cache.containsKey(url)) {
			SoftReference sRef = (SoftReference) cache.get(url);
			Drawable d = sRef == null ? null : (Drawable) sRef.get();
			if (d != null) {
				return d;
			}
		}
		CallbackHandler handler = new CallbackHandler(this, callback, url, tag);
		new ImageLoadThread(this, url, handler).start();
		return null;
	}
}
