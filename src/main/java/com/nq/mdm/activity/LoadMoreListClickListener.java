/*
 * On a click, starts a new MessageLoadTask for the activity with two Integer arguments: the
 * activity's customLoadedPage and the value 1.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LoadMoreListClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    LoadMoreListClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        new MessageLoadTask(this.activity).execute(new Integer[] { this.activity.customLoadedPage, 1 });
    }
}
