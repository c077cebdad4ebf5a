/*
 * Callbacks a holder uses to report item clicks, long clicks and clicks on a child view.
 */
package com.dalrevex.lib.myrecycleview;

public interface OnBaseItemClick {
    void onItemViewClick(int pos, Object obj, Object mView);

    void onItemClick(int pos, Object obj);

    void onItemLongClick(int pos, Object obj);
}
