/*
 * Sends a post's like state to the server. A like is a PUT to TC_USER_PUT_FAVORITE_NEW with
 * post_id in the body parameters. An unlike is a DELETE to the same path with post_id in the query
 * string and the parameters left empty. Both requests are bound to the caller's PageLifecycle, and
 * the outcome reaches the caller through the success or failed lambda.
 */
package com.ss.android.evvidex.detail.model

import android.app.Activity
import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.http.Urls
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

object PostHttpAgent {

    @JvmStatic
    fun updatePostLikeState(
        pageLifecycle: PageLifecycle,
        activity: Activity?,
        isLike: Boolean,
        postId: String,
        success : (PostFavoriteResultModel) -> Unit,
        failed : (FailedResult) -> Unit,
    ) {
        val params = ArrayMap<String, String>()
        var action = Urls.TC_USER_PUT_FAVORITE_NEW
        if (isLike) {
            params["post_id"] = postId
        } else {
            action += "?post_id=$postId"
        }
        if (isLike) {
            HttpAgent.put(action, params,
                object : JsonResponseHandler<PostFavoriteResultModel>(){
                    override fun lifecycle(): PageLifecycle {
                        return pageLifecycle
                    }

                    override fun success(data: PostFavoriteResultModel) {
                        success.invoke(data)
                    }

                    override fun failed(result: FailedResult) {
                        failed.invoke(result)
                    }

                    // Error-number results go to the same failed lambda as request failures, so
                    // the caller handles a single failure path.
                    override fun errNoFailed(result: ErrNoFailedResult) {
                        failed.invoke(result)
                    }

                })
        } else {
            HttpAgent.delete(action, params,
                object : JsonResponseHandler<PostFavoriteResultModel>(){
                    override fun lifecycle(): PageLifecycle {
                        return pageLifecycle
                    }

                    override fun success(data: PostFavoriteResultModel) {
                        success.invoke(data)
                    }

                    override fun failed(result: FailedResult) {
                        failed.invoke(result)
                    }

                    override fun errNoFailed(result: ErrNoFailedResult) {
                        failed.invoke(result)
                    }

                })
        }
    }


}
