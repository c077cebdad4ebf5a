/*
 * Bottom action sheet that reports each tapped row to the getOnClickDialog() listener as a fixed
 * index: 0 for reload, 1 and 2 for the two share rows, 3 for the close text and 4 for the close
 * row. The layout is inflated and wired in the constructor, so its views exist before the first
 * show. The needShare flag decides whether the two share rows are visible and wired at all.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.qhapp.R;

public class BottomActionDialog extends BaseDialog{
    private LinearLayout toReloadLayout,shareToWxFriendLayout,shareToWxLayout,toCloseLayout;
    private TextView closeDialogTv;
    private boolean isShowShare = false;
    public BottomActionDialog(Context context,boolean needShare) {
        super(context);
        isShowShare = needShare;
        // Inflated here rather than in onCreate, so initView can look up the rows right away.
        setContentView(R.layout.dialog_bottom_layout);
        initView();
    }

    private void initView(){
        toReloadLayout = findViewById(R.id.to_reload_layout);
        shareToWxFriendLayout = findViewById(R.id.share_to_wx_friend_layout);
        shareToWxLayout = findViewById(R.id.share_to_wx_layout);
        closeDialogTv = findViewById(R.id.close_dialog_tv);
        toCloseLayout = findViewById(R.id.to_close_layout);
        // With sharing off, the share rows are hidden and get no click listener, so indexes 1 and
        // 2 are never reported.
        if (isShowShare){
            shareToWxFriendLayout.setVisibility(View.VISIBLE);
            shareToWxLayout.setVisibility(View.VISIBLE);
            shareToWxFriendLayout.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View v) {
                    getOnClickDialog().onDialogItemClicked(1);
                }
            });
            shareToWxLayout.setOnClickListener(new AppNoDoubleClick() {
                @Override
                public void onAppViewClick(View v) {
                    getOnClickDialog().onDialogItemClicked(2);
                }
            });
        }else{
            shareToWxFriendLayout.setVisibility(View.GONE);
            shareToWxLayout.setVisibility(View.GONE);
        }
        toCloseLayout.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onDialogItemClicked(4);
            }
        });
        toReloadLayout.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onDialogItemClicked(0);
            }
        });
        closeDialogTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                getOnClickDialog().onDialogItemClicked(3);
            }
        });
    }
}
