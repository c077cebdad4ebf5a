package com.dalrevex.qhapp.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dalrevex.qhapp.R;

/**
 * Base of the app's dialogs: the my_dialog theme unless another is given, the context it was
 * built with (an Activity) and the listener its clicks go to. Subclasses set their own layout.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    /**
     * Fraction of the window width a dialog's content takes, e.g. 0.7 for 70%.
     */
    protected float widthSize = 0.7f;
    /**
     * Null until setOnClickDialog is called; getOnClickDialog then returns null.
     */
    private InfoDialogListener onClickDialog;

    public BaseDialog(Context context) {
        this(context, R.style.my_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept as given, as Dialog.getContext() may return a theme wrapper, so subclasses get the
        // Activity back.
        this.context = context;
    }

    public void setOnClickDialog(InfoDialogListener onClickDialog) {
        this.onClickDialog = onClickDialog;
    }

    public InfoDialogListener getOnClickDialog() {
        return onClickDialog;
    }
}
