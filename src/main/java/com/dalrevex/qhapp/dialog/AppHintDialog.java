/*
 * Builds a configurable hint dialog with a title, a body and up to two buttons from the nested
 * Builder. The constructor copies the Builder's fields, and onCreate inflates the layout and calls
 * initView. initView wires the buttons and the width, then hands off to setTvData, which applies
 * texts, colors, visibility and cancelability. Each button dismisses the dialog first and then
 * calls the listener set through Builder.setOnClickDialog. The public setters touch the views
 * directly, so they only work after onCreate has run.
 */
package com.dalrevex.qhapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;

public class AppHintDialog extends BaseDialog {
    private LinearLayout have_dialog_layout;
    private TextView title_textview,body_textview;
    private Button leftButton,rightButton;
    private TextView haveDialogLineTv,haveButtonLineTv;


    private String title;//标题
    private String body;//内容
    private String leftData;//左按钮文字
    private String rightData;//右按钮文字
    private int leftButtonTextColor;//左按钮颜色
    private int rightButtonTextColor;//右按钮颜色
    private boolean isShowLeftButton;//是否显示左按钮
    private boolean isShowRightButton;//是否显示右按钮
    private boolean isShowDialogLine;//是否显示窗口分割线
    private boolean isShowButtonLine;//是否显示按钮分割线
    private boolean bodyLeftGravity;//副弹窗内容左对齐 默认居中
    private boolean isCancelable;

    /**
     * The constructor is private, so instances come only from Builder.build. widthSize is written
     * into the inherited field so that initView sizes the layout with the Builder's value.
     */
    private AppHintDialog(Context context, Builder builder) {
        super(context, R.style.my_dialog);
        this.title = builder.title;
        this.body = builder.body;
        this.leftData = builder.leftData;
        this.rightData = builder.rightData;
        this.leftButtonTextColor = builder.leftButtonTextColor;
        this.rightButtonTextColor = builder.rightButtonTextColor;
        this.isShowLeftButton = builder.isShowLeftButton;
        this.isShowRightButton = builder.isShowRightButton;
        this.isShowDialogLine = builder.isShowDialogLine;
        this.isShowButtonLine = builder.isShowButtonLine;
        setOnClickDialog(builder.onClickDialog);
        widthSize = builder.widthSize;
        this.bodyLeftGravity = builder.bodyLeftGravity;
        this.isCancelable = builder.isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_layout);
        initView() ;
    }

    private void initView() {
        have_dialog_layout = (LinearLayout) findViewById(R.id.have_dialog_layout);
        title_textview = (TextView) findViewById(R.id.title_textview);
        body_textview = (TextView) findViewById(R.id.body_textview);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
        haveDialogLineTv = (TextView) findViewById(R.id.have_dialog_line_tv);
        haveButtonLineTv = (TextView) findViewById(R.id.have_button_line_tv);

        // dismiss runs before the listener, so the dialog is already closing when the callback
        // fires; the same order holds for the right button.
        leftButton.setOnClickListener(view -> {
            this.dismiss();
            getOnClickDialog().onLeftButtonClicked();
        });
        rightButton.setOnClickListener(view -> {
            this.dismiss();
            getOnClickDialog().onRightButtonClicked();
        });
        ViewGroup.LayoutParams layoutParams = have_dialog_layout.getLayoutParams();
        // The layout takes a fraction of the window width: with the default 0.7 on a 1080 px
        // window, 756.5 becomes 756. The cast requires the context to be an Activity.
        layoutParams.width = (int) ( PhoneWindowsUtils.getWindowsWidth((Activity) context)*widthSize+0.5);
        have_dialog_layout.setLayoutParams(layoutParams);
        setTvData();
    }

    /**
     * A null or empty title or body hides its view instead of showing a blank line.
     */
    private void setTvData() {//参数为null时，不显示
        if(title!=null&&!title.isEmpty()){
            title_textview.setVisibility(View.VISIBLE);
            title_textview.setText(title);
        }else{
            title_textview.setVisibility(View.GONE);
        }
        
        if(body!=null&&!body.isEmpty()){
            body_textview.setVisibility(View.VISIBLE);
            // Turns each two-character backslash-n sequence in the text into a real line break, so
            // "a\nb" typed with a literal backslash shows as two lines. The converted text is
            // stored back into body.
            body = body.replace("\\n", "\n");
            body_textview.setText(body);
        }else{
            body_textview.setVisibility(View.GONE);
        }
        body_textview.setGravity(bodyLeftGravity?Gravity.LEFT:Gravity.CENTER);

        leftButton.setVisibility(isShowLeftButton?View.VISIBLE:View.GONE);
        leftButton.setText(leftData);
        // A color of 0 means "not set", so the layout's color stays; a fully transparent black
        // can't be chosen this way.
        if(leftButtonTextColor!=0)leftButton.setTextColor(leftButtonTextColor);

        // The right button's background depends only on whether the left button is shown, not on
        // the right button's own visibility.
        rightButton.setBackgroundResource(!isShowLeftButton?R.drawable.left_right_bottom_shape_bg:R.drawable.right_bottom_shape_bg);
        rightButton.setVisibility(isShowRightButton?View.VISIBLE:View.GONE);
        rightButton.setText(rightData);

        // A custom right-button color is used only when the left button is shown. With the left
        // button hidden, the right button always takes the app theme color and ignores
        // setRightButtonTextColor.
        if(isShowLeftButton){
            if(rightButtonTextColor!=0)rightButton.setTextColor(rightButtonTextColor);
        }else{

            rightButton.setTextColor(context.getResources().getColor(R.color.color_theme_app));

        }

        haveDialogLineTv.setVisibility(isShowDialogLine?View.VISIBLE:View.GONE);
        haveButtonLineTv.setVisibility(isShowButtonLine?View.VISIBLE:View.GONE);

        // The Builder's isCancelable defaults to false, so a dialog built without
        // setCancelable(true) can't be closed with the back key.
        setCancelable(isCancelable);
    }

    /**
     * Unlike setTvData, this does not convert backslash-n sequences into line breaks.
     */
    public void setBody(String body) {
        if(body!=null&&!body.isEmpty()){
            body_textview.setVisibility(View.VISIBLE);
            body_textview.setText(body);
        }else{
            body_textview.setVisibility(View.GONE);
        }
    }

    /**
     * This overload takes a String, so String arguments resolve here rather than to Dialog's
     * CharSequence version, and only the layout's title view changes.
     */
    public void setTitle(String title) {
        if(title!=null&&!title.isEmpty()){
            title_textview.setVisibility(View.VISIBLE);
            title_textview.setText(title);
        }else{
            title_textview.setVisibility(View.GONE);
        }

    }

    /**
     * Changes only the text; the button's visibility and color stay as setTvData left them.
     */
    public void setRightData(String rightData) {
        rightButton.setText(rightData);
    }

    public void setLeftData(String leftData) {
        leftButton.setText(leftData);
    }

    /**
     * Defaults: both buttons and both divider lines are shown, the width is 70% of the window, the
     * body is centered, the dialog is not cancelable, and colors of 0 keep the layout's colors.
     */
    public static class Builder {
        private String title;//标题
        private String body;//内容
        private String leftData;//左按钮文字
        private String rightData;//右按钮文字
        private int leftButtonTextColor = 0;//左按钮颜色
        private int rightButtonTextColor = 0;//右按钮颜色
        private boolean isShowLeftButton=true;//是否显示左按钮
        private boolean isShowRightButton=true;//是否显示右按钮
        private boolean isShowDialogLine=true;//是否显示窗口分割线
        private boolean isShowButtonLine=true;//是否显示按钮分割线
        /**
         * This is a fraction of the window width, not pixels.
         */
        private float widthSize = 0.7f;
        private boolean  bodyLeftGravity=false;//副弹窗内容左对齐 默认居中
        /**
         * Left uninitialised, so it defaults to false.
         */
        private boolean  isCancelable;
        private InfoDialogListener onClickDialog;

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }


        public Builder setLeftData(String leftData) {
            this.leftData = leftData;
            return this;
        }


        public Builder setRightData(String rightData) {
            this.rightData = rightData;
            return this;
        }

        public Builder setLeftButtonTextColor(int leftButtonTextColor) {
            this.leftButtonTextColor = leftButtonTextColor;
            return this;
        }

        public Builder setRightButtonTextColor(int rightButtonTextColor) {
            this.rightButtonTextColor = rightButtonTextColor;
            return this;
        }


        public Builder setShowLeftButton(boolean showLeftButton) {
            isShowLeftButton = showLeftButton;
            return this;
        }

        public Builder setShowRightButton(boolean showRightButton) {
            isShowRightButton = showRightButton;
            return this;
        }

        public Builder setShowDialogLine(boolean showDialogLine) {
            isShowDialogLine = showDialogLine;
            return this;
        }
        public Builder setShowButtonLine(boolean showButtonLine) {
            isShowButtonLine = showButtonLine;
            return this;
        }

        public Builder setOnClickDialog(InfoDialogListener infoDialogListener) {
            this.onClickDialog = infoDialogListener;
            return this;
        }

        public Builder setWidthSize(float widthSize) {
            this.widthSize = widthSize;
            return this;
        }

        /**
         * Passing true left-aligns the body; false keeps it centered.
         */
        public Builder setBodyGravity(boolean bodyGravity) {
            this.bodyLeftGravity = bodyGravity;
            return this;
        }

        /**
         * The context must be an Activity, because initView casts it to measure the window.
         */
        public AppHintDialog build(Context context) {
            return new AppHintDialog(context, this);
        }
    }
}
