/*
 * Feeds a banner carousel whose items may be drawable resource ids or image URL strings. Each page
 * is one image that fills the banner. A tap reports the page's item and position through
 * TopBannerSelected.
 */
package com.dalrevex.qhapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TopBannerAdapter extends BannerAdapter<Object, TopBannerViewHolder> {

    TopBannerSelected onSelected;

    public TopBannerAdapter(List<Object> data, TopBannerSelected onSelected) {
        super(data);
        this.onSelected = onSelected;
    }

    @Override
    public TopBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root gets no layout params of its own; the
        // explicit MATCH_PARENT params below make the page fill the banner.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new TopBannerViewHolder(view);
    }

    @Override
    public void onBindView(TopBannerViewHolder holder, Object data, int position, int size) {
        // An Integer is treated as a local drawable id and a String as an image URL. Any other
        // type leaves the image unchanged but still gets the click listener.
        if (data instanceof Integer) {
            holder.bannerItemIv.setImageResource((Integer) data);
        } else if (data instanceof String) {
            ImageViewUtils.getInstance().showUrlImg(holder.bannerItemIv.getContext(), data + "", holder.bannerItemIv);
        }
        holder.bannerItemIv.setOnClickListener(v -> onSelected.onItemClick(data, position));
    }
}
