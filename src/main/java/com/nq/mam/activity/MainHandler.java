/*
 * Lets other code switch the store page by sending a message whose what code is the page index.
 */
package com.nq.mam.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the store screen: a message shows the pager page given by its what code (0 private,
 * 1 public, 2 update, 3 my apps).
 */
final class MainHandler extends Handler {
    final MAMMainActivity activity;

    MainHandler(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        // Codes outside the adapter's current page count are dropped. For example, what 3 does
        // nothing while the pager holds no pages.
        if (msg.what >= 0 && msg.what < this.activity.viewPager.getAdapter().getCount()) {
            this.activity.viewPager.setCurrentItem(msg.what);
        }
    }
}
