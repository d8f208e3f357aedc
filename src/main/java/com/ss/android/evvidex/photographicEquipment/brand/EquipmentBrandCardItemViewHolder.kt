/*
 * Binds one EquipmentItemCardModel to a brand card: the icon URL is loaded with Glide, the name
 * and price go into text views, and the entry's feature strings fill a nested horizontal
 * RecyclerView. init() finds the views and builds the feature adapter once per holder, and
 * updateWithItem() then reuses them on every bind. Because the fields are lateinit,
 * updateWithItem() needs init() to have run first, or reading a field throws
 * UninitializedPropertyAccessException. The nested list goes through
 * EquipmentBrandFeaturesAdapter, which creates one EquipmentBrandFeatureItemViewHolder per feature
 * string.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentItemCardModel

@LayoutResource(R.layout.layout_equipment_brand_item_card_view)
class EquipmentBrandCardItemViewHolder(itemView: View): BaseViewHolder<EquipmentItemCardModel>(itemView) {
    private lateinit var mIvIcon: ImageView
    private lateinit var mTvName: TextView;
    private lateinit var mRecyclerFeatures: RecyclerView
    private lateinit var mFeaturesAdapter: EquipmentBrandFeaturesAdapter;
    private lateinit var mTvPriceDesc: TextView

    override fun init() {
        mIvIcon = itemView.findViewById(R.id.iv_equipment_brand_icon)
        mTvName = itemView.findViewById(R.id.tv_equipment_brand_name)
        mFeaturesAdapter = EquipmentBrandFeaturesAdapter()
        mRecyclerFeatures = itemView.findViewById(R.id.recycler_equipment_brand_features)
        // The decoration is added here rather than in updateWithItem(), because addItemDecoration
        // stacks another decoration on each call; here each holder gets it once, with a width of
        // 2dp converted to pixels and the white resource color.
        mRecyclerFeatures.addItemDecoration(
                GridDividerItemDecoration(
                        2.getDp().toInt(),
                        0,
                        getResourceColor(R.color.white)
                )
        )
        mTvPriceDesc = itemView.findViewById(R.id.tv_equipment_brand_price_desc)
    }

    override fun updateWithItem(item: EquipmentItemCardModel) {
        Glide.with(mIvIcon.context)
                .load(item.entry.icon)
                .into(mIvIcon)
        mTvName.text = item.entry.name
        // Each bind swaps in the new entry's full feature list, and notifyDataSetChanged() then
        // redraws every row of the nested list.
        mFeaturesAdapter.setItems(item.entry.featuresList())
        mFeaturesAdapter.notifyDataSetChanged()
        mRecyclerFeatures.adapter = mFeaturesAdapter
        // Every bind sets the adapter again and installs a fresh horizontal, non-reversed
        // LinearLayoutManager, so the features always scroll sideways.
        mRecyclerFeatures.layoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        // price is shown through toString(), so the text is that value's default string form, with
        // no currency or number formatting.
        mTvPriceDesc.text = item.entry.price.toString()
    }

    companion object {
        fun make(parent: ViewGroup?): EquipmentBrandCardItemViewHolder {
            val view = makeView(EquipmentBrandCardItemViewHolder::class.java, parent)
            return EquipmentBrandCardItemViewHolder(view)
        }
    }
}
