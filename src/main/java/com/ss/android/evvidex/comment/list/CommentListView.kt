/*
 * A RecyclerView that shows either the top-level comments of a post or video, or a single comment
 * followed by its replies, depending on Param. initView must run first: it stores Param, registers
 * with CommentManager, configures the adapter, state view and load-more, then starts a refresh.
 * Pages of note ids flow from CommentManager into CommentsAdapter. CommentNotifyMessage broadcasts
 * later patch that id list in place, with adapter positions offset by headerLayoutCount. The view
 * also scrolls a clicked comment next to the comment dialog's input position, and collapses that
 * scroll space when the dialog is dismissed.
 */
package com.ss.android.evvidex.comment.list

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.data.notify.CommentNotifyMessage
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.model.HomeTabModel
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

/**
 * Adapter data is a list of Long note ids, so every lookup below compares ids, and every notify
 * call adds headerLayoutCount to turn a data index into an adapter position.
 */
open class CommentListView : RecyclerView, CommentMessageListener, CommentDialogFragment.CommentListener {

    /**
     * Set only by initView; loading, the show* methods and the notification handlers all read it,
     * so calling them earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mParam: Param

    /**
     * The first access inflates the footer and adds it to the adapter. That happens from
     * onLocationChanged or onCommentDialogDismiss, whichever runs first, so the footer is absent
     * until then.
     */
    private val mClickScrollFooterSpace by lazy {
        val clickScrollFooterView = LayoutInflater.from(context).inflate(R.layout.layout_comment_list_click_scroll_footer, null)
        commentAdapter.addFooterView(clickScrollFooterView)
        clickScrollFooterView.findViewById<Space>(R.id.comment_click_scroll_s_space)
    }

    /**
     * Inflated once and handed to the adapter as its empty view; the child views below are looked
     * up lazily from it and switched by the show* methods.
     */
    protected val mStateView by lazy { LayoutInflater.from(context).inflate(R.layout.layout_comment_state_view, null) }
    protected val mStateLoadingView by lazy { mStateView.findViewById<View>(R.id.comment_state_v_loading) }
    protected val mStateImageView by lazy { mStateView.findViewById<ImageView>(R.id.comment_state_iv_image) }
    protected val mStateTextView by lazy { mStateView.findViewById<TextView>(R.id.comment_state_tv_text) }

    val commentAdapter = CommentsAdapter()

    /**
     * Guards against overlapping requests: it is set before each request and cleared in the
     * callback, so loadComments calls made meanwhile return immediately.
     */
    private var loadingComments = false
    /**
     * Callers set enable and clickCommentId before the comment dialog reports its location;
     * onCommentDialogDismiss resets both.
     */
    val clickScrollParam = ClickScrollParam()

    /**
     * Every constructor wires the adapter and a vertical LinearLayoutManager;
     * scrollToPositionWithOffset casts to that manager, so it must not be replaced.
     */
    constructor(context: Context) : super(context) {
        adapter = commentAdapter
        layoutManager = LinearLayoutManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        adapter = commentAdapter
        layoutManager = LinearLayoutManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        adapter = commentAdapter
        layoutManager = LinearLayoutManager(context)
    }

    open fun initView(param: Param) {
        this.mParam = param
        CommentManager.instance().registerMessageListener(this)

        setBackgroundColor(if (param.isDark) Color.BLACK else Color.WHITE)

        commentAdapter.lifecycle = param.lifecycle
        commentAdapter.post = param.post
        commentAdapter.video = param.video
        // Only the top-level list (commentId of 0 or less) has listHeadChildren set; the reply
        // view leaves it false.
        commentAdapter.listHeadChildren = param.commentId <= 0
        commentAdapter.homeTabModel = param.homeTabModel
        commentAdapter.isDark = param.isDark

        setStateView(param)
        setLoadMoreView(param)

        // The first load is a refresh, so it replaces any data and may apply the pinned comment
        // and the first-load scroll.
        loadComments(true)
    }

    /**
     * Does nothing when includeStateView is false. Otherwise the state view becomes the empty
     * view, 300dp tall unless stateViewFull, and setHeaderAndEmpty(true) lets it show together
     * with headers.
     */
    private fun setStateView(param: Param) {
        if (param.includeStateView) {
            setEmptyViewByFixHeight(!param.stateViewFull)
            commentAdapter.setHeaderAndEmpty(true)
            mStateTextView.setTextColor(resources.getColor(if (param.isDark) R.color.gray_c6 else R.color.sezhi_8_50))
        }
    }

    private fun setLoadMoreView(param: Param) {
        if (param.isLoadMoreEnabled) {
            commentAdapter.setEnableLoadMore(true)
            commentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Paging continues only past 10 loaded ids. With 8 ids, for example, no
                    // request is made and the list is marked as ended through loadMoreEnd(true).
                    if (commentAdapter.data.size > 10) {
                        loadComments(false)
                    } else {
                        loadMoreEnd(true)
                    }
                }
            }, this)
            commentAdapter.setLoadMoreView(TcLoadMoreView(false))
        } else {
            commentAdapter.setEnableLoadMore(false)
        }
    }

    fun destroy() {
        CommentManager.instance().unregisterMessageListener(this)
    }

    /**
     * After setEmptyView, the state view's parent is the adapter's empty-view container, and it is
     * that container's height that is changed. If the parent is not a ViewGroup, the height is
     * left as it is.
     */
    private fun setEmptyViewByFixHeight(fix: Boolean) {
        commentAdapter.setEmptyView(mStateView)
        val parent = mStateView.parent
        if (parent is ViewGroup) {
            val viewGroup = parent
            val layoutParams = viewGroup.layoutParams
            if (fix) {
                layoutParams.height = UiUtils.dip2Px(context, 300f).toInt()
            } else {
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the empty state fills the list.
                layoutParams.height = -1
            }
            viewGroup.layoutParams = layoutParams
        }

        // A full refresh makes the adapter lay out the empty view with its new height.
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * The show* methods are no-ops without a state view and are open for subclasses. Only
     * showError leaves a click listener; every other state clears it so taps do nothing.
     */
    open fun showLoading() {
        if (mParam.includeStateView) {
            mStateView.setVisible(true)
            mStateLoadingView.setVisible(true)
            mStateImageView.setVisible(false)
            mStateTextView.setVisible(false)
            mStateView.setOnClickListener(null)
        }
    }

    open fun showContent() {
        if (mParam.includeStateView) {
            mStateView.setVisible(false)
            mStateView.setOnClickListener(null)
        }
    }

    open fun showEmpty() {
        if (mParam.includeStateView) {
            mStateView.setVisible(true)
            mStateLoadingView.setVisible(false)
            mStateImageView.setVisible(true)
            mStateTextView.setVisible(true)
            mStateImageView.setImageResource(R.drawable.detail_no_comment_img)
            mStateTextView.setText(R.string.blog_detail_no_comment)
            mStateView.setOnClickListener(null)
        }
    }

    open fun showError() {
        if (mParam.includeStateView) {
            mStateView.setVisible(true)
            mStateLoadingView.setVisible(false)
            mStateImageView.setVisible(true)
            mStateTextView.setVisible(true)
            mStateImageView.setImageResource(R.drawable.blank_nocontent)
            mStateTextView.setText(R.string.tc_load_fail_click_to_try)
            // Tapping the error state retries with a refresh; the loadingComments guard ignores
            // the tap while a request is running.
            mStateView.setOnClickListener { loadComments(true) }
        }
    }

    /**
     * Branches on Param.isChild: top-level lists load by entry, reply views by commentId. In both,
     * refresh replaces the data and otherwise the new page is appended.
     */
    fun loadComments(refresh: Boolean) {
        if (loadingComments) return

        if (!mParam.isChild()) {
            // Without a post or video there is no entry; the method returns before showing loading
            // or setting the guard.
            val entry = mParam.entry ?: return

            showLoading()
            loadingComments = true
            CommentManager.instance().loadComments(mParam.lifecycle, entry, refresh, exclude = arrayListOf(this)) { response ->
                loadingComments = false
                response?.let {
                    if (it.success) {
                        if (refresh) {
                            // The ids are copied so the pinned-comment reordering below works on a
                            // local list.
                            val commentList = ArrayList<Long>(it.commentList)
                            // Pinned comment: its id and its realNoteId are taken out, and one of
                            // them is put back after the leading "hottest" entries. Example: [h1,
                            // h2, a, T] with pin T and hottest h1, h2 gives count 2 and [h1, h2,
                            // T, a]. A position is then scrolled to after 500ms.
                            if (mParam.onTopCommentId != 0L) {
                                val topComment = Comment.query(mParam.onTopCommentId)
                                if (topComment != null) {
                                    commentList.remove(mParam.onTopCommentId)
                                    val findRealFirst = commentList.remove(topComment.realNoteId)
                                    val hotCommandCount = commentList.count {
                                        val tempComment = Comment.query(it)
                                        if (tempComment != null && tempComment.noteType == "hottest") {
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                    val insertPosition = if (hotCommandCount < 0) 0 else hotCommandCount
                                    if (insertPosition <= commentList.size) {
                                        // If the real id was in the list, the real id is
                                        // reinserted rather than the pinned id, so only one copy
                                        // of the comment appears.
                                        if (findRealFirst) {
                                            commentList.add(insertPosition, topComment.realNoteId)
                                        } else {
                                            commentList.add(insertPosition, mParam.onTopCommentId)
                                        }
                                        // No scroll when the pinned comment ends up first.
                                        if (insertPosition > 0) {
                                            scrollToPositionWithOffset(insertPosition, 0, 500)
                                        }
                                    }
                                }
                            }
                            commentAdapter.setNewData(commentList)
                            if (mParam.disableLoadMoreIfNotFullPage) {
                                commentAdapter.disableLoadMoreIfNotFullPage()
                            }
                        } else {
                            commentAdapter.addData(it.commentList)
                        }
                        // loadMoreComplete runs before loadMoreEnd, so a final page still ends in
                        // the "no more" state.
                        loadMoreComplete()
                        if (commentAdapter.data.isEmpty()) {
                            showEmpty()
                        } else {
                            showContent()
                        }
                        // The list is ended when the server reports no more, or when a page is
                        // empty even though more was reported.
                        if (!it.more || it.commentList.isEmpty()) {
                            loadMoreEnd(refresh)
                        }

                        // One-shot flag: it is cleared before scrolling, so later refreshes keep
                        // the user's position.
                        if (mParam.scrollToFirstOnFirstLoad) {
                            mParam.scrollToFirstOnFirstLoad = false
                            scrollToFirstWithTitle()
                        }
                    } else {
                        // On failure, existing data stays on screen and only the load-more footer
                        // reports the failure; the error state appears only when nothing is
                        // loaded.
                        commentAdapter.loadMoreFail()
                        if (commentAdapter.data.isEmpty()) {
                            showError()
                        } else {
                            showContent()
                        }
                    }
                } ?: run {
                    // A null response counts as a failure and shows the error state even if data
                    // is already shown.
                    commentAdapter.loadMoreFail()
                    showError()
                }
            }
        } else {
            // Reply branch: showContent runs as soon as the callback arrives, before success is
            // checked. A refreshed list starts with the parent comment's id, followed by the
            // replies.
            showLoading()
            loadingComments = true
            CommentManager.instance().loadCommentChildren(mParam.lifecycle, mParam.commentId, refresh, mParam.post, mParam.video, arrayListOf(this)) {
                loadingComments = false
                showContent()
                it?.let {
                    if (it.success) {
                        if (refresh) {
                            val commentList = arrayListOf(mParam.commentId)
                            commentList.addAll(it.commentList)
                            commentAdapter.setNewData(commentList)
                            if (mParam.disableLoadMoreIfNotFullPage) {
                                commentAdapter.disableLoadMoreIfNotFullPage()
                            }
                        } else {
                            commentAdapter.addData(it.commentList)
                        }
                        loadMoreComplete()
                        if (!it.more || it.commentList.isEmpty()) {
                            loadMoreEnd(refresh)
                        }
                    } else {
                        commentAdapter.loadMoreFail()
                        // Unlike the top-level branch, a failure here shows the error state
                        // regardless of the data already loaded.
                        showError()
                    }
                } ?: run {
                    commentAdapter.loadMoreFail()
                    showError()
                }
            }
        }
    }

    /**
     * Open hooks around the adapter's load-more state; the refresh argument is passed for
     * overriding classes and is not used here.
     */
    open fun loadMoreComplete() {
        commentAdapter.loadMoreComplete()
    }

    open fun loadMoreEnd(refresh: Boolean) {
        commentAdapter.loadMoreEnd()
    }

    /**
     * Brings the first item after the headers to 60dp below the top, after the default 500ms
     * delay.
     */
    fun scrollToFirstWithTitle(delay: Long = 500L) {
        scrollToPositionWithOffset(commentAdapter.headerLayoutCount, UiUtils.dip2Px(context, 60f).toInt(), delay)
    }

    /**
     * The bounds check runs when the delayed action fires, against itemCount at that moment, so a
     * position that has gone out of range is skipped.
     */
    open fun scrollToPositionWithOffset(position: Int, offset: Int, delay: Long = 500L) {
        postDelayed({
            if (position >= 0 && position < commentAdapter.itemCount) {
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offset)
            }
        }, delay)
    }

    /**
     * Both list types go to onListChanged; any notify type not listed is ignored.
     */
    override fun onCommentUpdated(message: CommentNotifyMessage) {
        when (message.notifyType) {
            CommentNotifyMessage.NotifyType.LIST,
            CommentNotifyMessage.NotifyType.CHILD_LIST -> onListChanged(message)
            CommentNotifyMessage.NotifyType.LIKE -> onLike(message)
            CommentNotifyMessage.NotifyType.APPEND -> onAppend(message)
            CommentNotifyMessage.NotifyType.REPLACE_FAKE -> onReplaceFake(message)
            CommentNotifyMessage.NotifyType.REMOVE -> onRemove(message)
            else -> {
            }
        }
    }

    /**
     * Acts only on messages naming this view's entry. A reply view rebuilds [parent, children]
     * from the cached Comment on CHILD_LIST for its commentId. A top-level view reloads the cached
     * CommentList on LIST.
     */
    private fun onListChanged(message: CommentNotifyMessage) {
        if (mParam.entry == null) return
        if (!message.entries.contains(mParam.entry)) return

        if (mParam.isChild()) {
            if (message.notifyType == CommentNotifyMessage.NotifyType.CHILD_LIST) {
                if (!message.comments.contains(mParam.commentId)) return

                val comment = Comment.query(mParam.commentId) ?: return
                val commentList = arrayListOf(comment.noteId)
                commentList.addAll(comment.children)
                commentAdapter.setNewData(commentList)
            }
        } else {
            if (message.notifyType == CommentNotifyMessage.NotifyType.LIST) {
                if (!message.entries.contains(mParam.entry)) return

                CommentList.query(mParam.entry!!)?.let {
                    commentAdapter.setNewData(ArrayList(it.commentList))
                }
            }
        }
    }

    /**
     * Runs for each fake comment that has a real id. Payload 2 marks a row whose id was swapped;
     * payload 1 refreshes a parent row.
     */
    private fun onReplaceFake(message: CommentNotifyMessage) {
        if (mParam.entry == null) return
        if (!message.entries.contains(mParam.entry)) return

        message.comments.forEach { noteId ->
            val comment = Comment.query(noteId) ?: return
            if (!comment.isFake || comment.realNoteId <= 0) return@forEach

            // A reply's id is swapped only in a reply view. A top-level view shows replies inside
            // the parent row, so that row is only refreshed.
            if (comment.hasParent()) {
                if (mParam.isChild()) {
                    val position = commentAdapter.data.indexOf(comment.noteId)
                    if (position >= 0) {
                        commentAdapter.data[position] = comment.realNoteId
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 2)
                    }
                } else {
                    val position = commentAdapter.data.indexOf(comment.parentCommentId)
                    if (position >= 0) {
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                    }
                }
            } else {
                // Swaps the fake id for the real one, then removes later copies of the real id.
                // Example: [F, x, R] with F faking R becomes [R, x, R], then index 2 is removed,
                // leaving [R, x].
                if (!mParam.isChild()) {
                    val position = commentAdapter.data.indexOf(comment.noteId)
                    if (position >= 0) {
                        commentAdapter.data[position] = comment.realNoteId
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 2)

                        val mergePositions = arrayListOf<Int>()
                        for (i in position + 1 until commentAdapter.data.size) {
                            if (commentAdapter.data[i] == comment.realNoteId) {
                                mergePositions.add(i)
                            }
                        }
                        // Removing from the highest index down keeps the collected indices valid.
                        mergePositions.asReversed().forEach {
                            commentAdapter.data.removeAt(it)
                            commentAdapter.notifyItemRemoved(it + commentAdapter.headerLayoutCount)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each removed comment also takes out its bound twin, the real comment for a fake or the fake
     * for a real one, so neither copy remains.
     */
    private fun onRemove(message: CommentNotifyMessage) {
        if (mParam.entry == null) return
        if (!message.entries.contains(mParam.entry)) return

        message.comments.forEach { noteId ->
            val comment = Comment.query(noteId) ?: return@forEach
            // A bound id of 0 or less means there is no twin to look up.
            val bindNoteId = if (comment.isFake) comment.realNoteId else comment.fakeNoteId
            removeCommentFromList(comment)

            if (bindNoteId > 0L) {
                Comment.query(bindNoteId)?.let { removeCommentFromList(it) }
            }
        }
    }

    /**
     * Top-level comments are removed only from a top-level view, and replies only from a reply
     * view. A top-level view refreshes the reply's parent row instead. A list left empty gets a
     * full refresh and the empty state.
     */
    private fun removeCommentFromList(comment: Comment) {
        if (comment.hasParent()) {
            if (mParam.isChild()) {
                val index = commentAdapter.data.indexOf(comment.noteId)
                if (index >= 0) {
                    commentAdapter.data.removeAt(index)
                    if (commentAdapter.data.isEmpty()) {
                        commentAdapter.notifyDataSetChanged()
                        showEmpty()
                    } else {
                        commentAdapter.notifyItemRemoved(index + commentAdapter.headerLayoutCount)
                    }
                }
            } else {
                val index = commentAdapter.data.indexOf(comment.parentCommentId)
                if (index >= 0) {
                    commentAdapter.notifyItemChanged(index + commentAdapter.headerLayoutCount, 1)
                }
            }
        } else {
            if (!mParam.isChild()) {
                val index = commentAdapter.data.indexOf(comment.noteId)
                if (index >= 0) {
                    commentAdapter.data.removeAt(index)
                    if (commentAdapter.data.isEmpty()) {
                        commentAdapter.notifyDataSetChanged()
                        showEmpty()
                    } else {
                        commentAdapter.notifyItemRemoved(index + commentAdapter.headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * Has no entry filter. For each comment, the first matching row is refreshed with payload 0:
     * its own row, or, in a top-level view, the row of its parent.
     */
    private fun onLike(message: CommentNotifyMessage) {
        message.comments.forEach { noteId ->
            val comment = Comment.query(noteId) ?: return@forEach
            for ((index, value) in commentAdapter.data.withIndex()) {
                if (value == comment.noteId || (!mParam.isChild() && value == comment.parentCommentId)) {
                    commentAdapter.notifyItemChanged(index + commentAdapter.headerLayoutCount, 0)
                    break
                }
            }
        }
    }

    /**
     * Only the first id in the message is used.
     */
    private fun onAppend(message: CommentNotifyMessage) {
        if (mParam.entry == null) return
        if (!message.entries.contains(mParam.entry)) return

        Comment.query(message.comments[0])?.let {
            // While showGifGuideTag is false, every row after the headers is refreshed with
            // payload 3.
            if (!SharedPrefTipUtils.showGifGuideTag) {
                commentAdapter.notifyItemRangeChanged(commentAdapter.headerLayoutCount,
                        commentAdapter.itemCount - commentAdapter.headerLayoutCount, 3)
            }

            if (it.hasParent()) {
                if (!mParam.isChild()) {
                    val position = commentAdapter.data.indexOfFirst { noteId ->
                        it.parentCommentId == noteId
                    }
                    if (position >= 0) {
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                    }
                } else {
                    // A new reply to this view's comment goes to index 1, right after the parent
                    // at index 0, or to index 0 if the list is empty. The view then scrolls to it.
                    if (it.parentCommentId == mParam.commentId) {
                        if (commentAdapter.data.isNotEmpty()) {
                            commentAdapter.data.add(1, it.noteId)
                        } else {
                            commentAdapter.data.add(it.noteId)
                        }
                        commentAdapter.notifyItemInserted(commentAdapter.headerLayoutCount + 1)
                        scrollToPositionWithOffset(commentAdapter.headerLayoutCount + 1, 0)
                    }
                }
            } else {
                if (!mParam.isChild()) {
                    // A new top-level comment goes first, or second when the first id is a
                    // "hottest" comment. Only data[0] is checked, so at most one hottest row is
                    // skipped.
                    var headerCount = 0
                    if (commentAdapter.data.isNotEmpty() && commentAdapter.data[0] > 0) {
                        val comment = Comment.query(commentAdapter.data[0])
                        if (comment != null && comment.noteType == "hottest") {
                            headerCount = 1
                        }
                    }

                    commentAdapter.data.add(headerCount, it.noteId)
                    // When this is the only item, a full refresh replaces the empty view.
                    if (commentAdapter.data.size == 1) {
                        commentAdapter.notifyDataSetChanged()
                    } else {
                        commentAdapter.notifyItemInserted(commentAdapter.headerLayoutCount + headerCount)
                    }
                    scrollToPositionWithOffset(commentAdapter.headerLayoutCount + headerCount, 0)
                }
            }
        }
    }

    /**
     * Grows the footer space to the list's height so that even the last items can scroll up. After
     * a post, the clicked comment is scrolled so that its bottom sits at verticalLocation, a
     * screen y compared with getLocationOnScreen values.
     */
    override fun onLocationChanged(verticalLocation: Int) {
        mClickScrollFooterSpace.layoutParams = mClickScrollFooterSpace.layoutParams.apply {
            height = this@CommentListView.measuredHeight
        }
        mClickScrollFooterSpace.setVisible(true)

        post {
            if (!clickScrollParam.enable || clickScrollParam.clickCommentId <= 0L) return@post

            val position = commentAdapter.data.indexOf(clickScrollParam.clickCommentId)
            if (position >= 0) {
                layoutManager?.findViewByPosition(position + commentAdapter.headerLayoutCount)?.let {
                    val viewLocation = IntArray(2)
                    it.getLocationOnScreen(viewLocation)

                    val listLocation = IntArray(2)
                    getLocationOnScreen(listLocation)

                    // Example: item top 800, height 100, verticalLocation 600, list top 200. Then
                    // dy = 900 - 600 = 300, and since 500 is not above 200 no correction is made.
                    var dy = viewLocation[1] + it.measuredHeight - verticalLocation
                    // If the item's top would rise above the list's top, dy is reduced. With list
                    // top 550: 500 < 550, so dy becomes 250 and the item's top stops at 550.
                    if (verticalLocation - it.measuredHeight < listLocation[1]) {
                        dy -= (listLocation[1] - (verticalLocation - it.measuredHeight))
                    }

                    trySmoothScrollDistance(0, dy)
                }
            }
        }
    }

    /**
     * Open hook; dx is ignored and only vertical scrolling happens.
     */
    protected open fun trySmoothScrollDistance(dx: Int, dy: Int) {
        smoothScrollBy(0, dy)
    }

    /**
     * The keyboard is hidden after 100ms. The click target is cleared, and the footer space
     * collapses to zero height and is hidden.
     */
    override fun onCommentDialogDismiss(dialog: DialogInterface?) {
        postDelayed({
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(windowToken, 0)
        }, 100L)
        clickScrollParam.reset()
        mClickScrollFooterSpace.apply {
            layoutParams = this.layoutParams.apply { height = 0 }
            setVisible(false)
        }
    }

    override fun onCancelDialog() {

    }

    /**
     * Holds the clicked-comment target read by onLocationChanged; a clickCommentId of 0 or less
     * means nothing to scroll to.
     */
    inner class ClickScrollParam {
        var enable = false
        var clickCommentId = 0L

        fun reset() {
            enable = false
            clickCommentId = 0L
        }
    }

    /**
     * Configuration for initView. A post or video selects the entry, and a commentId above 0
     * switches the view to one comment and its replies.
     */
    class Param(val lifecycle: PageLifecycle) {
        // data
        var post: PostCard? = null
        var video: VideoCard? = null
        /**
         * Computed once, on first read; post wins over video, and later changes to either have no
         * effect.
         */
        val entry by lazy {
            when {
                isPost() -> CommentListEntry.fromPost(post!!)
                isVideo() -> CommentListEntry.fromVideo(video!!)
                else -> null
            }
        }
        /**
         * Lazy snapshots from the cache: null when commentId or entry is unset, and not recomputed
         * afterwards.
         */
        val comment by lazy {
            when {
                commentId > 0 -> Comment.query(commentId)
                else -> null
            }
        }
        val commentList by lazy {
            when {
                entry != null -> CommentList.query(entry!!)
                else -> null
            }
        }

        // params
        var commentId: Long = 0L
        var fixedCommentCount = -1
        /**
         * 0 means no pinned comment; it is applied only when a top-level list is refreshed.
         */
        var onTopCommentId = 0L
        /**
         * Cleared by loadComments after its first successful top-level load, so the scroll happens
         * at most once.
         */
        var scrollToFirstOnFirstLoad = false
        var disableLoadMoreIfNotFullPage = false
        var isLoadMoreEnabled = true

        // style
        var includeStateView = true
        var isDark = false
        var homeTabModel: HomeTabModel? = null
        var stateViewFull = false

        /**
         * Any commentId above 0 makes this a reply view, which changes loading and every
         * notification handler.
         */
        fun isChild() = commentId > 0
        fun isPost() = post != null
        fun isVideo() = video != null
    }

}
