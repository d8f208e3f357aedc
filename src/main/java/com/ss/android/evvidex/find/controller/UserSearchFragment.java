/*
 * Shows a list of users matching a search key and opens a user's page when a row is tapped. The
 * key arrives through setmSearchKey, which runs firstLoad. refresh then empties mSiteList and, for
 * a non-empty key, asks SearchHttpAgent for page 1, after which the loading view is shown. The
 * JSON handler is bound to this fragment's lifecycle and either puts the returned sites into the
 * adapter or shows the no-result or error view. The list and adapter are built in onViewCreated,
 * so a key can only be set once the view exists.
 */
package com.ss.android.evvidex.find.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.UsersSearchEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.find.model.SearchHttpAgent;
import com.ss.android.evvidex.find.model.UserSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

/**
 * 用户搜索碎片
 */
@PageName("tab_user_tag")
public class UserSearchFragment extends BaseFragment  implements
UserSearchAdapter.Callback,
Refreshable , AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private UserSearchAdapter mUserSearchAdapter;//用户搜索列表适配器

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * The success handler replaces this with the response's own list, and each update hands the
     * adapter this same instance.
     */
    private List<SiteEntity> mSiteList;//用户搜索结果列表
    /**
     * A null or empty key makes refresh skip the request.
     */
    private String mSearchKey;

    private InputMethodManager mInputManager;//软键盘管理器

    /**
     * Setting the key starts a new search at once, so mSiteList and mUserSearchAdapter must
     * already exist, which onViewCreated ensures.
     */
    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        firstLoad();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The base class inflates the layout from getLayoutResId, and initView then finds the
        // loading view and the list in it.
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View view) {
        View mLoadStateView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStateView);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // With pulling disabled, the list reloads only through refresh calls.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = mPullToRefreshListView.getRefreshableView();
        mUserSearchAdapter = new UserSearchAdapter(getActivity(), this);
        // The adapter holds this same list instance, so clearing mSiteList in refresh also empties
        // what the adapter shows.
        mSiteList = new ArrayList<>();
        mUserSearchAdapter.setList(mSiteList);
        mListView.setAdapter(mUserSearchAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_search_result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden first, even when the tapped row turns out not to be a site.
        mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Object obj = parent.getAdapter().getItem(position);
        // Rows whose item is not a SiteEntity are ignored.
        if (obj == null || !(obj instanceof SiteEntity))
            return;
        SiteEntity site = (SiteEntity) obj;
        // Opens the user page for the site's id, passing this fragment's page name, then applies a
        // slide-in-from-right transition.
        IntentUtils.startUserPageActivity(getActivity(), site.site_id, getPageName());
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void firstLoad() {
        // The request is sent before the loading view is shown.
        refresh();
        showLoading();
    }
    @Override
    public void refresh() {
        // Clearing first removes results from an earlier key while the new search runs, and every
        // search restarts at page 1.
        mSiteList.clear();
        mUserSearchAdapter.setList(mSiteList);
        if (!TextUtils.isEmpty(mSearchKey)) {
            getUserSearchList(1, mSearchKey);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

        /**
         * 用户搜索
         * @param pageIndex 页码
         * @param query 搜索关键字
         */

    private void getUserSearchList(final int pageIndex, final String query) {

        SearchHttpAgent.getUserSearchList(pageIndex, query, new JsonResponseHandler<UsersSearchEntity>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // Ties the request to this fragment's page lifecycle.
                return UserSearchFragment.this;
            }

            @Override
            public void success(@NotNull final UsersSearchEntity usersSearchEntity) {
                // Hides the loading view before the result is applied.
                loadingFinished();
                if (usersSearchEntity.data != null) {
                    // The response list replaces mSiteList, so later refresh calls clear that
                    // list, and a null data field is treated as zero results.
                    mSiteList = usersSearchEntity.data;
                    mUserSearchAdapter.setList(mSiteList);
                } else {
                    mSiteList.clear();
                    mUserSearchAdapter.setList(mSiteList);
                }
                // Empty results, whether from null data or an empty list, show the no-search view.
                if (mSiteList.size() <= 0) {
                    showNoSearch();
                }
            }

            @Override
            protected void errNoFailed(@NotNull ErrNoFailedResult result) {
                // A failed request shows the error view only when nothing is listed, otherwise the
                // rows already shown stay visible.
                if (mSiteList.size() <= 0) {
                    showError();
                }
            }

            @Override
            protected void failed(@NotNull FailedResult result) {
                // Same rule as errNoFailed, for the other failure path.
                if (mSiteList.size() <= 0) {
                    showError();
                }
            }

        });
    }
}
