/*
 * Sends the device's last stored latitude and longitude to the server under the given action code,
 * then runs any follow-up action the reply carries. The whole request is done inside run while a
 * partial wake lock is held, with a 60-second timeout as the outer limit. The caller's RequestData
 * is changed in place, because the location keys are put into its own ContentValues.
 */
package com.nq.mdm.operator.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

public class LocationTask implements Runnable
{
    private Context context;
    
    private RequestData request;
    
    private int actionCode;
    
    public LocationTask(final Context context, final int actionCode, final RequestData request) {
        this.context = context;
        this.request = request;
        this.actionCode = actionCode;
    }
    
    @Override
    public void run() {
        final PowerManager.WakeLock wakeLock = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationTask.class.getCanonicalName());
        // Not reference counted, so the single release at the end drops the lock whatever happened
        // before; if the request takes longer than 60000 ms, the timeout lets the lock go by
        // itself.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(60000L);
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        sharedPreferenceUtil.init(this.context);
        // Both values are read as strings and sent under the same keys they are stored with.
        final String latitude = sharedPreferenceUtil.getString("latitude_key");
        final String longitude = sharedPreferenceUtil.getString("longitude_key");
        final AccountProcessor accountProcessor = new AccountProcessor(this.context);
        // values is the same object as request.values, so these puts change the caller's request,
        // and the assignment below stores back that same object.
        final ContentValues values = request.values;
        values.put("longitude_key", longitude);
        values.put("latitude_key", latitude);
        request.values = values;
        // new Handler() needs a Looper on the thread that runs this task.
        final DeviceProfile reply = accountProcessor.sendCommand(actionCode, request, new Handler());
        // A null reply, or one without a follow-up action, ends the run after the wake lock is
        // released.
        if (reply != null && reply.nextAction != null) {
            MdmLogger.debug("TaskLocation", "nextAction =" + reply.nextAction.action);
            OperatorExecutor.execute(this.context, reply.nextAction);
        }
        wakeLock.release();
    }
}
