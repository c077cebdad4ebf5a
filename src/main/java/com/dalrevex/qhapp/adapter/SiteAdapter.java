/*
 * Backs a list of service sites whose rows are recycled through a holder stored in each row view's
 * tag. setData swaps the whole list and asks the widget to redraw. getView inflates a row only
 * when no recycled view is given, and then always calls bindView. bindView resets the row's
 * expandable introduction to closed and wires the arrow that toggles it.
 */
package com.dalrevex.qhapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class SiteAdapter extends BaseAdapter {

    private Context context;
    private AdapterCallBack adapterCallBack;

    private List<SiteInfo.SiteItemInfo> data;

    public void setData(List<SiteInfo.SiteItemInfo> data) {
        // Replaces the reference without copying. notifyDataSetChanged makes the widget call
        // getCount and getView again against the new list.
        this.data = data;
        notifyDataSetChanged();
    }

    public SiteAdapter(Context context, AdapterCallBack backCallBack) {
        this.context = context;
        this.adapterCallBack = backCallBack;
        // Starts empty, so getCount returns 0 until setData is called.
        this.data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * The holder is a non-static inner class, so bindView reads the adapter's current data field
     * and always sees the list from the latest setData.
     */
    class SiteAdapterViewHolder {

        private AdapterCallBack callBack;

        private ImageView siteLogoIv;
        private TextView siteNameTv;
        private TextView siteMarginTv;
        private TextView siteAddressTv;
        private ImageView siteLocationIv;
        private TextView sitePhoneTv;
        private ImageView siteCallIv;
        private TextView cutLineTv;
        private TextView siteOpenTimeTv;
        private TextView siteIntroductionTv;
        private ImageView openOtherInfoIv;
        /**
         * The expand state belongs to the holder, not the item, so each bind closes it again for
         * the item the recycled row shows next.
         */
        private boolean isOpen = false;

        /**
         * Each child view is looked up once per inflated row, and the result is kept for every
         * later bind of the recycled view.
         */
        public SiteAdapterViewHolder(View itemView, AdapterCallBack callBack) {
            this.callBack = callBack;

            siteLogoIv = itemView.findViewById(R.id.site_logo_iv);
            siteNameTv = itemView.findViewById(R.id.site_name_tv);
            siteMarginTv = itemView.findViewById(R.id.site_margin_tv);
            siteAddressTv = itemView.findViewById(R.id.site_address_tv);
            siteLocationIv = itemView.findViewById(R.id.site_location_iv);
            sitePhoneTv = itemView.findViewById(R.id.site_phone_tv);
            siteCallIv = itemView.findViewById(R.id.site_call_iv);
            cutLineTv = itemView.findViewById(R.id.cut_line_tv);
            siteOpenTimeTv = itemView.findViewById(R.id.site_open_time_tv);
            siteIntroductionTv = itemView.findViewById(R.id.site_introduction_tv);
            openOtherInfoIv = itemView.findViewById(R.id.open_other_info_iv);
        }

        public void bindView(int position) {
            // A position past the end leaves the row untouched. For example, with 3 items,
            // position 3 returns here.
            if (position >= data.size()) {
                return;
            }

            isOpen = false;
            openOtherInfoIv.setImageResource(R.mipmap.right_arrow);
            siteIntroductionTv.setVisibility(View.GONE);
            // Setting a new listener on each bind replaces the one from the row's previous item.
            // The first tap opens the introduction and shows the down arrow; the next tap closes
            // it again.
            openOtherInfoIv.setOnClickListener(v -> {
                isOpen = !isOpen;
                openOtherInfoIv.setImageResource(isOpen ? R.mipmap.right_down : R.mipmap.right_arrow);
                siteIntroductionTv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SiteAdapterViewHolder siteAdapterViewHolder;
        // A null view means the widget has no row to recycle, so a new one is built together with
        // its holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false lets the parent's layout params apply without attaching
            // the row; the list widget attaches it itself.
            view = inflater.inflate(R.layout.item_service_site_layout, parent, false);
            siteAdapterViewHolder = new SiteAdapterViewHolder(view, adapterCallBack);
            // The tag carries the holder, so a recycled row skips the findViewById lookups on
            // later calls.
            view.setTag(siteAdapterViewHolder);
        } else {
            siteAdapterViewHolder = (SiteAdapterViewHolder) view.getTag();
        }
        siteAdapterViewHolder.bindView(position);
        return view;
    }
}
