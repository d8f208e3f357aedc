/*
 * Loads pages of beat videos for a flow screen from one of several sources, chosen by the
 * `fromType` held in the parameter object. `load` dispatches to a private `from…` method, which
 * builds a request and passes it a response handler. Each handler keeps only cards where
 * `isBeatVideo()` holds and hands that list to the caller's callback. Paging state lives in the
 * parameter object: its `pager` and, for circle sources, a mutable `next` cursor. The shared
 * `loading` flag is set by the two parser inner classes between `begin` and `end`, and every
 * `from…` method returns early while it is true.
 */
package com.ss.android.evvidex.publish.beat.flow

import com.ss.android.evvidex.circle.model.CircleDataLoadMoreEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler
import com.ss.android.evvidex.topic.model.TagHttpAgent
import de.greenrobot.event.EventBus
import java.io.Serializable
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

@KeepClassAndMembers
class BeatVideoPager(private val loadParam: DefaultParam) : Serializable {

    /**
     * Source codes matched by `load`; the three circle codes share `fromCircle`, and any other
     * value makes `load` do nothing.
     */
    companion object {
        const val FROM_RECOMMEND = 0
        const val FROM_EVENT = 1
        const val FROM_USER_WORK = 2
        const val FROM_USER_LIKE = 3
        const val FROM_CIRCLE_RECOMMEND = 4
        const val FROM_CIRCLE_NEW = 5
        const val FROM_CIRCLE_EXCELLENT = 6
    }

    /**
     * True from `begin` to `end` of a request handled by `VideoListResultParser` or
     * `UserWorkResultParser`; a `load` call made meanwhile sends nothing and never calls its
     * callback.
     */
    private var loading = false

    private fun fromRecommend(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        if (loading) {
            return
        }
        // Asks for 20 items; the pager then writes its own entries into the same map before the
        // request is sent.
        val params = hashMapOf("count" to "20")
        loadParam.pager.addToMap(params)
        HttpAgent.get(
                Urls.TC_NEW_FILM_RECOMMEND_LIST,
                params,
                VideoListResultParser(lifecycle, callback)
        )
    }

    private fun fromEvent(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        if (loading) {
            return
        }
        val param = loadParam
        // When `loadParam` is not an `EventParam`, no request is sent and the callback is not
        // invoked.
        if (param is EventParam) {
            EventHttpAgent.getVideoEventList(
                    param.pager,
                    "",
                    param.eventId,
                    param.orderType,
                    param.category,
                    VideoListResultParser(lifecycle, callback)
            )
        }
    }

    private fun fromUserWork(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        if (loading) {
            return
        }
        val param = loadParam
        if (param is UserParam) {
            // The user id is substituted into the works URL template; favorites below use the same
            // handler with a different template.
            val url = String.format(Urls.TC_USER_GET_USER_WORKS, param.userId)
            UserHttpAgent.getUserWorksList(
                    param.pager, url, UserWorkResultParser(lifecycle, callback)
            )
        }
    }

    private fun fromUserLike(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        if (loading) {
            return
        }
        val param = loadParam
        if (param is UserParam) {
            val url = String.format(Urls.TC_USER_GET_USER_FAVORITES, param.userId)
            UserHttpAgent.getUserWorksList(
                    param.pager, url, UserWorkResultParser(lifecycle, callback)
            )
        }

    }

    /**
     * Single public entry point: the callback receives beat videos only, or an empty list when a
     * recommend, event or user request fails, and is not called at all when the load is skipped.
     */
    fun load(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        when (loadParam.fromType) {
            FROM_RECOMMEND -> fromRecommend(lifecycle, callback)
            FROM_EVENT -> fromEvent(lifecycle, callback)
            FROM_USER_WORK -> fromUserWork(lifecycle, callback)
            FROM_USER_LIKE -> fromUserLike(lifecycle, callback)
            FROM_CIRCLE_RECOMMEND,
            FROM_CIRCLE_NEW,
            FROM_CIRCLE_EXCELLENT,
            -> fromCircle(lifecycle, callback)
            else -> {
            }
        }
    }

    private fun fromCircle(lifecycle: PageLifecycle?, callback: (List<VideoCard>) -> Unit) {
        val param = loadParam
        // Returns without a request if another parser-handled load is running or the parameters
        // are not circle parameters.
        if (loading || param !is CircleParam) {
            return
        }
        val handler = object : FeedListResponseHandler<CircleFeedListResult>(false) {
            // Captured when the handler is created, before `begin` clears the cursor, so `end` can
            // put it back.
            private val previousNext = param.next
            private var succeeded = false

            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun begin() {
                // An empty cursor keeps further recommend/new requests from starting until this one succeeds
                (loadParam as CircleParam).next = ""
            }

            override fun success(response: CircleFeedListResult) {
                // Marked first so that `end` knows not to roll the cursor back.
                succeeded = true
                (loadParam as CircleParam?)?.next = response.next
                // One page step per successful circle response, e.g. page 3 becomes 4.
                loadParam.pager.let { it.page = it.page + 1 }
                val list: List<FeedCard> =
                        response.feedList.filter { it.videoCard?.isBeatVideo() ?: false }
                // If no card in the page is a beat video, neither the event nor the callback
                // fires, unlike the other sources, which call back with an empty list.
                if (list.isNotEmpty()) {
                    val asSequence = (list
                            .mapNotNull {
                                it.videoCard
                            })
                    // Posted with this pager's `fromType` before the callback receives the cards.
                    EventBus.getDefault().post(CircleDataLoadMoreEvent(loadParam.fromType))
                    callback(asSequence)
                }
            }

            override fun end(r: IResult) {
                // On any outcome without `success`, restores the cursor that `begin` emptied, so
                // the next `load` asks for the same page again.
                if (!succeeded) {
                    param.next = previousNext
                }
            }
        }
        when (param.fromType) {
            // Recommend and new lists need a non-empty cursor; with `next` null or empty, for
            // example while a request is in flight after `begin` cleared it, nothing is sent.
            FROM_CIRCLE_RECOMMEND -> if (!param.next.isNullOrEmpty()) {
                CategoryTagHttpAgent.getCircleRecommendList(
                        param.pager, param.tagName, param.tagId, param.topPostId,
                        param.next,
                        handler
                )
            }
            FROM_CIRCLE_NEW -> if (!param.next.isNullOrEmpty()) {
                CategoryTagHttpAgent.getTagNewList(
                        param.pager, param.tagName, param.tagId, param.topPostId, param.next,
                        handler
                )
            }
            else -> TagHttpAgent.getTagExcellentList(
                    param.tagId!!, param.pager, handler
            )
        }
    }

    /**
     * Base parameters; subclasses add source-specific fields and stay `Serializable` so the
     * enclosing pager can be serialized with them.
     */
    open class DefaultParam(val fromType: Int, val pager: Pager) : Serializable


    class EventParam(
            val eventId: String,
            val orderType: String,
            val category: String? = "",
            fromType: Int,
            pager: Pager
    ) : DefaultParam(fromType, pager)


    class UserParam(val userId: String, fromType: Int, pager: Pager) : DefaultParam(
            fromType, pager
    )

    /**
     * `next` is rewritten by the `fromCircle` handler on begin, success and failed end;
     * `topPostId` is passed through to the recommend and new requests.
     */
    class CircleParam(
            fromType: Int,
            pager: Pager,
            val tagId: String? = null,
            val tagName: String? = null,
            var topPostId: String? = null,
            var next: String? = null
    ) : DefaultParam(fromType, pager)

    /**
     * Inner so it can update the outer `loading` flag and the shared `pager`.
     */
    inner class VideoListResultParser(
            private val lifecycle: PageLifecycle?,
            private val callback: (List<VideoCard>) -> Unit
    ) : JsonResponseHandler<VideoListResultModel>() {

        override fun lifecycle(): PageLifecycle? {
            return lifecycle
        }

        override fun success(data: VideoListResultModel) {
            // The pager advances from `beforeTimestamp` before filtering, so paging moves on even
            // when the page holds no beat videos.
            loadParam.pager.next(data.beforeTimestamp)
            val list: List<VideoCard> =
                    data.videoList.filter { card: VideoCard -> card.isBeatVideo() }
            callback(
                    list
            )
        }

        /**
         * The failure is marked handled before the base class sees it, and the callback still gets
         * an empty list.
         */
        override fun failed(r: FailedResult) {
            r.setIsHandled(true)
            super.failed(r)
            callback(ArrayList())
        }

        override fun begin() {
            super.begin()
            // Set after the base `begin`; cleared in `end`, which runs after both success and
            // failure.
            loading = true
        }

        override fun end(r: IResult) {
            super.end(r)
            loading = false
        }

    }

    inner class UserWorkResultParser(
            private val lifecycle: PageLifecycle?,
            private val callback: (List<VideoCard>) -> Unit
    ) : WorksListResponseHandler<UserWorksListResultModel>() {
        override fun lifecycle(): PageLifecycle? {
            return lifecycle
        }

        override fun success(data: UserWorksListResultModel) {
            loadParam.pager.next(data.beforeTimestamp)
            val list: List<VideoCard>
            // A missing work list yields an empty callback list; the `!!` in `map` only sees cards
            // that the filter kept, whose `videoCard` is non-null.
            if (data.workList != null) {
                list = data.workList!!
                        .filter { it.videoCard?.isBeatVideo() ?: false }
                        .map { it.videoCard!! }
            } else {
                list = ArrayList()
            }
            callback(list)
        }

        override fun failed(r: FailedResult) {
            r.setIsHandled(true)
            super.failed(r)
            // As in `VideoListResultParser`, a failure reaches the callback as an empty list.
            callback(ArrayList())
        }

        override fun begin() {
            super.begin()
            loading = true
        }

        override fun end(r: IResult) {
            super.end(r)
            loading = false
        }

    }

}
