/*
 * Decides what to do with the newest draft, and ignores null. If the draft's video file is missing
 * or fails existsWithSize, or a recorded cover file is missing, the draft is deleted in the
 * background. Otherwise a restore-or-delete dialog is shown, with RestoreDraftAction and
 * DeleteDraftAction as its two choices.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.util.FileUtil

import rx.functions.Action1

internal class DraftDialogHandler(val fragment: LocalPhotoStartFragment) : Action1<PublishVideoDraftEntity?> {
    override fun call(entity: PublishVideoDraftEntity?) {
        if (entity == null) {
            return
        }
        val videoPath = entity.photoSelectedPram?.selectVideo?.filePath
        val videoCoverPath = entity.publishDraftSelectedParam.videoCoverPath ?: ""
        var coverExists = true
        // An empty cover path skips the check, so a draft without a cover can still reach the
        // dialog.
        if (!videoCoverPath.isNullOrEmpty()){
            coverExists =  FileUtil.exists(videoCoverPath)
        }
        if (videoPath == null || !FileUtil.existsWithSize(videoPath)
                || !coverExists) {
            //草稿文件不存在，直接删除草稿
            EvviDexMethod.getCachedThreadPool().execute(DeleteDraftRunnable(entity))
            return
        }
        //草稿文件存在，提供是否恢复的选项
        (fragment.activity as BaseActivity).mDialogFactory.showOpenOrDestroyDraftDialog(fragment.activity!!.resources.getString(R.string.tc_publish_video_draft_restore), fragment.pageName, RestoreDraftAction(this, entity), DeleteDraftAction(entity))
    }
}
