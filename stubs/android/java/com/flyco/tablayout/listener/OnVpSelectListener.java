// Part of the stand-in for FlycoTabLayout as the app calls it: told when the tied ViewPager selects a
// page (by a swipe, a tab tap or setCurrentItem).
package com.flyco.tablayout.listener;

public interface OnVpSelectListener {
    void onVpSelect(int position);
}
