package com.nq.mam.install;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ImageLoader {
	HashMap cache = new HashMap();

	/**
	 * May return null when the URL is malformed or cannot be read.
	 */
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
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(inputStream, "src");
			return drawable;
		} catch (OutOfMemoryError ex) {
			// 内存不足时回收约三分之一的缓存图片后重试
			Set set = cache.keySet();
			int size = set.size();
			List<String> list = new ArrayList<String>();
			Iterator iterator = set.iterator();
			for (int i = 0; iterator.hasNext(); i++) {
				list.add((String) (iterator.next()));
				if (i > size / 3) {
					break;
				}
			}
			Iterator iterator1 = list.iterator();
			while (iterator1.hasNext()) {
				SoftReference sRef = (SoftReference) cache
						.remove((String) iterator1.next());
				BitmapDrawable d = (BitmapDrawable) sRef.get();
				if (d != null) {
					if (d.getBitmap() != null) {
						d.getBitmap().recycle();
					}
				}
			}
			return loadDrawable(urlStr);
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
			final ImageCallback callback, int i) {
		if (cache.containsKey(url)) {
			SoftReference sRef = (SoftReference) cache.get(url);
			Drawable d = (Drawable) sRef.get();
			if (d != null) {
				return d;
			}
		}
		CallbackHandler handler = new CallbackHandler(this, callback, url, i);
		new ImageLoadThread(this, url, handler).start();
		return null;
	}
}
