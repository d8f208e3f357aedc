/*
 * Base panel for filter adjustments: a subclass supplies a layout through useLayout and calls
 * initView, which inflates that layout and wires the cancel button, the confirm button and the
 * color row. Each interaction runs an overridable hook (onCancel, onConfirm, onSelectColor), then
 * updateView, then the matching callback with targetParam. Assigning targetParam also runs
 * updateView. The base constructors never call initView, so each subclass constructor must.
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
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import platform.android.util.UiUtils
import platform.util.action.Action1

open class FilterColorPanelView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun initView() {
        //设置padding值
        val paddingTop = UiUtils.dip2Px(this.getContext().applicationContext, 20f).toInt()
        setPadding(0, paddingTop, 0, 0)
        // The default of -1 inflates nothing; subclasses override useLayout so the buttons and
        // color list found below exist.
        if (useLayout >= 0) {
            LayoutInflater.from(context).inflate(useLayout, this, true)
        }

        orientation = LinearLayout.VERTICAL
        setBackgroundColor(getContext().getResources().getColor(R.color.baise_1))
        //取消
        findViewById<View>(R.id.filter_addition_panel_tv_dismiss)?.setOnClickListener {
            onCancel()
            updateView()
            // Callbacks fire only while a param is attached, and only after the hook and refresh
            // have run.
            targetParam?.let {
                cancelAction?.action(it)
            }
        }
        //确定
        findViewById<View>(R.id.filter_addition_panel_tv_confirm)?.setOnClickListener {
            onConfirm()
            updateView()
            targetParam?.let {
                confirmAction?.action(it)
            }
        }
        // Horizontal scrolling is disabled, so the color row stays at its laid-out positions.
        mColorListView.layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mColorListView.adapter = mHSLColorAdapter
        // A tapped color goes to the subclass hook first, then the view refreshes to show the new
        // selection.
        mHSLColorAdapter.colorClickAction = Action1 {
            onSelectColor(it)
            updateView()
        }

        // An empty listener makes the panel clickable, so taps on its background are consumed
        // instead of reaching views behind it.
        setOnClickListener {
        }

    }

    open val useLayout:Int = -1


    var targetParam : PanelParam? = null
        set(value) {
            field = value
            updateView()
        }

    var renderAction : Action1<PanelParam>? = null

    var confirmAction : Action1<PanelParam>? = null

    var cancelAction : Action1<PanelParam>? = null

    open fun onCancel(){
        targetParam?.cancel()
    }

    open fun onConfirm(){
        targetParam?.confirm()
    }

    protected val mHSLColorAdapter =
            FilterAdditionPanelColorAdapter(FilterConsts.panelColors())

    /**
     * Looked up lazily so the search runs after initView has inflated the layout holding the list.
     */
    private val mColorListView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.filter_addition_stub_rv_color_container)
    }

    open fun onSelectColor(colorItem: FilterAdditionPanelColorItem) {

    }

    open fun updateView() {
    }

}
