package com.PelnoZo;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.policy.CardNumberValidator;
import com.nq.mdm.policy.DialogUtil;

import java.util.Iterator;

// 修改普查小区：与新增同样校验，只改本地保存的列表（服务器没有修改命令）
final class ConfirmModifyListener implements DialogInterface.OnClickListener {

        final ModifyClickListener parent;

        private final EditText regEdittext;

        private final String oldReg;

        private final TextView textView_error;

        ConfirmModifyListener(final ModifyClickListener parent1,
                              final EditText regEdittext1,
                              final String oldReg1,
                              final TextView textView_error1) {
            parent = parent1;
            regEdittext = regEdittext1;
            oldReg = oldReg1;
            textView_error = textView_error1;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            RegManage manage = parent.adapter.manage;
            String newReg = regEdittext.getText().toString();
            String errorMsg = null;
            if (newReg.length() != 14) {
                errorMsg = "普查小区码长度不正确，必须为14位";
            } else if (newReg.equals(oldReg)) {
                errorMsg = "号码未改变";
            } else if (manage.regCodes.size() == 0) {
                errorMsg = "普查小区数据丢失";
            } else {
                String mainCode = (String) manage.regCodes.get(0);
                Iterator iterator = manage.regCodes.iterator();
                while (iterator.hasNext()) {
                    String code = (String) iterator.next();
                    if (code.equals(newReg) || (code.length() == 16 && code.substring(0, 14).equals(newReg))) {
                        errorMsg = "该普查小区已存在";
                        break;
                    }
                }
                if (errorMsg == null) {
                    if (!CardNumberValidator.isValid(newReg)) {
                        errorMsg = "普查小区码格式不正确";
                    } else if (mainCode.length() < 9
                            || !newReg.substring(0, 9).equals(mainCode.substring(0, 9))) {
                        errorMsg = "前9位不允许修改";
                    }
                }
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                DialogUtil.setDialogShowing(dialog, false);
                textView_error.setVisibility(View.VISIBLE);
                textView_error.setText(errorMsg);
                return;
            }
            int index = manage.regCodes.indexOf(oldReg);
            if (index >= 0) {
                manage.regCodes.set(index, newReg);
            }
            FileUtil.updateRegionCodes(manage.getApplicationContext(), manage.regCodes);
            ((RegListAdapter) manage.listView.getAdapter()).notifyDataSetChanged();
            DialogUtil.setDialogShowing(dialog, true);
            dialog.dismiss();
        }
    }
