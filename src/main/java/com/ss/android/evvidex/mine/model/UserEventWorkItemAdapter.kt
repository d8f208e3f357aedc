/*
 * Fills each card in the horizontal work list of a user event row with a post's first image,
 * description, like count, vote count and award badge. Card image size depends on how many posts
 * the adapter holds, so the same post is laid out differently in a two-post row than in a longer
 * one. The image URL and description rules mirror the single-work panel in
 * UserEventItemViewHolder.
 */
package com.ss.android.evvidex.mine.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ScreenUtil

import platform.android.extension.setVisible

class UserEventWorkItemAdapter : BaseQuickAdapter<PostCard, BaseViewHolder>(R.layout.layout_user_event_work_item) {

    override fun convert(holder: BaseViewHolder?, post: PostCard?) {
        // A null holder or post leaves the card unbound.
        if (holder == null || post == null)
            return
        if (!post.images.isNullOrEmpty()) {
            val mImg = post.images!![0]
            val mImgView = holder.getView<ImageView>(R.id.user_event_work_item_img)
            if (mImgView != null) {
                val params = mImgView.layoutParams
                // Sizing uses the full data size, not the position. With W as the screen width,
                // two posts each get (W − 47dp) / 2, and height is width × 0.9512195f. Three or
                // more get (W − 42dp) / 2.2 and a square height. A single post leaves the layout
                // params as they are.
                if (this.data.size == 2) {
                    params.width = ((ScreenUtil.getScreen_width() - 8.dp * 2
                            - 12.dp * 2 - 7.dp) / 2).toInt()
                    params.height = (params.width * 0.9512195f).toInt()
                } else if (this.data.size >= 3) {
                    params.width = ((ScreenUtil.getScreen_width() - 8.dp * 2
                            - 12.dp - 7.dp * 2) / 2.2f).toInt()
                    params.height = params.width
                }
                mImgView.layoutParams = params
                // Same URL choice as the single panel: the title-image URL if non-empty, otherwise
                // PostCard.getOptImageUrl.
                val imageUrl = if (mImg.imageUrlForTitleImage.isNullOrEmpty()) {
                    PostCard.getOptImageUrl(holder.itemView.context, mImg)
                } else {
                    mImg.imageUrlForTitleImage
                }
                GlideApp.with(holder.itemView.context).load(imageUrl).into(mImgView)
            }
        }
        val descView = holder.getView<TextView>(R.id.user_event_work_item_description)
        if (descView != null) {
            // The title is used first, then the content, and an empty string when the content is
            // null.
            descView.text = if (post.title.isNotEmpty()) {
                post.title
            } else if (post.content.isNullOrEmpty()) {
                ""
            } else {
                post.content
            }
            descView.setSingleLine()
        }
        val likeContainer = holder.getView<View>(R.id.user_event_work_item_like_container)
        val likeCount = holder.getView<TextView>(R.id.user_event_work_item_like_count)
        // The like container is shown only for a positive favorites count.
        if (post.favorites > 0) {
            likeContainer?.setVisible(true)
            likeCount.text = post.favorites.toString()
        } else {
            likeContainer.setVisible(false)
        }
        val voteTv = holder.getView<TextView>(R.id.user_event_work_item_votes)
        if (voteTv != null) {
            // The vote label is shown only when the vote count is above zero, and is hidden
            // otherwise.
            if (post.vote > 0) {
                voteTv.setVisible(true)
                voteTv.text = "${post.vote}票"
            } else {
                voteTv.setVisible(false)
            }
        }

        val awardTip = holder.getView<View>(R.id.user_event_work_item_award)
        // The award badge is set on every bind, which clears it on a reused card whose post is not
        // awarded.
        awardTip?.setVisible(post.isPostAward)
    }
}
