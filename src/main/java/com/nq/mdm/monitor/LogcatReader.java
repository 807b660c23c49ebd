package com.nq.mdm.monitor;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class LogcatReader extends Thread {
  private Process process;
  BufferedReader reader;
  
  private Looper looper;
  Handler handler;
  private boolean stopped;

  private Runnable readTask = new LogcatPoller(this);
  final LogcatMonitor owner;

  LogcatReader(LogcatMonitor monitor) {
    super();
    this.owner = monitor;
  }

  private static Process exec(String command) {
    Process process = null;
    Runtime runtime = Runtime.getRuntime();
    try {
      process = runtime.exec(command);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return process;
  }
  
  private boolean openLogcat() {
    process = exec("logcat -c");
    process = exec("logcat -v raw ActivityManager:I *:S");
    if (process != null) {
      try {
        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        reader = new BufferedReader(isr, 1024);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return reader != null;
  }

  public final void stopReader() {
    // Stopped before run() has its looper: run() sees the flag and closes logcat itself.
    synchronized (this) {
      stopped = true;
    }
    if (looper != null) {
      try {
        if (process != null) {
          process.destroy();
          process = null;
        }
        if (reader != null) {
          reader.close();
          reader = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      handler.removeCallbacks(readTask);
      looper.quit();
      try {
        join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public final void run() {
    if (openLogcat()) {
      Looper.prepare();
      synchronized (this) {
        if (stopped) {
          process.destroy();
          return;
        }
        looper = Looper.myLooper();
        handler = new Handler();
      }
      handler.postDelayed(readTask, 500);
      Looper.loop();
    }
  }
  
}
