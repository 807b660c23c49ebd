package com.nq.mdm.monitor;

import android.content.Intent;

final class PasswordCheckTask implements Runnable {
  final TopActivityWatcher watcher;

  PasswordCheckTask(TopActivityWatcher watcher) {
    this.watcher = watcher;
  }

  public final void run() {
    try {
      if (watcher.policyManager != null) {
        watcher.passwordSufficient = watcher.policyManager.isActivePasswordSufficient();
      }
      if (!watcher.passwordSufficient) {
        String topActivity = watcher.activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        if (topActivity == null || topActivity.contains("com.android.settings.ChooseLock")) {
          watcher.handler.postDelayed(this, 1000);
          return;
        }
        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        watcher.owner.context.startActivity(intent);
        // Once per start: getRunningTasks no longer shows the settings screen of another app, so
        // a repost would reopen it every 100 ms; the setpwd alarm runs the check again each minute.
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
