/*
 * Pages through a list of map RegionItems, each page showing either a service site card or an
 * activity card, chosen by the type of the item's other data. instantiateItem inflates
 * item_bottom_vp_layout, gives it a ViewHolder that starts with both cards hidden, and binds the
 * page position; bindView then reveals and fills the matching card. Taps on the card, its location
 * view or its call view go to the AdapterCallBack as an AppConfig action string plus the tapped
 * data.
 */
package com.dalrevex.qhapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.ServiceAllActivityData;
import com.dalrevex.qhapp.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务首页地图展示站点底部列表/中上部分数据
 */
public class ServiceBottomViewPageAdapter extends PagerAdapter {
    /**
     * Starts as an empty list so getCount is 0 before setData; setData stores the caller's list as
     * given, and it must not be null because getCount and bindView call size on it.
     */
    private List<RegionItem> data;
    private Context context;
    private AdapterCallBack adapterCallBack;

    public ServiceBottomViewPageAdapter(Context context, AdapterCallBack adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;

        data = new ArrayList<>();
    }

    /**
     * Pages are then rebuilt through destroyItem and instantiateItem rather than rebound in place.
     */
    public void setData(List<RegionItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Pages already built are rebuilt after setData, so none keeps the previous list's item.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * 销毁item，将item销毁
     *
     * @param container：view容器
     * @param position：当前位置
     * @param object：当前view
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view instantiateItem returned, since that view is also the key object
        // the pager tracks.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the view is added once, below, by addView.
        View view = inflater.inflate(R.layout.item_bottom_vp_layout, container, false);

        ViewHolder viewHolder;
        if (view.getTag() == null) {
            viewHolder = new ViewHolder(view, adapterCallBack);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Binding happens before addView, so the page enters the container already filled.
        viewHolder.bindView(position);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    class ViewHolder {
        private View siteItemLayout;
        private ImageView siteDefaultIconIv1;//默认展示的图片
        private ImageView siteDefaultIconIv2;//默认展示的图片
        private ImageView siteDefaultIconIv3;//默认展示的图片
        private TextView siteNameTv;//名称
        private TextView siteMarginTv;//到站点的距离
        private TextView siteAddressTv;//地址
        private View siteLocationView;//定位
        private TextView siteOpenTimeTv;//开放时间
        private View siteCallView;//手机号码拨打电话

        private AdapterCallBack callBack;

        private View activityItemLayout;
        private ImageView activityLogoIv;//活动logo
        private TextView activityNameTv;//名称
        private TextView activityTimeTv;//活动时间
        private TextView activityMarginTv;//活动距离到全局的距离
        private TextView activityAddressTv;//活动的地址

        public ViewHolder(View view, AdapterCallBack adapterCallBack) {
            siteItemLayout = view.findViewById(R.id.site_item_layout);
            siteDefaultIconIv1 = view.findViewById(R.id.site_default_icon_iv1);
            siteDefaultIconIv2 = view.findViewById(R.id.site_default_icon_iv2);
            siteDefaultIconIv3 = view.findViewById(R.id.site_default_icon_iv3);
            siteNameTv = view.findViewById(R.id.site_name_tv);
            siteMarginTv = view.findViewById(R.id.site_margin_tv);
            siteAddressTv = view.findViewById(R.id.site_address_tv);
            siteLocationView = view.findViewById(R.id.site_location_view);
            siteOpenTimeTv = view.findViewById(R.id.site_open_time_tv);
            siteCallView = view.findViewById(R.id.site_call_view);
            callBack = adapterCallBack;

            activityItemLayout = view.findViewById(R.id.activity_item_layout);
            activityLogoIv = view.findViewById(R.id.activity_logo_iv);
            activityNameTv = view.findViewById(R.id.activity_name_tv);
            activityTimeTv = view.findViewById(R.id.activity_time_tv);
            activityMarginTv = view.findViewById(R.id.activity_margin_tv);
            activityAddressTv = view.findViewById(R.id.activity_address_tv);

            // Both cards start hidden so bindView shows at most one, and an item of neither type
            // gives a blank page.
            siteItemLayout.setVisibility(View.GONE);
            activityItemLayout.setVisibility(View.GONE);
        }

        public void bindView(int position) {
            // A position past the end of the list binds nothing and leaves both cards hidden.
            if (position >= data.size()) {
                return;
            }

            RegionItem regionItem = data.get(position);
            Object otherData = regionItem.getOtherData();
            // The card is picked by otherData's runtime class: SiteInfo.SiteItemInfo gives the
            // site card, ServiceAllActivityData.RecordsBean the activity card.
            if (otherData instanceof SiteInfo.SiteItemInfo) {
                siteItemLayout.setVisibility(View.VISIBLE);

                SiteInfo.SiteItemInfo siteItemInfo = (SiteInfo.SiteItemInfo) otherData;
                if (siteItemInfo != null) {
                    String[] imgList = siteItemInfo.getImgList();
                    // Up to three images are loaded, one per ImageView in list order, each falling
                    // back to site_default_icon; with two URLs the third ImageView keeps whatever
                    // its layout shows.
                    if (imgList != null) {
                        if (imgList.length > 0) {
                            ImageViewUtils.getInstance().showUrlImg(context, imgList[0], siteDefaultIconIv1, R.mipmap.site_default_icon);
                        }

                        if (imgList.length > 1) {
                            ImageViewUtils.getInstance().showUrlImg(context, imgList[1], siteDefaultIconIv2, R.mipmap.site_default_icon);
                        }

                        if (imgList.length > 2) {
                            ImageViewUtils.getInstance().showUrlImg(context, imgList[2], siteDefaultIconIv3, R.mipmap.site_default_icon);
                        }
                    }
                    siteNameTv.setText(siteItemInfo.getName());

                    if (StringUtils.isStringToNUll(siteItemInfo.getShowAddress())) {
                        siteAddressTv.setText("地址：暂无");
                    } else {
                        siteAddressTv.setText("地址：" + siteItemInfo.getShowAddress());
                    }

                    if (StringUtils.isStringToNUll(siteItemInfo.getPhone())) {
                        // The call view is shown only when a phone number exists, so its phone
                        // action can be tapped only then.
                        siteCallView.setVisibility(View.GONE);
                    } else {
                        siteCallView.setVisibility(View.VISIBLE);
                    }

                    String openTime = "";
                    // Only the opening time is checked: with an opening time of 09:00 and closing
                    // 18:00 the line reads 营业时间: 09:00 ~ 18:00, and an empty opening time shows
                    // 暂无开放时间 whatever the closing time.
                    if (StringUtils.isStringToNUll(siteItemInfo.getOpenTime())) {
                        openTime = "暂无开放时间";
                    } else {
                        openTime = "营业时间: " + siteItemInfo.getOpenTime() + " ~ " + siteItemInfo.getCloseTime();
                    }
                    siteOpenTimeTv.setText(openTime);

                    //展示的是距离全局的距离
                    siteMarginTv.setText(siteItemInfo.getDistance2() + " km");

                    // Listeners are attached only when a callback was given; each passes the site
                    // item, and the three AppConfig constants tell the caller which view was
                    // tapped.
                    if (callBack != null) {
                        siteLocationView.setOnClickListener(view -> callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_ADDRESS, siteItemInfo));

                        siteCallView.setOnClickListener(view -> callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_PHONE, siteItemInfo));

                        siteItemLayout.setOnClickListener(view -> callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_CLICK, siteItemInfo));
                    }
                }
            } else if (otherData instanceof ServiceAllActivityData.RecordsBean) {
                activityItemLayout.setVisibility(View.VISIBLE);

                ServiceAllActivityData.RecordsBean recordsBean = (ServiceAllActivityData.RecordsBean) otherData;
                // Only the cover waits for a cover URL; the text fields are filled for every
                // activity.
                if (!StringUtils.isStringToNUll(recordsBean.getCoverUrl())) {
                    ImageViewUtils.getInstance().showUrlImg(context, recordsBean.getCoverUrl(), activityLogoIv);
                }
                activityNameTv.setText(recordsBean.getTitle());
                activityTimeTv.setText(recordsBean.getActiveStartTime());
                activityAddressTv.setText(recordsBean.getAddress());
                String showDistance = "";
                if (!StringUtils.isStringToNUll(recordsBean.getDistant())) {
                    // getDistant must be an integer count of metres followed by exactly two
                    // trailing characters, which substring drops; the rest must parse as an int or
                    // parseInt throws. For example, 1234 plus two characters gives 1234 metres.
                    int metres = Integer.parseInt(recordsBean.getDistant().substring(0, recordsBean.getDistant().length() - 2));
                    if (metres < 1000) {
                        // Under 1000 the metres follow "0." as three digits, so 850 shows
                        // "0.850 km" and 50 shows "0.050 km".
                        showDistance = "0." + String.format("%03d", metres) + " km";
                    } else {
                        // From 1000 up the hundreds digit becomes the single decimal, cut off
                        // rather than rounded: 1234 gives 1 + "." + 2, so "1.2 km", and 1999 gives
                        // "1.9 km".
                        showDistance = metres / 1000 + "." + metres % 1000 / 100 + " km";
                    }
                }
                // An empty distance leaves the text empty.
                activityMarginTv.setText(showDistance);

                if (callBack != null) {
                    // The activity action passes otherData, the RecordsBean itself, to the
                    // callback.
                    activityItemLayout.setOnClickListener(view -> callBack.onChildViewClick(AppConfig.SERVICE_ALL_ACTIVITY_ITEM_CLICK, otherData));
                }
            }
        }
    }

}
