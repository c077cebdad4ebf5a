/*
 * Shows a pager of home-notice images, optionally with a per-image checkbox whose choices are
 * saved for each user. When the opt-in flag is on, initView loads a JSON object from preferences
 * under the user's auid, mapping "auid_advertId" to the millisecond time the box was ticked, and
 * drops entries older than seven days. setShowVpData builds one page for each advert that has a
 * cover and has no entry, and dismisses the dialog when no page remains. dismiss writes the
 * updated JSON back under the same key. setShowVpData uses the pager, so onCreate must have run
 * first.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppIndicator;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.GuideAdapter;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.bean.AppAdvert;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppHomeNoticeDialog extends BaseDialog {
    private ViewPager showNoticeVp;
    private LinearLayout showCloseView;
    private AppIndicator showVpIndicatorView;
    OnItemViewClick onItemViewClick;
    /**
     * Holds the JSON text that dismiss persists; while it is empty nothing is written.
     */
    String saveIdStr = "";//保存的id
    /**
     * The user's auid, used both as the preference key and as the prefix of every entry key.
     */
    String noHintKey = "";//用户 key
    boolean isShowChooseSave = false;//首页公告是否显示 不再显示选择按钮
    JSONObject jsonObject;

    public AppHomeNoticeDialog(Context context, OnItemViewClick onItemViewClick) {
        super(context);
        this.onItemViewClick = onItemViewClick;
        isShowChooseSave = false;

    }

    /**
     * Passing true enables the checkboxes and the saving of choices.
     */
    public AppHomeNoticeDialog(Context context, OnItemViewClick onItemViewClick, boolean isShow) {
        super(context);
        this.onItemViewClick = onItemViewClick;
        isShowChooseSave = isShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_notice_layout);
        initView();
        AppViewUtils.fillToShow(this);

    }

    private void initView() {
        showNoticeVp = (ViewPager) findViewById(R.id.show_notice_vp);
        showCloseView = (LinearLayout) findViewById(R.id.show_close_view);
        showVpIndicatorView = (AppIndicator) findViewById(R.id.show_vp_indicator_view);
        showCloseView.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                dismiss();
            }
        });
        // When there is no user info, noHintKey stays empty and jsonObject stays null, so dismiss
        // saves nothing.
        if (isShowChooseSave) {
            try {
                if (UnionApplication.getInstance().getAppUserInfo() != null) {
                    noHintKey = UnionApplication.getInstance().getAppUserInfo().getAuid();
                    saveIdStr = PreferenceUtil.getInstance().getString(noHintKey, "");
                    // With nothing stored yet, the dialog starts from an empty object.
                    if (StringUtils.isStringToNUll(saveIdStr)) {
                        jsonObject = new JSONObject();
                    } else {
                        jsonObject = new JSONObject(saveIdStr);
                        //如果当前时间比保存的时间多 7 天 则移除
                        long currentTime = new Date().getTime();
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            // jsonObject的key值
                            String keyStr = it.next();
                            long currentOldTime =  jsonObject.getLong(keyStr) ;
                            // Seven days is 604,800,000 ms, which still fits in an int. An entry
                            // ticked eight days ago (691,200,000 ms) is removed, so that notice
                            // shows again.
                            if (currentTime - currentOldTime>7*24*60*60*1000) {
                                it.remove();
                            }
                        }
                        // The pruned JSON is kept so that dismiss saves it even if the user ticks
                        // nothing.
                        saveIdStr =jsonObject.toString();
                    }

                }
                LogUtil.showLog("存放 noHintKey:", noHintKey);
                LogUtil.showLog("存放 对象:", saveIdStr);
            } catch (Exception e) {

            }
        } else {//不需要保存 永远不过期
            // noHintKey also stays empty on this path, so dismiss never writes preferences.
            saveIdStr = "";
        }
    }

    public void setShowVpData(List<AppAdvert> advertList) {
        List<View> list = new ArrayList<>();
        ViewGroup.LayoutParams layoutParams = showNoticeVp.getLayoutParams();
        for (int position = 0; position < advertList.size(); position++) {
            AppAdvert appAdvert = advertList.get(position);
            // Skipped adverts still consume their index, so the position stored on later pages is
            // their index in advertList, not their page number.
            if (StringUtils.isStringToNUll(appAdvert.getCover())) {//如果图片为空则跳过当前item
                continue;
            }
            // Matching looks up the whole key "auid_id" in the saved JSON, so an id that is only
            // part of another key or value does not match.
            if (jsonObject != null && jsonObject.has(noHintKey + "_" + appAdvert.getId()) && isShowChooseSave) {//如果包含保存id 则不显示 并且可以选择
                // A notice ticked earlier in this session stays visible, because pages are built
                // only once per call.
                continue;
            }
            View itemView = View.inflate(context, R.layout.item_banner_view, null);
            ImageView bannerIv = (ImageView) itemView.findViewById(R.id.item_banner_iv);
            ImageViewUtils.getInstance().showUrlImg(context, appAdvert.getCover(), bannerIv);
            // If advert 0 has no cover, the first page reports position 1 to onItemViewClick.
            bannerIv.setTag(position);
            bannerIv.setOnClickListener(v -> {
                if (onItemViewClick != null) {
                    onItemViewClick.onClick((Integer) v.getTag());
                }
            });

            CheckBox cb = itemView.findViewById(R.id.choose_iv_no_cb);
            if (isShowChooseSave) {
                cb.setVisibility(View.VISIBLE);
                // Ticking records the current time and unticking removes the entry; both change
                // only memory and saveIdStr, and preferences are written at dismiss.
                cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    try {
                        String currentIdKey = noHintKey + "_" + appAdvert.getId();
                        if (isChecked) {//状态改变 保存
                            jsonObject.put(currentIdKey ,new Date().getTime());
                        } else {
                            jsonObject.remove(currentIdKey);
                        }
                        saveIdStr =jsonObject.toString();
                    } catch (Exception e) {

                    }
                });
            } else {
                cb.setVisibility(View.GONE);
            }


            list.add(itemView);
            // Every page shares the pager's own LayoutParams object.
            itemView.setLayoutParams(layoutParams);

        }
        if (ListUtils.listIsHasData(list)) {
            showNoticeVp.setAdapter(new GuideAdapter(list));
            showVpIndicatorView.initShowIndicator(list.size());
            showVpIndicatorView.bindShowViewPager(showNoticeVp);
        } else {
            // Dismissing here also runs the save in dismiss.
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {

        // Unticking every box leaves "{}", which is not empty, so it is still written and clears
        // the earlier entries.
        if (!StringUtils.isStringToNUll(noHintKey)) {
            if (!StringUtils.isStringToNUll(saveIdStr)) {
                PreferenceUtil.getInstance().saveString(noHintKey, saveIdStr);
            }
        }
        super.dismiss();

    }

    /**
     * The position passed in is the advert's index in the list given to setShowVpData.
     */
    public interface OnItemViewClick {
        void onClick(int position);
    }
}
