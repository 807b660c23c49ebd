/*
 * On a click, starts a new MessageRefreshTask for the activity with two Integer arguments: the
 * activity's sysLoadedPage and the value 2.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LoadMoreSecondClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    LoadMoreSecondClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        new MessageRefreshTask(this.activity).execute(new Integer[] { this.activity.sysLoadedPage, 2 });
    }
}
