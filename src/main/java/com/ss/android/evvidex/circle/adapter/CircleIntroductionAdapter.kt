/*
 * Multi-type adapter for a circle introduction page that builds title, owner, empty-owner and
 * member rows from each item's itemType. Positions named actual come from
 * BaseRecyclerWithLoadMoreAdapter. Owner and member holders receive the admin flag and the current
 * tag when they are created. A "follow" payload refreshes only the follow state of owner or member
 * rows; every other update does a full rebind.
 */
package com.ss.android.evvidex.circle.adapter

import android.view.ViewGroup
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.circle.viewholder.CircleEmptyOwnerViewHolder
import com.ss.android.evvidex.circle.viewholder.CircleMemberViewHolder
import com.ss.android.evvidex.circle.viewholder.CircleOwnerViewHolder
import com.ss.android.evvidex.circle.viewholder.CircleTitleViewHolder
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.circle.TCTag
import platform.http.PageLifecycle

class CircleIntroductionAdapter(private val pageLifecycle: PageLifecycle, private val isLoginUserSuperOwner: Boolean)
    : BaseRecyclerWithLoadMoreAdapter<CircleIntroductionModel>() {

    /**
     * This is read only in onCreateActualViewHolder. Call setTag before rows are created, because
     * holders created earlier were given the old value.
     */
    private var tag: TCTag? = null

    override fun getActualItemViewType(actualPosition: Int): Int {
        return items[actualPosition].itemType
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CircleIntroductionModel> {
        // Any unrecognised type, including ITEM_TYPE_NONE and ITEM_TYPE_MEMBER, falls through to a
        // member holder.
        return when (viewType) {
            ITEM_TYPE_TITLE -> CircleTitleViewHolder.make(pageLifecycle, parent)
            ITEM_TYPE_OWNER -> CircleOwnerViewHolder.make(pageLifecycle, parent, isLoginUserSuperOwner, tag)
            ITEM_TYPE_NO_OWNER -> CircleEmptyOwnerViewHolder.make(pageLifecycle, parent)
            else -> CircleMemberViewHolder.make(pageLifecycle, parent, isLoginUserSuperOwner, tag)
        }
    }

    /**
     * A full bind only assigns the position and the item to the holder.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<CircleIntroductionModel>, actualPosition: Int) {
        holder.position = actualPosition
        holder.item = items[actualPosition]
    }

    /**
     * A full bind runs only when no payload was handled, which covers an empty payload list.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<CircleIntroductionModel>, actualPosition: Int, payloads: MutableList<Any>) {
        val item = items[actualPosition]
        if (!bindActualPosViewWithPayLoads(holder, item, payloads)) {
            onBindActualViewHolder(holder, actualPosition)
        }
    }

    /**
     * This returns true only if a "follow" payload reached an owner or member holder. When owner
     * or member is null, both follow flags default to false. Any other holder type falls back to a
     * full rebind.
     */
    private fun bindActualPosViewWithPayLoads(holder: BaseViewHolder<CircleIntroductionModel>, item: CircleIntroductionModel, payloads: MutableList<Any>): Boolean {
        var payloadBinded = false
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it == "follow") {
                    if (holder is CircleOwnerViewHolder) {
                        holder.updateFollow(item.owner?.isFollowing ?: false, item.owner?.isFollower ?: false)
                        payloadBinded = true
                    } else if (holder is CircleMemberViewHolder) {
                        holder.updateFollow(item.member?.is_following ?: false, item.member?.is_follower ?: false)
                        payloadBinded = true
                    }
                }
            }
        }
        return payloadBinded
    }

    fun getTag(): TCTag? {
        return tag
    }

    fun setTag(tag: TCTag?) {
        this.tag = tag
    }

    companion object {

        const val ITEM_TYPE_NONE = 0

        const val ITEM_TYPE_TITLE = 1

        const val ITEM_TYPE_OWNER = 2

        const val ITEM_TYPE_NO_OWNER = 3

        const val ITEM_TYPE_MEMBER = 4
    }
}
