/*
 * Commits a confirm press on an option panel, choosing what to commit by the runtime type of the
 * panel parameter. A rotate-crop parameter takes its crop rect from the visible page holder, then
 * resets border params and refilters the photo. A filter model either syncs frame selection or
 * stores the filter's three progress values in the activity's progress map. Afterwards the panel
 * is hidden and the view state refreshed, and an adjust parameter also clears the activity's
 * selected adjust index.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam
import com.ss.android.evvidex.publish.adjust.params.BorderParam
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF
import com.ss.android.evvidex.publish.view.FilterPhotoPagerViewHolder

import platform.util.action.Action1

class PanelConfirmAction(private val factory: PanelConfirmActionFactory) : Action1<PanelParam> {
    override fun action(item: PanelParam) {

        val activity: FilterPhotoPagerActivity = factory.activity

        if (item is RotateCropParam) {
            // 裁剪后，校正调整选项
            val imageHolder: FilterPhotoPagerViewHolder? = activity.mPhotoAdapter.getVisibleViewHolder(activity.getViewPager().currentItem)
            // Without a visible holder for the current page the crop is left unchanged, though the
            // panel is still hidden below.
            if (imageHolder != null) {
                item.rectF = SerializableRectF.copyFrom(imageHolder.cropRateRect)
                // A rect within 0.01 of every edge is stored as null. For example, 0.005, 0.995,
                // 0.0, 1.0 gives null, while showRectF still receives the copied rect.
                if (item.rectF!!.left < 0.01 && item.rectF!!.right > 0.99 && item.rectF!!.top < 0.01 && item.rectF!!.bottom > 0.99) {
                    item.rectF = null
                }
                item.showRectF = SerializableRectF.copyFrom(imageHolder.cropRateRect)
                item.changed = true
                // 裁剪引起的重置比例时，校正边框
                val photoUpImageItem: PhotoUpImageItem? = activity.currentItem()
                if (photoUpImageItem != null) {
                    // Only BorderParam entries are restored; other adjust params keep their
                    // values.
                    for (adjustFilterParam in photoUpImageItem.adjustParams) {
                        if (adjustFilterParam is BorderParam) {
                            adjustFilterParam.restore()
                        }
                    }
                    val holder = activity.currentHolder()
                    holder?.resetFilter(photoUpImageItem, true)
                }
            }

        } else if (item is PhotoFilterModel) {
            // If no filter kind is checked, the call returns here, before the panel is hidden.
            val filterKind = activity.mKindPhotoAdapter.getItems().firstOrNull { it.checked } ?: return
            if (activity.getFilterAdditionalPanelOption(filterKind) == activity.ADDITIONAL_OPTION_FRAMES) {
                // 相框列表
                filterKind.frames?.forEach { frameModel ->
                    val frameId = frameModel.frameId
                    val photoUpImageItem = activity.currentItem()
                    val filterModel = photoUpImageItem?.filterModel
                    // Only the frame whose id matches the current photo's frame model is selected.
                    // With no current photo or no frame model, every frame is deselected.
                    frameModel.isSelected = filterModel?.frameModel != null && filterModel.frameModel!!.frameId == frameId
                }

            } else {
                // 更新进度
                val currentHolderAction = activity.currentHolder()
                // The three progress values are stored in order under a key built from the checked
                // filter kind and the holder's item, replacing any earlier entry for that key.
                currentHolderAction?.item?.let { photoUpImageItem ->
                    val addFilterInfo = activity.generateCacheFilterProgressKey(filterKind, photoUpImageItem)
                    activity.mFilterProgressMap.put(addFilterInfo, arrayListOf<Int>().apply {
                        add(item.filterProgress)
                        add(item.filterProgress2)
                        add(item.filterProgress3)
                    })
                }
            }
        }
        activity.hideAdditionPanel(item)

        if (item is AdjustFilterParam) {
            activity.mAdjustParamIndex = -1
        }
        activity.updateViewState()
    }
}
