/*
 * A header for the comment area, built in code from an inflated layout. It shows the comment and
 * like counts and can show or hide a "no comments" image and text. The like label passes its taps
 * to favoriteClickAction. Every setter writes straight to the views that init looks up.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import platform.android.extension.findViewByIdCompat
import rx.functions.Action1

class DetailCommentHeaderView(context: Context) : RelativeLayout(context) {

    private lateinit var tvCommentCount: TextView
    private lateinit var tvLikeCount: TextView
    private lateinit var ivNoComment: ImageView
    private lateinit var tvNoComment: TextView
    /**
     * The listener calls the value passed to this setter, not the field at click time. Setting
     * null leaves a listener in place that does nothing.
     */
    var favoriteClickAction: Action1<View>? = null
        set(favoriteClickAction) {
            field = favoriteClickAction
            tvLikeCount.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    favoriteClickAction?.call(v)
                }
            })
        }

    /**
     * The layout must be inflated into this view before assignViews runs, or the id lookups find
     * nothing and the lateinit views stay unset.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_detail_comment_topbar, this)
        assignViews()
    }

    private fun assignViews() {
        tvCommentCount = findViewByIdCompat(R.id.comment_count_text) as TextView
        tvLikeCount = findViewByIdCompat(R.id.like_count_text) as TextView
        ivNoComment = findViewByIdCompat(R.id.no_comment_view) as ImageView
        tvNoComment = findViewByIdCompat(R.id.no_comment_text) as TextView
    }

    var commentNum: Int = 0
        set(commentNum) {
            field = commentNum
            // Zero or a negative count shows only the label, while 12 shows the label, a space and
            // "12".
            tvCommentCount.text = if (commentNum <= 0) "评论" else "评论 " + commentNum.toString()
        }


    var likeNum: Int = 0
        set(likeNum) {
            field = likeNum
            // Uses the same rule as commentNum: a count of 0 or less shows only the label.
            tvLikeCount.text = if (likeNum <= 0) "喜欢" else "喜欢 " + likeNum.toString()
        }

    fun hideLikeText() {
        // GONE also removes the label's space from the layout, not just its image.
        tvLikeCount.visibility = View.GONE
    }

    /**
     * Only visibility changes here; the count texts are left as they are.
     */
    fun showNoCommentSection() {
        ivNoComment.visibility = View.VISIBLE
        tvNoComment.visibility = View.VISIBLE
    }

    fun hideNoCommentSection(){
        ivNoComment.visibility = View.GONE
        tvNoComment.visibility = View.GONE
    }
}
