/*
 * Runs a site search for a key, lists the matching sites, and opens a site's page when a row is
 * tapped. Views are built in onCreateView, and the adapter with its backing list in onViewCreated.
 * Setting the search key then clears the list, sends a page-1 request through UserSearchResquest
 * and shows the loading state. The fragment is both the success and the error listener: onResponse
 * swaps in the returned list or shows the empty-result state, while errors and non-SUCCESS results
 * show the error state only when the list is empty.
 */
package com.ss.android.evvidex.explore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.UsersSearchEntity;
import com.ss.android.evvidex.http.HttpParams;
import com.ss.android.evvidex.review.CommentSelfAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSearchFragment extends BaseFragment implements UserSearchAdapter.Callback, Refreshable, CommentSelfAdapter.Callback,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, Response.Listener<UsersSearchEntity>, Response.ErrorListener {

    /**
     * Passed as the source tag when a result row opens a site's page.
     */
    private final String PAGE_TAG = "UserSearchFragment";
    LayoutInflater mInflater;
    PullToRefreshListView mPullToRefreshListView;
    ListView mListView;
    UserSearchAdapter mUserSearchAdapter;
    List<SiteEntity> mSiteList;

    private String mSearchKey;

    /**
     * Starts a search at once, so this must be called after onViewCreated: refresh clears
     * mSiteList, and the reply uses mUserSearchAdapter, and both are created there.
     */
    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        fristLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View mcontentView) {
        View mLoadStatelView = mcontentView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mPullToRefreshListView = (PullToRefreshListView) mcontentView.findViewById(R.id.list);
        // DISABLED turns off the pull gesture of the pull-to-refresh list, so this screen never
        // starts a load from the list itself.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = mPullToRefreshListView.getRefreshableView();
        mUserSearchAdapter = new UserSearchAdapter(getActivity(), this);
        mSiteList = new ArrayList<SiteEntity>();
        // The adapter and the fragment share this one list object, so the clear in refresh also
        // empties what the adapter holds.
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
        // Reads the item through the list's own adapter; only SiteEntity rows open a page, and a
        // null or other item is ignored.
        Object item = parent.getAdapter().getItem(position);
        if (item != null) {
            if (item instanceof SiteEntity) {
                SiteEntity siteEntity = (SiteEntity) item;
                IntentUtils.startMinePageActivity(getActivity(), siteEntity.site_id, PAGE_TAG);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void fristLoad() {
        // The request is sent before the loading state is shown; that state is ended by
        // loadingFinished in onResponse when the result is SUCCESS.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Always restarts from page 1; with a null or empty key the list is emptied and no request
        // is sent.
        mSiteList.clear();
        if (!TextUtils.isEmpty(mSearchKey)) {
            getUserSearchList(1, mSearchKey);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onResponse(UsersSearchEntity userSearchEntitiies) {
        // A null reply changes nothing. On SUCCESS the returned list replaces mSiteList itself, so
        // the fragment and the adapter then share the reply's list; null data keeps the old list,
        // emptied. For example, SUCCESS with 0 items shows the no-search state, while a
        // non-SUCCESS result with 5 rows already listed leaves them on screen and shows no error.
        if (userSearchEntitiies != null) {
            if ("SUCCESS".equals(userSearchEntitiies.result)) {
                loadingFinished();
                if (userSearchEntitiies.data != null) {
                    mSiteList = userSearchEntitiies.data;
                    mUserSearchAdapter.setList(mSiteList);
                } else {
                    mSiteList.clear();
                    mUserSearchAdapter.setList(mSiteList);
                }
                if (mSiteList.size() <= 0) {
                    showNoSearch();
                }
            } else if (mSiteList.size() <= 0) {
                showError();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the error state only while the list is empty; because refresh empties the list
        // before each request, a failed search normally arrives here with size 0.
        if (mSiteList.size() <= 0) {
            showError();
        }
    }

    private void getUserSearchList(int page, String query) {
        Map<String, String> params = new HashMap<String, String>();
        // For key "cat" on page 1 this sends count=20, page=1, query=cat and type=site; "query"
        // and "type" are written inline, and "type" matches HttpParams.PARAM_TYPE.
        params.put(HttpParams.PARAM_COUNT, String.valueOf(HttpParams.Value.DEFAULT_QUERY_COUNT));
        params.put(HttpParams.PARAM_PAGE, String.valueOf(page));
        params.put("query", query);
        params.put("type", "site");
        // The fragment serves as both listeners, so the reply goes to onResponse and a failure to
        // onErrorResponse.
        UserSearchResquest request = new UserSearchResquest(params, this, this);
        request.submit();
    }
}
