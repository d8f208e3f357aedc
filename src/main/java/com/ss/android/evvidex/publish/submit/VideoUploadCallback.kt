/*
 * Connects VideoUploadManager to the submit coroutine. createUploadEntity turns the task's submit
 * model into a saved upload record. onSuccess resumes the coroutine, and onFailed fails it with
 * error type 4 when isRecycle is set, else with type 2.
 */
package com.ss.android.evvidex.publish.submit

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import platform.http.result.FailedResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VideoUploadCallback(private val continuation: Continuation<Unit>, private val task: BeatSubmitVideoTask): VideoUploadManager.UploadListener {
    override fun createUploadEntity(): VideoUploadEntity {
        val extraInfo = VideoDbManager.VideoEntityExtraInfo().apply {
            // The ids are joined with commas, so ids a and b give "a,b". With no image ids the
            // result is an empty string.
            idImageString = task.submitModel.imageIds.joinToString(",")
            // A missing music model or id becomes an empty string, as do the other nullable text
            // fields below.
            musicId = task.submitModel.selectParam.musicModel?.musicId?.toString() ?: ""
            effectId = task.submitModel.beatTemplate.effectId
            setSelf(task.submitModel.publishOption.isSelf)
            videoType = "new_film"
            photoCount = task.submitModel.selectParam.selectPhotoList.size
            setSaveToLocal(task.submitModel.publishOption.saveToLocal)
            setAuthorize(task.submitModel.publishOption.authorize)
            enterFrom = task.fromId ?: ""
            coverPath = task.submitModel.selectParam.beatTemplatePreviewImagePath
            templateName = task.submitModel.beatTemplate.templateModel.name ?: ""
            musicName = task.submitModel.selectParam.musicModel?.musicName ?: ""
            logBeatVideoName = task.submitModel.selectParam.logBeatVideoName
            syncToToutiao = task.submitModel.publishOption.syncToToutiao
            circleCount = task.submitModel.publishOption.circleCount
            // Only the first circle tag is recorded. With no tags, both circle fields keep their
            // defaults.
            if (!task.submitModel.selectParam.circleTags.isNullOrEmpty()) {
                publishFromCircleId = task.submitModel.selectParam.circleTags[0].tag_id
                publishFromCircleName = task.submitModel.selectParam.circleTags[0].tag_name
            }
        }
        
        val otherInfo = VideoDbManager.VideoOtherInfo().apply {
            momentType = task.submitModel.selectParam.momentType
        }
        
        // videoUpItem must be non-null when this runs, or the !! throws. A null or blank event
        // name or id is passed as an empty list rather than a one-element list. A null or empty
        // tagList is passed as a fresh empty list.
        return VideoDbManager.saveInitVideoUploadEntity(
            AccountManager.userId,
            task.submitModel.videoUpItem!!,
            task.submitModel.publishOption.content,
            ArrayList<String>(),
            if (task.submitModel.selectParam.eventName.isNullOrBlank()) arrayListOf() else arrayListOf(task.submitModel.selectParam.eventName),
            if ((task.submitModel.selectParam.eventId ?: "").isNullOrBlank()) arrayListOf() else arrayListOf(
                task.submitModel.selectParam.eventId
            ),
            if (task.submitModel.selectParam.tagList.isNullOrEmpty()) arrayListOf() else task.submitModel.selectParam.tagList,
            extraInfo,
            otherInfo
        )
    }

    override fun onSuccess() {
        continuation.resume(Unit)
    }

    override fun onFailed(msg: String, isRecycle: Boolean, result: FailedResult?) {
        // Type 4 is the value ErrorReportRunnable checks before asking for the tip dialog.
        continuation.resumeWithException(BeatSubmitVideoTask.SubmitVideoErrorException(
            if(isRecycle)  4 else  2, msg
        ))
    }
}
