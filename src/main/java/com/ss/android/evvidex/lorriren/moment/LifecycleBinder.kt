package com.ss.android.evvidex.lorriren.moment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.lorriren.home.cloud.fromLocalPath
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * Ties cloud-album work to a page: a tapped moment's photos go on to publishing, marked with the
 * moment's type; bind stops the recognition a page started once that page is destroyed.
 */
class LifecycleBinder(private val lifecycle: PageLifecycle) {

    /** A moment tapped on the page (the feed's moment card): as onMomentClick. */
    fun bindMoment(moment: TCMoment) = onMomentClick(moment)

    fun onMomentClick(moment: TCMoment) {
        val activity = lifecycle.toActivity() ?: return
        PhotoSelectedPram().fromLocalPath(activity, moment.assets, Action1 { pram ->
            pram.momentType = moment.type.toString()
            activity.startActivity(FilterPhotoPagerActivity.markIntent(activity, pram))
        })
    }

    companion object {
        fun bind(lifecycle: PageLifecycle) {
            (lifecycle as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) TCLorrirenApi.stopRecognition()
            })
        }
    }
}
