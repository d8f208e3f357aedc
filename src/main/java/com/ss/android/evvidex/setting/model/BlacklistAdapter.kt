/*
 * Recycler adapter for blacklist entries built on a load-more base adapter. Each new
 * BlacklistViewHolder receives a copy of the adapter's two click actions at creation time. Binding
 * hands the holder its item by actual position.
 */
package com.ss.android.evvidex.setting.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.detail.controller.BlacklistResultModel

import platform.http.PageLifecycle
import platform.util.action.Action1

class BlacklistAdapter(private val pageLifecycle: PageLifecycle) :
        BaseRecyclerWithLoadMoreAdapter<BlacklistResultModel.Sites>() {

    var avatarClickAction: Action1<BlacklistResultModel.Sites>? = null
    var popClickAction: Action1<BlacklistResultModel.Sites>? = null

    /**
     * The actions are copied only when a holder is created. Assign them before the list first lays
     * out, because holders that already exist keep the earlier values.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<BlacklistResultModel.Sites> {
        return BlacklistViewHolder.make(pageLifecycle, parent)
                .apply {
                    avatarClickAction = this@BlacklistAdapter.avatarClickAction
                    popClickAction = this@BlacklistAdapter.popClickAction
                }
    }

    /**
     * Only BlacklistViewHolder instances are bound; other holder types get no item here.
     * actualPosition indexes items directly.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<BlacklistResultModel.Sites>, actualPosition: Int) {
        if (holder is BlacklistViewHolder) {
            holder.setItem(items[actualPosition])
            holder.position = actualPosition
        }
    }

}
