/*
 * On a click, starts a MessageLoadTask for the activity with the Integer arguments -1 and 1, the
 * same call PrimaryRefreshListener makes.
 */
package com.nq.mdm.activity;

import android.view.View;

final class RefreshListClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    RefreshListClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        new MessageLoadTask(this.activity).execute(new Integer[] { -1, 1 });
    }
}
