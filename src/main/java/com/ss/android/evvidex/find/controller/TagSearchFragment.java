/*
 * Runs a tag search for the key given to setmSearchKey and lists the results; choosing a result
 * opens an event page or a tag page depending on its type. firstLoad clears mTagList, shows the
 * loading view and sends one request, page 1, through SearchHttpAgent; mJsonHandler then installs
 * the result list or shows the no-results or error state. The pull-to-refresh gesture is disabled,
 * so onRefresh does nothing.
 */
package com.ss.android.evvidex.find.controller;

import android.content.Context;
import android.content.Intent;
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
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.TagSearchEntity;
import com.ss.android.evvidex.common.entity.TagsSearchEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.detail.controller.EventDetailActivity;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.find.model.SearchHttpAgent;
import com.ss.android.evvidex.find.model.TagSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

@PageName("tab_search_tag")
public class TagSearchFragment extends BaseFragment implements TagSearchAdapter.Callback, Refreshable, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private String mSearchKey;
    private TagSearchAdapter mTagSearchAdapter;
    private List<TagSearchEntity> mTagList;
    InputMethodManager mInputManager;//软键盘管理类

    /**
     * Starts a search at once; the view must already be created, since refresh clears mTagList,
     * which onViewCreated creates.
     */
    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        firstLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);

        return mRootView;
    }

    private void initView(View view) {
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // Disabling the mode turns off the pull gesture, so refreshing happens only through
        // setmSearchKey.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getRefreshableView returns the inner ListView; initView must already have run in
        // onCreateView to set mPullToRefreshListView.
        mListView = mPullToRefreshListView.getRefreshableView();
        mTagSearchAdapter = new TagSearchAdapter(getActivity(), this);
        // The adapter starts with an empty list so refresh and the failure callbacks always have a
        // list to clear or measure.
        mTagList = new ArrayList<TagSearchEntity>();
        mTagSearchAdapter.setList(mTagList);
        mListView.setAdapter(mTagSearchAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_search_result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);//收起软键盘
        // The item is taken from the clicked list's own adapter, so positions match any wrapping
        // that list applies, and anything that is not a TagSearchEntity is ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof TagSearchEntity) {
            TagSearchEntity tagEntity = (TagSearchEntity) obj;
            Intent it = null;
            // Type "event" opens EventDetailActivity and any other type opens TagPageActivity;
            // setClass points the returned intent at that activity before it is started.
            if (TextUtils.equals("event", tagEntity.type)) {
                it = EventDetailActivity.makeIntent(getPageName(), tagEntity.getTag_id(), tagEntity.tag_name);
                it.setClass(getActivity(), EventDetailActivity.class);
                startActivity(it);
            } else {
                it = TagPageActivity.Companion.makeIntent(getPageName(), tagEntity.getTag_id(), tagEntity.tag_name);

                it.setClass(getActivity(), TagPageActivity.class);
                startActivity(it);
            }
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_from_left);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void firstLoad() {
        // With an empty search key, refresh sends no request, so no handler callback clears the
        // loading view shown here.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Clears in place before the request, so by the time a callback runs, mTagList is empty
        // unless success has replaced it.
        mTagList.clear();
        if (!TextUtils.isEmpty(mSearchKey)) {
            SearchHttpAgent.getSearchListRequest(1, mSearchKey, 3, mJsonHandler);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    private JsonResponseHandler<TagsSearchEntity> mJsonHandler = new JsonResponseHandler<TagsSearchEntity>() {

        @Override
        @Nullable
        public PageLifecycle lifecycle() {
            return TagSearchFragment.this;
        }

        @Override
        public void success(@NotNull TagsSearchEntity response) {
            // The loading view is cleared only on success; the error callbacks switch to another
            // state view instead.
            loadingFinished();
            if (response.data != null) {
                // The response list replaces mTagList by reference, and a null data field gives an
                // empty list, so both branches hand the adapter the list being checked below.
                mTagList = response.data;
                mTagSearchAdapter.setList(mTagList);
            } else {
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
            if (mTagList.size() > 0) {
            } else {
                showNoSearch();
            }
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {
            // The no-results view appears only when mTagList is empty; results already installed
            // stay on screen without a message.
            if (mTagList.size() <= 0) {
                showNoSearch();
            }
        }

        @Override
        protected void failed(@NotNull FailedResult r) {
            // A transport failure shows the error view only when mTagList is empty, and otherwise
            // leaves the current results in place.
            if (mTagList.size() <= 0) {
                showError();
            }
        }
    };

}
