/*
 * Listens for the two page-switch broadcasts and moves the store pager to the matching page. Any
 * other action leaves the pager untouched.
 */
package com.nq.mam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Page switches asked for by the store notifications (NotifyUtil.handleNotifyIntent): an update
 * notification shows page 2; a new-app notification shows page 1 when appType is "2", else page 0.
 */
final class MAMBroadcastReceiver extends BroadcastReceiver {
    final MAMMainActivity activity;

    MAMBroadcastReceiver(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // getAction may return null; putting the constant first in each equals means a null action
        // matches neither branch instead of throwing.
        String action = intent.getAction();
        if ("com.nq.mam.broadcast.appswitchtoupdate".equals(action)) {
            this.activity.viewPager.setCurrentItem(2);
        } else if ("com.nq.mam.broadcast.appswitchtoapp".equals(action)) {
            // A missing appType extra is null and takes the else branch.
            if ("2".equals(intent.getStringExtra("appType"))) {
                this.activity.viewPager.setCurrentItem(1);
            } else {
                this.activity.viewPager.setCurrentItem(0);
            }
        }
    }
}
