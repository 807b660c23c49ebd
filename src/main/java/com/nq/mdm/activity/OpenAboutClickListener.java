/*
 * Opens AboutActivity from the registration screen when the attached view is clicked, using the
 * activity as the intent's context.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;

final class OpenAboutClickListener implements View.OnClickListener {
   final RegisterActivity activity;

   OpenAboutClickListener(RegisterActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      Intent intent = new Intent(this.activity, AboutActivity.class);
      this.activity.startActivity(intent);
   }
}
