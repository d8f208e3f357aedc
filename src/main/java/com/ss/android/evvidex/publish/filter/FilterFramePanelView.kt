/*
 * Wraps a horizontal frame list with confirm and dismiss buttons for editing a photo filter's
 * frame. filterType chooses which frames FilterManager supplies, and targetModel is the filter
 * being edited; changing either one reselects the target's frame. Row clicks flow from
 * FilterFrameAdapter through this view's onFilterFrameSelectedAction. setItemSelected both marks
 * the row and fires that same action, so programmatic selection also reaches listeners. Confirm
 * and dismiss pass targetModel to confirmAction and cancelAction.
 */
package com.ss.android.evvidex.publish.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.lorriren.home.GapItemDecoration
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.model.FrameModel

import platform.util.action.Action1

class FilterFramePanelView : LinearLayout {
    private var mRecyclerView: RecyclerView? = null

    var mAdapter: FilterFrameAdapter? = null

    var onFilterFrameSelectedAction: Action1<FrameModel>? = null

    var targetModel: PhotoFilterModel? = null
        set(value) {
            field = value

            // Assigning a target with no frame leaves the current selection flags untouched.
            if (null != field?.frameModel) {
                setItemSelected(field!!.frameModel!!)
            }

        }

    var filterType: String = "\u539f\u56fe"
        set(value) {
            // Reassigning the same type does nothing, so the list is not reloaded and no selection
            // action fires.
            if (field == value) return

            field = value

            mAdapter?.setNewData(FilterManager.instance().getUseAbleFilterFrames(field))
            // After the list is replaced, the target's frame is marked again by id among the new
            // entries and reported to the listener.
            if (targetModel?.frameModel != null) {
                setItemSelected(targetModel!!.frameModel!!)
            }
        }

    var confirmAction: Action1<PanelParam>? = null

    var cancelAction: Action1<PanelParam>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_frame_filter_panel, this)

        mRecyclerView = rootView.findViewById(R.id.filter_frame_list)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = FilterFrameAdapter(ArrayList())
        // The adapter has already updated its flags when this runs, so only the outer listener is
        // notified here.
        mAdapter?.onFilterFrameSelectedAction = Action1 {
            onFilterFrameSelectedAction?.action(it)
        }
        mRecyclerView?.setAdapter(mAdapter)
        mRecyclerView?.addItemDecoration(GapItemDecoration(5f, true, 0f))

        rootView.findViewById<TextView>(R.id.filter_addition_panel_tv_confirm).setOnClickListener {
            confirmAction?.action(targetModel!!)
        }

        rootView.findViewById<TextView>(R.id.filter_addition_panel_tv_dismiss).setOnClickListener {
            cancelAction?.action(targetModel!!)
        }

    }

    fun setItemSelected(model: FrameModel) {
        mAdapter?.setItemSelected(model)
        onFilterFrameSelectedAction?.action(model)
    }

}
