package com.nq.mdm.monitor;

import android.text.TextUtils;

import com.nq.mdm.operator.MdmLogger;

final class LogcatPoller implements Runnable {
  final LogcatReader reader;
  
  LogcatPoller(LogcatReader reader) {
    this.reader = reader;
  }
  
  public final void run() {
    String line = null;
    try {
      line = reader.reader.readLine();
    } catch (Exception e) {
      line = null;
      e.printStackTrace();
    }
    if (line == null || line.length() == 0) {
      reader.handler.postDelayed(this, 1000);
      return;
    }
    handleLine(line);
    reader.handler.postDelayed(this, 50);
  }

  // Looks for ActivityManager "Starting" lines: launched apps and the app details settings page of this package.
  private void handleLine(String line) {
    if (line.startsWith("Starting") && line.indexOf("action.MAIN") > 0) {
      String str = "cmp=";
      int indexCmp = line.indexOf(str);
      if (indexCmp == -1)
        return;
      indexCmp += str.length();
      int indexClass = line.indexOf("/", indexCmp);
      if (indexClass == -1)
        return;
      str = line.substring(indexCmp, indexClass);
      if (TextUtils.isEmpty(str)) {
        return;
      }
      MdmLogger.debug("LogCatMonitor", "open : " + str);
      if (reader.owner.settings.getBoolean("stra_appli_open", true)) {
      }
    } else if (line.startsWith("Starting") && line.indexOf("android.settings.APPLICATION_DETAILS_SETTINGS") > 0) {
      String str = "dat=package:";
      int indexStart = line.indexOf(str);
      if (indexStart == -1)
        return;
      indexStart += str.length();
      int indexEnd = line.indexOf(" cmp=", indexStart);
      if (indexEnd == -1)
        return;
      str = line.substring(indexStart, indexEnd);
      if (TextUtils.isEmpty(str))
        return;
      if (str.equals(reader.owner.context.getPackageName()))
        MdmLogger.debug("LogCatMonitor", "settings page");
    }
  }
}
