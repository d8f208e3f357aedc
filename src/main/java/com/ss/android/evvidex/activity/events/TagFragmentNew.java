/*
 * Shows the posts of one tag as a pull-to-refresh list of two-post rows, fetched page by page, and
 * logs how long each row stayed on screen. onCreate reads the arguments built by newInstance.
 * onViewCreated builds the list, footer and adapter once, then fristLoad sends the first request.
 * Pull-to-refresh asks again for page 1, and the scroll listener asks for the next page when the
 * list end is reached. Both kinds of reply go through onResponse or onErrorResponse, which use
 * mRefreshType to choose between replacing and appending. mTagList and the adapter share one post
 * list, which the impression code indexes by post.
 */
package com.ss.android.evvidex.activity.events;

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
import com.ss.android.evvidex.activity.tag.TagListResquest;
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
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagFragmentNew extends BaseFragment implements TagListAdapterNew.Callback, Refreshable, Response.Listener<ContentListEntity>,
        Response.ErrorListener, PullToRefreshBase.OnRefreshListener {

    private static final String KEY_TAG_REFRESH = "refreshtype";
    // 标签Id
    private static final String KEY_TAG_ID = "tagid";
    private static final String KEY_TAG_NAME = "tagname";
    private static final String KEY_TAG_ORDER = "tagorder";

    private PullToRefreshListView mPullRefreshList;
    private ListView mListView;
    private View mRootView;
    private View mFooterView;
    private TagListAdapterNew mTagPicListAdapter;
    private List<ContentEntity> mTagList;
    /**
     * Stays null when the fragment has no arguments, and onCreateView then falls back to DISABLED.
     */
    private PullToRefreshBase.Mode mRefreshBMode;
    private ListFooter mListFooter;

    private boolean mRefresh = true;
    private String mTagId;
    private String mTagName;
    private String mTagOrder;
    /**
     * True only when the tag id is empty and the tag name is not; requests then name the tag by
     * its URL-encoded name instead of its id.
     */
    private boolean getFromName = false;
    /**
     * Last page merged into the list. A refresh reply resets it to 1 and only a non-empty
     * load-more reply raises it, so after an empty page the same page is asked for again on the
     * next scroll to the end.
     */
    private int mCurrentPage = 1;
    private int mRefreshType = 0; // 0 refresh  1 load more
    /**
     * Blocks further load-more requests from repeated scroll events until a reply or error for the
     * pending one clears it.
     */
    private boolean mIsLoading = false;

    /**
     * Any order other than 2 becomes "new", and refresh false disables pulling in both directions.
     * position becomes PAGE_TAG, and referer is passed on to impression logging.
     */
    public static TagFragmentNew newInstance(String mTagId, String mTagName, int order, Boolean refresh,
                                             String position, String referer) {
        TagFragmentNew mTagFragmentNew = new TagFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("position", position);
        bundle.putString("referer", referer);
        bundle.putString(KEY_TAG_ID, mTagId);
        bundle.putString(KEY_TAG_NAME, mTagName);
        bundle.putBoolean(KEY_TAG_REFRESH, refresh);
        switch (order) {
            case 2:
                bundle.putString(KEY_TAG_ORDER, "weekly");
                break;
            default:
                bundle.putString(KEY_TAG_ORDER, "new");
                break;
        }
        mTagFragmentNew.setArguments(bundle);
        return mTagFragmentNew;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = mReferer;
        Bundle b = getArguments();
        if (b != null) {
            PAGE_TAG = b.getString("position");
            mReferer = b.getString("referer");
            mTagId = b.getString(KEY_TAG_ID);
            mTagName = b.getString(KEY_TAG_NAME);
            mTagOrder = b.getString(KEY_TAG_ORDER);
            mRefresh = b.getBoolean(KEY_TAG_REFRESH);
            if (mRefresh) {
                mRefreshBMode = PullToRefreshBase.Mode.BOTH;
            } else {
                mRefreshBMode = PullToRefreshBase.Mode.DISABLED;
            }
        }

        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            getFromName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated root, so a recreated view hierarchy reuses it along with the
        // list, footer and adapter already built for it.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }

        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setMode(mRefreshBMode != null ? mRefreshBMode : PullToRefreshBase.Mode.DISABLED);
        mPullRefreshList.setOnRefreshListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*LoadingStatusView*/
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);

        // A reused root view already holds the footer, the adapter and the loaded list.
        if (mTagPicListAdapter != null) {
            return;
        }

        mListView = mPullRefreshList.getRefreshableView();
        // The footer holds the load-more spinner, which the scroll listener shows and a load-more
        // reply or error hides.
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListView.addFooterView(mFooterView);
        mTagPicListAdapter = new TagListAdapterNew(getActivity(), this);
        mTagList = new ArrayList<>();
        mTagPicListAdapter.setList(mTagList);
        mListView.setAdapter(mTagPicListAdapter);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);

        // loadMore only shows the spinner; the page request itself is sent from the scroll
        // listener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();

        fristLoad();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag;
    }

    @Override
    protected void fristLoad() {
        // Sends the page-1 request, then shows the loading state; a SUCCESS reply ends it through
        // loadingFinished.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        mRefreshType = 0;
        getWeeklyHotTags(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    /**
     * Asks for 20 posts of the given page. The tag goes into the URL either as its id or, when
     * getFromName is set, as its UTF-8 URL-encoded name, and tag_type says which one.
     */
    private void getWeeklyHotTags(int pageIndex) {
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pageIndex));
            tagParams.put("count", String.valueOf(20));
            tagParams.put("order", mTagOrder);
            String url;
            if (getFromName) {
                tagParams.put("tag_type", "name");
                url = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(mTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                url = String.format(Urls.TC_TAG_GET_POSTS, mTagId);
            }
            // Each reply is handled with the type of its own request, as a pull-to-refresh may
            // start while a load-more request is pending.
            final int refreshType = mRefreshType;
            new TagListResquest(url, tagParams, new Response.Listener<ContentListEntity>() {
                @Override
                public void onResponse(ContentListEntity response) {
                    mRefreshType = refreshType;
                    TagFragmentNew.this.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshType = refreshType;
                    TagFragmentNew.this.onErrorResponse(error);
                }
            }).submit();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support; if this is still thrown, no
            // request is sent and the loading indicators stay as they are.
            e.printStackTrace();
        }
    }

    /**
     * A null reply changes nothing, including the refresh indicator.
     */
    @Override
    public void onResponse(ContentListEntity response) {
        if (response != null) {
            List<ContentEntity> list = mTagPicListAdapter.getList();

            // Any result other than SUCCESS keeps the current rows and shows the empty view only
            // when none are loaded.
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                loadingFinished();

                if (response.tagList != null) {
                    int size = response.tagList.size();
                    if (size > 0) {
                        // A refresh reply with posts drops the old ones and adopts the reply's
                        // list as the shared list. A load-more reply appends to it, so 20 loaded
                        // posts plus a 20-post page give 40.
                        if (mRefreshType == 0) {
                            mCurrentPage = 1;
                            list.clear();
                            list = response.tagList;
                        } else {
                            mCurrentPage ++ ;
                            list.addAll(response.tagList);
                        }
                        mTagList = list;
                        mTagPicListAdapter.setList(list);
                    } else if (mRefreshType == 1) {
                        ToastUtils.showToastDefault(getActivity(), "暂无更多数据...");
                    }

                    if (mTagList.size() <= 0) {
                        showNoContent();
                    }

                    mPullRefreshList.onRefreshComplete();
                }
            } else {
                if (list.size() <= 0) {
                    showNoContent();
                }
            }

            // Ends the indicator this request started: the footer spinner for load-more, the pull
            // header for refresh.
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
        // The error view appears only when nothing is loaded; otherwise the loaded rows stay on
        // screen.
        List<ContentEntity> list = mTagPicListAdapter.getList();
        if (list.size() <= 0) {
            showError();
        }

        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        } else {
            mPullRefreshList.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_1:
            case R.id.content_2:
                // The adapter tags each shown cell with its post id, and an empty id opens
                // nothing.
                String post_id = (String) view.getTag();
                if (!TextUtils.isEmpty(post_id)) {
                    IntentUtils.startContentActivity(getActivity(), post_id, PAGE_TAG);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                break;
        }
    }

    /**
     * Names the tag in impression records by its id when one is set, otherwise by its name.
     */
    private ExtraBean getExtra() {
        ExtraBean bean = null;
        if (!TextUtils.isEmpty(mTagId)) {
            bean = new TagIdExtraBean();
            bean.setType("tag_id");
            ((TagIdExtraBean)bean).tag_id = String.valueOf(mTagId);
        } else {
            bean = new TagNameExtraBean();
            bean.setType("tag_name");
            ((TagNameExtraBean)bean).tag_name = mTagName;
        }

        return bean;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Top and bottom row positions seen at the previous scroll event; comparing them with the
     * current ones shows which row has just left the screen.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int itemCount = mTagPicListAdapter.getCount();

            // 检查是否加载更多
            if ((visibleItemCount + firstVisibleItem == totalItemCount) && itemCount > 0 && itemCount % 10 == 0) {
                // The enclosing test needs the last list position to be visible and the row count
                // to be a multiple of 10. A full page of 20 posts adds exactly 10 rows, so 40
                // posts (20 rows) start another load, while 33 posts (17 rows) stop loading.
                if (!mIsLoading) {
                    mListFooter.showLoading();
                    // Set before the call so that the request captures the load-more type.
                    mRefreshType = 1;
                    mIsLoading = true;
                    getWeeklyHotTags(mCurrentPage + 1);
                }
            }

            // Back at the top, tracking restarts from row 0, with a bottom of visibleItemCount
            // minus 2, the same value the bottom formula below gives for a first visible position
            // of 0.
            if (firstVisibleItem == 0) {
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 2;
            } else {

                //顶部
                if (!(firstVisibleItem == 1) && oldTopIndex < firstVisibleItem) {
                    // Scrolling down past position 1 logs the row at firstVisibleItem minus 2,
                    // floored at 0. For firstVisibleItem 5 that is row 3, whose posts sit at
                    // indexes 6 and 7 of the post list.
                    int topItemIndex = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                    topItemIndex = topItemIndex * 2 + 1;
                    PostEntity firstPost = ((ContentEntity) mTagPicListAdapter.getItem(topItemIndex - 1)).post;
                    PostEntity secondPost = null;

                    if (mTagList.size() > topItemIndex) {
                        secondPost = ((ContentEntity) mTagPicListAdapter.getItem(topItemIndex)).post;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Visible time counts from the post's last bind, or from mStartTime if that is
                    // later. It is logged only between 2 seconds and one hour, both exclusive, and
                    // both posts of the row share the same duration.
                    long duration = currentTime - firstPost.statTime;
                    if (mStartTime > firstPost.statTime) {
                        duration = System.currentTimeMillis() - mStartTime;
                    }

                    if (duration > 2000 && duration < 3600000) {
                        if (firstPost != null) {
                            MonitorHelper.getInstance(getActivity()).addImpression(firstPost.rqt_id, PAGE_TAG, firstPost.post_id, duration, mReferer, getExtra());
                        }

                        if (secondPost != null) {
                            MonitorHelper.getInstance(getActivity()).addImpression(secondPost.rqt_id, PAGE_TAG, secondPost.post_id, duration, mReferer, getExtra());
                        }
                    }
                }

                //底部
                int newBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
                // newBottomIndex is firstVisibleItem + visibleItemCount - 2. When it drops below
                // the previous value and that old row still exists, the old bottom row is logged;
                // old row 7 gives posts 14 and 15.
                if (oldBottomIndex > newBottomIndex && oldBottomIndex < mTagPicListAdapter.getCount()) {
                    int bottomItemIndex = oldBottomIndex;
                    bottomItemIndex = bottomItemIndex * 2 + 1;

                    PostEntity firstPost = ((ContentEntity) mTagPicListAdapter.getItem(bottomItemIndex - 1)).post;
                    PostEntity secondPost = null;
                    if (mTagList.size() > bottomItemIndex) {
                        secondPost = ((ContentEntity) mTagPicListAdapter.getItem(bottomItemIndex)).post;
                    }

                    long currentTime = System.currentTimeMillis();
                    long duration = currentTime - firstPost.statTime;
                    if (mStartTime > firstPost.statTime) {
                        duration = System.currentTimeMillis() - mStartTime;
                    }
                    if (duration > 2000 && duration < 3600000) {
                        if (firstPost != null) {
                            MonitorHelper.getInstance(getActivity()).addImpression(firstPost.rqt_id, PAGE_TAG, firstPost.post_id, duration, mReferer, getExtra());
                        }

                        if (secondPost != null) {
                            MonitorHelper.getInstance(getActivity()).addImpression(secondPost.rqt_id, PAGE_TAG, secondPost.post_id, duration, mReferer, getExtra());
                        }
                    }
                }

                oldBottomIndex = newBottomIndex;
                oldTopIndex = firstVisibleItem;
            }
        }
    };

}
