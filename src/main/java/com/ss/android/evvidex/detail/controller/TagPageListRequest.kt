/*
 * Wraps the tag page list request as a function object. Invoking it forwards the pager, tag name,
 * time, cid, ctemplate and response handler unchanged to CategoryTagHttpAgent.getTagNewList.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler

class TagPageListRequest : (Pager, String?, String?, String?, String?, FeedListResponseHandler<CircleFeedListResult>) -> Unit {

    override fun invoke(pager: Pager, tag_name: String?, time: String?, cid: String?, ctemplate: String?, tagPageListResponse: FeedListResponseHandler<CircleFeedListResult>) {
        CategoryTagHttpAgent.getTagNewList(pager, tag_name, time, cid, ctemplate, tagPageListResponse)
    }
}
