/*
 * Shows a paged notification list and opens a tapped entry's reference through BridgeUtil.
 * firstLoad requests page 1, and reaching the bottom requests page + 1 with the before_timestamp
 * cursor from the previous response. The scroll listener and the response handler share page,
 * loadType, isLoadingMore, hasMore and beforeTimestamp, and loadType tells the handler whether to
 * replace or append rows.
 */
package com.ss.android.evvidex.dynamic.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.NotifyEntity;
import com.ss.android.evvidex.common.entity.NotifyListResponseEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.IResult;

import unnamed.NotifyApi;
import unnamed.NotifyListAdapter;

@PageName("page_msg_inform")
public class NotifyListActivity extends BaseSwipeActivity implements View.OnClickListener, NotifyListAdapter.Listener {


    private PullToRefreshListView pullListView;
    private ListView listView;
    private NotifyListAdapter adapter;
    private View footerView;
    private ListFooter listFooter;

    private List<NotifyEntity> notifyList;
    /**
     * The last page loaded. A load-more asks for page + 1, and page only advances once that page
     * arrives with items.
     */
    private int page = 1;
    // 0: initial load, 1: load more
    private int loadType = 0;

    private boolean isLoadingMore = false;
    // Cleared when a load-more returns no items, so the same page is not requested again.
    private boolean hasMore = true;
    /**
     * Cursor from the latest response, sent with each load-more; firstLoad sends an empty string
     * instead.
     */
    private String beforeTimestamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        // Views must exist before initAdapter attaches the adapter and footer to listView, and the
        // adapter must be set before firstLoad's response fills it.
        initViews();
        initAdapter();
        firstLoad();
    }

    private void initViews() {
        setLoadView(findViewById(R.id.loading_view));
        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.page_title)).setText(getString(R.string.notify_name));
        pullListView = (PullToRefreshListView) findViewById(R.id.notify_listview);
        // Pull-to-refresh is turned off, so paging is driven only by the scroll listener.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullListView.getRefreshableView();
        pullListView.setOnItemClickListener(itemClickListener);
        pullListView.setOnScrollListener(scrollListener);

        footerView = ViewInflater.inflate(this, R.layout.list_footer);
        listFooter = new ListFooter(footerView) {
            @Override
            public void loadMore() {
                listFooter.showLoading();
            }
        };
        // The footer starts hidden and is shown only while a load-more request runs.
        listFooter.hide();
    }

    private void initAdapter() {
        adapter = new NotifyListAdapter(this, this);
        notifyList = new ArrayList<NotifyEntity>();
        adapter.setList(notifyList);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView);
    }

    @Override
    public void firstLoad() {
        // Setting loadType to 0 makes the response replace the rows, and resetting hasMore allows
        // paging again after an earlier empty page.
        loadType = 0;
        hasMore = true;
        loadNotifyList(1, "");
        showLoading();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            // Positions such as the footer row do not yield a NotifyEntity and are ignored.
            if (item == null || !(item instanceof NotifyEntity)) {
                return;
            }
            NotifyEntity notifyEntity = (NotifyEntity) item;
            BridgeUtil.openPageFromType(NotifyListActivity.this, null, notifyEntity.reference, getPageName());
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Triggers when the last row is visible. With 20 rows, 20 % 10 is 0, so page + 1 is
            // requested; with 15 rows nothing is requested. isLoadingMore blocks repeats while a
            // request is pending.
            int count = adapter.getCount();
            // only load more when the last page was full (10 items per page)
            if (firstVisibleItem + visibleItemCount == totalItemCount && count > 0 && (count % 10 == 0) && !isLoadingMore && hasMore) {
                listFooter.showLoading();
                loadType = 1;
                isLoadingMore = true;
                loadNotifyList(page + 1, beforeTimestamp);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }

    private void loadNotifyList(int page, String beforeTimestamp) {
        NotifyApi.getNotifyList(page,beforeTimestamp,new JsonResponseHandler() {

            @Override
            public void success(@NotNull Object o) {
                handleResponse((NotifyListResponseEntity) o);
            }

            public void handleResponse(@NotNull NotifyListResponseEntity responseEntity) {
                // The cursor is updated before the null check, so even a response without a list
                // moves it.
                NotifyListActivity.this.beforeTimestamp = responseEntity.before_timestamp;
                loadingFinished();
                if (responseEntity.notificationList == null) {
                    return;
                }
                int receiveNum = responseEntity.notificationList.size();
                List<NotifyEntity> adapterList = adapter.getList();
                if (receiveNum > 0) {
                    // An initial load replaces the rows and resets page to 1. A load-more appends
                    // and advances page, for example from 2 to 3.
                    if (loadType == 0) {
                        NotifyListActivity.this.page = 1;
                        adapterList.clear();
                        notifyList.clear();
                        notifyList.addAll(responseEntity.notificationList);
                    } else {
                        NotifyListActivity.this.page++;
                        notifyList.addAll(responseEntity.notificationList);
                    }
                    adapter.setList(notifyList);
                } else if (loadType == 1) {
                    hasMore = false;
                }
                pullListView.onRefreshComplete();
                // Also reached when a first load returns no items, which leaves the rows
                // unchanged; the no-content view appears only if none remain.
                if (adapter.getList().size() <= 0) {
                    showNoContent();
                }
            }

            @Override
            public void end(IResult res) {
                // For a load-more, clearing isLoadingMore lets the scroll listener request again
                // and the footer is hidden. Otherwise the loading state ends and the empty view
                // shows when there are no rows.
                if (loadType == 1) {
                    isLoadingMore = false;
                    listFooter.hide();
                } else {
                    loadingFinished();
                    if (adapter.getList().size() <= 0) {
                        showNoContent();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns early if the activity is already finishing, so back is not handled twice.
        if (isFinishing())
            return;

        Intent intent = null;

        // When this is the only activity in its task, the app's launch intent is started first, so
        // leaving this page returns to the app instead of closing it.
        if (isTaskRoot()) {
            intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
        }

        if (intent != null) {
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_notify_list;
    }
}
