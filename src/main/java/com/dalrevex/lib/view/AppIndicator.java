/*
 * Draws a row of page dots. Unselected dots are defaultWidth by defaultWidth pixels with one
 * drawable; the selected dot is defaultSelectWidth wide with another drawable. Sizes and styles
 * must be set before initShowIndicator, which builds the dots and fills viewList.
 * setShowSelectIndex then restyles two dots in place, and bindShowViewPager calls it whenever a
 * page is selected. defaultChooseIndex holds the currently selected dot across these calls.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import uni.UNI0DC5FBF.R;

/**
 * 封装好的指示器
 */
public class AppIndicator extends LinearLayout {
    Context mContext;

    /**
     * These are pixel values, since they are written straight into LayoutParams; defaultWidth is
     * also the height of every dot.
     */
    private int defaultWidth = 15;
    private int defaultSelectWidth = 45;
    private int defaultMargin = 10;
    private int defaultDrawableRes = R.drawable.indicator_default;
    private int selectDrawableRes = R.drawable.indicator_select;
    /**
     * Index of the highlighted dot; changing it through the setter restyles nothing until
     * initShowIndicator runs.
     */
    private int defaultChooseIndex = 0;

    private List<TextView> viewList = new ArrayList<>();

    public AppIndicator(Context context) {
        super(context);
        initLayout(context);
    }

    public AppIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public AppIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public AppIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mContext = context;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public int getDefaultSelectWidth() {
        return defaultSelectWidth;
    }

    public void setDefaultSelectWidth(int defaultSelectWidth) {
        this.defaultSelectWidth = defaultSelectWidth;
    }

    public int getDefaultMargin() {
        return defaultMargin;
    }

    public void setDefaultMargin(int defaultMargin) {
        this.defaultMargin = defaultMargin;
    }

    public int getDefaultDrawableRes() {
        return defaultDrawableRes;
    }

    public void setDefaultDrawableRes(int defaultDrawableRes) {
        this.defaultDrawableRes = defaultDrawableRes;
    }

    public int getSelectDrawableRes() {
        return selectDrawableRes;
    }

    public void setSelectDrawableRes(int selectDrawableRes) {
        this.selectDrawableRes = selectDrawableRes;
    }

    public int getDefaultChooseIndex() {
        return defaultChooseIndex;
    }

    public void setDefaultChooseIndex(int defaultChooseIndex) {
        this.defaultChooseIndex = defaultChooseIndex;
    }

    /**
     * 创建显示的指示器
     *
     * @param showCount 展示Items数量
     */
    public void initShowIndicator(int showCount) {
        // An index past the end falls back to the first dot; for example, index 3 with showCount 3
        // becomes 0.
        if (defaultChooseIndex >= showCount)
            defaultChooseIndex = 0;

        // With one or zero items the indicator is hidden, and the viewList entries and children
        // from an earlier build are left in place.
        if (showCount > 1) {
            setVisibility(VISIBLE);
            removeAllViews();
            viewList.clear();
            for (int i = 0; i < showCount; i++) {
                TextView textView = new TextView(mContext);
                if (i == defaultChooseIndex)
                    textView.setBackgroundResource(selectDrawableRes);
                else
                    textView.setBackgroundResource(defaultDrawableRes);

                viewList.add(textView);
                addView(textView);

                // Layout params are read after addView, which gives the child default LinearLayout
                // params; read before it, they would be null.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.width = (i == defaultChooseIndex) ? defaultSelectWidth : defaultWidth;
                layoutParams.height = defaultWidth;
                // Margin goes only between dots, so the first dot sits flush with the left edge.
                if (i > 0)
                    layoutParams.leftMargin = defaultMargin;
                textView.setLayoutParams(layoutParams);
            }
        } else
            setVisibility(GONE);
    }

    /**
     * 选中某个Indicator
     *
     * @param checkIndex 选中Index
     */
    public void setShowSelectIndex(int checkIndex) {
        // Out-of-range indices and the already selected index are ignored. With three dots and 0
        // selected, passing 2 widens dot 2 to 45, shrinks dot 0 to 15 and stores 2.
        if (checkIndex > -1 && checkIndex < viewList.size() && checkIndex != defaultChooseIndex) {
            setIndicatorStyle(viewList.get(checkIndex), true);
            if (defaultChooseIndex > -1)
                setIndicatorStyle(viewList.get(defaultChooseIndex), false);

            defaultChooseIndex = checkIndex;
        }
    }

    private void setIndicatorStyle(TextView textView, boolean selectStyle) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Only the width and background change; the height set when the dots were built stays the
        // same.
        layoutParams.width = selectStyle ? defaultSelectWidth : defaultWidth;
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(selectStyle ? selectDrawableRes : defaultDrawableRes);
    }


    /**
     * 绑定ViewPager
     */
    public void bindShowViewPager(ViewPager showViewPager) {
        // The pager must already have an adapter. If its page count differs from the dot count, no
        // listener is added and the dots do not follow paging. Each successful call adds another
        // listener.
        if (showViewPager != null && showViewPager.getAdapter().getCount() == viewList.size())
            showViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setShowSelectIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
    }
}
