/*
 * Turns on long-press drag reordering for an ItemTouchHelper in all four directions and turns
 * swiping off. Drag events are reported to an OnMoveListen. ItemTouchHelper calls
 * onSelectedChanged when a drag starts, onMove each time the dragged row crosses another, and
 * clearView when it is released. A listener therefore sees a start, then the position swaps, then
 * a finish.
 */
package com.dalrevex.lib.myrecycleview;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.lib.toolboxlibrary.LogUtil;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private String Tag = "MyItemTouchHelperCallback";
    private OnMoveListen onMoveListen;

    public interface OnMoveListen {
        void OnMoveCallBack(int fromPos, int toPos);

        void OnStartMoveCallBack();

        void OnMoveFinishCallBack();
    }

    public MyItemTouchHelperCallback(OnMoveListen onMoveListen) {
        this.onMoveListen = onMoveListen;
    }

    @Override
    public boolean isLongPressDragEnabled() {//是否支持长按拖动
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allowing left and right as well as up and down lets items move across columns in a grid.
        // Passing 0 as the swipe flags means swipe gestures never reach onSwiped.
        int dragFlags =ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//支持的拖动方向
        LogUtil.showLog(Tag, "getMovementFlags dragFlags:" + dragFlags);
        //不支持侧滑
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A scrolling parent could otherwise take over the gesture part way through a drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);//禁止父布局拦截触摸事件
        int fromPos = viewHolder.getBindingAdapterPosition();//得到拖动ViewHolder的position
        int toPos = target.getBindingAdapterPosition();//得到目标ViewHolder的position
        LogUtil.showLog(Tag, "onMove fromPosition = " + fromPos + "; toPosition = " + toPos);
        if (onMoveListen!=null){
            // The method returns true whether or not a listener is set, so ItemTouchHelper treats
            // the swap as done. Moving the item in the data is left to the listener.
            onMoveListen.OnMoveCallBack(fromPos,toPos);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LogUtil.showLog(Tag, "onSwiped 触发:" + viewHolder.getBindingAdapterPosition());

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the drag state starts a move. The idle state that comes on release, with a null
        // holder, is only logged.
        if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            if (onMoveListen!=null){
                onMoveListen.OnStartMoveCallBack();
            }
        }
        LogUtil.showLog(Tag, "onSelectedChanged 选中State:" + actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super.clearView resets the translation and elevation that the drag applied to the row,
        // before the finish callback runs.
        super.clearView(recyclerView, viewHolder);
        LogUtil.showLog(Tag, "clearView 位置:" + viewHolder.getBindingAdapterPosition());
        if (onMoveListen!=null){
            onMoveListen.OnMoveFinishCallBack();
        }
    }
}
