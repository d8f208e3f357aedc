/*
 * Takes the newest photo draft and either offers to restore it or discards it. A draft whose photo
 * files all exist gets a continue-or-delete dialog. Continue copies event and circle fields from
 * the fragment's current params into the draft, then opens the publish screen. Both choices delete
 * the draft on a background pool. A draft with missing files is deleted without asking. With no
 * draft, a filter hint toast may be shown.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.util.FileUtil
import platform.android.util.ToastUtils
import platform.util.action.Action0
import rx.functions.Action1

class ShowDraftDialogAction(private val fragment: LocalPhotoStartFragment) : Action1<PublishVideoDraftEntity> {

    override fun call(entity: PublishVideoDraftEntity?) {
        if (entity != null) {
            val photoSelectedPram = entity.photoSelectedPram
            val items = photoSelectedPram?.selectPhotoList

            // A draft without params or photos is left alone: no dialog and no deletion.
            if (items.isNullOrEmpty()) {
                return
            }

            // Only the last entry is checked. If its path is null or empty it is removed from the
            // draft's own list, e.g. [a, b, ""] becomes [a, b]. Other empty paths stay and fail
            // the exists test below.
            val item = items.last()
            if (item.filePath.isNullOrEmpty()) {
                items.remove(item)
            }

            // Starts false when the removal emptied the list, e.g. [""] becomes [], so that draft
            // is deleted. The non-short-circuit and calls exists for every item.
            var allExist = items.isNotEmpty()
            for (i in items) {
                allExist = allExist and FileUtil.exists(i.filePath)
            }

            if (allExist) {
                val activity = fragment.activity as BaseActivity
                val dialogFactory = activity.mDialogFactory
                // If the factory is null, no dialog is shown and the draft is kept.
                dialogFactory?.showOpenOrDestroyDraftDialog(
                        activity.resources.getString(R.string.tc_publish_photo_draft_restore), fragment.pageName,
                        Action0 {
                            val eventName = fragment.mPhotoSelectedPram?.eventName
                            // The event fields are copied only when both eventName and eventId are
                            // non-empty. In that case eventType, tagList and eventCategories
                            // overwrite the draft's values even if they are null.
                            if (!eventName.isNullOrEmpty()) {
                                val eventId = fragment.mPhotoSelectedPram?.eventId
                                if (!eventId.isNullOrEmpty()) {
                                    entity.photoSelectedPram.eventName = fragment.mPhotoSelectedPram!!.eventName

                                    entity.photoSelectedPram.eventId = fragment.mPhotoSelectedPram!!.eventId

                                    entity.photoSelectedPram.eventType = fragment.mPhotoSelectedPram!!.eventType
                                    entity.photoSelectedPram.tagList = fragment.mPhotoSelectedPram!!.tagList
                                    entity.photoSelectedPram.eventCategories = fragment.mPhotoSelectedPram!!.eventCategories
                                }
                            }

                            // The event info and the circle tags are each copied on their own
                            // check, whatever the event name is.
                            if (null != fragment.mPhotoSelectedPram?.mEventInfo) {
                                entity.photoSelectedPram.mEventInfo = fragment.mPhotoSelectedPram!!.mEventInfo
                            }

                            val mCircleTags = fragment.mPhotoSelectedPram?.circleTags

                            if (!mCircleTags.isNullOrEmpty()) {
                                entity.photoSelectedPram.circleTags = fragment.mPhotoSelectedPram!!.circleTags
                            }

                            val intent = NewPhotoCreatePublishActivity.makeIntent(activity as PageRefer, entity.photoSelectedPram, entity.publishDraftSelectedParam)

                            activity.startActivity(intent)


                            // The draft is deleted after the publish screen is started, so from
                            // then on the restored data exists only in the intent.
                            EvviDexMethod.getCachedThreadPool().execute { PublishDraftDBManager.deleteDraft(entity) }
                            ButtonClickLogHelper.clickDialogBtn("continue")
                        }, Action0 {
                    EvviDexMethod.getCachedThreadPool().execute { PublishDraftDBManager.deleteDraft(entity) }
                    ButtonClickLogHelper.clickDialogBtn("delete_draft")
                })
            } else {
                // At least one file is gone, so the draft is dropped without a dialog.
                EvviDexMethod.getCachedThreadPool().execute { PublishDraftDBManager.deleteDraft(entity) }
            }
        } else {
            // With no draft, the toast is shown only when a filter name is set, and that name is
            // formatted into it.
            if (!fragment.mFilterName.isNullOrEmpty()) {
                val resourceString = getResourceString(R.string.tc_select_photo_for_filter)
                val string = String.format(resourceString, fragment.mFilterName)
                ToastUtils.showCenterNormalToast(string)
            }
        }
    }

}
