/*
 * Hosts two child list fragments for one tag page, a staggered one and a feed one, and lets the
 * user switch which is shown. initFragments creates both children from the same arguments. It
 * cross-wires their data sync observers so that a successful load in one is also dispatched into
 * the other, then commits both into their containers. switchLayoutMode toggles the button
 * selection and container visibility and records which child answers getScrollableView. The
 * is_owner_or_manager argument decides the starting mode and which child makes the first request.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import platform.android.extension.setVisible

class TagPageLastLayoutSwitchableFragment : BaseHomeFragment(), HeaderScrollHelper.ScrollableContainer {

    private var isOwnerOrManager = false
    private lateinit var llLayoutModesContainer: LinearLayout
    private lateinit var ivStaggeredModeBtn: ImageView
    private lateinit var ivFeedModeBtn: ImageView
    private lateinit var flStaggeredFragmentContainer: FrameLayout
    private lateinit var flFeedFragmentContainer: FrameLayout

    private lateinit var staggeredFragment: TagPageListFragment
    private lateinit var feedFragment: TagPageLastFeedListFragment
    /**
     * Set only by switchLayoutMode, so calling getScrollableView before initFragments has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentScrollFragment: HeaderScrollHelper.ScrollableContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOwnerOrManager = arguments?.getBoolean("is_owner_or_manager", false) ?: false
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab_page_layout_switchable
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    override fun firstLoad() {
        Log.e("lws", "TagPageLastLayoutSwitchableFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initFragments uses the buttons and containers assigned in initializeView, so those views
        // must be bound before this call.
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
            switchLayoutMode(TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.STAGGERED)
        }
        ivFeedModeBtn.setOnClickListener {
            switchLayoutMode(TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.FEED)
        }
    }

    private fun initFragments() {
        // Both children get the same arguments bundle, or an empty one when none was set.
        staggeredFragment = TagPageListFragment.makeFragment(arguments ?: Bundle.EMPTY)
        feedFragment = TagPageLastFeedListFragment.makeFragment(arguments ?: Bundle.EMPTY)
        // Data loaded by one layout mode is handed on to the other so both stay in sync
        staggeredFragment.dataSyncObserver = (object : TagPageRecommendLayoutSwitchableFragment.Companion.DataSyncObserver {
            override fun onDispatchLoadSuccess(response: CircleFeedListResult, more: Boolean) {
                feedFragment.dispatchSuccess(response, more)
            }
        })
        feedFragment.dataSyncObserver = (object : TagPageRecommendLayoutSwitchableFragment.Companion.DataSyncObserver {
            override fun onDispatchLoadSuccess(response: CircleFeedListResult, more: Boolean) {
                staggeredFragment.dispatchSuccess(response, more)
            }
        })
        // Both replaces go in one transaction. commitAllowingStateLoss does not throw if state was
        // already saved, but the commit may then be lost on restore.
        val fragmentTransaction: FragmentTransaction? = childFragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.fl_staggered_fragment_container, staggeredFragment)
        fragmentTransaction?.replace(R.id.fl_feed_fragment_container, feedFragment)
        fragmentTransaction?.commitAllowingStateLoss()
        // Owners or managers start in FEED mode with the feed child refreshing. Everyone else
        // starts in STAGGERED mode, with the staggered child loading from a fresh Pager.
        if (isOwnerOrManager) {
            switchLayoutMode(TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.FEED)
            // The first load is posted 100 ms later on the view's queue instead of being called
            // directly, because the transaction above runs asynchronously and the child may not be
            // attached yet.
            ivFeedModeBtn.postDelayed({
                feedFragment.refresh("refresh")
            }, 100L)
        } else {
            switchLayoutMode(TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.STAGGERED)
            ivFeedModeBtn.postDelayed({
                staggeredFragment.doGetListData(Pager(), false)
            }, 100L)
        }
    }

    /**
     * After each call, exactly one container is visible and one button is selected.
     */
    private fun switchLayoutMode(mode: TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode) {
        when (mode) {
            TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.STAGGERED -> {
                ivStaggeredModeBtn.isSelected = true
                flStaggeredFragmentContainer.setVisible(true)

                ivFeedModeBtn.isSelected = false
                flFeedFragmentContainer.setVisible(false)
                mCurrentScrollFragment = staggeredFragment
            }
            TagPageRecommendLayoutSwitchableFragment.Companion.LayoutMode.FEED -> {
                ivFeedModeBtn.isSelected = true
                flFeedFragmentContainer.setVisible(true)

                ivStaggeredModeBtn.isSelected = false
                flStaggeredFragmentContainer.setVisible(false)
                mCurrentScrollFragment = feedFragment
            }
        }
    }

    /**
     * Delegates to whichever child was last selected, so header scrolling follows the visible
     * list.
     */
    override fun getScrollableView(): View {
        return mCurrentScrollFragment.scrollableView
    }

    companion object {
        /**
         * onCreate reads is_owner_or_manager from this bundle, and initFragments passes the bundle
         * on to both children.
         */
        fun makeFragment(bundle: Bundle): TagPageLastLayoutSwitchableFragment {
            val instance = TagPageLastLayoutSwitchableFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
