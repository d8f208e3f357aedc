package com.ss.android.evvidex.comment.controller

import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import com.ss.android.evvidex.detail.model.CommentListResultModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.evvidex.detail.model.PostCommentResultModel
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import java.util.Locale
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Comment requests of the comment list screens: the post's comments, writing, deleting and liking
 * a comment, liking the post, and blocking a comment's author.
 */
object CommentApi {

    @JvmStatic
    fun getCommentList(pager: Pager, postId: String, sortBy: Int, handler: JsonResponseHandler<CommentListResultModel>) {
        val params = ArrayMap<String, String>()
        pager.addToMap(params)
        params["sort_by"] = sortBy.toString()
        HttpAgent.get(String.format(Locale.ENGLISH, Urls.V2_POSTS_COMMENTS, postId), params, handler)
    }

    @JvmStatic
    fun postComment(postId: String, content: String, replyNoteId: String, parentNoteId: String, replyAuthorId: String,
                    rqtId: String, handler: JsonResponseHandler<PostCommentResultModel>) {
        val params = ArrayMap<String, String>()
        params["content"] = content
        params["parent_note_id"] = parentNoteId
        params["reply_to_note_id"] = replyNoteId
        if (replyAuthorId != "") {
            params["replyto[0]"] = replyAuthorId
        }
        if (rqtId != "") {
            params["rqt_id"] = rqtId
        }
        HttpAgent.post(String.format(Urls.V3_POSTS_COMMENTS, postId), params, handler)
    }

    @JvmStatic
    fun deleteComment(noteId: String, handler: SimpleJsonResponseHandler) {
        DetailHttpAgent.deleteComment(noteId, handler)
    }

    @JvmStatic
    fun putCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        HttpAgent.put(String.format(Urls.COMMENTS_X_LIKS_SELF, noteId), ArrayMap(), handler)
    }

    @JvmStatic
    fun deleteCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        HttpAgent.delete(String.format(Urls.COMMENTS_X_LIKS_SELF, noteId), ArrayMap(), handler)
    }

    @JvmStatic
    fun favoritePost(postId: String, favorite: Boolean, callback: (Boolean, PostFavoriteResultModel?) -> Unit,
                     activity: BaseActivity, pageName: String, pageRefer: String) {
        DetailHttpAgent.updatePostLikeState(postId, favorite, callback, activity, pageName, pageRefer)
    }

    @JvmStatic
    fun blockUser(siteId: String, handler: SimpleJsonResponseHandler) {
        BlackListHttpAgent.pull2BlackList(siteId, handler)
    }

    @JvmStatic
    fun blacklistUser(siteId: String, handler: SimpleJsonResponseHandler) {
        BlackListHttpAgent.pull2BlackList(siteId, handler)
    }
}
