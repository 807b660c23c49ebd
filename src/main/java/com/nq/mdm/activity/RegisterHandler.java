/*
 * Handles the outcome of a registration attempt, branching on msg.what and the activity's
 * executeFlag. A what of 0 with executeFlag 3101 saves the user name, display name, region code
 * and password hash, starts the MDM service, opens NewMainActivity and finishes the screen. Any
 * other what first saves the account info and dismisses the progress dialog when executeFlag is
 * 3101, then maps the code to an error. Codes 2000 to 2008 map to service-error dialogs, small
 * listed codes to specific registration messages, unlisted codes of 400 or more to a service error
 * showing the code, and the rest to a generic error.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.PelnoZo.R;
import com.nq.mam.install.FileUtil;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.SharedPreferenceUtil;


final class RegisterHandler extends Handler {
   final RegisterActivity activity;

   RegisterHandler(RegisterActivity activity) {
      this.activity = activity;
   }

   /**
    * 注册返回值
    */
   public final void handleMessage(Message msg) {

      MdmLogger.debug("RegisterActivity", "消息返回值:" + msg.what + " ，执行动作:" + activity.executeFlag);
      // A what of 0 is success; with an executeFlag other than 3101 it returns without doing
      // anything.
      if ((msg.what == 0)) {
         if (activity.executeFlag == 3101) {
            if (activity.progressDialog != null) {
               activity.progressDialog.dismiss();
            }
            // what the home screens, the push address and the password change read later
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            // The preference store is initialised with the context before any value is written.
            sp.init(activity.context);
            String userName = activity.userNameEdit.getText().toString();
            sp.setString("user_name_key", userName);
            sp.setString("userDisplayName", userName);
            sp.setString("userRegionCode", activity.userLocEdit.getText().toString());
            // the hash that the unregister and password-change dialogs check
            FileUtil.updatePassword(activity.context, activity.userPasswordEdit.getText().toString());
            // Settings and the password are stored before the service starts and the main screen
            // opens, and finish() removes the registration screen from the back stack.
            RegisterActivity.startMdmService(activity);
            Intent launchMainActivity = new Intent(activity, NewMainActivity.class);
            activity.startActivity(launchMainActivity);
            activity.finish();
         }

         return;
      }
      // Failure path: with executeFlag 3101 the account info is still saved and the progress
      // dialog closed, whatever the error code.
      if (activity.executeFlag == 3101) {
         activity.saveAccountInfo();
         if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
         }
      }
      switch (msg.what) {
         // 123 shows the cancelled toast instead of an error dialog.
         case 123:
            if ((activity.executeFlag == 3101) && (activity.progressDialog != null)) {
               activity.progressDialog.dismiss();
            }

            AppUtils.showCancelledToast(activity.context);
            break;
         // 2000 and 2001 use fixed string resources, while 2002 to 2008 build text at run time.
         case 2000:
            AppUtils.showAlertDialogById(activity, R.string.dig_register_error_title,
                     R.string.net_tip_service_error, R.string.btn_ok);
            break;
         case 2001:
            AppUtils.showAlertDialogById(activity, R.string.dig_register_error_title,
                     R.string.net_tip_error, R.string.btn_ok);
            break;
         case 2002:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append(".").toString(), R.string.btn_ok);
            break;
         // Codes 2002 to 2008 all show the service-error text and differ only in the appended
         // suffix; for example, 2003 appends five exclamation marks and 2007 appends a full-width
         // full stop.
         case 2003:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("!!!!!").toString(), R.string.btn_ok);
            break;
         case 2004:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("!!!").toString(), R.string.btn_ok);
            break;
         case 2005:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("!!!!").toString(), R.string.btn_ok);
            break;
         case 2006:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("!").toString(), R.string.btn_ok);
            break;
         case 2007:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("。").toString(), R.string.btn_ok);
            break;
         case 2008:
            AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                     new StringBuilder(activity.context.getString(R.string.net_tip_service_error))
                              .append("!!").toString(), R.string.btn_ok);
            break;
         // Small codes go through showRegisterError with a matching message, and code 3 also moves
         // focus back to the user name field.
         case 3:
            activity.showRegisterError(R.string.register_tip_password_error);
            activity.userNameEdit.requestFocus();
            break;
         case 4:
            activity.showRegisterError(R.string.register_tip_device_regcode_error);
            break;
         case 5:
            activity.showRegisterError(R.string.register_tip_uid_get_beyond);
            break;
         case 9:
            activity.showRegisterError(R.string.dig_register_sys_error);
            break;
         case 10:
            activity.showRegisterError(R.string.register_tip_device_root_not_allowed);
            break;
         case 11:
            activity.showRegisterError(R.string.register_tip_device_no_match_error);
            break;
         case 16:
            activity.showRegisterError(R.string.dig_imei_error);
            break;
         default:
            // An unlisted code of 400 or more shows the service error with the code in brackets,
            // for example 503 gives "...(503)". Unlisted lower codes, such as 12 or 200, get the
            // generic registration error.
            if (msg.what >= 400) {
               AppUtils.showAlertDialogWithText(activity, R.string.dig_register_error_title,
                        new StringBuilder(activity.context
                                 .getString(R.string.net_tip_service_error)).append("(")
                                 .append(msg.what).append(")").toString(), R.string.btn_ok);
            } else {
               activity.showRegisterError(R.string.register_tip_error);
            }
            break;
      }
   }
}
