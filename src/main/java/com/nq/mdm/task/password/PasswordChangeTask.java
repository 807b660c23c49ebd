/*
 * Changes the account password with action 3603 while a progress dialog is shown. start posts
 * showProgress to handler and starts a worker thread. That thread runs requestPassword and posts
 * the result back, where showResult closes the dialog and turns the result into a handler message.
 * progressDialog is shared state: showProgress writes it and showResult reads it, both on
 * handler's thread.
 */
package com.nq.mdm.task.password;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

public final class PasswordChangeTask
{
    private ProgressDialog progressDialog;
    
    Handler handler;
    
    private Context context;
    
    private ContentValues values;
    
    private String newPassword;
    
    public PasswordChangeTask(final Handler handler, final Context context, final ContentValues values) {
        this.handler = handler;
        this.context = context;
        this.values = values;
    }
    
    protected final void showProgress() {
        // ProgressDialog.show needs a context that can host a dialog; the title and message are
        // fixed strings.
        this.progressDialog = ProgressDialog.show(this.context, "正在修改密码", "正在修改密码，请稍候...");
    }

    /**
     * Runs on the worker thread. Returns 0 on success, the server resultCode on failure, and 10002
     * when there is no response, no operInfo, or an exception.
     */
    protected final Integer requestPassword() {
        try {
            // No handler is passed to sendCommand, so the progress UI comes only from this class.
            final DeviceProfile reply = new AccountProcessor(this.context).sendCommand(3603, NetworkUtils.buildRequest(this.context, new NextAction(3603), new RequestData(this.values)), null);
            if (reply == null) {
                return 10002;
            }
            if (reply.operInfo != null) {
                if (reply.operInfo.result == 1) {
                    // setNewPassword must be called before start, otherwise null is passed here.
                    FileUtil.updatePassword(this.context, this.newPassword);
                    return 0;
                }
                return reply.operInfo.result;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 10002;
    }
    
    protected final void showResult(final Integer result) {
        MdmLogger.debug("ChangePasswordAsyncTask", ">>>>> " + result);
        this.progressDialog.dismiss();
        // 0 becomes message 0, 10002 becomes message 29, and any other server result becomes the
        // message code itself; for example result 5 sends what 5.
        switch (result) {
            case 0: {
                this.handler.sendMessage(this.handler.obtainMessage(0));
                break;
            }
            case 10002: {
                this.handler.sendMessage(this.handler.obtainMessage(29));
                break;
            }
            default: {
                this.handler.sendMessage(this.handler.obtainMessage(result));
                break;
            }
        }
    }
    
    public final void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * The dialog runnable is queued before the worker starts, so on handler's queue showProgress
     * runs ahead of the posted result, and progressDialog is set before showResult dismisses it.
     */
    public final void start() {
        this.handler.post(new ShowDialogRunnable(this));
        new PasswordRequestThread(this).start();
    }
}
