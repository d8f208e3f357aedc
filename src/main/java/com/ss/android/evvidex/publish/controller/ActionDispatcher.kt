/*
 * Turns numbered actions from the BubbleGuide menu into save requests on the fragment: action 1
 * saves the preview bitmap as a photo, 2 saves the effect video, and 3 saves the video with a
 * "cloud_to_gif" entry. Each action reads the picked photo path and the selected template from the
 * fragment, then calls the fragment's savePic or saveVideo. The class keeps no state of its own,
 * and any other action number is ignored.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.applog.SkyAnimationLogHelper
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import platform.android.util.ToastUtils
import unnamed.ActivityHelper
import unnamed.BubbleGuide

class ActionDispatcher(val fragment: DynamicCloudFragment) : BubbleGuide.Listener {

    override fun onAction(action: Int) {
        when (action) {
            1 -> {

                val filePath = selectedPath()

                //保存图片
                lastSelected()?.run {
                    // A photo is saved only for a foreground template, or for a sky-replace
                    // template when a sky was detected in the photo; every other case shows a
                    // toast instead.
                    val hasSky = fragment.mSkyManager.isSkyDetected(filePath)
                    if (this.model.isForegroundModel() || (hasSky && this.model.isSkyReplaceModel())) {
                        // When no rendered preview exists yet, nothing is saved and no toast is
                        // shown.
                        fragment.previewBitmap?.let {
                            val saveFileName = fragment.buildFileKey(filePath, model.id)
                            fragment.savePic(it, saveFileName) { path ->
                                SkyAnimationLogHelper.downloadAction(model.id, SkyAnimationLogHelper.CONTENT_TYPE_PHOTO, !path.isBlank())
                                ActivityHelper.scanFile(path)
                            }
                        }
                    } else {
                        ToastUtils.showCenter("没有效果，换张图片或模版试试～")
                    }
                }
            }
            2 -> {
                val filePath = selectedPath()

                //保存视频
                lastSelected()?.run {
                    fragment.saveVideo(model, filePath)
                }
            }
            3 -> {
                val filePath = selectedPath()

                //保存视频
                lastSelected()?.run {
                    // With this entry, saveVideo passes an already downloaded file to generateGif
                    // instead of showing the already-downloaded toast.
                    val entry = DownloadVideoEntry("cloud_to_gif", model.id)
                    fragment.saveVideo(model, filePath, entry)
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns "" when no photo was picked or its path is blank; saveVideo rejects an empty path
     * with a toast.
     */
    private fun selectedPath(): String {
        return fragment.selectedPhotoItem?.filePath?.takeIf { !it.isNullOrBlank() } ?: ""
    }

    /**
     * The click handler clears every flag before selecting one item, so normally at most one item
     * matches; null means nothing is selected and the action does nothing.
     */
    private fun lastSelected() = fragment.mAdapter.data.findLast { it.model.isSelected }
}
