/*
 * Hosts two child list fragments, a staggered grid and a feed list, in separate containers, and
 * lets the user switch between them with two mode buttons. switchLayoutMode shows one container,
 * hides the other and records the visible fragment. HeaderScrollHelper then gets that fragment's
 * scrollable view through getScrollableView. The two children are cross-wired through
 * DataSyncObserver, so a successful load reported by one is passed to the other. initFragments
 * calls switchLayoutMode and posts on a button, so it relies on the views that initializeView
 * binds.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import platform.android.extension.setVisible

class TagPageRecommendLayoutSwitchableFragment: BaseHomeFragment(), HeaderScrollHelper.ScrollableContainer {
    //是否是圈主
    private var isOwnerOrManager = false

    private lateinit var llLayoutModesContainer: LinearLayout
    private lateinit var ivStaggeredModeBtn: ImageView
    private lateinit var ivFeedModeBtn: ImageView
    private lateinit var flStaggeredFragmentContainer: FrameLayout
    private lateinit var flFeedFragmentContainer: FrameLayout

    private lateinit var staggeredFragment: TagPageListFragment
    private lateinit var feedFragment: CircleFeedListFragment

    /**
     * Set only by switchLayoutMode. It is lateinit, so getScrollableView throws
     * UninitializedPropertyAccessException if it is called before initFragments has picked a mode.
     */
    private lateinit var mCurrentScrollFragment: HeaderScrollHelper.ScrollableContainer

    companion object {
        //是否是圈主
        const val KEY_IS_OWNER_OR_MANAGER = "is_owner_or_manager"

        /**
         * 瀑布流、列表的两种显示模式
         */
        enum class LayoutMode{
            STAGGERED,
            FEED,
        }

        //添加一个观察者，用来交换两个fragment的数据
        interface DataSyncObserver {
            /**
             * Callback a child list fragment holds; initFragments implements it so the response
             * and isMore flag reach the sibling fragment unchanged.
             */
            fun onDispatchLoadSuccess(response: CircleFeedListResult, isMore: Boolean)
        }

        /**
         * The bundle becomes the arguments that onCreate reads for KEY_IS_OWNER_OR_MANAGER.
         * initFragments also passes it on to both child fragments.
         */
        fun makeFragment(bundle: Bundle): TagPageRecommendLayoutSwitchableFragment {
            val fragment = TagPageRecommendLayoutSwitchableFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key or missing arguments leave the flag false, and initFragments then
            // opens the staggered mode.
            isOwnerOrManager = it.getBoolean(KEY_IS_OWNER_OR_MANAGER, false)
        }
    }

    override fun firstLoad() {
        Log.e("lws", "TagPageRecommendLayoutSwitchableFragment")
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_page_layout_switchable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragments()
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        llLayoutModesContainer = view.findViewById(R.id.ll_layout_modes_container)
        ivStaggeredModeBtn = view.findViewById(R.id.iv_staggered_btn)
        ivFeedModeBtn = view.findViewById(R.id.iv_feed_btn)
        flStaggeredFragmentContainer = view.findViewById(R.id.fl_staggered_fragment_container)
        flFeedFragmentContainer = view.findViewById(R.id.fl_feed_fragment_container)

        ivStaggeredModeBtn.setOnClickListener {
            switchLayoutMode(LayoutMode.STAGGERED)
        }

        ivFeedModeBtn.setOnClickListener {
            switchLayoutMode(LayoutMode.FEED)
        }
    }

    private fun initFragments() {
        // Both children receive this fragment's own arguments, falling back to Bundle.EMPTY when
        // there are none.
        staggeredFragment = TagPageListFragment.makeFragment(arguments?: Bundle.EMPTY)
        feedFragment = CircleFeedListFragment.makeFragment(arguments?: Bundle.EMPTY)


        //注册观察者，这里用来交互两个fragment的数据
        staggeredFragment.dataSyncObserver = (
            object : DataSyncObserver {
                override fun onDispatchLoadSuccess(
                    response: CircleFeedListResult,
                    isMore: Boolean
                ) {
                    // The two observers point at each other's sibling: a load reported by the
                    // staggered list goes to the feed list, and the reverse happens below.
                    feedFragment.dispatchSuccess(response, isMore)
                }

            }
        )
        feedFragment.dataSyncObserver = (
            object : DataSyncObserver {
                    override fun onDispatchLoadSuccess(
                        response: CircleFeedListResult,
                        isMore: Boolean
                    ) {
                        staggeredFragment.dispatchSuccess(response, isMore)
                    }
                })

        // replace swaps out any child already in each container. commitAllowingStateLoss does not
        // throw if state was already saved, but it only schedules the transaction, so the children
        // are not attached when this line returns.
        childFragmentManager.beginTransaction()
            ?.replace(R.id.fl_staggered_fragment_container, staggeredFragment)?.replace(R.id.fl_feed_fragment_container, feedFragment)
            ?.commitAllowingStateLoss()

        //创建完fragment，就刷新数据
        if (isOwnerOrManager) {
            // An owner or manager starts on the feed list and refreshes it. Everyone else starts
            // on the staggered grid and loads its first page with a new Pager.
            switchLayoutMode(LayoutMode.FEED)
            // The load is posted 100 ms later on a view's handler, so it runs after the scheduled
            // transaction has had time to attach the children.
            ivFeedModeBtn.postDelayed({
                feedFragment.refresh("refresh")
            }, 100)
        } else {
            switchLayoutMode(LayoutMode.STAGGERED)
            ivFeedModeBtn.postDelayed({
                staggeredFragment.doGetListData(Pager(), false)
            }, 100)
        }
    }
    
    
    /**
     * Keeps the buttons' selected state, the container visibility and mCurrentScrollFragment in
     * step. Calling it again with the current mode only reapplies the same state.
     */
    private fun switchLayoutMode(mode: LayoutMode) {
        when(mode) {
            LayoutMode.STAGGERED -> {
                ivStaggeredModeBtn.isSelected = true
                flStaggeredFragmentContainer.setVisible(true)
                ivFeedModeBtn.isSelected = false
                flFeedFragmentContainer.setVisible(false)
                mCurrentScrollFragment = staggeredFragment

            }
            LayoutMode.FEED -> {
                ivFeedModeBtn.isSelected = true
                flFeedFragmentContainer.setVisible(true)
                ivStaggeredModeBtn.isSelected = false
                flStaggeredFragmentContainer.setVisible(false)
                mCurrentScrollFragment = feedFragment
            }
        }
    }


    /**
     * Delegates to whichever child is visible, so the header scroll follows the list the user is
     * looking at.
     */
    override fun getScrollableView(): View {
        return mCurrentScrollFragment.scrollableView
    }
}
