/*
 * Turns a protobuf search response into the result of a suspended coroutine. On success, each
 * entry of the response's two item lists is copied into a result item inside a new model, and the
 * coroutine resumes with that model. On failure, the base failure handling runs first and the
 * coroutine then resumes with null. The handler reports the fragment as its lifecycle.
 */
package com.ss.android.evvidex.find.controller

import com.google.protobuf.Parser
import com.ss.android.pb.evvidex.api.search.Search
import com.ss.android.evvidex.common.http.ProtoResponseHandler
import com.ss.android.evvidex.find.model.SearchFindResultItem
import com.ss.android.evvidex.find.model.SearchFindResultModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import platform.http.result.FailedResult

class SearchFindDataHandler internal constructor(
    private val continuation: Continuation<SearchFindResultModel?>,
    parser: Parser<Search.ExplodeResponseV2>,
    private val fragment: SearchFragment,
    private val lastId: String,
) : ProtoResponseHandler<Search.ExplodeResponseV2>(parser) {
    override fun success(data: Search.ExplodeResponseV2) {
        // convert protobuf items into result items
        val model = SearchFindResultModel()
        // If the getter returns null, an empty list is used, so both lists in the model are always
        // non-null.
        model.firstList = data.data.firstItemListList?.map {
            val item = SearchFindResultItem()
            item.id = it.id
            item.linkUrl = it.linkUrl
            item.name = it.name
            item
        } ?: ArrayList()
        model.secondList = data.data.secondItemListList?.map {
            val item = SearchFindResultItem()
            item.id = it.id
            item.linkUrl = it.linkUrl
            item.name = it.name
            item
        } ?: ArrayList()
        continuation.resume(model)
    }

    override fun lifecycle(): SearchFragment {
        return fragment
    }

    override fun failed(result: FailedResult) {
        super.failed(result)
        // Resuming with null lets the suspended caller go on instead of waiting with no result.
        continuation.resume(null)
    }
}
