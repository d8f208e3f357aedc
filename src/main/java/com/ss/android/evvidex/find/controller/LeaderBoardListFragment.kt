/*
 * Shows one paged leader board of user cards, either the hot or the new type, with a row of
 * classification tabs, a scrolling tip header and an optional bottom card for the signed-in user.
 * The arguments choose the board, the starting tab and the paging options, and creating the view
 * starts the first load. Refresh, load-more and tab changes all go through getListData, which runs
 * one request at a time and tracks the page number. Follow-state events patch the matching card in
 * place, and card clicks open the user page and log through LeaderBoardLogHelper.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.find.model.LeaderBoardListAdapter
import com.ss.android.evvidex.find.model.LeaderBoardUserCard
import com.ss.android.evvidex.find.model.LeaderBoardUserModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchHotFocusableEvent
import com.ss.android.evvidex.find.view.LeaderBoardClassificationView
import com.ss.android.evvidex.find.view.UserOnLeaderBoardView
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

class LeaderBoardListFragment : BaseListFragment<LeaderBoardUserCard>(), HeaderScrollHelper.ScrollableContainer {

    companion object {

        const val KEY_LEADER_BOARD_TYPE = "key_leader_board_type"  //热度or新星榜单
        const val KEY_LEADER_BOARD_CLASSIFICATION = "key_leader_board_classification"  //榜单分类
        const val KEY_LEADER_BOARD_SHOW_USER_ON_BOARD_VIEW = "key_show_leader_board_user_on_board_view"  //是否显示底部用户上榜view
        const val KEY_ENABLE_PULL_REFRESH = "key_enable_pull_refresh"  //是否允许下拉刷新
        const val KEY_PAGE_NAME = "key_page_name"  //页面名称

        const val TYPE_HOT_USER = 0
        const val TYPE_NEW_USER = 1

        /**
         * Only the referer and the board type are set here, so parseArguments falls back to tab 0,
         * no bottom card, no pull refresh and an empty page name.
         */
        fun make(refer: String, type: Int): LeaderBoardListFragment {
            val fragment = LeaderBoardListFragment()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putInt(KEY_LEADER_BOARD_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var type: Int = TYPE_HOT_USER
    private var classificationType = 0 //榜单类型：0:全部，1:风光，2:人像，3:人文
    private var showBottomUserOnBoardView = false //是否显示用户上榜view
    override fun getRecyclerViewId(): Int = R.id.leader_board_list_rv_body
    override fun getSwipeLayoutId(): Int = R.id.leader_board_swipe_layout

    override fun getLayoutResId(): Int {
        return R.layout.layout_leader_board_list
    }

    private val classificationTabView: LeaderBoardClassificationView? by bind(R.id.leader_board_classification_view)
    private val userOnBoardView: UserOnLeaderBoardView? by bind(R.id.leader_board_user_on_list_view)

    private var isLoading = false
    private var pendingReload = false
    /**
     * Holds the last page loaded. A load-more asks for page + 1 and moves this forward only when
     * that page returns items; any first-page load resets it to 1.
     */
    private var page = 1
    private var mPageName = ""

    /**
     * Page size for each request, also used to turn a list position into the page depth that is
     * logged.
     */
    private val count = 20

    override val pageName: String get() {
        return mPageName
    }

    /**
     * The order must match the classificationType codes, because the tab view and the click log
     * both index this list with that value; an index outside the list logs an empty sort label.
     */
    val leaderBoardClassificationList = arrayListOf("全部", "风光", "人像", "人文")

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<LeaderBoardUserCard> {
        return LeaderBoardListAdapter(this).apply {
            itemClickAction = Action1 {
                val data = it.item
                // Integer division gives the page that holds the card, e.g. position 45 with a
                // size of 20 gives 45 / 20 + 1 = 3.
                val depth = (it.position / count)+1
                activity?.let { activity ->
                    IntentUtils.startUserPageActivity(activity, data!!.site.site_id, pageName)
                }
                LeaderBoardLogHelper.logLeaderBoardItemClick(if (type == TYPE_HOT_USER) "热度榜" else "新星榜", if (classificationType in 0 until leaderBoardClassificationList.size) leaderBoardClassificationList[classificationType] else "", depth, pageName)
            }
            // The adapter starts out expecting more data; each successful response then sets this
            // flag from its own result.
            setNoMoreData(false)
        }
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun parseArguments(arguments: Bundle?) {
        type = arguments?.getInt(KEY_LEADER_BOARD_TYPE) ?: TYPE_HOT_USER
        classificationType = arguments?.getInt(KEY_LEADER_BOARD_CLASSIFICATION) ?: 0
        // Elvis binds tighter than &&, so the bottom card needs both the argument and a logged-in
        // account.
        showBottomUserOnBoardView = arguments?.getBoolean(KEY_LEADER_BOARD_SHOW_USER_ON_BOARD_VIEW) ?: false && AccountManager.isLogin
        pullRefreshEnable = arguments?.getBoolean(KEY_ENABLE_PULL_REFRESH, false) ?: false
        mPageName = arguments?.getString(KEY_PAGE_NAME) ?: ""
    }

    override fun getScrollableView(): RecyclerView? {
        return mRecyclerView
    }

    private var pullRefreshEnable = false
    override fun pullToRefreshEnabled(): Boolean {
        return pullRefreshEnable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; EventBus delivers UserFollowStateEvent to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        getListData(false)
    }

    override fun onLoadMore() {
        // With no items there is nothing to page past, so no request is made.
        val listSize = mAdapter?.items?.size ?: 0
        if(listSize > 0){
            getListData(true)
        }
    }

    /**
     * Posts SearchHotFocusableEvent(false) as soon as the user starts dragging the list.
     */
    private val scrollHideKeyBoardListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                EventBus.getDefault().post(SearchHotFocusableEvent(false))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing the listener first keeps it from being attached twice when the view is created
        // again on the same RecyclerView.
        mRecyclerView?.removeOnScrollListener(scrollHideKeyBoardListener)
        mRecyclerView?.addOnScrollListener(scrollHideKeyBoardListener)

        initClassificationTabView()
        getListData(false)
        addHeaderTipView()
    }

    private fun initClassificationTabView() {
        classificationTabView?.initContentView(leaderBoardClassificationList, classificationType)
        classificationTabView?.tabSelectedChangeListener = Action1 { type: Int ->
            this.classificationType = type
            getListData(false)
        }

    }

    private fun addHeaderTipView() {
        val tipView = TextView(context)
        // The tip text follows the board type, hot or new.
        tipView.text = if (isHotLeaderBoard()) getString(R.string.tc_hot_leader_board_header_tip) else getString(R.string.tc_new_leader_board_header_tip)
        tipView.textSize = 12f
        tipView.setTextColor(tipView.resources.getColor(R.color.gray_9b))
        // dp values are converted to pixels for the padding.
        tipView.setPadding(16.dp.toInt(), 10.dp.toInt(), 16.dp.toInt(), 10.dp.toInt())
        tipView.ellipsize = TextUtils.TruncateAt.MARQUEE
        tipView.isSingleLine = true
        tipView.isFocusable = true
        // A TextView marquee only scrolls while selected or focused, and the repeat limit of -1
        // makes it scroll forever.
        tipView.isSelected = true
        tipView.isFocusableInTouchMode = true
        tipView.marqueeRepeatLimit = -1
        mAdapter?.addHeaderView(tipView)
    }

    private fun getListData(loadMore: Boolean) {
        // Only one request runs at a time. `begin()` sets the flag and `end()` clears it, so a
        // load-more that arrives meanwhile is dropped, and a refresh or tab change runs once it ends.
        if (isLoading) {
            if (!loadMore) {
                pendingReload = true
            }
            return
        }
        // A load-more asks for the next page, e.g. page 2 requests page 3; every other load asks
        // for page 1.
        SearchHttpAgent.getLeaderBoardUserData(if (loadMore) page + 1 else 1 , count, type, classificationType, object : JsonResponseHandler<LeaderBoardUserModel>() {
            // Ties the request to this fragment as its page lifecycle.
            override fun lifecycle(): PageLifecycle? = this@LeaderBoardListFragment

            override fun begin() {
                isLoading = true
            }

            override fun success(data: LeaderBoardUserModel) {
                // When authorList is null the response changes nothing, not the list, the paging
                // state or the bottom card.
                data.authorList?.let {
                    // An empty list stops paging; on a first-page load it also clears the items.
                    if(it.isEmpty()){
                        if (!loadMore) {
                            page = 1
                            // An empty first page replaces the current items with the empty list.
                            mAdapter?.setItems(it)
                            mAdapter?.notifyDataSetChanged()
                        }
                        mAdapter?.setNoMoreData(true)
                    }else{
                        if (loadMore){
                            // The page counter moves forward only when a load-more actually
                            // returns items.
                            page++
                            mAdapter?.addItems(it)
                            mAdapter?.notifyDataSetChanged()
                        }else{
                            page = 1
                            mAdapter?.setItems(it)
                            mAdapter?.notifyDataSetChanged()
                            // After the list is replaced it jumps back to the top, which matters
                            // after a tab change.
                            mRecyclerView?.scrollToPosition(0)
                        }
                        // The response's more flag decides whether load-more keeps firing.
                        mAdapter?.setNoMoreData(!data.more)
                    }

                    // Set on each response, so the bottom card hides again when the server stops
                    // asking for it or the arguments or login rule it out.
                    userOnBoardView?.setVisible(showBottomUserOnBoardView && data.showBottomUserRanking )
                    userOnBoardView?.let { view ->
                        if (view.getVisible()) {
                            data.user?.let { user ->
                                userOnBoardView?.updateView(this@LeaderBoardListFragment, user, data.onBoard)
                                activity?.let {
                                    // The click handler is bound again on each response, so it
                                    // always opens the user returned last.
                                    userOnBoardView?.noDoubleClick(rx.functions.Action1<Void> {
                                        IntentUtils.startUserPageActivity(activity, user.site.site_id, pageName)
                                        // The signed-in user's own card always logs a depth of 1.
                                        LeaderBoardLogHelper.logLeaderBoardItemClick(if (type == TYPE_HOT_USER) "热度榜" else "新星榜", if (classificationType in 0 until leaderBoardClassificationList.size) leaderBoardClassificationList[classificationType] else "", 1, pageName)
                                    })
                                }
                            }

                        }
                    }
                }
            }

            override fun end(iResult: IResult) {
                // Clears the busy flag and stops the load-more and pull-refresh indicators. A
                // reload queued during the request then starts as a fresh page-1 load.
                isLoading = false
                loadingFinished()
                pullToRefreshFinished()
                if (pendingReload) {
                    pendingReload = false
                    getListData(false)
                }
            }
        })
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        // Only the first card whose site_id matches the event's user is updated.
        mAdapter?.items?.firstOrNull {
            it.site.site_id == event.UserId
        }?.let { data ->
            val position = mAdapter?.items?.indexOf(data) ?: -1
            data.site.is_following = event.followState

            val itemCount = mAdapter?.items?.size ?: 0
            if (position in 0 until itemCount) {
                // Adapter positions count header views, so with the one tip header, item index 0
                // is refreshed at position 1.
                mAdapter?.notifyItemChanged(position + (mAdapter?.headerViewCount ?: 0))
            }
        }
    }

    private fun isHotLeaderBoard() : Boolean{
        return type == TYPE_HOT_USER
    }
}
