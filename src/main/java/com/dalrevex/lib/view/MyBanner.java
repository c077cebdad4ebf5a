/*
 * Banner subclass adding setDelayTime, which sets the autoplay interval and returns this for
 * chaining.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 轮播图
 */
public class MyBanner extends Banner {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 轮播间隔（毫秒）
     */
    public MyBanner setDelayTime(int delayTime) {
        // setLoopTime returns the base Banner type; returning this keeps chained calls typed as
        // MyBanner.
        setLoopTime(delayTime);
        return this;
    }
}
