/*
 * Shows one feature string in a single TextView. The view is looked up in init(), and
 * updateWithItem() copies the string into it on each bind.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

@LayoutResource(R.layout.layout_equipment_feature_item_view)
class EquipmentBrandFeatureItemViewHolder(itemView: View): BaseViewHolder<String>(itemView) {
    private lateinit var mTvFeature: TextView;

    override fun init() {
        mTvFeature = itemView.findViewById(R.id.tv_equipment_feature)
    }

    override fun updateWithItem(item: String) {
        mTvFeature.text = item
    }

    companion object {
        /**
         * Builds the row view through makeView for this class and wraps it in a new holder.
         * EquipmentBrandFeaturesAdapter calls this for every row it creates.
         */
        fun make(parent: ViewGroup?): EquipmentBrandFeatureItemViewHolder {
            val view = makeView(EquipmentBrandFeatureItemViewHolder::class.java, parent)
            return EquipmentBrandFeatureItemViewHolder(view)
        }
    }

}
