/*
 * Turns a decoded event response into a MultipleEventResult and hands it to a subclass. success()
 * accepts only a MultipleEventResultModel. It copies the more flag, then walks eventList in order
 * and re-parses each entry's JSON with the injected Gson, choosing the target class from the
 * item's type string. Every parsed model is wrapped in a HomeTabItemModel. Subclasses receive the
 * finished result once, through successParseData().
 */
package com.ss.android.evvidex.find.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ss.android.evvidex.main.model.CompetitionListModel
import com.ss.android.evvidex.main.model.HomeTabItemModel
import platform.http.responsehandler.JsonResponseHandler
import platform.nanoinject.NanoInject

abstract class EventJsonResponseHandler<T> : JsonResponseHandler<T>() {

    override fun success(data: T & Any) {
        // Any other payload type makes the method return here, so successParseData is never called
        // for it.
        val multipleEventResultModel = data as? MultipleEventResultModel ?: return

        val multipleEventResult = MultipleEventResult()
        multipleEventResult.more = multipleEventResultModel.more

        // Gson comes from NanoInject, so a Gson binding must be registered before a response
        // arrives.
        val gson: Gson = NanoInject.instance().get(Gson::class.java)
        multipleEventResultModel.eventList?.let {
            for (item in it) {
                try {
                    // All six listed types become EventModel items. Unknown types fall to the
                    // empty else and are dropped, while the remaining items keep the server's
                    // order.
                    when (item.type) {
                        "competition",
                        "crowd_task",
                        "video_competition",
                        "beat_video",
                        "third_party",
                        "contribution" -> {
                            // If entry is not a JsonElement or is malformed, the cast or the parse
                            // throws. The catch below then skips just that item.
                            val eventModel = gson.fromJson(item.entry as JsonElement?, EventModel::class.java)
                            val tabItemModel = HomeTabItemModel()
                            tabItemModel.eventModel = eventModel
                            multipleEventResult.eventList.add(tabItemModel)
                        }
                        "competition_page" -> {
                            val competitionListModel = gson.fromJson(item.entry as JsonElement?, CompetitionListModel::class.java)
                            val tabItemModel = HomeTabItemModel()
                            tabItemModel.competitionListModel = competitionListModel
                            multipleEventResult.eventList.add(tabItemModel)
                        }
                        else -> {}
                    }
                } catch (e: Exception) {
                    // entries that fail to parse are skipped
                }

            }
        }
        // This runs even when eventList is null, giving an empty list that carries only the more
        // flag.
        successParseData(multipleEventResult)
    }

    abstract fun successParseData(data: MultipleEventResult)
}
