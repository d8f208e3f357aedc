/*
 * Restore choice of the draft dialog: opens PublishVideoActivity with the draft's saved
 * parameters, then deletes the stored draft on the thread pool and logs the click.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity

import platform.util.action.Action0

internal class RestoreDraftAction(private val handler: DraftDialogHandler, private val entity: PublishVideoDraftEntity) : Action0 {
    override fun action() {
        val fragment = this@RestoreDraftAction.handler.fragment
        val mPhotoSelectedPram = fragment.mPhotoSelectedPram
        val eventName =  mPhotoSelectedPram?.eventName
        // When the fragment holds an event (non-empty eventName and non-null mEventInfo), that
        // event's name, info, tags and categories replace the draft's, so the current event takes
        // priority over the saved one.
        if (!eventName.isNullOrEmpty()) {
            if (fragment.mPhotoSelectedPram?.mEventInfo != null){
                entity.photoSelectedPram?.eventName = fragment.mPhotoSelectedPram!!.eventName
                entity.photoSelectedPram?.mEventInfo = fragment.mPhotoSelectedPram!!.mEventInfo
                entity.photoSelectedPram.tagList = fragment.mPhotoSelectedPram!!.tagList
                entity.photoSelectedPram.eventCategories = fragment.mPhotoSelectedPram!!.eventCategories
            }
        }
        PublishVideoActivity.startPublishVideoActivity(fragment.activity, fragment.pageName,
            entity.photoSelectedPram,
            entity.publishDraftSelectedParam)
        // Queued only after the start call has received the draft's parameters.
        EvviDexMethod.getCachedThreadPool().execute { PublishDraftDBManager.deleteDraft(entity) }
        ButtonClickLogHelper.clickDialogBtn("continue")
    }
}
