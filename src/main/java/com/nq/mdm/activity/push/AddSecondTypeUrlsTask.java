/*
 * Takes a binder through BinderHandler.handleBinder, but only writes the URL list given to the
 * constructor to the debug log. The binder is never read and the answer is always false, so
 * callers treat the request as not carried out.
 */
package com.nq.mdm.activity.push;

import android.os.IBinder;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.BinderHandler;

import java.util.List;

/**
 * Asks the browser app's "com.ninesky.cloud.aidl.IBrowserService" to add URLs of list type 2
 * (push cmd 31). That browser and its AIDL interface are not part of this build, so nothing can
 * be sent: the call is logged and answers false.
 */
final class AddSecondTypeUrlsTask implements BinderHandler
{
    private static final String TAG = "AddSecondTypeUrlsTask";

    /**
     * Held as passed, not copied; a null list appears in the log as "null" through string
     * concatenation.
     */
    private final List<String> urls;

    AddSecondTypeUrlsTask(PushCommandManager manager, List<String> urls)
    {
        this.urls = urls;
    }

    @Override
    public boolean handleBinder(IBinder binder)
    {
        MdmLogger.debug(TAG, "IBrowserService not available, add type 2 urls not sent:" + urls);
        return false;
    }
}
