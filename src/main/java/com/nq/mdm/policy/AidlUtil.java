package com.nq.mdm.policy;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.operator.MdmLogger;

public final class AidlUtil {
  static Object lock = new Object();
  static boolean connected = false;

  public static final synchronized boolean bindAndWait(Context context, String action, BinderHandler handler) {
    connected = false;
    boolean binded = context.bindService(new Intent(action), new AidlServiceConnection(handler, context), Context.BIND_AUTO_CREATE);
    MdmLogger.debug("AIDLUtil", "binded:" + binded);
    if (binded) {
      try {
        synchronized (lock) {
          MdmLogger.debug("AIDLUtil", "mLock.wait(10000)");
          lock.wait(10000);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return connected;
    }
    return false;
  }

}
