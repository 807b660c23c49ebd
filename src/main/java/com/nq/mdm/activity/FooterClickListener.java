/*
 * Footer "load more" handler: it starts a new MsgLoadTask with two arguments, the activity's
 * current loadedPage value and 1, the type the custom list uses for loadMessages.
 */
package com.nq.mdm.activity;

import android.view.View;

/**
 * Loads the custom messages after the smallest id shown (loadedPage).
 */
final class FooterClickListener implements View.OnClickListener
{
    final MsgCenterOldActivity activity;

    FooterClickListener(final MsgCenterOldActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        new MsgLoadTask(this.activity).execute(new Integer[] { Integer.valueOf(this.activity.loadedPage), Integer.valueOf(1) });
    }
}
