package com.ss.android.evvidex.comment.controller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.PageLifecycle
import platform.util.action.Action2

/**
 * Header of a post's comment list: the post's like button and like count. A tap flips the shown
 * state and hands the new state and count to favoriteAction.
 */
class CommentHeader(private val lifecycle: PageLifecycle, private val theme: PostCommentListViewWrapper.CommentTheme) {

    private val context: Context = EvviDexApplication.instance()
    private val likeIcon = ImageView(context)
    private val likeText = TextView(context)
    private var favorite = false
    private var favoriteCount = 0

    var favoriteAction: Action2<Any, Any>? = null

    /**
     * The header shows only once a post is bound.
     */
    var isHeaderEnabled = false
        private set

    val headerView: View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(likeIcon)
        addView(likeText)
        setOnClickListener {
            val newFavorite = !favorite
            val newCount = if (newFavorite) favoriteCount + 1 else favoriteCount - 1
            favoriteAction?.action(newFavorite, newCount)
        }
    }

    fun bindPost(post: PostCard) {
        isHeaderEnabled = true
        updateFavorite(post.is_favorite, post.favorites)
    }

    fun updateFavorite(favorite: Boolean, favoriteCount: Int) {
        this.favorite = favorite
        this.favoriteCount = if (favoriteCount < 0) 0 else favoriteCount
        likeIcon.setImageResource(when {
            favorite -> R.drawable.feed_like_red
            theme == PostCommentListViewWrapper.CommentTheme.LIGHT -> R.drawable.feed_like_black
            else -> R.drawable.feed_like_solid_gray
        })
        likeText.text = if (this.favoriteCount != 0) this.favoriteCount.toString() else ""
    }
}
