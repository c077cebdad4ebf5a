/*
 * Binds list items of one screen kind to RecyclerView rows. The AdapterEnum passed to the
 * constructor fixes, for the adapter's whole life, which row layout backItemLayoutRes returns and
 * which holder class backItemView builds from it. Each holder looks up its child views once in its
 * constructor. Its setShowItemData then fills those views from the matching bean and sends taps
 * back through the OnBaseItemClick callback, with the row position and the item. Holders test the
 * item's class before binding, so an item of an unexpected class gets no data. For the waterfall
 * kind, the constructor also computes a cover width that the waterfall holder reads whenever it
 * loads a cover image.
 */
package com.dalrevex.qhapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.dalrevex.lib.myrecycleview.MyBaseRecycleAdapter;
import com.dalrevex.lib.myrecycleview.MyBaseViewHolder;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.AppMyDataInfo;
import com.dalrevex.qhapp.bean.AreaLocalInfo;
import com.dalrevex.qhapp.bean.HomeChannelInfo;
import com.dalrevex.qhapp.bean.HomeFourActionInfo;
import com.dalrevex.qhapp.bean.HomeNoticeInfo;
import com.dalrevex.qhapp.bean.HomeServiceItemInfo;
import com.dalrevex.qhapp.bean.LocalTypeInfo;
import com.dalrevex.qhapp.bean.ServiceAllActivityData;
import com.dalrevex.qhapp.bean.ServiceMyActivityData;
import com.dalrevex.qhapp.bean.SiteInfo;
import com.dalrevex.qhapp.bean.WaterFallFlowInfo;
import com.dalrevex.qhapp.fragment.AppFragmentHelper;

import java.util.List;

/**
 * The base class supplies mList and mContext, which the holders read. This subclass only chooses
 * the row layout and the holder for the configured kind.
 */
public class AppRecycleAdapter extends MyBaseRecycleAdapter {
    /**
     * Set once in the constructor and never changed. Both dispatch methods compare against it.
     * HomeServiceActionViewHolder checks it again to tell the matrix kind apart from the home
     * service kind, since the two share one layout.
     */
    private AdapterEnum mAdapterEnum;
    /**
     * Width limit for waterfall covers. It stays 0 for every other kind, and only
     * HomeWaterFallViewHolder reads it.
     */
    private int maxWidth = 0;

    /**
     * The list reference is stored exactly as given. The holders are bound from the caller's own
     * list object.
     */
    public AppRecycleAdapter(Context context, List mList, AdapterEnum mAdapterEnum) {
        super(context);
        this.mList = mList;
        this.mAdapterEnum = mAdapterEnum;
        if (mAdapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            // For the waterfall kind the context must be an Activity; the cast throws
            // ClassCastException for any other Context.
            int maxWindowWidth = PhoneWindowsUtils.getWindowsWidth((Activity) context);
            int halfWindowWidth = maxWindowWidth / 2;
            // Each cover gets half the window width minus 10dp. Example: a 1080px window gives
            // 540, and if dp2Px turns 10dp into 30px the limit is 510px.
            int outMaxWidth = halfWindowWidth - AppViewUtils.dp2Px(context, 10);
            this.maxWidth = outMaxWidth;
            LogUtil.showLog("AppRecycleAdapter maxWidth", outMaxWidth);
        }
    }

    /**
     * Maps the kind to a row layout. It must stay in step with backItemView, because the holder
     * built there looks up view ids that only the layout chosen here provides. Both activity kinds
     * share one layout, as do the two local-type kinds. Any kind without a branch falls back to
     * show_default_layout.
     */
    @Override
    public int backItemLayoutRes() {
        if (mAdapterEnum == AdapterEnum.Service_All_Activity) {
            return R.layout.item_service_activity_layout;
        } else if (mAdapterEnum == AdapterEnum.Service_My_Activity) {
            return R.layout.item_service_activity_layout;
        } else if (mAdapterEnum == AdapterEnum.Service_Site_List) {
            return R.layout.item_service_site_layout;
        } else if (mAdapterEnum == AdapterEnum.Home_Service_Action || mAdapterEnum == AdapterEnum.Matrix_Type_Action) {
            return R.layout.item_home_service_action;
        } else if (mAdapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            return R.layout.item_home_waterfall_layout;
        } else if (mAdapterEnum == AdapterEnum.Choose_Area) {
            return R.layout.item_choose_area_layout;
        } else if (mAdapterEnum == AdapterEnum.Message_Type) {
            return R.layout.item_message_layout;
        } else if (mAdapterEnum == AdapterEnum.My_Item_Type) {
            return R.layout.item_my_layout;
        } else if (mAdapterEnum == AdapterEnum.Local_Item_Type) {
            return R.layout.item_local_type_layout;
        } else if (mAdapterEnum == AdapterEnum.Select_Local_Item_Type) {
            return R.layout.item_local_type_layout;
        } else {
            return R.layout.show_default_layout;
        }
    }

    /**
     * Builds the holder for the view inflated from the layout above, with branch order mirroring
     * backItemLayoutRes. A kind with no branch gets DefaultViewHolder, whose bind does nothing. A
     * new kind needs a branch in both methods.
     */
    @Override
    public MyBaseViewHolder backItemView(View view) {
        if (mAdapterEnum == AdapterEnum.Service_All_Activity) {
            return new AllActivityViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Service_My_Activity) {
            return new MyActivityViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Service_Site_List) {
            return new SiteViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Home_Service_Action || mAdapterEnum == AdapterEnum.Matrix_Type_Action) {
            return new HomeServiceActionViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            return new HomeWaterFallViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Choose_Area) {
            return new ChooseAreaViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Message_Type) {
            return new MessageViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.My_Item_Type) {
            return new MyItemViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Local_Item_Type) {
            return new LocalTypeItemViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Select_Local_Item_Type) {
            return new SelectLocalTypeItemViewHolder(view);
        } else {
            return new DefaultViewHolder(view);
        }
    }

    /**
     *  本地服务选择界面item
     */
    private class SelectLocalTypeItemViewHolder extends MyBaseViewHolder {
        private View showOrgView;
        private CardView showOrgLogoView;
        private ImageView showOrgLogoIv;
        private TextView showOrgNameTv;

        public SelectLocalTypeItemViewHolder(View itemView) {
            super(itemView);
            showOrgView = view.findViewById(R.id.show_org_view);
            showOrgLogoView = view.findViewById(R.id.show_org_logo_view);
            showOrgLogoIv = view.findViewById(R.id.show_org_logo_iv);
            showOrgNameTv = view.findViewById(R.id.show_org_name_tv);

            // The clickable background is set once per holder, so later binds do not need to
            // repeat it.
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        /**
         * Loads the icon URL into the logo image and sets the name. A tap is reported as
         * onItemClick with this bind's position and item. Each bind installs a new listener, which
         * replaces the one from the holder's previous item.
         */
        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof LocalTypeInfo.LocalServiceInfo) {
                LocalTypeInfo.LocalServiceInfo localServiceInfo = (LocalTypeInfo.LocalServiceInfo) itemData;
                ImageViewUtils.getInstance().showUrlImg(mContext,localServiceInfo.getIcon(),showOrgLogoIv);
                showOrgNameTv.setText(localServiceInfo.getName());
                itemView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(position,itemData);
                    }
                });
            }
        }
    }

    /**
     * 本地服务类型列表
     */
    private class LocalTypeItemViewHolder extends MyBaseViewHolder {
        private View showOrgView;
        private CardView showOrgLogoView;
        private ImageView showOrgLogoIv;
        private TextView showOrgNameTv;
        public LocalTypeItemViewHolder(View itemView) {
            super(itemView);
            showOrgView = view.findViewById(R.id.show_org_view);
            showOrgLogoView = view.findViewById(R.id.show_org_logo_view);
            // The logo card is made fully transparent here. SelectLocalTypeItemViewHolder, which
            // shares this layout, keeps the card color from the layout and sets a clickable row
            // background instead.
            showOrgLogoView.setCardBackgroundColor(Color.parseColor("#00000000"));
            showOrgLogoIv = view.findViewById(R.id.show_org_logo_iv);
            showOrgNameTv = view.findViewById(R.id.show_org_name_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof LocalTypeInfo.LocalServiceInfo) {
                LocalTypeInfo.LocalServiceInfo localServiceInfo = (LocalTypeInfo.LocalServiceInfo) itemData;
                boolean isGray = localServiceInfo.isGray();
                boolean isHighlight = localServiceInfo.isHighlight();
                // Both branches are needed: a reused holder that last showed a gray item would
                // otherwise stay gray for a normal one.
                if(isGray){
                    AppViewUtils.setViewGray(itemView);
                }else{
                    AppViewUtils.reSetView(itemView);
                }
                ImageViewUtils.getInstance().showUrlImg(mContext,localServiceInfo.getIcon(),showOrgLogoIv);
                showOrgNameTv.setText(localServiceInfo.getName());
                // The highlight flag picks the row background on every bind, so this too is reset
                // for each item rather than carried over.
                showOrgView.setBackgroundResource(isHighlight?R.drawable.local_type_hight_bg:R.drawable.local_type_default_bg);
                itemView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(position,itemData);
                    }
                });
            }
        }
    }

    /**
     * 我的界面item
     */
    private class MyItemViewHolder extends MyBaseViewHolder {
        private ImageView itemSdv;
        private TextView tvName;
        private TextView rightTextTv;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            itemSdv = view.findViewById(R.id.item_sdv);
            tvName = view.findViewById(R.id.tv_name);
            rightTextTv = view.findViewById(R.id.right_text_tv);
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof AppMyDataInfo.BottomItemsBean) {
                AppMyDataInfo.BottomItemsBean bottomItemsBean = (AppMyDataInfo.BottomItemsBean) itemData;
                tvName.setText(bottomItemsBean.getName());
                // A row without a value clears the text, so a reused holder does not keep the
                // previous row's number.
                if (!StringUtils.isStringToNUll(bottomItemsBean.getRightNum())) {
                    rightTextTv.setText(bottomItemsBean.getRightNum());
                } else {
                    rightTextTv.setText("");
                }
                // the settings item shows a local drawable resource
                if(bottomItemsBean.getType().intValue()==AppConfig.JUMP_APP_SET_TYPE){
                    itemSdv.setImageResource(bottomItemsBean.getLogoRes());
                }else{
                    // Every other item loads its logo from a URL, with wall_icon_logo passed as
                    // the extra image argument.
                    ImageViewUtils.getInstance().showUrlImg(mContext,bottomItemsBean.getLogo(),itemSdv,R.mipmap.wall_icon_logo);
                }
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(position,itemData);
                    }
                });
            }
        }
    }

    /**
     * 已读未读消息
     */
    private class MessageViewHolder extends MyBaseViewHolder {
        private AppCompatImageView itemTypeIconIv;
        private TextView itemTypeTitleTv;
        private TextView itemTypeTimeTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            itemTypeIconIv = view.findViewById(R.id.item_type_icon_iv);
            itemTypeTitleTv = view.findViewById(R.id.item_type_title_tv);
            itemTypeTimeTv = view.findViewById(R.id.item_type_time_tv);
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof HomeNoticeInfo.NoticeInfo) {
                HomeNoticeInfo.NoticeInfo noticeInfo = (HomeNoticeInfo.NoticeInfo) itemData;
                itemTypeTitleTv.setText(noticeInfo.getTitle());
                itemTypeTimeTv.setText(noticeInfo.getNotificationTime());
                String readStatus = noticeInfo.getReadStatus();
                // Read status picks the title color: "0" gives color_333333 and "1" gives
                // color_aaaaaa. Any other value sets no color, so the title keeps whatever color
                // the holder last had.
                if ("0".equals(readStatus)) {
                    itemTypeTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if ("1".equals(readStatus)) {
                    itemTypeTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                }
                String noticeType = noticeInfo.getNoticeType();
                // Notice type picks a built-in icon: "1" gives app_bar_logo and "2" gives
                // app_logo. Other values leave the icon unchanged.
                if ("1".equals(noticeType)) {
                    itemTypeIconIv.setImageResource(R.mipmap.app_bar_logo);
                } else if ("2".equals(noticeType)) {
                    itemTypeIconIv.setImageResource(R.mipmap.app_logo);
                }
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(position,itemData);
                    }
                });
            }
        }
    }

    private class ChooseAreaViewHolder extends MyBaseViewHolder {
        private View itemAreaLayout;
        private AppCompatImageView itemAreaIconIv;
        private TextView itemAreaNameTv;

        public ChooseAreaViewHolder(View itemView) {
            super(itemView);
            itemAreaLayout = view.findViewById(R.id.item_area_layout);
            itemAreaIconIv = view.findViewById(R.id.item_area_icon_iv);
            itemAreaNameTv = view.findViewById(R.id.item_area_name_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if(itemData instanceof AreaLocalInfo){
                AreaLocalInfo areaLocalInfo=(AreaLocalInfo) itemData;
                itemAreaNameTv.setText(areaLocalInfo.getAreaName());
                // The left icon's visibility is set in both directions on every bind, so a reused
                // row matches its current area.
                if (areaLocalInfo.getIsShowLeft()) {
                    itemAreaIconIv.setVisibility(View.VISIBLE);
                } else {
                    itemAreaIconIv.setVisibility(View.GONE);
                }
                // The name color is reset to color_666666 on every bind, whatever the area.
                itemAreaNameTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                // This is a plain lambda listener, not the AppNoDoubleClick wrapper used by the
                // holders above.
                view.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
            }
        }
    }

    /**
     * 瀑布流item
     */
    private class HomeWaterFallViewHolder extends MyBaseViewHolder {
        private AppCompatImageView itemTypeIv;
        private TextView itemTypeNameTv;
        private AppCompatImageView itemCoverIv;
        private LinearLayout itemHotTipLayout;

        public HomeWaterFallViewHolder(View itemView) {
            super(itemView);
            itemTypeIv = view.findViewById(R.id.item_type_iv);
            itemTypeNameTv = view.findViewById(R.id.item_type_name_tv);
            itemCoverIv = view.findViewById(R.id.item_cover_iv);
            itemHotTipLayout = view.findViewById(R.id.item_hot_tip_layout);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof WaterFallFlowInfo.WallDataInfo) {
                WaterFallFlowInfo.WallDataInfo wallDataInfo = (WaterFallFlowInfo.WallDataInfo) itemData;
                itemTypeNameTv.setText(wallDataInfo.getTitle());
                // tipLogos is a comma-separated string, and only its first entry goes into the
                // type icon. Example: "a.png,b.png" shows a.png. An empty string hides the icon
                // instead.
                String tipLogos = wallDataInfo.getTipLogos();
                if (!StringUtils.isStringToNUll(tipLogos)) {
                    String[] logoArray = tipLogos.split(",");
                    ImageViewUtils.getInstance().showUrlImg(mContext,logoArray[0],itemTypeIv,R.mipmap.wall_icon_logo);
                    itemTypeIv.setVisibility(View.VISIBLE);
                } else {
                    itemTypeIv.setVisibility(View.GONE);
                }
                String cover = wallDataInfo.getCover();
                if (!StringUtils.isStringToNUll(cover)) {
                    // showUrlCalculateSize receives maxWidth from the adapter constructor, so
                    // covers are sized against half the window. jqqd is passed as the extra image
                    // argument. An empty cover URL skips the call.
                    ImageViewUtils.getInstance().showUrlCalculateSize(mContext,cover,itemCoverIv,R.mipmap.jqqd,maxWidth);
                }
                // Tip icons are created anew on each bind. Without this clear, a reused holder
                // would append the new tips after the previous item's tips.
                itemHotTipLayout.removeAllViews();
                try{
                    List<String> tipList = wallDataInfo.getTipLogoList();
                    if (ListUtils.listIsHasData(tipList)) {
                        // Each tip gets a fresh ImageView. Sizing to 40 by 40 and the left margin
                        // of 10 are applied after addView, by which point the view has
                        // LinearLayout params generated by its parent.
                        for (String logoStr : tipList) {
                            ImageView showTipLogoIv = new ImageView(mContext);
                            ImageViewUtils.getInstance().showUrlImg(mContext,logoStr,showTipLogoIv,R.mipmap.wall_icon_logo);
                            itemHotTipLayout.addView(showTipLogoIv);
                            AppViewUtils.initViewSize(showTipLogoIv, 40, 40);
                            AppViewUtils.setLeftMargin(showTipLogoIv, 10);
                        }
                    }
                }catch(Exception e){
                    // An exception in the tip loop is only logged. Icons added before it stay in
                    // the layout, and the rest of the bind, including the click listener, still
                    // runs.
                    LogUtil.showLog("异常e",e.getMessage());
                }
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(position,itemData);
                    }
                });
            }
        }
    }

    /**
     * Grid cell shared by four item classes. The item's runtime class chooses the branch, and the
     * adapter kind matters only inside the channel branch.
     */
    private class HomeServiceActionViewHolder extends MyBaseViewHolder {
        private CardView itemCardView;
        private AppCompatImageView itemCenterIconIv;
        private AppCompatImageView itemIconIv;
        private TextView itemNameTv;
        private TextView itemTypeNameTv;
        private ImageView itemAreaShowChooseIv;
        private ImageView itemEditIv;
        private AppCompatImageView itemLogoIv;

        public HomeServiceActionViewHolder(View itemView) {
            super(itemView);
            itemCardView = view.findViewById(R.id.item_card_view);
            itemCenterIconIv = view.findViewById(R.id.item_center_icon_iv);
            itemIconIv = view.findViewById(R.id.item_icon_iv);
            itemNameTv = view.findViewById(R.id.item_name_tv);
            itemTypeNameTv = view.findViewById(R.id.item_logo_name_tv);
            itemAreaShowChooseIv = view.findViewById(R.id.item_area_show_choose_iv);
            itemEditIv = view.findViewById(R.id.item_edit_iv);
            itemLogoIv = view.findViewById(R.id.item_logo_iv);
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            // The four item classes are tested in order and at most one branch runs. An item of
            // none of these classes gets neither data nor a listener.
            if (itemData instanceof HomeServiceItemInfo) {
                HomeServiceItemInfo homeServiceItemInfo = (HomeServiceItemInfo) itemData;
                String showImgInfo = homeServiceItemInfo.getShowImgInfo();
                // "0" loads appLogo from a URL into the small icon, and "1" uses the drawable id
                // from getLocalRes. Any other value leaves the icon as it was.
                if ("0".equals(showImgInfo)) {
                    ImageViewUtils.getInstance().showUrlImg(mContext,homeServiceItemInfo.getAppLogo(),itemIconIv);
                } else if ("1".equals(showImgInfo)) {
                    itemIconIv.setImageResource(homeServiceItemInfo.getLocalRes());
                }

                itemNameTv.setText(homeServiceItemInfo.getAppName());
                view.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
            } else if (itemData instanceof HomeChannelInfo.ChannelInfo) {
                HomeChannelInfo.ChannelInfo channelInfo = (HomeChannelInfo.ChannelInfo) itemData;
                // Channels use the centre icon instead of the small one, scaled to 1.2 on both
                // axes.
                itemIconIv.setVisibility(View.GONE);
                //中间
                itemCenterIconIv.setScaleX(1.2f);
                itemCenterIconIv.setScaleY(1.2f);
                itemCenterIconIv.setVisibility(View.VISIBLE);
                // The area tag and its animated marker are shown only for the matrix kind, and
                // only when the item asks for the type. Otherwise their visibility is not touched
                // here.
                if (AdapterEnum.Matrix_Type_Action == mAdapterEnum) {
                    if (channelInfo.getIsShowType()) {
                        itemTypeNameTv.setVisibility(View.VISIBLE);
                        // The area name passes through StringUtils.backSuoXie before it is
                        // displayed.
                        itemTypeNameTv.setText(StringUtils.backSuoXie(channelInfo.getAreaName()));
                        if (channelInfo.getIsShowBgGif()) {
                            // changeViewAni is applied to the marker before the marker is made
                            // visible.
                            AppFragmentHelper.changeViewAni(itemAreaShowChooseIv);
                            itemAreaShowChooseIv.setVisibility(View.VISIBLE);
                        } else {
                            itemAreaShowChooseIv.setVisibility(View.GONE);
                        }
                    }
                }

                ImageViewUtils.getInstance().showUrlImg(mContext,channelInfo.getAreaImgUrl(),itemCenterIconIv);
                // Type "3" shows the channel name and type "2" shows the area name. Any other type
                // sets no text.
                if ("3".equals(channelInfo.getType())) {
                    itemNameTv.setText(channelInfo.getName());
                } else if ("2".equals(channelInfo.getType())) {
                    itemNameTv.setText(channelInfo.getAreaName());
                }
                // Any connect state other than 2 dims the centre icon to 40% opacity and grays the
                // type label. State 2 restores full opacity and resets the label, so a reused cell
                // does not keep the dimmed look. Example: state 0 gives alpha 0.4.
                if (channelInfo.getConnectState() != 2) {//未连接状态，字体，图标变灰色
                    itemCenterIconIv.setAlpha(0.4f);
                    AppViewUtils.setViewGray(itemTypeNameTv);
                } else {
                    itemCenterIconIv.setAlpha(1.0f);
                    AppViewUtils.reSetView(itemTypeNameTv);
                }
                view.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
            } else if (itemData instanceof HomeFourActionInfo) {
                HomeFourActionInfo homeFourActionInfo = (HomeFourActionInfo) itemData;
                ImageViewUtils.getInstance().showUrlImg(mContext,homeFourActionInfo.getAppLogo(),itemCenterIconIv);
                itemNameTv.setText(homeFourActionInfo.getAppName());
                itemCenterIconIv.setVisibility(View.VISIBLE);
                itemIconIv.setVisibility(View.GONE);
                //中间
                itemCenterIconIv.setScaleX(1.2f);
                itemCenterIconIv.setScaleY(1.2f);

                // When getIsShowEdit is true, the edit icon is shown with the item's own drawable
                // from getShowRightRes; otherwise the icon is hidden.
                if (homeFourActionInfo.getIsShowEdit()) {
                    itemEditIv.setVisibility(View.VISIBLE);
                    itemEditIv.setImageResource(homeFourActionInfo.getShowRightRes());
                } else {
                    itemEditIv.setVisibility(View.GONE);
                }
                view.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });

            } else if (itemData instanceof AppHomeDataInfo.ServiceHallIconsBean) {
                // Service hall icons hide the card and show their logo in itemLogoIv, unlike the
                // other three branches, which draw into the card's icons.
                itemCardView.setVisibility(View.GONE);
                itemLogoIv.setVisibility(View.VISIBLE);
                AppHomeDataInfo.ServiceHallIconsBean serviceHallIconsBean = (AppHomeDataInfo.ServiceHallIconsBean) itemData;
                ImageViewUtils.getInstance().showUrlImg(mContext,serviceHallIconsBean.getLogo(),itemLogoIv);
                itemNameTv.setText(serviceHallIconsBean.getName());
                view.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
            }
        }
    }

    /**
     * 我的活动item
     */
    private class MyActivityViewHolder extends MyBaseViewHolder {
        private RelativeLayout activityItemLayout;
        private ImageView activityLogoIv;
        private TextView activityNameTv;
        private TextView activityTimeTv;
        private TextView activityMarginTv;
        private TextView activityAddressTv;

        public MyActivityViewHolder(View itemView) {
            super(itemView);
            activityItemLayout = view.findViewById(R.id.activity_item_layout);
            activityLogoIv = view.findViewById(R.id.activity_logo_iv);
            activityNameTv = view.findViewById(R.id.activity_name_tv);
            activityTimeTv = view.findViewById(R.id.activity_time_tv);
            activityMarginTv = view.findViewById(R.id.activity_margin_tv);
            activityAddressTv = view.findViewById(R.id.activity_address_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            // Shows the activity name, the start time and the sn value. The address is cleared
            // rather than filled, and sn is turned into text by concatenating it with an empty
            // string.
            if (itemData instanceof ServiceMyActivityData.ListBean) {
                ServiceMyActivityData.ListBean listBean = (ServiceMyActivityData.ListBean) itemData;
                activityNameTv.setText(listBean.getActivityName());
                activityTimeTv.setText(listBean.getStartTime());
                activityAddressTv.setText("");
                activityMarginTv.setText(listBean.getSn() + "");
            }
            // The click listener is attached whatever the item's class, so the callback receives
            // the item as passed even when nothing was bound above.
            activityItemLayout.setOnClickListener(v -> {
                onBaseItemClick.onItemClick(position,itemData);
            });
        }
    }

    /**
     * 全部活动item
     */
    private class AllActivityViewHolder extends MyBaseViewHolder {
        /**
         * Holder for all activities. Only the cover waits for a cover URL; the text fields are
         * filled for every record.
         */
        private RelativeLayout activityItemLayout;
        private ImageView activityLogoIv;
        private TextView activityNameTv;
        private TextView activityTimeTv;
        private TextView activityMarginTv;
        private TextView activityAddressTv;

        public AllActivityViewHolder(View itemView) {
            super(itemView);
            activityItemLayout = view.findViewById(R.id.activity_item_layout);
            activityLogoIv = view.findViewById(R.id.activity_logo_iv);
            activityNameTv = view.findViewById(R.id.activity_name_tv);
            activityTimeTv = view.findViewById(R.id.activity_time_tv);
            activityMarginTv = view.findViewById(R.id.activity_margin_tv);
            activityAddressTv = view.findViewById(R.id.activity_address_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof ServiceAllActivityData.RecordsBean) {
                ServiceAllActivityData.RecordsBean recordsBean = (ServiceAllActivityData.RecordsBean) itemData;
                if(!StringUtils.isStringToNUll(recordsBean.getCoverUrl())){
                    ImageViewUtils.getInstance().showUrlImg(mContext,recordsBean.getCoverUrl(),activityLogoIv);
                }
                activityNameTv.setText(recordsBean.getTitle());
                activityTimeTv.setText(recordsBean.getActiveStartTime());
                activityAddressTv.setText(recordsBean.getAddress());
                // The distance text stays at the placeholder when getDistant is empty.
                String showMarginStr = "未知";
                if (!StringUtils.isStringToNUll(recordsBean.getDistant())) {
                    // Only the part before the first dot is parsed as whole metres; with no dot,
                    // the whole string is used. Integer.parseInt throws NumberFormatException when
                    // that part is not an integer.
                    int dotIndex = recordsBean.getDistant().contains(".") ? recordsBean.getDistant().indexOf(".") : recordsBean.getDistant().length();
                    String metresText = recordsBean.getDistant().substring(0, dotIndex);
                    int metres = Integer.parseInt(metresText);
                    LogUtil.showLog("showMarginStr", metresText);
                    // Under 1000 metres, the tenths digit is metres divided by 100, truncated.
                    // Example: 850 gives "0.8 km" and 50 gives "0.0 km".
                    if (metres < 1000) {
                        showMarginStr = "0." + metres / 100 + " km";
                    } else {
                        // Example: "1234.56" parses to 1234, giving kilometres 1 and hundredMetres
                        // 2, so "1.2 km". 2999 gives "2.9 km", because the value is truncated
                        // rather than rounded.
                        int kilometres = metres / 1000;
                        int hundredMetres = (metres % 1000) / 100;
                        showMarginStr = kilometres + "." + hundredMetres + " km";
                    }
                }
                activityMarginTv.setText(showMarginStr);
                activityItemLayout.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
            }
        }
    }

    /**
     * 站点
     */
    private class SiteViewHolder extends MyBaseViewHolder {
        /**
         * The expand state lives on the holder, not on the item, so each bind closes it again for
         * the item it shows next.
         */
        private boolean isOpen = false;
        private View siteItemLayout;
        private ImageView siteLogoIv;
        private TextView siteNameTv;
        private TextView siteMarginTv;
        private TextView siteAddressTv;
        private ImageView siteLocationIv;
        private TextView sitePhoneTv;
        private ImageView siteCallIv;
        private TextView cutLineTv;
        private TextView siteOpenTimeTv;
        private TextView siteIntroductionTv;
        private ImageView openOtherInfoIv;

        public SiteViewHolder(View itemView) {
            super(itemView);
            siteItemLayout = view.findViewById(R.id.site_item_layout);
            siteLogoIv = view.findViewById(R.id.site_logo_iv);
            siteNameTv = view.findViewById(R.id.site_name_tv);
            siteMarginTv = view.findViewById(R.id.site_margin_tv);
            siteAddressTv = view.findViewById(R.id.site_address_tv);
            siteLocationIv = view.findViewById(R.id.site_location_iv);
            sitePhoneTv = view.findViewById(R.id.site_phone_tv);
            siteCallIv = view.findViewById(R.id.site_call_iv);
            cutLineTv = view.findViewById(R.id.cut_line_tv);
            siteOpenTimeTv = view.findViewById(R.id.site_open_time_tv);
            siteIntroductionTv = view.findViewById(R.id.site_introduction_tv);
            openOtherInfoIv = view.findViewById(R.id.open_other_info_iv);
            // The expand toggle is wired once, in the constructor. It flips the arrow and the
            // introduction text together and never calls the item callback.
            openOtherInfoIv.setOnClickListener(v -> {
                isOpen = !isOpen;
                openOtherInfoIv.setImageResource(isOpen ? R.mipmap.right_down : R.mipmap.right_arrow);
                siteIntroductionTv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            });
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof SiteInfo.SiteItemInfo) {
                // Listeners are attached before the cast. A row tap goes to onItemClick. The
                // location and call icons go to onItemViewClick with SERVICE_MAP_ITEM_ADDRESS or
                // SERVICE_MAP_ITEM_PHONE, so the receiver can tell which icon was tapped.
                siteItemLayout.setOnClickListener(v -> {
                    onBaseItemClick.onItemClick(position,itemData);
                });
                siteLocationIv.setOnClickListener(v -> {
                    onBaseItemClick.onItemViewClick(position,itemData,AppConfig.SERVICE_MAP_ITEM_ADDRESS);
                });
                siteCallIv.setOnClickListener(v -> {
                    onBaseItemClick.onItemViewClick(position,itemData,AppConfig.SERVICE_MAP_ITEM_PHONE);
                });
                SiteInfo.SiteItemInfo siteItemInfo = (SiteInfo.SiteItemInfo) itemData;
                // These three lines must agree with one another; if isOpen disagreed with the
                // arrow and the text, the next tap would flip them the wrong way.
                isOpen = false;
                openOtherInfoIv.setImageResource(R.mipmap.right_arrow);
                siteIntroductionTv.setVisibility(View.GONE);
                if (siteItemInfo != null) {
                    siteNameTv.setText(siteItemInfo.getName());
                    // An empty address shows the placeholder and hides the location icon, so there
                    // is nothing to tap for a missing address. The phone check below follows the
                    // same rule with the call icon.
                    if (StringUtils.isStringToNUll(siteItemInfo.getShowAddress())) {
                        siteAddressTv.setText("地址：暂无");
                        siteLocationIv.setVisibility(View.GONE);
                    } else {
                        siteAddressTv.setText("地址：" + siteItemInfo.getShowAddress());
                        siteLocationIv.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isStringToNUll(siteItemInfo.getPhone())) {
                        siteCallIv.setVisibility(View.GONE);
                        sitePhoneTv.setText("电话：暂无");
                    } else {
                        siteCallIv.setVisibility(View.VISIBLE);
                        sitePhoneTv.setText("电话：" + siteItemInfo.getPhone());
                    }
                    ImageViewUtils.getInstance().showUrlImg(mContext,siteItemInfo.getImg(),siteLogoIv,R.mipmap.site_default_icon);
                    String showTimeInfo = "";
                    // Only the open time is checked. A present open time with an empty close time
                    // still shows the range text.
                    if (!StringUtils.isStringToNUll(siteItemInfo.getOpenTime())) {
                        showTimeInfo = "营业时间: " + siteItemInfo.getOpenTime() + " ~ " + siteItemInfo.getCloseTime();
                    } else {
                        showTimeInfo = "暂无开放时间";
                    }
                    siteOpenTimeTv.setText(showTimeInfo);
                    // getDistance2 is shown as returned, with " km" appended and no formatting,
                    // unlike the metre conversion in AllActivityViewHolder.
                    siteMarginTv.setText(siteItemInfo.getDistance2() + " km");
                }
            }
        }
    }

    /**
     * 默认holder
     */
    private class DefaultViewHolder extends MyBaseViewHolder {
        /**
         * Built for any kind without a holder of its own. Its bind does nothing, so the row shows
         * show_default_layout exactly as inflated.
         */
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setShowItemData(int position,Object itemData,OnBaseItemClick onBaseItemClick) {

        }
    }
}
