// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout, as the app calls it;
// no served build has the app's members): a tap on another tab, or on the selected one again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
