/*
 * Shows a non-cancelable dialog with a title, three content lines and two buttons whose labels
 * count down, and neither button reports a click until that countdown ends. A Builder collects the
 * texts and an InfoDialogListener. The constructor keeps that Builder, and onCreate binds the
 * views and creates the countdown. show() starts the countdown and dismiss() stops it. The
 * countdown listener rewrites both labels and flips isFinish, the flag the click handlers check
 * before calling onLeftButtonClicked or onRightButtonClicked.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.qhapp.R;

public class AuthCutTimeDialog extends BaseDialog {
    private TextView showTitleTv,showContentTv1,showContentTv2,showContentTv3;
    private Button dialogCancelBt,dialogOkBt;
    /**
     * Gate for both buttons: false while counting, set true by a zero tick or onFinish, and reset
     * to false by show().
     */
    private boolean isFinish = false;
    CutDownTimeUtil myCutTimeUtil;

    public static class Builder{
        Context contextBuilder = null;
        public Builder setBuilderContext(Context context){
            contextBuilder = context;
            return this;
        }
        String showTitle = "";
        public Builder setShowTitle(String title){
            showTitle = title;
            return this;
        }
        String showContent1 = "";
        public Builder setShowContent1(String content){
            showContent1 = content;
            return this;
        }
        String showContent2 = "";
        public Builder setShowContent2(String content){
            showContent2 = content;
            return this;
        }
        String showContent3 = "";
        public Builder setShowContent3(String content){
            showContent3 = content;
            return this;
        }
        InfoDialogListener dialogCallBack = null;
        /**
         * Passing null swaps in a listener whose methods do nothing, so the click handlers can
         * call dialogCallBack without a null check.
         */
        public Builder setDialogCallBack(InfoDialogListener call){
            dialogCallBack = call;
            if(dialogCallBack ==  null)dialogCallBack = new InfoDialogListener() {
                @Override
                public void onDialogItemClicked(int index) {

                }

                @Override
                public void onLeftButtonClicked() {

                }

                @Override
                public void onRightButtonClicked() {

                }
            };
            return this;
        }
        /**
         * Returns this same Builder, not a copy; the dialog keeps the reference and reads
         * dialogCallBack at click time, so a later setDialogCallBack still takes effect.
         */
        public Builder builder(){
            return this;
        }

    }
    Builder builder;

    public AuthCutTimeDialog (Builder build) {
        super(build.contextBuilder);
        builder = build;
        // A Builder whose callback was never set gets the no-op listener here.
        if (builder.dialogCallBack == null) builder.setDialogCallBack(null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_cut_time_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        showTitleTv = findViewById(R.id.show_title_tv);
        showContentTv1 = findViewById(R.id.show_content_tv1);
        showContentTv2 = findViewById(R.id.show_content_tv2);
        showContentTv3 = findViewById(R.id.show_content_tv3);
        dialogCancelBt = findViewById(R.id.dialog_cancel_bt);
        dialogOkBt = findViewById(R.id.dialog_ok_bt);

        showTitleTv.setText(builder.showTitle);
        showContentTv1.setText(builder.showContent1);
        showContentTv2.setText(builder.showContent2);
        showContentTv3.setText(builder.showContent3);

        dialogCancelBt.setText("放弃认证 5秒");
        dialogOkBt.setText("自动认证 5秒");
        dialogCancelBt.setOnClickListener(v->{
            if (isFinish){
                builder.dialogCallBack.onLeftButtonClicked();
            }
        });

        dialogOkBt.setOnClickListener(v->{
            if (isFinish){
                builder.dialogCallBack.onRightButtonClicked();
            }
        });

        // Created only in onCreate, so it is null until the dialog is first shown.
        myCutTimeUtil = new CutDownTimeUtil(6, 1000L, CutDownTimeUtil.typeLimited);
        myCutTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int count) {
                // A positive count keeps both buttons locked and shows count in both labels; a
                // count of zero or less unlocks them just as onFinish does.
                if(count > 0 ) {
                    dialogCancelBt.setText("放弃认证"+count+"秒");
                    dialogOkBt.setText("自动认证"+count+"秒");
                    isFinish = false;
                } else {
                    dialogCancelBt.setText("取消认证");
                    dialogOkBt.setText("自动认证");
                    isFinish = true;
                }
            }
            @Override
            public void onFinish() {
                dialogCancelBt.setText("取消认证");
                dialogOkBt.setText("自动认证");
                isFinish = true;
            }
        });


    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which creates myCutTimeUtil, so the
        // countdown starts only after the views are bound.
        super.show();
        if (myCutTimeUtil != null) {
            myCutTimeUtil.startCutDown();
        }
        // Cleared after starting, so clicks stay ignored until the new run ends even if an earlier
        // run left the flag true.
        isFinish = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (myCutTimeUtil != null){
            myCutTimeUtil.stopCutDown();
        }
    }
}
