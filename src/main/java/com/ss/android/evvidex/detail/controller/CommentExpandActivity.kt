/*
 * Shows one top-level comment and its replies in a pull-to-refresh list, loading them page by page
 * from PostApi.getSubComments. A full load resets the shared pager with the server's
 * beforeTimestamp, and scroll-triggered loads reuse that pager to append further replies. Users
 * can toggle likes (the count updates at once and is rolled back if the request fails), delete a
 * comment, copy its text or blacklist its author from a long-press menu, and reply through the
 * comment dialog. A reply is not posted directly: showCommentDialog fills createCommentModel, and
 * the submit comes back over EventBus as a CommentSyncEvent, which onEventMainThread filters
 * before calling submitComment. The activity is registered on EventBus between onCreate and
 * onDestroy, and the loading flag keeps a refresh and a load-more from running at the same time.
 */
package com.ss.android.evvidex.detail.controller

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.common.util.ToolUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.model.CreateCommentEventModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.CommentExpandAdapter
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.SubCommentResultModel
import com.ss.android.evvidex.detail.view.CommentItemViewHolder
import com.ss.android.evvidex.dynamic.controller.UserCommentFragment

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.android.extension.fillStatusBarColor
import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2

import com.ss.android.evvidex.comment.controller.CommentApi
import com.ss.android.evvidex.comment.controller.CommentDeletedEvent
import com.ss.android.evvidex.detail.model.LikeCommentEvent as CommentLikeChangedEvent
import com.ss.android.evvidex.detail.controller.CommentSyncEvent
import com.ss.android.evvidex.detail.controller.PostApi

@PageName("page_comment")
class CommentExpandActivity : BaseActivity(), CustomListDialogFragment.ListDialogListener<Any> {

    /**
     * The index is the position value of the chosen menu entry built in the long-press handler,
     * and userData is the comment handed to showCommentOperationListDialog.
     */
    override fun onCustomListDialogItemClicked(itemIndex: Int, userData: Any?) {
        handleMenuAction(itemIndex, userData as CommentModel?)
    }

    private lateinit var navigationView: SimpleNavigationView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentLayout: LinearLayout
    private lateinit var commentTextView: TextView

    private fun bindViews() {
        navigationView = findViewByIdCompat(R.id.navigation) as SimpleNavigationView
        swipeRefreshLayout = findViewByIdCompat(R.id.srl) as SwipeRefreshLayout
        recyclerView = findViewByIdCompat(R.id.rv) as RecyclerView
        commentLayout = findViewByIdCompat(R.id.ll_comment) as LinearLayout
        commentTextView = findViewByIdCompat(R.id.tv_comment) as TextView
    }

    /**
     * Set in parseArguments from the post's post_id or the video's vid, so the extras must carry a
     * PostCard or VideoCard before anything reads it.
     */
    private lateinit var contentId: String
    private lateinit var topCommentId: String

    private var post: PostCard? = null
    private var video: VideoCard? = null
    /**
     * The parent note from the latest successful full load; it is null until then, and the reply
     * bar and submitComment depend on it.
     */
    private var currentComment: CommentModel? = null
    /**
     * The comment most recently chosen as a reply target; submitComment reads its authorId when
     * the dialog's submit event arrives.
     */
    private var replyComment: CommentModel? = null

    private lateinit var adapter: CommentExpandAdapter

    override fun getViewLayout(): Int {
        return R.layout.activity_comment_expand
    }

    override fun firstLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before the first load so CommentSyncEvent from the reply dialog reaches
        // onEventMainThread.
        EventBus.getDefault().register(this)
        fillStatusBarColor(R.color.baise_1, true)
        // Must run before setupViews, because setupViews ends with loadComments, which needs
        // topCommentId.
        parseArguments()
        bindViews()
        setupViews()
    }

    fun parseArguments() {
        val bundle = intent.extras
        // createArguments stores this String with putSerializable, and getString reads it back
        // under the same key.
        topCommentId = bundle.getString(ARGS_TOP_COMMENT_ID)
        val data = bundle.getSerializable(ARGS_MODEL)
        if (data is PostCard) {
            post = data
            contentId = data.post_id
        }
        if (data is VideoCard) {
            video = data
            contentId = data.vid
        }
    }

    private fun setupViews() {
        navigationView.setLeftOnClickListener(View.OnClickListener { onBackPressed() })
        // Placeholder title; each successful full load replaces it with the parent note's reply
        // count.
        navigationView.setTitleText("0条回复")

        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { loadComments() })

        adapter = CommentExpandAdapter(this)
        adapter.addLoadMoreView(LoadMoreView(this))
        adapter.loadMoreAction = Action1<String> {
            // Ignores load-more while the list is empty, so paging does not start before a full
            // load has set the pager cursor.
            if (adapter.getItems().size == 0) return@Action1
            loadMoreComments()
        }
        adapter.setUserClickAction(Action2<UserModel, CommentItemViewHolder> { user, _ -> IntentUtils.startUserPageActivity(this@CommentExpandActivity, user.siteId.toString() + "", pageName) })
        adapter.setLikeClickAction(Action1 { toggleLike(it) })
        adapter.setDeleteClickAction(Action1 { deleteComment(it.item) })
        adapter.itemClickAction = Action1<BaseViewHolder<CommentModel>> {
            if (AccountManager.instance().isLogin.not()) {
                IntentUtils.startLoginStartActivity(this@CommentExpandActivity, mReferer)
                return@Action1
            }

            val comment = it.item ?: return@Action1
            replyComment = comment

            // A top-level comment has parentNoteId "0", so it becomes its own parent. For example,
            // noteId "42" with parent "0" gives parent "42" and reply "42", while a reply "57"
            // under "42" gives parent "42" and reply "57".
            showCommentDialog(
                contentId,
                if (comment.parentNoteId == "0") comment.noteId else comment.parentNoteId,
                comment.noteId,
                comment.author?.siteId?.toString() ?: "",
                comment.author?.name ?: ""
            )
        }
        // Long press opens a menu whose entries take menu.size as their index: copy is always 0,
        // and blacklist is 1 and appears only for comments by other users.
        adapter.itemLongClickAction = Action1<BaseViewHolder<CommentModel>> {
            if (AccountManager.instance().isLogin.not()) {
                IntentUtils.startLoginStartActivity(this@CommentExpandActivity, mReferer)
                return@Action1
            }

            val comment = it.item ?: return@Action1
            val menu = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
            menu.add(CustomListDialogFragment.CustomListDialogModel("复制", menu.size))
            if (TextUtils.equals(it.item?.authorId, AccountManager.userId)
                .not()
            ) {
                menu.add(CustomListDialogFragment.CustomListDialogModel("拉黑此用户", menu.size))
            }
            mDialogFactory.showCommentOperationListDialog(
                "${comment.author?.name ?: null}: ${comment.content}",
                menu,
                this@CommentExpandActivity,
                comment
            )
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        commentTextView.text = AppData.getCommentTipText()
        // The bottom reply bar always targets the parent note and does nothing until the first
        // load has set currentComment.
        commentTextView.setOnClickListener {
            if (AccountManager.instance().isLogin.not()) {
                IntentUtils.startLoginStartActivity(this@CommentExpandActivity, mReferer)
                return@setOnClickListener
            }
            val comment = currentComment ?: return@setOnClickListener
            replyComment = comment
            showCommentDialog(
                contentId,
                if (comment.parentNoteId == "0") comment.noteId else comment.parentNoteId,
                comment.noteId,
                comment.author?.siteId?.toString() ?: "",
                comment.author?.name!!
            )
        }

        loadComments()
    }

    /**
     * Set in begin and cleared in end of each sub-comment request; both load methods return early
     * while it is true.
     */
    private var loading: Boolean = false
    /**
     * Reused for every reply dialog, so a draft's content carries over when the next reply goes to
     * the same author.
     */
    private var createCommentModel = CreateCommentEventModel()
    /**
     * Cursor for loadMoreComments; each successful response resets it with the returned
     * beforeTimestamp.
     */
    private var pager = Pager()

    fun handleMenuAction(it: Int, userData: CommentModel?) {

        userData ?: return
        // Indices match the long-press menu: 0 copies the content to the clipboard and 1
        // blacklists the author.
        when (it) {
            0 -> {
                val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data = ClipData.newPlainText("text", userData.content)
                clip.primaryClip = data
                ToastUtils.show("已复制")
                LogFacade.commentOperate("copy", userData.noteId)
            }
            1 -> addToBlacklist(userData)
        }
    }

    fun onEventMainThread(event: CommentSyncEvent) {
        if (event.submit) {
            // Only a submit with positionType 2, the value showCommentDialog sets, whose
            // content_id equals the shown post's id, is posted from this screen.
            if (event.positionType == 2 && TextUtils.equals(post?.post_id, event.commentModel.content_id))
                submitComment(event.commentModel)
        }
    }

    fun loadComments() {
        if (loading) return

        // A fresh pager makes every refresh start from the first page, leaving the shared pager
        // free for the cursor.
        val pager = Pager.newPager()
        PostApi.getSubComments(pager, topCommentId, object : JsonResponseHandler<SubCommentResultModel>() {
            override fun success(data: SubCommentResultModel) {
                currentComment = data.parentNote
                navigationView.setTitleText("${data.parentNote?.subNotesCount ?: 0}条回复")
                // Stores the returned cursor so the next loadMoreComments continues after this
                // page.
                this@CommentExpandActivity.pager.reset(data.beforeTimestamp)

                adapter.setParentComment(data.parentNote)
                adapter.setItems(data.commentList)
                // The server's more flag switches off the load-more footer when it is false.
                adapter.setNoMoreData(data.more.not())
                adapter.notifyDataSetChanged()
            }

            override fun failed(r: FailedResult) {
                // Only marks the adapter as errored; the items that were already shown stay as
                // they were.
                adapter.setError(true)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@CommentExpandActivity
            }

            override fun begin() {
                loading = true
            }

            // Clears the flag and stops the refresh spinner so the next refresh or load-more is
            // allowed.
            override fun end(result: IResult) {
                loading = false
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    fun loadMoreComments() {
        if (loading) return

        val pager = this@CommentExpandActivity.pager
        PostApi.getSubComments(pager, topCommentId, object : JsonResponseHandler<SubCommentResultModel>() {
            override fun success(data: SubCommentResultModel) {
                this@CommentExpandActivity.pager.reset(data.beforeTimestamp)
                // Appends in place to the adapter's own list; a null commentList adds nothing but
                // still updates the more flag.
                data.commentList?.let { adapter.getItems().addAll(it) }
                adapter.setNoMoreData(data.more.not())
                adapter.notifyDataSetChanged()
            }

            override fun failed(r: FailedResult) {
                adapter.setError(true)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@CommentExpandActivity
            }

            override fun begin() {
                loading = true
            }

            override fun end(result: IResult) {
                loading = false
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * Updates the row at once, then confirms with the server. For example, an unliked comment with
     * 5 likes shows liked with 6; success sets the server's count, and failure restores unliked
     * with 5, because comment.likes has not been changed yet.
     */
    private fun toggleLike(holder: CommentItemViewHolder) {
        val comment = holder.item ?: return
        val liked = comment.liked
        holder.updateCommentLike(!liked, comment.likes + if (liked) -1 else 1)
        // Logs against the post if there is one, otherwise against the video.
        post?.let {
            LogFacade.interactiveCommentLike("post", it.post_id, liked.not(), pageName)
        } ?: video?.let {
            LogFacade.interactiveCommentLike("video", it.vid, liked.not(), pageName)
        }
        val noteId = comment.noteId
        val handler = object : JsonResponseHandler<PostCommentLikeResultModel>() {
            override fun success(data: PostCommentLikeResultModel) {
                comment.liked = liked.not()
                comment.likes = data.likes
                holder.updateCommentLike(comment.liked, comment.likes)

                // Broadcasts the change only when the liked row is the parent note, so other
                // screens showing that comment can sync.
                if (holder.item != null && holder.item == currentComment) {
                    EventBus.getDefault()
                        .post(CommentLikeChangedEvent(comment.noteId, comment.liked, comment.likes))
                }
            }

            override fun failed(r: FailedResult) {
                holder.updateCommentLike(liked, comment.likes)
            }

            override fun lifecycle(): PageLifecycle? = this@CommentExpandActivity
        }

        // The state before the tap chooses the call: an unliked comment gets a put and a liked one
        // gets a delete.
        if (liked.not()) {
            PostApi.putCommentLike(noteId, handler)
        } else {
            PostApi.deleteCommentLike(noteId, handler)
        }
    }

    private fun deleteComment(comment: CommentModel?) {
        comment ?: return
        val noteId = comment.noteId
        PostApi.deleteComment(noteId, object : SimpleJsonResponseHandler() {
            override fun success() {
                ToastUtils.show("删除成功")
                LogFacade.commentOperate("delete", comment.noteId)
                // Removes the item locally, then posts CommentDeletedEvent with both ids so other
                // subscribers can update their lists.
                adapter.getItems().remove(comment)
                adapter.notifyDataSetChanged()
                val event = CommentDeletedEvent(comment.noteId, comment.parentNoteId)
                EventBus.getDefault().post(event)
            }

            override fun lifecycle(): PageLifecycle? = this@CommentExpandActivity
        })
    }

    private fun addToBlacklist(comment: CommentModel) {
        val blackName = comment.author?.name
        val siteId = comment.authorId
        // The author's id, not the name, is sent; the name is used only in the success toast.
        CommentApi.blacklistUser(siteId, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@CommentExpandActivity
            }

            override fun success() {
                ToastUtils.show("您已成功将【$blackName】加入黑名单")
                LogFacade.commentOperate("blacklist", comment.noteId)
            }
        })
    }

    /**
     * Called from onEventMainThread with the dialog's model; the reply author comes from
     * replyComment, which is set before the dialog opens.
     */
    private fun submitComment(model: CreateCommentEventModel?) {
        model ?: return
        PostApi.createComment(
            model.content_id,
            model.content,
            model.reply_note_id,
            model.parent_note_id,
            replyComment?.authorId!!,
            "",
            object : JsonResponseHandler<PostCommentResultModel>() {
                override fun success(data: PostCommentResultModel) {
                    val comment = data.comment ?: return
                    if (data.point > 0) {
                        ToastUtils.show("评论成功！+${data.point}贡献分")
                    }
                    // Only a direct reply to the shown parent note is counted and put at the top
                    // of the list; other replies change only the title refresh below.
                    if (currentComment!!.noteId == comment.parentNoteId) {
                        currentComment!!.subNotesCount++
                        currentComment!!.subNotes.add(comment)
                        adapter.getItems().add(0, comment)
                    }

                    navigationView.setTitleText("${currentComment!!.subNotesCount}条回复")
                    adapter.notifyDataSetChanged()
                    // Clears the stored draft once the reply has been posted.
                    AccountManager.instance().modify("user_comment_input_data", "")
                    mDialogFactory.showPushHitDialog(pageName, getString(R.string.push_text_3))
                }

                override fun lifecycle(): PageLifecycle? = this@CommentExpandActivity
            })
        val name = PageNameUtils.getName(UserCommentFragment::class.java)
        // If the page came from the user-comment fragment, this page's name becomes the refer
        // value; otherwise that fragment's name is used.
        val refer = if (pageRefer == name) pageName else name
        post?.let {
            LogFacade.interactiveComment(
                "reply",
                it, pageRefer, refer, model.isSpeedy, model.content
            )
        } ?: run {
            video?.let {
                LogFacade.interactiveVideoComment(
                    "reply",
                    it, pageRefer, refer, model.isSpeedy, model.content
                )
            }
        }
    }

    /**
     * Fills the shared createCommentModel and opens the create-comment dialog; the result returns
     * as a CommentSyncEvent and is not returned from this call.
     */
    fun showCommentDialog(
        contentId: String,
        parentId: String,
        noteId: String,
        replyId: String,
        hintText: String
    ) {
        // Clears a leftover draft only when the reply target's author differs from the previous
        // one.
        if (TextUtils.equals(replyId, createCommentModel.replyAuthorId).not()) {
            createCommentModel.content = ""
        }
        // A post of type "text" gives "text", any other post gives "post", and no post gives
        // "video".
        createCommentModel.pageType =
            (if (post != null) (if (post?.type == "text") "text" else "post") else "video")
        createCommentModel.content_id = contentId
        createCommentModel.reply_note_id = noteId
        createCommentModel.parent_note_id = parentId
        createCommentModel.replyAuthorId = replyId
        createCommentModel.positionType = 2
        // An empty author name falls back to the default hint text.
        createCommentModel.userName = if (TextUtils.isEmpty(hintText)) "写评论...." else hintText
        mDialogFactory?.showCreateCommentDialog(createCommentModel)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When this activity is the task root, it finishes and opens the app's launch intent with a
     * custom animation, so going back lands in the app; otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        if (isFinishing) return
        var homeIntent: Intent? = null
        if (isTaskRoot) {
            homeIntent = ToolUtils.getLaunchIntentForPackage(this, packageName)
        }
        finish()
        if (homeIntent != null) {
            startActivity(homeIntent)
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Builds the extras that parseArguments reads, on top of the page-refer bundle from newBundle.
     */
    companion object ArgumentsFactory {

        private const val ARGS_TOP_COMMENT_ID = "top_comment_id"
        private const val ARGS_MODEL = "model"

        @JvmStatic
        fun createArguments(pageRefer: PageRefer, topCommentId: String, post: PostCard): Bundle {
            return newBundle(pageRefer).apply {
                putSerializable(ARGS_TOP_COMMENT_ID, topCommentId)
                putSerializable(ARGS_MODEL, post)
            }
        }
    }
}
