/*
 * Turns a list of AdjustFilterParam items into buttons of three view types, with one item selected
 * at a time. A click on a row's root view makes that item the only selected one, redraws the list,
 * sets clickAdjustment and passes the position to changeFilterClickAction. A partial refresh whose
 * first payload is REFRESH_ONLY_TEXT rewrites only the value text of numeric rows and does not
 * rebind the rest of the row. useAdjustment reports whether any item is active.
 */
package com.ss.android.evvidex.publish.adjust

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam

import platform.util.action.Action1

/**
 * 滤镜、滤镜参数Adapter
 */
class AdjustFilterButtonAdapter constructor(items: List<AdjustFilterParam>) :
    BaseMultiItemQuickAdapter<AdjustFilterParam, BaseViewHolder>(items) {

    // 用户是否点击了滤镜或者滤镜参数
    var clickAdjustment = false
    // 滤镜button点击事件
    var changeFilterClickAction: Action1<Int>? = null

    companion object {
        /**
         * Item types and the payload code are separate sets of values, so REFRESH_ONLY_TEXT
         * sharing 0 with ADJUST_PARAM_NUMBER does not clash.
         */
        const val ADJUST_PARAM_NUMBER: Int = 0// 用Text显示
        const val ADJUST_PARAM_IMAGE_PANEL: Int = 1// 用图片显示
        const val ADJUST_PARAM_IMAGE_SIMPLE: Int = 2// 用图片显示
        const val REFRESH_ONLY_TEXT: Int = 0// 只刷新数值文字
    }

    init {
        addItemType(ADJUST_PARAM_NUMBER, R.layout.layout_adjust_filter_value_button)
        // The panel and simple image types inflate the same layout, and convert tells them apart.
        addItemType(ADJUST_PARAM_IMAGE_PANEL, R.layout.layout_adjust_filter_value_button_image)
        addItemType(ADJUST_PARAM_IMAGE_SIMPLE, R.layout.layout_adjust_filter_value_button_image)

        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>, view: View?, position: Int) {
                // Positions that are out of range, for example after the data has changed, are
                // ignored.
                if (position < 0 || position >= data.size) {
                    return
                }
                if (view?.id == R.id.adjust_button_item_ll_root) {
                    // The selection changes before the callback runs, so the callback already sees
                    // the new selected item.
                    changeFilter(position)
                    clickAdjustment = true
                    changeFilterClickAction?.action(position)
                }
            }
        })
    }

    override fun convert(helper: BaseViewHolder?, item: AdjustFilterParam?) {
        if (helper == null || item == null) return
        // Every row registers its root view for child clicks, and the listener in init filters on
        // that id.
        helper.setText(R.id.adjust_button_item_tv_desc, item.desc)
            .addOnClickListener(R.id.adjust_button_item_ll_root)
        when (item.itemType) {
            ADJUST_PARAM_NUMBER -> {
                // Positive values get an explicit sign: 5 shows "+5", 0 shows "0" and -3 shows
                // "-3".
                helper.setText(
                    R.id.adjust_button_item_tv_value, if (item.progress > 0) "+${item.progress}" else {
                        item.progress?.toString()
                    }
                ).setAlpha(R.id.adjust_button_item_ll_root, if (item.selected) {
                    1.0f
                } else {
                    0.5f
                })
            }
            ADJUST_PARAM_IMAGE_SIMPLE -> {
                helper.setImageResource(R.id.adjust_button_item_tv_image, item.drawable)
                    .setAlpha(R.id.adjust_button_item_tv_image, 1.0f)
                    .setAlpha(R.id.adjust_button_item_ll_root, if (item.selected) {
                        1.0f
                    } else {
                        0.5f
                    })
            }
            else -> {
                // Panel rows get no alpha that depends on selection, and their description is
                // always dimmed.
                helper.setImageResource(R.id.adjust_button_item_tv_image, item.drawable)
                    .setAlpha(R.id.adjust_button_item_tv_desc, 0.5f)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked, and a payload that is not an Int leaves the holder
        // unchanged.
        if (payloads.size > 0) {
            if (payloads[0] is Int) {
                // The adapter position counts header rows, so with one header, adapter position 3
                // maps to data index 2.
                val position = positions - headerLayoutCount
                if (position < 0 || position >= data.size) {
                    return
                }
                when (payloads[0] as Int) {
                    REFRESH_ONLY_TEXT -> {
                        val param: AdjustFilterParam = data[position]
                        // Only numeric rows have a value text to refresh.
                        if (param.itemType == ADJUST_PARAM_NUMBER) {
                            holder.setText(
                                R.id.adjust_button_item_tv_value,
                                if (param.progress > 0) "+${param.progress}" else {
                                    param.progress.toString()
                                }
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, positions, payloads)
        }
    }

    /**
     * 是否使用了滤镜参数
     */
    fun useAdjustment(): Boolean {
        return data.any { param ->
            param.active()
        }
    }

    private fun changeFilter(position: Int) {
        if (position < 0 || position >= data.size) {
            return
        }
        data.forEach { adjust ->
            adjust.selected = false
        }
        data[position].selected = true
        // A full refresh is needed so the row that was selected before is dimmed again.
        notifyDataSetChanged()
    }
}
