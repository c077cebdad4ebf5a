/*
 * Callback through which the banner adapter reports a tapped item and its position.
 */
package com.dalrevex.qhapp.adapter;

public interface TopBannerSelected {

    void onItemClick(Object data, int position);
}
