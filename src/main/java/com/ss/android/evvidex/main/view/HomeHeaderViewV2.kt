/*
 * Builds the home header: a fake status bar, a live header, a search button and a sliding tab
 * strip tied to a ViewPager. The owner sets nullable callback fields that the search button and
 * tab strip call. startAnimation slides the tab container in or out by animating its top margin,
 * and mIsShow records the target that isShowing reports. setupWithViewPager names the tabs and
 * applies stored red-dot flags. It clears a tab's dot and bubble when that page is selected.
 */
package com.ss.android.evvidex.main.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.live.HomeLiveHeaderView
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0
import rx.functions.Action1

class HomeHeaderViewV2 : FrameLayout, IHomeHeaderView {//首页头部，直播和标签页

    var providePhotoClickAction: Action0? = null
    var searchClickAction: Action0? = null
    var tagMoreClickAction: Action0? = null
    var tlvTabLayoutSlideAction: Action0? = null//滑动view
    private val mFakeStatusBar: View by bind(R.id.view_fake_status_bar)
    private val mLiveHeaderView: HomeLiveHeaderView by bind(R.id.home_fl_live_header)
    private val mFlTabLineContainer: FrameLayout by bind(R.id.fl_tab_line_container)
    private val mViewTabLayout: TCSlidingTabLayout by bind(R.id.view_tc_sliding_tab_layout)
    private val mIvSearchBtn: View by bind(R.id.iv_search_button)
    /**
     * The target state, set when startAnimation begins rather than when it ends.
     */
    private var mIsShow = true
    var isRecommendHeaderShow = true

    override fun providePhotoIvLocation(): IntArray? {
        return null
    }

    fun updateRedDotVisibility(visible: Boolean) {

    }

    override fun isShowing(): Boolean {
        return mIsShow
    }

    override fun tvSearchViewLocation(): IntArray? {
        return null
    }

    override fun translationY(): Float = translationY

    /**
     * Adds circle_margin_32, truncated to whole pixels, while isRecommendHeaderShow is true; a
     * 200px view with a 32px dimension reports 232.
     */
    override fun height(): Int = height + if (isRecommendHeaderShow) {
        context.resources.getDimension(R.dimen.circle_margin_32)
            .toInt()
    } else {
        0
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_header_view_v2, this)
        initViews()
    }

    private fun initViews() {
        mIvSearchBtn.noDoubleClick(Action1<Void> {
            searchClickAction?.action()
        })
        // Returning false leaves the touch unconsumed, so the tab strip still handles it; the
        // callback runs on every touch event.
        mViewTabLayout.setOnTouchListener { view, motionEvent ->
            tlvTabLayoutSlideAction?.action()
            false
        }
    }

    fun startAnimation(isVisible: Boolean, updateListener: ValueAnimator.AnimatorUpdateListener?) {
        // A call with the current state returns early and starts no second animator on the same
        // margin.
        if (mIsShow == isVisible) return
        mIsShow = isVisible

        val height = mFlTabLineContainer.measuredHeight
        // For a measured height of 120px, showing animates the top margin from -120 to 0 and
        // hiding from 0 to -120.
        val oldState = if (isVisible) -height.toFloat() else 0f
        val newState = if (!isVisible) -height.toFloat() else 0f

        val valueAnimator = ValueAnimator.ofFloat(oldState, newState)
        val param = mFlTabLineContainer.layoutParams as MarginLayoutParams
        // Added before the margin listener, so the caller's listener runs first on each frame.
        updateListener?.let {
            valueAnimator.addUpdateListener(it)
        }
        valueAnimator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float).toInt()
            param.topMargin = value
            mFlTabLineContainer.layoutParams = param
        }
        // Raising these siblings draws them over the tab container while a negative margin slides
        // it beneath them.
        mLiveHeaderView.bringToFront()
        mFakeStatusBar.bringToFront()
        valueAnimator.duration = 400
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.start()
    }

    /**
     * 显示红点
     * @param index
     */
    fun showRedDot(index: Int) {
        mViewTabLayout.showDot(index)
    }

    /**
     * 显示气泡
     * @param index
     */
    fun showBubble(index: Int, bubbleIconUrl: String) {
        mViewTabLayout.showCustomBubble(index, bubbleIconUrl)
    }

    /**
     * 与ViewPager关联
     * @param viewPager
     */
    fun setupWithViewPager(viewPager: ViewPager, tabModelList: ArrayList<TabModel>) {
        // 获取tabName
        val tabNameArray = arrayOfNulls<String>(tabModelList.size)
        tabModelList.forEachIndexed { index, model ->
            tabNameArray[index] = model.let {
                // "推荐" is shown as "发现" unless the protect-recommend switch reports open; other
                // names pass through.
                if (it.name == "推荐"
                    && !PersonalProtectRecommendSwitchFragment.protectRecommendOpened()
                ) {
                    "发现"
                } else {
                    it.name
                }
            }
        }
        mViewTabLayout.setViewPager(viewPager, tabNameArray)
        tabModelList.forEachIndexed { index, model ->
            val tabTag = model.name
            // A dot needs both the model's isRedDot and the stored flag for its name; other tabs
            // have their message hidden.
            if (model.isRedDot && SharedPrefTipUtils.canTabShowRedDot(tabTag)) {
                mViewTabLayout.showDot(index)
                mViewTabLayout.setMsgMargin(index, 0f, 0f)
            } else {
                mViewTabLayout.hideMsg(index)
            }
            // When isBubbleAlways is set, index 2 gets a dot even after the hide above.
            if (TestingEnvManager.isBubbleAlways() && index == 2) {
                mViewTabLayout.showDot(index)
                mViewTabLayout.setMsgMargin(index, 0f, 0f)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mViewTabLayout.hideMsg(position)
                mViewTabLayout.hideCustomBubble(position)
                // The bounds check guards the model list; only isRedDot tabs have their stored
                // flag cleared, by name.
                if (position in 0 until tabModelList.size && tabModelList[position].isRedDot) {
                    SharedPrefTipUtils.hideTabRedDot(tabModelList[position].name)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * 获取指定位置的标题view
     */
    fun getCourseTextView(position: Int): TextView {
        return mViewTabLayout.getTitleView(position)
    }
}
