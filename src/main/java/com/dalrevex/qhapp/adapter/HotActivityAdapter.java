/*
 * Binds hot-topic items to banner pages: each page inflates home_hot_activity_banner_item into a
 * HotActivityViewHolder, and binding hands the item and the shared TopBannerSelected listener to
 * the holder's setShowData.
 */
package com.dalrevex.qhapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 热门活动banner
 */
public class HotActivityAdapter extends BannerAdapter<AppHomeDataInfo.HotTopicIconsBean, HotActivityViewHolder> {
    TopBannerSelected onSelected;
    private Context context;

    public HotActivityAdapter(Context context, List<AppHomeDataInfo.HotTopicIconsBean> mDatas, TopBannerSelected onSelected) {
        super(mDatas);

        this.context = context;
        this.onSelected = onSelected;
    }

    @Override
    public HotActivityViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new HotActivityViewHolder(LayoutInflater.from(context).inflate(R.layout.home_hot_activity_banner_item, parent, false));
    }

    @Override
    public void onBindView(HotActivityViewHolder holder, AppHomeDataInfo.HotTopicIconsBean data, int position, int size) {
        if (holder != null) {
            // The same onSelected instance given to the constructor is passed for every page, so
            // one listener receives clicks from all banner items.
            holder.setShowData(data, onSelected);
        }
    }
}
