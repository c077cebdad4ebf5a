/*
 * Base adapter over an untyped list: subclasses give the item layout resource and wrap each
 * inflated view in their own holder, and binding passes the holder its position, list element and
 * a click listener. Data is replaced or appended through the two setters, which differ only in how
 * they notify RecyclerView.
 */
package com.dalrevex.lib.myrecycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.lib.toolboxlibrary.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRecycleAdapter extends RecyclerView.Adapter<MyBaseViewHolder> {
    /**
     * When a setter is called with isAdd false, this field becomes the caller's own list object.
     * Later appends then write into that list.
     */
    protected List mList = new ArrayList();
    protected Context mContext;

    public MyBaseRecycleAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public abstract int backItemLayoutRes();

    public abstract MyBaseViewHolder backItemView(View view);

    public void setAdapterNewListData(List list, boolean isAdd) {
        if (isAdd) {
            mList.addAll(list);
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void setAdapterNotifyItemRangeChanged(List list, boolean isAdd) {
        // The size is read before appending, so the inserted range starts at the first new row.
        // For example, 5 rows plus 3 new gives notifyItemRangeInserted(5, 3).
        int oldSize = mList.size();
        if (isAdd) {
            mList.addAll(list);
            // Appended rows are reported as inserted starting at the old size.
            notifyItemRangeInserted(oldSize, list.size());
        } else {
            mList = list;
            notifyDataSetChanged();
        }
    }


    @Override
    public MyBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the one layout. Inflating with the parent but
        // attachToRoot false applies the parent's layout params and leaves attaching to
        // RecyclerView.
        return backItemView(LayoutInflater.from(mContext).inflate(backItemLayoutRes(), parent, false));
    }

    @Override
    public void onBindViewHolder(MyBaseViewHolder holder, final int position) {
        if (holder != null) {
            // getOnBaseItemClick never returns null, so holders can call the listener without a
            // check.
            holder.setShowItemData(position, mList.get(position), getOnBaseItemClick());
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.backArrayListSize(mList);
    }


    OnBaseItemClick onBaseItemClick;

    /**
     * Lazily creates a listener that does nothing when none has been set. Setting null brings the
     * no-op back on the next call.
     */
    public OnBaseItemClick getOnBaseItemClick() {

        if (onBaseItemClick == null) {
            onBaseItemClick = new OnBaseItemClick() {
                @Override
                public void onItemViewClick(int pos, Object obj, Object mView) {

                }

                @Override
                public void onItemClick(int pos, Object obj) {

                }

                @Override
                public void onItemLongClick(int pos, Object obj) {

                }
            };
        }
        return onBaseItemClick;
    }

    public void setOnBaseItemClick(OnBaseItemClick onBaseItemClick) {
        this.onBaseItemClick = onBaseItemClick;
    }


}
