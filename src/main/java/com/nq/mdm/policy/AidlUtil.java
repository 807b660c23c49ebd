package com.nq.mdm.policy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nq.mdm.operator.MdmLogger;

import java.util.List;

public final class AidlUtil {
  static Object lock = new Object();
  static boolean connected = false;

  public static final synchronized boolean bindAndWait(Context context, String action, BinderHandler handler) {
    connected = false;
    Intent intent = new Intent(action);
    // A service intent must name its package (API 21+): bind the app that offers the action.
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
    if (services == null || services.isEmpty()) {
      MdmLogger.debug("AIDLUtil", "no service for " + action);
      return false;
    }
    intent.setPackage(services.get(0).serviceInfo.packageName);
    boolean bound;
    try {
      bound = context.bindService(intent, new AidlServiceConnection(handler, context), Context.BIND_AUTO_CREATE);
    } catch (RuntimeException e) {
      // IllegalArgumentException / SecurityException: the service may not be bound.
      MdmLogger.debug("AIDLUtil", "bindService refused:" + e);
      return false;
    }
    MdmLogger.debug("AIDLUtil", "binded:" + bound);
    if (bound) {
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
