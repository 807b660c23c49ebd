/*
 * Handles the modify dialog's cancel button by calling DialogUtil.setDialogShowing with true, the
 * same way CancelAddListener handles the add dialog.
 */
package com.PelnoZo;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class CancelModifyListener implements DialogInterface.OnClickListener {

        final ModifyClickListener parent;

        CancelModifyListener(final ModifyClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            DialogUtil.setDialogShowing(dialog, true);
        }
    }
