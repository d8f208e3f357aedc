/*
 * Binds one cell of a selectable image grid of posts: each bind shows the like and comment counts,
 * while the caller supplies the image and the selection state separately. Tapping the checkbox
 * container does not toggle the box itself. It reports the cell position and the requested state
 * through postCheckBoxClickAction, and the box changes only when the caller then calls
 * updateSelectedCheckBoxStatus. When no more can be selected, unselected cells are covered by a
 * disabling view.
 */
package com.ss.android.evvidex.publish.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action2

@LayoutResource(R.layout.layout_photography_comment_item_view)
class PhotographyCommentViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<PostCard>(itemView) {
    private val postImg: ImageView by bind(itemView, R.id.photography_comment_image)
    private val imgIndicatorTv: TextView by bind(itemView, R.id.photography_comment_top_indicator)
    private val selectedCheckBoxContainer: View by bind(itemView, R.id.photography_comment_checkbox_container)
    private val selectedCheckBox: CheckBox by bind(itemView, R.id.photography_comment_checkbox)
    private val likeCountImg: View by bind(itemView, R.id.photography_comment_img_like)
    private val likeCountTv: TextView by bind(itemView, R.id.photography_comment_tv_like_count)
    private val commentCountImg: View by bind(itemView, R.id.photography_comment_img_comment)
    private val commentCountTv: TextView by bind(itemView, R.id.photography_comment_tv_comment_count)
    private val unSelectableView: View by bind(itemView, R.id.photography_comment_disable_cover_view)

    /**
     * The radius and the placeholder drawable are resolved once per holder, on the first image
     * load, from the application's resources.
     */
    private val roundCornerRadius: Int by lazy {
        EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.user_works_round_corner)
    }

    private val roundedDrawable: Drawable by lazy {
        EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_sezhi3_round)
    }

    /**
     * Receives the position and the checked state the tap asks for, which is the opposite of the
     * current one.
     */
    var postCheckBoxClickAction: Action2<Int, Boolean>? = null
    //当这个view可以点击的时候。这个值才是true
    private var itemClickable: Boolean = true

    /**
     * The click listener reads position and the checkbox state when tapped, not at bind time.
     */
    override fun updateWithItem(item: PostCard) {
        updateLikeCountView(item)
        updateCommentView(item)
        selectedCheckBoxContainer.setOnClickListener {
            postCheckBoxClickAction?.action(position, !selectedCheckBox.isChecked)
        }
    }

    fun updatePostImgView(imgIndex: Int, imgTotalNum: Int, imageEntity: ImageEntity) {
        // The indicator is 1-based, e.g. index 0 of 3 shows 1/3, and it is hidden for a single
        // image.
        imgIndicatorTv.text = "${imgIndex + 1}/$imgTotalNum"
        imgIndicatorTv.setVisible(imgTotalNum > 1)
        val squareImageUrl = Post.getSquareImageUrl(itemView.context, imageEntity.user_id, imageEntity.img_id)
        val thumbImageUrl = Post.getThumbImageUrl(itemView.context, imageEntity.user_id, imageEntity.img_id)
        // The thumbnail URL is passed alongside the square one. When the square URL is null or
        // empty, no load starts and postImg is left as it was.
        if (!squareImageUrl.isNullOrEmpty()) {
            ImageLoaderUtils.displayRoundedImage(pageLifecycle, squareImageUrl, thumbImageUrl, postImg, roundCornerRadius, roundedDrawable, true)
        }
    }

    /**
     * The icon and the count are hidden together when there are no likes; the text is still set,
     * to 0.
     */
    private fun updateLikeCountView(postCard: PostCard) {
        likeCountTv.setVisible(postCard.favorites > 0)
        likeCountImg.setVisible(postCard.favorites > 0)
        likeCountTv.text = postCard.favorites.toString()
    }

    /**
     * Same hiding rule as the like count, applied to comments.
     */
    private fun updateCommentView(postCard: PostCard) {
        commentCountImg.setVisible(postCard.comments > 0)
        commentCountTv.setVisible(postCard.comments > 0)
        commentCountTv.text = postCard.comments.toString()
    }

    /**
     * A selected cell shows its 1-based order, e.g. index 2 shows 3, and always stays selectable
     * so it can be deselected. An unselected cell is selectable only when canSelectedMore is true.
     */
    fun updateSelectedCheckBoxStatus(selectedIndex: Int, canSelectedMore: Boolean = true) {
        if (selectedIndex >= 0) {
            selectedCheckBox.isChecked = true
            //如果是有选中index的check状态，则将index+1作为图标的值
            selectedCheckBox.text = "${selectedIndex + 1}"
            setViewSelectable(true)
        } else {
            selectedCheckBox.isChecked = false
            selectedCheckBox.text = ""
            //未选中状态的check单独判断
            setViewSelectable(canSelectedMore)
        }
    }

    /**
     * The cover view is shown exactly when the cell is not selectable.
     */
    private fun setViewSelectable(selectable: Boolean) {
        unSelectableView.setVisible(!selectable)
        itemClickable = selectable
    }

    override fun init() {

    }

    companion object {
        /**
         * Wraps the view produced by makeView for this class in a new holder bound to the given
         * page lifecycle.
         */
        fun make(pageLifecycle: PageLifecycle): PhotographyCommentViewHolder = makeView(PhotographyCommentViewHolder::class.java).let {
            PhotographyCommentViewHolder(pageLifecycle, it)
        }
    }
}
