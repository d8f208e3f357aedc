/*
 * Shows plain strings, one per row, in a single text view. The given list goes to the base adapter
 * as its data, and null items are left unbound.
 */
package com.ss.android.evvidex.detail.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R

/**
 * Describe： 圈主操作列表
 */
class CircleOwnerAdapter(operationList: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_circle_owner_dialog, operationList) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item != null && helper != null) {
            helper.setText(R.id.item_circle_owner_text, item)
        }
    }
}
