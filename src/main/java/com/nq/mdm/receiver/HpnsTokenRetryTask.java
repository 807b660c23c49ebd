/*
 * Re-reads the preferences and, while hpns_status_key is still 0, submits cmd 3010 through
 * OperatorExecutor with an empty RequestData. Any other value ends the task without a request.
 */
package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.OperatorExecutor;
import com.nq.mdm.policy.SharedPreferenceUtil;

/**
 * Runs one minute after the push token was posted: if the server has not confirmed it yet
 * (hpns_status_key still 0), posts it again with cmd 3010.
 */
final class HpnsTokenRetryTask implements Runnable {
    final HpnsReceiver receiver;
    private final SharedPreferenceUtil prefs;
    private final Context context;

    HpnsTokenRetryTask(HpnsReceiver receiver, SharedPreferenceUtil prefs, Context context) {
        this.receiver = receiver;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final void run() {
        // The preferences are bound to this task's context before the read, because the task runs
        // apart from the code that scheduled it.
        prefs.init(context);
        // Only the value 0 leads to a resend. Each run posts at most once, and the task never
        // reschedules itself.
        if (prefs.getInt("hpns_status_key") == 0) {
            MdmLogger.debug(HpnsReceiver.class.getSimpleName(), "token not confirmed, post again");
            OperatorExecutor.execute(context, new NextAction(3010), new RequestData());
        }
    }
}
