/*
 * Fragment contract covering layout, argument reading, view setup, map-driven refresh and back
 * navigation.
 */
package com.dalrevex.qhapp.mvp.imp;

import java.util.Map;

public interface FragmentViewImp extends ViewImp {
    int getLayoutRes();
    void initBundleData();
    void initView();
    void onRefreshFragment(Map paramData);
    boolean canGoBack();
    void goBack();
}
