/*
 * Builds the home screen header: a search bar, a sliding tab strip bound to a ViewPager, and an
 * optional animated provide-photo button. Construction inflates the layout and wires click and
 * touch callbacks to the nullable Action0 fields, which the host assigns. setupWithViewPager fills
 * the tab titles and red dots, and page selection later clears the dots. startAnimation and
 * startSearchViewShowAnimation slide the collapse group and the search bar in or out by animating
 * a negative top margin, with mIsShow and isSearchViewShow stopping repeated runs. The
 * screen-center points of the search text and the photo button are captured after layout and
 * exposed through IHomeHeaderView.
 */
package com.ss.android.evvidex.main.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.animation.ValueAnimator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.live.HomeLiveHeaderView
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0

import rx.functions.Action1

class HomeHeaderView : FrameLayout, IHomeHeaderView {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates into this FrameLayout before initViews, because initViews reads the inflated
     * children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_header_view, this)
        initViews()
    }

    private val vHeaderLayout: View by bind(R.id.head_layout)
    private val flSearchLayout: ViewGroup by bind(R.id.search_layout)
    private val tvSearchView: TextView by bind(R.id.tv_search_view)
    private val vHomeTabLayout: RelativeLayout by bind(R.id.v_home_tab)
    private val tvTabMore: TextView by bind(R.id.home_tabsmore)
    private val tlvTabLayout: TCSlidingTabLayout by bind(R.id.home_tablayout)
    private val vBottomLine: View by bind(R.id.v_home_header_bottom_line)

    val mCollapseGroup: View by bind(R.id.home_fl_collapse_header)
    private val mLiveHeaderView: HomeLiveHeaderView by bind(R.id.home_fl_live_header)
    private val mFakeStatusBar: View by bind(R.id.home_v_fake_status_bar)

    var searchClickAction: Action0? = null
    var providePhotoClickAction: Action0? = null
    var tagMoreClickAction: Action0? = null
    var tlvTabLayoutSlideAction: Action0? = null

    //投稿相关
    internal val providePhotoIv: LottieAnimationView by bind(R.id.iv_provide_photo_image)
    private val providePhotoDotV: View by bind(R.id.v_provide_photo_state)
    private val providePhotoContainer: View by bind(R.id.rl_provide_photo)
    internal var animationIndex = 0
    internal val lottieAnimationIntervals = arrayListOf(3, 10, 30)

    var lastPos: Int = 0


    private fun initViews() {
        setBackground()
        //设置占位高度
        val h = ScreenUtil.getStatusBarHeight(context)
        // A zero height leaves the placeholder at its layout height.
        if (h > 0) {
            mFakeStatusBar.layoutParams = mFakeStatusBar.layoutParams.apply {
                height = h
            }
        }

        flSearchLayout.noDoubleClick(Action1 {
            searchClickAction?.action()
        })
        tvSearchView.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_search_gray),
                null,
                null,
                null
        )
        // Posted so the view has been laid out and has a size. The stored point is its center, for
        // example left 100 and width 200 give x = 200.
        tvSearchView.post {
            tvSearchView.getLocationOnScreen(tvSearchViewLocation)
            tvSearchViewLocation[0] += (tvSearchView.width / 2)
            tvSearchViewLocation[1] += (tvSearchView.height / 2)
        }
        tlvTabLayout.setOnTouchListener { _, _ ->
            tlvTabLayoutSlideAction?.action()
            // Returning false lets the tab layout still handle the touch and scroll, so the action
            // only observes it.
            false
        }
        tvTabMore.noDoubleClick(Action1 {
            tagMoreClickAction?.action()
        })

        initProvidePhotoTv()
    }

    var mIsShow = true
    var providePhotoIvLocation: IntArray = IntArray(2)
    var tvSearchViewLocation: IntArray = IntArray(2)

    private fun initProvidePhotoTv() {
        // When contributors are hidden, no animation or click is set up, and
        // providePhotoIvLocation stays at its initial 0,0.
        if (!AppSettingManager.contributorVisible) {
            providePhotoContainer.setVisible(false)
            return
        }
        providePhotoIv?.setAnimation("lottie/money_button_new.zip")
        providePhotoIv?.loop(false)
        providePhotoIv?.addAnimatorListener(ProvidePhotoAnimatorListener(this))
        providePhotoIv?.playAnimation()
        providePhotoIv?.noDoubleClick(Action1 {
            providePhotoClickAction?.action()
        })

        providePhotoIv?.post {
            providePhotoIv?.getLocationOnScreen(providePhotoIvLocation)
            providePhotoIvLocation[0] += (providePhotoIv?.width ?: 0) / 2
            providePhotoIvLocation[1] += (providePhotoIv?.height ?: 0) / 2
        }
    }

    /**
     * The returned rectangle spans the title view plus 6dp above and 6dp below it. For example,
     * with y = 300, height 40 and 2px per dp, top = 288 and bottom = 288 + 40 + 24 = 352, which is
     * 12px below the title's bottom at 340.
     */
    fun findVisibleTabWithIndex(index: Int): RectF {
        val titleView = tlvTabLayout.getTitleView(index)
        val loc = IntArray(2)
        titleView.getLocationOnScreen(loc)
        val rect = RectF()
        rect.left = loc[0].toFloat()
        rect.top = loc[1].toFloat() - DataTools.dip2px(context, 6f)
        rect.right = rect.left + titleView.width
        rect.bottom = rect.top + titleView.height + DataTools.dip2px(context, 12f)
        return rect
    }

    fun setSearchDefaultKey(defaultKey: String?) {
        // A null or empty key keeps the current text.
        if (!defaultKey.isNullOrEmpty()) {
            tvSearchView.text = defaultKey
        }
    }

    fun showRedDot(index: Int) {
        tlvTabLayout.showDot(index)
    }

    fun setupWithViewPager(viewPager: ViewPager, tabModelList: ArrayList<TabModel>) {
        val tabNames = Array(tabModelList.size) {
            val tabName = tabModelList[it].name
            // The 推荐 title is shown as 发现 when the personal recommendation switch is off, and only
            // the displayed name changes. tabModelList still holds the original name for the
            // red-dot preferences.
            if (tabName == "推荐"
                    && !PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                return@Array "发现"
            }
            return@Array tabName
        }
        tlvTabLayout.setViewPager(viewPager, tabNames)
        // lastPos starts at the pager's current page and is then updated on each page selection.
        lastPos = viewPager.currentItem
        tabModelList.forEachIndexed { index, tab ->
            if (tab.isRedDot && SharedPrefTipUtils.canTabShowRedDot(tab.name)) {
                tlvTabLayout.showDot(index)
                tlvTabLayout.setMsgMargin(index, 0f, 0f)
            } else {
                // Any tab without a pending dot has its message cleared, so stale dots from an
                // earlier setup are removed.
                tlvTabLayout.hideMsg(index)
            }
            //气泡测试
            if (TestingEnvManager.isBubbleAlways() && index == 2) {
                tlvTabLayout.showDot(index)
                tlvTabLayout.setMsgMargin(index, 0f, 0f)
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The dot is hidden for any selected page, but the hidden state is saved only for
                // tabs flagged isRedDot. The range check keeps position from indexing past the
                // list.
                tlvTabLayout.hideMsg(position)
                if (position in 0..(tabModelList.size - 1) && tabModelList[position].isRedDot) {
                    SharedPrefTipUtils.hideTabRedDot(tabModelList[position].name)
                }
                lastPos = position
            }

        })
    }

    private fun setBackground() {
        vHeaderLayout.setBackgroundResource(R.color.sezhi_1)
        vBottomLine.setBackgroundColor(Color.parseColor("#F8F8F8"))
        tvTabMore.setBackgroundResource(R.drawable.bg_home_tab)
        vHomeTabLayout.setBackgroundResource(R.drawable.bg_home_tab)
        tlvTabLayout.setTextUnselectColor(resources.getColor(R.color.sezhi_6))
        tlvTabLayout.setTextSelectColor(resources.getColor(R.color.sezhi_7))
    }

    var isSearchViewShow = true
    fun startAnimation(isVisible: Boolean, updateListener: ValueAnimator.AnimatorUpdateListener?) {
        // A repeated call with the current state does nothing, so no second animator is started.
        if (mIsShow == isVisible) {
            return
        }
        mIsShow = isVisible
        vBottomLine.setVisible(mIsShow)

        // 若搜索栏出现, 则顶部滑上去的header, 同时触发该动画
        if (mIsShow && !isSearchViewShow) {
            startSearchViewShowAnimation(true)
        }
        // The measured height sets the slide distance. For example, 120 px animates the top margin
        // from -120 to 0 when showing, or from 0 to -120 when hiding.
        val y1 = mCollapseGroup.measuredHeight

        val animator = if (isVisible) {
            ValueAnimator.ofFloat(-y1.toFloat(), 0f)
        } else {
            ValueAnimator.ofFloat(0f, -y1.toFloat())
        }
        val marginParams = mCollapseGroup.layoutParams as MarginLayoutParams
        updateListener?.let {
            // The caller's listener is added first, so it receives each frame before the margin is
            // applied.
            animator.addUpdateListener(it)
        }
        animator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float).toInt()
            marginParams.topMargin = value
            // The params are reassigned on each frame so the changed margin triggers a new layout.
            mCollapseGroup.layoutParams = marginParams
        }

        //处理动画遮挡问题
        mLiveHeaderView.bringToFront()
        mFakeStatusBar.bringToFront()

        animator.duration = 400L
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    fun startSearchViewShowAnimation(isVisible: Boolean) {
        if (isSearchViewShow == isVisible) {
            return
        }
        // The flag is set before animating, so a call that arrives mid-animation in the same
        // direction returns early.
        isSearchViewShow = isVisible

        // This works the same way as startAnimation, but it moves only the search layout, by its
        // own measured height, over 200 ms.
        val h = this.flSearchLayout.measuredHeight
        val animator = if (isVisible) {
            ValueAnimator.ofFloat(-h.toFloat(), 0f)
        } else {
            ValueAnimator.ofFloat(0f, -h.toFloat())
        }
        val marginParams = this.flSearchLayout.layoutParams as MarginLayoutParams
        animator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float).toInt()
            marginParams.topMargin = value
            this.flSearchLayout.layoutParams = marginParams
        }

        //处理动画遮挡问题
        mLiveHeaderView.bringToFront()
        mFakeStatusBar.bringToFront()

        animator.duration = 200L
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    @Deprecated("7.2.0 UI改版后不再提醒")
    fun setNewRewardTipBubble(activity: Activity) {
        val bubbleParams = TCBubbleWrapper.BubbleParam(providePhotoIv, activity, "您有新收益哦").apply {
            autoFoot = true
        }
        val bubbleWrapper = TCBubbleWrapper.showBubble(bubbleParams)
        // The bubble wrapper is handed to RewardTipBubbleRunnable, which runs 2000 ms later on the
        // view's handler.
        handler.postDelayed(RewardTipBubbleRunnable(bubbleWrapper), 2 * 1000L)
    }

    fun getCourseTextView(position: Int): TextView = tlvTabLayout.getTitleView(position)

    fun updateRedDotVisibility(visible: Boolean) {
        // The dot is never changed while the contributor button is hidden.
        if (AppSettingManager.contributorVisible) {
            providePhotoDotV?.setVisible(visible)
        }
    }

    override fun isShowing(): Boolean = mIsShow

    override fun translationY(): Float = translationY

    override fun height(): Int = height

    /**
     * These return the same arrays that the posted callbacks fill, so reads made before the first
     * layout see 0,0.
     */
    override fun providePhotoIvLocation(): IntArray = providePhotoIvLocation

    override fun tvSearchViewLocation(): IntArray = tvSearchViewLocation
}
