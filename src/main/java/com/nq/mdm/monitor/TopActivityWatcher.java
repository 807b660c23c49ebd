package com.nq.mdm.monitor;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class TopActivityWatcher extends Thread {
  
  private Looper looper;
  Handler handler;

  private Runnable checkTask = new PasswordCheckTask(this);
  final TopActivityMonitor owner;
  
  DevicePolicyManager policyManager = null;
  ActivityManager activityManager = null;
  boolean passwordSufficient;

  TopActivityWatcher(TopActivityMonitor monitor) {
    super();
    this.owner = monitor;
  }
  
  public final void stopWatcher() {
    if (looper != null) {
      handler.removeCallbacks(checkTask);
      looper.quit();
      try {
        join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public final void run() {
    passwordSufficient = true;
    if (policyManager == null) {
      policyManager = (DevicePolicyManager) owner.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
    if (activityManager == null) {
      activityManager = (ActivityManager) owner.context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    Looper.prepare();
    looper = Looper.myLooper();
    handler = new Handler();
    handler.postDelayed(checkTask, 500);
    Looper.loop();
  }
  
}
