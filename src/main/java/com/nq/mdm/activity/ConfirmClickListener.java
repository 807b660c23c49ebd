package com.nq.mdm.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nq.mdm.activity.push.FindDeviceRinger;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.operator.OperatorExecutor;

/**
 * Confirm button of the alert: stops the find-device ringing and reports the message as status "1".
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
   private final String uuid;

   final AlertActivity activity;

   ConfirmClickListener(AlertActivity activity, String uuid) {
      this.activity = activity;
      this.uuid = uuid;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // Stops the ringing before the request is sent and before the activity finishes.
      FindDeviceRinger ringer = FindDeviceRinger.getInstance(activity.getApplicationContext());
      ringer.clear();
      // An alert with no message (a violation alert has no flowNum) reports nothing.
      if (TextUtils.isEmpty(uuid)) {
         activity.finish();
         return;
      }
      RequestData requestData = new RequestData();
      ContentValues values = requestData.values;
      values.put("Uuid", uuid);
      values.put("MessageStatus", "1");
      // Sent with command 4011 and only Uuid and MessageStatus set.
      OperatorExecutor.execute(activity, new NextAction(4011),
               requestData);
      activity.finish();
   }
}
