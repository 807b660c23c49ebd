package com.PelnoZo;

import android.content.DialogInterface;

import com.nq.mdm.policy.DialogUtil;

final class CancelModifyListener implements DialogInterface.OnClickListener {

        final ModifyClickListener parent;

        CancelModifyListener(final ModifyClickListener parent1) {
            parent = parent1;
        }

        @Override
        public final void onClick(final DialogInterface dialog_temp, final int which1) {
            DialogUtil.setDialogShowing(dialog_temp, true);
        }
    }
