/*
 * Lists the weekly hot posts of one tag, found by the id or name passed in the arguments, in a
 * pull-to-refresh list. The first load and each pull request page 1 as a refresh (mode 0), which
 * replaces the list. Scrolling to the end requests the next page as a load-more (mode 1), which
 * appends. The scroll listener tracks the top and bottom visible rows and reports impressions to
 * MonitorHelper for posts whose row leaves the screen. Tapping a post opens its content screen.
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
import com.ss.android.evvidex.app.EvviDexContext;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotTagFragment extends BaseFragment implements TagListAdapter.Callback, Refreshable, Response.Listener<ContentListEntity>, Response.ErrorListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Argument keys read in onCreate.
     */
    private final String KEY_TAG_ID = "tagid";
    private final String KEY_TAG_NAME = "tagname";
    private ListView mListView;
    private PullToRefreshListView mPullRefreshList;
    private TagListAdapter mTagPicListAdapter;
    private String mTagId;
    private String mTagName;

    /**
     * True only when no tag id but a tag name was given. It selects the name-based request in
     * getWeeklyHotTags.
     */
    private boolean getFromName = false;
    private View mRootView;
    /**
     * Starts as the adapter's own list and is updated by onResponse. onClick and the scroll
     * listener index into it.
     */
    private List<ContentEntity> mTagList;

    private View mFooterView;
    private ListFooter mListFooter;
    /**
     * Last page loaded. It is reset to 1 by a refresh with data and raised by one for each
     * non-empty load-more page.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means a refresh that replaces the list; 1 means a load-more that appends. Both response
     * callbacks branch on it.
     */
    private int mRefreshType = 0;
    /**
     * Blocks a second load-more while one is pending. Either callback clears it when finishing a
     * load-more.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "HotTagFragment";
        Bundle b = getArguments();
        if (b != null) {
            mTagId = b.getString(KEY_TAG_ID);
            mTagName = b.getString(KEY_TAG_NAME);
        }
        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            getFromName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, but the list is looked up and the listener
        // set again each time.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //loadstateview
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mListView = mPullRefreshList.getRefreshableView();
        //加载footerview
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListView.addFooterView(mFooterView);
        //adapter
        mTagPicListAdapter = new TagListAdapter(getActivity(), this);
        mTagList = new ArrayList<>();
        mTagPicListAdapter.setList(mTagList);
        mListView.setAdapter(mTagPicListAdapter);
        //滚动监听
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        //配置listfooter
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        // Hidden until the scroll listener starts a load-more.
        mListFooter.hide();
        fristLoad();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag;
    }

    /**
     * The scroll listener measures an impression from this time when it is later than a post's
     * statTime.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    protected void fristLoad() {
        // Requests page 1 as a refresh and shows the loading view until loadingFinished runs in
        // onResponse.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Resets the mode to 0, so the answer replaces the list.
        mRefreshType = 0;
        getWeeklyHotTags(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    /**
     * @param pageIndex page of the weekly hot posts to request
     */
    private void getWeeklyHotTags(int pageIndex) {
        // Asks for 20 posts per page in weekly order. A tag name is URL-encoded as UTF-8 before
        // going into the path, an id is used as given, and tag_type tells the server which one it
        // is. The catch only covers that encode call; when it fails, no request is sent.
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pageIndex));
            tagParams.put("count", String.valueOf(20));
            tagParams.put("order", "weekly");
            String url = "";
            if (getFromName) {
                tagParams.put("tag_type", "name");
                url = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(mTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                url = String.format(Urls.TC_TAG_GET_POSTS, mTagId);
            }
            // Captures the mode at send time, and each callback restores it before delegating, so
            // an answer is handled as the request that produced it. E.g. a refresh is sent (0),
            // then a scroll sets 1; when the refresh answers, the mode goes back to 0.
            final int refreshType = mRefreshType;
            new TagListResquest(url, tagParams, new Response.Listener<ContentListEntity>() {
                @Override
                public void onResponse(ContentListEntity response) {
                    mRefreshType = refreshType;
                    HotTagFragment.this.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshType = refreshType;
                    HotTagFragment.this.onErrorResponse(error);
                }
            }).submit();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(ContentListEntity response) {
        // A null response changes nothing.
        if (response != null) {
            List<ContentEntity> list = mTagPicListAdapter.getList();
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                loadingFinished();
                if (response.tagList != null) {
                    int size = response.tagList.size();
                    if (size > 0) {
                        // Refresh with data: the old list is cleared and replaced by the response
                        // list. The page returns to 1 and the share data comes from the new list.
                        if (mRefreshType == 0) {
                            mCurrentPage = 1;
                            list.clear();
                            list = response.tagList;
                            //更新分享的数据
                            setShareTagData(response.url, list);
                        } else {
                            // Load-more with data: the page is appended and the counter advanced,
                            // e.g. page 2 arriving makes mCurrentPage 2.
                            mCurrentPage++;
                            list.addAll(response.tagList);
                        }

                        mTagList = list;
                        mTagPicListAdapter.setList(list);
                    } else if (mRefreshType == 1) {
                        ToastUtils.showToastDefault(getActivity(), "暂无更多数据...");
                    }
                    // mTagList was already updated above when data arrived, so this tests the list
                    // now shown.
                    if (mTagList.size() <= 0) {
                        showNoContent();
                    }
                    mPullRefreshList.onRefreshComplete();
                }
            } else if (list.size() <= 0) {
                showNoContent();
            }
            // Ends whichever indicator the request used: the footer and busy flag for load-more,
            // the pull-to-refresh state otherwise.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            } else {
                mPullRefreshList.onRefreshComplete();
            }
        }
    }

    /**
     * 解析这个列表得到分享的数据
     *
     * @param pTagList
     */
    public void setShareTagData(String url, List<ContentEntity> pTagList) {
        //图片URL
        String imageUrl = null;
        //遍历该列表，得到图片
        for (ContentEntity content : pTagList) {
            if (!TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            //得到item
            PostEntity post = content.post;
            // Posts without images are passed over; if none has an image, no share data is set.
            if (post.images == null || post.images.size() <= 0) {
                continue;
            }
            // The first post with an image builds the share picture path from its site id, "g" and
            // its first image id. The path is then prefixed with the photo host and stored with
            // the share url.
            imageUrl = EvviDexContext.getContext().getResources().getString(R.string.image_url, post.site_id, "g", post.images.get(0).img_id);
            //设置到分享数据中
            AppUtil.setTagShareData(url, "https://photo.evvidex.com" + imageUrl);
            break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        List<ContentEntity> list = mTagPicListAdapter.getList();
        // The error view appears only when the list is empty; items already shown stay.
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

    /**
     * Triggers load-more near the end of the list and reports impressions for rows scrolled out of
     * view.
     */
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int itemCount = mTagPicListAdapter.getCount();
            // Loads more when the last row is visible, the adapter holds a positive multiple of 10
            // items and no request is pending. E.g. with 20 items and the last row on screen, it
            // requests page mCurrentPage + 1.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && itemCount > 0 && itemCount % 10 == 0 && !mIsLoading) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                getWeeklyHotTags(mCurrentPage + 1);
            }
            // Back at the top, the trackers reset: top to 0, bottom to visibleItemCount - 2. No
            // impressions are logged on this call.
            if (firstVisibleItem == 0) {
                //置位第一次不可见的首个位置
                oldTopIndex = 0;
                //第二次不可见前的底部位置
                oldBottomIndex = visibleItemCount - 2;
                return;
            }
            // Scrolling down: the row two above the first visible one is taken as the row that
            // left the top. E.g. firstVisibleItem 5 gives fOIndex 3 and index 7, so posts 6 and 7
            // are reported (7 only if the list holds more than 7).
            if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {

                int fOIndex = 0;
                if (firstVisibleItem - 2 > 0) {
                    fOIndex = firstVisibleItem - 2;
                }

                // each list row shows two posts
                int index = (fOIndex) * 2 + 1;
                PostEntity firstPost = ((ContentEntity) mTagPicListAdapter.getItem(index - 1)).post;
                PostEntity secondPost = null;
                if (mTagList.size() > index) {
                    secondPost = ((ContentEntity) mTagPicListAdapter.getItem(index)).post;
                }
                // 计算时间和id上报MONITOR
                long currentTime = System.currentTimeMillis();
                // The duration runs from the post's statTime, or from mStartTime when that is
                // later. Only durations above 2 seconds and under one hour are reported.
                long duration = currentTime - firstPost.statTime;

                if (mStartTime > firstPost.statTime) {
                    duration = currentTime - mStartTime;
                }
                if (duration > 2000 && duration < 3600000) {
                    if (firstPost != null) {
                        MonitorHelper
                                .getInstance(getActivity())
                                .addImpression(firstPost.rqt_id, PAGE_TAG, firstPost.post_id, duration, mReferer, getExtra());
                    }
                    if (secondPost != null) {
                        MonitorHelper
                                .getInstance(getActivity())
                                .addImpression(secondPost.rqt_id, PAGE_TAG, secondPost.post_id, duration, mReferer, getExtra());
                    }
                }
            }

            // Bottom visible row, e.g. first 3 with 6 visible gives 7.
            int newButtomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
            // Scrolling up: the previous bottom row dropped off the screen. If it is still below
            // the adapter count, its two posts are reported, e.g. old bottom 8 gives index 17,
            // posts 16 and 17.
            if (oldBottomIndex > newButtomIndex && oldBottomIndex < mTagPicListAdapter.getCount()) {
                int index = oldBottomIndex * 2 + 1;
                PostEntity firstPost = ((ContentEntity) mTagPicListAdapter.getItem(index - 1)).post;
                PostEntity secondPost = null;
                if (mTagList.size() > index) {
                    secondPost = ((ContentEntity) mTagPicListAdapter.getItem(index)).post;
                }
                // 计算时间和id上报MONITOR
                long currentTime = System.currentTimeMillis();
                long duration = currentTime - firstPost.statTime;

                if (mStartTime > firstPost.statTime) {
                    duration = currentTime - mStartTime;
                }
                if (duration > 2000 && duration < 3600000) {
                    if (firstPost != null) {
                        MonitorHelper
                                .getInstance(getActivity())
                                .addImpression(firstPost.rqt_id, PAGE_TAG, firstPost.post_id, duration, mReferer, getExtra());
                    }
                    if (secondPost != null) {
                        MonitorHelper
                                .getInstance(getActivity())
                                .addImpression(secondPost.rqt_id, PAGE_TAG, secondPost.post_id, duration, mReferer, getExtra());
                    }
                }
            }
            //赋值操作
            oldBottomIndex = newButtomIndex;
            // Kept for comparison on the next scroll event.
            oldTopIndex = firstVisibleItem;
        }
    };
    /**
     * Both start at 1 until the list first reports firstVisibleItem 0.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.item_1:
            case R.id.text_view_1:
            case R.id.item_2:
            case R.id.text_view_2:
                // Each item view carries its post position as its tag. The post opens in the
                // content screen with a slide-up animation.
                int position = (Integer) view.getTag();
                ContentEntity tag = mTagList.get(position);
                if (tag != null) {
                    IntentUtils.startContentActivity(getActivity(), tag.post.post_id, PAGE_TAG);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tags the impression with the tag id when one is set, otherwise with the tag name.
     */
    private ExtraBean getExtra() {
        if (!TextUtils.isEmpty(mTagId)) {
            TagIdExtraBean tagIdExtra = new TagIdExtraBean();
            tagIdExtra.setType("tag_id");
            tagIdExtra.tag_id = String.valueOf(mTagId);
            return tagIdExtra;
        } else {
            TagNameExtraBean tagNameExtra = new TagNameExtraBean();
            tagNameExtra.setType("tag_name");
            tagNameExtra.tag_name = mTagName;
            return tagNameExtra;
        }
    }
}
