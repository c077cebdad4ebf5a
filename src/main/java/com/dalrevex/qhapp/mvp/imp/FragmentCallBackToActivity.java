/*
 * Lets a fragment pass a typed result to its host activity.
 */
package com.dalrevex.qhapp.mvp.imp;

public interface FragmentCallBackToActivity {
    void callBackToActivity(String methodType, Object parseData);
}
