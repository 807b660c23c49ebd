package com.nq.mdm.monitor;

import android.content.Context;

import com.nq.mdm.operator.MdmLogger;

public final class TopActivityMonitor {
  private static TopActivityMonitor instance = null;

  private TopActivityWatcher watcher = null;
  
  Context context = null;

  public static synchronized TopActivityMonitor getInstance() {
    if (instance == null) {
      instance = new TopActivityMonitor();
    }
    return instance;
  }
  
  public final synchronized void init(Context context) {
    if (this.context == null) {
      this.context = context;
    }
  }

  public final synchronized void start() {
    MdmLogger.debug("TopActivityMonitor", "run");
    if (context == null) {
      return;
    }
    if (watcher != null) {
      stop();
    }
    watcher = new TopActivityWatcher(this);
    watcher.start();
  }
  
  public final synchronized void stop() {
    MdmLogger.debug("TopActivityMonitor", "stop");
    if (watcher != null) {
      watcher.stopWatcher();
      watcher = null;
    }
  }

}
