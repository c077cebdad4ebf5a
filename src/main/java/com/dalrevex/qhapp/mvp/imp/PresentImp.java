/*
 * Presenter that creates its own ModeImp and holds the view only through a weak reference, handing
 * the view to the model with each request and cancelling the model's call when the screen is
 * destroyed.
 */
package com.dalrevex.qhapp.mvp.imp;

import android.content.Context;

import com.dalrevex.qhapp.mvp.base.BaseModeToView;
import com.dalrevex.qhapp.mvp.base.BasePresenter;
import com.dalrevex.qhapp.network.MessageInfo;

import java.lang.ref.WeakReference;

public class PresentImp extends BasePresenter {

    public PresentImp(BaseModeToView baseModeToView) {
        baseModel = new ModeImp();
        weakReference = new WeakReference<>(baseModeToView);
    }

    public void sendRequest(String token, String url, boolean isShowLoadingDialog, MessageInfo... messageInfos) {
        // Yields null once the view has been collected; the cast requires the view given to the
        // constructor to implement ViewImp.
        ViewImp viewImp = (ViewImp) weakReference.get();
        baseModel.initCallData(token, viewImp, url, isShowLoadingDialog, messageInfos);
    }

    public void onDestroy(Context context) {
        if (baseModel != null) {
            baseModel.callCancel();
        }
    }
}
