/*
 * Background worker that fetches one image through ImageLoader.loadDrawable, stores it in the
 * loader's cache as a SoftReference and posts it to the handler as message what 0.
 */
package com.nq.mam.install;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread {
	
	final ImageLoader owner;

	private final String url;

	private final Handler handler;

	ImageLoadThread(ImageLoader loader,final String imgUrl, final Handler handler) {
		this.owner = loader;
		this.url = imgUrl;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable d = owner.loadDrawable(this.url);
		// When loading yields null nothing is cached or sent, so the callback never fires for that
		// url.
		if (d != null) {
			owner.cache.put(this.url, new SoftReference<Drawable>(d));
			Message message = handler.obtainMessage(0, d);
			handler.sendMessage(message);
		}
	}
}
