/*
 * Pager adapter over a fixed list of pre-built page views for MsgCenterOldActivity.
 * instantiateItem adds the view at the given position to the ViewPager and returns that same view
 * as the page key, and destroyItem removes it again. The update hooks and the state hooks do
 * nothing.
 */
package com.nq.mdm.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Each page object is the View itself, so isViewFromObject is an identity check.
 */
final class MsgCenterOldPagerAdapter extends PagerAdapter
{
    final MsgCenterOldActivity activity;
    /**
     * getCount reads the size of this list on every call, so the pager picks up a change to it
     * only after notifyDataSetChanged.
     */
    public List views;
    
    public MsgCenterOldPagerAdapter(final MsgCenterOldActivity activity, final List views) {
        this.activity = activity;
        this.views = views;
    }
    
    /**
     * The container is cast to ViewPager, and the object argument is ignored: the view to remove
     * is looked up again by position.
     */
    public final void destroyItem(final View view, final int position, final Object object) {
        ((ViewPager)view).removeView((View)this.views.get(position));
    }
    
    public final void finishUpdate(final View view) {
    }
    
    public final int getCount() {
        return this.views.size();
    }
    
    /**
     * The same list element is both added and returned, which is why isViewFromObject can compare
     * by identity.
     */
    public final Object instantiateItem(final View view, final int position) {
        ((ViewPager)view).addView((View)this.views.get(position), 0);
        return this.views.get(position);
    }
    
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
    
    public final void restoreState(final Parcelable parcelable, final ClassLoader classLoader) {
    }
    
    /**
     * No state is kept across recreation, and restoreState does nothing.
     */
    public final Parcelable saveState() {
        return null;
    }
    
    public final void startUpdate(final View view) {
    }
}
