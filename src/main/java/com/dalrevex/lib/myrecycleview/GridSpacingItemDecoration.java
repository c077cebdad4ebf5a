/*
 * Sets the gap around each grid cell by filling the offsets rect that RecyclerView asks for per
 * child, using the item's column, found as its adapter position modulo spanCount.
 */
package com.dalrevex.lib.myrecycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount= spanCount;
        this.spacing= spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //拿到view在adapter中的位置
        int position =parent.getChildAdapterPosition(view);
        // A view being removed has no position and gets no spacing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        //得到是第几列
        int column= position%spanCount;
        // With includeEdge, every side gets the full spacing, so two neighbouring cells end up 2 ×
        // spacing apart while the outer edge gets spacing.
        if(includeEdge){
            outRect.left=spacing;
            outRect.right=spacing;
            outRect.top=spacing;
            outRect.bottom=spacing;
        }else{
            //left=列数*间距/总列数
            outRect.left=spacing*column/spanCount;
            //right=间距-(列数+1)*间距/总列数
            outRect.right=spacing-(column+1)*spacing/spanCount;
            //范围超过一行,top 间距
            if(position>=spanCount){
                outRect.top=spacing;
            }
        }
    }
}
