/*
 * Collects what a comment submission needs: the post or video it belongs to, which comment it
 * replies to, text, page refer strings and flags for opening the GIF or emoji panel. The nested
 * Builder fills one private instance, and build hands back that same instance. The companion keeps
 * one JSON draft per logged-in user in a comment_draft cache folder, with the user id as the file
 * name. Saving, clearing and reading run on a cached thread pool and lock on the class object, so
 * only one of them touches the file at a time.
 */
package com.ss.android.evvidex.comment.data.entity

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.glide.StorageUtils
import java.io.File
import java.io.Serializable
import kotlin.jvm.JvmStatic
import platform.nanoinject.NanoInject
import rx.functions.Action1

@KeepClassAndMembers
class SubmitCommentParam private constructor() : Serializable {

    var text: String? = ""
    var replyCommentId: Long = 0
    var parentCommentId: Long = 0
    var replyToUser: UserModel? = null

    var enterFrom: String = ""
    var preEnterFrom: String = ""
    var currentPage: String = ""
    var actionFrom: String = ""
    var includeRecommendGif: Boolean = false
    var faceCount: Int = 0
    var atCount: Int = 0
    var image: PhotoUpImageItem? = null
    var jumpToGif: Boolean = false

    var popupListIfIncludeImage: Boolean = false

    var jumpToEmoji: Boolean = false

    var isDark: Boolean = false

    var rqtId: String = ""

    @Expose
    var post: PostCard? = null

    @Expose
    var video: VideoCard? = null

    /**
     * Post wins when both post and video are set; with neither set the entry is null.
     */
    val entry: CommentListEntry?
        get() {
            return when {
                post != null -> CommentListEntry.fromPost(post!!)
                video != null -> CommentListEntry.fromVideo(video!!)
                else -> null
            }
        }

    class Builder : Serializable {

        /**
         * build returns this object itself, not a copy, so calling a setter after build still
         * changes the param already handed out.
         */
        private val param: SubmitCommentParam = SubmitCommentParam()

        /**
         * Becomes true once withRefer has run, so callers can tell whether enterFrom and
         * currentPage were filled.
         */
        var referSet: Boolean = false
        var replyComment: Comment? = null

        fun withPost(post: PostCard?): Builder {
            param.post = post
            return this
        }

        fun withVideo(video: VideoCard?): Builder {
            param.video = video
            return this
        }

        /**
         * A null comment leaves the reply fields unchanged.
         */
        fun withComment(comment: Comment?): Builder {
            if (comment != null) {
                replyComment = comment
                param.replyToUser = comment.author
                param.replyCommentId = comment.noteId
                // parentCommentId always points at the thread's top comment: replying to top-level
                // comment 10 gives reply 10 and parent 10, while replying to comment 12 whose
                // parent is 10 gives reply 12 and parent 10.
                param.parentCommentId = if (comment.hasParent()) comment.parentCommentId else comment.noteId
            }
            return this
        }

        /**
         * 有意义的字符，允许纯表情。
         * */
        fun withText(text: String?): Builder {
            // Blank input such as three spaces is ignored, so text keeps its earlier value, which
            // starts as an empty string.
            if (text != null && text.isNotBlank()) {
                param.text = text
            }
            return this
        }

        fun directToGif(directToGif: Boolean): Builder {
            param.jumpToGif = directToGif
            return this
        }

        fun directToEmoji(jumpToEmoji: Boolean): Builder {
            param.jumpToEmoji = jumpToEmoji
            return this
        }

        fun popupListIfIncludeImage(popupList: Boolean): Builder{
            param.popupListIfIncludeImage = popupList
            return this
        }

        fun withRefer(refer: PageRefer): Builder {
            referSet = true
            param.enterFrom = refer.pageRefer
            param.currentPage = refer.pageName
            return this
        }

        fun setPreRefer(preRefer: String?): Builder {
            // Null or empty input keeps the earlier preEnterFrom.
            if (!preRefer.isNullOrEmpty()) {
                param.preEnterFrom = preRefer!!
            }
            return this
        }

        fun actionFrom(from: String): Builder {
            param.actionFrom = from
            return this
        }

        fun build(): SubmitCommentParam {
            return param
        }
    }

    /**
     * Ids start at 0, so 0 or below counts as not set.
     */
    fun hasParent(): Boolean {
        return parentCommentId > 0
    }

    fun hasReply(): Boolean {
        return replyCommentId > 0
    }

    /**
     * Falls back to the string "0" when neither a post nor a video is attached.
     */
    fun hostId() = if (post != null) post!!.post_id else if (video != null) video!!.vid else "0"

    companion object {
        /**
         * Worked out again on every access, so it follows the account that is logged in at that
         * moment. It is null when nobody is logged in or the folder cannot be created.
         */
        private val draftFile: File?
            get() {
                if (!AccountManager.instance().isLogin) {
                    return null
                }
                val commentDraftDir = File(StorageUtils.getCacheDirectory(EvviDexApplication.instance()),
                        "comment_draft")
                if (!commentDraftDir.exists() && !commentDraftDir.mkdirs()) {
                    return null
                }

                return File(commentDraftDir, AccountManager.instance().userId)
            }

        @JvmStatic
        fun clearDraft() {
            // The file is chosen on the caller's thread before the task is queued, so it is the
            // file of the user who was logged in at call time.
            val file = draftFile ?: return
            EvviDexMethod.getCachedThreadPool().execute {
                synchronized(SubmitCommentParam::class.java) {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }

        @JvmStatic
        fun saveDraft(config: SubmitCommentParam?) {
            val file = draftFile ?: return
            EvviDexMethod.getCachedThreadPool().execute {
                synchronized(SubmitCommentParam::class.java) {
                    try {
                        val gson = NanoInject.instance()[Gson::class.java]
                        // A null config is written as the JSON text null, which readDraft turns
                        // back into a null result.
                        val json = gson.toJson(config)
                        FileUtil.writeFile(file, json)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        fun readDraft(callback: Action1<SubmitCommentParam?>) {
            // When there is no draft file the callback runs at once on the caller's thread;
            // otherwise it runs later on a pool thread.
            val file = draftFile
            if (file == null) {
                callback.call(null)
                return
            }
            EvviDexMethod.getCachedThreadPool().execute {
                synchronized(SubmitCommentParam::class.java) {
                    try {
                        if (file.exists()) {
                            val gson = NanoInject.instance()[Gson::class.java]
                            val json = FileUtil.readFile(file.absolutePath)
                            // A missing or empty file gives null rather than an error.
                            if (!TextUtils.isEmpty(json)) {
                                callback.call(gson.fromJson(json, SubmitCommentParam::class.java))
                            } else callback.call(null)
                        } else callback.call(null)
                    } catch (e: Throwable) {
                        // Read or parse failures also give null, so the callback runs on every
                        // path.
                        e.printStackTrace()
                        callback.call(null)
                    }
                }
            }
        }
    }
}
