package com.nq.mdm.policy;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationUtil {
  @SuppressWarnings("deprecation")
  public static void vibrate(Context context, long milliseconds) {
    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(milliseconds);
  }
}
