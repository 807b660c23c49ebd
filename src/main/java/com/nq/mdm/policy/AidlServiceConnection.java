package com.nq.mdm.policy;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.operator.MdmLogger;

final class AidlServiceConnection implements ServiceConnection {
  private final BinderHandler connector;
  private final Context context;

  AidlServiceConnection(BinderHandler handler, Context context) {
    this.connector = handler;
    this.context = context;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    MdmLogger.debug("AIDLUtil", "onServiceConnected");
    AidlUtil.connected = connector.handleBinder(binder);
    context.unbindService(this);
    synchronized (AidlUtil.lock) {
      MdmLogger.debug("AIDLUtil", "mLock.notify()");
      AidlUtil.lock.notify();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
  }
}
