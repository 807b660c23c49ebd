package com.nq.mdm.policy;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
  private final ConfirmCallback[] callbacks;

  OkClickListener(ConfirmCallback[] callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (callbacks.length > 0 && callbacks[0] != null) {
      callbacks[0].onConfirm();
    }
  }
}
