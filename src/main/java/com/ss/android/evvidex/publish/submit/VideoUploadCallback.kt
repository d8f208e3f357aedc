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
    /**
     * Builds and saves the database entity for this upload from submitModel.
     */
    override fun createUploadEntity(): VideoUploadEntity {
        val extraInfo = VideoDbManager.VideoEntityExtraInfo().apply {
            // Uploaded image ids are joined with commas, e.g. ids 11 and 12 become "11,12".
            setIdImageString(task.submitModel.imageIds.joinToString(","))
            // With no music selected, the id and name are stored as empty strings.
            setMusicId(task.submitModel.selectParam.musicModel?.musicId?.toString() ?: "")
            setEffectId(task.submitModel.beatTemplate.effectId)
            setSelf(task.submitModel.publishOption.isSelf)
            setVideoType("new_film")
            setPhotoCount(task.submitModel.selectParam.selectPhotoList.size)
            setSaveToLocal(task.submitModel.publishOption.saveToLocal)
            setAuthorize(task.submitModel.publishOption.authorize)
            setEnterFrom(task.fromId ?: "")
            setCoverPath(task.submitModel.selectParam.beatTemplatePreviewImagePath)
            setTemplateName(task.submitModel.beatTemplate.templateModel.name ?: "")
            setMusicName(task.submitModel.selectParam.musicModel?.musicName ?: "")
            setLogBeatVideoName(task.submitModel.selectParam.logBeatVideoName)
            setSyncToToutiao(task.submitModel.publishOption.syncToToutiao)
            setCircleCount(task.submitModel.publishOption.circleCount)
            // Only the first circle tag is recorded.
            if (!task.submitModel.selectParam.circleTags.isNullOrEmpty()) {
                setPublishFromCircleId(task.submitModel.selectParam.circleTags[0].tag_id)
                setPublishFromCircleName(task.submitModel.selectParam.circleTags[0].tag_name)
            }
        }
        
        val otherInfo = VideoDbManager.VideoOtherInfo().apply {
            setMomentType(task.submitModel.selectParam.momentType)
        }
        
        // videoUpItem must already be set or this throws NullPointerException. A blank event name
        // or id, or an empty tag list, becomes an empty list rather than a list with a blank
        // entry.
        return VideoDbManager.saveInitVideoUploadEntity(
            AccountManager.getUserId(),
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
        // A recycle failure maps to type 4, which ErrorReportRunnable shows as a tip dialog; every
        // other failure is type 2.
        continuation.resumeWithException(BeatSubmitVideoTask.SubmitVideoErrorException(
            if(isRecycle)  4 else  2, msg
        ))
    }
}
