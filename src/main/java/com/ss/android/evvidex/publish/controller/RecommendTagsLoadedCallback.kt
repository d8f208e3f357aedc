/*
 * Runs once recommended tags are fetched and rebuilds the page's tag state from the tag manager's
 * recommended event, the draft's saved selection and the incoming PhotoSelectedPram. It first
 * unblocks the UI (popup refresh message, circle update event, title-bar button, footer loading
 * state), then fills mSelectedEventInfoList, currentSelectTags and selectedTopics, refreshes the
 * tag views and emits true on mRecommendDataGetSubject.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.model.PhotoPublishRecommendCircleUpdateEvent
import de.greenrobot.event.EventBus

/**
 * 推荐tag获取完成后回调
 */
internal class RecommendTagsLoadedCallback(
    private val pram: PhotoSelectedPram,
    private val activity: NewBasePublishActivity,
    private val itemSize: Int

) : () -> Unit {

    override fun invoke() {
        activity.mHasGetRecommendData = true
        val mapPopUpWindow = activity.mPopupWindow

        mapPopUpWindow?.mHandler?.sendEmptyMessage(NewBasePublishActivity.MSG_WHAT_UPDATE_RECOMMEND_TAG)
        EventBus.getDefault().post(PhotoPublishRecommendCircleUpdateEvent(activity.formPickCircleParamFromRecommend()))
        activity.setTitleBarRightEnabled(true)
        activity.mFooterView?.hideLoadingTagStatus()
        // The recommended event is auto-selected only for a fresh post: no event names yet, a
        // non-empty recommended tagName, and neither editing nor opening a draft; it replaces the
        // whole selection list.
        if (activity.mEventNameList.isEmpty() && activity.mTagManager.selectedEvent.tagName != "" && !activity.isEdit() && !activity.isFromDraft()) {
            activity.mSelectedEventInfoList.clear()
            activity.mSelectedEventInfoList.add(activity.mTagManager.selectedEvent)
            activity.mTagFromRecommend =
                activity.mTagManager.selectedEvent.tagName
            activity.showRecommendTagBubble()
            // A sub-category takes its parent's event id, any other event its own tagId.
            pram.eventId = if (activity.mTagManager.selectedEvent.isSubCategory) activity.mTagManager.selectedEvent.parentEventId else activity.mTagManager.selectedEvent.tagId
            LogFacade.recommendTagShow(activity.mTagManager.selectedEvent.tagName)
        }

        // Draft tags and contests are restored only while firstInit is true.
        if (activity.firstInit) {
            if (activity.mDraftSelectedParam?.selectedTags?.isNotEmpty() == true) {
                activity.mTagManager.currentSelectTags.clear()
                activity.mTagManager.currentSelectTags.addAll(activity.mDraftSelectedParam!!.selectedTags)
                activity.mTagManager.filterRecommendTags()
            }
            if (activity.mDraftSelectedParam?.photoSelectedContests?.isNotEmpty() == true) {
                // Draft contests whose tagId is already in the list, such as the recommended event
                // just added, are skipped so none appears twice.
                val contestTagIds = activity.mSelectedEventInfoList.map { it.tagId }
                activity.mSelectedEventInfoList.addAll(activity.mDraftSelectedParam!!.photoSelectedContests.filter {
                    !contestTagIds.contains(
                        it.tagId
                    )
                })
            }
        }
        // Only circle tags of type common are merged by tag_name, skipping names already selected;
        // a null PhotoSelectedPram gives an empty list.
        val commonTagIds =
            activity.mPhotoSelectedPram?.circleTags?.filter { "common" == it.type }
                ?.map { it.tag_name } ?: arrayListOf()
        commonTagIds.forEach {
            if (!activity.mTagManager.currentSelectTags.contains(it)) {
                activity.mTagManager.currentSelectTags.add(it)
            }
        }
        //更新选中的标签
        activity.updateSelectTag()
        activity.updateSelectContestTagView(false)
        activity.mRecommendDataGetSubject.onNext(true)
        // This clear runs before the early return, so a draft with no circle data ends with no
        // selected topics.
        if (activity.isFromDraft()) {
            activity.mTagManager.selectedTopics.clear()
        }
        // Returns when neither editable circle tags nor draft circles exist; otherwise
        // selectedTopics is rebuilt from both.
        if (activity.mPhotoSelectedPram?.editableCircleTags.isNullOrEmpty() && activity.mDraftSelectedParam?.selectedCircles.isNullOrEmpty()) {
            return
        }
        activity.mTagManager.selectedTopics.clear()
        val compareTopicTitle = ArrayList<String>()
        if (activity.mPhotoSelectedPram?.editableCircleTags?.isNotEmpty() == true) {
            activity.mTagManager.selectedTopics.addAll(activity.mPhotoSelectedPram!!.editableCircleTags)
            for (model in activity.mPhotoSelectedPram!!.editableCircleTags) {
                if (!model.tagName.isNullOrEmpty()) {
                    compareTopicTitle.add(model.tagName!!)
                }
            }
        }
        // Draft circles whose tagName matches an editable circle are dropped, e.g. editable [A, B]
        // and draft [B, C] give topics [A, B, C].
        if (activity.mDraftSelectedParam?.selectedCircles?.isNotEmpty() == true) {
            activity.mTagManager.selectedTopics.addAll(activity.mDraftSelectedParam!!.selectedCircles.filter {
                !compareTopicTitle.contains(
                    it.tagName
                )
            })
            activity.updateSelectedCircle(activity.mTagManager.selectedTopics.size)
        }
    }
}
