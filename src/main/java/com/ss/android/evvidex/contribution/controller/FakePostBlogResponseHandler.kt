/*
 * Handles the create-blog response. Each item typed "post" or "like-post" has its JSON entry
 * parsed into a PostCard with image items measured from its images. That card is stored on the
 * fragment, which then publishes. If the fragment still has no card when the request ends, the
 * progress dialog is dismissed and a retry toast is shown via the fragment's handler.
 */
package com.ss.android.evvidex.contribution.controller

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.publish.model.CreateBlogResultModel
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class FakePostBlogResponseHandler constructor(private val fragment: ContributionDetailFragment) : JsonResponseHandler<CreateBlogResultModel>() {

    override fun success(data: CreateBlogResultModel) {
        // Returns early without publishing, leaving mPostCard as it was.
        if (data.post_list.isNullOrEmpty()) {
            return
        }
        data.post_list?.forEach {
            val entry = it.entry
            val type = it.type
                    ?: return@forEach
            if (type == "like-post" || type == "post") {
                val postCard = JsonUtil.fromJson<PostCard>(entry, object : TypeToken<PostCard>() {}.type)
                postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                it.postCard = postCard
                // The raw JSON is dropped once it has been parsed into postCard.
                it.entry = null
                // With several matching items, each one overwrites mPostCard, so the last one is
                // published.
                fragment.mPostCard = postCard
            }
        }
        if (fragment.mPostCard != null) {
            fragment.publish()
        }
    }

    override fun end(iResult: IResult) {
        super.end(iResult)
        if (fragment.mPostCard == null) {
            // Posted to the fragment's handler, so the dialog and toast run on that handler's
            // thread.
            fragment.mHandler.post {
                fragment.dismissPublishProgressDialog()
                ToastUtils.showCenter("网络异常，请重试.")
            }
        }
    }

    override fun lifecycle(): PageLifecycle? {
        // Returns no page lifecycle, unlike the other handlers here, which return the fragment.
        return null
    }
}
