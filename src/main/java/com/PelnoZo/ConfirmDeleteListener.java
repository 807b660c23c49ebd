/*
 * Starts DeleteRegTask when deletion is confirmed. It passes the main code at index 0 and the code
 * captured when the alert was built, reaching regCodes through the parent listener's adapter.
 */
package com.PelnoZo;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        final DeleteClickListener parent;

        private final String reg;

        ConfirmDeleteListener(final DeleteClickListener parent,
                              final String reg) {
            this.parent = parent;
            this.reg = reg;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            new DeleteRegTask(parent.adapter.manage, dialog).execute(new String[]{(String) parent.adapter.manage.regCodes.get(0),
                    reg});
        }
    }
