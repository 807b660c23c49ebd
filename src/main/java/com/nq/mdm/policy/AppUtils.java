/*
 * Shared helpers for UI and package info. The version lookups read the PackageInfo of the calling
 * context's own package and return null instead of throwing when the package is not found. The
 * three dialog methods chain from resource ids down to showAlertDialogWithText, and each returns
 * early on a null context or a finishing Activity. A single static Toast is kept across calls so
 * that repeated cancellation notices replace one another. The static initializer fills a Base64
 * alphabet and its reverse lookup table once, at class load.
 */
package com.nq.mdm.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.PelnoZo.R;

public final class AppUtils {
    private static char[] base64Alphabet;
    /**
     * Reverse lookup from a character code (0-255) to its 6-bit Base64 value. Every slot not set
     * in the static block stays -1, and that includes '='. For example, 'c' (99) maps to 99 + 26 -
     * 97 = 28.
     */
    private static byte[] base64Index;
    /**
     * Created on the first showCancelledToast call with that call's context, then reused by every
     * later call.
     */
    private static Toast toast;

    static {
        AppUtils.toast = null;
        AppUtils.base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
            .toCharArray();
        AppUtils.base64Index = new byte[256];
        int i = 0;
        while (i < AppUtils.base64Index.length) {
            AppUtils.base64Index[i] = -1;
            ++i;
        }

        i = (byte)65;
        while (i <= 90) {
            AppUtils.base64Index[i] = (byte)(i - 65);
            ++i;
        }

        i = (byte)97;
        while (i <= 122) {
            AppUtils.base64Index[i] = (byte)(i + 26 - 97);
            ++i;
        }

        i = (byte)48;
        while (i <= 57) {
            AppUtils.base64Index[i] = (byte)(i + 52 - 48);
            ++i;
        }

        AppUtils.base64Index[43] = 62;
        AppUtils.base64Index[47] = 63;
    }

    public static String getVersionName(Context ctx) {
        String versionName = null;
        ComponentName componentName = new ComponentName(ctx, ctx.getClass());
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;

    }

    public static String getVersionCode(Context ctx, Class cls) {
        String versionCode = null;
        // The package name comes from the context, so passing a different class does not change
        // which package is looked up.
        ComponentName cn = new ComponentName(ctx, cls);

        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
            versionCode = Integer.toString(pi.versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }


    public static void showAlertDialog(Context context, int title, int message) {
        AppUtils.showAlertDialogById(context, title, message, R.string.bnt_i_know);
    }    

    public static void showAlertDialogById(Context context, int title, int message , int cancelBtnId) {
        // The context must be an Activity, because it is cast to check isFinishing; no dialog is
        // shown for an Activity that is closing.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }
        AppUtils.showAlertDialogWithText(context, title, context.getString(message) , cancelBtnId);
    }
    public static void showAlertDialogWithText(Context context, int title, String message,int cancelBtnId) {
        if ((context == null) || (((Activity)context).isFinishing()))
            return;
        AlertDialog alertDlg =  new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancelBtnId, new EmptyClickListener()).create();			
        // Only the button closes the dialog; touches outside it are ignored.
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.show();
    }

    public static void showCancelledToast(Context context) {
        if (context == null)
            return;
        if (toast != null) {
            // Cancelling the visible notice before showing it again makes repeated calls replace
            // it instead of queueing.
            toast.cancel();
            toast.setText(R.string.operation_cancelled);
            toast.show();
        } else {
            toast = Toast.makeText(context, R.string.operation_cancelled, Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
