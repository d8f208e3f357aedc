/*
 * Shows one feature string as a text tag inside an equipment card's horizontal feature list.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

@LayoutResource(R.layout.layout_equipment_feature_item_view)
class EquipmentFeatureItemViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

    companion object {

        /**
         * Wraps the view that makeView produces for this class. EquipmentFeaturesAdapter calls it
         * for every position.
         */
        fun make(parent: ViewGroup?): EquipmentFeatureItemViewHolder {
            val view = makeView(EquipmentFeatureItemViewHolder::class.java, parent)
            return EquipmentFeatureItemViewHolder(view)
        }
    }

    private lateinit var mTvFeature: TextView

    /**
     * Caches the TextView once, so updateWithItem only assigns text. A recycled holder overwrites
     * the previous tag.
     */
    override fun init() {
        mTvFeature = itemView.findViewById(R.id.tv_equipment_feature)
    }

    override fun updateWithItem(item: String) {
        mTvFeature.text = item
    }
}
