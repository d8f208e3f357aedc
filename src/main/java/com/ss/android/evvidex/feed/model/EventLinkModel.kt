/*
 * Builds the share payloads for an event, one per target: QQ, Moments and Weibo. The QQ and
 * Moments text depends on whether the event is a competition and whether it has a prize link. The
 * Weibo text is always the same fixed invitation. All three share one cover image taken from the
 * event's first image.
 */
package com.ss.android.evvidex.feed.model

import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class EventLinkModel(val event: EventInfoModel) : ILinkModel {

    override fun toQQ(): QQLink {
        val title = "${event.title} | 图虫"
        // Competitions with a non-empty prizeUrl show prizeDesc. Competitions without one show a
        // countdown built from remainingDays. Any other eventType gets a fixed invitation.
        val content = if (event.eventType == "competition") {
            if (!event.prizeUrl.isNullOrEmpty()) {
                event.prizeDesc
            } else {
                "限时参赛，距离结束还有${event.remainingDays}天"
            }
        } else {
            "这个活动真的很好玩，快来参加！"
        }
        return QQLink(title, content, makeIcon(), event.url)
    }

    override fun toMoments(): MomentsLink {
        // This uses the same three-way choice as toQQ, but folds the text into the title, since a
        // Moments link carries no separate content.
        val title = if (event.eventType == "competition") {
            if (!event.prizeUrl.isNullOrEmpty()) {
                "图虫 | ${event.title}，${event.prizeDesc}"
            } else {
                "图虫 | ${event.title}，限时参赛，距离结束还有${event.remainingDays}天"
            }
        } else {
            "图虫 | ${event.title}，这个活动真的很好玩，快来参加！"
        }
        return MomentsLink(title, makeIcon(), event.url)
    }

    override fun toWeibo(): WeiboLink {
        val title = "图虫 | ${event.title}，这个活动真的很好玩，快来参加~"
        return WeiboLink(title, makeIcon(), event.url)
    }

    /**
     * Returns null when images is empty or its first entry is an empty string, so the share goes
     * out without an icon instead of with a broken URL.
     */
    private fun makeIcon(): BaseImage? {
        val icon = event.images.firstOrNull() ?: ""
        return if (icon != "") BaseImage.fromUrl(icon) else null
    }
}
