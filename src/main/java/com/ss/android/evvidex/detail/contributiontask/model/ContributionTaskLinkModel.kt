/*
 * Builds share payloads for a contribution task, one each for QQ, Moments and Weibo. Each uses the
 * same title string with the task title prefixed by "#", the task cover from makeIcon, and the
 * task's share link. The url is empty when the link is null. Only the QQ link adds a fixed content
 * string.
 */
package com.ss.android.evvidex.detail.contributiontask.model

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.ContributionTask

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class ContributionTaskLinkModel constructor(val task: ContributionTask): ILinkModel {

    // ILinkModel -->
    override fun toQQ(): QQLink {
        // For a task titled Spring, the format argument is "#Spring".
        val title = getContext().getString(R.string.contribution_task_detail_share_title, "#${task.title}")
        val content = getContext().getString(R.string.share_event_content_1)
        val image = this.makeIcon()
        val url = task.shareLink ?: ""

        return QQLink(title, content, image, url)
    }

    override fun toMoments(): MomentsLink {
        val title = getContext().getString(R.string.contribution_task_detail_share_title, "#${task.title}")
        val image = this.makeIcon()
        val url = task.shareLink ?: ""

        return MomentsLink(title, image, url)
    }

    override fun toWeibo(): WeiboLink {
        val title = getContext().getString(R.string.contribution_task_detail_share_title, "#${task.title}")
        val image = this.makeIcon()
        val url = task.shareLink ?: ""

        return WeiboLink(title, image, url)
    }
    // <-- ILinkModel

    private fun makeIcon(): BaseImage {
        // The cover url from getEventCover(true) is wrapped as a BaseImage.
        return BaseImage.fromUrl(task.getEventCover(true))
    }
}
