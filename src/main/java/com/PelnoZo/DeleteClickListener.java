/*
 * Shows a confirmation alert for deleting the code at one list position. The code is read from
 * regCodes when the button is clicked and handed to ConfirmDeleteListener, which starts the
 * deletion. CancelDeleteListener handles the cancel button.
 */
package com.PelnoZo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

        final RegListAdapter adapter;

        private final int position;

        DeleteClickListener(final RegListAdapter adapter,
                            final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(final View v) {
            String reg = (String) adapter.manage.regCodes.get(position);
            Dialog dialog = new AlertDialog.Builder(adapter.manage)
                    .setTitle("删除普查小区").setMessage("确定要删除普查小区：" + reg + "？")
                    .setNegativeButton("取消", new CancelDeleteListener(this))
                    .setPositiveButton("确定", new ConfirmDeleteListener(this, reg))
                    .create();
            // Back presses and outside taps are ignored, so only the two buttons close the alert.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
