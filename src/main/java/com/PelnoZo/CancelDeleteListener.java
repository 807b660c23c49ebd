/*
 * Handles the cancel button of the delete confirmation. onClick does nothing, so only the alert's
 * own button dismissal takes place.
 */
package com.PelnoZo;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

        final DeleteClickListener parent;

        CancelDeleteListener(final DeleteClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {

        }
    }
