/*
 * Click handler for a tag on a picture detail post that picks which page to open from the tag's
 * kind. Equipment tags open their url through the bridge. Event tags open either a contribution
 * task page or an event page. Any other tag is logged as a recommendation, then opens either its
 * parent event page or its own tag page.
 */
package com.ss.android.evvidex.detail.view

import android.view.View

import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity

import platform.http.PageLifecycle
import platform.util.action.Action2

internal class PicDetailViewTagAction<F, S>(
    private val postInner: PostCard,
    private val picDetailView: PicDetailView,
    private val index: Int,
    private val pageLifecycle: PageLifecycle,
    private val post: PostCard
) : Action2<View, TagEntity> {
    override fun action(view: View, tagEntity: TagEntity) {
        // Pages are started from the detail view's context, so a tap does nothing when that
        // context is not a BaseActivity.
        if (picDetailView.context is BaseActivity) {
            val activity = picDetailView.context as BaseActivity
            // isEquipmentTag is forced non-null, so a null flag throws here. Because equipment is
            // checked first, a tag flagged as both equipment and event takes the equipment branch.
            if (tagEntity.isEquipmentTag!!) {
                // An equipment tag whose url is null or empty is ignored.
                if (!tagEntity.url.isNullOrEmpty()) {
                    val jsBridgeEntity = BridgeUtil.parseWebViewUrl(tagEntity.url)
                    BridgeUtil.openPageFromType(activity, null, jsBridgeEntity, activity.pageName)
                }
            } else if (tagEntity.isEventTag) {
                // The literal is on the left, so a null eventType is not "contribution" and leads
                // to the event page.
                if ("contribution" == tagEntity.eventType) {
                    val tagId = tagEntity.tag_id
                    val pageName = activity.pageName
                    activity.startActivity(ContributionTaskDetailActivity.makeIntent(tagId, pageName))
                } else {
                    picDetailView.logRecommendByParam(postInner, "event")
                    val intent = EventPageActivity.makeIntent(activity.pageName, tagEntity.tag_id, tagEntity.tag_name)
                    intent.setClass(activity, EventPageActivity::class.java)
                    activity.startActivity(intent)
                }
            } else {
                // Topic tags are logged as "circle" and other tags as "tag".
                picDetailView.logRecommendByParam(postInner, if (tagEntity.isTopic) "circle" else "tag")
                // A sub-category with a parent_event_id other than "" opens that parent event with
                // an empty name. Every other tag opens its own tag page.
                if (tagEntity.is_sub_category && tagEntity.parent_event_id != "") {
                    val intent = EventPageActivity.makeIntent(activity.pageName, tagEntity.parent_event_id, "")
                    intent.setClass(activity, EventPageActivity::class.java)
                    activity.startActivity(intent)
                } else {
                    val intent = TagPageActivity.makeIntent(activity.pageName, tagEntity.tag_id, tagEntity.tag_name)
                    intent.setClass(activity, TagPageActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
