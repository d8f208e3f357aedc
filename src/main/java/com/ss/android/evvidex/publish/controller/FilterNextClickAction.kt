/*
 * Handles a click on the next button of the filter photo pager. It locks the button, shows
 * progress, copies crop rects into the selected photos, and then asks the activity to render
 * filter thumbnails. The render callback unlocks the UI. When rendering finished, it copies filter
 * and adjustment state into mPhotoSelectedPram and starts the next screen through IntentUtils.
 */
package com.ss.android.evvidex.publish.controller

import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.entity.PhotoUpImageItem

import platform.android.util.ToastUtils

import rx.functions.Action1

internal class FilterNextClickAction(private val activity: FilterPhotoPagerActivity,
                                        private val nextBtn: TextView) : Action1<Void> {

    override fun call(aVoid: Void?) {
        // Stays disabled until the createFilterThumbPhoto callback runs, so repeated clicks cannot
        // start a second render.
        nextBtn.isEnabled = false
        activity.mProgressView.visibility = View.VISIBLE
        val photoItem = activity.currentItem()
        // Only the current page's crop rect is recomputed from its holder, while the other items
        // keep the rect already stored on them.
        photoItem?.rectF = activity.currentHolder()?.calculateFrameRect()
        // copy each photo's crop rect into the frame model of the selected photo at the same index
        for (i in 0 until activity.mPhotoAdapter.getList().size) {
            val frameModel =  activity.mPhotoSelectedPram.selectPhotoList[i]
                .filterModel.frameModel
            if(frameModel != null) {
                val photoUpImageItem = activity.mPhotoAdapter.getList()[i]
                frameModel.rectF = photoUpImageItem.rectF
            }
        }

        // Replaces the selection with the adapter's list, so later steps read the items whose
        // rects were just updated.
        activity.mPhotoSelectedPram.selectPhotoList = activity.mPhotoAdapter.getList()

        activity.createFilterThumbPhoto { isOver ->
            nextBtn.isEnabled = true
            activity.mProgressView.visibility = View.GONE
            // When isOver is false, the user only gets a toast and stays on this screen.
            if (!isOver) {
                ToastUtils.show(R.string.filter_is_rendering_please_wait)
            } else {
                activity.mPhotoSelectedPram.tryFilter = activity.tryFilter

                var watermarkItem: PhotoUpImageItem? = null
                // Because return@forEach only skips to the next item, watermarkItem ends up as the
                // last item using a filter template. Only whether it is null is passed on.
                activity.mPhotoSelectedPram.selectPhotoList?.forEach {
                    if (it.useFilterTemplate()) {
                        watermarkItem = it
                        return@forEach
                    }
                }
                activity.mPhotoSelectedPram.clickAdjustment = activity.mAdjustAdapter.clickAdjustment
                activity.mPhotoSelectedPram.useAdjustment = activity.mAdjustAdapter.useAdjustment()

                IntentUtils.startCreateBlogOrSelectMusicWithEvent(activity.mPhotoSelectedPram, activity,
                        false, activity.tryFilter, (watermarkItem != null))
            }
        }
    }
}
