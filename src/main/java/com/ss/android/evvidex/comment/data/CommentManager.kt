/*
 * Keeps the app's comment state in step with the server for posts and videos: it submits, deletes,
 * likes and pages comments and their replies. Each method updates the shared Comment and
 * CommentList caches first, then broadcasts a CommentNotifyMessage so registered listeners can
 * redraw. A submit creates a local comment at once and registers it as pending. It then walks that
 * comment through optional image processing, image upload and the post request, and each stage
 * checks the pending cancel flag; success swaps in the server comment, while failure or cancel
 * rolls the local comment back and saves the draft. Concurrent top-level list loads for the same
 * entry and sort are merged so only one request runs.
 */
package com.ss.android.evvidex.comment.data

import android.text.TextUtils
import android.util.LongSparseArray
import androidx.annotation.MainThread
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.CommentListResponse
import com.ss.android.evvidex.comment.data.entity.PendingAppendComment
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.data.notify.CommentMessageDispatcher
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.data.notify.CommentNotifyMessage
import com.ss.android.evvidex.comment.submit.CommentFunc
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.CommentListResultModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.SubCommentResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import platform.android.extension.toLongSafely
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.NetworkFailedResult

/**
 * Only reachable through instance(); the private constructor keeps every caller on the same
 * pending records, request map and dispatcher.
 */
class CommentManager private constructor() {
    /**
     * Fans out every change notification to listeners added through registerMessageListener;
     * created on first use.
     */
    private val mCommentMessageDispatcher by lazy {
        CommentMessageDispatcher()
    }
    /**
     * Submits still in flight, keyed by the local comment's noteId; deleteComment looks up records
     * here to cancel them, and the size is handed to CommentList.update when a page loads.
     */
    private val mPendingCommentMap by lazy { LongSparseArray<PendingAppendComment>() }
    /**
     * In-flight list loads keyed by entry and sort order, each mapped to callbacks from duplicate
     * calls that joined it; the key is removed in the handler's end().
     */
    private val mCommentsRequestMap by lazy { ConcurrentHashMap<CommentListRequest, ArrayList<((CommentListResponse) -> Unit)>>() }
    /**
     * Gets one entry added per submit and one occurrence removed on each completion, cancel or
     * local delete, so an entry may appear several times while several submits for it are pending.
     */
    private val mPendingEntries = ArrayList<CommentListEntry>()

    fun registerMessageListener(listener: CommentMessageListener) {
        mCommentMessageDispatcher.registerMessageListener(listener)
    }

    fun unregisterMessageListener(listener: CommentMessageListener) {
        mCommentMessageDispatcher.unregisterMessageListener(listener)
    }

    /**
     * Logs the interaction, then, if param carries an entry, builds the local comment and starts
     * the send pipeline. The comment is returned before any network work finishes. Without an
     * entry nothing is sent and null is returned, though the log event is still recorded.
     */
    @MainThread
    fun submitComment(param: SubmitCommentParam): Comment? {
        // Any positive replyCommentId makes this a reply, e.g. 42 gives "reply" and 0 gives
        // "comment".
        val action = if (param.replyCommentId > 0) "reply" else "comment"
        val post = param.post
        val video = param.video
        // A post takes precedence when both are set; with neither, no log event is written.
        if (post != null) {
            // The image flag counts only a picked image, not a recommended GIF, which is reported
            // in its own flag.
            LogFacade.interactiveComment(
                action,
                post,
                param.enterFrom,
                param.currentPage,
                false,
                param.text ?: "",
                param.faceCount,
                param.atCount,
                param.image != null && !param.includeRecommendGif,
                !param.text.isNullOrBlank(),
                param.includeRecommendGif,
                param.actionFrom,
                param.preEnterFrom
            )
        } else if (video != null) {
            LogFacade.interactiveVideoComment(
                action,
                video,
                param.enterFrom,
                param.currentPage,
                false,
                param.text ?: "",
                param.faceCount,
                param.atCount,
                param.image != null && !param.includeRecommendGif,
                !param.text.isNullOrBlank(),
                param.includeRecommendGif,
                param.preEnterFrom
            )
        }
        param.entry?.let { entry ->
            val comment = Comment.update(param)
            // Only top-level comments are inserted into the list cache; a reply just raises the
            // list's count.
            if (!comment.hasParent()) {
                CommentList.update(entry, comment, 0)
            } else {
                CommentList.increaseCount(entry)
            }
            // Listeners learn of the new comment before any upload starts, keyed by its local
            // noteId, which later REPLACE_FAKE and REMOVE messages reuse.
            mCommentMessageDispatcher.notify(CommentNotifyMessage.obtain(entry, comment.noteId, CommentNotifyMessage.NotifyType.APPEND))

            val pendingAppendComment = PendingAppendComment(entry, comment)
            // Registered before the pipeline starts so a deleteComment issued during image
            // processing or upload can find it and set cancel.
            mPendingCommentMap.put(comment.noteId, pendingAppendComment)
            mPendingEntries.add(entry)
            // Ends, through its callbacks, in either postCommentRequest's handlers or
            // onPostCommentCancel.
            processCommentImage(pendingAppendComment, param)
            return comment
        } ?: return null
    }

    /**
     * A fake comment is the local copy made by submitComment: it is removed locally at once, and
     * if the server has already returned a real id, that server comment is deleted too. A real
     * comment only goes through postDeleteRequest, so local state changes only after the server
     * confirms.
     */
    @MainThread
    fun deleteComment(entry: CommentListEntry, comment: Comment) {
        if (comment.isFake) {
            val pendingComment = mPendingCommentMap.get(comment.noteId)
            if (pendingComment != null) {
                pendingComment.cancel = true
                // Stops an upload or post request still running; the cancel flag also stops any
                // stage not yet started, since each stage checks it first.
                pendingComment.call?.cancel()
                // When the real id is already known, the server delete below toasts on its
                // success, so this local removal stays quiet to avoid two toasts.
                val noToast = comment.realNoteId > 0
                onDeleteCommentSuccess(entry, comment, noToast)
                //本地删除
                mPendingEntries.remove(entry)
            }
            // A positive realNoteId is set by postCommentRequest on success; the server copy is
            // looked up by that id and deleted only if it is still cached.
            if (comment.realNoteId > 0) {
                val realComment = Comment.query(comment.realNoteId)
                if (realComment != null) {
                    postDeleteRequest(entry, realComment)
                }
            }
        } else {
            postDeleteRequest(entry, comment)
        }
    }

    /**
     * Fetches one page of top-level comments into the CommentList cache and reports ids through
     * callback. If the same entry and sortBy is already loading, the callback joins that request
     * and this call's refresh, lifecycle and exclude are ignored; a null callback then makes the
     * call a no-op.
     */
    @MainThread
    fun loadComments(
        lifecycle: PageLifecycle?,
        entry: CommentListEntry,
        refresh: Boolean,
        sortBy: Int = SORT_TYPE_HOT,
        exclude: List<CommentMessageListener>? = null,
        callback: ((CommentListResponse) -> Unit)? = null
    ) {
        val request = CommentListRequest(entry, sortBy)
        // For example, two calls for one post with SORT_TYPE_HOT: the second adds its callback
        // here and returns, and both callbacks receive the first call's response, while a
        // SORT_TYPE_NEW call starts its own request.
        if (mCommentsRequestMap.containsKey(request)) {
            val existingCallback = mCommentsRequestMap[request]
            if (callback != null && existingCallback != null) {
                existingCallback.add(callback)
            }
            return
        }

        // callbacks of requests that arrive while this one is running
        val callbackList = ArrayList<((CommentListResponse) -> Unit)>()
        // The caller's own callback is not stored in this list; it is called directly from success
        // or failed.
        mCommentsRequestMap[request] = callbackList

        // Paging resumes from the cursor saved on the cached list; refresh zeroes that cursor and
        // sends a fresh Pager, and with no cached list a fresh Pager is used as well.
        val list = CommentList.query(entry)
        val pager = Pager()
        if (list != null) {
            if (refresh) {
                list.page = 0
                list.pageTimestamp = 0
            } else {
                pager.page = list.page
                pager.timestamp = list.pageTimestamp
            }
        }

        val handler: JsonResponseHandler<CommentListResultModel> = object : JsonResponseHandler<CommentListResultModel>() {

            // Kept so end() can hand the same response to queued callbacks; stays null if neither
            // success nor failed ran, in which case queued callbacks are not called.
            private var mResponse: CommentListResponse? = null
            override fun success(data: CommentListResultModel) {
                // The cache is updated before listeners are notified, so they read the new page;
                // the count of pending submits goes along with it.
                CommentList.update(entry, data, mPendingCommentMap.size(), refresh)
                mCommentMessageDispatcher.notify(CommentNotifyMessage.obtain(entry), null, exclude)
                val beforeTimestamp = data.beforeTimestamp
                val totalCount = data.comments
                val hasMore = data.more
                // Server ids arrive as strings; any that convert to 0 or less are dropped, e.g.
                // "12" and "0" give [12].
                val idList = data.commentList.map { comment -> comment.noteId.toLongSafely() }.filter { noteId -> noteId > 0L }
                mResponse = CommentListResponse(true, beforeTimestamp, totalCount, hasMore, idList)
                callback?.invoke(mResponse!!)
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                val list = CommentList.query(entry)
                // On failure the caller still gets the ids already cached, or an empty list, with
                // success false and zero timestamp and count.
                val commentList = list?.commentList ?: ArrayList()
                mResponse = CommentListResponse(false, 0, 0, false, commentList)
                callback?.invoke(mResponse!!)
            }

            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            // Runs after success or failed; removing the key last means any duplicate arriving
            // before this point still joins and is served here.
            override fun end(iResult: IResult) {
                super.end(iResult)
                val callbackList = mCommentsRequestMap[request]
                callbackList?.forEach {
                    mResponse?.let { response -> it.invoke(response) }
                }
                mCommentsRequestMap.remove(request)
            }
        }
        // Posts and videos page through different endpoints; sortBy is sent as given.
        if (entry.isPost()) {
            DetailHttpAgent.getCommentListV4(pager, entry.contentId, sortBy, handler)
        } else {
            VideoHttpAgent.getVideoCommentList(pager, entry.contentId, sortBy, handler)
        }
    }

    /**
     * Pages replies of one comment, with the cursor stored on the cached parent Comment rather
     * than on a list. If neither post nor video yields an entry, nothing is requested and callback
     * is never called. Unlike loadComments, duplicate calls are not merged.
     */
    @MainThread
    fun loadCommentChildren(
        lifecycle: PageLifecycle?,
        commentId: Long,
        refresh: Boolean,
        post: PostCard? = null,
        video: VideoCard? = null,
        exclude: List<CommentMessageListener>? = null,
        callback: ((CommentListResponse) -> Unit)? = null
    ) {
        val entry = CommentListEntry.from(post, video)
        if (entry != null) {
            val pager = Pager()
            val comment = Comment.query(commentId)
            if (comment != null) {
                if (refresh) {
                    comment.page = 0
                    comment.pageTimestamp = 0
                } else {
                    pager.page = comment.page
                    pager.timestamp = comment.pageTimestamp
                }
            }
            val handler: JsonResponseHandler<SubCommentResultModel> = object : JsonResponseHandler<SubCommentResultModel>() {
                override fun success(data: SubCommentResultModel) {
                    // The update returns the cached parent; if it gives null, no message is sent
                    // and callback is not called.
                    val comment = Comment.update(data)
                    if (comment != null) {
                        mCommentMessageDispatcher.notify(
                            CommentNotifyMessage.obtain(entry, commentId, CommentNotifyMessage.NotifyType.CHILD_LIST),
                            null,
                            exclude
                        )
                        if (callback != null) {
                            val beforeTimestamp = data.beforeTimestamp
                            // The total is the parent's child count after the update, not a field
                            // of the response.
                            val totalCount = comment.childCount
                            val hasMore = data.more
                            // Same filtering as loadComments: only ids above 0 are kept.
                            val idList = arrayListOf<Long>().apply {
                                data.commentList.forEach {
                                    val id = it.noteId.toLongSafely()
                                    if (id > 0) {
                                        add(id)
                                    }
                                }
                            }
                            callback(CommentListResponse(true, beforeTimestamp, totalCount, hasMore, idList))
                        }
                    }
                }

                override fun failed(result: FailedResult) {
                    super.failed(result)

                    val comment = Comment.query(commentId)
                    // Falls back to the cached children with success false, or an empty list when
                    // the parent is not cached.
                    val childList = comment?.children ?: ArrayList()
                    callback?.invoke(CommentListResponse(false, 0, 0, false, childList))
                }

                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

            }
            // A post wins if both are given.
            if (post != null) {
                DetailHttpAgent.getSubCommentList(pager, commentId.toString(), handler)
            } else if (video != null) {
                VideoHttpAgent.getSubCommentList(pager, commentId.toString(), handler)
            }
        }
    }

    /**
     * Toggles the current user's like optimistically: the cached comment is flipped and listeners
     * notified before the server replies. Nothing happens if the comment is not cached, the
     * lifecycle maps to no page refer, neither post nor video is given, or login fails.
     */
    @MainThread
    fun likeComment(lifecycle: PageLifecycle, commentId: Long, post: PostCard? = null, video: VideoCard? = null) {
        val comment = Comment.query(commentId)
        if (comment != null) {
            val fromPage = lifecycle.toPageRefer()
            if (fromPage != null) {
                // Values before the toggle, captured so the failure handler can restore them.
                val liked = comment.liked
                val likes = comment.likes
                var entry: CommentListEntry? = null
                if (post != null) {
                    LogFacade.interactiveCommentLike(
                        if (post.type == "text") "text" else "photo",
                        post.post_id,
                        !liked,
                        fromPage.pageName,
                        fromPage.pageRefer
                    )
                    entry = CommentListEntry.fromPost(post)
                }
                if (video != null) {
                    LogFacade.interactiveCommentLike(
                        if (video.isBeatVideo()) "beatvideo" else "video",
                        video.vid,
                        !liked,
                        fromPage.pageName,
                        fromPage.pageRefer
                    )
                    // With both post and video given, the video entry is the one kept, though both
                    // events are logged.
                    entry = CommentListEntry.fromVideo(video)
                }

                entry?.let {
                    TCLoginDelegate.checkLogin(lifecycle) { loginStatus ->
                        if (loginStatus) {
                            // Compares the current user id with the post's siteId or the video
                            // author's siteId as a string.
                            val isAuthor = AccountManager.instance().userId == post?.siteId ||
                                    AccountManager.instance().userId == video?.author?.let { author -> author.siteId.toString() }
                            //未发布成功时，评论不能点赞
                            if (comment.isFake) {
                                ToastUtils.show(R.string.comment_is_publishing_please_wait)
                            } else {
                                val handler: JsonResponseHandler<PostCommentLikeResultModel> =
                                    object : JsonResponseHandler<PostCommentLikeResultModel>() {

                                        override fun lifecycle(): PageLifecycle? {
                                            return lifecycle
                                        }

                                        override fun success(data: PostCommentLikeResultModel) {}
                                        override fun failed(result: FailedResult) {
                                            super.failed(result)
                                            // Restores the values captured when this tap started.
                                            comment.liked = liked
                                            comment.likes = likes
                                            if (isAuthor) {
                                                comment.authorLiked = comment.liked
                                            }
                                            // This rollback message carries no entry, unlike the
                                            // one sent after the optimistic change.
                                            mCommentMessageDispatcher.notify(
                                                CommentNotifyMessage.obtain(
                                                    null,
                                                    commentId,
                                                    CommentNotifyMessage.NotifyType.LIKE
                                                )
                                            )
                                        }
                                    }
                                comment.liked = !liked
                                // Worked example: liked with 5 likes becomes unliked with 4 and
                                // sends a delete-like request; unliked with 5 becomes liked with
                                // 6. A count already at 0 stays 0 when unliking.
                                if (liked) {
                                    if (likes > 0) {
                                        comment.likes = likes - 1
                                    }
                                    // Video like endpoints also take the parent comment id.
                                    if (it.isVideo()) {
                                        VideoHttpAgent.deleteVideoCommentLike(
                                            commentId.toString(),
                                            comment.parentCommentId.toString(),
                                            handler
                                        )
                                    } else {
                                        DetailHttpAgent.deleteCommentLike(commentId.toString(), handler)
                                    }
                                } else {
                                    comment.likes = likes + 1
                                    if (it.isVideo()) {
                                        VideoHttpAgent.putVideoCommentLike(
                                            commentId.toString(),
                                            comment.parentCommentId.toString(),
                                            handler
                                        )
                                    } else {
                                        DetailHttpAgent.putCommentLike(commentId.toString(), handler)
                                    }
                                }
                                // On the optimistic path authorLiked is mirrored only for posts.
                                if (isAuthor) {
                                    if (it.isPost()) {
                                        comment.authorLiked = comment.liked
                                    }
                                }
                                mCommentMessageDispatcher.notify(
                                    CommentNotifyMessage.obtain(
                                        it,
                                        commentId,
                                        CommentNotifyMessage.NotifyType.LIKE
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the server delete and changes local state only in the success callback; no local
     * change is made here on failure. An entry that is neither post nor video sends nothing.
     */
    private fun postDeleteRequest(entry: CommentListEntry, comment: Comment) {
        if (entry.isPost()) {
            DetailHttpAgent.deleteComment(comment.noteId.toString(), object : SimpleJsonResponseHandler() {

                override fun success() {
                    onDeleteCommentSuccess(entry, comment)
                }
            })
        } else if (entry.isVideo()) {
            VideoHttpAgent.deleteVideoComment(
                comment.noteId.toString(),
                comment.parentCommentId.toString(),
                object : SimpleJsonResponseHandler() {

                    override fun success() {
                        onDeleteCommentSuccess(entry, comment)
                    }
                })
        }
    }

    /**
     * Shared by server-confirmed deletes and by local removal of a pending comment in
     * deleteComment.
     */
    @MainThread
    private fun onDeleteCommentSuccess(entry: CommentListEntry, comment: Comment, noToast: Boolean = false) {
        // Top-level comments go through CommentList.update with mode 2; replies are detached from
        // their parent, and the list count drops only when removeChild returns true, so a repeated
        // removal of the same reply leaves the count alone.
        if (!comment.hasParent()) {
            CommentList.update(entry, comment, 2)
        } else {
            if (Comment.removeChild(comment)) {
                CommentList.decreaseCount(entry)
            }
        }
        if (!noToast) {
            ToastUtils.show(R.string.tc_delete_success)
        }
        LogFacade.commentOperate("delete", comment.noteId.toString())
        mCommentMessageDispatcher.notify(
            CommentNotifyMessage.obtain(
                entry,
                comment.noteId,
                CommentNotifyMessage.NotifyType.REMOVE
            )
        )
    }

    /**
     * First stage of the send pipeline; only the first ready image is used. A network image skips
     * upload and is sent by its file id, a local image is processed and then uploaded, and with no
     * images the comment is posted directly.
     */
    @MainThread
    private fun processCommentImage(pendingComment: PendingAppendComment, param: SubmitCommentParam) {
        val comment = pendingComment.comment
        if (!pendingComment.cancel) {
            if (comment.readyToPostImages.isNotEmpty()) {
                val imageModel = comment.readyToPostImages[0]
                if (imageModel.netPhoto) {
                    pendingComment.remoteGifImageId = imageModel.fileUploadId
                    postCommentRequest(pendingComment, param)
                } else {
                    CommentFunc.processImage(imageModel) { resultFile, isExport ->
                        if (isExport) {
                            pendingComment.imageProcessed = true
                            imageModel.tmpSmallSizePhotoPath = resultFile.absolutePath
                        }
                        uploadCommentImage(pendingComment, param)
                    }
                }
            } else {
                postCommentRequest(pendingComment, param)
            }
        } else {
            // A delete that arrived before this stage turns straight into a rollback.
            onPostCommentCancel(pendingComment, param)
        }
    }

    /**
     * Uploads the chosen file and stores the returned web image id before posting; the returned
     * call is kept on the pending comment so deleteComment can cancel it.
     */
    @MainThread
    private fun uploadCommentImage(pendingComment: PendingAppendComment, param: SubmitCommentParam) {
        if (!pendingComment.cancel) {
            if (pendingComment.comment.readyToPostImages.isNotEmpty()) {
                val imageModel = pendingComment.comment.readyToPostImages[0]
                var uploadImage = File(imageModel.filePath)
                // The processed copy is used only if processing succeeded, its path is not blank
                // and the file still exists; otherwise the original is sent.
                if (pendingComment.imageProcessed && !imageModel.tmpSmallSizePhotoPath.isBlank()) {
                    val tmpFile = File(imageModel.tmpSmallSizePhotoPath)
                    if (tmpFile.exists()) {
                        uploadImage = tmpFile
                    }
                }

                pendingComment.call = DetailHttpAgent.uploadCommentImage(
                    null,
                    uploadImage
                ) { result, cancel ->
                    pendingComment.cancel = cancel
                    if (!cancel) {
                        // A missing result or image is treated like a cancel: the local comment is
                        // rolled back and the draft saved.
                        if (result == null || result.image == null) {
                            onPostCommentCancel(pendingComment, param)
                        } else {
                            pendingComment.uploadImageId = result.image!!.webImageId
                            postCommentRequest(pendingComment, param)
                        }
                    } else {
                        onPostCommentCancel(pendingComment, param)
                    }
                }
            } else {
                postCommentRequest(pendingComment, param)
            }
        } else {
            onPostCommentCancel(pendingComment, param)
        }
    }

    /**
     * Last stage: sends the text with at most one uploaded image id and at most one remote file
     * id. On success the server comment takes over the local one; on failure everything is rolled
     * back via onPostCommentCancel.
     */
    @MainThread
    private fun postCommentRequest(pendingComment: PendingAppendComment, param: SubmitCommentParam) {
        if (!pendingComment.cancel) {
            val imageIds = ArrayList<String>()
            if (!pendingComment.uploadImageId.isBlank()) {
                imageIds.add(pendingComment.uploadImageId)
            }
            val fileIds = ArrayList<String>()
            if (!pendingComment.remoteGifImageId.isBlank()) {
                fileIds.add(pendingComment.remoteGifImageId)
            }
            val handler = object : JsonResponseHandler<PostCommentResultModel>() {

                override fun success(data: PostCommentResultModel) {
                    // Merges the server response into the comment cached under the local noteId;
                    // if that returns null, the record stays pending and no message is sent.
                    val comment = Comment.update(pendingComment.comment.noteId, data)
                    if (comment != null) {
                        param.entry?.let {
                            CommentList.update(it, comment, 1)
                        }
                        // Recording the server id lets deleteComment delete the server copy if the
                        // user removes the comment afterwards.
                        pendingComment.comment.realNoteId = comment.noteId
                        // Keyed by the local id so listeners can find the row they drew at submit
                        // time.
                        mCommentMessageDispatcher.notify(
                            CommentNotifyMessage.obtain(
                                param.entry,
                                pendingComment.comment.noteId,
                                CommentNotifyMessage.NotifyType.REPLACE_FAKE
                            )
                        )
                        mPendingCommentMap.remove(pendingComment.comment.noteId)
                        mPendingEntries.remove(pendingComment.entry)
                        // The draft is cleared only after the server accepted the comment;
                        // onPostCommentCancel saves it instead.
                        SubmitCommentParam.clearDraft()
                    }
                }

                override fun failed(result: FailedResult) {
                    // A network failure whose message is "Canceled" is marked handled before the
                    // base handler runs; the rollback below runs either way.
                    if (result is NetworkFailedResult && TextUtils.equals(result.exception.message, "Canceled")) {
                        result.setIsHandled(true)
                    }
                    super.failed(result)
                    onPostCommentCancel(pendingComment, param)
                }
            }
            val video = param.video
            // Video takes precedence over post here, the reverse of the order used for logging;
            // the returned call is kept for cancellation.
            pendingComment.call = if (video != null) {
                VideoHttpAgent.postVideoComment(
                    video.vid,
                    param.text ?: "",
                    param.replyCommentId.toString(),
                    param.parentCommentId.toString(),
                    param.replyToUser?.let { user -> user.siteId.toString() }.let {
                        if (TextUtils.isEmpty(it)) {
                            ""
                        } else {
                            it!!
                        }
                    },
                    imageIds,
                    fileIds,
                    handler
                )
            } else if (param.post != null) {
                DetailHttpAgent.postComment(
                    param.post!!.post_id,
                    param.text ?: "",
                    param.replyCommentId.toString(),
                    param.parentCommentId.toString(),
                    param.replyToUser?.let { user -> user.siteId.toString() }.let { if (TextUtils.isEmpty(it)) "" else it!! },
                    if (!TextUtils.isEmpty(param.rqtId)) param.rqtId else "",
                    imageIds,
                    fileIds,
                    handler
                )
            } else {
                null
            }
        } else {
            onPostCommentCancel(pendingComment, param)
        }
    }

    /**
     * Undoes what submitComment did locally: removes the comment from the list or its parent,
     * notifies REMOVE with the local id, drops the pending record and saves param as a draft.
     */
    @MainThread
    private fun onPostCommentCancel(pendingComment: PendingAppendComment, param: SubmitCommentParam) {
        // Without an entry the caches are left alone, but listeners are still notified and the
        // draft still saved.
        param.entry?.also { listEntry ->
            if (!pendingComment.comment.hasParent()) {
                CommentList.update(listEntry, pendingComment.comment, 2)
            } else {
                if (Comment.removeChild(pendingComment.comment)) {
                    CommentList.decreaseCount(listEntry)
                }
            }
        }
        mCommentMessageDispatcher.notify(
            CommentNotifyMessage.obtain(
                param.entry,
                pendingComment.comment.noteId,
                CommentNotifyMessage.NotifyType.REMOVE
            )
        )
        mPendingCommentMap.remove(pendingComment.comment.noteId)
        mPendingEntries.remove(pendingComment.entry)
        SubmitCommentParam.saveDraft(param)
    }

    /**
     * Key for merging list loads: data class equality makes two calls match when their entry and
     * sortBy are equal.
     */
    private data class CommentListRequest(
        val entry: CommentListEntry,
        val sortBy: Int
    )

    companion object {
        /**
         * Created on first access; Kotlin's default lazy is synchronized, so concurrent first
         * calls get the same instance.
         */
        private val sharedInstance by lazy { CommentManager() }

        @JvmStatic
        fun instance(): CommentManager {
            return sharedInstance
        }

        /**
         * Sort orders passed straight through as sortBy to the list endpoints; loadComments
         * defaults to SORT_TYPE_HOT.
         */
        const val SORT_TYPE_HOT = 0
        const val SORT_TYPE_NEW = 1
    }
}
