/*
 * Shows a two-column list of posts for one tag, loaded from the recommend endpoint either by tag
 * id or, when only a name was passed, by tag name. onViewCreated builds the list, footer and
 * adapter and then calls fristLoad, which sends a "last" request that replaces the list; scrolling
 * to the bottom sends a "next" request that appends to it. Both kinds of reply go through
 * onResponse or onErrorResponse, and mRefreshType tells them whether to replace or append and
 * which indicator to stop. The same scroll listener also logs impressions for rows that leave the
 * screen, timing them from each post's statTime or from the start time that the hosting activity
 * sets when this tab is selected.
 */
package com.ss.android.evvidex.activity.tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.ContentEntity;
import com.ss.android.evvidex.entity.ContentListEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTagFragment extends BaseFragment implements TagListAdapter.Callback, Refreshable, Response.Listener<ContentListEntity>, Response.ErrorListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Page name passed with impressions and when opening the content or login screens.
     */
    private final String PAGE_TAG = "RecommendTagFragment";
    private TagListAdapter mTagPicListAdapter;
    private ListView mListView;
    private List<ContentEntity> mTagList;

    private PullToRefreshListView mPullRefreshList;

    private View mFooterView;

    private ListFooter mListFooter;

    private View mRootView;

    /**
     * True only when the arguments carry no id but a non-empty name; it chooses tag_type and what
     * goes into the request URL.
     */
    private boolean getFromName = false;

    private String mTagId;
    private String mTagName;
    private final String KEY_TAG_ID = "tagid";
    private final String KEY_TAG_NAME = "tagname";

    /**
     * 0 means a refresh that replaces the list, 1 means a load-more that appends to it; each reply
     * sets it back to the value captured when its request was sent.
     */
    private int mRefreshType = 0;

    /**
     * Set when a load-more starts and cleared only by a type-1 reply; while it is set, onScroll
     * sends no more "next" requests even though the list bottom stays in view.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagId = bundle.getString(KEY_TAG_ID);
            mTagName = bundle.getString(KEY_TAG_NAME);
        }
        // With neither id nor name, getFromName stays false and the request is built from the null
        // id.
        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            getFromName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreations, so the layout is inflated once, but the
        // refresh listener is attached again on every call.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container,
                    savedInstanceState);
        }
        mPullRefreshList = (PullToRefreshListView) mRootView
                .findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mListView = mPullRefreshList.getRefreshableView();
        // The footer is added before setAdapter, which older Android versions require for header
        // and footer views.
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListView.addFooterView(mFooterView);

        mTagPicListAdapter = new TagListAdapter(getActivity(), this);
        // mTagList and the adapter share this list instance until a refresh reply swaps in the
        // reply's list.
        mTagList = new ArrayList<ContentEntity>();
        mTagPicListAdapter.setList(mTagList);
        mListView.setAdapter(mTagPicListAdapter);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        // The footer's own loadMore only shows the spinner; the request itself is sent from the
        // scroll listener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
        fristLoad();
    }

    /**
     * Previous first and last visible row indices, compared on each scroll event to find rows that
     * have left the screen.
     */
    private int oldTopIndex = 1, oldBottomIndex = 1;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Loads more only when the last item is visible, the adapter count is positive and a
            // multiple of 10, and no load-more is pending. For example, 20 items sends a request,
            // while 25 items sends none.
            int count = mTagPicListAdapter.getCount();
            if ((firstVisibleItem + visibleItemCount) == totalItemCount
                    && count > 0 && (count % 10 == 0) && !mIsLoading) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                getRecommentTags("next");
            }

            // At the top, the baselines reset: top row 0 and bottom row visibleItemCount - 2. For
            // example, 6 visible items give 4.
            if (firstVisibleItem == 0) {
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 2;

            } else {

                // Scrolling down moved the first visible row past the old top, so the row that
                // scrolled off gets impressions. Posts sit two per row, so firstVisibleItem 5
                // gives temp (5 - 2) * 2 + 1 = 7, which logs items 6 and 7.
                if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                    // each row holds two posts
                    int temp = (firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0)
                            * 2 + 1;
                    PostEntity first = ((ContentEntity) mTagPicListAdapter.getItem(temp - 1)).post;
                    PostEntity second = null;
                    // The second post exists only if the list reaches index temp; a last row with
                    // an odd count holds one post.
                    if (mTagList.size() > temp)
                        second = ((ContentEntity) mTagPicListAdapter.getItem(temp)).post;

                    long time = System.currentTimeMillis();
                    // Dwell time runs from the post's statTime unless the tab was selected later,
                    // in which case it runs from mStartTime.
                    long duration = time - first.statTime;
                    if (mStartTime > first.statTime) {
                        duration = time - mStartTime;
                    }
                    // Impressions are logged only for durations over 2 seconds and under 1 hour.
                    if (duration > 2000 && duration < 1 * 60 * 60 * 1000) {
                        if (first != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(first.rqt_id, PAGE_TAG,
                                            first.post_id, duration, mReferer,
                                            getExtra());
                        }
                        if (second != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(second.rqt_id, PAGE_TAG,
                                            second.post_id, duration, mReferer,
                                            getExtra());
                        }
                    }
                }
                // Last visible row index: for example, firstVisibleItem 3 with 5 visible gives 3 -
                // 1 + 5 - 1 = 6.
                int curBottomIndex = firstVisibleItem - 1 + visibleItemCount
                        - 1;

                // Scrolling up lowered the bottom row, so the old bottom row left the screen;
                // oldBottomIndex 4 gives temp 9, which logs items 8 and 9.
                if (oldBottomIndex > curBottomIndex
                        && oldBottomIndex < mTagPicListAdapter.getCount()) {
                    int temp = oldBottomIndex * 2 + 1;
                    PostEntity first = ((ContentEntity) mTagPicListAdapter.getItem(temp - 1)).post;
                    PostEntity second = null;
                    if (mTagList.size() > temp)
                        second = ((ContentEntity) mTagPicListAdapter.getItem(temp)).post;

                    long time = System.currentTimeMillis();
                    long duration = time - first.statTime;
                    if (mStartTime > first.statTime) {
                        duration = time - mStartTime;
                    }
                    if (duration > 2000 && duration < 1 * 60 * 60 * 1000) {
                        if (first != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(first.rqt_id, PAGE_TAG,
                                            first.post_id, duration, mReferer,
                                            getExtra());
                        }
                        if (second != null) {
                            MonitorHelper.getInstance(getActivity())
                                    .addImpression(second.rqt_id, PAGE_TAG,
                                            second.post_id, duration, mReferer,
                                            getExtra());
                        }
                    }

                }

                // Baselines update after every scroll event away from the top.
                oldBottomIndex = curBottomIndex;
                oldTopIndex = firstVisibleItem;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag;
    }

    /**
     * Called by the hosting activity when this tab is selected, so that earlier posts are timed
     * from the moment the tab was shown.
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * Sends the refresh request, then shows the loading view until a reply calls loadingFinished.
     */
    @Override
    protected void fristLoad() {
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        mRefreshType = 0;
        getRecommentTags("last");
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    /**
     * Asks for 20 items, with type "last" for a refresh or "next" for a load-more. A tag name is
     * URL-encoded as UTF-8 before it goes into the URL, while an id goes in unchanged. Any
     * exception here is printed and no request is sent, so no callback runs.
     */
    private void getRecommentTags(String type) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("offset", String.valueOf(type));
            params.put("count", String.valueOf(20));
            params.put("type", type);
            String formart;
            if (getFromName) {
                params.put("tag_type", "name");
                formart = String.format(Urls.TC_TAG_GET_RECOMMEND, URLEncoder.encode(mTagName, "UTF-8"));
            } else {
                params.put("tag_type", "id");
                formart = String.format(Urls.TC_TAG_GET_RECOMMEND, mTagId);
            }
            // Each reply is handled with the type of its own request, as a pull-to-refresh may
            // start while a load-more request is pending.
            final int refreshType = mRefreshType;
            TagListResquest request = new TagListResquest(formart, params, new Response.Listener<ContentListEntity>() {
                @Override
                public void onResponse(ContentListEntity response) {
                    mRefreshType = refreshType;
                    RecommendTagFragment.this.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshType = refreshType;
                    RecommendTagFragment.this.onErrorResponse(error);
                }
            });
            request.submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(ContentListEntity response) {
        // A null reply is ignored, so the pull indicator, footer and mIsLoading stay as they were.
        if (response != null) {
            List<ContentEntity> list = mTagPicListAdapter.getList();
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                loadingFinished();
                if (response.tagList != null) {
                    int size = response.tagList.size();
                    if (size > 0) {
                        // A refresh empties the list the adapter holds and then adopts the reply's
                        // list; a load-more appends to the existing list in place.
                        if (mRefreshType == 0) {
                            List<ContentEntity> resultList = list;
                            resultList.clear();
                            list = response.tagList;
                        } else {
                            list.addAll(response.tagList);
                        }
                        mTagList = list;
                        mTagPicListAdapter.setList(list);
                    } else {
                        // An empty page on load-more shows a "no more data for now" toast; an
                        // empty refresh leaves the list unchanged.
                        if (mRefreshType == 1) {
                            ToastUtils.showToastDefault(getActivity(), "暂无更多数据...");
                        }
                    }
                    // After a successful reply, the no-content view shows if nothing is listed.
                    if (mTagList.size() <= 0) {
                        showNoContent();
                    }
                    mPullRefreshList.onRefreshComplete();
                }
            } else {
                // A non-success reply with code 1 clears all stored accounts, finishes the host
                // activity and opens the login start screen.
                if (response.code == 1) {
                    AppUtil.clearAllAccount();
                    getActivity().finish();
                    IntentUtils.startLoginStartActivity(getActivity(),
                            PAGE_TAG, PAGE_TAG, null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                // Other failures show the error view only when nothing is listed, so items already
                // shown stay.
                if (list.size() <= 0) {
                    showError();
                }
            }
            // A load-more clears mIsLoading and hides the footer so the next bottom scroll can
            // fetch again; a refresh stops the pull indicator.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            } else {
                mPullRefreshList.onRefreshComplete();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error shows the error view only on an empty list, and always stops the pull
        // indicator, even after a load-more.
        List<ContentEntity> list = mTagPicListAdapter.getList();
        if (list.size() <= 0) {
            showError();
        }
        mPullRefreshList.onRefreshComplete();
        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_1:
            case R.id.text_view_1:
            case R.id.item_2:
            case R.id.text_view_2:
                // The clicked view's tag holds the post's index into mTagList, and that post's id
                // opens the content screen.
                int position = (Integer) v.getTag();
                ContentEntity mPost = mTagList.get(position);
                if (mPost != null) {
                    IntentUtils.startContentActivity(getActivity(), mPost.post.post_id, PAGE_TAG);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each impression gets a new extra bean, keyed by the tag id when present and by the tag name
     * otherwise.
     */
    private ExtraBean getExtra() {
        ExtraBean extraBean = null;
        if (!TextUtils.isEmpty(mTagId)) {
            TagIdExtraBean bean = new TagIdExtraBean();
            extraBean = bean;
            bean.setType("tag_id");
            bean.tag_id = String.valueOf(mTagId);
        } else {
            TagNameExtraBean bean = new TagNameExtraBean();
            extraBean = bean;
            bean.setType("tag_name");
            bean.tag_name = mTagName;
        }
        return extraBean;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
