/*
 * Handles one page of search results: it keeps only the non-text posts, saves the page's timestamp
 * into the caller's cursor Bundle and passes the posts to onPosts. On failure it runs the optional
 * onFailed action and marks the failure as handled.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.find.model.SearchAllResultModel
import com.ss.android.evvidex.mine.model.SearchListResponseHandler
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 搜索结果加载下一页
 */
private class LoadMoreResponseHandler(private val pageLifecycle: PageLifecycle?, private val cursor: Bundle, private val onPosts: Action1<List<PostCard>>,
                                      private val onFailed: Action0?,
                                      val isRefresh:Boolean):
    SearchListResponseHandler<SearchAllResultModel>(isRefresh) {
    override fun lifecycle() = pageLifecycle

    override fun success(data: SearchAllResultModel) {
        // Items typed "like-post" or "post" pass the first filter, and a null postCard gives null,
        // not false, so the second filter also drops it; e.g. an image post, a text post and a
        // like-post with no card leave one card.
        val cards = data.feedModel.feedList.filter { it.type == "like-post" || it.type == "post" }.filter { it.postCard?.isPostText() == false }.map { it.postCard }
        // The cursor is updated before onPosts runs, so anything started from that callback
        // already sees the new "bts" value.
        cursor.putInt("bts", data.beforeTimestamp)
        onPosts.action(cards)
    }
    override fun failed(r: FailedResult) {
        onFailed?.action()
        // The failure is marked handled even when onFailed is null.
        r.setIsHandled(true)
    }

}
