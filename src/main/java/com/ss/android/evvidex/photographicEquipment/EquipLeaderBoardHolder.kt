/*
 * Shows one equipment leaderboard row: the rank icon, cover image, name, feature tags, price label
 * and rank score. The adapter calls make to build a holder from the class's layout, then sets item
 * and position. updateWithItem fills every view from that item. It sets each view on every call,
 * so a recycled row keeps nothing from its previous item.
 */
package com.ss.android.evvidex.photographicEquipment

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardItem
import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.equip_leader_board_item)
class EquipLeaderBoardHolder(private var pageLifecycle: PageLifecycle,
                             itemView: View) : BaseViewHolder<EquipLeaderBoardItem>(itemView) {

    private val mRankIcon: ImageView by bind(itemView, R.id.equip_leader_board_item_rank_icon)
    private val mEquipCover: ImageView by bind(itemView, R.id.equip_leader_board_item_camera)
    private val mEquipName: TextView by bind(itemView, R.id.equip_leader_board_item_name)
    private val mHotNum: TextView by bind(itemView, R.id.equip_leader_board_item_hot_num)
    private val mPrice: TextView by bind(itemView, R.id.equip_leader_board_item_price)
    private val mTagView: CameraTagView by bind(itemView, R.id.equip_leader_board_item_tag_view)

    override fun init() {
    }

    @SuppressLint("SetTextI18n")
    override fun updateWithItem(item: EquipLeaderBoardItem) {
        // When rankIconRes is null the icon is hidden rather than left showing, so a reused row
        // never keeps an earlier item's rank icon.
        if (null != item.rankIconRes) {
            mRankIcon.setVisible(true)
            mRankIcon.setImageResource(item.rankIconRes!!)
        } else {
            mRankIcon.setVisible(false)
        }
        // Glide loads the cover from item.icon into the cover view, using this row's view context.
        GlideApp.with(itemView.context).load(item.icon).into(mEquipCover)
        mEquipName.text = item.name
        mTagView.entityTags = item.features
        // The label is a fixed prefix joined with the raw price value; for example, a price of
        // 4999 shows as 参考价：¥4999.
        mPrice.text = "参考价：¥${item.price}"
        // rankScore is assigned as-is, so it must already be text.
        mHotNum.text = item.rankScore
    }

    companion object {
        /**
         * Builds the row view through makeView for this class, then wraps it together with the
         * given lifecycle.
         */
        fun make(pageLifecycle: PageLifecycle): EquipLeaderBoardHolder {
            val itemView = makeView(EquipLeaderBoardHolder::class.java)
            return EquipLeaderBoardHolder(pageLifecycle, itemView)
        }
    }
}
