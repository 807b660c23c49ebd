package com.PelnoZo;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        final DeleteClickListener parent;

        private final String reg;

        ConfirmDeleteListener(final DeleteClickListener parent1,
                              final String reg1) {
            parent = parent1;
            reg = reg1;
        }

        @Override
        public final void onClick(final DialogInterface dialog_temp, final int which1) {
            new DeleteRegTask(parent.adapter.manage, dialog_temp).execute(new String[]{(String) parent.adapter.manage.regCodes.get(0),
                    reg});
        }
    }
