/*
 * Shows at most five indicator dots for a banner of any length, with the selected dot sliding
 * inside that window. initDotView must be called first with the banner count; it rebuilds the dot
 * ImageViews and selects the first one. updateDotStatus maps each banner index to a dot, moving
 * the selected dot by the index change but keeping it off the end dots except at the first and
 * last banner. changeDotStatus then draws the end dots small when banners lie beyond them.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.evvidex.R
import platform.android.util.UiUtils

// Banner 底部的指示点 View
class BannerBottomDotView : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Cap on dot count; with more banners than this, the dots act as a moving window.
     */
    private val maxDots = 5

    private val dotPadding: Int by lazy {
        UiUtils.dip2Px(context, 2f).toInt()
    }

    private val dotSelectedRes: Int by lazy {
        R.drawable.dot_navigation_selected
    }

    private val dotUnselectedRes: Int by lazy {
        R.drawable.dot_e7e7_width_4dp
    }

    private val dotHasMoreRes: Int by lazy {
        R.drawable.dot_e7e7_width_2dp
    }

    //View集合，作为缓存
    private val dotsViewList = ArrayList<ImageView>()

    // 上次操作的banner位置
    private var lastBannerIndex = 0

    // 将被选中Dot的位置
    private var dotSelectedIndex = 0

    // 总的BannerNum
    private var allBannerNum = 0

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, UiUtils.dip2Px(context, 2f).toInt(), 0, UiUtils.dip2Px(context, 2f).toInt())
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }


    /**
     * 初始化底部的点,数量为多余5个，为5个。
     */
    fun initDotView(allBannerNum: Int) {
        // Resets all state, so a new count starts again from banner 0 on dot 0.
        this.allBannerNum = allBannerNum
        dotsViewList.clear()
        dotSelectedIndex = 0
        lastBannerIndex = 0
        removeAllViews()
        addDotView()
    }

    /**
     * 添加View底部的点
     */
    private fun addDotView() {
        if (allBannerNum <= 0) {
            return
        }
        // For example, 8 banners create 5 dots and 3 banners create 3.
        val min = Math.min(allBannerNum, maxDots)
        for (i in 0 until min) {
            val view = ImageView(context)
            view.setPadding(dotPadding, dotPadding, dotPadding, dotPadding)
            view.setImageResource(dotUnselectedRes)
            addView(view)
            dotsViewList.add(view)
        }
        // lastBannerIndex is 0 after initDotView, so the first dot starts selected.
        updateDotStatus(lastBannerIndex)
    }

    /**
     * 更新点状态
     */
    fun updateDotStatus(bannerIndex: Int) {
        // Out-of-range indexes are ignored, including every call before initDotView, while
        // allBannerNum is still 0.
        if (bannerIndex < 0 || bannerIndex >= allBannerNum) {
            return
        }

        if (bannerIndex == 0) {
            dotSelectedIndex = 0
        } else if (bannerIndex == allBannerNum - 1) {
            dotSelectedIndex = dotsViewList.size - 1
        } else {
            val offset = bannerIndex - lastBannerIndex

            if (offset >= 0) {
                // Moving forward stops at dot size-2, which keeps the last dot for the last
                // banner. With 8 banners and 5 dots, banners 1, 2 and 3 reach dots 1, 2 and 3, and
                // banner 4 stays on dot 3 because 5-2-3 is 0.
                dotSelectedIndex += Math.min(dotsViewList.size - 2 - dotSelectedIndex, offset)
            } else {
                // Moving back stops at dot 1, which keeps dot 0 for banner 0; from dot 3, stepping
                // back one banner gives min(2, 1) = 1, so dot 2.
                dotSelectedIndex -= Math.min(dotSelectedIndex - 1, Math.abs(offset))
            }

            // Falls back to the first dot if the arithmetic lands outside the list.
            if (dotSelectedIndex < 0 || dotSelectedIndex >= dotsViewList.size) {
                dotSelectedIndex = 0
            }
        }
        // Stored before changeDotStatus, which reads it to decide on the small end dots.
        lastBannerIndex = bannerIndex

        changeDotStatus(dotSelectedIndex)
    }

    /**
     * 刷新点的显示，两端之外还有 banner 时首尾显示小点
     */
    private fun changeDotStatus(selectedDotPosition: Int) {
        for (view in dotsViewList) {
            view.setImageResource(dotUnselectedRes)
        }
        dotsViewList[selectedDotPosition].setImageResource(dotSelectedRes)
        // The first dot shrinks when more banners come before the current one than dots come
        // before the selected dot; banner 4 on dot 3 gives 4 > 3.
        if (lastBannerIndex > selectedDotPosition) {
            dotsViewList[0].setImageResource(dotHasMoreRes)
        }
        // The last dot shrinks when more banners remain than dots remain; banner 4 of 8 on dot 3
        // gives 8-4 = 4, which is more than 5-3 = 2.
        if (allBannerNum - lastBannerIndex > dotsViewList.size - selectedDotPosition) {
            dotsViewList[dotsViewList.size - 1].setImageResource(dotHasMoreRes)
        }
    }

}
