/*
 * Scrolls the activity's scroll view to its maximum scroll amount, unless it is already scrolled
 * past that point.
 */
package com.nq.mdm.activity;

final class ScrollRunnable implements Runnable {
   final ScrollOnFocusListener listener;

   ScrollRunnable(ScrollOnFocusListener listener) {
      this.listener = listener;
   }

   public final void run() {
      int i = this.listener.activity.scrollView.getMaxScrollAmount();
      // With a maximum of 300, a scrollY of 120 jumps to 300, while 350 is left unchanged.
      if (this.listener.activity.scrollView.getScrollY() <= i)
         this.listener.activity.scrollView.setScrollY(i);
   }
}
