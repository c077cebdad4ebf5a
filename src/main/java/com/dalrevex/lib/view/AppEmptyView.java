/*
 * Placeholder view that switches between two states: loading, with an animated GIF beside the hint
 * text, and empty, with a static icon above a tap-to-refresh hint. Each constructor inflates the
 * same layout through initView, so the child views exist before any state method runs.
 * setVisibility forwards to the inner container, so hiding this view hides that container too.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uni.UNI0DC5FBF.R;

/**
 * 没有数据情况显示
 */
public class AppEmptyView extends LinearLayout {
    private Context mContext;
    private LinearLayout emptyReloadView;
    private ImageView showNoDataIv;
    private TextView showNoDataTv;
    private ImageView showLoadingIv;

    public AppEmptyView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public AppEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public AppEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout, and the returned view is this, so the
        // lookups below search the inflated children.
        View view = layoutInflater.inflate(R.layout.empty_reload_layout, this);

        emptyReloadView = view.findViewById(R.id.empty_reload_view);
        showNoDataIv = view.findViewById(R.id.show_no_data_iv);
        showNoDataTv = view.findViewById(R.id.show_no_data_tv);
        showLoadingIv = view.findViewById(R.id.show_loading_iv);
        ImageViewUtils.getInstance().showGifFromAsset(mContext, "appLoading.gif", showLoadingIv);
    }

    public void showLoading() {
        showLoadingIv.setVisibility(View.VISIBLE);
        showNoDataIv.setVisibility(View.GONE);

        setHintText("加载中...");
        // Horizontal puts the GIF and the text in one row; showEmpty switches the container back
        // to vertical.
        emptyReloadView.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void showEmpty() {
        // The icon is reset on every call, so a custom image from setEmptyImgRes has to be applied
        // after showEmpty.
        setEmptyImgRes(R.mipmap.empty_icon);
        setHintText("空空如也，点击刷新数据");
        emptyReloadView.setOrientation(LinearLayout.VERTICAL);

        showLoadingIv.setVisibility(View.GONE);
        showNoDataIv.setVisibility(View.VISIBLE);
    }

    public void setEmptyImgRes(int resId) {
        showNoDataIv.setImageResource(resId);
    }

    public void setHintText(String hintString) {
        // Concatenating with an empty string turns a null argument into the text "null" rather
        // than clearing the label.
        showNoDataTv.setText("" + hintString);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        emptyReloadView.setVisibility(visibility);
    }
}
