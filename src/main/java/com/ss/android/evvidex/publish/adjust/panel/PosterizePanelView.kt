/*
 * Drives the posterize adjustment panel, which has a shadow tab, a highlight tab, a colour list
 * and a seek bar, and reads and writes the current `PosterizeParam`. Every per-tab array in the
 * param is indexed by `selectTabIndex`, which is 0 for shadow and 1 for highlight. A tab click
 * stores that index and then redraws the panel from the param. Picking a colour records it for the
 * active tab and asks for a render. Dragging the seek bar writes the progress, the applied colour
 * index and the resolved colour back into the param, then renders.
 */
package com.ss.android.evvidex.publish.adjust.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.seek.IndicatorSeekBar
import com.ss.android.evvidex.common.view.seek.OnSeekChangeListener
import com.ss.android.evvidex.common.view.seek.SeekParams
import com.ss.android.evvidex.publish.adjust.params.PosterizeParam

import unnamed.HslColorItem

class PosterizePanelView : FilterPanelView {

    /**
     * These views are looked up only when first accessed, not when the panel is constructed.
     */
    private val shadowTabLazy = lazy { findViewById<View>(R.id.filter_posterize_panel_tv_shadow) }
    private val highlightTabLazy = lazy { findViewById<View>(R.id.filter_posterize_panel_tv_highlight) }
    private val seekLazy = lazy { findViewById<IndicatorSeekBar>(R.id.filter_posterize_panel_isb_seek) }
    private val mShadowTab: View by shadowTabLazy
    private val mHighlightTab: View by highlightTabLazy
    private val mSeek: IndicatorSeekBar by seekLazy


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * A tab click changes only the param's tab index, and `refreshPanel` then rebuilds the visible
     * state from the param.
     */
    override fun initView() {
        super.initView()
        mShadowTab.setOnClickListener {
            setSelectTabIndex(0)
            refreshPanel()
        }
        mHighlightTab.setOnClickListener {
            setSelectTabIndex(1)
            refreshPanel()
        }
    }

    /**
     * Does nothing when `targetParam` is not a `PosterizeParam`.
     */
    private fun setSelectTabIndex(i: Int) {
        if ((targetParam is PosterizeParam)) {
            (targetParam as PosterizeParam).selectTabIndex = i
        }
    }

    /**
     * Stores the pick only as the pending selection for the active tab. `applyColorIndex` stays
     * unchanged until the seek bar is dragged.
     */
    override fun onColorSelected(colorItem: HslColorItem) {
        super.onColorSelected(colorItem)
        val param = targetParam
        if (param is PosterizeParam) {
            param.selectColorIndex[param.selectTabIndex] = colorItem.getIndex()
            renderAction?.action(param)
        }
    }

    override fun refreshPanel() {
        super.refreshPanel()
        val param = targetParam
        if (param is PosterizeParam) {
            mhslColorAdapter.setSelectedIndex(param.selectColorIndex[param.selectTabIndex])
            // The bounds check protects `getItem`. A negative or out-of-range selection leaves the
            // track gradient as it was.
            if (param.selectColorIndex[param.selectTabIndex] >= 0 && param.selectColorIndex[param.selectTabIndex] < mhslColorAdapter.itemCount) {
                // the track fades from light gray to the selected color
                mSeek.setTrackGradient(
                        true,
                        0xFFDDDDDD.toInt(),
                        context.resources.getColor((mhslColorAdapter.getItem(param.selectColorIndex[param.selectTabIndex])!! as HslColorItem).getColorRes())
                )
            }
            // The active tab is drawn fully opaque and the other at half opacity.
            mShadowTab.alpha = if (param.selectTabIndex == 0) 1f else .5f
            mHighlightTab.alpha = if (param.selectTabIndex == 1) 1f else .5f

            mSeek.max = param.progressMax
            mSeek.min = param.progressMin

            // Stored progress is shown only when the selected colour is the one already applied.
            // For example, with colour 2 applied and colour 3 selected, the bar shows 0.
            if (param.applyColorIndex[param.selectTabIndex] == param.selectColorIndex[param.selectTabIndex]) {
                mSeek.progress = param.posterizeProgress[param.selectTabIndex]
            } else {
                mSeek.progress = 0
            }

            // A new listener is attached on each refresh so that it is bound to the current param
            // object.
            mSeek.setOnSeekChangeListener(PosterizeSeekListener(param, this))
        }
    }

    override val useLayout: Int get() {
        return R.layout.layout_posterize_panel_view
    }


    class PosterizeSeekListener(private val param: PosterizeParam, private val view: PosterizePanelView) : OnSeekChangeListener {

        override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
            // Setting progress from code, as `refreshPanel` does, does not write to the param.
            if (seekParams != null && changedByUserAction) {
                param.posterizeProgress[param.selectTabIndex] = seekParams.progress
                param.apply {
                    // 进度拖动时，颜色索引就是选中的索引
                    applyColorIndex[param.selectTabIndex] = selectColorIndex[selectTabIndex]
                    (view.mhslColorAdapter.getItem(param.applyColorIndex[param.selectTabIndex]) as? HslColorItem)?.let {
                        // Resolves the colour resource to an ARGB int. If the item is not an
                        // `HslColorItem`, the previous colour is kept.
                        selectColor[param.selectTabIndex] = view.context.resources.getColor(it.getColorRes())
                    }
                    param.changed = true
                    view.renderAction?.action(this)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
        }
    }
}
