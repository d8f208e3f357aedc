/*
 * Edits an HSLParam through three labelled seek bars, each bound to one entry of hslProgress for
 * the currently selected color. updateView re-reads the selection, resets bar ranges and values,
 * recolors the tracks and installs fresh listeners. Dragging a bar writes the value back, sets
 * changed, recolors the tracks and calls renderAction. Choosing a color in the inherited row only
 * changes selectedColorIndex, after which the base class calls updateView. Each label is hidden
 * while its bar's thumb position overlaps it.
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

class HSLColorPanelView : FilterColorPanelView {

    private val mTexts: Array<TextView?> by lazy {
       arrayOf(
               findViewById<TextView?>(R.id.filter_hsl_stub_tv_1),
               findViewById<TextView?>(R.id.filter_hsl_stub_tv_2),
               findViewById<TextView?>(R.id.filter_hsl_stub_tv_3)
       )
    }

    private val mSeeks: Array<IndicatorSeekBar?> by lazy {
        arrayOf(
                findViewById<IndicatorSeekBar?>(R.id.filter_hsl_stub_isb_1),
                findViewById<IndicatorSeekBar?>(R.id.filter_hsl_stub_isb_2),
                findViewById<IndicatorSeekBar?>(R.id.filter_hsl_stub_isb_3)
        )
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun onSelectColor(colorItem: FilterAdditionPanelColorItem) {
        super.onSelectColor(colorItem)
        val p = targetParam
        // Other param types are ignored, so selection only affects an HSLParam.
        if (p is HSLParam) {
            p.selectedColorIndex = colorItem.index
        }
    }

    override fun updateView() {
        super.updateView()
        val p = targetParam
        if (p is HSLParam) {

            mHSLColorAdapter.selectIndex(p.selectedColorIndex)

            // All labels are shown first; updateTextStatusByProgress below then hides any that its
            // bar position overlaps.
            for (textView in mTexts) {
                textView?.apply {
                    this.setVisible(true)
                }
            }

            updateHSLGradient(p)
            // Each value in the selected color's row feeds the bar with the same index, so a row
            // longer than three entries would index past mSeeks.
            p.hslProgress[p.selectedColorIndex].forEachIndexed { index, value ->
                val seekParam = mSeeks[index]
                seekParam?.apply {

                    this.max = p.progressMax
                    this.min = p.progressMin
                    this.progress = value
                    setTrackShowMiddleFloat(true)

                    updateTextStatusByProgress(p, index)
                    // A new listener replaces the previous one on every refresh, capturing the
                    // current param and bar index.
                    this.setOnSeekChangeListener(object : OnSeekChangeListener {
                        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

                        }

                        override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
                            seekParams?.apply {
                                // Only user drags write back, so the programmatic progress set
                                // above does not mark the param changed or trigger a render.
                                if (changedByUserAction) {
                                    p.hslProgress[p.selectedColorIndex][index] = seekParams.progress
                                    p.changed = true
                                    updateHSLGradient(p)

                                    renderAction?.action(p)

                                    updateTextStatusByProgress(p, index)
                                }
                            }
                        }

                        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

                        }
                    })

                }
            }

        }

    }

    fun updateTextStatusByProgress(p: HSLParam, index: Int) {
        val leftWidth = calculateLeftWidth(mSeeks[index], p)

        // The label hides when the thumb's left offset falls within the label's width; before
        // layout the bar width is 0, so labels stay visible.
        if (leftWidth <= mTexts[index]!!.measuredWidth && mSeeks[index]!!.measuredWidth != 0) {
            mTexts[index]?.visibility = View.INVISIBLE
        } else {
            mTexts[index]?.visibility = View.VISIBLE
        }
    }

    private fun calculateLeftWidth(seekBar: IndicatorSeekBar?, p: HSLParam) : Int {
        seekBar?.apply {
            val totalCount = p.progressMax - p.progressMin
            // Progress is shifted by half the range and scaled to the bar width: with min -50, max
            // 50 and width 400, progress 0 gives (0+50)/100*400 = 200, the middle.
            return (((progress + totalCount.toFloat() / 2)/totalCount)*(measuredWidth)).toInt()
        }
        return 0
    }

    /**
     * Blends each RGB channel separately, treating progress as a percentage toward endColor; alpha
     * is not carried over, so the result is opaque.
     */
    private fun colorFromProgress(startColor: Int, endColor: Int, progress: Int): Int {
        val redStart = Color.red(startColor)
        val greenStart = Color.green(startColor)
        val blueStart = Color.blue(startColor)
        val redEnd = Color.red(endColor)
        val greenEnd = Color.green(endColor)
        val blueEnd = Color.blue(endColor)
        val red = gradientColor(redStart, redEnd, progress)
        val green = gradientColor(greenStart, greenEnd, progress)
        val blue = gradientColor(blueStart, blueEnd, progress)
        return Color.rgb(red, green, blue)
    }

    fun updateHSLGradient(p: HSLParam) {
        val length = mHSLColorAdapter.data.size

        // Neighbors wrap around the palette: with 8 colors, index 0 has previous 7 and index 7 has
        // next 0.
        var pre = p.selectedColorIndex - 1
        if (pre < 0) {
            pre = length - 1
        }
        var next = p.selectedColorIndex + 1
        if (next >= length) {
            next = 0
        }

        if (p.selectedColorIndex >= length || p.selectedColorIndex < 0) {
            return
        }
        val progress = p.hslProgress[p.selectedColorIndex][0]

        //选中的颜色
        val centerColor = context.resources.getColor(mHSLColorAdapter.data[p.selectedColorIndex].colorRes)
        val preColor = context.resources.getColor(mHSLColorAdapter.data[pre].colorRes)
        val nextColor = context.resources.getColor(mHSLColorAdapter.data[next].colorRes)

        var middleColor: Int
        // The first bar's value shifts the color toward a neighbor: +30 mixes 30% toward the next
        // color, and -30 mixes 30% toward the previous one.
        if (progress > 0) {
            middleColor = colorFromProgress(centerColor, nextColor, progress)
        } else if (progress < 0) {
            middleColor = colorFromProgress(centerColor, preColor, -progress)
        } else {
            middleColor = centerColor
        }

        val normalColor = 0xffDDDDDD.toInt()//灰色

        // The first track shows the previous, selected and next colors. The other two are built
        // from the shifted middle color, with the third running from a half-black blend through it
        // to a half-gray blend.
        mSeeks[0]?.setTrackGradient(true, preColor, centerColor, nextColor)
        mSeeks[1]?.setTrackGradient(true, normalColor, middleColor)
        mSeeks[2]?.setTrackGradient(true, colorFromProgress(Color.BLACK, middleColor, 50), middleColor, colorFromProgress(middleColor, normalColor, 50))

    }

    private fun gradientColor(s: Int, e: Int, progress: Int): Int {
        val diff = (e - s)
        // Floating division keeps fractional steps: s=0, e=200 and progress 50 give 100, and toInt
        // truncates any fraction.
        val result = s + diff * progress / 100f
        return result.toInt()
    }


    /**
     * Supplies the layout that the inherited initView inflates.
     */
    override val useLayout: Int
        get() = R.layout.layout_filter_hsl_adjust_panel
}
