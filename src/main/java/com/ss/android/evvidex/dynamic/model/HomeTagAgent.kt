package com.ss.android.evvidex.dynamic.model

import android.text.TextUtils
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.model.HotWorkHeaderViewsModel
import com.ss.android.evvidex.feed.model.TagPostListResultModel
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

object HomeTagAgent {
    /**
     * 首页话题 拿数据
     */
    fun getPostListByTag(lifecycle: PageLifecycle, pager: Pager, tagId: String, next: String?, firstPostId: String, endPostId: String, callback: (data : TagPostListResultModel?) -> Unit) {
        getPostListByTagDirect(pager, tagId, next, firstPostId, endPostId,
                object : FeedListResponseHandler<TagPostListResultModel>(false) {
                    override fun lifecycle(): PageLifecycle? {
                        return lifecycle
                    }

                    // Every post goes through CommentList.update before the callback runs, so that
                    // step has finished when the caller gets the data.
                    override fun success(data: TagPostListResultModel) {
                        data.feedList.forEach {
                            CommentList.update(it)
                        }
                        callback.invoke(data)
                    }

                    // Base failure handling runs first, then the callback gets null; callers must
                    // read null as a failed load.
                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        callback.invoke(null)
                    }
                })
    }

    fun getPostListByTagDirect(pager: Pager, tagId: String, next: String?, firstPostId: String?, endPostId: String?, handler: FeedListResponseHandler<TagPostListResultModel>) {
        val params = HashMap<String, String>()
        // pager.addToMap runs first, so any same-named keys set below replace what the pager
        // added.
        pager.addToMap(params)

        val url = Urls.TC_DISCOVER_CATEGORY.format(tagId)
        params["tag_id"] = tagId
        // The page sent is one more than the pager's: a pager page of 0 sends "1".
        params["page"] = (pager.page + 1).toString()
        // TextUtils.isEmpty is true for null as well, so null or empty ids are left out; the ?: ""
        // only satisfies the String type.
        if (!TextUtils.isEmpty(endPostId)) {
            params["post_id"] = endPostId ?: ""
        }
        // next uses isNullOrBlank, so a whitespace-only cursor is also dropped, unlike the id
        // checks.
        if (!next.isNullOrBlank()) {
            params["next"] = next
        }
        // Each request asks for 20 posts.
        params["count"] = "20"
        if (!TextUtils.isEmpty(firstPostId)) {
            params["top_post_id"] = firstPostId ?: ""
        }
        HttpAgent.get(url, params, handler)
    }

    /**
     * 首页热门作品头部 拿数据
     *
     * @param handler
     */
    fun getHotWorkHeaderViews(handler: JsonResponseHandler<HotWorkHeaderViewsModel>) {
        HttpAgent.get(Urls.TC_HOT_WORK_HEAD_DATA, HashMap<String, String>(), handler)
    }

    /**
     * 笔记列表的数据
     */
    fun getNoteListFragment(lifecycle: PageLifecycle, pager: Pager, tabType: String, tagId: String, next: String?, firstPostId: String, endPostId: String, callback: (data : TagPostListResultModel?) -> Unit) {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["tag_id"] = tagId
        params["page"] = (pager.page + 1).toString()
        if (!TextUtils.isEmpty(endPostId)) {
            params["post_id"] = endPostId
        }
        if (!next.isNullOrBlank()) {
            params["next"] = next
        }
        params["count"] = "20"
        if (!TextUtils.isEmpty(firstPostId)) {
            params["top_post_id"] = firstPostId
        }
        // top_tab_type is sent only for a non-empty tabType.
        if (tabType.isNotEmpty()) {
            params["top_tab_type"] = tabType
        }

        HttpAgent.get(Urls.TC_NOTE_LIST, params, object : FeedListResponseHandler<TagPostListResultModel>(false) {
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun success(data: TagPostListResultModel) {
                data.feedList.forEach {
                    CommentList.update(it)
                }
                callback.invoke(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback.invoke(null)
            }
        })
    }
}
