/*
 * Shows a contribution task's submitted works as a two-column staggered grid that can be filtered,
 * refreshed and paged. Filter chips, the theme dialog and pull-to-refresh all funnel into
 * getListData, which reads the filter type and theme from an activity-scoped view model and
 * requests one page. A sequence counter plus an isLoading flag keep overlapping requests from
 * corrupting the list or the pager. Like, follow and collect events from EventBus patch matching
 * cards in place, and the list is exposed to the parent's header scrolling through
 * getScrollableView.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskDetailWorkResultModel
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.video.basics.BasicsPhotoTabFragment

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action3

class ContributionTaskDetailWorkTabFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    private val filterAllTv by bind<TextView>(R.id.contribution_task_detail_work_filter_all)

    private val filterNominatedTv by bind<TextView>(R.id.contribution_task_detail_work_filter_nominated)

    private val themeSelectEntryTv by bind<TextView>(R.id.contribution_task_detail_work_theme_select_entry)

    private val refreshLayoutSrl by bind<SwipeRefreshLayout>(R.id.contribution_task_detail_work_refresh_layout)

    private val contentRv by bind<RecyclerView>(R.id.contribution_task_detail_work_content)

    private val loadStateV by bind<View>(R.id.contribution_task_detail_work_load_state)

    /**
     * Obtained with the activity as owner, so it is shared with other fragments of the same
     * activity; it stays null if the fragment has no activity in onCreate.
     */
    private var viewModel: ContributionTaskDetailViewModel? = null

    private var adapter: PostListStaggeredAdapter? = null

    /**
     * Guards getListData against concurrent calls; it is set when a request starts and cleared
     * only in end() of the newest request.
     */
    private var isLoading: Boolean = false

    /**
     * Replaced with a fresh instance for every non-load-more request, so paging always restarts
     * after a filter, theme or refresh change.
     */
    private var pager = Pager()

    /**
     * Incremented per request; each response compares its captured value against this and ignores
     * itself when a newer request has started.
     */
    private var requestSeq = 0

    /**
     * Both page identifiers come from the parent fragment, falling back to an empty string when
     * the parent is not a BaseFragment.
     */
    override val pageName: String get() = (parentFragment as? BaseFragment)?.pageName ?: ""

    override val pageRefer: String get() = (parentFragment as? BaseFragment)?.pageRefer ?: ""

    override fun getLayoutResId(): Int = R.layout.fragment_contribution_task_detail_work_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            viewModel = ViewModelProvider(
                it,
                ViewModelProvider.AndroidViewModelFactory(EvviDexApplication.instance())
            ).get(ContributionTaskDetailViewModel::class.java)
        }
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLoadView(loadStateV)
        initRecyclerView()
        filterAllTv?.noDoubleClick {
            setFilterType(FILTER_TYPE_ALL)
        }
        filterNominatedTv?.noDoubleClick {
            setFilterType(FILTER_TYPE_NOMINATED)
        }
        themeSelectEntryTv?.noDoubleClick {
            mDialogFactory.showFilterContributionTaskThemeDialog(object :
                FilterContributionTaskThemeDialogFragment.FilterContributionTaskThemeDialogListener {
                override fun onSelected(
                    isSameTagSelected: Boolean,
                    model: ContributionTaskThemeModel
                ) {
                    // A repeated tap on the already selected theme clears the highlight; the
                    // request below reads the theme from viewModel.themeModel, not from this
                    // model.
                    updateThemeViewStatus(if (isSameTagSelected) "" else model.name)
                    contentRv?.scrollToPosition(0)
                    // Clearing the flag lets the new request start even if another is in flight;
                    // the sequence check then drops the older response.
                    isLoading = false
                    getListData(false)
                }

            })
        }

        // Sets the default filter and issues the first request.
        setFilterType(FILTER_TYPE_ALL)
        getListData(false)
    }

    private fun initRecyclerView() {
        contentRv?.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        contentRv?.addItemDecoration(
            RecycleViewDivider(
                EvviDexApplication.instance(),
                RecyclerView.VERTICAL,
                R.drawable.shape_divider_10dp
            )
        )
        adapter = PostListStaggeredAdapter(
            this,
            pageName,
            ArrayList(),
            false
        )
        contentRv?.adapter = adapter
        // Taps outside the image open the detail page for just this post and log the click as
        // "detail".
        adapter!!.let { adapter ->
            adapter.setOnItemChildClickListener(parentFragment as BaseFragment)
            // The adapter passed to the callback is used to resolve the item, so rows without a
            // postCard are ignored.
            adapter.onOtherAreaClicked = Action3 { clickedAdapter, _, position ->
                val item = clickedAdapter.getItem(position) as? MultiplePostStaggeredItem
                if (item?.postCard != null) {
                    IntentUtils.startBlogDetailActivity(activity, item.postCard!!.post_id, item.postCard, adapter.pageName)

                    FeedLogHelper.tabActivityClickAtContributionTaskDetail(
                        "detail",
                        adapter.pageName,
                        pageRefer,
                        "picture",
                        viewModel?.contributionTask?.tagId.toString(),
                        if (AccountManager.instance().isLogin) AccountManager.instance().userId else "",
                        item.postCard!!.isSelected
                    )
                }
            }
        }
        // Taps on the item itself open the swipeable detail pager over every post currently
        // loaded, logged as "picture".
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            adapter?.let { adapter ->
                adapter.getItem(position)?.let { item ->
                    val postCard = item.postCard ?: return@OnItemClickListener
                    // Rows without a postCard are skipped, so the index below counts only posts;
                    // for example, with adapter rows [A, (no card), B], tapping B gives index 1,
                    // not 2.
                    val postCardList: ArrayList<PostCard> = ArrayList()
                    adapter.data?.let {
                        for (multiItem in it) {
                            multiItem.postCard?.let { item -> postCardList.add(item) }
                        }
                    }
                    val index = postCardList.indexOf(postCard)
                    val bundle = Bundle()
                    bundle.putString("first", postCard.post_id)
                    // Falls back to an empty id when the last adapter row has no postCard.
                    bundle.putString(
                        "last",
                        adapter.data?.lastOrNull()?.postCard?.post_id ?: ""
                    )
                    bundle.putInt("index", index)


                    activity?.let {
                        val intent = makeBlogDetailIntent(
                            it,
                            adapter.pageName,
                            "",
                            postCardList,
                            pager.page,
                            bundle,
                            BasicsPhotoTabFragment.PhotoTabPager::class.java
                        )
                        startActivity(intent)
                        it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)

                        FeedLogHelper.tabActivityClickAtContributionTaskDetail(
                            "picture",
                            adapter.pageName,
                            pageRefer,
                            "picture",
                            viewModel?.contributionTask?.tagId.toString(),
                            if (AccountManager.instance().isLogin) AccountManager.instance().userId else "",
                            postCard.isSelected
                        )
                    }
                }
            }
        })

        adapter?.let { adapter ->
            adapter.setEnableLoadMore(true)
            adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener {
                    // An existing but empty list has nothing to page after
                    if (this@ContributionTaskDetailWorkTabFragment.adapter?.data?.isEmpty() != true) {
                        getListData(true)
                    }
                },
                contentRv
            )
            adapter.setLoadMoreView(TcLoadMoreView(false))

            val emptyView = LayoutInflater.from(context)
                .inflate(
                    R.layout.widget_contribution_task_detail_work_empty,
                    contentRv,
                    false
                )
            // Shown by the adapter whenever the data list is empty, including after a filter
            // returns no works.
            adapter.emptyView = emptyView
            emptyView?.findViewById<TextView?>(R.id.state_tv_hint)?.let { hintTv ->
                val surveyLink = viewModel?.contributionTask?.surveyLink
                // Visibility is decided once, when the list is built, from whatever survey link
                // the view model holds at that moment.
                if (!surveyLink.isNullOrEmpty()) {
                    hintTv.visibility = View.VISIBLE
                } else {
                    hintTv.visibility = View.GONE
                }
                hintTv.noDoubleClick {
                    // The link is re-read at click time, so a link loaded later is still the one
                    // opened.
                    viewModel?.contributionTask?.surveyLink?.let { url ->
                        BridgeUtil.jumpByUrl(context, this@ContributionTaskDetailWorkTabFragment, url, adapter.pageName)
                    }
                }
            }
        }

        refreshLayoutSrl?.let { refreshLayoutSrl ->
            refreshLayoutSrl.isEnabled = true
            refreshLayoutSrl.setColorSchemeResources(R.color.theme_1)
            refreshLayoutSrl.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                // Offline pulls only stop the spinner; no request is made.
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    refreshLayoutSrl.isRefreshing = false
                } else {
                    // If a request is already running this returns at the isLoading guard, and the
                    // running request's end() stops the spinner.
                    getListData(false)
                }
            })
        }
    }

    /**
     * Order matters: the filter must be stored in the view model before getListData reads it, and
     * isLoading is cleared so this change supersedes any running request.
     */
    private fun setFilterType(filterType: Int) {
        viewModel?.filterType = filterType
        updateFilterViewStatus(filterType)
        contentRv?.scrollToPosition(0)
        isLoading = false
        getListData(false)
    }

    private fun updateFilterViewStatus(filterType: Int) {
        // The two chips swap highlighted and plain styles; a value other than the two constants
        // leaves both unchanged.
        when (filterType) {
            FILTER_TYPE_ALL -> {
                filterAllTv?.let { view ->
                    view.setTextColor(resources.getColor(R.color.hongse_4))
                    view.setBackgroundResource(R.drawable.bg_fd2866_08_corner_20dp)
                    view.setTypeface(Typeface.DEFAULT_BOLD)
                }
                filterNominatedTv?.let { view ->
                    view.setTextColor(resources.getColor(R.color.gray_6d6f73))
                    view.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20dp)
                    view.setTypeface(Typeface.DEFAULT)
                }
            }
            FILTER_TYPE_NOMINATED -> {
                filterAllTv?.let { view ->
                    view.setTextColor(resources.getColor(R.color.gray_6d6f73))
                    view.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20dp)
                    view.setTypeface(Typeface.DEFAULT)
                }
                filterNominatedTv?.let { view ->
                    view.setTextColor(resources.getColor(R.color.hongse_4))
                    view.setBackgroundResource(R.drawable.bg_fd2866_08_corner_20dp)
                    view.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
        }
    }

    internal fun updateThemeViewStatus(newTheme: String) {
        // An empty theme name means no theme filter, shown as gray text and a gray icon.
        val isToSetHighlightStatus = newTheme.isNotEmpty()
        themeSelectEntryTv?.setTextColor(
            if (isToSetHighlightStatus) resources.getColor(R.color.hongse_4) else resources.getColor(
                R.color.gray_9b
            )
        )
        val drawable = if (isToSetHighlightStatus) resources.getDrawable(R.drawable.ic_filter_fd2866) else resources.getDrawable(
            R.drawable.ic_filter_gray
        )
        // setCompoundDrawables draws using the drawable's bounds, so they must be set to the
        // intrinsic size first or the icon may not appear.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        themeSelectEntryTv?.setCompoundDrawables(drawable, null, null, null)
    }

    internal fun getListData(isLoadMore: Boolean) {
        // A second call while a request is pending is dropped, which also covers load-more firing
        // during a refresh.
        if (isLoading) return
        isLoading = true
        val seq = ++requestSeq

        // Load-more keeps the pager so the next page follows the current one; any other call
        // starts from a new Pager.
        pager = if (isLoadMore) pager else Pager()
        val tagId = viewModel?.contributionTask?.tagId.toString()
        val filterType = viewModel?.filterType ?: FILTER_TYPE_ALL
        val themeName = viewModel?.themeModel?.name ?: ""

        // Requests 15 works per page for the task's tag, filter type and theme name.
        EventHttpAgent.getContributionTaskWorks(
            tagId,
            filterType,
            themeName,
            pager,
            15,
            object :
                JsonResponseHandler<ContributionTaskDetailWorkResultModel>() {
                override fun lifecycle() = this@ContributionTaskDetailWorkTabFragment

                // Read in end() to tell a failed load-more from a successful one.
                private var succeeded = false

                override fun success(data: ContributionTaskDetailWorkResultModel) {
                    // A stale response is dropped before it touches the list or the pager, so an
                    // old page can never be appended to a newly filtered list.
                    if (seq != requestSeq) return
                    succeeded = true
                    // Each post is passed to CommentList before being wrapped for the grid.
                    data.posts?.forEach { post ->
                        CommentList.update(post)
                    }
                    val recyclerViewModelList = data.posts?.map {
                        return@map MultiplePostStaggeredItem(it)
                    } ?: emptyList()
                    // Load-more appends and advances the pager; a fresh load replaces the whole
                    // list and resets it.
                    if (isLoadMore) {
                        adapter?.addData(recyclerViewModelList)
                        pager.next(0)
                    } else {
                        adapter?.setNewData(recyclerViewModelList)
                        pager.reset(0)
                    }
                    // 是否还有更多数据了
                    when {
                        // Only an explicit true keeps paging open; false or a missing flag ends
                        // it.
                        data.more == true -> {
                            adapter?.loadMoreComplete()
                        }
                        else -> {
                            adapter?.loadMoreEnd()
                        }
                    }
                }

                // The super call runs first; the rest runs only for the newest request.
                override fun end(result: IResult) {
                    super.end(result)
                    if (seq != requestSeq) return
                    // Marks the footer as failed so the user can retry; a failed fresh load leaves
                    // the current list as it was.
                    if (isLoadMore && !succeeded) {
                        adapter?.loadMoreFail()
                    }
                    // Clearing the flag here, after success or failure, is what allows the next
                    // request.
                    isLoading = false
                    refreshLayoutSrl?.isRefreshing = false
                }
            })
    }

    /**
     * Loading starts from onViewCreated, so there is nothing to do here.
     */
    override fun firstLoad() {

    }

    /**
     * Hands the grid to the header scroll container so the parent can track its scroll position.
     */
    override fun getScrollableView(): RecyclerView? {
        return contentRv
    }

    /**
     * Only the first row whose post id matches is updated.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val data = adapter?.data ?: return
        val position = data.indexOfFirst {
            it.postCard?.post_id == event.postId
        }

        if (position != -1) {
            data.get(position)?.postCard?.run {
                favorites = event.likes
                is_favorite = event.liked
            }
            // Adapter positions include header rows, hence the offset; the like payload lets the
            // adapter rebind just the like state instead of the whole card.
            adapter?.notifyItemChanged(
                position + (adapter?.headerLayoutCount ?: 0),
                adapter?.PAYLOAD_LIKE
            )
        }
    }

    /**
     * Matches on the card's siteId and updates the follow flag on the first matching card's site.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val data = adapter?.data ?: return
        val position = data.indexOfFirst {
            it.postCard?.siteId == event.UserId
        }

        if (position != -1) {
            data.get(position)?.postCard?.site?.run {
                is_following = event.followState
            }
            // No payload is passed, so the whole card is rebound.
            adapter?.notifyItemChanged(position + (adapter?.headerLayoutCount ?: 0))
        }
    }

    /**
     * Copies both the collected flag and the collect count from the event onto the first card with
     * the same post id.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        val data = adapter?.data ?: return
        val position = data.indexOfFirst {
            it.postCard?.post_id == event.id
        }

        if (position != -1) {
            data.get(position)?.postCard?.run {
                isCollected = event.isCollected
                collectNum = event.CollectNum
            }
            adapter?.notifyItemChanged(position + (adapter?.headerLayoutCount ?: 0))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Stored in viewModel.filterType and sent as-is with each works request.
         */
        const val FILTER_TYPE_ALL = 0
        const val FILTER_TYPE_NOMINATED = 1
    }
}
