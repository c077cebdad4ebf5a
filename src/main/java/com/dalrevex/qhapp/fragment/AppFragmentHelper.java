/*
 * Builds the five bottom-bar tab entries and offers static helpers for the app's fragments. The
 * helpers start an endless spin on a view, split icon lists into rows of two or pages of a given
 * size, record a daily sign-in per account in preferences, and show or hide three badge views from
 * a comma-separated code string. backShowBarInfo is the only instance method, and it reads five
 * parallel arrays by the same index. isSignedToday and saveTodaySignTime share one key scheme, the
 * saved account name followed by the sign key, so a check can only return true after a save on the
 * same date.
 */
package com.dalrevex.qhapp.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.dalrevex.lib.toolboxlibrary.DateUtil;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.ShowBottomBarInfo;
import com.dalrevex.qhapp.network.AppH5Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppFragmentHelper {

    /**
     * Entry i of each of these arrays describes the same tab, so reordering one means reordering
     * all of them in step.
     */
    String[] nameStr = new String[]{"矩阵", "阵地", "首页", "商城", "我的"};
    String[] jumpUrlStr = new String[]{"", "", "", AppH5Config.SERVICE_MAP_URL, ""};
    int[] defaultRes = new int[]{R.mipmap.tab_bar5, R.mipmap.tab_bar2, R.mipmap.tab_bar1, R.mipmap.tab_bar3, R.mipmap.tab_bar4};
    int[] selectRes = new int[]{R.mipmap.tab_bar55, R.mipmap.tab_bar22, R.mipmap.tab_bar11, R.mipmap.tab_bar33, R.mipmap.tab_bar44};

    /**
     * Statistics tag for each tab, in the same order as the arrays above.
     */
    String[] appBarStatisticsType = new String[]{"MATRIX", "MAP", "HOME", "SHOP", "MY"};

    /**
     * Creates a new list on each call and loops over the length of defaultRes, so every other
     * array needs at least that many entries or the loop throws ArrayIndexOutOfBoundsException.
     * Every entry gets status "1" and the same pair of default and selected colours.
     */
    public List<ShowBottomBarInfo> backShowBarInfo() {
        List<ShowBottomBarInfo> barInfoList = new ArrayList<>();
        for (int i = 0; i < defaultRes.length; i++) {
            ShowBottomBarInfo barInfo = new ShowBottomBarInfo();
            barInfo.setName(nameStr[i]);
            barInfo.setDefaultRes(defaultRes[i]);
            barInfo.setSelectRes(selectRes[i]);
            barInfo.setStatus("1");
            barInfo.setDefaultColor("#999999");
            barInfo.setSelectColor("#E51206");
            barInfo.setLinkUrl(jumpUrlStr[i]);
            barInfo.setBarStatisticsType(appBarStatisticsType[i]);

            barInfoList.add(barInfo);
        }
        return barInfoList;
    }


    /**
     * 设置控件动画
     *
     * @param view
     */
    public static void changeViewAni(View view) {
        // Drops any animation already on the view before the new one is attached.
        view.clearAnimation();
        RotateAnimation mAni;
        // Both pivots are 0.5 relative to the view itself, so it turns a full 360° about its own
        // centre.
        mAni = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 旋转角度范围
        mAni.setDuration(2500);
        // 旋转时间
        mAni.setFillEnabled(true);
        mAni.setFillAfter(false);
        // 设置为false时会回到初始位置
        mAni.setRepeatCount(-1);
        // 设置重复次数
        mAni.setRepeatMode(Animation.RESTART);
        // A repeat count of -1 is Animation.INFINITE, and with RESTART each 2.5-second turn starts
        // again from 0°. The spin runs until the animation is cleared, for example by the next
        // call's clearAnimation.
        view.setAnimation(mAni);
        // 播放动画
        view.startAnimation(mAni);
    }

    /**
     * 使用切割之后的列表数据
     *
     * @return
     */
    public static List<List<AppHomeDataInfo.HotTopicIconsBean>> handCutList(List<AppHomeDataInfo.HotTopicIconsBean> listData) {
        List<List<AppHomeDataInfo.HotTopicIconsBean>> cutListData = new ArrayList<>();
        // Indices past the last item are skipped, so an odd count leaves one item in the last row.
        int itemCount = listData.size();
        // Adding one before halving rounds up: 5 items give 3 rows, and 4 items give 2 rows.
        for (int i = 0; i < (listData.size() + 1) / 2; i++) {
            List<AppHomeDataInfo.HotTopicIconsBean> item = new ArrayList<>();

            // Each item is taken once, two to a row: with 3 items the rows are [0,1], [2]. An
            // empty list gives an empty result.
            int leftIndex = 2 * i;
            if (leftIndex < itemCount) {
                item.add(listData.get(leftIndex));
            }

            int rightIndex = 2 * i + 1;
            if (rightIndex < itemCount) {
                item.add(listData.get(rightIndex));
            }

            // Each row is a new list, so later changes to listData don't affect the returned rows.
            cutListData.add(item);
        }
        return cutListData;
    }

    /**
     * 当天是否签到
     *
     * @return
     */
    public static boolean isSignedToday() {
        // When no account name is saved the prefix is empty, so every such session reads and
        // writes the same sign-in record.
        String useAccountName = PreferenceUtil.getInstance().getString(AppConfig.accountSaveKey, "");
        String key = useAccountName + AppConfig.toDaySignKey;
        String signTime = PreferenceUtil.getInstance().getString(key, "");
        // The result is a plain string comparison of dates formatted by the same DateUtil call
        // that saveTodaySignTime uses. A date saved yesterday gives a different string, so the
        // check returns false.
        String dataTime = DateUtil.formatDate(new Date());
        return signTime.equals(dataTime);
    }

    /***********
     * 保存当天签到时间
     *************/
    public static void saveTodaySignTime() {
        String useAccountName = PreferenceUtil.getInstance().getString(AppConfig.accountSaveKey, "");
        String key = useAccountName + AppConfig.toDaySignKey;
        String dataTime = DateUtil.formatDate(new Date());
        // Overwrites any earlier date, so only the latest sign-in date is kept per account.
        PreferenceUtil.getInstance().saveString(key, dataTime);
    }


    /**
     * Splits the list into pages of count items, with the last page holding the rest. For example,
     * 10 items with count 4 give 10/4 + 1 = 3 pages covering [0,4), [4,8) and [8,10). A count of 0
     * throws ArithmeticException, and an empty list gives no pages.
     */
    public static List<List<AppHomeDataInfo.ServiceHallIconsBean>> handCutHotActionList(List<AppHomeDataInfo.ServiceHallIconsBean> listData, int count) {
        List<List<AppHomeDataInfo.ServiceHallIconsBean>> cutListData = new ArrayList<>();
        int allSize = listData.size();
        int cutListSize = allSize / count + (allSize % count > 0 ? 1 : 0);

        LogUtil.showLog("handCutHotActionList allSize", allSize + "");
        LogUtil.showLog("handCutHotActionList cutListSize", cutListSize + "");
        for (int i = 0; i < cutListSize; i++) {
            int leftIndex = i * count;
            int rightIndex = (i + 1) * count;
            // Clamps the end of the last, shorter page to the list size.
            if (rightIndex > allSize) {
                rightIndex = allSize;
            }
            // subList returns a view backed by listData, not a copy, so listData must not be
            // resized while the pages are still in use.
            List<AppHomeDataInfo.ServiceHallIconsBean> item = listData.subList(leftIndex, rightIndex);
            cutListData.add(item);
        }
        return cutListData;
    }

    /**
     * All three views are hidden first, so any view whose code is absent from unionSpec ends up
     * GONE. If StringUtils.isStringToNUll accepts the string, all three stay hidden.
     */
    public static void setShowUnionSpec(String unionSpec, View ganbuView, View workerView, View laomoView) {
        ganbuView.setVisibility(View.GONE);
        workerView.setVisibility(View.GONE);
        laomoView.setVisibility(View.GONE);
        if (!StringUtils.isStringToNUll(unionSpec)) {
            // Codes are matched exactly with no trimming, so "1,3" shows ganbuView and laomoView,
            // while " 2" with a space matches nothing. Unknown codes are ignored, and repeated
            // codes are harmless.
            String[] split = unionSpec.split(",");
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                if ("1".equals(item)) {
                    ganbuView.setVisibility(View.VISIBLE);
                } else if ("2".equals(item)) {
                    workerView.setVisibility(View.VISIBLE);
                } else if ("3".equals(item)) {
                    laomoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
