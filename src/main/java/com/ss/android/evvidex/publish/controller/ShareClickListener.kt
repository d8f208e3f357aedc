/*
 * Handles the share button by checking the installed share app's version through ShareUtils. When
 * the check passes, it asks the fragment to save the selected template's video with a
 * "cloud_share_dy" entry, so an existing or downloaded file goes on to sharing. When the check
 * fails, it posts a failed ShareResultEvent with the check message, which the fragment logs.
 * Nothing happens while detached or when no item is selected.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import de.greenrobot.event.EventBus
import rx.functions.Action1
import unnamed.ShareResultEvent

class ShareClickListener(val fragment: DynamicCloudFragment) : Action1<Void> {
    override fun call(void: Void?) {
        fragment.activity?.also {
            ShareUtils.checkDouyinInstallVersion(it) { checkOk, checkMessage ->
                if (checkOk) {
                    val filePath = fragment.selectedPhotoItem?.filePath?.takeIf { !it.isNullOrBlank() } ?: ""

                    //分享视频
                    fragment.mAdapter.data.findLast { it.model.isSelected }?.run {
                        val entry = DownloadVideoEntry("cloud_share_dy", model.id)
                        fragment.saveVideo(model, filePath, entry)
                    }
                } else {
                    fragment.mAdapter.data.findLast { it.model.isSelected }?.also {
                        val entry = DownloadVideoEntry("cloud_share_dy", it.model.id)
                        EventBus.getDefault().post(ShareResultEvent(entry, false, checkMessage))
                    }
                }
            }

        }
    }
}
