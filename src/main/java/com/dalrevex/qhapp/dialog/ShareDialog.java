package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dalrevex.qhapp.R;

/**
 * Share prompt: the left button shares to a WeChat friend, the right one to the moments; each
 * dismisses the dialog first, then tells the listener.
 */
public class ShareDialog extends BaseDialog {

    /**
     * Built only through Builder, always with the default my_dialog theme.
     */
    private ShareDialog(Context context, Builder builder) {
        super(context);
        setOnClickDialog(builder.onClickDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);
        findViewById(R.id.share_friend_tv).setOnClickListener(v -> {
            // Dismissed before the listener runs, so the dialog is closed whatever the listener
            // then does or throws.
            dismiss();
            // Throws NullPointerException when the builder was given no listener.
            getOnClickDialog().onLeftButtonClicked();
        });
        findViewById(R.id.share_moments_tv).setOnClickListener(v -> {
            dismiss();
            getOnClickDialog().onRightButtonClicked();
        });
    }

    public static class Builder {
        private InfoDialogListener onClickDialog;

        public Builder setOnClickDialog(InfoDialogListener onClickDialog) {
            this.onClickDialog = onClickDialog;
            return this;
        }

        public ShareDialog build(Context context) {
            return new ShareDialog(context, this);
        }
    }
}
