/*
 * Drives a posterize adjustment panel with two tabs, shadow (index 0) and highlight (index 1),
 * that share one color list and one seek bar. Each tab keeps its own slot in the PosterizeParam
 * arrays for selected color, applied color, resolved color and progress, all indexed by
 * selectTabIndex. Tab clicks and color picks write into those slots and then either redraw through
 * updateView or send the param to renderAction. updateView copies the current tab's slots onto the
 * widgets and rebinds a seek listener that writes user drags back. Nothing happens when
 * targetParam is not a PosterizeParam.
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

class PosterizeColorPanelView : FilterColorPanelView {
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
     * Each tab click stores its index first and then redraws, so the seek bar and color selection
     * switch to that tab's slots.
     */
    override fun initView() {
        super.initView()
        mShadowTab.setOnClickListener {
            updateParamTabIndex(0)
            updateView()
        }
        mHighlightTab.setOnClickListener {
            updateParamTabIndex(1)
            updateView()
        }
    }

    private fun updateParamTabIndex(index: Int) {
        val param = targetParam
        if (param != null && param is PosterizeParam) {
            param.selectTabIndex = index
        }
    }

    /**
     * Only the chosen color index for the current tab is recorded here; applyColorIndex is left
     * alone, so updateView shows progress 0 until the user drags.
     */
    override fun onSelectColor(colorItem: FilterAdditionPanelColorItem) {
        super.onSelectColor(colorItem)
        val param = targetParam
        if (param != null && param is PosterizeParam) {
            param.selectColorIndex[param.selectTabIndex] = colorItem.index
            renderAction?.action(param)
        }
    }


    override fun updateView() {
        super.updateView()
        val param = targetParam
        if (param != null && param is PosterizeParam) {
            mHSLColorAdapter.selectIndex(param.selectColorIndex[param.selectTabIndex])
            // Range check before the non-null getItem; an index of -1 or itemCount skips the
            // gradient instead of failing.
            if (param.selectColorIndex[param.selectTabIndex] in 0 until mHSLColorAdapter.itemCount) {
                mSeek.setTrackGradient(true,
                    0xffdddddd.toInt(),
                        resources.getColor(mHSLColorAdapter.getItem(param.selectColorIndex[param.selectTabIndex])!!.colorRes))
            }
            mShadowTab.alpha = if (param.selectTabIndex == 0) 1f else 0.5f
            mHighlightTab.alpha = if (param.selectTabIndex == 1) 1f else 0.5f

            mSeek.max = param.progressMax
            mSeek.min = param.progressMin
            // Stored progress is shown only when this tab's applied color is the selected one;
            // e.g. applied 2 and selected 5 gives 0, so a newly picked color starts from zero.
            if (param.applyColorIndex[param.selectTabIndex] == param.selectColorIndex[param.selectTabIndex]) {
                mSeek.progress = param.posterizeProgress[param.selectTabIndex]
            } else {
                mSeek.progress = 0
            }
            // The listener is replaced on every refresh, and the changedByUserAction check keeps
            // progress set in code above from being written back or marking the param changed.
            mSeek.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
                    if (seekParams != null && changedByUserAction) {
                        param.posterizeProgress[param.selectTabIndex] = seekParams.progress.toInt()
                        // Dragging commits the selected color as applied for this tab, which is
                        // what lets later refreshes show the stored progress.
                        param.applyColorIndex[param.selectTabIndex] = param.selectColorIndex[param.selectTabIndex]
                        mHSLColorAdapter.getItem(param.applyColorIndex[param.selectTabIndex])?.let {
                            param.selectColor[param.selectTabIndex] = resources.getColor(it.colorRes)
                        }
                        param.changed = true
                        renderAction?.action(param)
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

                }

            })
        }
    }

    override val useLayout: Int get() {
        return R.layout.layout_posterize_panel_view
    }

    /**
     * Lazy lookups resolve on first use, so the layout named by useLayout must already be in the
     * view tree when initView runs.
     */
    private val mShadowTab: View by lazy {
        findViewById<View>(R.id.filter_posterize_panel_tv_shadow)
    }

    private val mHighlightTab: View by lazy {
        findViewById<View>(R.id.filter_posterize_panel_tv_highlight)
    }

    private val mSeek: IndicatorSeekBar by lazy {
        findViewById<IndicatorSeekBar>(R.id.filter_posterize_panel_isb_seek)
    }

}
