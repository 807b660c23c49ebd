/*
 * Finishes RegManage when the user confirms the alert, which RegManage shows for an unregistered
 * device.
 */
package com.PelnoZo;

import com.nq.mdm.policy.ConfirmCallback;

final class FinishCallback implements ConfirmCallback {

        final RegManage manage;

        FinishCallback(final RegManage manage) {
            this.manage = manage;
        }

        @Override
        public final void onConfirm() {
            manage.finish();
        }
    }
