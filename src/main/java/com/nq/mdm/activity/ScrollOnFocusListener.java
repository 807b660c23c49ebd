/*
 * On every focus change, gained or lost, posts a ScrollRunnable to the activity's handler to run
 * 500 ms later.
 */
package com.nq.mdm.activity;

import android.view.View;

final class ScrollOnFocusListener implements View.OnFocusChangeListener {
   final RegisterActivity activity;

   ScrollOnFocusListener(RegisterActivity activity) {
      this.activity = activity;
   }

   public final void onFocusChange(View v, boolean hasFocus) {
      activity.handler.postDelayed(new ScrollRunnable(this), 500L);
   }
}
