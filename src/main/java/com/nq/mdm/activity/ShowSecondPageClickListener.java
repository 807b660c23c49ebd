/*
 * On a click, switches the activity's pager to its second page, index 1.
 */
package com.nq.mdm.activity;

import android.view.View;

final class ShowSecondPageClickListener implements View.OnClickListener
{
    final NewMsgCenterFromNetActivity activity;

    ShowSecondPageClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.pager.setCurrentItem(1);
    }
}
