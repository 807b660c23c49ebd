/*
 * Validates the code typed in the add dialog and, if it is valid, starts AddRegTask with the main
 * code and the new code. The static checkCode is shared by the add and modify flows and returns
 * the first error message it finds, or null. On invalid input the message is shown in the dialog's
 * error label and nothing is sent.
 */
package com.PelnoZo;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.CardNumberValidator;
import com.nq.mdm.policy.DialogUtil;

import java.util.Iterator;

final class ConfirmAddListener implements DialogInterface.OnClickListener {

        final RegManage manage;

        private final EditText regEdittext;

        private final TextView textView_error;

        ConfirmAddListener(final RegManage manage,
                           final EditText regEdittext,
                           final TextView textView_error) {
            this.manage = manage;
            this.regEdittext = regEdittext;
            this.textView_error = textView_error;
        }

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            String newReg = regEdittext.getText().toString();
            // Adding has no previous code, so checkCode's unchanged-code test never fires on this
            // path.
            String oldReg = null;
            MdmLogger.debug("RegManage", "oldCode：" + oldReg + ",newCode"
                    + newReg);
            // 验证输入
            String errorMsg = checkCode(manage, oldReg, newReg);
            // Both branches call setDialogShowing with false first. On error, the label becomes
            // visible and its text is replaced by the newest message.
            if (!TextUtils.isEmpty(errorMsg)) {
                DialogUtil.setDialogShowing(dialog, false);
                textView_error.setVisibility(View.VISIBLE);
                textView_error.setText(errorMsg);
            } else {
                DialogUtil.setDialogShowing(dialog, false);
                // Index 0 is read without a size check because checkCode has already rejected an
                // empty regCodes list.
                new AddRegTask(manage, dialog).execute(new String[]{(String) manage.regCodes.get(0),
                        newReg});
            }
        }

        // 新增与修改共用的校验：返回错误信息，合法时为 null
        static String checkCode(RegManage manage, String oldReg, String newReg) {
            String errorMsg = null;
            // Checks run in a fixed order and stop at the first failure: length, unchanged code,
            // empty list, main code length, duplicate, format, then prefix.
            if (newReg == null || newReg.length() != 14) {
                errorMsg = "普查小区码长度不正确，必须为14位";
            } else if (oldReg != null && oldReg.equals(newReg)) {
                errorMsg = "号码未改变";
            } else if (manage.regCodes.size() == 0) {
                errorMsg = "普查小区数据丢失";
            } else {
                String mainCode = (String) manage.regCodes.get(0);
                // The main code must be 16 characters long, because its first nine are compared
                // with the new code further down.
                if (mainCode.length() != 16) {
                    errorMsg = "普查小区数据丢失";
                } else {
                    Iterator iterator = manage.regCodes.iterator();
                    while (iterator.hasNext()) {
                        String code = (String) iterator.next();
                        // An entry blocks the new code if it is equal, or if it is 16 characters
                        // long and its first 14 equal the new code. For example, an existing
                        // 1234567890123456 blocks 12345678901234.
                        if (code.equals(newReg) || (code.length() == 16 && code.substring(0, 14).equals(newReg))) {
                            errorMsg = "该普查小区已存在";
                            break;
                        }
                    }

                    if (errorMsg == null) {
                        // CardNumberValidator.isValid runs only when the duplicate scan found
                        // nothing.
                        if (!CardNumberValidator.isValid(newReg)) {
                            errorMsg = "普查小区码格式不正确";
                        } else if (!(newReg.substring(0, 9)).equals(mainCode.substring(0,9))) {
                            errorMsg = "前9位不允许修改";
                        }
                    }
                }
            }
            // null means valid. The caller tests the result with TextUtils.isEmpty.
            return errorMsg;
        }
    }
