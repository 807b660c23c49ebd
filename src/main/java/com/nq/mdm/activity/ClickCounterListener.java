/*
 * Counts taps in the activity's shared mode field and, once the count before this tap exceeds 8,
 * makes the test server field visible.
 */
package com.nq.mdm.activity;

import android.view.View;

final class ClickCounterListener implements View.OnClickListener {
   final RegisterActivity activity;

   ClickCounterListener(RegisterActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      int i = this.activity.mode;
      this.activity.mode = (i + 1);
      // The check uses the value before the increment, so if mode starts at 0 the tenth tap (i =
      // 9) is the first to reveal the field.
      if (i > 8) {
         this.activity.testServerEdit.setVisibility(View.VISIBLE);
      }
   }
}
