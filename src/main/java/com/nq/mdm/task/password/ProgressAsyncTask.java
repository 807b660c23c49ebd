/*
 * Base AsyncTask that shows a progress dialog while the work runs, one the user can neither cancel
 * nor close by touching outside it. doInBackground copies its arguments into a String array and
 * calls runInBackground. onPostExecute casts the result to Integer and calls onTaskResult.
 * Subclasses override these two hooks and call super: the base runInBackground sets up
 * CrashReporter, and the base onTaskResult dismisses the dialog.
 */
package com.nq.mdm.task.password;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.nq.mdm.activity.push.CrashReporter;
import com.nq.mdm.activity.push.ProgressAlertDialog;

import java.util.Arrays;

public class ProgressAsyncTask extends AsyncTask
{
    protected Context context;
    
    private String title;
    
    private String message;
    
    protected Handler handler;
    
    private ProgressAlertDialog dialog;
    private int mode;
    
    private int dialogStyle;
    
    public ProgressAsyncTask(final Context context, final String message, final Handler handler) {
        this.context = context;
        this.message = message;
        this.handler = handler;
        this.mode = 1;
    }

    @Override
    protected void onPreExecute() {

        // A null title gives the dialog an empty title.
        dialog = new ProgressAlertDialog(context, (title != null) ? title : "");

        if (message != null) {
            dialog.setMessage(message);
        }
        
        if (dialogStyle == 1) {
            dialog.setDialogType(dialogStyle);
        }
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // context is cast to Activity here and in onTaskResult, so it must be an Activity; the
        // dialog is shown only while that activity is not finishing.
        if (context != null && !((Activity)context).isFinishing()) {
            dialog.show();
        }
        super.onPreExecute();
    }
    
    protected Integer runInBackground(final String... array) {
        CrashReporter.getInstance().init(this.context);
        return null;
    }
    
    protected void onTaskResult(final Integer result) {
        if (this.context != null && !((Activity)this.context).isFinishing() && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onPostExecute(result);
    }
    
    @Override
    protected Object doInBackground(final Object... array) {
        // Arrays.copyOf throws ArrayStoreException if any argument is not a String, so execute
        // must be given String arguments only.
        return this.runInBackground(Arrays.copyOf(array, array.length, String[].class));
    }
    
    @Override
    protected void onCancelled() {
        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the dialog has
        // to be closed here.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        // runInBackground's Integer, or null, comes through doInBackground as an Object and is
        // cast back here.
        this.onTaskResult((Integer)o);
    }
}
