/*
 * Shows a header that switches between a one-line collapsed live entry and a horizontal list of
 * live entries. initLiveHeader must run first: it builds the adapter, item spacing and click
 * handler, picks the starting expanded state from a per-user, per-version preference flag, and
 * then renders the manager's latest response. updateByResponse hides the view when the data is
 * empty or has an unknown status, sets the collapsed label, appends a "more" item when none
 * exists, and feeds the non-closed items to the adapter. switchListVisibleStatus either animates
 * or directly sets the list's top margin, the collapsed row's alpha and the arrow rotation, and it
 * recolors a status-bar view in the root view to match.
 */
package com.ss.android.evvidex.main.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

/**
 * 功能：头部包含直播入口的View
 */

class HomeLiveHeaderView : FrameLayout {
    /**
     * True while the list is shown; updateByResponse re-applies this state without animation on
     * every refresh.
     */
    var expanding: Boolean = false
    /**
     * Invoked once at the end of every updateByResponse call, whether the view ends up hidden or
     * shown.
     */
    var mFinishLoadLiveDataAction: Action0? = null
    /**
     * Set only on the first init for this user and version; nothing in this class clears it, and
     * it changes how the tab bubble offset is chosen.
     */
    internal var mFirstLoad: Boolean = false
    /**
     * Created in initLiveHeader, so updateByResponse with a valid response before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLiveEntryAdapter: HomeLiveEntryAdapter
    private val mCollapseContainerView: ViewGroup by bind(R.id.home_ll_live_collapse_container)
    private val mCollapseTextView: TextView by bind(R.id.home_tv_live_collapse_entry)
    private val mCollapseArrowView: ImageView by bind(R.id.home_iv_live_arrow_anim)
    private val mLiveEntryListView: RecyclerView by bind(R.id.home_rlv_live_expand_list)
    private val mLiveListContainer: ViewGroup by bind(R.id.home_fl_live_list_container)
    /**
     * 8dp converted to pixels and truncated to Int; the item decoration uses it as the base gap.
     */
    private val mGapByItemDecoration by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 8f).toInt() }
    private var mLifecycle: PageLifecycle? = null
    private val mMaxEntryCount = 5
    /**
     * Set most recently started, kept so that a new toggle can cancel it before animating the same
     * margin, alpha and rotation.
     */
    private var mLastAnim: AnimatorSet? = null

    /**
     * All three constructors inflate the same layout into this view; the bind delegates resolve
     * their children from it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_home_live_header, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_home_live_header, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_home_live_header, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }

    fun initLiveHeader(lifecycle: PageLifecycle) {
        mLifecycle = lifecycle
        mLiveEntryAdapter = HomeLiveEntryAdapter(lifecycle)
        mLiveEntryListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mLiveEntryListView.adapter = mLiveEntryAdapter
        // The first item gets a double gap on the left and the last gets a double gap on the
        // right; with a 16px gap the first item gets 32 left and 16 right. A single item only
        // takes the first-item branch.
        mLiveEntryListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                if (childAdapterPosition == 0) {
                    outRect.set(mGapByItemDecoration * 2, 0, mGapByItemDecoration, 0)
                } else {
                    val count = parent.adapter?.itemCount ?: 0
                    if (childAdapterPosition == count - 1) {
                        outRect.set(mGapByItemDecoration, 0, mGapByItemDecoration * 2, 0)
                    } else {
                        outRect.set(mGapByItemDecoration, 0, mGapByItemDecoration, 0)
                    }
                }
            }
        })

        // Tapping the collapsed row logs the click and expands the list with animation.
        mCollapseContainerView.noDoubleClick {
            UserLogHelper.liveClickBtn("home_page_entrance")
            switchListVisibleStatus(true, true)
        }

        // The user id and version name are part of the key, so each user starts collapsed once per
        // app version.
        val spSetKey = "live_first_collapse_${AccountManager.instance().userId}_${EvviDexAppContext.mVersionName}"
        // The flag is written right away, so every later init for the same key starts expanded.
        if (!SharedPrefHelper.getInstance().getBoolean(spSetKey, false)) {
            expanding = false
            mFirstLoad = true
            SharedPrefHelper.getInstance().editor.putBoolean(spSetKey, true).apply()
        } else {
            expanding = true
        }
        // Renders whatever response the manager already holds, which may be null and then hides
        // the view.
        updateByResponse(HomeLiveManager.instance.latestResponse)
    }

    /**
     * Counts at or above 100000 are divided by 10000 and rounded to a whole number with the 万
     * suffix: 123456 gives "12万" and 125000 gives "13万". Lower counts, such as 99999, are returned
     * as plain digits.
     */
    private fun wrapAudienceCount(audienceCount: Int): String {
        return if (audienceCount >= 100000) {
            "%.0f万".format((audienceCount / 10000f))
        } else audienceCount.toString()
    }

    fun updateByResponse(response: LiveEntryResponse?) {
        if (response?.list == null || response.list!!.isEmpty()) {
            this.visible = false
            mFinishLoadLiveDataAction?.action()
            return
        }
        this.visible = true
        // Applies the stored state without animation, so the margin and alpha are correct before
        // the new items are bound.
        switchListVisibleStatus(false, expanding)
        val abstractItem = response.abstractItem ?: run {
            this.visible = false
            mFinishLoadLiveDataAction?.action()
            return
        }
        when {
            // Open and prepare statuses share the same live-running strings. Only playback uses
            // its own strings.
            abstractItem.statusOpen() -> {
                mCollapseTextView.text =
                        if (abstractItem.audienceCount > 0) context.getString(R.string.tc_live_running_with_total_audience_count, wrapAudienceCount(abstractItem.audienceCount))
                        else context.getString(R.string.tc_live_running)
            }
            abstractItem.statusPrepare() -> {
                mCollapseTextView.text =
                        if (abstractItem.audienceCount > 0) context.getString(R.string.tc_live_running_with_total_audience_count, wrapAudienceCount(abstractItem.audienceCount))
                        else context.getString(R.string.tc_live_running)
            }
            abstractItem.statusPlayback() -> {
                mCollapseTextView.text =
                        if (abstractItem.audienceCount > 0) context.getString(R.string.tc_playback_running_with_total_audience_count, wrapAudienceCount(abstractItem.audienceCount))
                        else context.getString(R.string.tc_playback_running)
            }
            else -> {
                // Any other status hides the header and still signals that loading has finished.
                this.visible = false
                mFinishLoadLiveDataAction?.action()
                return
            }
        }

        // A new list, so appending the "more" item leaves response.list untouched.
        val showList = ArrayList<LiveEntryItem>()
        showList.addAll(response.list!!)
        var hasMoreEntry = false
        showList.forEach {
            if (it.isMore) {
                hasMoreEntry = true
                // This return only ends the current lambda call. Scanning goes on, but the flag is
                // already set.
                return@forEach
            }
        }
        if (!hasMoreEntry) {
            // 末尾追加“更多”入口
            showList.add(
                LiveEntryItem().apply { isMore = true }
            )
        }

        // Closed items are dropped only after the "more" item has been added.
        val playbackList = showList.filter { !it.statusClose() }
        mLiveEntryAdapter.setNewData(playbackList)
        mLiveEntryAdapter.notifyDataSetChanged()
        mFinishLoadLiveDataAction?.action()
    }

    /**
     * Sets expanding at once. The animation reads the measured heights later, after a post, so
     * they reflect the latest layout.
     */
    fun switchListVisibleStatus(needAnim: Boolean, listVisible: Boolean) {
        mCollapseContainerView.visible = true
        mLiveListContainer.visible = true
        expanding = listVisible
        var collapseAlphaStart = 1f
        var collapseAlphaEnd = 0f
        if (listVisible) {
            collapseAlphaStart = 1f
            collapseAlphaEnd = 0f
        } else {
            collapseAlphaStart = 0f
            collapseAlphaEnd = 1f
        }
        var containerTopMarginStart = 0
        // This is 0 if the container has not been measured yet, and then both margin targets are
        // 0. With a height of 300, expanding moves the margin from -300 to 0.
        val containerHeight = mLiveListContainer.measuredHeight
        var containerTopMarginEnd = 0
        if (listVisible) {
            containerTopMarginStart = -containerHeight
            containerTopMarginEnd = 0
        } else {
            containerTopMarginStart = 0
            containerTopMarginEnd = -containerHeight
        }

        var rotateStart = 0f
        var rotateEnd = -180f
        if (listVisible) {
            rotateStart = 0f
            rotateEnd = -180f
        } else {
            rotateStart = -180f
            rotateEnd = 0f
        }

        // Canceling a running set fires its listener, which applies that run's final visibility
        // and status bar color.
        mLastAnim?.cancel()
        if (needAnim) {

            val animator = AnimatorSet()
            mLastAnim = animator
            // Deferred to the message queue so the heights and the view hierarchy are read after
            // the pending layout.
            mLiveListContainer.post(Runnable {
                // Assumes at least three ancestors; the cast throws if the grandparent's parent is
                // null.
                val tabBubble = ((parent?.parent?.parent) as View).findViewWithTag<View>("TabBubble")

                // With a list of 300 and a collapsed row of 100, the offset is 200. On first load
                // it stays 200 when expanding and becomes 0 when collapsing; otherwise it is 0
                // when expanding and -200 when collapsing.
                var yOffset = ((mLiveListContainer.measuredHeight - mCollapseContainerView.measuredHeight).toFloat())
                if (mFirstLoad) {
                    if (!listVisible) yOffset = 0.0f
                } else {
                    if (listVisible) yOffset = 0.0f else yOffset = -yOffset
                }
                // An empty placeholder that is only played when the bubble exists and is visible.
                var tabBubbleAnimator = ObjectAnimator()
                if (tabBubble != null) {
                    tabBubbleAnimator = ObjectAnimator.ofFloat(tabBubble, "translationY", yOffset)
                    tabBubbleAnimator.duration = 400
                    tabBubbleAnimator.interpolator = DecelerateInterpolator()
                }

                val collapseAlphaAnim = ObjectAnimator.ofFloat(mCollapseContainerView, "alpha", collapseAlphaStart, collapseAlphaEnd)
                collapseAlphaAnim.duration = 400
                collapseAlphaAnim.interpolator = DecelerateInterpolator()

                val containerHeightAnim = ValueAnimator.ofFloat(containerTopMarginStart.toFloat(), containerTopMarginEnd.toFloat())
                // The same params object is changed and set again on every frame, so each frame
                // requests a new layout.
                val containerLayoutParam = mLiveListContainer.layoutParams as MarginLayoutParams
                containerHeightAnim.addUpdateListener {
                    val curVal = (it.animatedValue as Float).toInt()
                    containerLayoutParam.topMargin = curVal
                    mLiveListContainer.layoutParams = containerLayoutParam
                }
                containerHeightAnim.duration = 400
                containerHeightAnim.interpolator = DecelerateInterpolator()

                val rotationAnim = ObjectAnimator.ofFloat(mCollapseArrowView, "rotation", rotateStart, rotateEnd)
                rotationAnim.duration = 400
                rotationAnim.interpolator = DecelerateInterpolator()
                if (tabBubble?.visible == true) {
                    animator.playTogether(collapseAlphaAnim, containerHeightAnim, rotationAnim, tabBubbleAnimator)
                } else {
                    animator.playTogether(collapseAlphaAnim, containerHeightAnim, rotationAnim)
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // End and cancel apply the same final visibility and color, so an interrupted
                    // toggle still lands in this run's target state.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (listVisible) {
                            mCollapseContainerView.visibility = View.INVISIBLE
                        } else {
                            mCollapseContainerView.visibility = View.VISIBLE
                        }
                        changeFakeStatusBarColor(listVisible)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        if (listVisible) {
                            mCollapseContainerView.visibility = View.INVISIBLE
                        } else {
                            mCollapseContainerView.visibility = View.VISIBLE
                        }
                        changeFakeStatusBarColor(listVisible)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })

                // The color is gray for the whole animation in either direction; the listener sets
                // the final color.
                changeFakeStatusBarColor(true)
                animator.start()
            })

        } else {
            // Unlike the animated path, collapsing here also hides the list container instead of
            // leaving it visible at a negative margin.
            val containerLayoutParam = mLiveListContainer.layoutParams as MarginLayoutParams
            containerLayoutParam.topMargin = containerTopMarginEnd
            mLiveListContainer.layoutParams = containerLayoutParam
            mCollapseContainerView.alpha = collapseAlphaEnd
            if (listVisible) {
                mCollapseContainerView.visibility = View.INVISIBLE
                mLiveListContainer.visible = true
            } else {
                mCollapseContainerView.visibility = View.VISIBLE
                mLiveListContainer.visible = false
            }
            changeFakeStatusBarColor(listVisible)
        }

    }

    /**
     * Looks the bar up from the root view and does nothing if it is absent. Gray marks the
     * expanded list and white marks the collapsed row.
     */
    internal fun changeFakeStatusBarColor(listVisible: Boolean) {
        val fakeStatusBar = rootView.findViewById<View>(R.id.home_v_fake_status_bar)
        fakeStatusBar?.let {
            it.setBackgroundColor(
                    if (listVisible) context.resources.getColor(R.color.gray_f8) else context.resources.getColor(R.color.white)
            )
        }
    }

}
