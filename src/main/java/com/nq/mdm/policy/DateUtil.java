package com.nq.mdm.policy;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

  public static long parseDateTime(String sDateTime) {
    long ret = -1;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    try {
      ret = df.parse(sDateTime).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return ret;
  }

  private static long diffMillis(String datetime1, String datetime2) {
    long millis1 = parseDateTime(datetime1);
    long millis2 = parseDateTime(datetime2);
    if (millis1 == -1 || millis2 == -1)
      return -1;
    else
      return millis1 - millis2;
  }
  
  public static String currentDateTime() {
    return formatDateTime(new Date().getTime());
  }

  public static String formatDateTime(long milliseconds) {
    return DateFormat.format("yyyy-MM-dd kk:mm:ss", milliseconds).toString();
  }

  public static long daysSince(String datetime) {
    return diffMillis(currentDateTime(), datetime) / 86400000;
  }

  public static String currentDate() {
    return formatDate(new Date().getTime());
  }

  public static String formatDate(long milliseconds) {
    return DateFormat.format("yyyyMMdd", milliseconds).toString();
  }
  
  public static long millisSince(String datetime) {
    return diffMillis(currentDateTime(), datetime);
  }

  public static String currentTime() {
    return DateFormat.format("kk:mm:ss", new Date().getTime()).toString();
  }
}
