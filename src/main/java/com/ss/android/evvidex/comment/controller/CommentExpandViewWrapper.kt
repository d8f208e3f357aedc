package com.ss.android.evvidex.comment.controller

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.CommentExpandAdapter
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.SubCommentResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import com.ss.android.evvidex.common.http.Urls
import java.io.Serializable
import java.util.Locale
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * The replies under one comment of a post or video, with a title bar that counts them and closes
 * the view. bind loads the first page; release stops the requests' callbacks from touching views.
 */
class CommentExpandViewWrapper(private val theme: PostCommentListViewWrapper.CommentTheme = PostCommentListViewWrapper.CommentTheme.LIGHT) {

    private val context = EvviDexApplication.instance()
    private val titleView = TextView(context)
    private val recyclerView = RecyclerView(context)
    private lateinit var activity: BaseActivity
    private lateinit var adapter: CommentExpandAdapter
    private lateinit var topCommentId: String
    private var model: Serializable? = null
    private var pageRefer = ""
    private val pager = Pager()
    private var loading = false
    private var released = false

    val contentView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        titleView.gravity = Gravity.CENTER_VERTICAL
        titleView.setPadding(padding, padding / 2, padding, padding / 2)
        titleView.text = "0条回复"
        addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun bind(activity: BaseActivity, pageRefer: String, topCommentId: String, model: Serializable, whenFinish: () -> Unit) {
        this.activity = activity
        this.pageRefer = pageRefer
        this.topCommentId = topCommentId
        this.model = model
        titleView.setOnClickListener { whenFinish() }
        adapter = CommentExpandAdapter(activity as PageLifecycle, theme)
        adapter.addLoadMoreView(LoadMoreView(activity))
        adapter.loadMoreAction = Action1 {
            if (adapter.items.size != 0) loadComments(false)
        }
        adapter.setUserClickAction(Action2 { user, _ ->
            if (user != null) IntentUtils.startUserPageActivity(activity, user.siteId.toString(), pageRefer)
        })
        adapter.setLikeClickAction(Action1 { toggleLike(it) })
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        loadComments(true)
    }

    fun release() {
        released = true
    }

    private fun loadComments(firstPage: Boolean) {
        if (loading) return
        val requestPager = if (firstPage) Pager.newPager() else pager
        val handler = object : JsonResponseHandler<SubCommentResultModel>() {
            override fun success(data: SubCommentResultModel) {
                if (released) return
                if (firstPage) {
                    pager.reset(data.beforeTimestamp)
                    titleView.text = "${data.parentNote?.subNotesCount ?: 0}条回复"
                    adapter.setParentComment(data.parentNote)
                    adapter.setItems(data.commentList)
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
        }
        if (model is VideoCard) {
            VideoHttpAgent.getSubCommentList(requestPager, topCommentId, handler)
        } else {
            HttpAgent.get(String.format(Locale.ENGLISH, Urls.COMMENTS_X_SUBLIST, topCommentId),
                    HashMap<String, String>().apply { requestPager.addToMap(this) }, handler)
        }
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
        if (liked) CommentApi.deleteCommentLike(comment.noteId, handler) else CommentApi.putCommentLike(comment.noteId, handler)
    }
}
