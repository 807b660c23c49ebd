/*
 * Base activity that registers exitReceiver in onCreate for the com.nq.mdm.broadcast.exit and
 * com.nq.mdm.broadcast.disablemam actions and unregisters it in onDestroy. Subclasses get this
 * only if they call through to both methods. Any exception from unregistering is ignored.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

public class ExitableActivity extends Activity {

  private BroadcastReceiver exitReceiver = new ExitableReceiver(
          this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.nq.mdm.broadcast.exit");
    filter.addAction("com.nq.mdm.broadcast.disablemam");
    registerReceiver(exitReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      unregisterReceiver(exitReceiver);
    } catch (Exception ex) {

    }
  }
}
