/*
 * Wraps the app's HTTP calls for the post detail screen: post data, tags, course, comments and
 * sub-comments, comment images and GIFs, likes, favourites, wallpaper info and goods queries, all
 * sent through HttpAgent. Most methods fill a path template from Urls with ids, build a parameter
 * map and hand the caller's response handler straight to HttpAgent, so parsing and delivery happen
 * in that handler. A few methods wrap the result instead. uploadCommentImage turns it into a
 * lambda callback and flags cancellation. The updatePostLikeState overloads send the user to login
 * when errNo is 1. No state is kept between calls.
 */
package com.ss.android.evvidex.detail.model

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.gifs.model.RecommendGifResponse
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.model.entity.LivePhotoMediaResult
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.model.entity.UserBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.publish.model.ImageUploadResultModel
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult
import kotlin.jvm.JvmStatic

object DetailHttpAgent {
    /**
     * The query key under which getBlogDetailCourse sends the post id; the other methods put the
     * id in the URL path.
     */
    const val PARAM_POST_ID = "post_id"

    @JvmStatic
    fun getBlogDetailData(postId: String, handler: JsonResponseHandler<BlogDetailResult>) {
        HttpAgent.get(String.format(Urls.TC_USER_GET_POST, postId), null, handler)
    }

    @JvmStatic
    fun getBlogDetailTags(postId: String, handler: JsonResponseHandler<DetailTagListResult>) {
        HttpAgent.get(String.format(Urls.TC_BLOG_DETAIL_TAG_LIST, postId), null, handler)
    }

    @JvmStatic
    fun getBlogDetailCourse(postId: String, handler: JsonResponseHandler<BlogDetailCourseResultModel>) {
        val params: MutableMap<String, String> = HashMap()
        params[PARAM_POST_ID] = postId
        HttpAgent.get(Urls.TC_BLOG_DETAIL_COURSE, params, handler)
    }

    /**
     * 获取评论列表
     */
    @JvmStatic
    fun getCommentList(pager: Pager, postId: String, sortBy: Int, handler: JsonResponseHandler<CommentListResultModel>) {
        // Locale.ENGLISH keeps the formatted path the same whatever the device locale is.
        val url = String.format(Locale.ENGLISH, Urls.V2_POSTS_COMMENTS, postId)
        val params = ArrayMap<String, String>()
        // The pager adds its paging entries first, so a sort_by key added by it would be
        // overwritten by the line below.
        pager.addToMap(params)
        params["sort_by"] = sortBy.toString()
        HttpAgent.get(url, params, handler)
    }

    fun getCommentListV4(pager: Pager, postId: String, sortBy: Int, handler: JsonResponseHandler<CommentListResultModel>) {
        val url = String.format(Locale.ENGLISH, Urls.V4_POSTS_COMMENTS, postId)
        val params = ArrayMap<String, String>()
        pager.addToMap(params)
        params["sort_by"] = sortBy.toString()
        HttpAgent.get(url, params, handler)
    }

    /**
     * 图评
     */
    @JvmStatic
    fun postComment(postId: String, content: String, replayToNoteId: String, parentNoteId: String, replyId: String, rqtId: String, images: List<String>?, recommendGif: List<String>?, handler: JsonResponseHandler<PostCommentResultModel>): Call {
        // parent_note_id and reply_to_note_id are always sent, even when empty, while replyto[0]
        // and rqt_id are only sent when non-empty. The returned Call lets the caller cancel the
        // post.
        val url = String.format(Urls.V3_POSTS_COMMENTS, postId)
        val params = ArrayMap<String, String>()
        params["content"] = content
        params["parent_note_id"] = parentNoteId
        params["reply_to_note_id"] = replayToNoteId
        if (replyId != "") {
            params["replyto[0]"] = replyId
        }
        // List entries become indexed keys; for example, two images give images[0] and images[1].
        // A null or empty list adds no key, and the same holds for recommendGif with
        // joker_images[i].
        if (null != images && images.isNotEmpty()) {
            val picCount = images.size
            for (i in 0 until picCount) {
                val img = images[i]
                params["images[$i]"] = img
            }
        }
        if (null != recommendGif && recommendGif.isNotEmpty()) {
            val gifCount = recommendGif.size
            for (i in 0 until gifCount) {
                val img = recommendGif[i]
                params["joker_images[$i]"] = img
            }
        }
        if (rqtId != "") {
            params["rqt_id"] = rqtId
        }
        return HttpAgent.post(url, params, handler)
    }

    @JvmStatic
    fun uploadCommentImage(lifecycle: PageLifecycle?, file: File, callback: (ImageUploadResultModel?, Boolean) -> Unit): Call {
        // Sends no form fields and only one file part, named photoupload. The callback gets (data,
        // false) on success, (null, true) when the call was cancelled and (null, false) on any
        // other failure.
        return HttpAgent.post(Urls.UPLOAD_COMMENT_IMAGE, HashMap(), hashMapOf("photoupload" to file), object : JsonResponseHandler<ImageUploadResultModel>() {
            override fun success(data: ImageUploadResultModel) {
                callback.invoke(data, false)
            }

            override fun failed(r: FailedResult) {
                // A cancel is recognised only as a NetworkFailedResult whose exception message is
                // exactly "Canceled". It is marked handled before super.failed runs, so the base
                // handler receives it already flagged.
                val cancel = if (r is NetworkFailedResult && r.exception.message == "Canceled") {
                    r.setIsHandled(true)
                    true
                } else {
                    false
                }
                super.failed(r)
                callback.invoke(null, cancel)
            }

            // Ties the request to the given page lifecycle; a null lifecycle is passed through
            // unchanged.
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }
        })
    }

    /**
     * 请求同个用户的其他置顶精选post
     */
    @JvmStatic
    fun getSameUserTopPosts(authorId: String, postId: String, handler: JsonResponseHandler<TagBlogListResult>) {
        // The current post id is sent as skip_post, together with the author id as site_id.
        HttpAgent.get(Urls.TC_USER_TOP_POSTS_NEW, hashMapOf("site_id" to authorId, "skip_post" to postId), handler)
    }

    @JvmStatic
    fun getLiveMediaInfo(images: List<ImageEntity>, handler: JsonResponseHandler<LivePhotoMediaResult>) {
        // Each img_id is converted with toInt(), and the list is serialised by JsonUtil into one
        // img_ids value. An empty images list still sends the request with an empty list.
        var imgIdsStr: List<Int>
        val imgIds: MutableList<Int> = ArrayList()
        for (model in images) {
            val img_id = model.img_id
            imgIds.add(img_id.toInt())
        }
        imgIdsStr = imgIds
        val params = ArrayMap<String, String>()
        params["img_ids"] = JsonUtil.toJson(imgIdsStr)
        HttpAgent.get(Urls.TC_GET_LIVE_PHOTO_MEDIA, params, handler)
    }

    @JvmStatic
    fun deleteComment(noteId: String, handler: SimpleJsonResponseHandler) {
        // DELETE with an empty parameter map; the note id goes only into the path.
        HttpAgent.delete(String.format(Urls.TC_USER_DELETE_COMMENTS, noteId),
                ArrayMap(), handler)
    }

    @JvmStatic
    fun updatePostLikeState(postId: String, isLike: Boolean, callback: (Boolean, PostFavoriteResultModel?) -> Unit, fragment: BaseFragment, pageName: String) {
        // On success the callback gets (true, data). An ErrNoFailedResult with errNo 1 clears all
        // accounts and opens the login page instead, and in that case the callback is never
        // invoked. Every other failure, including a null result, gives (false, null).
        PostHttpAgent.updatePostLikeState(fragment, fragment.activity, isLike, postId, { data ->
            callback.invoke(true, data)
        }) { result ->
            if (result != null && result is ErrNoFailedResult && result.errNo == 1) {
                // errNo 为 1 时清除账号并跳转登录页
                AppUtil.clearAllAccount()
                IntentUtils.startLoginStartActivity(fragment.activity, pageName)
                val activity = fragment.activity
                // fragment.activity is nullable here, so the transition animation is only applied
                // when the fragment is still attached.
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                callback.invoke(false, null)
            }
        }
    }

    @JvmStatic
    fun updatePostLikeState(postId: String, isLike: Boolean, callback: (Boolean, PostFavoriteResultModel?) -> Unit, activity: BaseActivity, pageName: String, pageRefer: String) {
        // Same flow as the fragment overload, but the login page also receives pageRefer, and the
        // activity is always non-null for the transition.
        PostHttpAgent.updatePostLikeState(activity, activity, isLike, postId, { data ->
            callback.invoke(true, data)
        }) { result ->
            if (result != null && result is ErrNoFailedResult && result.errNo == 1) {
                // errNo 为 1 时清除账号并跳转登录页
                AppUtil.clearAllAccount()
                IntentUtils.startLoginStartActivity(activity, pageName, pageRefer, null)
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                callback.invoke(false, null)
            }
        }
    }

    /**
     * 取消喜欢
     */
    @JvmStatic
    fun deleteFavorite(postId: String, rqtId: String, handler: JsonResponseHandler<PostFavoriteResultModel>) {
        val params = ArrayMap<String, String>()
        // rqt_id is optional; TextUtils.isEmpty treats both null and "" as absent, and then the
        // DELETE carries no parameters.
        if (!TextUtils.isEmpty(rqtId)) {
            params["rqt_id"] = rqtId
        }
        HttpAgent.delete(String.format(Urls.TC_USER_PUT_FAVORITES, postId), params, handler)
    }

    /**
     * 获取个人post
     */
    @JvmStatic
    fun getUserSelfBlog(baseUrl: String, siteId: String, pageIndex: Int, time: String, pageSize: Int, handler: JsonResponseHandler<UserBlogListResult>) {
        // The caller supplies the URL template, which is filled with siteId. before_timestamp is
        // added only when time is non-empty, while page and count are always sent. For example,
        // pageIndex 2 and pageSize 20 give page=2 and count=20.
        val params: MutableMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(time)) {
            params["before_timestamp"] = time
        }
        params["page"] = pageIndex.toString()
        params["count"] = pageSize.toString()
        val url = String.format(baseUrl, siteId)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun putCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        // PUT on this URL marks the note as liked; deleteCommentLike sends DELETE to the same
        // formatted URL to undo it.
        HttpAgent.put(String.format(Urls.COMMENTS_X_LIKS_SELF, noteId),
                ArrayMap(), handler)
    }

    @JvmStatic
    fun deleteCommentLike(noteId: String, handler: JsonResponseHandler<PostCommentLikeResultModel>) {
        HttpAgent.delete(String.format(Urls.COMMENTS_X_LIKS_SELF, noteId), ArrayMap(),
                handler)
    }

    @JvmStatic
    fun getSubCommentList(pager: Pager, parentNoteId: String, handler: JsonResponseHandler<SubCommentResultModel>) {
        // apply lets the pager fill the new map inline before it is passed to get.
        HttpAgent.get(String.format(Urls.COMMENTS_X_SUBLIST, parentNoteId), ArrayMap<String, String>().apply {
            pager.addToMap(this)
        }, handler)
    }

    @JvmStatic
    fun getPostRelateRecommend(postId: String, handler: JsonResponseHandler<RelateRecommendResultModel>) {
        HttpAgent.get(String.format(Urls.TC_POST_RELATE_RECOMMEND, postId), null, handler)
    }

    @JvmStatic
    fun getPostImageWallpaperInfo(postId: String, imageId: String, handler: JsonResponseHandler<WallpaperLimitModel>) {
        // The template is filled in order: postId first, then imageId.
        HttpAgent.get(String.format(Urls.POSTS_IMAGES_WALLPAPER, postId, imageId), null, handler)
    }

    @JvmStatic
    fun postUserWallpaperRequest(userId: String, handler: SimpleJsonResponseHandler) {
        // POST with an empty body; the user id goes only into the path.
        HttpAgent.post(String.format(Urls.USERS_WALLPAPER_REQUEST, userId), ArrayMap(), handler)
    }

    fun downloadImage(imageUrl: String, handler: FileResponseHandler) {
        // The image URL is used as given, and saving the body is left to the FileResponseHandler.
        HttpAgent.get(imageUrl, ArrayMap<String, String>(), handler)
    }

    fun searchCommentGif(keyword: String, page: Int, handler: JsonResponseHandler<RecommendGifResponse>) {
        // The page size is fixed at 20; getCommentRecommendGif uses the same count.
        HttpAgent.get(Urls.TC_JOKER_SEARCH, hashMapOf("keyword" to keyword, "page" to page.toString(), "count" to "20"), handler)
    }

    fun getCommentRecommendGif(page: Int, handler: JsonResponseHandler<RecommendGifResponse>) {
        HttpAgent.get(Urls.TC_JOKER_RECOMMEND, hashMapOf("page" to page.toString(), "count" to "20"), handler)
    }

    fun postToCloseEntry(type: String, callback: () -> Unit) {
        // The callback runs only on success. Failures go to SimpleJsonResponseHandler's default
        // handling, and the caller is not notified.
        HttpAgent.post(Urls.TC_ENTRY_CLOSE, hashMapOf("type" to type), object : SimpleJsonResponseHandler() {
            override fun success() {
                callback.invoke()
            }
        })
    }

    /**
     * Sends equip_name as the only parameter; getJDGoodsUrl below sends the same key to a
     * different endpoint and parses it into JDShopClickUrl.
     */
    fun getJDGoods(
            equipName: String,
            handler: JsonResponseHandler<JDShopCameraModel>
    ) {
        HttpAgent.get(
                Urls.TC_GET_JD_GOODS_QUERY,
                hashMapOf("equip_name" to equipName),
                handler
        )
    }


    fun getJDGoodsUrl(
            equipName: String,
            handler: JsonResponseHandler<JDShopClickUrl>
    ) {
        HttpAgent.get(
                Urls.TC_GET_JD_GOODS_QUERY_URL,
                hashMapOf("equip_name" to equipName),
                handler
        )
    }
}
