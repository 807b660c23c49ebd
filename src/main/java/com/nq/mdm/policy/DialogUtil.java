package com.nq.mdm.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.PelnoZo.R;

import java.lang.reflect.Field;

public final class DialogUtil {

  public static final void showAlert(Context context, String title, String message, ConfirmCallback... callbacks) {
    AlertDialog dialog =
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.btn_ok), new OkClickListener(callbacks))
            .show();
    dialog.setCanceledOnTouchOutside(false);
 }

  // Sets the dialog's private mShowing flag by reflection.
  public static void setDialogShowing(DialogInterface dialog, boolean show) {
    try {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
      field.setAccessible(true);
      field.set(dialog, show);
    } catch (Exception e) {
    }
  }

  public static final void showConfirm(Context context, String title, String message, ConfirmCallback... callbacks) {
    AlertDialog dialog =
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.btn_ok), new OkClickListener(callbacks))
            .setNegativeButton(context.getString(R.string.btn_cancel), null)
            .show();
    dialog.setCanceledOnTouchOutside(false);
  }

}
