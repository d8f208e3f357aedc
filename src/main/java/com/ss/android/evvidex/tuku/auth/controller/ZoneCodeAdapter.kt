/*
 * Binds zone code models to list rows, each showing a checkbox, a phone code and a name, and keeps
 * at most one row checked. The index field remembers which position is checked. setPicked clears
 * the checked flag on the old position, sets it on the new one and then redraws the whole list.
 */
package com.ss.android.evvidex.tuku.auth.controller

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.tuku.auth.model.ZoneCodeModel

class ZoneCodeAdapter(list: List<ZoneCodeModel>) : BaseQuickAdapter<ZoneCodeModel, BaseViewHolder>(R.layout.item_zone_code, list) {

    /**
     * Selected position in data, or -1 when nothing is picked. The dialog reads it on confirm.
     */
    var index = -1

    override fun convert(helper: BaseViewHolder?, item: ZoneCodeModel?) {
        val checkbox = helper?.itemView?.findViewById<CheckBox>(R.id.picker_item_checkbox)
        val phoneCode = helper?.itemView?.findViewById<TextView>(R.id.picker_item_phone_code)
        val countryName = helper?.itemView?.findViewById<TextView>(R.id.picker_item_name)
        item?.run {
            checkbox?.isChecked = item.isChecked
            phoneCode?.text=item.phoneCode
            // With chineseName "A" and countryCode "B", the row reads "A（B）" with full-width
            // parentheses.
            countryName?.text = String.format("%s（%s）",item.chineseName,item.countryCode)
        }
    }

    /**
     * Example: from index -1, picking 3 checks row 3 and sets index to 3. Picking 5 then unchecks
     * 3 and checks 5. Picking 5 again changes no flags but still redraws. The position must lie
     * inside data.
     */
    fun setPicked(position: Int) {
        if (index != position) {
            if (index != -1) {
                data[index].isChecked=false
            }
            data[position].isChecked=true
            index = position
        }
        notifyDataSetChanged()
    }


}
