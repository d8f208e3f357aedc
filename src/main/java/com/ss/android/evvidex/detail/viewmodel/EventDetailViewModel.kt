/*
 * Holds the shared state of an event detail screen: the event model, a live-photo flag and a
 * category.
 */
package com.ss.android.evvidex.detail.viewmodel

import androidx.lifecycle.ViewModel

import com.ss.android.evvidex.feed.model.EventInfoModel

class EventDetailViewModel : ViewModel() {
    var eventInfo: EventInfoModel? = null
    var isLivePhoto = 0
    var eventCategory: String = ""
}
