/*
 * Runnable that RegManage posts after onCreate to open the add dialog automatically. It builds the
 * same dialog as AddRegClickListener, with the same prefill, buttons and listeners, so a change to
 * one usually belongs in both.
 */
package com.PelnoZo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class ShowAddDialogTask implements Runnable {

        final RegManage manage;

        ShowAddDialogTask(final RegManage manage) {
            this.manage = manage;
        }

        @Override
        public final void run() {
            View dialogContentView = View.inflate(manage.getApplicationContext(),
                    R.layout.reg_modify, null);
            dialogContentView.setMinimumHeight(160);
            final TextView textView_error = (TextView) dialogContentView
                    .findViewById(R.id.textView_error);
            textView_error.setVisibility(View.INVISIBLE);
            final EditText regEdittext = (EditText) dialogContentView
                    .findViewById(R.id.editText_reg);

            // The prefill needs a 16-character main code at index 0; otherwise the field starts
            // empty. For example, 1234567890123456 gives 123456789 with the cursor after it.
            if (manage.regCodes.size() > 0) {
                String base = (String) manage.regCodes.get(0);
                if (base != null && base.length()== 16) {
                    regEdittext.setText(base.substring(0, 9));
                    regEdittext.setSelection(9);
                }
            }

            Dialog dialog = new AlertDialog.Builder(manage)
                    .setTitle("新增普查小区").setView(dialogContentView)
                    .setNegativeButton("取消", new CancelAddListener(manage))
                    .setPositiveButton("确定", new ConfirmAddListener(manage, regEdittext, textView_error))
                    .create();
            // Only the two buttons can close this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
