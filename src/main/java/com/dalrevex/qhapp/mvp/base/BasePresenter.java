/*
 * Presenter base holding a weakly referenced view and the model it calls.
 */
package com.dalrevex.qhapp.mvp.base;

import java.lang.ref.WeakReference;

public class BasePresenter {
    protected WeakReference<BaseModeToView> weakReference;
    protected BaseModel baseModel;
}
