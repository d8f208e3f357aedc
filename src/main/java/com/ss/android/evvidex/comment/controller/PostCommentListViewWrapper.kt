/*
 * Runs a comment panel for one post. The panel is inflated at construction in a light or dark
 * layout. bindPost must be called before anything else: it sets every lateinit field, registers
 * with EventBus, wires the adapter callbacks and starts the first load. loadComments replaces the
 * list and resets the shared pager. loadMoreComments then advances that pager and appends. Writing
 * a comment only opens a dialog; the request is sent when a confirmed CommentEvent for this post
 * arrives on the bus. The loading flag, commentCount and replyComment are shared across these
 * flows, and release must balance the EventBus registration.
 */
package com.ss.android.evvidex.comment.controller

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.model.CommentListAdapter
import com.ss.android.evvidex.comment.model.CreateCommentEventModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import com.ss.android.evvidex.detail.model.CommentListResultModel
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import de.greenrobot.event.EventBus
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import com.ss.android.evvidex.comment.controller.BlacklistApi
import com.ss.android.evvidex.comment.controller.BlogDeletedEvent
import com.ss.android.evvidex.comment.controller.CommentAddedEvent
import com.ss.android.evvidex.comment.controller.CommentApi
import com.ss.android.evvidex.comment.controller.CommentDeletedEvent
import com.ss.android.evvidex.comment.controller.CommentEvent
import com.ss.android.evvidex.comment.controller.CommentHeader
import com.ss.android.evvidex.detail.model.LikeCommentEvent as CommentLikeChangedEvent
import com.ss.android.evvidex.comment.controller.PostFavoriteEvent
import com.ss.android.evvidex.comment.controller.ReplyCommentDialog

/**
 * The theme picks the layout and is passed on to the adapter, the header, reply dialogs and the
 * create-comment dialog. The list-dialog listener is how the long-press menu reports its choice
 * back.
 */
class PostCommentListViewWrapper(private val theme: CommentTheme = CommentTheme.LIGHT):
    CustomListDialogFragment.ListDialogListener<Any>{

    enum class CommentTheme {
        DARK,LIGHT
    }

    private lateinit var post: PostCard
    private lateinit var sourceId: String
    private lateinit var activity: BaseActivity
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentLayout: LinearLayout
    private lateinit var commentButton: TextView
    private lateinit var titleView: TextView
    private lateinit var gapView: View
    private lateinit var adapter: CommentListAdapter
    /**
     * Holds the comment the user tapped to reply to, and is null for a top-level comment.
     * submitComment reads it to decide whether a new comment goes into that comment's subNotes or
     * at the head of the list.
     */
    private var replyComment: CommentModel? = null
    /**
     * Starts from the server total in loadComments. It goes up by one per successful submit and
     * down by one per delete, never below zero, and drives the title text.
     */
    private var commentCount = 0
    private var highlightNoteId: String? = null
    /**
     * Set in begin and cleared in end of both list requests, so a full load and a load-more never
     * run at the same time.
     */
    private var loading = false
    private var requestCursor = 0
    /**
     * One-shot flag that is consumed by the next successful full load.
     */
    private var needScrollToTop = false
    /**
     * When true, the create-comment dialog opens by itself after the first successful load, then
     * the flag clears.
     */
    private var pendingReply = false
    private var whenFinish:(()->Unit)? = null
    private var replyDialog:ReplyCommentDialog? = null
    private var loadStateManager : LoadStateManager? = null
    private lateinit var commentHeader: CommentHeader

    /**
     * Decides what tapping a comment's replies does: false opens CommentExpandListActivity, true
     * shows a ReplyCommentDialog in place.
     */
    var expandListMode = false
    val pageName = "page_comment_list"
    private var pageRefer = ""

    /**
     * Paging state for load-more. loadComments resets it from the server's beforeTimestamp, and
     * loadMoreComments advances it.
     */
    private var pager = Pager()
    /**
     * Inflated with the application context and no parent, so the view exists before bindPost.
     * Every id looked up in bindPost must be present in both layouts.
     */
    val contentView:View= if(theme == CommentTheme.LIGHT){
        LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.layout_comment_list_light, null)
    }else{
        LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.layout_comment_list_dark, null)
    }

    fun bindPost(post: PostCard,
                 pendingReply: Boolean,
                 sourceId: String?,
                 pageRefer:String,
                 activity: BaseActivity,
                 whenFinish:()->Unit
                 ) {
        this.post = post
        this.pendingReply = pendingReply
        // A null source id is kept as an empty string so the lateinit field is always set.
        this.sourceId = sourceId?:""
        this.pageRefer= pageRefer
        this.activity = activity
        this.whenFinish  = whenFinish
        titleView   = contentView.findViewById(R.id.comment_title_bar_tv_title)
        recyclerView = contentView.findViewById(R.id.comment_recyclerview)
        commentLayout = contentView.findViewById(R.id.ll_comment)
        commentButton = contentView.findViewById(R.id.tv_comment)
        gapView = contentView.findViewById(R.id.comment_title_bar_v_gap)

        // Needed for the onEventMainThread handlers to receive events; release undoes it.
        EventBus.getDefault().register(this)

        contentView.findViewById<View>(R.id.comment_title_bar_iv_close).setOnClickListener {
            invokeWhenFinish()
        }

        val markView = contentView.findViewById<View>(R.id.post_comment_dialog_i_loading)
        // The retry action of the load-state view reruns the full load.
        loadStateManager = object : LoadStateManager(markView) {
            override fun reLoad() {
                loadComments()
            }
        }
        // The activity is cast to PageLifecycle here and in every response handler, so an activity
        // that does not implement it fails with ClassCastException.
        adapter = CommentListAdapter(activity as PageLifecycle, post.siteName,theme)
        adapter.addLoadMoreView(LoadMoreView(activity))
        commentHeader =  CommentHeader(activity as PageLifecycle,theme)
        commentHeader.bindPost(post)
        // The header passes the new favorite state and count as untyped values. The change is only
        // applied when logged in; otherwise the login screen opens and nothing is updated.
        commentHeader.favoriteAction = Action2 { o1, o2->
            val fav = o1 as Boolean;
            val favCount =  o2 as Int
            if (AccountManager.instance().isLogin) {
                LogFacade.interactiveLike(this.post,pageRefer, pageName , fav,"comment")
                updateFavorite(fav,favCount)
            } else {
                IntentUtils.startLoginStartActivity(activity, pageRefer)
            }
        }

        // The header view is only added when the header reports itself enabled.
        if(commentHeader.isHeaderEnabled) {
            adapter.addHeaderView(commentHeader.headerView);
        }

        // Ignored while the list is empty, so the load-more footer cannot page before the first
        // page has arrived.
        adapter.loadMoreAction = Action1 {
            if (adapter.items.size != 0) {
                loadMoreComments()
            }
        }
        adapter.userClickAction = Action2 { o1, o2 ->
            val user = o1 as UserModel
            IntentUtils.startUserPageActivity(activity, user.siteId.toString(), pageRefer)
        }
        adapter.likeClickAction = Action1 { o1->
            val holder = o1 as CommentItemViewHolder
            if (AccountManager.instance().isLogin) {
                toggleCommentLike(holder)
            } else {
                IntentUtils.startLoginStartActivity(activity, pageRefer)
            }
        }
        adapter.deleteClickAction = Action1 { o1->
            val holder = o1 as CommentItemViewHolder
            confirmDeleteComment(holder)
        }
        adapter.replyItemClickAction = Action1 { o1->
            val holder = o1 as CommentItemViewHolder
            val comment = holder.item
            if (comment != null) {
                if(!expandListMode){
                    val intent  = Intent(activity, CommentExpandListActivity::class.java)
                    val bundle = CommentExpandListActivity.createArguments(pageRefer,comment.noteId,post,true)
                    // The content type extra is always "music_album", whatever the post type.
                    bundle.putString("content_type", "music_album")
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop)

                }else {
                    // The open dialog is reused only when it is for the same note and the same
                    // post; otherwise the old one is dismissed and a new one built.
                    if (replyDialog == null || !TextUtils.equals(replyDialog!!.noteId, comment.noteId) || !TextUtils.equals(post.post_id, replyDialog!!.postId)) {
                        replyDialog?.dismiss()
                        replyDialog = ReplyCommentDialog(activity as FragmentActivity, theme, pageName, comment.noteId, post, null)
                    }
                    replyDialog!!.show()
                }
            }
        }
        // Tapping a comment starts a reply and needs a login. A parentNoteId of "0" marks a
        // top-level comment, so the reply threads under it; otherwise the reply goes under its
        // parent. Example: a sub-comment with parentNoteId "42" and noteId "57" opens the dialog
        // with parent "42" and reply "57".
        adapter.itemClickAction = Action1 { any->
            val holder = any as BaseViewHolder<CommentModel>
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageRefer)
                return@Action1
            }
            val comment = holder.item
            if(comment != null) {
                replyComment = comment;
                val authorId = if (comment.author != null) comment.author?.siteId.toString() else ""
                val userName = comment.author?.name ?: ""
                val noteId = if (comment.parentNoteId == "0") comment.noteId else comment.parentNoteId
                showCreateCommentDialog(this.post.post_id, noteId, comment.noteId, authorId, userName)
            }
        }
        adapter.itemLongClickAction = Action1 {any->
            val holder = any as BaseViewHolder<CommentModel>
            val comment = holder.item
            if(comment != null) {
                // Each entry's index is taken from the list size when it is added, so "复制" (copy)
                // is always index 0. The block-user entry is index 1 and only appears when the
                // author is not the current user. These indexes must match the cases in
                // onCustomListDialogItemClicked.
                val commentList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
                commentList.add(CustomListDialogFragment.CustomListDialogModel("复制", commentList.size))

                if (!TextUtils.equals(holder.item?.authorId, AccountManager.userId)) {
                    commentList.add(CustomListDialogFragment.CustomListDialogModel("拉黑此用户", commentList.size))
                }
                activity.dialogFactory?.showCommentOperationListDialog(comment.author?.name + ": " + comment.content, commentList, this@PostCommentListViewWrapper, comment)
            }
        }
        recyclerView.adapter = adapter
        // The bottom button writes a top-level comment: replyComment is cleared and "0" is passed
        // for both the parent and the reply note ids.
        commentButton.setOnClickListener(View.OnClickListener { v ->
            replyComment = null
            this.showCreateCommentDialog(this.post.post_id, "0", "0", "", "")
        })
        gapView.setVisible(false)
        loadComments()
    }

    /**
     * Must be called when the panel goes away, or this object stays registered on the bus and
     * keeps receiving events.
     */
    fun release(){
        EventBus.getDefault().unregister(this)
        replyDialog?.dismiss()
    }
    private fun refreshTitle() {
        // For example, commentCount 5 gives "共5条评论", meaning 5 comments in total.
        titleView.text = "共" + commentCount + "条评论"
    }

    /**
     * Only builds the dialog model and shows the dialog. The network post happens later in
     * submitComment, after the dialog sends a confirmed CommentEvent with action 1.
     */
    private fun showCreateCommentDialog(content_id: String, parent_note_id: String, reply_note_id: String,
                                        replyAuthorId: String,
                                        userName: String) {
        val model = CreateCommentEventModel()
        model.pageType = if (post.type == "text") "text" else "post"
        model.positionType = 1
        model.content_id = content_id
        model.parent_note_id = parent_note_id
        model.reply_note_id = reply_note_id
        model.replyAuthorId = replyAuthorId
        model.userName = userName;
        // When the comment box closes, the keyboard is hidden after a 100 ms delay, using the
        // window token of whatever view inside contentView has focus.
        activity.dialogFactory?.showCreateCommentDialog(model,this.theme,   object : CommentDialogFragment.OnCommentDismissListener {
            override fun onCommentDialogDismiss(dialog: DialogInterface) {
                //评论框关闭后收起键盘
                recyclerView.postDelayed( object:Runnable{
                    override fun run() {
                        val localInputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        val view: View?= contentView.findFocus()
                        localInputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
                    }
                },100)

            }
        })
    }
    /**
     * The like toggle is optimistic: the holder first shows the flipped state and a count of ±1.
     * For example, unliked with 3 likes shows liked with 4 at once. On success the model takes the
     * server count. On failure the view is restored from the model, which is still unchanged.
     */
    private fun toggleCommentLike(viewHolder: CommentItemViewHolder) {
        var comment = viewHolder.item
        if (comment != null) {
            val liked = comment.liked
            viewHolder.updateCommentLike(!liked, comment.likes + if (liked) -1 else 1)
            val type = if (this.post?.type == "text") "text" else  "photo"
            LogFacade.interactiveCommentLike(type, this.post?.post_id, !liked, pageName)
            // The put or delete API is picked as a function reference, and both take the same note
            // id and handler.
            val apiMethod =if(!liked) CommentApi :: putCommentLike else CommentApi ::deleteCommentLike
             apiMethod(comment.noteId, object: JsonResponseHandler<PostCommentLikeResultModel>(){
                override fun success(data: PostCommentLikeResultModel) {
                    comment.liked = !liked
                    comment.likes = data.likes
                    viewHolder.updateCommentLike(comment.liked, comment.likes)
                }
                override fun lifecycle(): PageLifecycle? {
                    return activity as PageLifecycle
                }

                override fun failed(result: FailedResult) {
                    viewHolder.updateCommentLike(liked, comment.likes)
                }
            })
        }
    }
    /**
     * The comment is only deleted when the OK button is pressed.
     */
    private fun confirmDeleteComment(viewHolder: CommentItemViewHolder) {
        var comment = viewHolder.item
        if (comment != null) {
            AlertDialog.Builder(activity)
                .setTitle("确定删除评论么？")
                .setPositiveButton(android.R.string.ok) { dialog, which -> deleteComment(comment) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * The post request sends the post's rqt_id, with an empty string when it is null. Nothing
     * changes unless the server returns a comment in its response.
     */
    private fun submitComment(createCommentModel: CreateCommentEventModel) {
        CommentApi.postComment(this.post.post_id, createCommentModel.content,
            createCommentModel.reply_note_id, createCommentModel.parent_note_id, createCommentModel.replyAuthorId?:"", this.post.rqt_id?:"",
            object : JsonResponseHandler<PostCommentResultModel>() {
            override fun success(model: PostCommentResultModel) {
                val comment = model.comment
                if (comment != null) {
                    if (model.point > 0) {
                        ToastUtils.show("评论成功！" + "+" + model.point + "贡献分")
                    }
                    commentCount++
                    refreshTitle()

                    // A reply is added only when the replied-to comment is the new comment's
                    // parent. The count and title still go up when it is not.
                    if (replyComment != null) {
                        // 对子评论的回复,插到最新的位置
                        if (replyComment!!.noteId == comment.parentNoteId) {
                            replyComment!!.subNotesCount  = replyComment!!.subNotesCount + 1
                            replyComment!!.subNotes.add(comment)
                        }
                    } else {
                        // 新评论放入列表
                        adapter.items.add(0, comment)
                        scrollToTop()
                    }
                    showContent()
                    adapter.notifyDataSetChanged()
                    // Clears the stored comment draft once a comment has been posted.
                    AccountManager.modify("user_comment_input_data", "")
                    // Tells other screens the new total and the new comment.
                    EventBus.getDefault().post(CommentAddedEvent(post?.post_id, commentCount, comment))
                     activity.dialogFactory.showPushHitDialog(pageName, activity.resources.getString(R.string.push_text_3))
                }
            }
                override fun lifecycle(): PageLifecycle? {
                    return activity as PageLifecycle
                }

        })
        // Logging runs right after the request is sent, whatever the result. The kind is "reply"
        // when the model has a reply note id, and the category is "music_album", "text" or "photo"
        // in that order of checks.
        val type:String = if(createCommentModel.hasReplyNoteId()) "reply" else "comment"
        val classify = if (post!!.musicModel != null) "music_album" else if (post!!.type == "text") "text" else "photo"
        LogFacade.interactiveComment(type, classify, post!!, pageRefer, pageName, createCommentModel.isSpeedy, createCommentModel.content)
    }



    /**
     * Only the top-level list is searched, and the comment is removed by equality. The empty state
     * is shown when the list ends up empty.
     */
    private fun deleteComment(comment: CommentModel) {
        CommentApi.deleteComment(comment.noteId, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return activity as PageLifecycle
            }

            override fun success() {
                ToastUtils.show("删除成功")
                LogFacade.commentOperate("delete", comment.noteId)
                adapter.items.remove(comment)
                if (adapter.items.size > 0) {
                    showContent()
                } else {
                    showEmpty()
                }
                commentCount--
                if (commentCount < 0) {
                    commentCount = 0
                }
                refreshTitle()
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Adds the author to the blacklist only after the user confirms the dialog. Success just shows
     * a toast and logs; the list itself is left as it is.
     */
    private fun blockAuthor(comment: CommentModel) {

        val title = activity.getResources().getString(R.string.pull_blacklist_title);
        activity.dialogFactory.showConfirmDialog(title,activity.resources.getString(R.string.pull_blacklist_tip),true,object:ConfirmDialogFragment.ConfirmDialogListener{

            override fun onClick(dialog: DialogInterface, which: Int){
                BlacklistApi.addToBlacklist(comment.authorId,object:SimpleJsonResponseHandler(){
                    override fun success() {
                        ToastUtils.show(activity.resources.getString(R.string.pull_blacklist_success,comment.author?.name))
                        LogFacade.commentOperate("blacklist", comment.noteId)
                        LogFacade.push2Blacklist("comment",comment.noteId,comment.authorId)
                    }

                    override fun lifecycle(): PageLifecycle? {
                        return activity as PageLifecycle
                    }
                })
            }
        })
    }




    /**
     * A null item returns early. Position 0 copies the text to the clipboard and position 1 blocks
     * the author, matching the menu built on long press.
     */
    override fun onCustomListDialogItemClicked(position: Int, item: Any?) {
        val comment = item as CommentModel? ?: return
        when (position) {
            0 -> {
                val clipboardManager = EvviDexApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", comment.content))
                ToastUtils.show("已复制")
                LogFacade.commentOperate("copy", comment.noteId)
            }
            1 -> blockAuthor(comment)
        }
    }

    /**
     * Only confirmed action-1 events whose content id matches this post are submitted, so panels
     * for other posts ignore each other's comments.
     */
    fun onEventMainThread(event: CommentEvent) {
        if (event.confirmed) {
            if (event.action == 1) {
                // 提交当前帖子的评论
                if (TextUtils.equals(post.post_id, event.model.content_id)) {
                    submitComment(event.model)
                }
            }
        }
    }
    /**
     * A like change made elsewhere updates only a matching top-level comment, then the whole list
     * redraws.
     */
    fun onEventMainThread(event: CommentLikeChangedEvent){
        var comment = adapter.items.firstOrNull { it.noteId==event.noteId }
        if(comment != null) {
            comment.liked = event.liked
            comment.likes = event.likes
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Finds the parent among the top-level comments by parentNoteId, then removes the child from
     * its subNotes and lowers subNotesCount by one. Nothing changes when either one is not found.
     */
    fun onEventMainThread(event: CommentDeletedEvent) {
        var reply = adapter.items.firstOrNull { it.noteId ==event.parentNoteId }
        if(reply != null){
            var comment = reply.subNotes.filter {
                it.noteId == event.noteId
            }.firstOrNull()
            if(comment != null){
                reply.subNotes.remove(comment)
                reply.subNotesCount = reply.subNotesCount-1
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun scrollToTop() {
        // Scrolls to adapter position 1, not 0.
        recyclerView.smoothScrollToPosition(1)
    }

    private fun loadComments() {
        if (loading) return
        showLoading()
        // The first page is requested with a fresh pager. The shared pager is only reset from the
        // response.
        val pager = Pager.newPager()
         CommentApi.getCommentList(pager, post.post_id,requestCursor,object :JsonResponseHandler<CommentListResultModel>(){
            override fun success(model: CommentListResultModel) {
                // Stores the server's beforeTimestamp so the next load-more continues after this
                // page.
                this@PostCommentListViewWrapper.pager.reset(model.beforeTimestamp)

                // When a highlight id is set, every matching comment is removed from its place and
                // the last match is put at index 0.
                if (!TextUtils.isEmpty(highlightNoteId)) {
                    var noteComment: CommentModel? = null
                    val iterator = model.commentList.iterator()
                    while (iterator.hasNext()) {
                        val comment = iterator.next()
                        if (TextUtils.equals(comment.noteId, highlightNoteId)) {
                            iterator.remove()
                            noteComment = comment
                        }
                    }
                    model.commentList.add(0, noteComment)
                }
                adapter.items = model.commentList
                if (model.commentList.size > 0) {
                    showContent()
                } else {
                    showEmpty()
                }
                // The response's more flag turns the load-more footer on or off.
                adapter.setNoMoreData(!model.more)
                adapter.notifyDataSetChanged()
                // The title shows the server's total count, not the number of items loaded.
                commentCount = model.comments
                refreshTitle()

                if (needScrollToTop) {
                    needScrollToTop = false
                    scrollToTop()
                }
                if (pendingReply) {
                    pendingReply = false
                    replyComment = null
                    this@PostCommentListViewWrapper.showCreateCommentDialog(post.post_id, "0", "0", "", "")
                }
            }

             override fun lifecycle(): PageLifecycle? {
                 return activity as PageLifecycle
            }

             // A failure marks the adapter as errored and shows the no-connection state, whose
             // retry calls loadComments again.
             override fun failed(result: FailedResult) {
                 adapter.setError(true)
                 showNoConnect()

            }

            // The default handling runs first. Error number 14 then broadcasts BlogDeletedEvent
            // for this post and closes the panel through whenFinish.
            override fun errNoFailed(result: ErrNoFailedResult) {
                super.errNoFailed(result)
                //帖子已删除，则关闭评论页面
                if (result.errNo == 14) {
                    EventBus.getDefault().post(BlogDeletedEvent(post?.post_id))
                    invokeWhenFinish()
                }
            }
            override fun begin(){
                loading = true
            }

             override fun end(result: IResult) {
                 loading = false
            }
        })
    }

    private fun invokeWhenFinish(){
        whenFinish?.invoke()
    }

    /**
     * Uses the shared pager, so it must come after a successful loadComments. A failure only flags
     * the adapter and leaves the current items and view state as they are.
     */
    private fun loadMoreComments() {
        if (loading) return
        CommentApi.getCommentList(pager, post.post_id,requestCursor,object :JsonResponseHandler<CommentListResultModel>(){
            override fun success(model: CommentListResultModel) {
                 // Advances the pager with this page's beforeTimestamp for the next request.
                 this@PostCommentListViewWrapper.pager?.next(model.beforeTimestamp)
                adapter.addItems(model.commentList)
                adapter.setNoMoreData(!model.more)
                 adapter.notifyDataSetChanged()
             }
            override fun lifecycle(): PageLifecycle? {
                return activity as PageLifecycle
            }

             override fun failed(result: FailedResult) {
                 adapter.setError(true)
            }
             override fun begin(){
                loading = true
            }

             override fun end(result: IResult) {
                 loading = false
            }
        })
    }

    /**
     * Each state helper switches the load-state view and shows the RecyclerView only for content.
     */
    private fun showLoading() {
        loadStateManager?.showLoading()
        recyclerView.setVisible(false)
    }

    private fun showContent() {
        loadStateManager?.hideContentView()
        recyclerView.setVisible(true)
    }

    private fun showEmpty() {
        loadStateManager?.showNoContent()
        recyclerView.setVisible(false)
    }

    private fun showNoConnect() {
        loadStateManager?.showNoConnect()
        recyclerView.setVisible(false)
    }

    /**
     * Favorite changes from anywhere, this panel included, update the header only when they are
     * for this post.
     */
    fun onEventMainThread(event: PostFavoriteEvent) {
        if (TextUtils.equals(event.postId, post.post_id)) {
            commentHeader.updateFavorite(event.isFavorite, event.favoriteCount);
        }
    }

    /**
     * The header is updated before the request, so the change is optimistic. The callback either
     * commits the result to the post and broadcasts it, or rolls the header back. Example:
     * favoriting with count 10 that fails sets the header back to not favorited with 9.
     */
    private fun updateFavorite(fav:Boolean,favCount:Int){
        commentHeader.updateFavorite(fav, favCount);
        val favFunction = fun(success:Boolean,result: PostFavoriteResultModel?){
            if (success) {
                result?.let{
                    post.is_favorite =fav;
                    post.favorites = it.favoriteCount
                    // The points toast is shown only when favoriting and the server awards points.
                    if ( it.point > 0 && fav ) {
                        ToastUtils.showCenter(activity.getString(R.string.text_like_success_tip_first, it.point.toString()));

                    }
                    val siteBase = SiteBase().apply {
                        site_id = AccountManager.userId
                        icon = AccountManager.icon
                    }
                    // This wrapper is registered too, so it gets this event back and its handler
                    // updates the header again.
                    EventBus.getDefault().post(PostFavoriteEvent(post.post_id, siteBase, fav, post.favorites, post))
                }

            } else {
                commentHeader.updateFavorite(!fav, if (fav) favCount - 1 else favCount + 1);
            }
        }
        CommentApi.favoritePost(post.post_id, fav,favFunction, activity,pageName, pageRefer);
    }
}
