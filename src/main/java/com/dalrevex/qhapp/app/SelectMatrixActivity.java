/*
 * Lets the user pick a station from a list that is fetched on each refresh and then filtered
 * locally as they type. initView wires the views and sends the first request; the success callback
 * stores the whole response in allList. It then fills a top grid with one fixed entry and splits
 * allList into three 3-column grids by matrixType. The search field filters allList again without
 * sending a new request. Tapping any item writes the chosen id and name into AppConfig static
 * fields, sets a result code and closes the screen.
 */
package com.dalrevex.qhapp.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.MySmartRefreshLayout;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.LocalTypeInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩阵选择
 */
public class SelectMatrixActivity extends AppBaseActivity {
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv, topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView rightAction1Iv, rightAction2Iv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private RelativeLayout matrixTopSearchView;
    private EditText matrixTopSearchEt;
    private MySmartRefreshLayout haveSmartRefreshLayout;
    private MyRecycleView highLightMyRecycleView;
    private MyRecycleView greyMyRecycleView;
    private MyRecycleView appShowUnionRy;
    private MyRecycleView baseUnionMyRecycleView;

    private AppRecycleAdapter highLightAppRecycleAdapter, greyAppRecycleAdapter, showUnionAdapter, baseUnionAdapter;
    private GridSpacingItemDecoration gridSpacingItemDecoration;
    /**
     * The current filter, where empty means show everything. The text watcher and the request's
     * name parameter both read it, so a pull-to-refresh also sends the typed text to the server.
     */
    private String searchName = "";
    /**
     * Only the first request uses the loading variant. The flag flips to false right after that
     * call, so every later refresh runs without it.
     */
    private boolean isFirst = true;
    /**
     * Keeps the last response unfiltered. Each filter pass builds new lists from it, so clearing
     * the search brings back every item without a request.
     */
    private List<LocalTypeInfo.LocalServiceInfo> allList = new ArrayList<>(); // 全部数据

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_matrix_layout;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        matrixTopSearchView = findViewById(R.id.matrix_top_search_view);
        matrixTopSearchEt = findViewById(R.id.matrix_top_search_et);
        haveSmartRefreshLayout = findViewById(R.id.have_smart_refresh_layout);
        highLightMyRecycleView = findViewById(R.id.high_light_my_recycle_view);
        greyMyRecycleView = findViewById(R.id.grey_my_recycle_view);
        appShowUnionRy = findViewById(R.id.app_show_union_ry);
        baseUnionMyRecycleView = findViewById(R.id.base_union_my_recycle_view);
        // The watcher is live before the first response arrives. Typing that early filters an
        // empty allList, which creates the three adapters with empty lists, and the response later
        // replaces their data.
        matrixTopSearchEt.addTextChangedListener(textWatcher);

        topTitleCenterTv.setText("矩阵");
        // One decoration instance is shared by all four grids. Its column count of 3 must match
        // the span of every GridLayoutManager set below, or the spacing is computed for the wrong
        // number of columns.
        gridSpacingItemDecoration = new GridSpacingItemDecoration(3, AppViewUtils.dp2Px(CTX, 5), true);
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        initSmartRefreshLayout();
        // isFirst is still true here, so the initial load goes through the loading request.
        toRefresh();
        setViewClick(backLayout);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == backLayout) {
            finish();
        }
    }

    /**
     * Only pull-to-refresh is enabled. Load-more is switched off and its listener is empty,
     * because the whole list comes back in a single response.
     */
    private void initSmartRefreshLayout() {
        SmartRefreshHeader haveSmartRefreshHeader = new SmartRefreshHeader(CTX);
        haveSmartRefreshHeader.setShowTextResColor(R.color.color_theme_app);
        haveSmartRefreshLayout.setRefreshHeader(haveSmartRefreshHeader);
        haveSmartRefreshLayout.setEnableRefresh(true);
        haveSmartRefreshLayout.setEnableLoadMore(false);
        haveSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            toRefresh();
        });
        haveSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
        });
    }

    /**
     * Each finish call is guarded by its own state check, so calling this when nothing is running
     * does nothing.
     */
    private void stopRefreshLoad() {
        if (null != haveSmartRefreshLayout) {
            if (haveSmartRefreshLayout.isRefreshing()) {
                haveSmartRefreshLayout.finishRefresh(500);
            }
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore(500);
            }
        }
    }

    private void toRefresh() {
        queryNetData();
    }

    /**
     * Both branches send the same four parameters and differ only in the request method. With
     * matrixType empty, every type is asked for at once and split locally later.
     */
    private void queryNetData() {
        if (isFirst) {
            needLoadingRequest(AllRequestApplication.getLocalMatrixSearch,
                    new MessageInfo("matrixType", ""),
                    new MessageInfo("name", searchName),
                    new MessageInfo("sourceFrom", "0"),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
            isFirst = false;
        } else {
            noNeedLoadingRequest(AllRequestApplication.getLocalMatrixSearch,
                    new MessageInfo("matrixType", ""),
                    new MessageInfo("name", searchName),
                    new MessageInfo("sourceFrom", "0"),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestKey, String result) {
        super.doAfterRequestSuccess(requestKey, result);
        try {
            // The key is compared with equals because this screen's request key carries no
            // appended query text.
            if (requestKey.equals(AllRequestApplication.getLocalMatrixSearch)) {
                // Replaces the whole list. Any failure in parsing or showing the result is
                // swallowed by the catch, which still stops the refresh header.
                allList = FastJsonUtils.backList(result, LocalTypeInfo.LocalServiceInfo.class);
                // The top grid is rebuilt on every success, although its single entry is fixed.
                initShowTopUnionRy();
                // Applies the current search term to the fresh data, so a refresh keeps the filter
                // the user typed.
                searchListData(searchName);
                stopRefreshLoad();
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or filtering ends up here, and the grids keep
            // whatever they showed before.
            stopRefreshLoad();
        }
    }

    /**
     * 显示青工之家
     */
    private void initShowTopUnionRy() {
        // Builds one fixed entry with id "0". Tapping it goes through the same onBaseItemClick, so
        // choosing it sets AppConfig.headerStationId to "0".
        List<LocalTypeInfo.LocalServiceInfo> list = new ArrayList<>();
        LocalTypeInfo.LocalServiceInfo localServiceInfo = new LocalTypeInfo.LocalServiceInfo();
        localServiceInfo.setId("0");
        localServiceInfo.setName("青工之家");
        localServiceInfo.setIcon("https://file.union.example/group1/M00/00/06/rBhXNWcOHvKAHYldAAAJg5cbNG0304.png");
        list.add(localServiceInfo);
        // The adapter, layout manager and decoration are set up only once, when the adapter is
        // null. Later calls only swap the data, because adding the shared decoration again would
        // stack its spacing.
        if (null != appShowUnionRy) {
            if (null == showUnionAdapter) {
                showUnionAdapter = new AppRecycleAdapter(CTX, list, AdapterEnum.Select_Local_Item_Type);
                showUnionAdapter.setOnBaseItemClick(onBaseItemClick);
                appShowUnionRy.setLayoutManager(new GridLayoutManager(CTX, 3));
                appShowUnionRy.addItemDecoration(gridSpacingItemDecoration);
                appShowUnionRy.setAdapter(showUnionAdapter);
            } else {
                showUnionAdapter.setAdapterNewListData(list, false);
            }
        }
    }

    /**
     * Sets the filter and redraws, which is the same path the text watcher takes.
     */
    private void searchListData(String keyWord) {
        searchName = keyWord;
        showAlreadyLocalRv();
    }

    /**
     * Sorts every matching item into one of three lists by matrixType: 0 goes to the highlighted
     * grid, 1 to the grey grid, 2 to the base grid, and any other value is shown nowhere. For
     * example, with search "站", an item named "西站" with matrixType 1 and status 0 lands in
     * greyList and is marked gray.
     */
    private void showAlreadyLocalRv() {
        List<LocalTypeInfo.LocalServiceInfo> highLightList = new ArrayList<>();
        List<LocalTypeInfo.LocalServiceInfo> greyList = new ArrayList<>();
        List<LocalTypeInfo.LocalServiceInfo> baseUnionList = new ArrayList<>();
        for (LocalTypeInfo.LocalServiceInfo info : allList) {
            // contains is a case-sensitive substring match. setGray changes the shared objects in
            // allList, but each pass recomputes it from status, so earlier passes leave nothing
            // stale.
            if (StringUtils.isStringToNUll(searchName) || info.getName().contains(searchName)) { // 如果搜索词为空 或者 存在
                info.setGray(info.getStatus() == 0);
                if (info.getMatrixType() == 0) {
                    highLightList.add(info);
                } else if (info.getMatrixType() == 1) {
                    greyList.add(info);
                } else if (info.getMatrixType() == 2) {
                    baseUnionList.add(info);
                }
            }
        }
        // Uses the same create-once pattern as the top grid for each of the three lists.
        if (null != highLightMyRecycleView) {
            if (null == highLightAppRecycleAdapter) {
                highLightAppRecycleAdapter = new AppRecycleAdapter(CTX, highLightList, AdapterEnum.Select_Local_Item_Type);
                highLightAppRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                highLightMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 3));
                highLightMyRecycleView.addItemDecoration(gridSpacingItemDecoration);
                highLightMyRecycleView.setAdapter(highLightAppRecycleAdapter);
            } else {
                highLightAppRecycleAdapter.setAdapterNewListData(highLightList, false);
            }
        }
        if (null != greyMyRecycleView) {
            if (null == greyAppRecycleAdapter) {
                greyAppRecycleAdapter = new AppRecycleAdapter(CTX, greyList, AdapterEnum.Select_Local_Item_Type);
                greyAppRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                greyMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 3));
                greyMyRecycleView.addItemDecoration(gridSpacingItemDecoration);
                greyMyRecycleView.setAdapter(greyAppRecycleAdapter);
            } else {
                greyAppRecycleAdapter.setAdapterNewListData(greyList, false);
            }
        }

        if (null != baseUnionMyRecycleView) {
            if (null == baseUnionAdapter) {
                baseUnionAdapter = new AppRecycleAdapter(CTX, baseUnionList, AdapterEnum.Select_Local_Item_Type);
                baseUnionAdapter.setOnBaseItemClick(onBaseItemClick);
                baseUnionMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 3));
                baseUnionMyRecycleView.addItemDecoration(gridSpacingItemDecoration);
                baseUnionMyRecycleView.setAdapter(baseUnionAdapter);
            } else {
                baseUnionAdapter.setAdapterNewListData(baseUnionList, false);
            }
        }
    }

    /**
     * Every grid shares this listener, and objects of any other type are ignored. Before closing,
     * it records a statistics event and stores the choice in AppConfig statics, where the caller
     * can read it after receiving SELECT_MATRIX_CODE.
     */
    private OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object object) {
            if (object instanceof LocalTypeInfo.LocalServiceInfo) {
                LocalTypeInfo.LocalServiceInfo info = (LocalTypeInfo.LocalServiceInfo) object;
                sendAppStatistics("MATRIX_DETAIL", info.getId());
                AppConfig.headerStationId = info.getId();
                AppConfig.headerStationName = info.getName();
                AppConfig.isChooseStation = true;
                setResult(AppConfig.SELECT_MATRIX_CODE);
                finish();
            }
        }

        @Override
        public void onItemViewClick(int position, Object object1, Object object2) {

        }

        @Override
        public void onItemLongClick(int position, Object object) {

        }
    };

    /**
     * Filters on every keystroke in onTextChanged, using only the data already loaded and never
     * the network.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchName = s.toString();
            showAlreadyLocalRv();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
