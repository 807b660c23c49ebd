/*
 * Handles the button of the push alert dialog: it picks a follow-up screen from an integer extra
 * on the activity's own intent and then closes the activity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class AlertPushClickListener implements DialogInterface.OnClickListener
{
	final AlertPushAppTipActivity activity;

	AlertPushClickListener(AlertPushAppTipActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
	  
    try
    {
    Intent intent = null;
    int type = activity.getIntent().getIntExtra("", 0);
    String appIdStr = activity.getIntent().getStringExtra("appIdStr");
    activity.getIntent().getStringExtra("alert");
    String pushId = activity.getIntent().getStringExtra("type");
    // Type 1 opens the update notice and type 2 the new-app notice; any other value leaves intent
    // null, so nothing is started.
    if(type==1)
    	  intent = AlertPushAppTipActivity.createUpdateNotifyIntent(activity.context,appIdStr,pushId);
    else if(type==2)
      intent = AlertPushAppTipActivity.createNewAppNotifyIntent(activity.context,appIdStr,pushId);
      
      if(intent!=null)
      activity.startActivity(intent);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Sits outside the try, so the activity finishes whether a screen was started, skipped or an
    // exception occurred.
    activity.finish();
  }
}
