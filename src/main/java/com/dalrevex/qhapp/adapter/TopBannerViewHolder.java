/*
 * Holds a banner page's single image view, looked up once when the page is created so each bind
 * can reuse it.
 */
package com.dalrevex.qhapp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.qhapp.R;

public class TopBannerViewHolder extends RecyclerView.ViewHolder {
    ImageView bannerItemIv;

    public TopBannerViewHolder(View itemView) {
        super(itemView);
        bannerItemIv = itemView.findViewById(R.id.banner_item_iv);
    }
}
