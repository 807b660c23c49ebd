/*
 * Sends a delete request for one code off the UI thread. onPreExecute shows a progress dialog, and
 * doInBackground sends the main code and the target code as command 3703, reducing the reply to a
 * Boolean. On success, onPostExecute removes the code from the shared regCodes list, saves the
 * list, refreshes the adapter and shows a toast. On failure it shows an alert.
 */
package com.PelnoZo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.DialogUtil;

final class DeleteRegTask extends AsyncTask {

        final RegManage manage;

        private ProgressDialog progress;

        private DialogInterface dialog;

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * value is in place by then.
         */
        private String regCode;

        public DeleteRegTask(final RegManage manage, final DialogInterface dialog) {
            this.manage = manage;
            this.dialog = dialog;
        }

        @Override
        protected final Object doInBackground(final Object... arg0) {
            String[] params = (String[]) arg0;
            regCode = params[1];
            RequestData requestData = new RequestData();
            requestData.values.put("MainRegCode", params[0]);
            // DelRegCodeList carries one code here, the same value as regCode.
            requestData.values.put("DelRegCodeList", params[1]);
            NextAction limits = new NextAction();
            NetworkUtils.buildRequest(manage, limits, requestData);
            AccountProcessor accountProcessor =
                    new AccountProcessor(manage.getApplicationContext());
            DeviceProfile response = accountProcessor.sendCommand(3703,
                    requestData, null);
            // Only result 1 succeeds. A null response or a missing operInfo yields false.
            if (response != null && response.operInfo != null && response.operInfo.result == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected final void onPostExecute(final Object arg0) {
            Boolean result = (Boolean) arg0;
            super.onPostExecute(result);
            progress.dismiss();
            if (result) {
                // remove(Object) drops the first entry equal to regCode rather than a position, so
                // the removal matches the deleted code even if indexes moved.
                manage.regCodes.remove(regCode);
                FileUtil.updateRegionCodes(manage.getApplicationContext(), manage.regCodes);
                ((RegListAdapter) manage.listView.getAdapter()).notifyDataSetChanged();
                DialogUtil.setDialogShowing(dialog, true);
                dialog.dismiss();
                Toast.makeText(manage.getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
            } else {
                // On failure the dialog is not dismissed here. setDialogShowing is called with
                // false before the alert appears.
                DialogUtil.setDialogShowing(dialog, false);
                DialogUtil.showAlert(manage, "删除失败", "删除普查小区失败！");
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(manage, "正在删除", "正在删除普查小区，请稍候...");
        }
    }
