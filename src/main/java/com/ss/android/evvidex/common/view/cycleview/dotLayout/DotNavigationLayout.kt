/*
 * Draws a row of ImageView dots and highlights the one at selectedIndex. The init block reads the
 * drawable ids and spacing from XML attributes. initViews must run before show does anything; it
 * rebuilds the dots from dotCount and selectedIndex. After that, show repaints every dot when the
 * index changes or when setDrawable has set hasResourceChanged.
 */
package com.ss.android.evvidex.common.view.cycleview.dotLayout

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.IdRes

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.setVisible
import platform.android.util.UiUtils

class DotNavigationLayout  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0  //设置默认主题样式
) : LinearLayout(context, attrs, defStyleAttr) {


    private val DEFAULT_DOT_SELECTED_DRAWABLE_ID = R.drawable.dot_navigation_selected
    private val DEFAULT_DOT_UNSELECTED_DRAWABLE_ID = R.drawable.dot_navigation_unselected
    /**
     * A pixel value for 3dp, worked out through the application instance and not this view's
     * context.
     */
    private val DEFAULT_DOT_INTERVAL = UiUtils.dip2Px(EvviDexApplication.instance(), 3.0f)

    private var dotSelectedDrawableId = DEFAULT_DOT_SELECTED_DRAWABLE_ID
    private var dotUnselectedDrawableId = DEFAULT_DOT_UNSELECTED_DRAWABLE_ID
    /**
     * Applied as padding on all four sides of each dot, so the gap between two neighbouring dots
     * is twice this value.
     */
    private var dotInterval = DEFAULT_DOT_INTERVAL
    // 是否更新了图片资源
    private var hasResourceChanged = false

    //是否已初始化
    private var hasInit = false

    private var dotCount = 0
    private var selectedIndex = 0

    private var dotList = ArrayList<ImageView>()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DotNavigationLayout,
                defStyleAttr, 0)
        if (array != null) {
            dotSelectedDrawableId = array.getResourceId(R.styleable.DotNavigationLayout_dot_selected_drawable,
                    dotSelectedDrawableId)
            dotUnselectedDrawableId = array.getResourceId(R.styleable.DotNavigationLayout_dot_unselected_drawable,
                    dotUnselectedDrawableId)

            dotInterval = array.getDimension(R.styleable.DotNavigationLayout_dot_interval,
                    dotInterval)
            array.recycle()

        }
    }

    /**
     * 给点赋值
     */
    fun initViews(dotCount: Int, dotSelectedIndex: Int? = null) {
        hasInit = true
        this.dotCount = dotCount
        // A null index keeps the previous selectedIndex. If that index is beyond the new count,
        // createDotList highlights no dot.
        if (dotSelectedIndex != null) {
            this.selectedIndex = dotSelectedIndex
        }
        dotList = createDotList()
        removeAllViews()
        for (dot in dotList) {
            addView(dot)
        }
        // With zero or one dot, false is passed, since a single page needs no navigation.
        setVisible(dotCount > 1)

    }

    /**
     * 创建dot列表
     */
    private fun createDotList() = arrayListOf<ImageView>().apply {
        for (i in 0 until dotCount) {
            val dot = ImageView(context)
            if (i == selectedIndex) {
                dot.setImageResource(dotSelectedDrawableId)
            } else {
                dot.setImageResource(dotUnselectedDrawableId)
            }
            dot.setPadding(dotInterval.toInt(), dotInterval.toInt(), dotInterval.toInt(), dotInterval.toInt())
            add(dot)
        }
    }

    /**
     * 设置图片
     */
    fun setDrawable(@IdRes selectedResId: Int, @IdRes unSelectedResId: Int) {
        dotSelectedDrawableId = selectedResId
        dotUnselectedDrawableId = unSelectedResId
        hasResourceChanged = true
        // Forces a repaint through the flag. Before initViews the flag stays set, and initViews
        // uses the new ids anyway.
        show(selectedIndex)
    }

    /**
     *设置点与点之间距离
     */
    fun setDotInterval(interval: Float) {
        this.dotInterval = interval
        // Only dots that already exist are updated here; dots built later take dotInterval in
        // createDotList.
        dotList.forEach { it.setPadding(interval.toInt(), interval.toInt(), interval.toInt(), interval.toInt()) }

    }

    /**
     * 显示导航
     */
    fun show(index: Int) {
        if (!hasInit) {
            return
        }
        // Skips work when the same index is shown again and no drawable changed.
        if (hasResourceChanged || index != selectedIndex) {
            // An index out of range is ignored; selectedIndex and the resource flag stay as they
            // were.
            if (index < 0 || index >= dotList.size) {
                return
            }

            dotList.forEachIndexed { i, dot ->
                if (i == index ) {
                    dot.setImageResource(dotSelectedDrawableId)
                } else {
                    dot.setImageResource(dotUnselectedDrawableId)
                }
            }
            selectedIndex = index
            if (hasResourceChanged) {
                hasResourceChanged = false
            }
        }
    }
}
