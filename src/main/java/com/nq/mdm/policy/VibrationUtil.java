package com.nq.mdm.policy;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationUtil {
  @SuppressWarnings("deprecation")
  public static void vibrate2(Context context, long milliseconds) {
    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(milliseconds);
  }
}
