/*
 * Provides a base panel for editing a filter parameter: it inflates a layout chosen by a subclass,
 * wires the dismiss and confirm buttons, sets up a fixed color row and routes each of these to
 * overridable hooks. Assigning targetParam and every button or color click redraws through
 * refreshPanel. Subclasses must call initView from their own constructors.
 */
package com.ss.android.evvidex.publish.adjust.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.filter.FilterConsts
import com.ss.android.evvidex.publish.adjust.params.PanelAdjustFilterParam

import platform.util.action.Action1

open class FilterPanelView : LinearLayout {
    // 编辑完成的回调
    var confirmAction: Action1<PanelAdjustFilterParam>? = null
    // 调色过程中，需要渲染，回调
    var renderAction: Action1<PanelAdjustFilterParam>? = null
    // 编辑取消的回调
    var cancelAction: Action1<PanelAdjustFilterParam>? = null

    /**
     * Every assignment, including null, redraws the panel so the views follow the current
     * parameter.
     */
    var targetParam: PanelAdjustFilterParam? = null
        set(value) {
            field = value
            refreshPanel()
        }

    /**
     * A negative value makes initView inflate nothing; subclasses override the getter with a
     * layout resource.
     */
    open val useLayout: Int = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    protected val mHSLColorAdapter: FilterAdditionPanelColorAdapter = FilterAdditionPanelColorAdapter(FilterConsts.panelColors())

    private val mColorListView by lazy { findViewById<RecyclerView>(R.id.filter_addition_stub_rv_color_container) }

    open fun refreshPanel() {

    }

    /**
     * The constructors here do not call this, and the lazy view lookups only find views after the
     * inflate below has run.
     */
    open fun initView() {
        if (useLayout >= 0) {
            LayoutInflater.from(context).inflate(useLayout, this, true)
        }
        orientation = VERTICAL

        setBackgroundColor(context.resources.getColor(R.color.baise_1))
        // Cancel reverts the parameter first, so both the redraw and the cancel callback see the
        // restored values.
        findViewById<View>(R.id.filter_addition_panel_tv_dismiss)?.setOnClickListener {
            cancelEdit()
            refreshPanel()
            targetParam?.let { cancelAction?.action(it) }
        }
        findViewById<View>(R.id.filter_addition_panel_tv_confirm)?.setOnClickListener {
            confirmEdit()
            refreshPanel()
            targetParam?.let { confirmAction?.action(it) }
        }

        mColorListView.let {
            // Horizontal scrolling is disabled, so the color row stays fixed in place.
            it.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            it.adapter = mHSLColorAdapter
            mHSLColorAdapter.colorClickAction = object : Action1<FilterAdditionPanelColorItem> {
                override fun action(colorItem: FilterAdditionPanelColorItem) {
                    onColorSelected(colorItem)
                    refreshPanel()
                }
            }
        }

        // Setting a click listener makes the panel clickable, so taps on its empty background are
        // consumed here and do not reach views underneath.
        setOnClickListener(NoOpClickListener)
    }

    private object NoOpClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    open fun onColorSelected(colorItem: FilterAdditionPanelColorItem) {
    }

    open fun confirmEdit() {
        targetParam?.confirm()
    }

    open fun cancelEdit() {
        targetParam?.cancel()
    }
}
