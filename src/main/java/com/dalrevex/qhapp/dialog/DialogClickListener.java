/*
 * Two-button callback: a left click carries nothing, and a right click passes one object.
 */
package com.dalrevex.qhapp.dialog;

public interface DialogClickListener {
    void onLeftClicked();
    void onRightClicked(Object obj);
}
