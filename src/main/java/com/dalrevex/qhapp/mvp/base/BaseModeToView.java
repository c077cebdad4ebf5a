/*
 * Callbacks a model uses to report results and drive the UI: full-JSON or data-only success,
 * failure with a code, the progress dialog, toasts and a login redirect.
 */
package com.dalrevex.qhapp.mvp.base;

public interface BaseModeToView {
    void doRequestSuccessWidthData(String application, String jsonDataString);

    void doAfterRequestSuccess(String application, String jsonDataString);

    void doAfterRequestFail(String application, Object code, String msg);

    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String msg);

    void enterLoginPageActivity();
}
