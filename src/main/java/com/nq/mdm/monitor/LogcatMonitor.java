package com.nq.mdm.monitor;

import android.app.ActivityManager;
import android.content.Context;

import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

public final class LogcatMonitor {
  private static LogcatMonitor instance = null;

  private LogcatReader monitorThread = null;
  private ActivityManager activityManager = null;
  
  Context context = null;
  SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();

  public static synchronized LogcatMonitor getInstance() {
    if (instance == null) {
      instance = new LogcatMonitor();
    }
    return instance;
  }
  
  public final synchronized void init(Context context) {
    if (this.context == null) {
      this.context = context;
      settings.init(this.context);
    }
  }

  public final synchronized void start() {
    MdmLogger.debug("LogCatMonitor", "run");
    if (monitorThread != null || context == null) {
      return;
    }
    if (activityManager == null) {
      activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    monitorThread = new LogcatReader(this);
    monitorThread.start();
  }
  
  public final synchronized void stop() {
    MdmLogger.debug("LogCatMonitor", "stop");
    if (monitorThread != null) {
      monitorThread.stopReader();
      monitorThread = null;
    }
  }

}
