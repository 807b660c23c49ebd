/*
 * On a click, starts a MessageRefreshTask for the activity with the Integer arguments -1 and 2.
 */
package com.nq.mdm.activity;

import android.view.View;

final class RefreshSecondClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    RefreshSecondClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        new MessageRefreshTask(this.activity).execute(new Integer[] { -1, 2 });
    }
}
