/*
 * A no-op dialog button listener; AppUtils attaches it so the button only dismisses the dialog.
 */
package com.nq.mdm.policy;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // do nothing and dismiss itself
    }

}
