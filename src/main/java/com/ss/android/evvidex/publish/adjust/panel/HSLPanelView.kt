/*
 * Shows an HSL panel: the color row picks which color is edited, and three seek bars edit the
 * values stored for that color in the HSLParam hslProgress table. Setting targetParam or picking a
 * color runs refreshPanel, which syncs the selection, ranges, values, track gradients and labels,
 * and installs new seek listeners. Dragging a bar writes into the parameter, marks it changed,
 * recolors the tracks and calls renderAction for a live preview.
 */
package com.ss.android.evvidex.publish.adjust.panel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.seek.IndicatorSeekBar
import com.ss.android.evvidex.common.view.seek.OnSeekChangeListener
import com.ss.android.evvidex.common.view.seek.SeekParams
import com.ss.android.evvidex.publish.adjust.params.HSLParam

import platform.android.extension.setVisible

import unnamed.HslColorItem

class HSLPanelView : FilterPanelView {

    private val mTexts by lazy {
        arrayOf(
            findViewById<TextView>(R.id.filter_hsl_stub_tv_1),
            findViewById<TextView>(R.id.filter_hsl_stub_tv_2),
            findViewById<TextView>(R.id.filter_hsl_stub_tv_3)
        )
    }

    private val mSeeks by lazy {
        arrayOf(
            findViewById<IndicatorSeekBar>(R.id.filter_hsl_stub_isb_1),
            findViewById<IndicatorSeekBar>(R.id.filter_hsl_stub_isb_2),
            findViewById<IndicatorSeekBar>(R.id.filter_hsl_stub_isb_3)
        )
    }

    override val useLayout: Int
        get() = R.layout.layout_filter_hsl_adjust_panel

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun onColorSelected(colorItem: HslColorItem) {
        super.onColorSelected(colorItem)
        if (targetParam is HSLParam) {
            (targetParam as HSLParam).selectedColorIndex = colorItem.getIndex()
        }
    }

    override fun refreshPanel() {
        super.refreshPanel()
        if (targetParam is HSLParam) {
            (targetParam as HSLParam).let {
                mHSLColorAdapter.selectedIndex = it.selectedColorIndex
                mTexts.forEach { text ->
                    text?.setVisible(true)
                }
                updateTrackGradients(it)
                // Each value in the selected color's row drives the seek bar and label with the
                // same index.
                it.hslProgress[it.selectedColorIndex].forEachIndexed { index, progress ->
                    mSeeks[index]?.let { view ->
                        view.max = it.progressMax
                        view.min = it.progressMin
                        view.progress = progress
                        view.setTrackShowMiddleFloat(true)
                        updateLabelVisibility(it, index)
                        // Each refresh replaces the listener, and selectedColorIndex is read at
                        // drag time, so edits land on the color that is selected at that moment.
                        view.setOnSeekChangeListener(object: OnSeekChangeListener {
                            override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
                                // Changes that are not flagged as user actions are ignored, so
                                // nothing is written or rendered for them.
                                if (seekParams != null && changedByUserAction) {
                                    it.hslProgress[it.selectedColorIndex][index] = seekParams.progress
                                    it.changed = true
                                    updateTrackGradients(it)
                                    renderAction?.action(it)
                                    updateLabelVisibility(it, index)
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                            }

                            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * Hides the label while the thumb lies within the label's width from the left edge. Before
     * layout the bar width is 0, so the label stays visible.
     */
    private fun updateLabelVisibility(hslParam: HSLParam, index: Int) {
        // 在最大或者最小属性值的时候，需要避免遮罩
        val thumbX = computeThumbX(mSeeks[index], hslParam)
        if (thumbX <= mTexts[index].measuredWidth &&
            mSeeks[index].measuredWidth != 0
        ) {
            mTexts[index]?.visibility = View.INVISIBLE
        } else {
            mTexts[index]?.visibility = View.VISIBLE
        }
    }

    private fun computeThumbX(seekBar: IndicatorSeekBar?, hslParam: HSLParam): Int {
        // 只关注了手指处的点

        if (seekBar == null) {
            return 0
        }
        // Maps progress to pixels as if the range were centered on zero: with min -100 and max
        // 100, d is 200, and progress 0 gives (0 + 100) / 200 × width, the middle of the bar,
        // while progress -100 gives 0.
        val d = (hslParam.progressMax - hslParam.progressMin).toFloat()
        return ((seekBar.progress + d / 2) / d * seekBar.measuredWidth).toInt()
    }

    private fun blendColor(fromColor: Int, toColor: Int, percent: Int): Int {
        val r1 = Color.red(fromColor)
        val g1 = Color.green(fromColor)
        val b1 = Color.blue(fromColor)

        val r2 = Color.red(toColor)
        val g2 = Color.green(toColor)
        val b2 = Color.blue(toColor)

        return Color.rgb(
            lerpChannel(r1, r2, percent),
            lerpChannel(g1, g2, percent),
            lerpChannel(b1, b2, percent)
        )
    }

    /**
     * Linear blend by percent: a = 0, b = 200 and percent 50 give 0 + 50 × 200 / 100 = 100.
     */
    private fun lerpChannel(a: Int, b: Int, percent: Int) = (a + percent * (b - a) / 100f).toInt()

    /**
     * The neighbors wrap around the color list: with 8 colors, index 0 takes 7 as previous and 1
     * as next.
     */
    private fun updateTrackGradients(hslParam: HSLParam) {
        val selectedColorSize = mHSLColorAdapter.data.size
        var previousPos = hslParam.selectedColorIndex - 1
        if (previousPos < 0) {
            previousPos = selectedColorSize - 1
        }
        var nextPos = hslParam.selectedColorIndex + 1
        if (nextPos >= selectedColorSize) {
            nextPos = 0
        }
        if (hslParam.selectedColorIndex >= selectedColorSize || hslParam.selectedColorIndex < 0) {
            return
        }
        val hslProgress1 = hslParam.hslProgress[hslParam.selectedColorIndex][0]

        // 色的相加透明混合
        val currentColor =
            context.resources.getColor(mHSLColorAdapter.data[hslParam.selectedColorIndex].colorRes)
        val prevColor =
            context.resources.getColor(mHSLColorAdapter.data[previousPos].colorRes)
        val nextColor =
            context.resources.getColor(mHSLColorAdapter.data[nextPos].colorRes)
        // The first value tints the current color toward the next color when it is positive and
        // toward the previous color when it is negative, using its magnitude as the percent: 30
        // blends 30% toward next, and -30 blends 30% toward previous.
        val newColor = if (hslProgress1 > 0) {
            blendColor(currentColor, nextColor, hslProgress1)
        } else if (hslProgress1 < 0) {
            blendColor(currentColor, prevColor, -hslProgress1)
        } else {
            currentColor
        }
        // 设置第一个Track色相组成，上一个颜色，当前颜色，下一个颜色
        mSeeks[0]?.setTrackGradient(true, prevColor, currentColor, nextColor)
        // 设置第二个Track，饱和度：【无饱和度时的灰色，当前的颜色】
        mSeeks[1]?.setTrackGradient(true, 0xffDDDDDD.toInt(), newColor)
        // The third track runs from a half blend of black and the tinted color, through the tinted
        // color, to a half blend of it with light gray.
        mSeeks[2]?.setTrackGradient(true, blendColor(Color.BLACK, newColor, 50), newColor, blendColor(newColor, 0xffDDDDDD.toInt(), 50))
    }

}
