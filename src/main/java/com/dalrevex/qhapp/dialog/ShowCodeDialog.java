/*
 * Non-cancelable dialog for entering a phone verification code. Its Builder supplies the prompt
 * text and an InfoDialogListener. The get-code label reports index 0, but only while isFinish is
 * true. The submit button reports 1 when text has been entered and 2 when it has not. startCutDown
 * locks the get-code label until the countdown ends, and backCode returns the typed entry. A text
 * watcher keeps the submit button enabled only while the field is non-empty.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppConfig;

public class ShowCodeDialog extends BaseDialog {

    private TextView showContentTv;

    private EditText dialogEtCode;

    private TextView dialogTvGetCode;
    private Button dialogBt;
    private ImageView closeDialogIv;
    /**
     * Starts true so the first get-code tap is reported at once; it stays false while the
     * countdown runs.
     */
    private boolean isFinish = true;
    CutDownTimeUtil myCutTimeUtil;

    public static class Builder {
        Context contextBuilder = null;

        public Builder setBuilderContext(Context context) {
            contextBuilder = context;
            return this;
        }

        String show_title = null;

        public Builder setShowTitle(String title) {
            show_title = title;
            return this;
        }

        InfoDialogListener dialogCallBack = null;

        /**
         * Null is replaced by a listener whose methods do nothing, so the handlers call
         * dialogCallBack without a null check.
         */
        public Builder setCallBack(InfoDialogListener call) {
            dialogCallBack = call;
            if (dialogCallBack == null) dialogCallBack = new InfoDialogListener() {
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


        public Builder builder() {
            return this;
        }

    }

    Builder builder;

    public ShowCodeDialog(Builder build) {
        super(build.contextBuilder);
        builder = build;
        // A Builder without a callback gets the no-op listener.
        if (builder.dialogCallBack == null) builder.setCallBack(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_phone_code_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }


    private void initView() {
        closeDialogIv = findViewById(R.id.close_dialog_iv);
        showContentTv = findViewById(R.id.show_content_tv);
        dialogEtCode = findViewById(R.id.dialog_et_code);
        dialogTvGetCode = findViewById(R.id.dialog_tv_get_code);
        dialogBt = findViewById(R.id.dialog_bt);
        showContentTv.setText(builder.show_title);
        // Stays disabled until check() sees at least one character in the code field.
        dialogBt.setEnabled(false);
        dialogTvGetCode.setOnClickListener(v -> {
            if (isFinish) {
                builder.dialogCallBack.onDialogItemClicked(0);
            }
        });
        dialogBt.setOnClickListener(v -> {
            // Checked again on click: index 1 for a non-empty code, 2 for an empty one.
            if (dialogEtCode.getText().toString().length() > 0) {
                builder.dialogCallBack.onDialogItemClicked(1);
            } else {
                builder.dialogCallBack.onDialogItemClicked(2);
            }
        });
        closeDialogIv.setOnClickListener(v -> {
            dismiss();
        });
        dialogEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                check(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Duration and step come from AppConfig; this is created in onCreate, so it is null before
        // the first show.
        myCutTimeUtil = new CutDownTimeUtil(AppConfig.AppPhoneCodeCutDownTime, AppConfig.AppPhoneCodeCutTime, CutDownTimeUtil.typeLimited);
        myCutTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int count) {
                LogUtil.showLog("millisUntilFinished", count);
                // A positive count is shown with an "s" suffix on the disabled background, so 42
                // gives "42s". Zero or less restores the retry label and re-enables requests, as
                // onFinish does.
                if (count > 0) {
                    dialogTvGetCode.setText(count + "s");
                    isFinish = false;
                    dialogTvGetCode.setBackgroundResource(R.drawable.login_btn_disable);
                } else {
                    dialogTvGetCode.setText("重新获取");
                    isFinish = true;
                    dialogTvGetCode.setBackgroundResource(R.drawable.login_btn_bg);
                }
            }

            @Override
            public void onFinish() {
                dialogTvGetCode.setText("重新获取");
                dialogTvGetCode.setBackgroundResource(R.drawable.login_btn_bg);
                isFinish = true;
            }
        });


    }

    /**
     * Resets the button to disabled first and re-enables it only for non-empty text, so clearing
     * the field from "12" to "" leaves it disabled.
     */
    private void check(String content) {
        dialogBt.setBackgroundResource(R.drawable.login_btn_normal);
        dialogBt.setEnabled(false);

        if (content == null || content.length() == 0) return;

        dialogBt.setBackgroundResource(R.drawable.login_btn_bg);
        dialogBt.setEnabled(true);

    }


    /**
     * Requires that the dialog has been shown, since myCutTimeUtil is created in onCreate.
     * Clearing isFinish makes get-code taps ignored until the countdown reaches zero or finishes.
     */
    public void startCutDown() {
        myCutTimeUtil.startCutDown();
        isFinish = false;
    }

    /**
     * Returns the current field text, which may be empty; dialogEtCode is bound in onCreate.
     */
    public String backCode() {
        return dialogEtCode.getText().toString();
    }

    @Override
    public void dismiss() {
        // The countdown is stopped before dismissing; myCutTimeUtil is only set once onCreate has
        // run, so a dialog never shown has none to stop.
        if (myCutTimeUtil != null) {
            myCutTimeUtil.stopCutDown();
        }
        super.dismiss();
    }
}
