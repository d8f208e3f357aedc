/*
 * Shows a discovery tab: a horizontal strip of the signed-in user's circles and a discover entry,
 * a spacer and a sort header above a paged feed of post and video cards. onViewCreated builds the
 * views, wires the adapter's click callbacks, then calls refresh, which reloads the circles and
 * the first feed page. Later pages are appended through the shared mPager, and mIsLoading keeps
 * feed requests from overlapping. A tap on the sort header goes through the weak handler, which
 * scrolls the feed and then opens the sort dropdown. Event callbacks either mark the circles for a
 * reload on the next visible moment or update medals on the user's own card.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.adapter.HorizontalCircleAdapter
import com.ss.android.evvidex.circle.controller.CircleCategoryActivity
import com.ss.android.evvidex.circle.controller.SimpleOperationDialogFragment
import com.ss.android.evvidex.circle.model.SimpleOperationDialogModel
import com.ss.android.evvidex.circle.model.SimpleOperationModel
import com.ss.android.evvidex.circle.view.CircleFindFeedHeaderView
import com.ss.android.evvidex.circle.view.MyCircleListDiscoverView
import com.ss.android.evvidex.circle.view.MyCircleListView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.entity.FeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.controller.BaseFeedListFragment
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.model.CircleFeedListAdapter
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.UserTagListResult
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult
import platform.util.action.Action2
import platform.util.action.Action3
import rx.functions.Action0
import rx.functions.Action1

@PageName("page_find")
class FindFragment : BaseFeedListFragment<CircleFeedListAdapter>(), TCUserFunctionsOwner, WeakHandler.IHandler {
    var mFreshLayout: SwipeRefreshLayout? = null
    private var mMyCircleListView: MyCircleListView? = null
    private var mMyCircleListDiscoverView: MyCircleListDiscoverView? = null
    private var mUpperFeedHeaderView: CircleFindFeedHeaderView? = null
    var mLowerFeedHeaderView: CircleFindFeedHeaderView? = null
    /**
     * Running sum of vertical scroll deltas, used by scrollTop to scroll back by exactly that
     * distance; for example, after scrolling down 300 then up 100 it holds 200.
     */
    private var offsetY: Int = 0
    override val pageName: String = homeTabPageName
    /**
     * Counts failed circle loads. It is reset in firstLoad, and handleError shows the error view
     * only while it is at most 2.
     */
    private var resultGet = 0
    private var asyncLayoutInflater: AsyncLayoutInflater? = null
    /**
     * True while a feed request is in flight. It is set in doGetFeedListData and cleared in the
     * handler's end callback, so a second request made meanwhile is dropped rather than queued.
     */
    private var mIsLoading = false
    private val mHandler: WeakHandler = WeakHandler(this)
    /**
     * Options for the sort dropdown, passed as the operations list in handleMsg. Popularity starts
     * selected; each operationType string must match a branch in the dialog listener there.
     */
    val sortOperations: ArrayList<SimpleOperationModel> = arrayListOf(
            SimpleOperationModel().apply {
                operationType = "sort_by_popularity"
                operationName = "热门排序"
                isSelected = true
                isTextCentered = false
            },
            SimpleOperationModel().apply {
                operationType = "sort_by_time"
                operationName = "时间排序"
                isSelected = false
                isTextCentered = false
            })

    /**
     * Set by TagFollowEvent and consumed by setUserVisible, setUserVisibleHint or onResume,
     * whichever first runs while the fragment is active and visible. The circles are then reloaded
     * once.
     */
    private var shouldRefreshMyCircle = false

    override fun getLayoutResId(): Int = R.layout.fragment_find

    override fun getBodyRecyclerView(): RecyclerView? = mRecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The async inflater falls back to the application context when no activity is attached.
        // It has to exist before the adapter is generated, because genAdapter passes it in.
        asyncLayoutInflater = AsyncLayoutInflater(activity ?: EvviDexApplication.instance())
        assignViews(view)
        initView()
        refresh("")
    }

    override fun genAdapter(): CircleFeedListAdapter {
        return CircleFeedListAdapter(this, this, asyncLayoutInflater)
    }

    private fun assignViews(view: View?) {
        if (view != null) {
            mFreshLayout = view.findViewById<View>(R.id.freshlayout) as SwipeRefreshLayout
            mRecyclerView = view.findViewById<View>(R.id.feed_recyclerview) as RecyclerView
            mUpperFeedHeaderView = view.findViewById(R.id.circle_find_feed_header)
        }
    }

    override fun initView() {
        mFreshLayout?.setColorSchemeResources(R.color.theme_1)
        mFreshLayout?.setOnRefreshListener {
            if (!Utils.isConnected(activity)) {
                mFreshLayout?.isRefreshing = false
                return@setOnRefreshListener
            }


            refresh("refresh")
        }

        // Headers are added in order: the circle strip here, then the spacer and the lower sort
        // header in initTitle. Feed items follow them in the adapter.
        mMyCircleListView = MyCircleListView(context!!)
        mMyCircleListDiscoverView = MyCircleListDiscoverView(context!!).apply {
            noDoubleClick(Action1<Void> {
                toCircleCategory(1)
                CirclesLogHelper.clickCircleDiscovery(pageName)
            })
        }

        mMyCircleListView?.init(HorizontalCircleAdapter(this).apply {
            // Opens the tag page for the tapped circle; the adapter items are cast to TCTag, which
            // is the list type getMyCircles supplies.
            setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val tag = adapter.getItem(position) as TCTag
                val intent = TagPageActivity.makeIntent(pageName, tag.tagId.toString(), tag.tagName)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)

                CirclesLogHelper.clickMyCircleItem(pageName)
            })
        }, Action1<Int> {
            toCircleCategory(0)
            CirclesLogHelper.clickMyCircleMore(pageName)
        }, Action0 {
            getMyCircles(false)
        })
        mMyCircleListView?.addHeaderViewHorizontally(mMyCircleListDiscoverView!!)

        mRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mFeedListAdapter.addHeaderView(mMyCircleListView!!)

        initTitle()
        mFeedListAdapter.itemClickAction = platform.util.action.Action1<BaseViewHolder<FeedCard>> {
            if (it.item is FeedCard && it.item?.postCard != null)
                postItemClickAction(it.item?.postCard!!)
        }
        mFeedListAdapter.postItemClickAction = platform.util.action.Action1<PostCard> {
            postItemClickAction(it)
        }

        mFeedListAdapter.moreClickAction = platform.util.action.Action1<PostCard> {
            moreClickAction(it)
        }

        mFeedListAdapter.tagClickAction = platform.util.action.Action1<TagEntity> {
            tagClickAction(it)
        }

        mFeedListAdapter.favoritePostClickAction = platform.util.action.Action1<PostCard> {
            favoritePostClickAction(it)
        }

        mFeedListAdapter.collectPostClickAction = platform.util.action.Action1<PostCard> {
            collectPostClickAction(it)
        }

        mFeedListAdapter.shareClickAction = platform.util.action.Action2<PostCard, String> { postCard, s ->
            shareClickAction(postCard)
        }

        mFeedListAdapter.followForPostClickAction = platform.util.action.Action2<PostCard, CheckBox> { postCard, checkBox ->
            followForUserClickAction(postCard, checkBox)
        }

        // A comment-button tap opens the post detail through the four-argument postItemClickAction
        // overload with flags true, true, false.
        mFeedListAdapter.commentBtnClickAction = platform.util.action.Action2<PostCard, String> { postCard, s ->
            postItemClickAction(postCard, true, true, false)
        }

        mFeedListAdapter.imageClickAction = Action3<PostCard, String, View> { postCard, pictureId, _ ->
            imageClickAction(postCard, pictureId)
        }

        mFeedListAdapter.userPostClickAction = Action2<PostCard, String> { postCard, position ->
            userPostClickAction(postCard, position)
        }

        mFeedListAdapter.circleAreaClickAction = Action2<PostCard, TagModel> { postCard, tagModel ->
            activity?.let {
                val intent = TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, postCard.post_id)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)

                CirclesLogHelper.clickItemCircleArea(pageName)
            }
        }

        mFeedListAdapter.circleClickAction = platform.util.action.Action1<TCTag> { tag ->
            activity?.let {
                val intent = TagPageActivity.makeIntent(pageName, tag.tagId.toString(), tag.tagName)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)

                CirclesLogHelper.clickRecommendCircleItem(pageName)
            }
        }

        mFeedListAdapter.moreCircleClickAction = platform.util.action.Action0 {
            toCircleCategory(1)
            CirclesLogHelper.clickRecommendCircleMore(pageName)
        }

        mRecyclerView?.adapter = mFeedListAdapter
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        mRecyclerView?.setHasFixedSize(true)
        // Tracks total scroll so scrollTop can undo it; the separate listener below handles the
        // recommend header.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                offsetY += dy
            }
        })
        mRecyclerView?.addOnScrollListener(genScrollListenerForRecommendHeader())


        mRecyclerView?.setOnTouchListener(mScrollHideSearchViewTouchListener)

        // Shows the loading state before the base class finishes initialising; the first refresh
        // is triggered afterwards from onViewCreated.
        showLoading()
        super.initView()
    }

    /**
     * Falls back to 0 when the layout manager is missing or is not linear.
     */
    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
    }

    private fun initTitle() {
        // A 12dp gray spacer header that separates the circle strip from the feed sort header.
        var viewDisable = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12.getDp().toInt())
            setBackgroundColor(resources.getColor(R.color.gray_f8))
        }

        mFeedListAdapter.addHeaderView(viewDisable)

        var sortType = getString(R.string.circle_find_sort_order_hot)

        // The upper header comes from the layout rather than the adapter. Only it gets a
        // right-click action here; the lower header is inside the list.
        mUpperFeedHeaderView?.run {
            updateLeftText(getString(R.string.circle_new_feeds))
            updateRightText(sortType)
            updateRightViewStatus(false)
            updateRightViewVisibility(false)

            // Hides the home search view, then posts SCROLL_TO_FEED_TOP (what = 1) with the chosen
            // sort type through the weak handler after 250 ms. handleMsg then scrolls and shows
            // the dropdown.
            onRightClickAction = platform.util.action.Action1<String> {
                changeHomeSearchViewVisibility(false)

                val message = Message.obtain()
                message.what = 1
                val bundle = Bundle()
                bundle.putString("sort_type", it)
                message.data = bundle
                mHandler.sendMessageDelayed(message, 250)
            };
        }

        mLowerFeedHeaderView = CircleFindFeedHeaderView(context!!).apply {
            updateLeftText(getString(R.string.circle_new_feeds))
            updateRightText(sortType)
            updateRightViewStatus(false)
            updateRightViewVisibility(false)
        }

        mFeedListAdapter.addHeaderView(mLowerFeedHeaderView!!)
    }

    private fun toCircleCategory(tab: Int) {
        val intent = CircleCategoryActivity.makeIntent(pageName, tab)
        intent.setClass(context!!, CircleCategoryActivity::class.java)
        startActivity(intent)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        view?.setVisible(menuVisible)
    }

    override fun configureLoadMoreView() {
        val loadMoreView = LoadMoreView(activity!!).apply {
            excludeTabView = true
        }
        mFeedListAdapter.addLoadMoreView(loadMoreView)
        // Load-more only runs once the adapter already holds items, so it cannot fetch page two
        // before the first page has arrived.
        mFeedListAdapter.loadMoreAction = platform.util.action.Action1<String> {
            if (mFeedListAdapter!!.items.size != 0) {
                getFeedListData(true, "loadmore")
            }
        }
    }

    /**
     * Resets the error counter and loads circles with isFirstLoad = true, so a failure there can
     * show the error view. The feed request uses isLoadMore = false, so it starts from a fresh
     * Pager despite the "loadmore" position string.
     */
    override fun firstLoad() {
        resultGet = 0

        getMyCircles(true)

        getFeedListData(false, "loadmore")
    }

    /**
     * Reloads the circles without first-load error handling and requests the first feed page. It
     * then shows the spinner, jumps to the top and shows the search view; the spinner is cleared
     * in the feed handler's end callback.
     */
    override fun refresh(loadPosition: String) {
        getMyCircles(false)

        //刷新 post
        getFeedListData(false, loadPosition)
        mFreshLayout?.isRefreshing = true

        mRecyclerView?.scrollToPosition(0)
        changeHomeSearchViewVisibility(true)
    }

    /**
     * Scrolls by the negative of offsetY, so the list returns to where offsetY was last zero.
     */
    fun scrollTop(isSmoothScroll: Boolean = true) {
        if (isSmoothScroll) {
            mRecyclerView?.smoothScrollBy(0, -offsetY)
        } else {
            mRecyclerView?.scrollBy(0, -offsetY)
        }
    }

    /**
     * 获取Feeds列表数据
     *
     * @param isLoadMore
     */
    override fun doGetFeedListData(isLoadMore: Boolean, loadPosition: String) {
        if (mIsLoading) {
            return
        }

        mIsLoading = true

        // A load-more request continues with mPager; a fresh load uses a new Pager. Either way it
        // asks for 10 items. mPager itself is only reset or advanced once a non-empty page
        // succeeds.
        FeedHttpAgent.getTopicFeedData(if (isLoadMore) mPager else Pager(), 10, isLoadMore, object : FeedListResponseHandler<FeedListResult>(false) {
            override fun lifecycle(): PageLifecycle? {
                return this@FindFragment
            }

            // Runs before success: on a successful parse it marks every post card, or else the
            // video card, to show user comments.
            override fun handleProcessResult(processResult: ProcessResult): IResult {
                val result = super.handleProcessResult(processResult)
                if (result is SucceedResult) {
                    val data = result.data as FeedListResult
                    val feedList = data.feedList
                    for (feedCard in feedList) {
                        if (feedCard.postCard != null) {
                            feedCard.postCard?.showUserComment = true;
                        } else if (feedCard.videoCard != null) {
                            feedCard.videoCard?.showUserComment = true;
                        }
                    }
                }
                return result
            }

            override fun success(data: FeedListResult) {
                // The no-more flag is updated even when the page is empty, while the existing
                // items are kept unchanged in that case.
                mFeedListAdapter.setNoMoreData(!data.more)
                val feedList = data.feedList
                if (feedList != null && feedList.size > 0) {
                    if (isLoadMore) {
                        mPager.next(0)
                        // New rows are announced as starting at the adapter's previous itemCount.
                        // For example, if itemCount was 13 and 10 cards arrive, positions 13
                        // through 22 are inserted.
                        val currentCount = mFeedListAdapter.itemCount
                        mFeedListAdapter.addItems(feedList)
                        mFeedListAdapter.notifyItemRangeInserted(currentCount, feedList.size)
                    } else {
                        // A fresh load replaces all items and resets mPager before adding the new
                        // page.
                        mFeedListAdapter.items.clear()
                        mPager.reset(0)
                        mFeedListAdapter.addItems(feedList)
                        mFeedListAdapter.notifyDataSetChanged()
                    }
                }
            }

            // Always runs after a request. It stops the spinner and clears mIsLoading so the next
            // refresh or load-more can proceed.
            override fun end(iResult: IResult) {
                mFreshLayout?.isRefreshing = false
                mIsLoading = false
            }

            override fun failed(failedResult: FailedResult) {
                mFeedListAdapter.isError = true
            }
        })
    }

    /**
     * Only signed-in users get a request. Otherwise the strip is emptied and its loading states
     * are ended, so it does not stay in a loading state.
     */
    private fun getMyCircles(isFirstLoad: Boolean) {
        if (AccountManager.instance().isLogin) {
            TagHttpAgent.getMyCircles(1, 4, object : JsonResponseHandler<UserTagListResult>() {
                override fun lifecycle(): FindFragment {
                    return this@FindFragment
                }

                override fun begin() {
                    super.begin()
                    mMyCircleListView?.showLoading()
                }

                override fun success(data: UserTagListResult) {
                    // At most four circles are shown. For example, six returned topics are cut to
                    // the first four, while three are kept as they are.
                    val tagsId = if (data.topics.size > 4) {
                        data.topics.subList(0, 4);
                    } else {
                        data.topics;
                    }
                    val tagList = arrayListOf<TCTag>()
                    for (newTagId in tagsId) {
                        val tcTag = TCTag()
                        tagList.add(tcTag.fromTagModel(newTagId))
                    }
                    mMyCircleListView?.setNewData(tagList)
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    mMyCircleListView?.handleListResult(iResult)
                }

                // Only a failure during the first load feeds the error counter; a failed refresh
                // leaves the page as it is.
                override fun failed(failedResult: FailedResult) {
                    super.failed(failedResult)
                    if (isFirstLoad) {
                        handleError()
                    }
                }
            })
        } else {
            mMyCircleListView?.setNewData(arrayListOf())
            mMyCircleListView?.loadingFinished()
            mMyCircleListView?.loadEnd()
        }
    }

    /**
     * The error view is shown for the first two failures after firstLoad; a third failure only
     * increments the counter.
     */
    private fun handleError() {
        resultGet++
        if (resultGet <= 2) {
            showError()
        }
    }

    override fun handleMsg(message: Message) {
        when (message.what) {
            SCROLL_TO_FEED_TOP -> {
                // Measures both views in window coordinates and scrolls by the difference, so the
                // lower sort header lines up with the top of the refresh layout. For example, a
                // header at y = 900 and a layout at y = 200 give a scroll of 700.
                val sortTypeName = message.data.getString("sort_type")
                val lowerHeaderLoc = IntArray(2)
                mLowerFeedHeaderView?.getLocationInWindow(lowerHeaderLoc)

                val freshLoc = IntArray(2)
                mFreshLayout?.getLocationInWindow(freshLoc)
                mRecyclerView?.smoothScrollBy(0, lowerHeaderLoc[1] - freshLoc[1])
                // Waits 500 ms for the smooth scroll before opening the dropdown. The dropdown is
                // positioned from the refresh layout's window y minus the status bar height.
                mRecyclerView?.postDelayed({
                    mLowerFeedHeaderView?.updateRightViewStatus(true)

                    mDialogFactory.showCircleFeedOperationDialog(SimpleOperationDialogModel().apply {
                        operations = sortOperations
                        isSelectStatusVisible = true
                        isDropDown = true
                        xCoordinate = 0
                        yCoordinate = freshLoc[1] - ImmersedStatusBarHelper.getStatusBarHeight(context)
                    }, sortTypeName, object : SimpleOperationDialogFragment.SimpleOperationListener {
                        override fun operate(opModel: SimpleOperationModel) {
                            when (opModel.operationType) {
                                "sort_by_popularity" -> {
                                    mLowerFeedHeaderView?.updateRightText(opModel.operationName!!)
                                    mLowerFeedHeaderView?.updateRightViewStatus(false)
                                    getFeedListData(false, "refresh")
                                    mFreshLayout?.isRefreshing = true
                                }
                                "sort_by_time" -> {
                                    mLowerFeedHeaderView?.updateRightText(opModel.operationName!!)
                                    mLowerFeedHeaderView?.updateRightViewStatus(false)
                                    getFeedListData(false, "refresh")
                                    mFreshLayout?.isRefreshing = true
                                }
                            }
                        }
                    });
                }, 500);
            }
        }
    }

    /**
     * Besides the base logging, this records a page stay that targets the photo detail page with
     * the current time.
     */
    override fun postItemClickLogHelp(postCard: PostCard) {
        super.postItemClickLogHelp(postCard)

        StayPageLogHelper.stayPageFragment(this@FindFragment, System.currentTimeMillis(), "page_photo_details", referContentId)
    }

    override val includeMainPacketView: Boolean get() {
        return true
    }

    /**
     * A non-blank refer sets ignoreReferOnCreate; a null or blank one leaves it unchanged.
     */
    override fun updateRefer(refer: String?) {
        super.updateRefer(refer);
        if (refer != null && refer.isNotBlank()) {
            ignoreReferOnCreate = true;
        }
    }

    /**
     * Collects the post cards from startIndex to the end, skipping type "text" and cards without a
     * post. For example, cards [text, image, video, image] from index 0 give two posts. The
     * pager's timestamp and page are passed along so the detail screen can continue paging.
     * Returns false only when no activity is attached.
     */
    override fun gotoPicDetail(postCard: PostCard, postId: String, cardList: MutableList<FeedCard>, startIndex: Int): Boolean {
        ArrayList<PostCard>().apply {
            cardList.subList(startIndex, cardList.size).forEach {
                it.postCard?.let {
                    if (!"text".equals(it.type)) {
                        this.add(it)
                    }
                }
            }
        }.let { postCardList ->
            val bundleEx = Bundle().apply {
                putInt("bts", mPager.timestamp)
            }
            val page = mPager.page
            activity?.let {
                startActivity(IntentUtilsFunc.makeBlogDetailIntent(it, pageName, postId, postCardList, page, bundleEx, RecommendFragment.RecommendPager::class.java))
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                return true
            }
        }
        return false
    }

    /**
     * Jumps instantly back to the top before refreshing, so offsetY-based scrolling starts from
     * the restored position; topPostId is not used here.
     */
    override fun reLoad(topPostId: String, loadPosition: String) {
        scrollTop(false)
        refresh(loadPosition)
    }

    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunc
    }

    /**
     * viewpager 多页面调用 ,切换viewpager时执行方法
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)

        if (isActive() && isVisibleToUser) {
            if (shouldRefreshMyCircle) {
                getMyCircles(false)
                shouldRefreshMyCircle = false
            }
        }
    }

    /**
     * viewPager 多页面，切换viewpager时执行方法
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isActive() && isVisibleToUser) {
            if (shouldRefreshMyCircle) {
                getMyCircles(false)
                shouldRefreshMyCircle = false
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (isActive() && isVisibleToUser) {
            if (shouldRefreshMyCircle) {
                getMyCircles(false)
                shouldRefreshMyCircle = false
            }
        }
    }

    /**
     * Only sets the flag; the reload waits until the fragment is next visible.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        shouldRefreshMyCircle = true
    }

    /**
     * Finds the first feed card authored by the current user and updates the medal it wears. A
     * post card is matched by its site's site_id, and a video card by its author's siteId
     * converted to a string.
     */
    fun onEventMainThread(userMedalAdornEvent: UserMedalAdornEvent) {
        if (!AccountManager.isLogin) {
            return
        }

        // only the first card written by the current user is updated
        var targetIndex = -1
        mFeedListAdapter.items.forEachIndexed { index, _ ->
            if (targetIndex >= 0) {
                return@forEachIndexed
            }
            val feedCard = mFeedListAdapter.items[index]
            if (feedCard.postCard != null) {
                val isAuthor = feedCard.postCard!!.site?.site_id == AccountManager.userId
                if (isAuthor) {
                    targetIndex = index
                    return@forEachIndexed
                }
            } else if (feedCard.videoCard != null) {
                if (feedCard.videoCard?.author?.siteId.toString() == AccountManager.userId) {
                    targetIndex = index
                    return@forEachIndexed
                }
            }
        }

        if (targetIndex >= 0) {
            val feedCard = mFeedListAdapter.items[targetIndex]
            if (null != feedCard.postCard) {
                feedCard.postCard?.site?.userMedalModel?.wearMedalModel = userMedalAdornEvent.adornMedal
                // Adapter positions count header views first. For example, with three headers,
                // item index 2 is refreshed at position 5.
                mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + targetIndex)
            } else if (null != feedCard.videoCard) {
                feedCard.videoCard?.author?.userMedalModel?.wearMedalModel = userMedalAdornEvent.adornMedal
                mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + targetIndex)
            }
        }
    }

    companion object {
        const val homeTabPageName = "tab_home_topic"

        @JvmStatic
        fun instantiation(pageRefer: PageRefer): FindFragment {
            val fragment = FindFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }

        /**
         * The message code that the sort header's click posts and handleMsg handles.
         */
        const val SCROLL_TO_FEED_TOP = 1
    }
}
