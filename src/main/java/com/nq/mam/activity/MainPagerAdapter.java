/*
 * Feeds the store pager from a list of ready-made Views instead of fragments.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of page Views; each View is its own page key. The list may be refilled
 * in place, followed by notifyDataSetChanged.
 */
public final class MainPagerAdapter extends PagerAdapter {
    final Activity activity;
    private final List pages;

    public MainPagerAdapter(Activity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final int getCount() {
        // The count is read from the list on every call, so a refill shows up once
        // notifyDataSetChanged is called.
        return this.pages.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        // An identity check works because instantiateItem returns the page View itself as its key.
        return view == object;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final Object instantiateItem(ViewGroup container, int position) {
        View page = (View) this.pages.get(position);
        // The page must be attached to the container before it is returned, or the pager has
        // nothing to show.
        container.addView(page);
        return page;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the View stays in the list so the same object can be added again
        // later.
        container.removeView((View) object);
    }
}
