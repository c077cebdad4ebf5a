/*
 * Shows a fixed placeholder layout and hides the loading view as soon as it is set up, with no
 * requests.
 */
package com.dalrevex.qhapp.fragment;

import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppBaseFragment;

public class NullFragmentApp extends AppBaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_null_layout;
    }

    @Override
    public void initView() {
        hideLoadingView();
    }
}
