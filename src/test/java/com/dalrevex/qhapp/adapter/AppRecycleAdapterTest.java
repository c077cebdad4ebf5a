package com.dalrevex.qhapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrevex.lib.myrecycleview.MyBaseViewHolder;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.AppMyDataInfo;
import com.dalrevex.qhapp.bean.HomeNoticeInfo;
import com.dalrevex.qhapp.bean.LocalTypeInfo;
import com.dalrevex.qhapp.bean.ServiceAllActivityData;
import com.dalrevex.qhapp.bean.SiteInfo;
import com.dalrevex.qhapp.bean.WaterFallFlowInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What a row of each list the screens build shows, from replies parsed the way the screens parse them. */
@RunWith(RobolectricTestRunner.class)
public class AppRecycleAdapterTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();
    private final OnBaseItemClick recorder = new OnBaseItemClick() {
        // Records each click as position:what, e.g. "0:item" for the whole row or "0:address" for
        // a view the adapter names. Long clicks are not recorded.
        public void onItemViewClick(int pos, Object obj, Object mView) { clicks.add(pos + ":" + mView); }
        public void onItemClick(int pos, Object obj) { clicks.add(pos + ":item"); }
        public void onItemLongClick(int pos, Object obj) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Binds every item and returns the rows. */
    private List<View> rows(List<?> items, AdapterEnum type) {
        // Each position gets a fresh holder, so no row shows what another left behind. Reuse is
        // tested in the last test.
        AppRecycleAdapter adapter = new AppRecycleAdapter(activity, items, type);
        adapter.setOnBaseItemClick(recorder);
        ViewGroup parent = new FrameLayout(activity);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MyBaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int color(int res) {
        return activity.getResources().getColor(res);
    }

    private static int drawnFrom(ImageView view) {
        Drawable drawable = view.getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void homeServiceIconsAndWaterfallCards() {
        // With homeFlag 1 the card is hidden and the logo shown. A tap on the row reports position
        // 0 as an item click.
        View icon = rows(FastJsonUtils.backList("[{\"id\":\"7\",\"name\":\"法律援助\",\"homeFlag\":1}]",
                AppHomeDataInfo.ServiceHallIconsBean.class), AdapterEnum.Home_Service_Action).get(0);
        assertEquals("法律援助", text(icon, R.id.item_name_tv));
        assertEquals(View.GONE, icon.findViewById(R.id.item_card_view).getVisibility());
        assertEquals(View.VISIBLE, icon.findViewById(R.id.item_logo_iv).getVisibility());
        icon.performClick();
        assertEquals("[0:item]", clicks.toString());

        // The first card has an empty tipLogos but a tipLogoList of two and shows two tips. The
        // second has tipLogos text but no list and shows none.
        WaterFallFlowInfo wall = FastJsonUtils.jsonToBean("{\"list\":[{\"id\":\"1\",\"title\":\"春季招聘会\","
                + "\"tipLogos\":\"\",\"tipLogoList\":[\"a.png\",\"b.png\"]},{\"id\":\"2\",\"title\":\"读书会\","
                + "\"tipLogos\":\"t.png,u.png\"}]}", WaterFallFlowInfo.class);
        List<View> cards = rows(wall.getList(), AdapterEnum.Home_Type_Water_Fall);
        assertEquals("春季招聘会", text(cards.get(0), R.id.item_type_name_tv));
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.item_type_iv).getVisibility());
        assertEquals(2, ((ViewGroup) cards.get(0).findViewById(R.id.item_hot_tip_layout)).getChildCount());
        assertEquals(View.VISIBLE, cards.get(1).findViewById(R.id.item_type_iv).getVisibility());
        assertEquals(0, ((ViewGroup) cards.get(1).findViewById(R.id.item_hot_tip_layout)).getChildCount());
    }

    @Test
    public void noticeRowsShowReadStateAndTypeAndMyRowsShowPointsAndSettings() {
        // readStatus "0" and "1" give different title colours, and noticeType 1 and 2 give
        // different icons.
        HomeNoticeInfo page = FastJsonUtils.jsonToBean("{\"records\":[{\"title\":\"停水通知\",\"notificationTime\":"
                + "\"2024-05-01 09:00\",\"readStatus\":\"0\",\"noticeType\":\"1\"},{\"title\":\"会员日\","
                + "\"readStatus\":\"1\",\"noticeType\":\"2\"}]}", HomeNoticeInfo.class);
        List<View> notices = rows(page.getRecords(), AdapterEnum.Message_Type);
        assertEquals("2024-05-01 09:00", text(notices.get(0), R.id.item_type_time_tv));
        assertEquals(color(R.color.color_333333), ((TextView) notices.get(0).findViewById(R.id.item_type_title_tv)).getCurrentTextColor());
        assertEquals(color(R.color.color_aaaaaa), ((TextView) notices.get(1).findViewById(R.id.item_type_title_tv)).getCurrentTextColor());
        assertEquals(R.mipmap.app_bar_logo, drawnFrom(notices.get(0).findViewById(R.id.item_type_icon_iv)));
        assertEquals(R.mipmap.app_logo, drawnFrom(notices.get(1).findViewById(R.id.item_type_icon_iv)));

        List<AppMyDataInfo.BottomItemsBean> items = FastJsonUtils.backList(
                "[{\"id\":\"3\",\"name\":\"我的积分\",\"businessCode\":\"WDJF\",\"type\":1}]", AppMyDataInfo.BottomItemsBean.class);
        items.get(0).setRightNum("120");
        // A row built in code, not parsed: type -4096 with a local logo resource, which the row
        // must draw.
        AppMyDataInfo.BottomItemsBean setting = new AppMyDataInfo.BottomItemsBean();
        setting.setName("设置");
        setting.setType(-4096);
        setting.setLogoRes(R.mipmap.add_icon);
        items.add(setting);
        List<View> my = rows(items, AdapterEnum.My_Item_Type);
        assertEquals("120", text(my.get(0), R.id.right_text_tv));
        assertEquals("设置", text(my.get(1), R.id.tv_name));
        assertEquals(R.mipmap.add_icon, drawnFrom(my.get(1).findViewById(R.id.item_sdv)));
    }

    @Test
    public void stationTilesShowHighlightAndGreyness() {
        // The highlight flag picks the highlighted background. Only the isGray tile is put on a
        // hardware layer.
        List<LocalTypeInfo.LocalServiceInfo> stations = FastJsonUtils.backList("[{\"id\":\"1\",\"name\":\"城关站\","
                + "\"highlight\":true},{\"id\":\"2\",\"name\":\"七里河站\",\"isGray\":true}]", LocalTypeInfo.LocalServiceInfo.class);
        List<View> tiles = rows(stations, AdapterEnum.Local_Item_Type);
        assertEquals("城关站", text(tiles.get(0), R.id.show_org_name_tv));
        assertEquals(R.drawable.local_type_hight_bg, shadowOf(tiles.get(0).findViewById(R.id.show_org_view).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.local_type_default_bg, shadowOf(tiles.get(1).findViewById(R.id.show_org_view).getBackground()).getCreatedFromResId());
        assertEquals(View.LAYER_TYPE_NONE, tiles.get(0).getLayerType());
        assertEquals(View.LAYER_TYPE_HARDWARE, tiles.get(1).getLayerType());

        assertEquals("七里河站", text(rows(stations, AdapterEnum.Select_Local_Item_Type).get(1), R.id.show_org_name_tv));
    }

    @Test
    public void siteRowsShowWhatIsKnownAndRouteTheirIcons() {
        // The second site has only an id and a name, so each field falls back to its placeholder
        // text.
        List<SiteInfo.SiteItemInfo> sites = FastJsonUtils.backList("[{\"id\":\"s1\",\"name\":\"职工书屋\","
                + "\"showAddress\":\"城关区民主东路1号\",\"phone\":\"0931-1234567\",\"openTime\":\"09:00\","
                + "\"closeTime\":\"18:00\"},{\"id\":\"s2\",\"name\":\"驿站\"}]", SiteInfo.SiteItemInfo.class);
        // A distance2 of 1.25 shows as "1.25 km".
        sites.get(0).setDistance2(1.25);
        List<View> rows = rows(sites, AdapterEnum.Service_Site_List);
        View full = rows.get(0), bare = rows.get(1);
        assertEquals("地址：城关区民主东路1号", text(full, R.id.site_address_tv));
        assertEquals("电话：0931-1234567", text(full, R.id.site_phone_tv));
        assertEquals("营业时间: 09:00 ~ 18:00", text(full, R.id.site_open_time_tv));
        assertEquals("1.25 km", text(full, R.id.site_margin_tv));
        assertEquals("地址：暂无", text(bare, R.id.site_address_tv));
        assertEquals("电话：暂无", text(bare, R.id.site_phone_tv));
        assertEquals("暂无开放时间", text(bare, R.id.site_open_time_tv));
        assertEquals(View.GONE, bare.findViewById(R.id.site_location_iv).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.site_call_iv).getVisibility());

        // Row, then location icon, then call icon: the recorded order must match.
        full.findViewById(R.id.site_item_layout).performClick();
        full.findViewById(R.id.site_location_iv).performClick();
        full.findViewById(R.id.site_call_iv).performClick();
        assertEquals("[0:item, 0:address, 0:callPhone]", clicks.toString());

        // The expand icon shows the introduction and switches its own image to right_down.
        full.findViewById(R.id.open_other_info_iv).performClick();
        assertTrue(full.findViewById(R.id.site_introduction_tv).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.right_down, drawnFrom(full.findViewById(R.id.open_other_info_iv)));
    }

    @Test
    public void anActivityRowReusedForOneWithoutACoverShowsThatOne() {
        // distant is in metres: 2675.5 shows as "2.6 km", not 2.7, so kilometres are cut to one
        // decimal. 850 gives "0.8 km".
        List<ServiceAllActivityData.RecordsBean> records = FastJsonUtils.backList("[{\"title\":\"春季健步走\","
                + "\"coverUrl\":\"a.png\",\"activeStartTime\":\"2024-05-01\",\"address\":\"人民公园\",\"distant\":\"2675.5\"},"
                + "{\"title\":\"书法讲座\",\"activeStartTime\":\"2024-05-08\",\"address\":\"职工书屋\",\"distant\":\"850\"}]",
                ServiceAllActivityData.RecordsBean.class);
        AppRecycleAdapter adapter = new AppRecycleAdapter(activity, records, AdapterEnum.Service_All_Activity);
        adapter.setOnBaseItemClick(recorder);
        // One holder bound twice, as a row is reused when scrolling. Every field must be set
        // again, or the first record's values would remain.
        MyBaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("2.6 km", text(holder.itemView, R.id.activity_margin_tv));
        adapter.onBindViewHolder(holder, 1); // the same row, scrolled on to a record without a cover
        assertEquals("书法讲座", text(holder.itemView, R.id.activity_name_tv));
        assertEquals("2024-05-08", text(holder.itemView, R.id.activity_time_tv));
        assertEquals("职工书屋", text(holder.itemView, R.id.activity_address_tv));
        assertEquals("0.8 km", text(holder.itemView, R.id.activity_margin_tv));
    }
}
