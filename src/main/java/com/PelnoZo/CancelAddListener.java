/*
 * Handles the add dialog's cancel button by calling DialogUtil.setDialogShowing with true, the
 * same call AddRegTask makes before dismissing that dialog.
 */
package com.PelnoZo;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class CancelAddListener implements DialogInterface.OnClickListener {

        final RegManage manage;

        CancelAddListener(final RegManage manage) {
            this.manage = manage;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            DialogUtil.setDialogShowing(dialog, true);
        }
    }
