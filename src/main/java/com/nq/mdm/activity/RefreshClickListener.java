/*
 * Click handler on AboutActivity that disables the pressed view and queues command 3010 through
 * OperatorExecutor with empty RequestData. This overload takes no handler, so no reply comes back
 * to this screen.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.OperatorExecutor;

/**
 * Uploads the push token again (cmd 3010, as HpnsReceiver does). The button stays off while the
 * screen is open; the token lines show the new state when About is opened again.
 */
final class RefreshClickListener implements View.OnClickListener {
    final AboutActivity activity;

    RefreshClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        v.setEnabled(false);
        OperatorExecutor.execute(this.activity.getApplicationContext(), new NextAction(3010),
                new RequestData());
    }
}
