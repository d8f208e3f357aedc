/*
 * Shows a header filter bar made of a vertical list of filter parameter groups, a loading image
 * that takes the list's place while loading, and a button that opens more options. The constructor
 * inflates the layout, builds the adapter and wires the button, so the two public action
 * properties can be set at any time afterwards. Option checks from FilterParamsAdapter are passed
 * on to optionCheckedAction, and taps on the button go to showDrawerFilterAction.
 */
package com.ss.android.evvidex.photographicEquipment.filter.headerfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0
import platform.util.action.Action2

import rx.functions.Action1

class EquipmentHeaderFilterView : LinearLayout {

    private val mIvLoadingView by bind<ImageView>(R.id.iv_filter_option_loading_view)
    private val mRecyclerFilterOptionTypesOut by bind<RecyclerView>(R.id.recycler_filter_option_types_out)
    private val mLlMoreFilterOptionsBtn by bind<LinearLayout>(R.id.ll_more_filter_options_btn)

    /**
     * Created in initViews, which the constructor calls, so every public method can use it once
     * construction has finished.
     */
    private lateinit var mFilterOptionTypesOutAdapter: FilterParamsAdapter

    /**
     * Receives the type and option of each check from the adapter; while it is null, checks are
     * dropped.
     */
    var optionCheckedAction: Action2<String, FilterOptionModel>? = null
    /**
     * Called when the more-options button is tapped; while it is null, taps do nothing.
     */
    var showDrawerFilterAction: Action0? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflates into this view before initViews runs, because the views bound by id above
        // belong to this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_equipment_filter_options_container_view,
            this@EquipmentHeaderFilterView)
        initViews()
        onBindActions()
    }

    fun setLoadingState(loading: Boolean) {
        mRecyclerFilterOptionTypesOut.visibility = if (loading) View.GONE else View.VISIBLE
        mIvLoadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * An empty list hides the whole bar and leaves the loading state and the adapter items as they
     * were. A non-empty list shows the bar, ends loading and replaces the items.
     */
    fun setupFilterOptions(params: List<FilterParamsModel>) {
        if (params.isNotEmpty()) {
            visibility = View.VISIBLE
            setLoadingState(false)
            mFilterOptionTypesOutAdapter.items = params
            mFilterOptionTypesOutAdapter.notifyDataSetChanged()
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Redraws the current items without replacing them, for callers that changed the shown models
     * in place.
     */
    fun notifyDataSetChanged() {
        mFilterOptionTypesOutAdapter.notifyDataSetChanged()
    }

    private fun initViews() {
        mFilterOptionTypesOutAdapter = FilterParamsAdapter().apply {
            // The lambda reads optionCheckedAction only when a check happens, so a listener set
            // after construction still receives checks.
            this.checkedAction = Action2 { type, model ->
                optionCheckedAction?.action(type, model)
            }
        }
        mRecyclerFilterOptionTypesOut.apply {
            layoutManager = LinearLayoutManager(this@EquipmentHeaderFilterView.context, LinearLayoutManager.VERTICAL, false)
            adapter = mFilterOptionTypesOutAdapter
        }
    }

    private fun onBindActions() {
        mLlMoreFilterOptionsBtn.noDoubleClick(Action1<Void> {
            showDrawerFilterAction?.action()
        })
    }
}
