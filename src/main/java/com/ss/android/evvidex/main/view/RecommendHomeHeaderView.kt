/*
 * Hosts a sliding tab bar and a show-more button inside a header whose root can slide out of view
 * by animating its top margin. setupWithViewPager binds the tabs to a ViewPager, renames one tab
 * depending on a switch, and shows or hides red dots from per-tab flags and stored preferences.
 * When a page is selected, it clears that tab's dot and its stored flag. setVisibleState tracks
 * the target state in mIsShow and uses mIsAnimating to drop requests while an animation runs.
 * Clicks on the show-more button and touches on the tab bar are forwarded to two nullable
 * callbacks.
 */
package com.ss.android.evvidex.main.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout

import java.util.ArrayList

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

/**
 * 发现页Tab藏屏
 */
class RecommendHomeHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 藏屏动画时长
         */
        const val HEADER_VISIBLE_ANIMATION_DURATION_MS = 400L
    }

    /**
     * 是否正在执行动画
     */
    internal var mIsAnimating = false

    /**
     * 是否展示藏屏
     */
    private var mIsShow = true
    /**
     * 藏屏根布局
     */
    private val mFlHeaderView: FrameLayout by bind(R.id.fl_header_root)
    /**
     * Tab栏
     */
    private val mViewTabLayout: TCSlidingTabLayout by bind(R.id.view_tc_sliding_tab_layout)
    /**
     * 显示更多tag按钮
     */
    private val mIvShowMoreTags: View by bind(R.id.iv_show_more_tags)

    /**
     * 点击显示全部Tab时的回调
     */
    var tagMoreClickAction: Action0? = null

    /**
     * TabLayout滑动回调
     */
    var tlvTabLayoutSlideAction: Action0? = null

    /**
     * initViews attaches listeners to views looked up by id, so the layout has to be inflated into
     * this view first.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.recommend_home_header_view, this)
        initViews()
    }

    /**
     * Only shows the dot; unlike setupWithViewPager, it neither checks nor writes the stored
     * red-dot preference.
     */
    fun showRedDot(index: Int){
        mViewTabLayout.showDot(index);
    }

    /**
     * 初始化Tab
     */
    fun setupWithViewPager(viewPager: ViewPager, tabModelList: ArrayList<TabModel>) {

        // One slot per model, so each title index matches the tab index later passed to showDot
        // and hideMsg.
        val titlesStringArray = arrayOfNulls<String>(tabModelList.size)

        //遍历获取tab名称
        for ((index, model) in tabModelList.withIndex()) {
            // A tab named "推荐" is shown as "发现" unless protectRecommendOpened() is true; every
            // other name is used unchanged.
            titlesStringArray[index] = if (model.name == "推荐" && !PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) "发现" else model.name
        }

        // The tabs must exist before the dot loop below, because that loop addresses them by
        // index.
        mViewTabLayout.setViewPager(viewPager, titlesStringArray)

        for ((i, model) in tabModelList.withIndex()) {

            //处理小红点的显示
            if (model.isRedDot && SharedPrefTipUtils.canTabShowRedDot(model.name)) {

                mViewTabLayout.showDot(i)
                mViewTabLayout.setMsgMargin(i, 0F, 0F)
            } else {
                mViewTabLayout.hideMsg(i)
            }

            // The testing flag forces a dot on the third tab, overriding the decision above; with
            // fewer than three tabs it has no effect.
            if (TestingEnvManager.isBubbleAlways() && i == 2) {
                mViewTabLayout.showDot(i)
                mViewTabLayout.setMsgMargin(i, 0F, 0F)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The dot is hidden on every selection, but the stored flag is cleared only for
                // tabs marked isRedDot, and the bounds check protects against positions outside
                // the list captured at setup.
                mViewTabLayout.hideMsg(position)
                if (position >= 0 && position < tabModelList.size) {
                    if(tabModelList[position].isRedDot){
                        SharedPrefTipUtils.hideTabRedDot(tabModelList[position].name)
                    }
                }
            }
        })
    }

    /**
     * 获取对应index的TextView
     */
    fun getCourseTextView(position: Int): TextView {
        // Delegates to the tab layout, so position must be a valid tab index there.
        return mViewTabLayout.getTitleView(position)
    }

    /**
     * 设置藏屏显隐及动效
     *
     * @param isVisible 是否可见
     * @param updateListener 动效的监听
     */
    fun setVisibleState(isVisible: Boolean, updateListener: ValueAnimator.AnimatorUpdateListener?) {
        // Requests made during an animation are dropped, not queued, so mIsShow keeps the earlier
        // target.
        if (mIsAnimating) return
        // Nothing happens if the header is already in the requested state; mIsShow flips at once,
        // before the animation finishes.
        if (mIsShow != isVisible) {
            mIsShow = isVisible
            mIsAnimating = true

            //根据藏屏高度来决定动画幅度
            val height = mFlHeaderView.measuredHeight
            // With measuredHeight 120, showing animates topMargin from -120 to 0 and hiding from 0
            // to -120; if the root is not yet measured, height is 0 and nothing visibly moves.
            val startHeight = if (isVisible) -height.toFloat() else 0F
            val endHeight = if (isVisible) 0F else -height.toFloat()
            val va = ValueAnimator.ofFloat(startHeight, endHeight)

            // The cast requires the root's layout params to be MarginLayoutParams; the same object
            // is mutated and reassigned on each frame so that a relayout is requested.
            val params = mFlHeaderView.layoutParams as ViewGroup.MarginLayoutParams
            if (updateListener != null) {
                // The caller's listener is added first, so on each frame it runs before the margin
                // update below.
                va.addUpdateListener(updateListener)
            }
            va.addUpdateListener { animation ->
                params.topMargin = (animation.animatedValue as Float).toInt()
                mFlHeaderView.layoutParams = params

                if (isVisible && animation.animatedValue == startHeight) {
                    //延迟将mIsAnimating重置
                    postDelayed({ mIsAnimating = false }, 100L)
                }
                // When hiding, the flag is cleared 100 ms after the frame that carries the end
                // value, so calls stay ignored until then.
                if (!isVisible && animation.animatedValue == endHeight) {
                    //延迟将mIsAnimating重置
                    postDelayed({ mIsAnimating = false }, 100L)
                }
            }
            // The header moves over 400 ms and slows down as it approaches its target margin.
            va.duration = HEADER_VISIBLE_ANIMATION_DURATION_MS
            va.interpolator = DecelerateInterpolator()
            va.start()
        }
    }

    /**
     * 初始化点击与触摸回调
     */
    private fun initViews() {

        //点击显示全部Tab
        mIvShowMoreTags.noDoubleClick {
            tagMoreClickAction?.action()
        }

        //TabLayout滑动
        mViewTabLayout.setOnTouchListener { _, _ ->
            tlvTabLayoutSlideAction?.action()
            // Returning false leaves the event unconsumed, so the tab bar still scrolls and
            // handles taps; the callback fires for every touch event, including each move.
            return@setOnTouchListener false
        }
    }
}
