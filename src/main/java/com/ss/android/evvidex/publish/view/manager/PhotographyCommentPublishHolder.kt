/*
 * Binds one photography comment item to a list row and writes the user's edits back into that
 * item's model. The row loads the item's image and shows either a folded star strip or an expanded
 * panel with stars, author name and a comment box. The score, the fold state and the comment text
 * are all written back into the model. One text watcher per holder writes into whichever item
 * `commentItem` currently points to, so `updateItemView` has to set that field before any text
 * changes. The watcher also caps the comment at `maxInputCount` characters by truncating it and
 * showing a highlighted counter.
 */
package com.ss.android.evvidex.publish.view.manager

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.model.PhotographyCommentPublishItemModel
import com.ss.android.evvidex.publish.view.RatingStarView

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

class PhotographyCommentPublishHolder(view: View) : BaseViewHolder(view) {
    private val contentImg by bind<ImageView>(view, R.id.photography_comment_publish_item_img)
    private val topIndicatorTv by bind<TextView>(view, R.id.photography_comment_publish_item_top_indicator)

    private val foldStarContainer by bind<View>(view, R.id.photography_comment_publish_item_fold_star_container)
    private val foldStarRatingView by bind<RatingStarView>(view, R.id.photography_comment_publish_item_fold_star)

    private val unfoldRatingContainer by bind<View>(view, R.id.photography_comment_publish_unfold_edit_container)
    private val userRatingStar by bind<RatingStarView>(view, R.id.photography_comment_publish_item_unfold_star)
    private val workAuthorName by bind<TextView>(view, R.id.photography_comment_publish_item_user_name_tv)
    private val userCommentEt by bind<EditText>(view, R.id.photography_comment_publish_item_professor_input_et)
    private val userInputCountTv by bind<TextView>(view, R.id.photography_comment_publish_item_professor_input_num)
    /**
     * Character limit for the comment, used in the counter text, the overflow check and the
     * truncation.
     */
    val maxInputCount = 500

    /**
     * Replaced on every bind, so a recycled holder sends later edits to the newly bound item.
     */
    internal var commentItem: PhotographyCommentPublishItemModel? = null
    /**
     * Created lazily, once per holder, so the remove-then-add in `updateItemView` always deals
     * with the same instance and never stacks copies.
     */
    private val userInputTextWatchListener by lazy {
        object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userInputCountTv.setVisible(s.toString().isNotEmpty())
                // Counter format, for example "12 /500".
                userInputCountTv.text = "${s.toString().length} /$maxInputCount"

                // Say a paste brings the text to 520 characters: it is cut to the first 500, the
                // cursor goes to the end, and the counter becomes a highlighted "500/500".
                if (s.toString().length > maxInputCount) {
                    ToastUtils.show("最多输入${maxInputCount}个字")
                    val str = userCommentEt.text.toString().substring(0, maxInputCount)
                    // The `setText` call runs this method again with 500 characters, which is not
                    // over the limit, so the recursion stops. The outer call then replaces that
                    // pass's counter with the span below.
                    userCommentEt.setText(SpannableStringBuilder(str))
                    userCommentEt.setSelection(maxInputCount)

                    val spannable = SpannableStringBuilder("$maxInputCount/$maxInputCount")
                    // "500/500" has length 7, and 7 / 2 is 3, so only the first "500" is colored.
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, spannable.length / 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    userInputCountTv.setText(spannable)
                }
                // Runs on every change, including the truncating pass, so the model's content
                // tracks what the box shows.
                commentItem?.content = userCommentEt.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
    }

    fun updateIndicatorTv(position: Int, total: Int) {
        topIndicatorTv.text = "$position/$total"
    }

    fun updateItemView(lifecycle: PageLifecycle, item: PhotographyCommentPublishItemModel) {
        // Assigned first so that a watcher still attached from the previous bind writes into this
        // item when `setText` fires below.
        commentItem = item
        updateContentImg(lifecycle, item.imageEntity)
        updateItemFoldStatus(item, item.fold)
        foldStarRatingView.setStarMark(item.score.toFloat())
        userRatingStar.setStarMark(item.score.toFloat())

        // Tapping the folded strip only expands the row; nothing in this holder folds it again.
        foldStarContainer.setOnClickListener {
            updateItemFoldStatus(item, false)
        }

        // A rating on the folded strip is copied to the expanded stars and stored as an Int (3.5
        // becomes 3), and it also expands the row.
        foldStarRatingView.setOnStarChangeListener(RatingStarView.OnStarChangeListener {
            userRatingStar.setStarMark(it)
            item.score = it.toInt()
            updateItemFoldStatus(item, false)
        })

        // The expanded stars update only the model's score.
        userRatingStar.setOnStarChangeListener(RatingStarView.OnStarChangeListener {
            item.score = it.toInt()
        })

        workAuthorName.text = "@${item.authorName}"
        userCommentEt.setText(item.content)
        userInputCountTv.text = "${item.content.length} /$maxInputCount"
        userInputCountTv.setVisible(!item.content.isNullOrEmpty())
        // Removing before adding leaves exactly one watcher on the box across rebinds.
        userCommentEt.removeTextChangedListener(userInputTextWatchListener)
        userCommentEt.addTextChangedListener(userInputTextWatchListener)
    }

    /**
     * Records the state in the model so the next bind restores it, and shows exactly one of the
     * two containers.
     */
    private fun updateItemFoldStatus(item: PhotographyCommentPublishItemModel, fold: Boolean) {
        item.fold = fold
        foldStarContainer.setVisible(fold)
        unfoldRatingContainer.setVisible(!fold)
    }

    private fun updateContentImg(lifecycle: PageLifecycle, imageEntity: ImageEntity?) {
        if (imageEntity == null) {
            return
        }
        // Prefers the title image URL and falls back to `PostCard.getOptImageUrl` when that URL is
        // null or empty.
        val url = if (imageEntity.imageUrlForTitleImage.isNullOrEmpty())
            PostCard.getOptImageUrl(itemView.context, imageEntity)
        else
            imageEntity.imageUrlForTitleImage
        GlideApp.with(itemView.context)
                .load(url)
                .into(contentImg)
    }
}
