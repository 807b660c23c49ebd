/*
 * Offers system management actions: unregister, change password, and a registration-management
 * button that starts disabled. The password flow runs in three steps. First,
 * showChangePasswordDialog inflates the form and stores its fields on the activity. Next, the
 * confirm listener calls submitPasswordChange, which validates the input, checks the network and
 * compares the old password with the stored hash. Finally, it starts a PasswordChangeTask that
 * reports back through this activity's handler. putHashedPassword is the shared step that puts a
 * hashed password into the request values.
 */
package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.task.password.PasswordChangeTask;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.PasswordHasher;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.security.NoSuchAlgorithmException;

public class SystemManagerActivity extends ExitableActivity{
   
    private Button unregisterButton;
    private Button changePwdButton;
    private Button regManageButton;
    EditText oldPasswordEdit, newPasswordEdit, repeatPasswordEdit;
    
    private TextView titleView;
    Context context;    
    SharedPreferenceUtil settings =  SharedPreferenceUtil.getInstance();
    
    AlertDialog passwordDialog;
    /**
     * The inflated dialog layout is held in a static field, shared by every instance, and replaced
     * on each showChangePasswordDialog call.
     */
    static View dialogView = null;
    
    Handler handler = new PasswordChangeHandler(this);
    
    /**
     * Hashes the password and stores it under the given column. If hashing throws
     * NoSuchAlgorithmException, the hash stays empty and the column is left out of the values
     * entirely.
     */
    static void putHashedPassword(String originalPassword, String column, ContentValues values){
        String finalPassword = "";        
        try {
			finalPassword = PasswordHasher.hash(originalPassword + "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        if(!TextUtils.isEmpty(finalPassword)) {
            values.put(column,finalPassword);
        }
    }

    static void showChangePasswordDialog(SystemManagerActivity activity) {
        // The edit fields are re-read from each new inflation, so submitPasswordChange always
        // reads the dialog that is currently shown.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.mdm_change_password, null);
        activity.oldPasswordEdit = (EditText) dialogView.findViewById(R.id.user_old_password);
        activity.newPasswordEdit = (EditText) dialogView.findViewById(R.id.user_new_password);
        activity.repeatPasswordEdit = (EditText) dialogView.findViewById(R.id.user_repeat_password);
        // The dialog cannot be cancelled with back or by an outside touch, so it closes only
        // through its two buttons.
        activity.passwordDialog = new AlertDialog.Builder(activity).setCancelable(false).setView(dialogView)
                .setTitle(R.string.change_password_title)
                .setPositiveButton(R.string.btn_ok, new PasswordChangeConfirmListener(activity))
                .setNegativeButton(R.string.btn_cancel, new DialogDismissListener(activity)).create();
        activity.passwordDialog.setCanceledOnTouchOutside(false);
        activity.passwordDialog.show();
    }

    static void submitPasswordChange(SystemManagerActivity activity) {
        String oldPassword = activity.oldPasswordEdit.getText().toString();
        String newPassword = activity.newPasswordEdit.getText().toString();
        String repeatPassword = activity.repeatPasswordEdit.getText().toString();
        EditText oldEdit = activity.oldPasswordEdit;
        EditText newEdit = activity.newPasswordEdit;
        EditText repeatEdit = activity.repeatPasswordEdit;
        int errorResId;
        // Checks stop at the first problem. Focus moves to an empty field, but a mismatch between
        // the new and repeated password moves no focus.
        if (TextUtils.isEmpty(oldPassword)) {
            oldEdit.requestFocus();
            errorResId = R.string.Old_password_hint;
        } else if (TextUtils.isEmpty(newPassword)) {
            newEdit.requestFocus();
            errorResId = R.string.new_password_hint;
        } else if (TextUtils.isEmpty(repeatPassword)) {
            repeatEdit.requestFocus();
            errorResId = R.string.repeat_password_hint;
        } else if (!newPassword.equals(repeatPassword)) {
            errorResId = R.string.notmatch_password_hint;
        } else {
            errorResId = -1;
        }
        // Only when all inputs pass does the code check the network. After that, it compares the
        // old password.
        if (errorResId >= 0) {
            AppUtils.showAlertDialog(activity, R.string.change_password_title, errorResId);
        } else if (!NetworkUtils.isNetworkAvailable(activity.context)) {
            AppUtils.showAlertDialogById(activity, R.string.dig_net_title, R.string.net_tip_error, R.string.btn_ok);
        } else {
            String hashedOldPassword = "";
            try {
                hashedOldPassword = PasswordHasher.hash(oldPassword + "");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // compare with the locally stored password hash, if any
            String storedPassword = activity.settings.getString("user_password_key");
            // An empty stored hash skips the comparison, so the change request is sent with
            // whatever old password was typed. On a mismatch, focus returns to the old-password
            // field and nothing is sent.
            if (!TextUtils.isEmpty(storedPassword) && !storedPassword.equals(hashedOldPassword)) {
                AppUtils.showAlertDialogById(activity, R.string.change_password_title, R.string.orig_password_error,
                        R.string.btn_ok);
                activity.oldPasswordEdit.requestFocus();
                activity.oldPasswordEdit.requestFocusFromTouch();
            } else {
                ContentValues values = new ContentValues();
                // The request carries the stored user name plus the hashed old and new passwords,
                // and the task posts its outcome to the activity's handler.
                values.put("UserName", activity.settings.getString("user_name_key"));
                putHashedPassword(oldPassword, "UserPassword", values);
                putHashedPassword(newPassword, "NewUserPassword", values);
                PasswordChangeTask task = new PasswordChangeTask(activity.handler, activity, values);
                // The task also receives the new password unhashed, alongside the hashed copy in
                // the values.
                task.setNewPassword(newPassword);
                task.start();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mdm_system_manager);
        
        context = getApplicationContext();
        settings.init(context);
        
        titleView = (TextView) this.findViewById(R.id.custom_title_txt);
        titleView.setText(this.getString(R.string.system_manager_title));
        
        unregisterButton= (Button)this.findViewById(R.id.btn_unregister);
        unregisterButton.setOnClickListener(new UnregisterClickListener(this));
        
        changePwdButton= (Button)this.findViewById(R.id.btn_change_pwd);
        changePwdButton.setOnClickListener(new SystemManagerActionListener(this));
        
        regManageButton = (Button)this.findViewById(R.id.btn_reg_manage);
        // The button is disabled here, so its launcher listener cannot fire until other code
        // enables the button.
        regManageButton.setEnabled(false);
        
        regManageButton.setOnClickListener(new RegManageLauncher(this));
    }   
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	AnalyticsHelper.endPage(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	AnalyticsHelper.startPage(this);
    }
    
}
