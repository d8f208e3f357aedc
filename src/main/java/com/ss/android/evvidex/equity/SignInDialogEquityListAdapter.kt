/*
 * Adapts a list of Permission items into sign-in dialog rows. It creates rows with
 * SignInDialogEquityItemViewHolder and sends each row's clicks to the adapter's own click action.
 */
package com.ss.android.evvidex.equity

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel.Companion.Permission

import platform.http.PageLifecycle
import platform.util.action.Action1

class SignInDialogEquityListAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerAdapter<Permission>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<Permission> {
        val holder = SignInDialogEquityItemViewHolder.make(parent, pageLifecycle)
        // itemClickAction is read when the click happens, not when the holder is created, so an
        // action set later still applies. While it is null, clicks do nothing.
        holder.itemClickAction = object : Action1<BaseViewHolder<Permission>> {
            override fun action(viewHolder: BaseViewHolder<Permission>) {
                itemClickAction?.action(viewHolder)
            }
        }
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<Permission>, actualPosition: Int) {
        // position is set before setItem, so code run by setItem already sees the new row index.
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }
}
