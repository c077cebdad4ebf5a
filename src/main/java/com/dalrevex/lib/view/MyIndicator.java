/*
 * Banner indicator that draws nothing and passes the selected page to a callback, while tracking
 * page count and current position in its own IndicatorConfig.
 */
package com.dalrevex.lib.view;

import android.view.View;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

/**
 * 不显示视图的轮播指示器，只把选中页通知给调用方（调用方自己显示标题和页码）
 */
public class MyIndicator implements Indicator {
    private final IndicatorConfig indicatorConfig = new IndicatorConfig();
    private final OnPageSelected onPageSelected;

    public interface OnPageSelected {
        void onSelected(int position);
    }

    public MyIndicator(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    @Override
    public View getIndicatorView() {
        // No view, so nothing is drawn for this indicator.
        return null;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return indicatorConfig;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        // Records the total and position so getIndicatorConfig reports current values.
        indicatorConfig.setIndicatorSize(count);
        indicatorConfig.setCurrentPosition(currentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicatorConfig.setCurrentPosition(position);
        // The callback may be null, in which case selection is only recorded.
        if (onPageSelected != null) onPageSelected.onSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
