/*
 * Runs device unregistration. startUnregister queues the progress dialog on a handler and starts
 * an UnregisterThread, which calls requestUnregister off that thread and posts the status back to
 * onUnregisterResult. On success, exitApp(false) runs and RegCenter opens; any other outcome shows
 * a message dialog that cannot be cancelled.
 */
package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.PelnoZo.RegCenter;
import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.NetworkUtils;

final class UnregisterTask {

    private ProgressDialog progressDialog;

    final SystemManagerActivity activity;

    /**
     * The no-argument constructor binds the handler to the constructing thread's looper, here the
     * dialog click thread.
     */
    Handler handler;

    /**
     * Local status codes are 1 for success, 2 for no usable reply and 3 for a server failure.
     * Server error codes are passed through as they are.
     */
    private int statusOk;

    private int statusNetworkError;

    private int statusFailed;

    UnregisterTask(final SystemManagerActivity activity) {
        this.activity = activity;
        handler = new Handler();
        statusOk = 1;
        statusNetworkError = 2;
        statusFailed = 3;
    }

    private void showMessage(final String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
                .setMessage(message).setPositiveButton("", null).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected final void startUnregister() {
        // This is posted before the thread starts, so the show runnable sits ahead of the result
        // runnable in the same queue and progressDialog is set before it is dismissed.
        handler.post(new ShowProgressRunnable(this));
        new UnregisterThread(this).start();
    }

    protected final void onUnregisterResult(final Integer unregisterStatus) {
        progressDialog.dismiss();
        // Null is tested first because the comparisons below unbox the Integer and would throw on
        // null. Null occurs when the server result is not 1, 2 or 20.
        if (unregisterStatus == null) {
            showMessage("");
        } else {
            if (unregisterStatus == statusOk) {
                final Intent intent = new Intent(activity.getApplicationContext(),
                        RegCenter.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (unregisterStatus == statusFailed) {
                showMessage("注销设备时出错！");
            } else if (unregisterStatus == statusNetworkError) {
                showMessage("连接服务器出错！");
            } else if (unregisterStatus == 2001) {
                showMessage("没有网络连接，请检查网络后重试！");
            } else {
                showMessage("" + unregisterStatus + "");
            }
        }
    }

    protected final void showProgress() {
        progressDialog = ProgressDialog.show(activity, "", "正在注销，请稍候...");
    }

    /**
     * @return statusOk:1, statusNetworkError:2
     */
    protected final Integer requestUnregister() {
        Integer unregisterStatus = null;

        final RequestData logoutCmd = new RequestData();
        logoutCmd.values.put("Status", "0");
        logoutCmd.values.put("FromLogout", "1");
        NetworkUtils.buildRequest(activity, new NextAction(), logoutCmd);

        AccountProcessor processor = new AccountProcessor(activity);
        DeviceProfile deviceProfile = processor.sendCommand(
                3108, logoutCmd, null);

        // A null profile or a null operInfo is reported as a network error.
        if (deviceProfile == null || deviceProfile.operInfo == null) {
            unregisterStatus = statusNetworkError;
        } else {
            if (deviceProfile.operInfo.result == 20) {
                unregisterStatus = deviceProfile.operInfo.errorCode;
            } else if (deviceProfile.operInfo.result == 2) {
                unregisterStatus = statusFailed;
            } else if (deviceProfile.operInfo.result == 1) {
                // The exit call runs on the worker thread, before the success status is posted
                // back.
                new PushCommandManager(activity.context).exitApp(false);
                unregisterStatus = statusOk;
            }
        }
        return unregisterStatus;
    }
}
