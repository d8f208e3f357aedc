package com.ss.android.evvidex.detail.controller

import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.comment.controller.CommentApi
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.model.SubCommentResultModel
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import platform.http.HttpAgent
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Requests of the picture detail screens about one post: its author's other posts, likes,
 * comments and replies, the wallpaper terms of an image and the image download.
 */
object PostApi {

    /**
     * Downloads a file to the handler's destination.
     */
    object Downloader {
        fun download(url: String, handler: FileResponseHandler) {
            DetailHttpAgent.downloadImage(url, handler)
        }
    }

    @JvmField
    val downloader = Downloader

    @JvmStatic
    fun getAuthorPosts(authorId: String, postId: String, handler: JsonResponseHandler<TagBlogListResult>) {
        HttpAgent.get(Urls.TC_USER_TOP_POSTS_NEW, hashMapOf("site_id" to authorId, "skip_post" to postId), handler)
    }

    @JvmStatic
    fun likePost(postId: String, like: Boolean, callback: (Boolean, PostFavoriteResultModel?) -> Unit,
                 activity: BaseActivity, pageName: String, pageRefer: String) {
        DetailHttpAgent.updatePostLikeState(postId, like, callback, activity, pageName, pageRefer)
    }

    @JvmStatic
    fun postComment(postId: String, content: String, replyNoteId: String, parentNoteId: String, replyAuthorId: String,
                    rqtId: String, handler: JsonResponseHandler<PostCommentResultModel>) {
        CommentApi.postComment(postId, content, replyNoteId, parentNoteId, replyAuthorId, rqtId, handler)
    }

    @JvmStatic
    fun createComment(postId: String, content: String, replyNoteId: String, parentNoteId: String, replyAuthorId: String,
                      rqtId: String, handler: JsonResponseHandler<PostCommentResultModel>) {
        CommentApi.postComment(postId, content, replyNoteId, parentNoteId, replyAuthorId, rqtId, handler)
    }

    @JvmStatic
    fun getSubComments(pager: Pager, topCommentId: String, handler: JsonResponseHandler<SubCommentResultModel>) {
        HttpAgent.get(String.format(Urls.COMMENTS_X_SUBLIST, topCommentId), ArrayMap<String, String>().apply {
            pager.addToMap(this)
        }, handler)
    }

    @JvmStatic
    fun putCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        CommentApi.putCommentLike(noteId, handler)
    }

    @JvmStatic
    fun deleteCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        CommentApi.deleteCommentLike(noteId, handler)
    }

    @JvmStatic
    fun deleteComment(noteId: String, handler: SimpleJsonResponseHandler) {
        DetailHttpAgent.deleteComment(noteId, handler)
    }

    @JvmStatic
    fun getWallpaperLimit(postId: String, imageId: String, handler: JsonResponseHandler<WallpaperLimitModel>) {
        HttpAgent.get(String.format(Urls.POSTS_IMAGES_WALLPAPER, postId, imageId), null, handler)
    }

    /**
     * Asks the author for the original of a picture.
     */
    @JvmStatic
    fun requestOriginalPhoto(siteId: String, handler: SimpleJsonResponseHandler) {
        DetailHttpAgent.postUserWallpaperRequest(siteId, handler)
    }
}
