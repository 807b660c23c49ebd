/*
 * On a click, switches the activity's pager to its first page, index 0.
 */
package com.nq.mdm.activity;

import android.view.View;

final class ShowFirstPageClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    ShowFirstPageClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.pager.setCurrentItem(0);
    }
}
