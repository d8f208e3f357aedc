package com.ss.android.evvidex.lorriren.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import cn.lorriren.domain.core.entity.Album
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter
import com.ss.android.evvidex.common.base.adapter.ViewHolder

/**
 * Rows of the album popup of the time-album grid, one per cloud album; the album shown is
 * highlighted.
 */
class CloudAlbumAdapter(private val fragment: LorrirenCloudImageFragment) : BaseListAdapter<Album>() {
    private var selected = 0

    fun selectPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(position: Int, parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.photo_album_list_item, parent, false))

    override fun onBindViewHolder(position: Int, holder: ViewHolder) {
        val view = holder.mItemView
        view.setBackgroundResource(if (position == selected) R.color.sezhi_3 else R.drawable.photo_list_item_bg)
        view.findViewById<TextView>(R.id.album_name).text = getItem(position).name
    }
}
