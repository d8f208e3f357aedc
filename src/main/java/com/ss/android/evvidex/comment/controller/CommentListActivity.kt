/*
 * Shows a post's comments as a paged list and lets the user reply, like, delete, copy or blacklist
 * them. onCreate reads the post and flags from the intent, builds the views and adapter, then
 * loads the first page; later pages come from the adapter's load-more callback through a shared
 * Pager cursor. A reply or new comment starts in the dialog factory with a CreateCommentEventModel
 * and comes back as a PostCommentInputCompleteEvent on EventBus, which postComment sends to the
 * server. replyComment, set just before the dialog opens, decides where a posted comment is
 * placed. EventBus registration in onCreate is undone in onDestroy, and isLoading keeps two list
 * requests from overlapping.
 */
package com.ss.android.evvidex.comment.controller

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.PostCommentInputCompleteEvent
import com.ss.android.evvidex.comment.model.CommentListAdapter
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.comment.model.CreateCommentEventModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import com.ss.android.evvidex.detail.model.CommentListResultModel
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.DeleteSubCommentEvent
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikeCommentEvent
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.android.extension.fullScreen
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * Also receives the long-press menu choice through onCustomListDialogItemClicked, because the
 * activity passes itself as the dialog listener.
 */
@PageName("page_comment_list")
class CommentListActivity : BaseSwipeActivity(), CustomListDialogFragment.ListDialogListener<CommentModel> {

    /**
     * Overridden with an empty body, so this screen sets no status bar of its own and relies on
     * fullScreen() in onCreate.
     */
    override fun setStatusBar() {
    }

    private lateinit var post: PostCard
    /**
     * Cursor for later pages: each successful first load resets it with the returned
     * beforeTimestamp, and each loadMore advances it with next.
     */
    private var pager: Pager = Pager()

    /**
     * Set in begin() and cleared in end() of both list requests, so loadNew and loadMore never run
     * at the same time; likes, posts and deletes ignore it.
     */
    private var isLoading: Boolean = false
    /**
     * Cleared the first time the dialog opens, so a later reload does not open it again.
     */
    private var popInput: Boolean = false  //用来控制进来页面后直接弹出输入框

    private lateinit var navigation: SimpleNavigationView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var llComment: LinearLayout
    private lateinit var tvComment: TextView

    private lateinit var adapter: CommentListAdapter

    /**
     * Sent as the sort order with every list request; nothing here changes it from 0.
     */
    private var sortBy = 0

    /**
     * Set from the server total on each first-page load and raised by one for each comment posted
     * here; setTitle shows it.
     */
    private var commentCount: Int = 0

    /**
     * The comment being answered, or null for a top-level comment; postComment reads it when the
     * server replies.
     */
    private var replyComment: CommentModel? = null

    /**
     * When true after a first-page load, the list scrolls once and the flag is cleared.
     */
    private var jumpToComment:Boolean = false

    /**
     * Id from the intent; if that comment is on the first page it is moved to the top.
     */
    private  var currentCommentId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)

        // The onEventMainThread methods below receive events only while registered; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)

        val intent: Intent = intent
        // The intent must carry a "postcard" extra, as makeIntent always adds; the cast fails
        // without it.
        post = intent.getSerializableExtra("postcard") as PostCard
        popInput = intent.getBooleanExtra("inputEnable", false)
        currentCommentId = intent.getStringExtra("commentId")

        // Leaves before any view or request is set up when the post has no id.
        if (post == null || post.post_id == null) {
            finish()
            return
        }

        // assignViews must run first because initViews uses the found views, and the first load
        // needs the adapter that initViews creates.
        assignViews()
        initViews()
        firstLoad()
    }
    

    override fun getViewLayout(): Int {
        return R.layout.activity_comment_list
    }

    private fun assignViews() {
        navigation = findViewById(R.id.navigation) as SimpleNavigationView
        mRecyclerView = findViewById(R.id.comment_recyclerview) as RecyclerView
        llComment = findViewById(R.id.ll_comment) as LinearLayout
        tvComment = findViewById(R.id.tv_comment) as TextView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initViews() {
        navigation.setLeftOnClickListener(View.OnClickListener {
            onBackPressed()
        })


        adapter = CommentListAdapter()
        // Runs only once the list has items, so an empty or failed first page does not start
        // paging.
        adapter.loadMoreAction = Action0 {
            if (adapter.items.size != 0) {
                loadMore()
            }
        }

        adapter.userClickAction = Action2<UserModel, CommentItemViewHolder> {
            user, _ ->
            IntentUtils.startUserPageActivity(this, user.siteId.toString(), pageName)
        }

        adapter.likeClickAction = Action1<CommentItemViewHolder> {
            likeComment(it)
        }

        adapter.deleteClickAction = Action1<CommentItemViewHolder> {
            deleteComment(it)
        }

        // Opens the full reply thread for the tapped comment, entering from the bottom.
        adapter.replyItemClickAction = Action1<CommentItemViewHolder> {
            val comment = it.item
            if (comment != null)  {
                val intent = Intent(this@CommentListActivity, CommentExpandListActivity::class.java)
                intent.putExtras(CommentExpandListActivity.makeBundle(pageName, comment.noteId, post, true))
                startActivity(intent)
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            }
        }

        // Tapping a comment starts a reply, which needs login; a logged-out user goes to the login
        // screen instead.
        adapter.itemClickAction = Action1<BaseViewHolder<CommentModel>> {
            if(!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(this@CommentListActivity, mReferer)
            } else {
                it.item?.let {
                    comment ->
                    replyComment = comment
                    // Keeps threads two levels deep: a top-level comment (parentNoteId "0")
                    // becomes its own parent, while a sub-comment passes its parent on. Example: A
                    // has noteId 5 and parent "0", giving parent 5 and reply 5; B has noteId 9 and
                    // parent 5, giving parent 5 and reply 9.
                    showCreateCommentDialog(post.post_id, if (comment.parentNoteId == "0") comment.noteId else comment.parentNoteId, comment.noteId, comment.author?.siteId?.toString() ?: "", comment.author?.name ?: "")
                }
            }
        }

        // Each menu entry takes the list size as its index, so copy is always 0 and blacklist,
        // shown only for other users' comments, is 1; onCustomListDialogItemClicked relies on
        // these numbers.
        adapter.itemLongClickAction = Action1<BaseViewHolder<CommentModel>> {
            it.item?.let { comment ->
                val dialogList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
                dialogList.add(CustomListDialogFragment.CustomListDialogModel("复制", dialogList.size))

                if (!TextUtils.equals(it.item?.authorId, AccountManager.userId)) {
                    dialogList.add(CustomListDialogFragment.CustomListDialogModel("拉黑此用户", dialogList.size))
                }

                mDialogFactory.showCommentOperationListDialog(comment.author?.name + ": " + comment.content, dialogList, this@CommentListActivity, comment)
            }
        }

        mRecyclerView.adapter = adapter

        tvComment.text = AppData.getCommentTipText()

        // The bottom bar always writes a top-level comment, so it clears replyComment and passes
        // "0" for both note ids.
        tvComment.setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View?) {
                replyComment = null
                showCreateCommentDialog(post.post_id, "0", "0", "", "")
            }
        })
    }

    

    override fun firstLoad() {
        loadNew()
    }

    fun setTitle() {
        navigation.setTitleText("${commentCount}条评论")
    }

    /**
     * Only submitted inputs with positionType 1, the value showCreateCommentDialog sets, and the
     * same post id are posted; other inputs are ignored.
     */
    fun onEventMainThread(event: PostCommentInputCompleteEvent) {
        val commentModel = event.commentModel
        if (commentModel != null && event.isSubmit && event.positionType == 1) {
            if (TextUtils.equals(post.post_id, commentModel.content_id)) {
                postComment(commentModel)
            }
        }
    }

    /**
     * Applies like changes made on another screen, but only to top-level items, since sub-notes
     * are not searched.
     */
    fun onEventMainThread(event: LikeCommentEvent) {
        adapter.items.find {
            it.noteId == event.noteId
        }?.let {
            it.liked = event.liked
            it.likes = event.likes
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Removes a deleted reply from its parent's embedded list and lowers the parent's count; if
     * the parent or the reply is not found, nothing changes.
     */
    fun onEventMainThread(event: DeleteSubCommentEvent) {
        adapter.items.find {
            it.noteId == event.parentNoteId
        }?.let {
            val index = it.subNotes.indexOfFirst {
                it.noteId == event.noteId
            }

            if (index != -1) {
                it.subNotes.removeAt(index)
                it.subNotesCount--
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A first load always asks with a fresh pager rather than the shared one, then resets the
     * shared pager from the response.
     */
    private fun loadNew() {
        if (!isLoading) {
            DetailHttpAgent.getCommentList(Pager.newPager(), post.post_id, sortBy, object: JsonResponseHandler<CommentListResultModel>() {
                override fun lifecycle(): PageLifecycle {
                    return this@CommentListActivity
                }

                override fun success(data: CommentListResultModel) {
                    pager.reset(data.beforeTimestamp)

                    // Moves the requested comment to the top. Example: ids [a, b, c] with
                    // currentCommentId c become [c, a, b]; if the id is absent, the order stays
                    // the same.
                    if (!TextUtils.isEmpty(currentCommentId)) {
                        var commentMode:CommentModel? = null
                        val iter = data.commentList.iterator()
                        while (iter.hasNext()) {
                            val tmpModel = iter.next()
                            if (TextUtils.equals(tmpModel.noteId, currentCommentId)) {
                                commentMode = tmpModel
                                iter.remove()
                            }
                        }

                        if (commentMode != null) {
                            data.commentList.add(0,commentMode)
                        }
                    }

                    // Replaces the whole list, so a reload drops any pages loaded before.
                    adapter.items = data.commentList
                    adapter.setNoMoreData(!data.more)
                    adapter.notifyDataSetChanged()
                    commentCount = data.comments
                    setTitle()

                    if (jumpToComment) {
                        jumpToComment = false
                         jumpToComment()
                    }

                    // The input dialog opens only after the first successful load, on top of the
                    // filled list.
                    if (popInput) {
                        popInput = false
                        replyComment = null
                        showCreateCommentDialog(post.post_id, "0", "0", "", "")
                    }
                }

                // The adapter shows its error state; isLoading is still cleared by end().
                override fun failed(r: FailedResult) {
                    adapter.setError(true)
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    // On errNo 14 the screen broadcasts BlogDeleteEvent with this post id and
                    // closes; other codes get only the default handling.
                    if (r.errNo == 14) {
                        EventBus.getDefault().post(BlogDeleteEvent(post.post_id))
                        finish()
                    }
                }

                override fun begin() {
                    isLoading = true
                }

                override fun end() {
                    isLoading = false
                }
            })
        }

    }

    /**
     * Uses the shared pager and appends the page; the pager moves on only after a successful
     * response.
     */
    private fun loadMore() {
        if (!isLoading) {
            DetailHttpAgent.getCommentList(pager, post.post_id, sortBy, object: JsonResponseHandler<CommentListResultModel>() {
                override fun lifecycle(): PageLifecycle {
                    return this@CommentListActivity
                }

                override fun success(data: CommentListResultModel) {
                    pager.next(data.beforeTimestamp)
                    adapter.addItems(data.commentList)
                    adapter.setNoMoreData(!data.more)
                    adapter.notifyDataSetChanged()
                }

                override fun failed(r: FailedResult) {
                    adapter.setError(true)
                }

                override fun begin() {
                    isLoading = true
                }

                override fun end() {
                    isLoading = false
                }
            })
        }
    }

    // 填写评论
    private fun showCreateCommentDialog(mPostId: String, parentNoteId: String, replayNoteId: String, replyAuthorId: String, userName: String) {
        // Text posts are tagged "text" and all others "post".
        val model = CreateCommentEventModel()
        model.pageType = if (post.type == "text") "text" else "post"
        // Marks the input as coming from this screen; the PostCommentInputCompleteEvent handler
        // filters on this value.
        model.positionType = 1
        model.content_id = mPostId
        model.parent_note_id = parentNoteId
        model.reply_note_id = replayNoteId
        model.replyAuthorId = replyAuthorId
        model.userName = userName
        mDialogFactory?.showCreateCommentDialog(model)
    }


    /**
     * Updates the row at once and corrects it afterwards. Example: unliked with 10 likes shows
     * liked 11; on success the server count is used; on failure it shows unliked with 10 again,
     * since the model is changed only on success.
     */
    private fun likeComment(it: CommentItemViewHolder) {
        it.item?.let { comment ->
            val liked = comment.liked
            it.updateCommentLike(!liked, comment.likes + if (liked) -1 else 1)

            LogFacade.interactiveCommentLike(if (post.type == "text") "text" else "photo", post.post_id, !liked, pageName)

            // Chooses the put request to like and the delete request to unlike, both called with
            // the same arguments.
            val request = if (!liked) DetailHttpAgent::putCommentLike else DetailHttpAgent::deleteCommentLike
            request(comment.noteId, object: JsonResponseHandler<PostCommentLikeResultModel>() {
                override fun lifecycle(): PageLifecycle {
                    return this@CommentListActivity
                }

                override fun success(data: PostCommentLikeResultModel) {
                    comment.liked = !liked
                    comment.likes = data.likes

                    it.updateCommentLike(comment.liked, comment.likes)
                }

                override fun failed(r: FailedResult) {
                    it.updateCommentLike(liked, comment.likes)
                }
            })
        }
    }


    /**
     * Asks for confirmation first; the overload taking a CommentModel does the deletion.
     */
    private fun deleteComment(it: CommentItemViewHolder) {
        val comment = it.item
        if (comment != null) {
            AlertDialog.Builder(this@CommentListActivity).setTitle("确定删除评论么？").setPositiveButton(android.R.string.ok, object: DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    deleteComment(comment)
                }

            }).setNegativeButton(android.R.string.cancel, null).show()
        }
    }

    /**
     * Sends the typed text with its reply and parent ids; a missing reply author or request id is
     * sent as an empty string.
     */
    private fun postComment(commentModel: CreateCommentEventModel?) {
        if (commentModel != null) {
            DetailHttpAgent.postComment(post.post_id, commentModel.content, commentModel.reply_note_id, commentModel.parent_note_id, commentModel.replyAuthorId ?: "", post.rqt_id ?: "", pageRefer, pageName, object : JsonResponseHandler<PostCommentResultModel>() {
                override fun lifecycle(): PageLifecycle {
                    return this@CommentListActivity
                }

                override fun success(data: PostCommentResultModel) {
                    // Without a comment in the response, the count, title and list stay as they
                    // were.
                    val comment = data.comment ?: return

                    commentCount++
                    setTitle()

                    // 回复
                    if (replyComment != null) {
                        // The new reply goes into replyComment's embedded list only when its
                        // returned parent is replyComment itself; otherwise only the count and
                        // title change.
                        if (replyComment!!.noteId == comment.parentNoteId) {
                            replyComment!!.let {
                                it.subNotesCount++
                                it.subNotes.add(comment)
                            }
                        }
                    } else {
                        // A top-level comment is put at the head of the list and the view scrolls
                        // toward it.
                        adapter.items.add(0, comment)
                        jumpToComment()
                    }

                    adapter.notifyDataSetChanged()

                    // Clears the saved draft and tells other screens about the new comment for
                    // this post.
                    AccountManager.modify("user_comment_input_data", "")
                    EventBus.getDefault().post(CommentSuccessEvent(post.post_id, comment))
                }
            })

            // Logged as soon as the request is sent, without waiting for the result; the type is
            // "reply" whenever reply_note_id is non-empty.
            var commentType = "comment"
            if (!TextUtils.isEmpty(commentModel.reply_note_id)) {
                commentType = "reply"
            }

            LogFacade.interactiveComment(commentType, post, pageRefer, pageName, commentModel.isSpeedy, commentModel.content)
        }
    }
    
    /**
     * The row is taken out of the top-level list only after the server confirms the deletion.
     */
    private fun deleteComment(comment: CommentModel) {
        DetailHttpAgent.deleteComment(comment.noteId, pageRefer, pageName, object: SimpleJsonResponseHandler() {
            override fun success() {
                ToastUtils.show("删除成功")
                LogFacade.commentOperate("delete", comment.noteId)
                adapter.items.remove(comment)
                adapter.notifyDataSetChanged()
            }

            override fun lifecycle(): PageLifecycle {
                return this@CommentListActivity
            }
        })
    }

    /**
     * Blacklisting asks for confirmation first; on success it shows a toast and logs, and the list
     * stays as it is.
     */
    private fun pull2BlackList(comment: CommentModel) {
        mDialogFactory.showConfirmDialog(getString(R.string.pull_blacklist_title), getString(R.string.pull_blacklist_tip), true, object : ConfirmDialogFragment.ConfirmDialogListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                BlackListHttpAgent.pull2BlackList(comment.authorId, object : SimpleJsonResponseHandler() {
                    override fun success() {
                        ToastUtils.show(getString(R.string.pull_blacklist_success, comment.author?.name))
                        LogFacade.commentOperate("blacklist", comment.noteId)
                        LogFacade.push2Blacklist("comment", comment.noteId, comment.authorId)
                    }

                    override fun lifecycle(): PageLifecycle {
                        return this@CommentListActivity
                    }
                })
            }
        })
    }
    
    /**
     * Positions match the entries built in itemLongClickAction: 0 copies the comment text to the
     * clipboard, 1 blacklists the author.
     */
    override fun onCustomListDialogItemClicked(position: Int, comment: CommentModel?) {
        comment?.let {
            when (position) {
                0 -> {
                    val clipboard = EvviDexApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("text", it.content)
                    clipboard.primaryClip = clipData
                    ToastUtils.show("已复制")
                    
                    LogFacade.commentOperate("copy", it.noteId)
                }
                1 -> pull2BlackList(it)
            }
        }
    }

    companion object {
        /**
         * Opens the list with no comment to pin.
         */
        @JvmStatic fun makeIntent(activity: Activity, referer: String, postCard: PostCard, inputEnable: Boolean): Intent {
            return makeIntent(activity, referer, postCard, inputEnable, null)
        }

        /**
         * Stores the extras under the keys read in onCreate: "postcard", "inputEnable" and
         * "commentId".
         */
        @JvmStatic fun makeIntent(activity: Activity, referer: String, postCard: PostCard, inputEnable: Boolean, commentId:String?): Intent {
            val intent = Intent(activity, CommentListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putSerializable("postcard", postCard)
            bundle.putBoolean("inputEnable", inputEnable)
            bundle.putString("commentId", commentId)
            intent.putExtras(bundle)
            return intent
        }
    }

    private fun jumpToComment() {
        // Scrolls smoothly to adapter position 1.
        mRecyclerView.smoothScrollToPosition(1)
    }

    /**
     * Closes with the reverse of the slide-up pair used when opening a thread.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
    }
 }
