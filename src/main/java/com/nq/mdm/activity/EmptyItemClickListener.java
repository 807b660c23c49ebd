/*
 * Item-click listener for NewMsgCenterFromNetActivity whose onItemClick has an empty body, so item
 * taps have no effect.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener
{
    final NewMsgCenterFromNetActivity activity;

    EmptyItemClickListener(final NewMsgCenterFromNetActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView adapterView,
			final View view, final int position, final long id) {
    }
}
