/*
 * Lets a fragment pass a typed result to another fragment.
 */
package com.dalrevex.qhapp.mvp.imp;

public interface FragmentCallBackToFragment {
    void callBackToFragment(String methodType, Object parseData);
}
