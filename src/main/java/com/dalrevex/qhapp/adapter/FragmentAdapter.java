/*
 * Feeds a fixed list of AppBaseFragment pages to a ViewPager and lets the caller remove every page
 * fragment at once. destroyItem does nothing, so pages scrolled out of range stay attached instead
 * of being detached, and clear is the only path here that takes them out of the FragmentManager.
 */
package com.dalrevex.qhapp.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.qhapp.base.AppBaseFragment;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    List<AppBaseFragment> fragmentList;
    FragmentManager mFragmentManager;

    public FragmentAdapter(FragmentManager fm, List<AppBaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mFragmentManager = fm;
    }


    /**
     * 得到item的个数
     *
     * @return count：item的个数
     */
    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * 得到每个item
     *
     * @return fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    FragmentTransaction mCurTransaction;

    /**
     * 移除所有已添加的fragment
     */
    public void clear(ViewGroup container) {
        // A transaction can be committed once, so each call begins a new one.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            long itemId = getItemId(i);
            // makeFragmentName copies the tag FragmentPagerAdapter gives each fragment it adds,
            // with getItemId defaulting to the position, so the tag android:switcher:<container
            // id>:2 finds page 2.
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }
        // Commits synchronously so the fragments are gone when clear returns, and does not throw
        // if state was already saved.
        mCurTransaction.commitNowAllowingStateLoss();
        mCurTransaction = null;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
