/*
 * SmartRefreshLayout subclass that exposes the two standard constructors unchanged so it can be
 * created in code or from XML.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新、上拉加载布局
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
