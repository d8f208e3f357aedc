/*
 * A drawer overlay that lists filter parameter groups vertically and tracks, per group type, which
 * option names the user has checked. onShow must run first: it builds a new adapter, wires the
 * click handlers, marks options as checked from the given map and makes the view visible.
 * onDismiss drops the stored state and hides the view. Tapping an option edits the shared map and
 * reports it through checkedOptionChangedAction. Reset and confirm both pass the map and the
 * parameter list to confirmAction, and the host can send the matching count back through
 * updateFilterEquipmentCount.
 */
package com.ss.android.evvidex.photographicEquipment.filter.drawerfilter

import com.ss.android.evvidex.common.extension.resourceColor
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel
import java.util.LinkedList
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action2
import rx.functions.Action1

class EquipmentDrawerFilterView : FrameLayout {

    private val mRecyclerParams: RecyclerView by bind(R.id.recycler_drawer_equipment_params)
    private lateinit var mParamsAdapter: DrawerFilterParamsAdapter

    private val mLlBtmContainerView: LinearLayout by bind(R.id.ll_btn_container_view)
    private val mTvParamsResetBtn: TextView by bind(R.id.tv_drawer_equipment_params_reset_btn)
    private val mTvParamsConfirmBtn: TextView by bind(R.id.tv_drawer_equipment_params_confirm_btn)

    var resetAction: Action0? = null
    /**
     * Receives the checked-name map keyed by group type, together with the parameter list
     * currently shown.
     */
    var confirmAction: Action2<HashMap<String, LinkedList<String>>, List<FilterParamsModel>>? = null
    var cancelAction: Action0? = null
    var checkedOptionChangedAction: Action1<HashMap<String, LinkedList<String>>>? = null

    /**
     * Holds the same map object that was passed to onShow, so edits made here are visible to the
     * caller. It is null while the drawer is hidden.
     */
    private var mCheckedOptions: HashMap<String, LinkedList<String>>? = null
    private var mFilterOptions: List<FilterParamsModel>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_equipment_drawer_options_view, this)

        mRecyclerParams.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(GridDividerItemDecoration(
                    0, 32.dp.toInt(), R.color.white.resourceColor))
        }
    }

    fun updateFilterEquipmentCount(count: Int) {
        // Counts that arrive while the drawer is hidden are ignored.
        if (!isShowing()) {
            return
        }
        mTvParamsConfirmBtn.text = "确定共${count}个器材"
        // A count of zero or below also shows a centred toast saying nothing matches.
        if (count <= 0) {
            ToastUtils.showCenter("暂无匹配器材, 更换筛选项试试吧")
        }
    }

    fun onShow(checkedOptions: HashMap<String, LinkedList<String>>,
               drawerFilterOptions: List<FilterParamsModel>) {
        // Repeated calls while the drawer is visible do nothing, so the adapter and handlers are
        // set up once per showing.
        if (isShowing()) {
            return
        }

        initViews()
        onBindActions()
        isVisible = true
        mCheckedOptions = checkedOptions
        mFilterOptions = drawerFilterOptions

        // Only groups whose type maps to a non-empty list are updated, and each of their options
        // is checked exactly when its name is in that list. Options in other groups keep their
        // current isChecked flags.
        drawerFilterOptions.forEach { model ->
            if (checkedOptions.containsKey(model.type)) {
                checkedOptions[model.type]?.let { checkedParams ->
                    if (checkedParams.isNotEmpty()) {
                        model.optionList().forEach { option ->
                            option.isChecked = checkedParams.contains(option.name)
                        }
                    }
                }
            }
        }

        mParamsAdapter.items = drawerFilterOptions

        mParamsAdapter.notifyDataSetChanged()
    }

    fun onDismiss() {
        mCheckedOptions = null
        mFilterOptions = null
        mParamsAdapter.items.clear()
        mParamsAdapter.notifyDataSetChanged()
        // Visibility is the showing state, so isShowing turns false here.
        isVisible = false
    }

    fun isShowing() = isVisible

    private fun initViews() {
        // A fresh adapter is built on every show, and onBindActions then attaches its checked
        // callback.
        mParamsAdapter = DrawerFilterParamsAdapter()
        mRecyclerParams.adapter = mParamsAdapter
    }

    private fun onBindActions() {
        mParamsAdapter.checkedAction = object : Action2<String, FilterOptionModel> {
            override fun action(type: String, option: FilterOptionModel) {
                // The map is created here if it is null, so the first tap still has somewhere to
                // record the choice.
                mCheckedOptions = mCheckedOptions ?: HashMap()
                var checkedValues = mCheckedOptions!![type]
                // For a single-choice option the group's list is replaced. Example: with [A]
                // checked, tapping B gives [B], and unchecking B gives []. Multi-choice lists keep
                // names in the order they were tapped.
                if (checkedValues == null || option.isSingleChoice) {
                    checkedValues = LinkedList()
                    mCheckedOptions!![type] = checkedValues
                }

                if (option.isChecked) {
                    checkedValues.add(option.name)
                } else {
                    checkedValues.remove(option.name)
                }
                checkedOptionChangedAction?.call(mCheckedOptions)
            }
        }

        // A tap on the overlay itself dismisses the drawer and then calls cancelAction.
        this.noDoubleClick(Action1<Void> {
            onDismiss()
            cancelAction?.action()
        })

        // A click handler on the bottom container stops taps there from reaching the overlay's
        // dismiss handler.
        mLlBtmContainerView.noDoubleClick(Action1<Void> {
            // do nothing
        })

        mTvParamsResetBtn.noDoubleClick(Action1<Void> {
            // The reset handler clears the map and unchecks every option, then notifies the
            // listeners. It sends the now-empty map to confirmAction while the drawer stays open.
            mCheckedOptions?.clear()
            mFilterOptions?.forEach { filter ->
                filter.optionList().forEach { option ->
                    option.isChecked = false
                }
            }
            mParamsAdapter.notifyDataSetChanged()
            checkedOptionChangedAction?.call(mCheckedOptions)
            resetAction?.action()
            if (mCheckedOptions != null && mFilterOptions != null) {
                confirmAction?.action(mCheckedOptions!!, mFilterOptions!!)
            }
        })
        mTvParamsConfirmBtn.noDoubleClick(Action1<Void> {
            // Confirm forwards the map and list only when both are set. onDismiss runs afterwards
            // and nulls the fields, but it does not clear the map it passed on.
            if (mCheckedOptions != null && mFilterOptions != null) {
                confirmAction?.action(mCheckedOptions!!, mFilterOptions!!)
            }
            onDismiss()
        })
    }
}
