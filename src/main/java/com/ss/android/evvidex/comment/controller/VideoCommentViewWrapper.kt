package com.ss.android.evvidex.comment.controller

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.model.CommentListAdapter
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.CommentListResultModel
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * The comment list of a video: a title bar with the total that closes the list, and the comments,
 * the one with id commentId first when it is on the first page.
 */
class VideoCommentViewWrapper(private val theme: PostCommentListViewWrapper.CommentTheme) {

    private val context = EvviDexApplication.instance()
    private val titleView = TextView(context)
    private val recyclerView = RecyclerView(context)
    private lateinit var activity: BaseActivity
    private lateinit var video: VideoCard
    private lateinit var adapter: CommentListAdapter
    private var highlightNoteId: String? = null
    private val pager = Pager()
    private var loading = false
    private var released = false

    val contentView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        titleView.gravity = Gravity.CENTER_VERTICAL
        titleView.setPadding(padding, padding / 2, padding, padding / 2)
        addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun bind(video: VideoCard, inputEnable: Boolean, commentId: String?, pageRefer: String, activity: BaseActivity, whenFinish: () -> Unit) {
        this.video = video
        this.activity = activity
        highlightNoteId = commentId
        titleView.setOnClickListener { whenFinish() }
        adapter = CommentListAdapter(activity as PageLifecycle, video.vid, theme)
        adapter.addLoadMoreView(LoadMoreView(activity))
        adapter.loadMoreAction = Action1 {
            if (adapter.items.size != 0) loadComments(false)
        }
        adapter.userClickAction = Action2 { user, _ -> IntentUtils.startUserPageActivity(activity, user.siteId.toString(), pageRefer) }
        adapter.likeClickAction = Action1 { toggleLike(it) }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        loadComments(true)
    }

    fun release() {
        released = true
    }

    private fun loadComments(firstPage: Boolean) {
        if (loading) return
        VideoHttpAgent.getVideoCommentList(if (firstPage) Pager.newPager() else pager, video.vid, 0,
                object : JsonResponseHandler<CommentListResultModel>() {
                    override fun success(data: CommentListResultModel) {
                        if (released) return
                        if (firstPage) {
                            pager.reset(data.beforeTimestamp)
                            val highlighted = data.commentList.firstOrNull { TextUtils.equals(it.noteId, highlightNoteId) }
                            if (highlighted != null) {
                                data.commentList.remove(highlighted)
                                data.commentList.add(0, highlighted)
                            }
                            adapter.items = data.commentList
                            titleView.text = "共" + data.comments + "条评论"
                        } else {
                            pager.next(data.beforeTimestamp)
                            adapter.addItems(data.commentList)
                        }
                        adapter.setNoMoreData(!data.more)
                        adapter.notifyDataSetChanged()
                    }

                    override fun failed(r: FailedResult) {
                        if (!released) adapter.setError(true)
                    }

                    override fun lifecycle(): PageLifecycle? = activity as PageLifecycle

                    override fun begin() {
                        loading = true
                    }

                    override fun end(result: IResult) {
                        loading = false
                    }
                })
    }

    private fun toggleLike(holder: CommentItemViewHolder) {
        val comment = holder.item ?: return
        val liked = comment.liked
        holder.updateCommentLike(!liked, comment.likes + if (liked) -1 else 1)
        val handler = object : JsonResponseHandler<PostCommentLikeResultModel>() {
            override fun success(data: PostCommentLikeResultModel) {
                comment.liked = !liked
                comment.likes = data.likes
                holder.updateCommentLike(comment.liked, comment.likes)
            }

            override fun failed(r: FailedResult) {
                holder.updateCommentLike(liked, comment.likes)
            }

            override fun lifecycle(): PageLifecycle? = activity as PageLifecycle
        }
        if (liked) {
            VideoHttpAgent.deleteVideoCommentLike(comment.noteId, comment.parentNoteId, handler)
        } else {
            VideoHttpAgent.putVideoCommentLike(comment.noteId, comment.parentNoteId, handler)
        }
    }
}
