package com.nq.mdm.activity.push;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the counter as progress/max using progressFormat; the message content is ignored.
 */
final class ProgressUpdateHandler extends Handler
{
    final ProgressAlertDialog dialog;

    ProgressUpdateHandler(ProgressAlertDialog progressAlertDialog)
    {
        this.dialog = progressAlertDialog;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Needs progressBar and progressNumber, which are both set only for dialog type 1.
        int i = this.dialog.progressBar.getProgress();
        int j = this.dialog.progressBar.getMax();
        String str = this.dialog.progressFormat;
        this.dialog.progressNumber.setText(String.format(str, new Object[] {
                Integer.valueOf(i), Integer.valueOf(j) }));
    }

}
