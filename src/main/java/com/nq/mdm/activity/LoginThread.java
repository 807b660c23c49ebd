/*
 * Thread whose run calls FileUtil.updatePassword with the main activity and a null second
 * argument.
 */
package com.nq.mdm.activity;

import com.nq.mam.install.FileUtil;

final class LoginThread extends Thread
{
    final NewMainActivity activity;

    LoginThread(final NewMainActivity activity) {
        this.activity = activity;
    }
    
    public final void run() {
        FileUtil.updatePassword(this.activity, null);
    }
}
