/*
 * Click handler on RegisterActivity that reads the region code from userLocEdit. It maps that code
 * and a mode taken from diaochaduiRadio to a server address through the activity's lookupDomain,
 * then runs an UpdateChecker against that address.
 */
package com.nq.mdm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nq.mdm.operator.task.UpdateChecker;

/**
 * Looks up the server for the entered region code, then starts an update check against it.
 */
final class CheckUpdateClickListener implements View.OnClickListener {
   final RegisterActivity activity;

   CheckUpdateClickListener(RegisterActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      String locId = this.activity.userLocEdit.getText().toString();

      // With an empty code, a short toast is shown and nothing is sent.
      if (TextUtils.isEmpty(locId)) {
         Toast.makeText(this.activity.getApplicationContext(), "请先输入区划码", Toast.LENGTH_SHORT).show();
         return;
      } else {
         // A fresh checker is created on every tap, so each tap starts its own check.
         UpdateChecker upd = new UpdateChecker(this.activity);
         boolean bMode = this.activity.diaochaduiRadio.isChecked();
         // Mode is 1 when diaochaduiRadio is checked, otherwise 0.
         int mode = (bMode) ? 1 : 0;
         // The address is set before execute is called. For example, code "3301" with the radio
         // checked asks lookupDomain("3301", 1), and with it unchecked asks lookupDomain("3301",
         // 0).
         upd.setServerAddress(this.activity.lookupDomain(locId, mode));
         upd.execute(new Void[0]);
      }
   }
}
