/*
 * Sends the add request off the UI thread and applies the outcome. onPreExecute shows a progress
 * dialog, and doInBackground puts the main code and the new code into a request sent as command
 * 3702. onPostExecute dismisses the progress dialog. On success it appends the returned code to
 * the shared regCodes list, saves the list and refreshes the adapter. The add dialog held in
 * dialog is dismissed only on success.
 */
package com.PelnoZo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.DialogUtil;

final class AddRegTask extends AsyncTask {

        final RegManage manage;

        private ProgressDialog progress;

        /**
         * The add dialog whose confirm button started this task.
         */
        private DialogInterface dialog;

        public AddRegTask(final RegManage manage, final DialogInterface dialog) {
            this.manage = manage;
            this.dialog = dialog;
        }

        @Override
        protected final Object doInBackground(final Object... arg0) {
            // Expects exactly two strings, as ConfirmAddListener passes them: index 0 is the main
            // code and index 1 is the code to add.
            String[] params = (String[]) arg0;
            RequestData requestData = new RequestData();
            requestData.values.put("MainRegCode", params[0]);// 原普查小区
            requestData.values.put("NewRegCode", params[1]);// 新普查小区
            NextAction limits = new NextAction();
            NetworkUtils.buildRequest(manage, limits, requestData);
            AccountProcessor accountProcessor =
                    new AccountProcessor(manage);
            DeviceProfile response = accountProcessor
                    .sendCommand(3702, requestData, null);
            return response;
        }

        @Override
        protected final void onPostExecute(final Object arg0) {
            DeviceProfile response = (DeviceProfile) arg0;
            super.onPostExecute(response);
            progress.dismiss();

            // A null response or a missing operInfo is treated as the generic failure.
            if (response != null && response.operInfo != null) {
                int status = response.operInfo.result;
                String regCode = response.newRegCode;// 普查小区
                // Result 1 counts only when newRegCode is also non-empty. The server-returned
                // code, not the typed one, is what gets stored.
                if (status == 1 && !TextUtils.isEmpty(regCode)) {
                    // The list is saved right after the change, and the adapter refreshed, so
                    // storage, list and screen agree.
                    manage.regCodes.add(regCode);
                    FileUtil.updateRegionCodes(manage.getApplicationContext(), manage.regCodes);
                    ((RegListAdapter) manage.listView.getAdapter()).notifyDataSetChanged();
                    DialogUtil.setDialogShowing(dialog, true);
                    dialog.dismiss();
                } else if (status == 3) {
                    DialogUtil.showAlert(manage, "新增失败", "普查小区不存在，请重新输入！");
                } else {
                    DialogUtil.showAlert(manage, "新增失败", "新增普查小区失败！");
                }
            } else {
                DialogUtil.showAlert(manage, "新增失败", "新增普查小区失败！");
            }

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // progress is assigned here, so onPostExecute depends on onPreExecute having run
            // first, which AsyncTask guarantees.
            progress = ProgressDialog.show(manage, "正在新增", "正在新增普查小区，请稍候...");
        }
    }
