/*
 * Shows one brand row in a recycler list: the brand icon in the cover image, the brand name, and
 * its quantity as text. Views are found by id through the bind delegate, and updateWithItem
 * refills all three each time the holder is bound to a new EquipBrandItem, so nothing from an
 * earlier item stays visible.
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
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult

@LayoutResource(R.layout.item_equip_brand)
class EquipBrandHolder(view: View) : BaseViewHolder<EquipBrandResult.EquipBrandItem>(view) {
    companion object {
        /**
         * Builds the item view through BaseViewHolder.makeView from this holder class, so callers
         * need no parent or inflater.
         */
        fun make(): EquipBrandHolder {
            return EquipBrandHolder(BaseViewHolder.makeView(EquipBrandHolder::class.java))
        }
    }

    private val mCover by bind<ImageView>(itemView, R.id.item_equip_brand_cover)
    private val mName by bind<TextView>(itemView, R.id.item_equip_brand_name)
    private val mQuantity by bind<TextView>(itemView, R.id.item_equip_brand_quantity)

    override fun init() {

    }

    override fun updateWithItem(item: EquipBrandResult.EquipBrandItem) {
        // Glide ties the request to the item's context, and loading into mCover replaces any
        // earlier request on that view when the holder is reused.
        GlideApp.with(itemView.context)
                .load(item.icon)
                .into(mCover)
        mName.text = item.name
        // The quantity is turned into a string before it reaches the TextView.
        mQuantity.text = item.quantity.toString()
    }
}
