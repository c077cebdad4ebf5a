/*
 * ClassicsFooter that, when its no-more-data state actually changes, passes the same state on to
 * its refresh layout, and reports the state through getIsNoMoreData.
 */
package com.dalrevex.lib.view;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * 上拉加载底部；没有更多数据时同时让所在布局停止加载
 */
public class SmartRefreshFooter extends ClassicsFooter {

    public SmartRefreshFooter(Context context) {
        super(context);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Captured before super so it compares against the state from before this call.
        boolean changed = mNoMoreData != noMoreData;
        boolean result = super.setNoMoreData(noMoreData);
        // The kernel is null until the footer is attached to a layout, and then only the footer
        // updates.
        if (changed && mRefreshKernel != null) {
            mRefreshKernel.getRefreshLayout().setNoMoreData(noMoreData);
        }
        return result;
    }

    public boolean getIsNoMoreData() {
        return mNoMoreData;
    }
}
