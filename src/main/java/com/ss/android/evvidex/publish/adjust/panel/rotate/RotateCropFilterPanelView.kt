/*
 * Shows a rotate-and-crop panel that writes the user's edits into a RotateCropParam held in
 * targetParam and reports each edit to host callbacks. Dragging the scroll view stores the
 * progress, marks the param changed and asks for a live render. Picking a crop ratio in the
 * horizontal list stores the ratio, or -1f when the item is deselected. Cancel and confirm call
 * the param's own cancel and confirm methods. Whenever the param changes, updateView copies its
 * progress back into the scroll view.
 */
package com.ss.android.evvidex.publish.adjust.panel.rotate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.filter.FilterConsts
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam

import platform.android.extension.setVisible
import platform.util.action.Action1

/**
 * 旋转 裁剪 Panel UI
 */
class RotateCropFilterPanelView : LinearLayout {
    /**
     * 取消回调
     */
    var cancelAction: Action1<PanelParam?>? = null

    /**
     * 确认回调
     */
    var confirmAction: Action1<PanelParam?>? = null

    /**
     * 图片实时渲染
     */
    var renderAction: Action1<PanelParam?>? = null

    /**
     * 改变方向
     */
    var directionChangeAction: Action1<RotateCropParam?>? = null

    /**
     * 裁剪类型选中
     */
    var cropSelectAction: Action1<RatioItem?>? = null

    /**
     * Assigning a param moves the scroll view to that param's progress; assigning null leaves the
     * view as it is.
     */
    var targetParam: RotateCropParam? = null
        set(value) {
            field = value
            updateView()
        }

    /**
     * These lazy lookups only work once initialView has inflated the layout into this view.
     */
    private val mProgressView: FilterRotateScrollView by lazy {
        findViewById(R.id.rotate_crop_panel_v_progress)
    }

    private val mRatioListView: RecyclerView by lazy {
        findViewById(R.id.rotate_crop_panel_rl_crop_ratio)
    }

    private val mBottomTitleView: TextView by lazy {
        findViewById(R.id.filter_addition_panel_tv_title)
    }

    /**
     * Property initializers run before the constructor bodies, so the adapter already exists when
     * initialView attaches it.
     */
    private val mRatioAdapter = FilterRatioListAdapter(FilterConsts.createCropRatioItems())


    constructor(context: Context) : super(context) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialView()
    }

    /**
     * 初始化View
     */
    private fun initialView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_rotate_crop_filter_panel, this, true)
        orientation = VERTICAL
        setBackgroundColor(context.resources.getColor(R.color.baise_1))
        findViewById<View>(R.id.filter_addition_panel_tv_dismiss).setOnClickListener {
            targetParam?.let {
                // The param is reset before updateView, so the scroll view shows the restored
                // progress and the cancel callback receives the reset param.
                it.cancel()
                updateView()
                cancelAction?.action(it)
            }
        }
        findViewById<View>(R.id.filter_addition_panel_tv_confirm).setOnClickListener {
            targetParam?.let {
                // The confirm callback sees the param before confirm() is applied to it.
                confirmAction?.action(it)
                it.confirm()
                updateView()
            }
        }
        findViewById<View>(R.id.rotate_crop_panel_iv_change_direction).setOnClickListener {
            targetParam?.let {
                // The direction change itself is left to the callback; afterwards the view is
                // refreshed from the param's progress.
                directionChangeAction?.action(it)
                updateView()
            }
        }

        mProgressView.onProgressChanged = { progress ->
            targetParam?.let {
                // The progress is not pushed back into the scroll view here, because the scroll
                // view produced it.
                it.progress = progress
                it.changed = true
                renderAction?.action(it)
            }
        }

        initialRatios()
        mBottomTitleView.setVisible(true)
        mBottomTitleView.text = context.getString(R.string.rotate_plus_crop)

        // The empty click listener consumes taps so they do not fall through to views beneath the
        // panel.
        setOnClickListener {}
    }

    private fun initialRatios() {
        mRatioListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRatioListView.adapter = mRatioAdapter

        mRatioAdapter.cropSelectAction = (object : Action1<RatioItem> {
            override fun action(it: RatioItem) {
                targetParam?.let { param ->
                    if (it.selected) {
                        val ratio = it.ratio()
                        // 比例变了
                        if (param.ratio != ratio) {
                            param.ratio = it.ratio()
                            param.ratioChanged = true
                        }
                    } else {
                        // A deselected item stores -1f, and ratioChanged is flagged only if a
                        // ratio was set before.
                        if (param.ratio != -1f) {
                            param.ratio = -1f
                            param.ratioChanged = true
                        }
                    }
                }
                // The host is told of the selection even when no targetParam is set.
                cropSelectAction?.action(it)
            }
        })
    }

    private fun updateView() {
        targetParam?.let {
            mProgressView.setProgress(it.progress)
        }
    }
}
