/*
 * Shows an agreement prompt with a consent checkbox and sends its three clicks to the listener
 * supplied through the nested Builder. The constructor stores that listener with setOnClickDialog,
 * and each click handler reads it back with getOnClickDialog, so the listener must be set on the
 * Builder before build(). Confirm reaches the listener only while the checkbox is ticked;
 * otherwise a toast asks the user to tick it. None of the handlers dismisses the dialog, so
 * closing it is left to the listener.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppConfig;

public class AgreementDialog extends BaseDialog {
    private CheckBox cb;
    private TextView tvDesc,tvCancel,tvConfirm;

    /**
     * The Builder carries only the listener; the layout and texts are fixed.
     */
    public  AgreementDialog(Context context, Builder builder) {
        super(context);
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        initView();
    }

    /**
     * The views exist only after setContentView in onCreate, so this must run after it.
     */
    private void initView() {
        cb=findViewById(R.id.cb);
        tvDesc=findViewById(R.id.tv_desc);
        tvCancel=findViewById(R.id.tv_cancel);
        tvConfirm=findViewById(R.id.tv_confirm);



        //协议说明点击
        tvDesc.setOnClickListener(view ->
            getOnClickDialog().onDialogItemClicked(AppConfig.AgreementCode)
        );

        //取消
        tvCancel.setOnClickListener(view ->
                getOnClickDialog().onLeftButtonClicked());


        //确定
        tvConfirm.setOnClickListener(view -> {
            //判断是否同意用户协议
            if(cb.isChecked()){
                // The dialog stays open after this call as well, so the listener decides whether
                // to close it.
                getOnClickDialog().onRightButtonClicked();
            }else{
                // The dialog stays open so the user can tick the box and press confirm again.
                LogUtil.showToast(context , "请勾选同意《隐私政策》");
            }
        });

    }

    public static class Builder {
        private InfoDialogListener infoDialogListener;

        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this Builder's listener.
         */
        public AgreementDialog build(Context context) {
            return new AgreementDialog(context, this);
        }
    }
}
