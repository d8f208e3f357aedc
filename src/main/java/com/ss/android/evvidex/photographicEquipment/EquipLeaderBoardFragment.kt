/*
 * Shows a ranked list of equipment under three image tabs, fetching pages from EquipHttpAgent into
 * an EquipLeaderBoardAdapter. The view is wired in onViewCreated, which then starts the first
 * fetch. The state shared between the tabs, load-more and the HTTP callbacks is mSelectedTab,
 * mPage and mIsLoading. getEquips sets mIsLoading and captures the tab. success drops replies for
 * a tab that is no longer selected, then keeps only "equip" entries and either appends them or
 * replaces the list and marks the top five. end clears the flag and refetches if the tab changed
 * meanwhile.
 */
package com.ss.android.evvidex.photographicEquipment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardModel
import platform.android.extension.bind
import platform.android.util.ImmersedStatusBarHelper
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("page_equipment_ranking")
class EquipLeaderBoardFragment : BaseFragment() {

    private val mHeaderBackground by bind<ImageView>(R.id.equip_leader_board_background)
    private val mTitleBar by bind<View>(R.id.equip_leader_board_title_bar)
    private val mBack by bind<View>(R.id.equip_leader_board_back)
    private val mShareView by bind<View>(R.id.equip_leader_board_share)
    private val mSlrTab by bind<ImageView>(R.id.equip_leader_board_tab_slr)
    private val mMicroSlrTab by bind<ImageView>(R.id.equip_leader_board_tab_micro_slr)
    private val mLensTab by bind<ImageView>(R.id.equip_leader_board_tab_lens)
    private val mRecyclerView by bind<RecyclerView>(R.id.equip_leader_board_rv)
    private val mRefreshView by bind<SwipeRefreshLayout>(R.id.equip_leader_board_refresh)

    /**
     * Created lazily on first use; its items and header count are used below to compute insertion
     * positions.
     */
    private val mAdapter: EquipLeaderBoardAdapter by lazy {
        EquipLeaderBoardAdapter(this)
    }

    /**
     * The order here defines the tab index 0, 1, 2 that the drawable choices, the request
     * parameter and getEquipRankType all rely on.
     */
    private val mTabList by lazy { arrayListOf(mSlrTab, mMicroSlrTab, mLensTab) }

    /**
     * Number of the last page loaded; load-more requests mPage + 1, and the counter only advances
     * after a non-empty load-more reply.
     */
    private var mPage = 1
    private var mIsLoading: Boolean = false
    private var mSelectedTab = 0

    /**
     * Kept so the next first-page load can remove the old listener before adding a new one, which
     * avoids stacked listeners logging twice.
     */
    private var mScrollLog: RecommendLogScrollListener? = null

    override fun firstLoad() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Without an activity nothing is wired and no fetch starts, since the status bar helper,
        // LoadMoreView and detail intents all need it.
        if (activity == null) {
            return
        }

        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(activity, 0, mTitleBar)
        mBack?.setOnClickListener {
            activity!!.onBackPressed()
        }

        mShareView?.setOnClickListener {
            TCDialogs.showEquipExplanationDialog(this, getResourceString(R.string.tc_equip_leader_board_explanation))
        }

        initTabView()

        mRefreshView?.let {
            // The swipe gesture is disabled, so the spinner is only shown by getEquips and hidden
            // in end.
            it.isEnabled = false
            it.setProgressViewOffset(false, 0, 300)
            it.setColorSchemeResources(R.color.theme_1)
        }

        mRecyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.adapter = mAdapter

        mRecyclerView?.addItemDecoration(EquipLeaderBoardDecoration())

        // Load-more is ignored while the list is empty, so the footer cannot request page 2 before
        // page 1 has arrived.
        mAdapter.loadMoreAction = Action1 {
            if (mAdapter.items.isNotEmpty()) {
                getEquips(true)
            }
        }
        mAdapter.addLoadMoreView(LoadMoreView(activity!!))

        mAdapter.itemClickAction = object : Action1<BaseViewHolder<EquipLeaderBoardItem>> {
            override fun action(holder: BaseViewHolder<EquipLeaderBoardItem>) {
                val item = holder.item
                if (item is EquipLeaderBoardItem) {
                    activity?.startActivity(CameraDetailActivity.makeIntent(item.type, item.name, pageName))

                    EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", "equipment_card",
                            equipmentName = item.name, rankingType = getEquipRankType())
                }
            }
        }

        getEquips(false)
    }

    private fun initTabView() {
        // Screen width minus two 20dp margins and two 5dp gaps, split three ways; for example,
        // 1080px at 3x density gives (1080 - 120 - 30) / 3 = 310px wide and 310 * 0.6166667 ≈
        // 191px high.
        val tabWidth = (ScreenUtil.getScreen_width() - 20.getDp().toInt() * 2 - 5.getDp().toInt() * 2) / 3
        val tabHeight = tabWidth * 0.6166667f
        mTabList.forEach {
            val layoutParams = it?.layoutParams
            if (it != null && layoutParams != null) {
                layoutParams.width = tabWidth
                layoutParams.height = tabHeight.toInt()

                it.layoutParams = layoutParams
            }
        }

        mTabList.forEachIndexed { index, view ->
            view?.setOnClickListener {
                updateTabSelected(index)
            }
        }

        // Only the selected tab gets its big drawable here; the other tabs keep the images from
        // the layout.
        mTabList[mSelectedTab]?.setImageResource(
                when (mSelectedTab) {
                    0 -> R.drawable.ic_slr_big
                    1 -> R.drawable.ic_micro_big
                    else -> R.drawable.ic_lens_big
                }
        )
    }

    private fun updateTabSelected(position: Int) {
        // Tapping the current tab does nothing, so it never triggers a refetch.
        if (mSelectedTab == position) {
            return
        }
        // The old tab is set back to its small image before the new one is enlarged; then the
        // first page is requested and the list scrolls to the top.
        mTabList[mSelectedTab]?.setImageResource(
                when (mSelectedTab) {
                    0 -> R.drawable.ic_slr_small
                    1 -> R.drawable.ic_micro_small
                    else -> R.drawable.ic_lens_small
                }
        )
        mTabList[position]?.setImageResource(
                when (position) {
                    0 -> R.drawable.ic_slr_big
                    1 -> R.drawable.ic_micro_big
                    else -> R.drawable.ic_lens_big
                }
        )
        mSelectedTab = position
        getEquips(false)
        mRecyclerView?.scrollToPosition(0)
    }

    override fun getLayoutResId(): Int = R.layout.layout_equip_leader_board

    override fun needStayPage(): Boolean = true

    private fun getEquips(loadMore: Boolean) {
        // Any call while a request is in flight returns without fetching, including tab switches
        // and load-more; a switched tab is fetched once that request ends.
        if (mIsLoading) {
            return
        }

        // A first-page load resets the page counter and shows the spinner; load-more leaves both
        // untouched.
        if (!loadMore) {
            mPage = 1
            mRefreshView?.isRefreshing = true
        }

        mIsLoading = true
        // The tab is captured so the callbacks can tell whether the user switched tabs while the
        // request was running.
        val requestTab = mSelectedTab

        EquipHttpAgent.getLeaderBoardEquips(mSelectedTab, if (loadMore) mPage + 1 else 1, object : JsonResponseHandler<EquipLeaderBoardModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@EquipLeaderBoardFragment
            }

            override fun success(data: EquipLeaderBoardModel) {
                // A reply for a tab that is no longer selected is dropped; end then refetches for
                // the current tab.
                if (requestTab != mSelectedTab) {
                    return
                }
                val backgroundCover = data.headerBackgroundCover
                if (!backgroundCover.isNullOrEmpty() && activity != null && mHeaderBackground != null) {
                    GlideApp.with(activity!!).load(data.headerBackgroundCover).into(mHeaderBackground!!)
                }

                val list = arrayListOf<EquipLeaderBoardItem>()
                // Only entries typed "equip" are parsed; other types, and entries that fail to
                // parse, are skipped.
                data.equips.forEach {
                    when (it.type) {
                        "equip" -> {
                            val item = JsonUtil.fromJson<EquipLeaderBoardItem>(it.entry, object : TypeToken<EquipLeaderBoardItem>() {}.type)
                            if (item != null) {
                                list.add(item)
                            }
                        }
                    }
                }

                // This is set before the empty check, so an empty last page still stops further
                // load-more.
                mAdapter.setNoMoreData(!data.more)

                // An empty reply leaves the adapter's current items in place, even on a first-page
                // load.
                if (list.isEmpty()) {
                    return
                }

                if (loadMore) {
                    // The counter advances only here, so a failed or empty load-more asks for the
                    // same page next time.
                    mPage++

                    val positionStart = mAdapter.items.size + mAdapter.headerViewCount
                    mAdapter.addItems(list)
                    mAdapter.notifyItemRangeInserted(positionStart, list.size)
                } else {
                    // subList caps the range at the list size; a three-item list gets only the
                    // icons for ranks 1 to 3.
                    val first5 = list.subList(0, minOf(5, list.size))
                    first5.forEachIndexed { index, equipLeaderBoardItem ->
                        equipLeaderBoardItem.rankIconRes = when (index) {
                            0 -> R.drawable.equip_rank_1
                            1 -> R.drawable.equip_rank_2
                            2 -> R.drawable.equip_rank_3
                            3 -> R.drawable.equip_rank_4
                            4 -> R.drawable.equip_rank_5
                            else -> null
                        }
                    }

                    mAdapter.setItems(list)
                    mAdapter.notifyDataSetChanged()

                    // Show logging is restarted only when the list is replaced, not on load-more.
                    tryLogSearchResultShow()
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // end runs after both success and failure, so the flag and spinner are always
                // cleared here.
                mIsLoading = false
                mRefreshView?.isRefreshing = false
                // If the tab changed during the request, the blocked fetch for the new tab is
                // issued now that mIsLoading is false.
                if (requestTab != mSelectedTab) {
                    getEquips(false)
                }
            }
        })
    }

    fun tryLogSearchResultShow() {
        if (mScrollLog != null) {
            mRecyclerView?.removeOnScrollListener(mScrollLog!!)
        }

        if (mAdapter != null && mAdapter.items?.isNullOrEmpty() == false) {
            // This is deferred with post, so the activity and the fragment are checked again
            // before the listener is built.
            mRecyclerView?.post {
                if (activity != null
                        && !activity!!.isFinishing
                        && !isDestroyed()) {
                    mScrollLog = RecommendLogScrollListener(mRecyclerView!!, this@EquipLeaderBoardFragment)
                    // The listener is tagged with the current tab's label so that its show events
                    // carry the ranking type.
                    mScrollLog?.equipRankType = getEquipRankType()

                    mScrollLog?.let {
                        // The visible area is reset and the rows already on screen are logged at
                        // once; later scrolls are then handled by the listener.
                        it.resetVisibleArea()
                        mRecyclerView!!.addOnScrollListener(it)
                        it.tryLogShowEventForRecyclerView()
                    }
                }
            }
        }
    }

    private fun getEquipRankType(): String {
        // Maps the tab index to a ranking label for logging; an index outside 0 to 2 gives an
        // empty string.
        return when (mSelectedTab) {
            0 -> "单反榜"
            1 -> "微单榜"
            2 -> "镜头榜"
            else -> ""
        }
    }
}
