/*
 * Shows a list of already-built views in a ViewPager. instantiateItem adds the view at a position
 * to the container and returns that view as the page key, which isViewFromObject matches by
 * identity. destroyItem removes the view again.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class ViewPagerAdapter extends PagerAdapter {
   final Activity activity;
   /**
    * Every element must be a View, since instantiateItem and destroyItem cast to it, and getCount
    * reads the list size on each call.
    */
   public List  pages;

   public ViewPagerAdapter(Activity activity, List list) {
   	this.activity=activity;
      this.pages = list;
   }

   public final int getCount() {
      return pages.size();
   }

   public final boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   public final void finishUpdate(View container) {

   }

   /**
    * No pager state is saved, and restoreState ignores what it is given.
    */
   public final Parcelable saveState() {
      return null;
   }

   public final void startUpdate(View container) {
   }

   public final Object instantiateItem(View container, int position) {
      ((ViewPager) container).addView((View) pages.get(position), 0);
      return pages.get(position);
   }

   /**
    * The view is looked up by position rather than taken from the passed object; the two match as
    * long as the list is unchanged.
    */
   public final void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) pages.get(position));
   }

   public final void restoreState(Parcelable state, ClassLoader loader) {
   }
}
