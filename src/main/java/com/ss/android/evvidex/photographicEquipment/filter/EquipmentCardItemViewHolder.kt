/*
 * Binds one equipment card in the filter list: icon, name, price text and a horizontal strip of
 * feature tags. init finds the child views once and wires the nested feature RecyclerView to its
 * own EquipmentFeaturesAdapter. Each later updateWithItem call then fills those views from
 * item.entry. Because every field is lateinit, init must run before updateWithItem, or the first
 * access throws UninitializedPropertyAccessException.
 */
package com.ss.android.evvidex.photographicEquipment.filter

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

@LayoutResource(R.layout.layout_equipment_card_item_view)
class EquipmentCardItemViewHolder(itemView: View) : BaseViewHolder<EquipmentItemCardModel>(itemView) {

    companion object {

        fun make(parent: ViewGroup?): EquipmentCardItemViewHolder {
            val view = makeView(EquipmentCardItemViewHolder::class.java, parent)
            return EquipmentCardItemViewHolder(view)
        }
    }

    private lateinit var mIvIcon: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mFeaturesAdapter: EquipmentFeaturesAdapter
    private lateinit var mRecyclerFeatures: RecyclerView
    private lateinit var mTvPriceDesc: TextView

    /**
     * Runs once per holder, so the nested adapter, layout manager and divider are set up a single
     * time. A recycled holder reuses them for every card it shows.
     */
    override fun init() {
        mIvIcon = itemView.findViewById(R.id.iv_equipment_icon)
        mTvName = itemView.findViewById(R.id.tv_equipment_name)
        mFeaturesAdapter = EquipmentFeaturesAdapter()
        val featureRecycler = itemView.findViewById<RecyclerView>(R.id.recycler_equipment_feature)
        featureRecycler.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        featureRecycler.adapter = mFeaturesAdapter
        // Adds a 2 dp white divider between feature tags. 2.getDp() converts to pixels and toInt()
        // truncates, so on a 1.5x screen the width is 3 px.
        featureRecycler.addItemDecoration(GridDividerItemDecoration(2.getDp().toInt(), 0, getResourceColor(R.color.white)))
        mRecyclerFeatures = featureRecycler
        mTvPriceDesc = itemView.findViewById(R.id.tv_equipment_price_desc)
    }

    /**
     * Every field is overwritten on each bind, so a recycled holder shows nothing left over from
     * the card it displayed before.
     */
    override fun updateWithItem(item: EquipmentItemCardModel) {
        Glide.with(mIvIcon.context)
                .load(item.entry.icon)
                .into(mIvIcon)
        mTvName.text = item.entry.name
        // The feature list is replaced, and the nested adapter is then told the whole data set
        // changed so the horizontal strip redraws with this card's tags.
        mFeaturesAdapter.setItems(item.entry.featuresList())
        mFeaturesAdapter.notifyDataSetChanged()
        // The price is shown through toString with no formatting applied here.
        mTvPriceDesc.text = item.entry.price.toString()
    }
}
