package com.nq.mdm.policy;

import android.os.IBinder;

public interface BinderHandler {
  public boolean handleBinder(IBinder binder);
}
