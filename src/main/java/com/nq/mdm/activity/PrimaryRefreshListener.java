/*
 * On a refresh, starts a MessageLoadTask for the activity with the Integer arguments -1 and 1.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.OnRefreshListener;

final class PrimaryRefreshListener implements OnRefreshListener
{
    final NewMsgCenterFromNetActivity activity;

    PrimaryRefreshListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onRefresh() {
        new MessageLoadTask(this.activity).execute(new Integer[] { -1, 1 });
    }
}
