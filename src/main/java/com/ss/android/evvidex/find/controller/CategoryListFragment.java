/*
 * Shows one category tag's posts as a paged list inside an outer scrolling container, fetching 20
 * per request through CategoryTagHttpAgent. firstLoad and refreshPage request page 1 in replace
 * mode (mRefreshType 0). Reaching the end of the list requests the next page in append mode
 * (mRefreshType 1). mTagHandler merges each response into mItemList, the rows the adapter draws,
 * and mPostList, the flat post list that supplies cursors and the photo viewer's list. Tapping a
 * photo opens PicDetailActivity, whose CategoryListPager fetches further pages from a cursor
 * Bundle. onActivityResult adopts a returned list state when its tag id matches.
 */
package com.ss.android.evvidex.find.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.util.ListViewKt;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.common.view.explore.InnerListView;
import com.ss.android.evvidex.common.view.explore.InnerScroller;
import com.ss.android.evvidex.common.view.explore.InnerScrollerContainer;
import com.ss.android.evvidex.common.view.explore.OuterScroller;
import com.ss.android.evvidex.detail.controller.BlogDetailListActivity;
import com.ss.android.evvidex.detail.controller.PicDetailActivity;
import com.ss.android.evvidex.detail.model.pager.PostPager;
import com.ss.android.evvidex.feed.model.BlogListAdapter;
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ObservableScrollListener;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.util.action.Action0;
import platform.util.action.Action1;

@PageName("page_tag_list")
public class CategoryListFragment extends BaseFragment implements InnerScrollerContainer, BlogListAdapter.Callback {

    /**
     * Argument keys written by instantiation and read back in onCreate; the stored strings differ
     * from the constant names and must stay in step on both sides.
     */
    private static final String KEY_TAG_ID = "eventId";
    private static final String KEY_TAG_NAME = "eventName";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TOP_POST_ID = "top_post_id";
    protected InnerListView mListView;
    protected ListFooter mListFooter;
    protected int mIndex;
    protected OuterScroller mOuterScroller;
    protected View mRootView;
    private final int PAGE_COUNT = 20;
    private View mFooterView;
    private String mTagId;
    private String mTagName;
    private String mTopPostId;
    private int tabPosition;
    private BlogListAdapter mBlogListAdapter;


    /**
     * Rows handed to BlogListAdapter, each row a list of PostCards; onClick indexes it with the
     * row and cell tags set on each item view.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();

    /**
     * Flat, ordered list of loaded posts; its last post id is the paging cursor sent with every
     * request.
     */
    private List<PostCard> mPostList = new ArrayList<>();

    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private int mSelectionPosition = 0;
    /**
     * Page last loaded. It moves forward when a load-more returns rows and goes back to 1 on a
     * replace-mode response.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means the next response replaces the list, 1 means it is appended; set before each request
     * and read by every callback in mTagHandler.
     */
    private int mRefreshType = 0;
    /**
     * True while a load-more request is in flight, so repeated onScroll calls at the list end do
     * not send duplicate requests.
     */
    private boolean mIsLoading = false;
    /**
     * While true, onScroll may start a load-more; an append that returns no rows sets it false and
     * a replace-mode response sets it back to true.
     */
    private boolean mLoadMoreEnd = true;


    public void setTagName(String tagName) {
        mTagName = tagName;
    }

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    public void setTopPostId(String topPostId) {
        mTopPostId = topPostId;
    }

    /**
     * Re-registers only when the scroller or position actually changes, and only once the list
     * view exists; before that, onCreateView registers with whatever values were stored here.
     */
    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        if (outerScroller != mOuterScroller || myPosition != mIndex) {
            this.mOuterScroller = outerScroller;
            this.mIndex = myPosition;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(mOuterScroller, mIndex);
            }
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return mListView;
    }

    /**
     * Packs the tab position, tag fields and referer into arguments so onCreate can restore them
     * whenever the fragment is recreated.
     */
    public static CategoryListFragment instantiation(int tabPosition, String pTagId, String pTagName, String pTopPostId, String referer) {
        CategoryListFragment detailFragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putInt(KEY_POSITION, tabPosition);
        args.putString(KEY_TAG_ID, pTagId);
        args.putString(KEY_TAG_NAME, pTagName);
        args.putString(KEY_TOP_POST_ID, pTopPostId);
        detailFragment.setArguments(args);
        return detailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When arguments exist they overwrite values from the setters, and a missing key yields
        // null; setter calls made after onCreate do not reach mPrmPostCardList.
        Bundle b = getArguments();
        if (b != null) {
            tabPosition = b.getInt(KEY_POSITION, 0);
            mTagId = b.getString(KEY_TAG_ID);
            mTagName = b.getString(KEY_TAG_NAME);
            mTopPostId = b.getString(KEY_TOP_POST_ID);
        }

        // mPrmPostCardList carries the tag identity that onActivityResult later compares against a
        // returned list.
        mPrmPostCardList.id = mTagId;
        mPrmPostCardList.name = mTagName;
        mPrmPostCardList.mTopPostId = mTopPostId;
        mPrmPostCardList.page_type = "categorytag";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.category_list_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built on first creation is reused; it is detached from its old parent first
        // because a View can have only one parent, and adding it to the new container would
        // otherwise throw.
        if (mListView != null && mRootView != null) {

            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (InnerListView) mRootView.findViewById(R.id.listView);
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner; the actual request is started by
        // mOnScrollListener.
        mListFooter = new ListFooter(mFooterView) {

            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
        mListView.addFooterView(mFooterView);
        mListView.setDividerHeight(2);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.sezhi_1)));
        mListView.setDividerHeight(4);
        // Uses the scroller and index stored so far; if setOuterScroller arrives later, it
        // performs the registration itself.
        mListView.register2Outer(mOuterScroller, mIndex);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        // The adapter receives the current mItemList reference; because the success handler may
        // swap that reference, it calls setList again after every change.
        mBlogListAdapter = new BlogListAdapter(getActivity(), mItemList, this);
        mListView.setAdapter(mBlogListAdapter);
        mListView.setOnScrollListener(mOnScrollListener);

        ListViewKt.monitorFps(mListView, "feed", mOnScrollListener);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled, and only a PrmPostCardList looked up by the
        // returned "record_key_result" key and belonging to this tag.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String key = bundle.getString("record_key_result");
                PrmPostCardList prmPostCardList = BlogDetailListActivity.getPrmPostCardList(key);
                if (prmPostCardList != null) {
                    if (!TextUtils.equals(mTagId, prmPostCardList.id)) {
                        return;
                    }
                    // Adopting the returned lists and page index lets the next load-more continue
                    // from where the detail screen stopped, and the list then scrolls to the
                    // returned selection position.
                    mPrmPostCardList = prmPostCardList;
                    mItemList = mPrmPostCardList.itemList;
                    mPostList = mPrmPostCardList.postList;
                    mCurrentPage = mPrmPostCardList.pageIndex;
                    mBlogListAdapter.setList(mItemList);
                    mBlogListAdapter.notifyDataSetChanged();
                    mListView.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replace mode with page 1; the loading view shown here is cleared through loadingFinished in
     * the handler's end callback.
     */
    @Override
    protected void firstLoad() {
        showLoading();
        mRefreshType = 0;
        getTagListData(mTagId, 1);
    }

    /**
     * Stores the new top post id that getTagListData sends, then reloads page 1 in replace mode.
     */
    public void refreshPage(String pTopPostId) {
        mTopPostId = pTopPostId;
        mRefreshType = 0;
        getTagListData(mTagId, 1);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.content_1:
            case R.id.content_2:
            case R.id.content_3:
                int position = (int) view.getTag(R.id.tag_item_index);//列表位置
                int index = (int) view.getTag(R.id.tag_index);//图片列表位置
                if (mItemList.size() > 0) {
                    List<PostCard> postList = mItemList.get(position);
                    if (postList == null || index >= postList.size()) {
                        break;
                    }
                    boolean isPhotoPost;
                    PostCard post = postList.get(index);
                    if (post == null) {
                        break;
                    }
                    // Every post whose type is not "text" counts as a photo post; text posts open
                    // the blog detail screen instead.
                    isPhotoPost = !TextUtils.equals("text", post.getType());
                    if (isPhotoPost) {
                        ArrayList<PostCard> posts = new ArrayList<>();
                        // The viewer list starts at the tapped post and keeps each later non-text
                        // post; for example, with mPostList [A photo, B text, C photo], tapping A
                        // gives [A, C] and tapping C gives [C]; a post missing from mPostList
                        // gives an empty list.
                        int idx = mPostList.indexOf(post);
                        if (idx != -1) {
                            List<PostCard> pp = mPostList.subList(idx, mPostList.size());
                            for (PostCard p: pp) {
                                if (!TextUtils.equals(p.getType(), "text")) {
                                    posts.add(p);
                                }
                            }
                        }
                        // The cursor keys "tagId", "first" and "last" are the ones
                        // CategoryListPager reads back; "last" is the newest loaded post id and
                        // "first" is the top post id.
                        String last = "";
                        int size = mPostList.size();
                        if (size > 0) {
                            last = mPostList.get(size - 1).getPost_id();
                        }

                        Bundle cursor = new Bundle();
                        cursor.putString("tagId", mTagId);
                        cursor.putString("first", mTopPostId);
                        cursor.putString("last", last);

                        // mCurrentPage is passed as the page already loaded, and CategoryListPager
                        // requests page + 1.
                        Intent intent = PicDetailActivity.makeIntent(getActivity(), getPageName(), "", posts, mCurrentPage, cursor, CategoryListPager.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                    } else {
                        IntentUtils.startBlogDetailActivity(getActivity(), post.getPost_id(), post, getPageName());
                    }
                    LogFacade.clickFindPinterestItem(mTagId, (isPhotoPost ? "photo" : "text"), mCurrentPage, tabPosition);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The cursor is the last post id in mPostList, or null when the list is empty, as on a first
     * load; the top post id and the page size of 20 go along with it.
     */
    private void getTagListData(String tagId, int pageIndex) {
        String postId = null;
        int size = mPostList.size();
        if (size > 0) {
            postId = mPostList.get(size - 1).getPost_id();
        }
        CategoryTagHttpAgent.getExploreCategoryList(tagId, postId, mTopPostId, pageIndex, PAGE_COUNT, mTagHandler);
        // Only load-more requests are logged, and mCurrentPage still holds the previous page at
        // that moment because it advances only on success.
        if (pageIndex > 1) {
            LogFacade.loadMoreFindPinterest(tagId, mCurrentPage, tabPosition);
        }
    }

    /**
     * Static, so it holds no fragment reference; everything it needs comes from the cursor Bundle
     * built in onClick.
     */
    private static class CategoryListPager implements PostPager {

        @Override
        public void loadMore(@NotNull Bundle cursor, int page, @Nullable BaseActivity activity, @NotNull final Action1<List<PostCard>> onPosts, @Nullable final Action0 onFailed) {
            String tagId = cursor.getString("tagId");
            String first = cursor.getString("first");
            String last = cursor.getString("last");
            int count = 20;

            // Arguments follow getTagListData's order: "last" as the post-id cursor, "first" as
            // the top post id, then the page after the one given and a count of 20 matching
            // PAGE_COUNT.
            CategoryTagHttpAgent.getExploreCategoryList(tagId, last, first, page + 1, count, new JsonResponseHandler<TagBlogListResult>() {
                @Override
                public void success(@NotNull TagBlogListResult data) {
                    onPosts.action(data.post_list);
                }

                @Override
                protected void failed(@NotNull FailedResult r) {
                    if (onFailed != null) {
                        onFailed.action();
                    }
                    r.setIsHandled(true);
                }
            });
        }
    }

    /**
     * lifecycle ties these callbacks to this fragment as the page lifecycle.
     */
    private JsonResponseHandler<TagBlogListResult> mTagHandler = new CategoryTagHttpAgent.CategoryTagResponseHandler<TagBlogListResult>() {
        @Override
        @Nullable
        public PageLifecycle lifecycle() {
            return CategoryListFragment.this;
        }

        @Override
        public void success(@NotNull TagBlogListResult response) {
            parseModel(response);
            // A response without allList changes no state and triggers no empty view.
            if (response.allList != null) {
                int size = response.allList.size();
                // Replace mode resets paging to page 1, reopens load-more and clears both lists in
                // place; when rows arrive, the response lists themselves become mItemList and
                // mPostList, so later appends grow those lists.
                if (mRefreshType == 0) {
                    mLoadMoreEnd = true;
                    mIsLoading = false;
                    mCurrentPage = 1;
                    mListFooter.hide();
                    mPostList.clear();
                    mItemList.clear();
                    if (size > 0) {
                        mItemList = response.allList;
                        mPostList = response.post_list;
                    }
                    mBlogListAdapter.setList(mItemList);
                } else {
                    mIsLoading = false;
                    // Append mode advances the page only when rows arrive; an empty page hides the
                    // footer and stops further load-more requests.
                    if (size > 0) {
                        mCurrentPage++;
                        mItemList.addAll(response.allList);
                        mPostList.addAll(response.post_list);
                        mBlogListAdapter.setList(mItemList);
                    } else {
                        mListFooter.hide();
                        mLoadMoreEnd = false;
                    }
                }
                // The empty state appears whenever the merged list ends up with no rows, in either
                // mode.
                if (mItemList.size() <= 0) {
                    showNoContent();
                }
            }
        }

        @Override
        public void end() {
            loadingFinished();
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {
            // Rows already on screen are kept and the error number and message appear in a dialog;
            // in append mode the footer and in-flight flag are reset so scrolling can retry.
            if (mItemList != null && mItemList.size() > 0) {
                if (mRefreshType == 1) {
                    mListFooter.hide();
                    mIsLoading = false;
                }
                showMessageDialog(r.errNo, r.errMsg);
            } else {
                showNoContent();
            }
        }

        @Override
        protected void failed(@NotNull FailedResult r) {
            // Only append mode clears the footer and flag; the error view appears only when the
            // adapter's list exists and is empty.
            if (mRefreshType != 0) {
                mListFooter.hide();
                mIsLoading = false;
            }
            if (mBlogListAdapter != null) {
                List<List<PostCard>> list = mBlogListAdapter.getList();
                if (list != null && list.size() <= 0) {
                    showError();
                }
            }
        }
    };
    int oldTopIndex = 1;
    int oldBottomIndex = 1;
    private ObservableScrollListener mOnScrollListener = new ObservableScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Fires when the last visible index reaches the total, which counts the footer view:
            // first 15 plus 6 visible equals a total of 21. mIsLoading is set before the request
            // so later scroll events are ignored until a callback clears it.
            if (visibleItemCount + firstVisibleItem == totalItemCount && mBlogListAdapter.getCount() > 0 && !mIsLoading && mLoadMoreEnd) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                getTagListData(mTagId, mCurrentPage + 1);
            }
        }
    };

}
