/*
 * Keeps one shared cache of comments keyed by note id, filled from server models and from comments
 * the user has just submitted. A Comment holds the ids of its children, not the child objects, so
 * callers look children up with query on the shared map. Server data goes through
 * update(CommentModel, childType), which reuses or creates the cached entry, overwrites its fields
 * and can rebuild the head or hot child lists. A submission first creates a placeholder with
 * update(SubmitCommentParam). When the server replies, update(commentId, PostCommentResultModel)
 * swaps the placeholder id for the real one in the parent's lists.
 */
package com.ss.android.evvidex.comment.data.entity

import android.annotation.SuppressLint

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.SubCommentResultModel
import com.ss.android.evvidex.main.model.Image

import java.io.Serializable
import java.util.Date

import platform.android.extension.toIntSafely
import platform.android.extension.toLongSafely

@KeepClassAndMembers
class Comment : Serializable {

    companion object {

        /**
         * Marker text stripped from the end of content when the comment also carries images, so
         * the marker is not shown twice.
         */
        const val COMMENT_HOT_IMAGE_TAIL = "[图片]";

        /**
         * Shared by every caller and keyed by noteId; entries are added here but nothing shown
         * removes them, including removed children and replaced placeholders.
         */
        @SuppressLint("UseSparseArrays")
        private val mCommentMap = HashMap<Long, Comment>()

        const val COMMENT_LOG_TYPE_REPLY = "reply"
        const val COMMENT_LOG_TYPE_COMMENT = "comment"

        const val NOTE_TYPE_COMMON = "common"
        const val NOTE_TYPE_HOTTEST = "hottest"
        const val NOTE_TYPE_PROFESSOR = "professor"
        const val NOTE_TYPE_HOT_GROUP = "hot_group"


        /**
         * 同时展示的 子评论 最大个数
         */
        const val ATTACHED_CHILD_MAX_COUNT = 3

        /**
         * Passed for recursive child updates so a child's own child lists stay as they are.
         */
        private const val CHILD_TYPE_NONE = 0
        const val CHILD_TYPE_HEAD = 1
        const val CHILD_TYPE_HOT = 2

        fun query(id: Long): Comment? {
            return mCommentMap[id]
        }

        /**
         * Returns false when the comment has no parent, the parent is not cached, or its id is in
         * none of the parent's three lists; childCount drops by one even if the id was in several
         * lists.
         */
        fun removeChild(comment: Comment): Boolean {
            comment.apply {
                if (hasParent()) {
                    query(parentCommentId)?.let { parent ->
                        val rmChild = parent.children.remove(noteId)
                        val rmHotChild = parent.hotChildren.remove(noteId)
                        val rmHeadChild = parent.headChildren.remove(noteId)
                        if (rmHeadChild) {
                            // Refills the head list from children in order once it shrinks to two
                            // or fewer. Example: head [a,b,c] and children [a,b,c,d,e]; removing a
                            // leaves head [b,c] and children [b,c,d,e], so head becomes [b,c,d,e].
                            if (parent.headChildren.size <= 2
                                && parent.children.size > 2
                            ) {
                                parent.children.forEach {
                                    if (!parent.headChildren.contains(it)) {
                                        parent.headChildren.add(it)
                                    }
                                }
                            }
                        }
                        if (rmChild || rmHotChild || rmHeadChild) {
                            parent.childCount--
                            return true
                        }
                    }
                }
            }

            return false
        }

        /**
         * Returns the cached instance, so every holder of that id sees the new values at once.
         */
        fun update(model: CommentModel, childType: Int): Comment {
            val id = model.noteId.toLongSafely()
            val comment: Comment
            // An existing entry keeps the createdAt and authorId from when it was first cached;
            // only the fields below it are refreshed.
            if (mCommentMap.containsKey(id)) {
                comment = mCommentMap[id]!!
                comment.replyCommentId = model.replyToNoteId
            } else {
                comment = Comment()
                comment.noteId = model.noteId.toLongSafely()
                comment.createdAt = model.createdAt
                comment.delete = model.delete
                comment.replyCommentId = model.replyToNoteId
                comment.authorId = model.authorId

                mCommentMap[comment.noteId] = comment
            }
            comment.noteType = model.noteType
            comment.authorLiked = model.authorLiked
            comment.replyToUsers = model.replyTo ?: ArrayList()
            comment.lastReplyUser = model.lastReplied
            comment.parentCommentId = model.parentNoteId.toLongSafely()
            comment.liked = model.liked
            comment.likes = model.likes
            comment.delete = model.delete
            comment.author = model.author
            // The server count replaces any local increments made by removeChild or placeholder
            // creation.
            comment.childCount = model.subNotesCount
            comment.remoteImages.apply {
                clear()
                addAll(model.images)
            }

            // This also changes model.content. Example: "nice[图片]" with one image becomes "nice";
            // without images the text is kept as it is.
            if (model.images.isNotEmpty()
                && model.content.endsWith(COMMENT_HOT_IMAGE_TAIL)
            ) {
                model.content = model.content.removeSuffix(COMMENT_HOT_IMAGE_TAIL)
            }
            comment.content = model.content

            // Only the list named by childType is cleared and rebuilt; children is never touched
            // here, and CHILD_TYPE_NONE leaves every list unchanged.
            when (childType) {
                CHILD_TYPE_HEAD -> {
                    comment.headChildren.clear()
                    for (subModel in model.subNotes) {
                        comment.headChildren.add(subModel.noteId.toLongSafely())
                        update(subModel, CHILD_TYPE_NONE)

                    }
                }
                CHILD_TYPE_HOT -> {
                    comment.hotChildren.clear()
                    for (subModel in model.subNotes) {
                        comment.hotChildren.add(subModel.noteId.toLongSafely())
                        update(subModel, CHILD_TYPE_NONE)
                    }
                }
            }
            return comment
        }

        /**
         * Returns null if the response has no comment or the placeholder commentId is no longer
         * cached; the placeholder stays in the map, linked to the real comment through realNoteId.
         */
        fun update(commentId: Long, model: PostCommentResultModel): Comment? {
            if (null != model.comment) {
                val curComments = Comment.query(commentId)
                if (null != curComments) {
                    val newComment = update(model.comment!!, CHILD_TYPE_NONE).apply {
                        curComments.realNoteId = this.noteId
                        // The copy keeps the pending images on the real comment even if the
                        // placeholder's list is cleared later.
                        this.readyToPostImages = ArrayList(curComments.readyToPostImages)
                        this.fakeNoteId = curComments.noteId
                        if (curComments.hasParent()) {
                            val parent = Comment.query(curComments.parentCommentId)
                            // The placeholder's parent wins over whatever parentNoteId the server
                            // model carried.
                            this.parentCommentId = curComments.parentCommentId
                            if (null != parent) {
                                //在父评论的各列表中用真实评论id替换placeholder的id
                                var index = parent.children.indexOf(curComments.noteId)
                                if (index >= 0) {
                                    parent.children[index] = this.noteId
                                }
                                index = parent.headChildren.indexOf(curComments.noteId)
                                if (index >= 0) {
                                    parent.headChildren[index] = this.noteId
                                }
                                index = parent.hotChildren.indexOf(curComments.noteId)
                                if (index >= 0) {
                                    parent.hotChildren[index] = this.noteId
                                }
                            }

                        }
                    }
                    return newComment
                }

            }
            return null
        }

        /**
         * Loads one page of sub-comments into the parent's children list and returns the parent,
         * or null when the response has no parent.
         */
        fun update(model: SubCommentResultModel): Comment? {
            if(null != model.parentNote){
                val count = model.subNotesCount.toIntSafely()
                // A count of zero or less is ignored, so the parent keeps its previous count.
                if(count > 0){
                    model.parentNote!!.subNotesCount = count
                }

                Comment.update(model.parentNote!!, CHILD_TYPE_NONE).let { comment ->
                    if (comment.page <= 0){
                        comment.children.clear()
                        comment.page = 1
                    }else{
                        comment.page++
                    }

                    comment.pageTimestamp = model.beforeTimestamp

                    model.commentList.forEach{
                        val noteId = it.noteId.toLongSafely()
                        // Entries whose id parses to zero or less are skipped and neither cached
                        // nor listed.
                        if(noteId > 0){
                            Comment.update(it, CHILD_TYPE_NONE)
                            comment.children.add(noteId)
                        }
                    }
                    return comment
                }

            }
            return null
        }

        /**
         * Builds a local placeholder shown before the server confirms the post; its id is the
         * current time in milliseconds, so it cannot collide with the placeholder lookups that use
         * it later.
         */
        fun update(param: SubmitCommentParam): Comment {
            val comment =
                Comment().also {
                    val currentTime = System.currentTimeMillis()
                    it.noteId = currentTime
                    it.isFake = true
                    it.createdAt = DateTimeUtils.defaultFormatPretty(Date(currentTime))
                    it.content = param.text ?: ""
                    it.delete = true

                    it.replyCommentId = param.replyCommentId
                    it.parentCommentId = param.parentCommentId
                    if (null != param.replyToUser) {
                        it.replyToUsers.add(param.replyToUser!!)
                    }

                    val am = AccountManager.instance()
                    // When no one is logged in, author stays null and authorId empty.
                    if (am.isLogin) {
                        it.authorId = am.userId
                        it.author = UserModel().apply {
                            siteId = am.userId.toIntSafely()
                            name = am.userName
                            icon = am.icon
                        }
                    }
                    it.liked = false
                    it.likes = 0
                    it.childCount = 0

                    param.image?.let { image -> it.readyToPostImages.add(image) }

                    mCommentMap[it.noteId] = it

                    // The placeholder goes to the front of children and headChildren, not
                    // hotChildren, and is only linked if the parent is already cached.
                    if (it.hasParent()) {
                        val parent = Comment.query(it.parentCommentId)
                        if (null != parent) {
                            parent.childCount++
                            parent.children.add(0, it.noteId)
                            parent.headChildren.add(0, it.noteId)
                        }
                    }
                }

            return comment
        }
    }

    var delete: Boolean = false

    //当前评论或者子评论展示的时间
    var createdAt: String = ""
    var authorId: String = ""//评论回复作者ID, model.authorId
    var noteId: Long = 0//评论回复笔记ID, model.noteId
    var noteType: String = NOTE_TYPE_COMMON
    var replyCommentId: Long = 0//被回复的评论id, model.replyToNoteId
    // 当前回复所属的 一级评论id，没有父评论时是 0
    var parentCommentId: Long = 0
    /**
     * Zero until the server confirms the post.
     */
    var realNoteId: Long = 0//评论的placeholder模式中，记录最终被写入服务端的评论ID
    var fakeNoteId: Long = 0//placeholder 模式中，真实评论记下的 placeholder 评论ID
    var authorLiked: Boolean = false//作者是否点赞, model.authorLiked
    var content: String = ""//回复内容, model.content
    var liked: Boolean = false//是否点赞, model.liked
    var likes: Int = 0//点赞数量, model.likes
    var children = ArrayList<Long>()//子评论id或笔记id列表
    var headChildren = ArrayList<Long>()//前几条子评论id或笔记id列表
    var hotChildren = ArrayList<Long>()//佳评id或笔记id列表
    var replyToUsers = ArrayList<UserModel>()//model.replyTo列表
    var lastReplyUser: UserModel? = null //最后回复用户信息, model.lastReplied
    var childCount: Int = 0//子评论个数, model.subNotesCount
    var author: UserModel? = null//评论回复作者用户信息, model.author
    var remoteImages = ArrayList<Image>()//评论回复图片列表, model.images
    var readyToPostImages = ArrayList<PhotoUpImageItem>()
    var isFake: Boolean = false

    /**
     * Zero means no sub-comment page has been loaded; the paging update increments it with each
     * page.
     */
    var page: Int = 0
    /**
     * Taken from beforeTimestamp of the most recently loaded page.
     */
    var pageTimestamp: Int = 0


    fun hasParent(): Boolean {
        // Top-level comments have a parentCommentId of 0.
        return parentCommentId != 0L
    }

    /**
     * Returns an empty string unless this comment's author equals a non-blank workAuthorId. An
     * author replying to their own cached comment, or not replying, or replying to an uncached
     * comment gets tc_author; replying to someone else's cached comment gets tc_author_reply.
     */
    fun authorOrAuthorReply(workAuthorId: String?): String {
        workAuthorId?.let { authorId->
            if(authorId.isNotBlank() && this@Comment.authorId == authorId){
                if(replyCommentId != 0L){
                    query(replyCommentId)?.let {
                        return if(it.authorId == this@Comment.authorId){
                            EvviDexApplication.instance().getString(R.string.tc_author)
                        }else{
                            EvviDexApplication.instance().getString(R.string.tc_author_reply)
                        }
                    }
                    return EvviDexApplication.instance().getString(R.string.tc_author)
                }else{
                    return EvviDexApplication.instance().getString(R.string.tc_author)
                }

            }
        }
        return  ""
    }

}
