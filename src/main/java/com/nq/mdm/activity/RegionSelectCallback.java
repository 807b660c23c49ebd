/*
 * Records the section picked in the selection dialog on the registration activity, shows its full
 * name and dismisses the dialog.
 */
package com.nq.mdm.activity;

final class RegionSelectCallback implements SectionSelectListener {
   final RegisterActivity activity;

   RegionSelectCallback(RegisterActivity activity) {
      this.activity = activity;
   }

   public final void onSectionSelected(MajorItem major) 
   {
      // A selection that arrives while the activity's dialog field is null is ignored and leaves
      // section unchanged.
      if (activity.dialog == null)
         return;
      
      activity.section = major;
      activity.sectionText.setText(activity.section.getFullName());
      activity.dialog.dismiss();
   }
}
