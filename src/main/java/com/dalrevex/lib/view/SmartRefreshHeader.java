/*
 * ClassicsHeader with a color setter for text and arrow, plus a single listener that receives
 * every drag-movement update after the header's own handling.
 */
package com.dalrevex.lib.view;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * 下拉刷新头部，可设置文字颜色，可监听下拉位移
 */
public class SmartRefreshHeader extends ClassicsHeader {
    private OnHeaderMoving onHeaderMoving;

    public interface OnHeaderMoving {
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    }

    public SmartRefreshHeader(Context context) {
        super(context);
    }

    /**
     * 文字与箭头颜色
     */
    public void setShowTextResColor(int colorRes) {
        // Takes a color resource id, not a resolved color value.
        setAccentColorId(colorRes);
    }

    public void addOnHeaderMoving(OnHeaderMoving onHeaderMoving) {
        // Holds one listener; a second call replaces the first.
        this.onHeaderMoving = onHeaderMoving;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Super runs first so the header's own drawing still follows the drag before the listener
        // is told.
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        if (onHeaderMoving != null) onHeaderMoving.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }
}
