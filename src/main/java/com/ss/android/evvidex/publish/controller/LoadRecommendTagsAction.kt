/*
 * Runs after recommended tags load: it re-enables the title bar's right button, hides the loading
 * indicators, then builds the selected events, tags and circle topics from the recommendation, the
 * draft and the publish parameters. Selections are settled before updateRecommendTag and
 * updateSelectContestTagView redraw them and before the recommend-data subject emits true. The
 * circle picker is initialized last, with the topic list built just before it.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogFacade
import platform.http.PageLifecycle

internal class LoadRecommendTagsAction(private val pram: PhotoSelectedPram, private val activity: BasePublishActivity, private val itemSize: Int) : () -> Unit {
    override fun invoke() {
        activity.setTitleBarRightEnabled(true)
        activity.mFooterView?.hideLoadingTagStatus()
        activity.mFooterView?.mSelectedContestTagView?.hideLoadingView()

        //TAG 不处于编辑状态,则默认选中
        if (activity.mEventNameList.isNotEmpty() == false && activity.mTagManager.selectedEvent.tagName != "" && !activity.isEdit && !activity.isFromDraft) {
            activity.mSelectedEventInfoList.clear()
            activity.mTagManager.selectedEvent.selected = true
            activity.mSelectedEventInfoList.add(activity.mTagManager.selectedEvent)
            activity.mTagFromRecommend = activity.mTagManager.selectedEvent.tagName
            activity.mWhetherTagFromRecommend = true
            //添加标签  event
            if (activity.mTagManager.selectedEvent.isSubCategory) {
                pram.eventId = activity.mTagManager.selectedEvent.parentEventId
            } else {
                pram.eventId = activity.mTagManager.selectedEvent.tagId
            }

            LogFacade.recommendTagShow(activity.mTagManager.selectedEvent.tagName)
        }
        if (activity.firstInit) { //查看草稿箱中的活动、话题、赛事信息数据
            activity.mDraftSelectedParam?.selectedTags?.takeIf { it.isNotEmpty() }?.run {
                // Draft tags replace the current tag selection rather than merging with it.
                activity.mTagManager.currentSelectTags.clear()
                activity.mTagManager.currentSelectTags.addAll(activity.mDraftSelectedParam!!.selectedTags)
                activity.mTagManager.filterRecommendTags()
            }
            activity.mDraftSelectedParam?.photoSelectedContests?.takeIf { it.isNotEmpty() }?.run {
                // Draft contests are appended only when their tagId is not already selected, so an
                // event auto-selected above is not listed twice.
                activity.mSelectedEventInfoList.addAll(activity.mDraftSelectedParam!!.photoSelectedContests.filter {
                    !activity.mSelectedEventInfoList.map { event -> event.tagId }.contains(it.tagId)
                })
            }
        }
        //将发布参数中 common 类型的圈子标签加入已选标签
        activity.mPhotoSelectedPram?.circleTags?.filter { it.type == "common" }?.map { it.tag_name }?.forEach {
            if (!activity.mTagManager.currentSelectTags.contains(it)) {
                activity.mTagManager.currentSelectTags.add(it)
            }
        }
        activity.updateRecommendTag()
        activity.updateSelectContestTagView(false)
        activity.mRecommendDataGetSubject.onNext(true)
        // 草稿箱图集带着选中的圈子过来
        if (activity.isFromDraft) activity.mTagManager.selectedTopics.clear()
        // 编辑图集
        if (activity.mPhotoSelectedPram?.editableCircleTags?.isNotEmpty() == true || activity.mDraftSelectedParam?.selectedCircles != null && activity.mDraftSelectedParam?.selectedCircles?.isNotEmpty() == true) {
            activity.mTagManager.selectedTopics.clear()
            // Editable circle tags come first, and draft circles are appended unless one with the
            // same name was already added; for example, editable [A, B] with draft [B, C] gives
            // [A, B, C].
            val editableTagNames = mutableListOf<String>()
            if (activity.mPhotoSelectedPram?.editableCircleTags?.isNotEmpty() == true) {
                activity.mTagManager.selectedTopics.addAll(activity.mPhotoSelectedPram!!.editableCircleTags)
                activity.mPhotoSelectedPram!!.editableCircleTags.forEach {
                    // Tags with a null or empty name still join the topics, but they are not added
                    // to the name list used for that filter.
                    if (it.tagName.isNullOrEmpty()
                            .not()
                    ) editableTagNames.add(it.tagName!!)
                }
            }
            if (activity.mDraftSelectedParam?.selectedCircles?.isNotEmpty() == true) {
                activity.mTagManager.selectedTopics.addAll(activity.mDraftSelectedParam!!.selectedCircles.filter { editableTagNames.contains(it.tagName).not() })
            }
        }
        // Circle tags whose names appear in mContestNameList are left out of the circle list given
        // to the picker.
        activity.mFooterView?.initPickCircleView(
                (activity as PageLifecycle?)!!,
                activity.mTagManager.recommendTopics,
                activity.mTagManager.selectedTopics,
                activity.mPhotoSelectedPram?.circleTags?.filter { activity.mContestNameList.contains(it.tag_name).not() },
                activity.isEdit,
                activity.firstInit
        )
        activity.updateSelectTag(false)
    }

}
