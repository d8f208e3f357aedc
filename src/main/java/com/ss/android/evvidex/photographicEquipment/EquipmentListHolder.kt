/*
 * Shows one equipment leaderboard entry as a list row. A holder is created through make(), and its
 * views are looked up by id on itemView through the bind delegate. Each call to updateWithItem
 * refills the cover image, name, tag strip and price from the given item, so a recycled row shows
 * only the latest item.
 */
package com.ss.android.evvidex.photographicEquipment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem

@LayoutResource(R.layout.layout_equipment_list_item)
class EquipmentListHolder(itemView: View) : BaseViewHolder<EquipLeaderBoardItem>(itemView) {

    private val mCover by bind<ImageView>(itemView, R.id.equipment_list_item_cover)
    private val mName by bind<TextView>(itemView, R.id.equipment_list_item_name)
    private val mTagView by bind<CameraTagView>(itemView, R.id.equipment_list_item_tags)
    private val mPrice by bind<TextView>(itemView, R.id.equipment_list_item_price)

    /**
     * Glide loads item.icon into the cover, centre-cropped to fill it; name, tags and price are
     * then set directly.
     */
    override fun updateWithItem(item: EquipLeaderBoardItem) {
        GlideApp.with(itemView.context)
            .load(item.icon)
            .centerCrop()
            .into(mCover)
        mName.text = item.name
        mTagView.entityTags = item.features
        // Price is shown as its plain toString form, with no extra formatting.
        mPrice.text = item.price.toString()

    }

    override fun init() {

    }

    companion object {
        /**
         * The view comes from makeView, keyed on this holder's class.
         */
        fun make(): EquipmentListHolder {
            return EquipmentListHolder(makeView(EquipmentListHolder::class.java))
        }
    }
}
