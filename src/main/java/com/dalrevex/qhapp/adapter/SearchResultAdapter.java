/*
 * Backs a list of search-result points in which each row shows a point's title and snippet, and
 * only the selected row shows a check icon. setSelectedPosition marks a row. setData swaps the
 * list and moves the mark to the same point by equality, so a caller can replace or extend the
 * results without losing the choice.
 */
package com.dalrevex.qhapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dalrevex.qhapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点的搜索结果列表: one row per point (name and address); the chosen row carries a check
 * mark. The choice follows its point when the list is replaced or extended, and is cleared when
 * the point is no longer listed.
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> data = new ArrayList<>();
    /**
     * -1 means no row is checked; any other index outside the list acts the same, because getItem
     * returns null for it.
     */
    private int selectedPosition = -1;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PoiItem> data) {
        // Read before the swap; with no selection getItem gives null, and the new list then gets
        // no mark.
        Object selected = getItem(selectedPosition);
        this.data = data;
        // indexOf gives -1 when the point is gone from the new list, which clears the mark; the
        // new list must not be null and is kept as given.
        selectedPosition = selected == null ? -1 : data.indexOf(selected);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The range guard makes a stale or -1 position yield null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are reused, so every field is set again below, the check icon included; a recycled
        // row then shows no leftover state.
        if (view == null) {
            view = View.inflate(context, R.layout.item_search_result_layout, null);
        }
        PoiItem poiItem = data.get(position);
        ((TextView) view.findViewById(R.id.search_result_title_tv)).setText(poiItem.getTitle());
        ((TextView) view.findViewById(R.id.search_result_address_tv)).setText(poiItem.getSnippet());
        ImageView checkIv = view.findViewById(R.id.search_result_check_iv);
        // INVISIBLE keeps the icon's space, so checked and unchecked rows line up.
        checkIv.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
