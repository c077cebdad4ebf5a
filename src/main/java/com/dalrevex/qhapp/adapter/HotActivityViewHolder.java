/*
 * Shows one hot-topic logo in a banner page and forwards its clicks to the TopBannerSelected
 * listener.
 */
package com.dalrevex.qhapp.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;

/**
 * 热门活动滚动条目
 */
public class HotActivityViewHolder extends RecyclerView.ViewHolder {
    private ImageView showHotActivityIv1;//默认展示的图片

    public HotActivityViewHolder(@NonNull View itemView) {
        super(itemView);

        showHotActivityIv1 = itemView.findViewById(R.id.show_hot_activity_iv1);
    }

    public void setShowData(AppHomeDataInfo.HotTopicIconsBean data, TopBannerSelected onSelected) {
        // Null data leaves the previous image and click listener in place.
        if (data != null) {
            // Posting defers loading until after layout, so getWidth returns the measured width
            // rather than 0 and the image can be sized to it.
            showHotActivityIv1.post(new Runnable() {
                @Override
                public void run() {
                    ImageViewUtils.getInstance().showUrlCalculateSize(showHotActivityIv1.getContext(), data.getLogo(), showHotActivityIv1, R.mipmap.site_default_icon, showHotActivityIv1.getWidth());
                }
            });

            showHotActivityIv1.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View v) {
                    // The position argument is always 0, whichever banner page was clicked; the
                    // item itself identifies the choice.
                    onSelected.onItemClick(data, 0);
                }
            });
        }
    }
}
