/*
 * Hands a drawable loaded on an ImageLoadThread back to the ImageCallback on the Looper of the
 * thread that created this handler, along with the caller's tag.
 */
package com.nq.mam.install;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
	
	final ImageLoader owner;

	private final ImageCallback callback;
	
	private final String url;
	private final int tag;
	CallbackHandler(ImageLoader owner,final ImageCallback callback, final String url,
			int tag){
		this.owner = owner;
		this.callback = callback;
		this.url = url;
		this.tag = tag;
	}

	@Override
	public final void handleMessage(Message msg) {
		callback.onDrawableLoaded((Drawable) (msg.obj), this.tag);
	}

}
