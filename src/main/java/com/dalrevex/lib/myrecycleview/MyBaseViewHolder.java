/*
 * Base holder that keeps its root view and leaves each subclass to fill it from a position, an
 * item and a click listener.
 */
package com.dalrevex.lib.myrecycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {
    protected View view;

    public MyBaseViewHolder(View view) {
        super(view);
        this.view = view;
    }

    public abstract void setShowItemData(int pos, Object obj, OnBaseItemClick itemClick);

}
