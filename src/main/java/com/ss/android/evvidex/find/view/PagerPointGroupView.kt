/*
 * Page indicator dots for a ViewPager, drawn as ImageViews in a horizontal LinearLayout centred
 * inside this RelativeLayout. updatePoints binds a pager, rebuilds one dot per page and registers
 * mOnPageChangeListener. That listener calls setSelectPosition on every page change, and
 * setSelectPosition resets all dots before widening one. A CycleViewPager gets special handling:
 * two adapter pages get no dot, and its currentPosition is shifted down by one to find the dot.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager

class PagerPointGroupView : RelativeLayout {


    /**
     * 圆点组
     */
    private val mPointContainer: LinearLayout

    /**
     * Holds the pager last passed to updatePoints; the page listener reads it to choose how to map
     * positions.
     */
    internal var mViewPager: ViewPager? = null

    /**
     * 默认圆点大小
     */
    private val mPointSize = UIUtils.dip2px(6, context)

    /**
     * 选中的圆点大小
     */
    private val mPointSizeSelected = UIUtils.dip2px(15, context)

    /**
     * 圆点间距
     */
    private val mGapWidth = UIUtils.dip2px(3, context)

    constructor(context: Context) : super(context) {

        val mainLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        mPointContainer = LinearLayout(context)

        mPointContainer.orientation = LinearLayout.HORIZONTAL

        addView(mPointContainer, mainLayoutParams)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val mainLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        mPointContainer = LinearLayout(context)

        mPointContainer.orientation = LinearLayout.HORIZONTAL

        addView(mPointContainer, mainLayoutParams)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        val mainLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        mPointContainer = LinearLayout(context)

        mPointContainer.orientation = LinearLayout.HORIZONTAL

        addView(mPointContainer, mainLayoutParams)
    }

    fun updatePoints(viewPager: ViewPager) {

        this.mViewPager = viewPager

        // Removing before adding keeps repeated calls with the same pager from registering the
        // listener twice.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener)
        mPointContainer.removeAllViews()
        viewPager.addOnPageChangeListener(mOnPageChangeListener)

        val adapter = viewPager.adapter

        if (adapter != null) {

            // For a CycleViewPager whose adapter reports 5 pages, 3 dots are made; with fewer than
            // 3 pages every page gets a dot.
            val adapterCount: Int = if (viewPager is CycleViewPager && adapter.count >= 3) {
                adapter.count - 2
            } else {
                adapter.count
            }

            for (i in 0 until adapterCount) {

                val pointImage = ImageView(context)

                mPointContainer.addView(
                    pointImage,
                    LinearLayout.LayoutParams(mPointSize, mPointSize).apply {
                        rightMargin = mGapWidth
                        leftMargin = mGapWidth
                    }
                )
            }

            // A single dot is never highlighted here, so it has no image until a page selection
            // reaches it.
            if (adapterCount > 1) {
                setSelectPosition(0)
            }
        }
    }

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Uses the pager's currentPosition rather than the callback position;
                // currentPosition 1 lights dot 0.
                if (mViewPager is CycleViewPager) {
                    setSelectPosition((mViewPager as CycleViewPager).currentPosition - 1)
                } else {
                    setSelectPosition(position)
                }
            }
        }

    internal fun setSelectPosition(position: Int) {
        // Positions outside the dots, such as -1 from a CycleViewPager at currentPosition 0, are
        // ignored.
        if (mPointContainer.childCount <= position || position < 0) {
            return
        }

        for (i in 0 until mPointContainer.childCount) {
            updateSelectImage(i, false)
        }

        updateSelectImage(position, true)
    }

    private fun updateSelectImage(position: Int, isSelected: Boolean) {

        // The cast holds as long as updatePoints is the only code adding children to the
        // container.
        val imageView: ImageView = mPointContainer.getChildAt(position) as ImageView
        val imageViewParams = imageView.layoutParams

        if (isSelected) {
            imageViewParams.width = mPointSizeSelected
            imageView.setImageResource(R.drawable.pager_point_selected)
        } else {
            imageViewParams.width = mPointSize
            imageView.setImageResource(R.drawable.pager_point_unselected)
        }

        // Setting the params again makes the width change take effect, switching between the 6dp
        // and 15dp sizes.
        imageView.layoutParams = imageViewParams
    }
}
