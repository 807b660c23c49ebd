/*
 * Handles result messages posted to the main activity. A what of 0 counts as success, and only
 * when requestCode is 3101 does it refresh user info and swap the progress layout for the grid.
 * Any non-zero what shows a long toast with the code and opens RegisterActivity, pre-filled from
 * the last saved account. The intent also carries the result flag and requestCode, and then the
 * main activity is finished.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.net.response.info.UserInfo;
import com.nq.mdm.operator.MdmLogger;

import java.util.List;

final class MainHandler extends Handler
{
    final NewMainActivity activity;

    MainHandler(final NewMainActivity activity) {
        this.activity = activity;
    }
    
    public final void handleMessage(final Message message) {
        MdmLogger.debug("MainActivity", "\u6d88\u606f\u8fd4\u56de\u503c:" + message.what + " \uff0c\u6267\u884c\u52a8\u4f5c:" + this.activity.requestCode);
        if (message.what == 0) {
            if (this.activity.requestCode == 3101) {
                this.activity.refreshUserInfo();
                this.activity.gridView.setVisibility(View.VISIBLE);
                this.activity.progressLayout.setVisibility(View.GONE);
            }
        }
        else {
            Toast.makeText(this.activity.getApplicationContext(), "\u81ea\u52a8\u5207\u6362\u5931\u8d25" + message.what, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this.activity, RegisterActivity.class);
            List list = FileUtil.loadAccounts(this.activity.getApplicationContext());
            if (list != null && list.size() > 0) {
                // The last entry of the loaded account list is the one used to pre-fill the form.
                UserInfo userInfo = (UserInfo)list.get(list.size() - 1);
                intent.putExtra("UserName", userInfo.userName);
                intent.putExtra("Password", userInfo.accountPwd);
                intent.putExtra("Phone", userInfo.phoneNumber);
                String location;
                // The last two characters of the account's first location are dropped, so a
                // nine-character location is passed on as its first seven.
                intent.putExtra("Location", (location = (String)userInfo.locations.get(0)).substring(0, location.length() - 2));
            }
            intent.putExtra("result", 1);
            intent.putExtra("excute_flag_key", this.activity.requestCode);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
