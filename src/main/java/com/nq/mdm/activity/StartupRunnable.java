package com.nq.mdm.activity;

import com.PelnoZo.R;

final class StartupRunnable implements Runnable
{
    final NewMainActivity activity;

    StartupRunnable(final NewMainActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The only effect here is asking the launcher for the shortcut.
     */
    public final void run() {
        this.activity.getString(R.string.app_name);
        NewMainActivity.createShortcut(this.activity);
    }
}
