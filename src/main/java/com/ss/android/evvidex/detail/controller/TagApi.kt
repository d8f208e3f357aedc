package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * Posts made with one equipment, in the given order ("weekly", ...).
 */
object TagApi {

    @JvmStatic
    fun getTagPosts(pager: Pager, equipId: String, order: String, handler: JsonResponseHandler<TagBlogListResult>) {
        CategoryTagHttpAgent.getEquipmentPost(pager, equipId, order, handler)
    }
}
