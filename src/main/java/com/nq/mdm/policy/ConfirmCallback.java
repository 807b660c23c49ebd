/*
 * A single-method interface that callers implement to run their code once the user confirms.
 */
package com.nq.mdm.policy;

/**
 * Called when the user confirms a dialog shown through DialogUtil.
 */
public interface ConfirmCallback {
  void onConfirm();
}
