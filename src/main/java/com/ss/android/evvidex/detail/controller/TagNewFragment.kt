/*
 * Shows a tag's posts in a pull-to-refresh list, loading pages by tag id or by tag name and
 * logging how long rows stay on screen. A pull or refresh sets mRefreshType to 0 and asks for page
 * 1. Reaching the last row sets it to 1 and asks for the next page with the saved
 * before-timestamp. mTagBlogHandler reads mRefreshType to either replace or append rows. Tapping a
 * photo post passes the later photo posts and a cursor Bundle to the detail screen, where
 * TagNewPager uses that cursor to fetch more pages.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.Refreshable
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.PrmPostCardList
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.TagBlogListResponseHandler
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.ListFooter
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.BlogListAdapter
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.ui.tools.ViewInflater

import platform.android.extension.toLongSafely
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 话题Fragment
 */
@PageName("tab_tag_new")
@Deprecated(message = "")
class TagNewFragment : BaseFragment(), BlogListAdapter.Callback, Refreshable, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Page size sent with every list request from this fragment; TagNewPager uses its own literal
     * 20.
     */
    private val PAGE_COUNT = 20

    /**
     * Argument keys read in onCreate.
     */
    private val KEY_TAG_ID = "eventId"
    private val KEY_TAG_NAME = "eventName"
    /**
     * True only when no tag id but a non-empty tag name was given. It is passed to every request
     * and to the detail cursor so paging looks up by name.
     */
    private var getFromName = false
    private var mTagId: String? = null
    private var mTagName: String? = null
    /**
     * Cursor from the latest successful response, sent with load-more requests and as "bts" to the
     * detail screen; a refresh sends an empty string instead.
     */
    private var mBeforeTimestamp: String? = null
    private var mRootView: View? = null
    private var mPullRefreshList: PullToRefreshListView? = null
    private var mListView: ListView? = null
    private var mSelectionPosition = 0
    /**
     * Set when a load-more starts and cleared by its response, so reaching the bottom again cannot
     * start a second request meanwhile.
     */
    private var mIsLoading: Boolean = false
    private var mFooterView: View? = null// 列表底部的加载更多栏。

    private var mListFooter: ListFooter? = null
    private var mTagListNewAdapter: BlogListAdapter? = null
    /**
     * Each element is one adapter row of cards; clicks and impression logging use at most its
     * first three.
     */
    private var mItemList: MutableList<List<PostCard>> = ArrayList()// 适配器数据列表
    /**
     * Flat list of the same posts in feed order, kept next to mItemList; onClick takes photo posts
     * from the tapped one onward.
     */
    private var mPostList: MutableList<PostCard> = ArrayList()
    private var mPrmPostCardList = PrmPostCardList()
    private var mCurrentPage = 1
    /**
     * 0 means refresh from page 1, 1 means load more; every response callback branches on it.
     */
    private var mRefreshType: Int = 0    // 刷新类型
    /**
     * True means more pages may still be fetched; a load-more that returns no rows sets it false,
     * and a refresh sets it true again.
     */
    private var mLoadMoreEnd = true

    /**
     * 加载更多
     */
    private val mOnLastItemVisibleListener = object : PullToRefreshBase.OnLastItemVisibleListener {
        // Example: with mCurrentPage 3 and no request running, this asks for page 4 with
        // mBeforeTimestamp; it does nothing while a pull refresh is showing.
        override fun onLastItemVisible() {
            // 当没有在加载数据时，才开启下次加载
            if (!mIsLoading && mLoadMoreEnd) {
                if (!mPullRefreshList!!.isRefreshing()) {
                    mListFooter!!.showLoading()
                    mRefreshType = 1
                    mIsLoading = true
                    getLastTags(mCurrentPage + 1, mBeforeTimestamp)
                }
            }
        }
    }
    /**
     * One handler serves both refresh and load-more requests; lifecycle() binds it to this
     * fragment's page lifecycle.
     */
    private val mTagBlogHandler = object : TagBlogListResponseHandler<TagBlogListResult>() {
        override fun lifecycle(): PageLifecycle? {
            return this@TagNewFragment
        }

        override fun success(response: TagBlogListResult) {
            parseModel(response)
            mItemList = mTagListNewAdapter!!.getList()
            mBeforeTimestamp = response.before_timestamp

            // A null allList skips the whole update, including onRefreshComplete.
            if (response.allList != null) {
                var size = response.allList.size
                // Refresh branch: page back to 1, load-more enabled, both lists emptied, then
                // replaced by the response lists only when it has rows.
                if (mRefreshType == 0) {
                    mLoadMoreEnd = true
                    mCurrentPage = 1
                    mPostList.clear()
                    mItemList.clear()
                    if (size > 0) {
                        mItemList = response.allList
                        mPostList = response.post_list
                    }
                    mTagListNewAdapter!!.setList(mItemList)
                } else {
                    // Load-more branch: mIsLoading is cleared first so the next bottom reach can
                    // fire; rows move the page counter, e.g. 1 to 2, and are appended.
                    mIsLoading = false
                    if (size > 0) {
                        mCurrentPage++
                        mItemList.addAll(response.allList)
                        mPostList.addAll(response.post_list)
                        mTagListNewAdapter!!.setList(mItemList)
                    } else {
                        // An empty page hides the footer, and no further load-more starts until
                        // the next refresh.
                        mListFooter!!.hide()
                        // 超过当前分页数，不再加载
                        mLoadMoreEnd = false
                    }
                }

                mPullRefreshList!!.onRefreshComplete()
                // Runs after either branch, so an empty result from a refresh shows the no-content
                // view.
                if (mItemList.size <= 0) {
                    showNoContent()
                }
            }
        }

        // Server error code: shows the message, stops the pull spinner on a refresh, then shows
        // no-content if there are no rows, or ends a running load-more.
        override fun errNoFailed(r: ErrNoFailedResult) {
            showMessageDialog(r.errNo, r.errMsg)
            if (mRefreshType == 0 && mPullRefreshList != null) {
                mPullRefreshList!!.onRefreshComplete()
            }
            if (mItemList.size <= 0) {
                showNoContent()
            } else if (mRefreshType == 1) {
                mListFooter!!.hide()
                mIsLoading = false
            }
        }

        // Network failure: undoes the spinner or the footer for whichever request type was
        // running; the error view appears only when the adapter has no rows.
        override fun failed(r: FailedResult) {
            if (mRefreshType == 0) {
                if (mPullRefreshList != null) {
                    mPullRefreshList!!.onRefreshComplete()
                }
            } else {
                mListFooter!!.hide()
                mIsLoading = false
            }

            if (null != mTagListNewAdapter) {
                val data = mTagListNewAdapter!!.getList()
                if (data != null && data.size <= 0) {
                    showError()
                }
            }

        }

        override fun end() {
            loadingFinished()
        }
    }
    /**
     * Visible range seen by the previous scroll callback; comparing it with the new range finds
     * rows that just left the screen.
     */
    private var oldTopIndex = 1
    private var oldBottomIndex = 1
    /**
     * 统计
     */
    private val mOnScrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

        // At the top of the list only the range is recorded. Otherwise, scrolling down past a row
        // logs adapter row firstVisibleItem - 2, floored at 0; e.g. first visible moving from 5 to
        // 6 logs row 4.
        override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                              visibleItemCount: Int, totalItemCount: Int) {
            if (totalItemCount > 0) {
                if (firstVisibleItem == 0) {
                    oldTopIndex = firstVisibleItem
                    oldBottomIndex = visibleItemCount - 2
                } else {
                    val totalCount = mTagListNewAdapter!!.getCount()
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                        if (totalCount > 0) {
                            val index = if (firstVisibleItem - 2 > 0)
                                firstVisibleItem - 2
                            else
                                0
                            val contents = mTagListNewAdapter!!.getItem(index) as List<PostCard>
                            val size = contents.size
                            if (size == 1) {
                                val post_1 = contents[0]
                                val curTime = System.currentTimeMillis()
                                sendPostImpressionLog(post_1 as Post, curTime)
                            } else if (size == 2) {
                                val post_1 = contents[0]
                                val post_2 = contents[1]
                                val curTime = System.currentTimeMillis()
                                sendPostImpressionLog(post_1 as Post, curTime)
                                sendPostImpressionLog(post_2 as Post, curTime)
                            } else {
                                // 空行时不更新记录的可见范围
                                if (size < 3) {
                                    return
                                }
                                val post_1 = contents[0]
                                val post_2 = contents[1]
                                val post_3 = contents[2]
                                val curTime = System.currentTimeMillis()
                                sendPostImpressionLog(post_1 as Post, curTime)
                                sendPostImpressionLog(post_2 as Post, curTime)
                                sendPostImpressionLog(post_3 as Post, curTime)
                            }
                        }
                    }
                    // Example: first visible 6 with 5 visible gives bottomIndex 9. If the old
                    // bottom was larger, the list scrolled up, and that old bottom row is logged
                    // when it is still below totalCount.
                    val bottomIndex = firstVisibleItem - 1 + visibleItemCount - 1
                    if (oldBottomIndex > bottomIndex && oldBottomIndex < totalCount) {
                        val index = if (oldBottomIndex > 0)
                            oldBottomIndex
                        else
                            0
                        val contents = mTagListNewAdapter!!.getItem(index) as List<PostCard>
                        val size = contents.size
                        if (size == 1) {
                            val post_1 = contents[0]
                            val curTime = System.currentTimeMillis()
                            sendPostImpressionLog(post_1 as Post, curTime)
                        } else if (size == 2) {
                            val post_1 = contents[0]
                            val post_2 = contents[1]
                            val curTime = System.currentTimeMillis()
                            sendPostImpressionLog(post_1 as Post, curTime)
                            sendPostImpressionLog(post_2 as Post, curTime)
                        } else {
                            if (size < 3) {
                                return
                            }
                            val post_1 = contents[0]
                            val post_2 = contents[1]
                            val post_3 = contents[2]
                            val curTime = System.currentTimeMillis()
                            sendPostImpressionLog(post_1 as Post, curTime)
                            sendPostImpressionLog(post_2 as Post, curTime)
                            sendPostImpressionLog(post_3 as Post, curTime)
                        }
                    }
                    // Saved only after both checks, so the next callback compares against this
                    // one.
                    oldBottomIndex = bottomIndex
                    oldTopIndex = firstVisibleItem
                }
            }
        }

        /**
         * 上报
         * @param post
         */
        private fun sendPostImpressionLog(post: Post?, curTime: Long) {
            // Time is counted from the later of post.statTime and mStartTime. Only durations over
            // 2 s and under 1 h are logged. Example: statTime 10000, mStartTime 12000, now 15000
            // gives 3000 ms, which is logged.
            if (post != null) {
                var duration: Long = curTime - post.statTime
                if (mStartTime > post.statTime) {
                    duration = curTime - mStartTime
                }
                if (duration > 2000 && duration < 3600000) {
                    ImpressionLogHelper.instance().add(post.rqt_id, pageName, post.post_id,
                            duration, mReferer, getExtra())
                }
            }
        }
    }

    /**
     * The tag id wins when non-empty; otherwise the tag name is sent, even when it is empty too.
     */
    private fun getExtra(): ExtraBean {
        if (!TextUtils.isEmpty(mTagId)) {
            val bean = TagIdExtraBean()
            bean.extraType = "tag_id"
            bean.tag_id = "$mTagId"
            return bean
        } else {
            val bean = TagNameExtraBean()
            bean.extraType = "tag_name"
            bean.tag_name = mTagName
            return bean
        }
    }


    /**
     * Reads the tag from arguments and fills mPrmPostCardList with it; this must run before any
     * request, since getFromName is decided here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) {
            mTagId = b.getString(KEY_TAG_ID)
            mTagName = b.getString(KEY_TAG_NAME)
        }

        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            getFromName = true
        }

        mPrmPostCardList.id = mTagId
        mPrmPostCardList.name = mTagName
        mPrmPostCardList.page_type = mPrmPostCardList.PAGE_TYPE_NEW_TAG
    }

    /**
     * The root view is kept across view re-creation, while the list lookup and refresh listener
     * are set again on each call.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        mPullRefreshList = mRootView!!.findViewById(R.id.list) as PullToRefreshListView
        mPullRefreshList!!.setOnRefreshListener(this)

        return mRootView
    }

    override fun getLayoutResId(): Int {
        return R.layout.listview_tag_new
    }

    /**
     * The footer is inflated and added only once, so a re-created view does not get a second
     * footer. A new ListFooter wrapper and a new adapter over the current mItemList are built each
     * time.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loadView = mRootView!!.findViewById(R.id.loading_view)
        setLoadView(loadView)
        mListView = mPullRefreshList!!.refreshableView

        val footerAdded = mFooterView != null
        if (!footerAdded) {
            mFooterView = ViewInflater.inflate(activity, R.layout.list_footer)
        }
        mListFooter = object : ListFooter(mFooterView) {
            // The footer's own load-more only shows the spinner; pages are requested by
            // mOnLastItemVisibleListener.
            override fun loadMore() {
                mListFooter!!.showLoading()
            }
        }
        mListFooter!!.hide()
        if (!footerAdded) {
            mListView!!.addFooterView(mFooterView)
        }
        mTagListNewAdapter = BlogListAdapter(activity, mItemList, this)
        mListView!!.adapter = mTagListNewAdapter
        mPullRefreshList!!.setOnScrollListener(mOnScrollListener)
        mPullRefreshList!!.setOnLastItemVisibleListener(mOnLastItemVisibleListener)
    }

    /**
     * On request 111 with an OK result, list state comes back from the detail screen through a
     * stored key. It replaces rows, posts, page and cursor, then scrolls to the saved position;
     * data!! expects an intent with every OK result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            val bundle = data!!.extras
            if (bundle != null) {
                val key = bundle.getString("record_key_result")
                val prmPostCardList = BlogDetailListActivity.getPrmPostCardList(key)
                if (prmPostCardList != null) {
                    mPrmPostCardList = prmPostCardList
                    mItemList = mPrmPostCardList.itemList
                    mPostList = mPrmPostCardList.postList
                    mCurrentPage = mPrmPostCardList.pageIndex

                    mTagListNewAdapter!!.setList(mItemList)
                    mTagListNewAdapter!!.notifyDataSetChanged()

                    mBeforeTimestamp = mPrmPostCardList.beforeTimestamp
                    mListView!!.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Read by sendPostImpressionLog so that time before this start is not counted.
     */
    fun setStartTime(startTime: Long) {
        mStartTime = startTime
    }

    /**
     * Shows the loading view before the first refresh.
     */
    override fun firstLoad() {
        showLoading()
        refresh()
    }

    /**
     * Page 1 with an empty timestamp; mRefreshType 0 tells the handler to replace the list.
     */
    override fun refresh() {
        mRefreshType = 0
        getLastTags(1, "")
    }

    override fun onRefresh(refreshView: PullToRefreshBase<ListView>) {
        refresh()
    }

    /**
     * The view's tags give the row index and the slot in that row. Any type but "text" counts as a
     * photo and opens the picture detail screen; text posts open blog detail. The click is logged
     * either way.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.content_1, R.id.content_2, R.id.content_3 -> {
                val group_index = v.getTag(R.id.tag_item_index) as Int
                var line_index = v.getTag(R.id.tag_index) as Int
                if (mItemList.size > 0) {
                    val post_list = mItemList[group_index]
                    if (post_list != null && line_index < post_list.size) {
                        val post = post_list[line_index]
                        if (post != null) {
                            val isPhotoPost = !TextUtils.equals("text", post.type)
                            if (isPhotoPost) {
                                val postList = ArrayList<PostCard>()
                                val index = mPostList.indexOf(post)
                                if (index != -1) {
                                    // Example: mPostList [A photo, B text, C photo] and a tap on A
                                    // gives [A, C]. A post missing from mPostList gives an empty
                                    // list.
                                    val subList = mPostList.subList(index, mPostList.size).filter{it.type != "text"}
                                    for (postCard in subList) {
                                        postList.add(postCard)
                                    }
                                }

                                val cursor:Bundle = Bundle()
                                // These keys must match those read in TagNewPager.loadMore.
                                cursor.putLong("bts", mBeforeTimestamp.toLongSafely())
                                cursor.putBoolean("fromName", getFromName)
                                cursor.putString("tagName", mTagName)
                                cursor.putString("tagId", mTagId)
                                startActivity(PicDetailActivity.makeIntent(activity, pageName, "", postList, mCurrentPage, cursor, TagNewPager::class.java))
                                activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)

                            } else {
                                IntentUtils.startBlogDetailActivity(activity, post.post_id,
                                        post, pageName)
                            }

                            LogFacade.pinterestContentClickAction(pageName, mTagId, post.post_id,
                                    if (isPhotoPost) "photo" else "text", post.author_id)
                        }
                    }
                }

            }
        }
    }

    /**
     * The result goes to mTagBlogHandler; only pages after the first are logged as "loadmore".
     */
    private fun getLastTags(pageIndex: Int, timeStamp: String?) {
        CategoryTagHttpAgent.getTagNewListDataRequest(getFromName, mTagName, mTagId, timeStamp, pageIndex, PAGE_COUNT,
                mTagBlogHandler)
        if (pageIndex > 1) {
            LogFacade.pinterest("loadmore",
                            pageIndex.toString() + "",
                            mTagId,
                            pageName,
                            mReferer
                    )
        }
    }


    override fun onStop() {
        super.onStop()

    }

    /**
     * Lets the detail screen page further without this fragment. It rebuilds the request from the
     * cursor and asks for page + 1 with 20 items, passing post_list to onPosts. On failure it
     * calls onFailed when given and marks the result handled. The same "bts" from the cursor is
     * sent on each call.
     */
    class TagNewPager : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, activity: BaseActivity?,onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val bts = cursor.getLong("bts")
            val fromName = cursor.getBoolean("fromName")
            val tagName = cursor.getString("tagName")
            val tagId = cursor.getString("tagId")
            val count = 20
            CategoryTagHttpAgent.getTagNewListDataRequest(fromName,tagName, tagId, bts.toString(), page + 1, count,
                            object : JsonResponseHandler<TagBlogListResult>() {
                            override fun success(data: TagBlogListResult) {
                                onPosts.action(data.post_list)
                            }

                            override fun failed(r: FailedResult) {
                                onFailed?.action()
                                r.setIsHandled(true)
                            }
                            })
        }
    }


}
