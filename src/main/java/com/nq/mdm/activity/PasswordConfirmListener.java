/*
 * Positive-button handler for the unregister password dialog. It hashes the typed text and
 * compares it with the stored hash, read through the host's activity settings. On a match it
 * starts an UnregisterTask and gives DialogUtil true; on a mismatch it shows an error line inside
 * the dialog and gives DialogUtil false.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mdm.policy.DialogUtil;
import com.nq.mdm.policy.PasswordHasher;

import java.security.NoSuchAlgorithmException;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {

    final UnregisterClickListener unregisterHost;

    private final EditText passwordField;

    private final TextView errorView;

    PasswordConfirmListener(
            final UnregisterClickListener unregisterHost,
            final EditText passwordField, final TextView errorView) {
        this.unregisterHost = unregisterHost;
        this.passwordField = passwordField;
        this.errorView = errorView;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String input = passwordField.getText().toString();
        String userPwdHex = "";
        try {
            // If the hash algorithm is unavailable, the stack trace is printed and userPwdHex
            // keeps its initial value.
            userPwdHex = PasswordHasher.hash("" + input + "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        final String savePassword = unregisterHost.activity.settings
                .getString("user_password_key");
        // An empty or missing stored password skips the comparison, so any input, including none,
        // starts unregistering.
        if (TextUtils.isEmpty(savePassword) || savePassword.equals(userPwdHex)) {
            // 密码为空或正确的，执行注销
            final UnregisterTask unregisterTask = new UnregisterTask(
                    unregisterHost.activity);
            unregisterTask.startUnregister();
            DialogUtil.setDialogShowing(dialog, true);
        } else {
            // 密码错误，显示错误消息
            errorView.setText("您输入的密码不正确");
            errorView.setVisibility(View.VISIBLE);
            // False is passed only on this failed-check path, so the dialog is reported
            // differently than after a successful start.
            DialogUtil.setDialogShowing(dialog, false);
        }
    }
}
