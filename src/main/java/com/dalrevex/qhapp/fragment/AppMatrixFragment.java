/*
 * Shows three tabbed lists, one MatrixTypeFragment per title, in a ViewPager driven by a
 * SlidingTabLayout, with a search box that filters all of them. initBundleData creates
 * fragmentList, and initView relies on it because initTab clears and refills that list. Each
 * child's callback is forwarded to the activity as a matrix-type call. Paging to a tab asks that
 * tab's child to fetch its data, and every text edit passes the whole search text to each child.
 */
package com.dalrevex.qhapp.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：矩阵主页面
 */
public class AppMatrixFragment extends AppBaseFragment {

    /**
     * The number and order of these titles set how many child fragments are made and the index
     * each one is created with.
     */
    String[] titleStr = new String[]{"市州", "产业/直属", "基层"};
    FragmentAdapter fragmentAdapter;
    List<AppBaseFragment> fragmentList;

    private EditText local_top_search_et;
    private SlidingTabLayout local_tab_layout;
    private ViewPager local_tab_vp;

    /**
     * Reset to 0 in initTab and updated on tab selection; the only place it is read is
     * setCurrentTab.
     */
    int chooseTabIndex = 0;


    @Override
    public void initBundleData() {
        fragmentList = new ArrayList<>();
    }

    @Override
    public void initView() {
        local_top_search_et = rootView.findViewById(R.id.local_top_search_et);
        local_tab_layout = rootView.findViewById(R.id.local_tab_layout);
        local_tab_vp = rootView.findViewById(R.id.local_tab_vp);
        local_tab_vp.setBackgroundResource(R.drawable.dialog_bg);
        local_top_search_et.addTextChangedListener(textWatcher);
        initTab();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_local_layout;
    }


    private void initTab() {
        chooseTabIndex = 0;
        List<String> tabStrList = new ArrayList<>();
        // Clearing first keeps a repeated initTab from doubling the children.
        fragmentList.clear();
        for (int i = 0; i < titleStr.length; i++) {
            MatrixTypeFragment matrixTypeFragment = MatrixTypeFragment.getInstance(i);
            // The child's type argument is dropped, so the activity always receives
            // MatrixCallMainActivityType along with the child's string.
            matrixTypeFragment.setFragmentCallBackToFragment((type, s) -> {
                getFragmentCallBackToActivity().callBackToActivity(AppConfig.MatrixCallMainActivityType, s);
            });
            fragmentList.add(matrixTypeFragment);
            tabStrList.add(titleStr[i]);
        }

        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        fragmentAdapter.clear(local_tab_vp);
        local_tab_vp.setAdapter(fragmentAdapter);

        local_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                chooseTabIndex = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // The cast holds because initTab only ever adds MatrixTypeFragment instances to
        // fragmentList.
        local_tab_layout.setOnVpSelectListener(position -> {
            ((MatrixTypeFragment) fragmentList.get(position)).initGetData();
        });
        // tabStrList was filled in the same loop as fragmentList, so each title lines up with its
        // page.
        local_tab_layout.setViewPager(local_tab_vp, tabStrList);
        local_tab_layout.setCurrentTab(chooseTabIndex);

        // Hides the loading view once the tabs exist, without waiting for any child to load data.
        hideLoadingView();
    }


    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the one that clears the box, so all three children are
            // refiltered, even with empty text.
            String searchText = s.toString();
            for (AppBaseFragment fragment : fragmentList) {
                ((MatrixTypeFragment) fragment).searchListData(searchText);
            }
        }

        // Only onTextChanged reacts to input; this method and afterTextChanged do nothing.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

}
