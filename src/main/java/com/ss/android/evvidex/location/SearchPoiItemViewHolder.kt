/*
 * Fills one search-result row from a PoiItem, setting its name, address and distance text views.
 * The bind delegate finds each view by id inside itemView.
 */
package com.ss.android.evvidex.location

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind

class SearchPoiItemViewHolder(view: View) : BaseViewHolder(view) {

    private val nameTv  : TextView by bind(itemView, R.id.poi_name)
    private val addressTv  : TextView by bind(itemView, R.id.poi_address)
    private val distanceTv  : TextView by bind(itemView, R.id.poi_distance)

    fun updateWithItem(item: PoiItem) {
        nameTv.text = item.title
        addressTv.text = item.address ?: ""
        // toInt truncates toward zero, so a distance of 123.9 shows as "123m".
        distanceTv.text = "${item.distance.toInt()}m"
    }
}
