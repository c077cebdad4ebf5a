package com.dalrevex.qhapp.adapter;

/**
 * Lets an adapter pass item child clicks back to its host.
 */
public interface AdapterCallBack {
    /**
     * RecyclerView的Item的子View点击事件
     *
     * @param action：点击动作，根据不同的动作不相同的处理
     * @param data:对应点击往相应对象设置
     */
    public abstract void onChildViewClick(String action, Object data);
}
