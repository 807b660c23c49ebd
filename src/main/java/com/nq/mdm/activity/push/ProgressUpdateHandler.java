/*
 * Refreshes the counter of a type 1 ProgressAlertDialog: on each message it reads the bar's
 * current progress and max and writes them through the dialog's format, for example 3/10.
 */
package com.nq.mdm.activity.push;

import android.os.Handler;
import android.os.Message;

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
        int progress = this.dialog.progressBar.getProgress();
        int max = this.dialog.progressBar.getMax();
        this.dialog.progressNumber.setText(String.format(this.dialog.progressFormat, new Object[] {
                Integer.valueOf(progress), Integer.valueOf(max) }));
    }

}
