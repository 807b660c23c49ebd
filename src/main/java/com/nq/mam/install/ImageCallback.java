/*
 * Receives an asynchronously loaded drawable together with the tag passed to loadDrawableAsync.
 */
package com.nq.mam.install;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void onDrawableLoaded(Drawable imageDrawable, int tag);
}
