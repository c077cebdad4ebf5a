/*
 * One bottom-bar tab: an inflated image and label whose click reports the tab's index to a
 * ButtonItemClick listener, debounced through AppNoDoubleClick. setShowDataText supplies the label
 * plus two-entry color and image lists, and setItemClickable later picks entry 0 or 1 from them.
 * setItemClickable must therefore follow setShowDataText, because with the empty default lists it
 * throws IndexOutOfBoundsException.
 */
package com.dalrevex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.StringUtils;

import java.util.ArrayList;
import java.util.List;

import uni.UNI0DC5FBF.R;

public class BottomBarLayout extends LinearLayout {
    ImageView imageView;
    TextView textView;
    TextView lineTv;
    /**
     * Position reported to the listener; it stays 0 unless setIndex is called.
     */
    int index;

    Context mContext;
    ButtonItemClick buttonItemClick;
    List<Integer> colorsList = new ArrayList<>();
    List<Object> imgResList = new ArrayList<>();

    public BottomBarLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public ButtonItemClick getButtonItemClick() {
        return buttonItemClick;
    }

    public void setButtonItemClick(ButtonItemClick buttonItemClick) {
        this.buttonItemClick = buttonItemClick;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private void initLayout(Context context) {
        this.mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.baritem_layout, this);
        imageView = view.findViewById(R.id.show_img);
        textView = view.findViewById(R.id.name_text);
        lineTv = view.findViewById(R.id.bar_line_tv);

        setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                // A listener must be set before the first accepted click, because the result of
                // getButtonItemClick is called without a null check.
                getButtonItemClick().BottomItemClicked(BottomBarLayout.this.getIndex());
            }
        });
    }

    public void setShowDataText(String text, List<Integer> colorsList, List<Object> imgResList) {
        // The caller's lists are kept by reference, so later changes to them show up in
        // setItemClickable.
        this.colorsList = colorsList;
        this.imgResList = imgResList;

        // Empty text hides the image as well, leaving a blank tab.
        if (StringUtils.isStringToNUll(text)) {
            textView.setVisibility(GONE);
            imageView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
        }
    }

    /***
     * 文字的点击响应事件接口
     */
    public interface ButtonItemClick {
        public void BottomItemClicked(int index);
    }

    public void setItemClickable(boolean clickable) {
        // Clickability is the inverse of the argument: true shows entry 0 and blocks clicks, while
        // false shows entry 1 and allows them.
        setClickable(!clickable);
        // If either the text or the image is hidden, entry 1 is used even when true is passed.
        if (clickable && textView.getVisibility() == VISIBLE && imageView.getVisibility() == VISIBLE) {
            textView.setTextColor(colorsList.get(0));
            // An Integer is treated as a drawable resource id and a String as an image URL; any
            // other type leaves the current image unchanged.
            if (imgResList.get(0) instanceof Integer)
                imageView.setImageResource((int) imgResList.get(0));
            else if (imgResList.get(0) instanceof String)
                ImageViewUtils.getInstance().showUrlImg(mContext, (String) imgResList.get(0), imageView);
        } else {
            textView.setTextColor(colorsList.get(1));
            if (imgResList.get(1) instanceof Integer)
                imageView.setImageResource((int) imgResList.get(1));
            else if (imgResList.get(1) instanceof String)
                ImageViewUtils.getInstance().showUrlImg(mContext, (String) imgResList.get(1), imageView);
        }
    }
}
