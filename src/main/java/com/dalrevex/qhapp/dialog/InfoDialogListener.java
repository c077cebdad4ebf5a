/*
 * Callback for these dialogs: a row click reports an int index, and the left and right buttons
 * have their own methods.
 */
package com.dalrevex.qhapp.dialog;

public interface InfoDialogListener {
    void onDialogItemClicked(int index);
    void onLeftButtonClicked();
    void onRightButtonClicked();
}
