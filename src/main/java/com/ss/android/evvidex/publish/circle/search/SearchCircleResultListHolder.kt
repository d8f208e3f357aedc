/*
 * Binds one circle search result row: a cover image loaded with Glide, a highlighted name, a line
 * with subscriber and post counts, and joined and selected markers. Tapping the row logs a pick
 * event and passes the item to the hosting fragment, but only when the page is a
 * SearchCircleFragment. The Glide request made while binding is kept so that onViewRecycled can
 * clear the image load for this row later.
 */
package com.ss.android.evvidex.publish.circle.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.publish.circle.TCTag

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

class SearchCircleResultListHolder(v: View) : BaseViewHolder(v) {
    private val rootCl: ConstraintLayout by bind(v, R.id.item_circle_root)
    private val avatarIv: ImageView by bind(v, R.id.item_circle_avatar)
    private val nameTv: TextView by bind(v, R.id.item_circle_name)
    private val infoTv: TextView by bind(v, R.id.item_circle_info)
    private val selectTv: TextView by bind(v, R.id.item_circle_select_mark)
    private val joinTv: TextView by bind(v, R.id.item_circle_join_mark)
    private val dividerV: View by bind(v, R.id.item_circle_divider)

    /**
     * Null until updateAvatar first runs, and replaced on each bind, so onViewRecycled clears only
     * the most recent request for avatarIv.
     */
    private var glideRequests: GlideRequests? = null

    fun updateWithItem(pageLifecycle: PageLifecycle?, item: TCTag) {
        updateAvatar(item)
        updateName(item)
        updateInfo(item)
        updateSelectAndJoinState(item.selected, item.isFollowing)
        // The listener is set again on each bind so that it captures the current item. Nothing
        // happens if pageLifecycle is null, if toPageRefer returns null, or if the page is not a
        // SearchCircleFragment.
        rootCl.noDoubleClick {
            pageLifecycle?.toPageRefer()?.let {
                if (pageLifecycle is SearchCircleFragment) {
                    CirclesLogHelper.chooseCircleClickPick(
                            "publisher_circle_search_result_page_circle_search",
                            it.pageName,
                            it.pageRefer,
                            item.tagName
                    )
                    pageLifecycle.onPickFromSearch(item)
                }
            }
        }
    }
    private fun updateAvatar(item: TCTag) {
        glideRequests = GlideApp.with(avatarIv)
        // The transforms run in the order given, so the cover is cropped to fill the view first
        // and the 3dp rounded corners are cut on the cropped image.
        glideRequests?.load(item.cover)
                ?.transforms(
                        CenterCrop(),
                        RoundedCorners(3.getDp().toInt())
                )
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(avatarIv)
    }

    private fun updateName(item: TCTag) {
        // The third argument is passed as null, so only tagName and tagNameHlp decide the
        // highlighted text.
        nameTv.text = Utils.getHighlightText(item.tagName, item.tagNameHlp, null)
    }

    private fun updateInfo(item: TCTag) {
        // The format resource takes the subscriber count first and the post count second, so these
        // values must stay in that order in the call below.
        val subscriberCount = item.subscriberCount.toCount(0, false)
        val postCount = item.postCount.toCount(0, false)
        itemView.resources.getString(R.string.my_circle_info_format).let {
            infoTv.text = String.format(it, subscriberCount, postCount)
        }
    }

    /**
     * A join marker that is not shown uses INVISIBLE, so it keeps its space. The select marker
     * uses GONE only when the circle is joined. For example, joined=true and selected=false shows
     * the join marker and removes the select marker from the layout.
     */
    private fun updateSelectAndJoinState(isSelected: Boolean, isJoined: Boolean) {
        when {
            isJoined && isSelected -> {
                joinTv.visibility = View.VISIBLE
                selectTv.visibility = View.VISIBLE
            }
            isJoined && !isSelected -> {
                joinTv.visibility = View.VISIBLE
                selectTv.visibility = View.GONE
            }
            !isJoined && isSelected -> {
                joinTv.visibility = View.INVISIBLE
                selectTv.visibility = View.VISIBLE
            }
            else -> {
                joinTv.visibility = View.INVISIBLE
                selectTv.visibility = View.INVISIBLE
            }
        }
    }

    fun updateDivider(isVisible: Boolean) {
        // INVISIBLE keeps the divider's space, so row height does not change between rows that
        // show a divider and rows that do not.
        dividerV.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Needs an earlier updateAvatar call; without one glideRequests is null and this does nothing.
     */
    fun onViewRecycled() {
        glideRequests?.clear(avatarIv)
    }
}
