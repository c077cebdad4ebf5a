/*
 * Feeds a ViewPager from a list of ready views. Each page is the list's view itself: it is added
 * to the container when the pager asks for the page, and removed when the page is dropped.
 */
package com.dalrevex.qhapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over ready-made views, one page per view in the given list.
 */
public class GuideAdapter extends PagerAdapter {
    /**
     * Held by reference, so later changes to the list need notifyDataSetChanged before the pager
     * sees them.
     */
    private List<View> viewList;

    public GuideAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view with a parent cannot be added again, so each view may appear only once in the
        // list and must be detached before it is added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
