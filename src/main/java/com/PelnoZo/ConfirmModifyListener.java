/*
 * Handles the confirm button of the dialog that edits a region code. It validates the new text
 * with the same check used when adding, replaces the old code in the shared list, saves that list
 * and redraws the list view. When the check fails, the dialog stays open with the error shown.
 */
package com.PelnoZo;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.policy.DialogUtil;

// 修改普查小区：与新增同一校验，只改本地保存的列表（服务器没有修改命令）
final class ConfirmModifyListener implements DialogInterface.OnClickListener {

        final ModifyClickListener parent;

        private final EditText regEdittext;

        private final String oldReg;

        private final TextView textView_error;

        ConfirmModifyListener(final ModifyClickListener parent,
                              final EditText regEdittext,
                              final String oldReg,
                              final TextView textView_error) {
            this.parent = parent;
            this.regEdittext = regEdittext;
            this.oldReg = oldReg;
            this.textView_error = textView_error;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            RegManage manage = parent.adapter.manage;
            String newReg = regEdittext.getText().toString();
            // Any non-empty result from checkCode is treated as the error text to show.
            String errorMsg = ConfirmAddListener.checkCode(manage, oldReg, newReg);
            if (!TextUtils.isEmpty(errorMsg)) {
                // Passing false to setDialogShowing and returning without dismiss leaves the
                // dialog up for a corrected entry.
                DialogUtil.setDialogShowing(dialog, false);
                textView_error.setVisibility(View.VISIBLE);
                textView_error.setText(errorMsg);
                return;
            }
            // If oldReg is no longer in the list, indexOf gives -1 and nothing is replaced, but
            // the list is still saved and redrawn.
            int index = manage.regCodes.indexOf(oldReg);
            if (index >= 0) {
                manage.regCodes.set(index, newReg);
            }
            FileUtil.updateRegionCodes(manage.getApplicationContext(), manage.regCodes);
            ((RegListAdapter) manage.listView.getAdapter()).notifyDataSetChanged();
            // The flag is set back to true before dismiss so the dialog can close normally.
            DialogUtil.setDialogShowing(dialog, true);
            dialog.dismiss();
        }
    }
