/*
 * Keeps, as one shared instance for the whole process, the user's photo groups and a paged list of
 * open hot events used while composing a post. Each request goes through HttpAgent with a
 * JsonResponseHandler tied to the caller's PageLifecycle, and the caller's callback gets null on
 * failure. Loaded event pages are filtered, then flattened into CreateBlogPopupEventItem entries:
 * a clear-selection item first, then each event followed by its category children, all keyed by a
 * running id in eventMap. requestInitialEvents must succeed before requestNextPageEvents, because
 * parsing reads events and eventMap through !!. releaseGroupAndEvents resets all of this state.
 */
package com.ss.android.evvidex.publish.model

import android.text.TextUtils
import android.util.SparseArray

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.GroupModel
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.EventResultModel

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class PublishMaterialModel private constructor() {

    var myPhotoGroups: MutableList<GroupModel>? = null

    val pageSize = 30
    var hasNextPage = true
    var events: MutableList<CreateBlogPopupEventItem>? = null
    var eventMap: SparseArray<CreateBlogPopupEventItem>? = null
    /**
     * Last page loaded successfully; the counting starts at 1.
     */
    private var mEventPage: Int = 1
    /**
     * Next id to hand out. The clear item, the groups and the children all draw from it, so every
     * id in eventMap is unique until releaseGroupAndEvents.
     */
    private var mEventIdCount = 0

    companion object {
        private var instance: PublishMaterialModel? = null

        @JvmStatic
        fun getInstance(): PublishMaterialModel {
            // The second null check inside synchronized stops two threads that both passed this
            // first check from each creating an instance.
            if (instance == null) {
                synchronized(this) {
                    if(instance == null) {
                        instance = PublishMaterialModel()
                    }
                }
            }
            return instance!!
        }
    }

    fun requestMyPhotoGroups(lifecycle: PageLifecycle, callback: ((myGroupModels: MyGroupModels?) -> Unit)) {
        // When the user is not logged in, this returns without calling the callback at all.
        if (!AccountManager.isLogin) {
            return
        }

        val params = HashMap<String, String>()

        HttpAgent.get(Urls.CREATE_BLOG_GET_GROUPS, params, object : JsonResponseHandler<MyGroupModels>() {
            override fun success(data: MyGroupModels) {
                // Cached here so that countCurrentSelectCount can read the selection later.
                myPhotoGroups = data.groupList
                callback(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }

            override fun lifecycle(): PageLifecycle? = lifecycle

        })
    }

    fun requestSelectedGroups(lifecycle: PageLifecycle, postId: String, callback: ((myGroupModels: MyGroupModels?) -> Unit)) {
        // postId fills the placeholder in the URL. Unlike requestMyPhotoGroups, this result is not
        // stored on the model.
        val url = String.format(Urls.EDIT_BLOG_GET_UPLOADED_GROUPS, postId)
        val params = HashMap<String, String>()
        HttpAgent.get(url, params, object : JsonResponseHandler<MyGroupModels>() {
            override fun success(data: MyGroupModels) {
                callback(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }

            override fun lifecycle(): PageLifecycle? = lifecycle
        })
    }

    private fun requestEvents(lifecycle: PageLifecycle, page: Int, callback: ((eventResultModel: EventResultModel?) -> Unit)) {
        val params: MutableMap<String, String?> = hashMapOf(
                "count" to pageSize.toString(),
                "page" to page.toString(),
                "status" to "open",
                "type" to "hot",
                "from" to "post"
        )
        HttpAgent.get(Urls.BLOG_EVENTS, params, object : JsonResponseHandler<EventResultModel>() {
            override fun success(data: EventResultModel) {
                // Runs before the callback, so callers already see video_competition events
                // removed and hasNextPage updated.
                filterEvents(data)
                callback(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }

            override fun lifecycle(): PageLifecycle? = lifecycle

        })
    }

    fun requestInitialEvents(lifecycle: PageLifecycle, callback: ((eventResultModel: EventResultModel?) -> Unit)) {
        mEventPage = 1
        requestEvents(lifecycle, mEventPage) {
            if (it != null) {
                // Any earlier list and map are replaced, but mEventIdCount is not reset, so ids
                // keep rising across reloads.
                events = Collections.synchronizedList(ArrayList())
                eventMap = SparseArray()
                // The clear item always sits at index 0, and addEventModelToFirst inserts after
                // it.
                events?.add(createClearSelectEventItem())
                parseEventsToEventItem(it)
            }
            callback(it)
        }
    }

    fun requestNextPageEvents(lifecycle: PageLifecycle, callback: ((eventResultModel: EventResultModel?) -> Unit)) {
        // The page number advances only once the request for the next page succeeds.
        val page = mEventPage + 1
        requestEvents(lifecycle, page) {
            if (it != null) {
                mEventPage = page
                parseEventsToEventItem(it)
            }
            callback(it)
        }
    }

    fun countCurrentSelectCount(): Int {
        return if (null != myPhotoGroups) {
            // Gives -1 when the groups have not been loaded, which keeps that case apart from a
            // real count of 0.
            myPhotoGroups!!.filter {
                it.isCurrentSelected
            }.size
        } else -1
    }

    private fun createClearSelectEventItem(): CreateBlogPopupEventItem {
        val event = CreateBlogPopupEventItem().apply {
            id = mEventIdCount++
            isClearItem = true
            isTempSelected = false
            isGroup = false
            title = "不参加活动"
        }
        return event
    }

    private fun parseEventsToEventItem(data: EventResultModel) {
        val events = this.events!!
        // Worked example: with the counter at 1, an event with categories [a, b] becomes group id
        // 1 and children 2 and 3, and only child 3 is isLast. Only the group goes into events; the
        // children can be reached only through eventMap and group.childs.
        data.eventList.forEach {
            val group = CreateBlogPopupEventItem().apply {
                id = mEventIdCount++
                tagId = it.tagId
                tagName = it.tagName
                title = it.title
                appUrl = it.appUrl
                isLast = false
                isGroup = true
                isOpen = false
                isClearItem = false
            }
            it.category.forEachIndexed { index, category ->
                val child = CreateBlogPopupEventItem().apply {
                    id = mEventIdCount++
                    title = category
                    isLast = it.category.size - 1 == index
                    isGroup = false
                    isOpen = false
                    parentId = group.id
                    eventMap!!.put(id, this)
                }
                group.childs.add(child.id)
            }
            events.add(group)
            eventMap!!.put(group.id, group)
        }
    }

    fun addEventModelToFirst(eventModel: EventModel): CreateBlogPopupEventItem {
        val newEvent = CreateBlogPopupEventItem().also {
            it.id = mEventIdCount++
            it.tagId = eventModel.tagId
            it.tagName = eventModel.tagName
            it.title = eventModel.title
            it.appUrl = eventModel.appUrl
            it.isLast = false
            it.isGroup = true
            it.isOpen = false
            it.isClearItem = false
        }

        eventModel.category.forEachIndexed { index, category ->
            val child = CreateBlogPopupEventItem().apply {
                id = mEventIdCount++
                title = category
                isLast = eventModel.category.size - 1 == index
                isGroup = false
                isOpen = false
                parentId = newEvent.id
                // Uses ?. here, so if the map has been released the children are not recorded and
                // the method still returns.
                eventMap?.put(id, this)
            }
            newEvent.childs.add(child.id)
        }
        //Add 1 to skip 'Do not participate in activities' in index 0
        events?.add(1, newEvent)
        eventMap?.put(newEvent.id, newEvent)
        return newEvent
    }

    fun filterEvents(eventResultModel: EventResultModel) {
        hasNextPage = eventResultModel.more
        // Replaces the list with a new filtered ArrayList. TextUtils.equals also treats a null
        // eventType as not matching.
        eventResultModel.eventList = ArrayList(eventResultModel.eventList.filter {
            !TextUtils.equals(it.eventType, "video_competition")
        })
    }

    /**
     * Clears everything. The next load starts ids from 0 and pages from 1 again.
     */
    fun releaseGroupAndEvents() {
        events = null
        myPhotoGroups = null
        eventMap = null
        mEventPage = 1
        mEventIdCount = 0
    }
}
