/*
 * Click handler that builds a new unregister confirmation dialog from a layout with a password
 * field and an error label. It wires the positive and negative buttons to the password listeners,
 * which get this listener as host so they can reach the activity and its settings.
 */
package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.PelnoZo.R;

final class UnregisterClickListener implements View.OnClickListener {

    final SystemManagerActivity activity;

    UnregisterClickListener(final SystemManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View target) {
        final View layout = View.inflate(activity, R.layout.unregister_confirm,
                null);
        layout.setMinimumHeight(300);
        final TextView errorTextView = (TextView) layout
                .findViewById(R.id.textView_error);
        // 默认认为密码错误的提示消息是隐藏的
        errorTextView.setVisibility(View.INVISIBLE);
        final EditText pwdEditText = (EditText) layout
                .findViewById(R.id.editText_pwd);
        new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(layout)
                .setPositiveButton("",
                        new PasswordConfirmListener(this, pwdEditText,
                                errorTextView))
                .setNegativeButton("", new PasswordCancelListener(this))
                .create().show();
    }
}
