/*
 * On a refresh, starts a MessageRefreshTask for the activity with the Integer arguments -1 and 2.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.OnRefreshListener;

final class ReloadListener implements OnRefreshListener
{
    final NewMsgCenterFromNetActivity activity;

    ReloadListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onRefresh() {
        new MessageRefreshTask(this.activity).execute(new Integer[] { -1, 2 });
    }
}
