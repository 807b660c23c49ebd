/*
 * Opens an edit dialog for the code at one list position. It reuses the reg_modify layout from the
 * add flow but pre-fills the field with the full current code. The old code, the edit field and
 * the error label go to ConfirmModifyListener on confirm, and CancelModifyListener handles cancel.
 */
package com.PelnoZo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class ModifyClickListener implements View.OnClickListener {

        final RegListAdapter adapter;

        private final int position;

        ModifyClickListener(final RegListAdapter adapter,
                            final int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(final View v) {
            View dialogContentView = View.inflate(adapter.manage.getApplicationContext(),
                    R.layout.reg_modify, null);
            dialogContentView.setMinimumHeight(160);
            final EditText regEdittext = (EditText) dialogContentView
                    .findViewById(R.id.editText_reg);
            final TextView textView_error = (TextView) dialogContentView
                    .findViewById(R.id.textView_error);
            textView_error.setVisibility(View.INVISIBLE);
            // Read from the shared list at click time, so the position must still be in range when
            // the button is pressed.
            String oldReg = (String) adapter.manage.regCodes.get(position);
            regEdittext.setText(oldReg);
            // Places the cursor after the last character. This is skipped when the code is null.
            if (oldReg != null) {
                regEdittext.setSelection(oldReg.length());
            }
            Dialog dialog = new AlertDialog.Builder(adapter.manage)
                    .setTitle("修改普查小区").setView(dialogContentView)
                    .setNegativeButton("取消", new CancelModifyListener(this))
                    .setPositiveButton("确定", new ConfirmModifyListener(this, regEdittext, oldReg, textView_error))
                    .create();
            // Back presses and outside taps are ignored, so only the two buttons close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }
