/*
 * Applies a load task's outcome to AppDetailActivity's views on this handler's looper thread: what
 * 1 carries an AppInfo to show, what 2 swaps the loading layout for the retry layout.
 */
package com.nq.mam.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nq.mdm.net.response.info.AppInfo;

final class AppDetailHandler extends Handler {
    final AppDetailActivity activity;

    AppDetailHandler(AppDetailActivity appDetailActivity) {
        this.activity = appDetailActivity;
    }

    @Override // android.os.Handler
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppInfo info = (AppInfo) msg.obj;
                this.activity.detailController.showDetail(info);
                // The frame's first child is removed, so the child that was second moves to index
                // 0 and is made visible.
                this.activity.contentFrame.removeView(this.activity.contentFrame.getChildAt(0));
                this.activity.contentFrame.getChildAt(0).setVisibility(View.VISIBLE);
                return;
            case 2:
                this.activity.retryLayout.setVisibility(View.VISIBLE);
                this.activity.loadingLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
