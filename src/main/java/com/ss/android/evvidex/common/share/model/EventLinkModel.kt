/*
 * Turns an event into QQ, Moments and Weibo share payloads that share the event URL and a cover
 * icon. toQQ changes its text by event kind, while the other two always use the '#'-prefixed
 * title. The companion helpers pick which of a tag list's entries to show first, with a separate
 * overload for a video card.
 */
package com.ss.android.evvidex.common.share.model

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.EventInfoModel
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.model.MomentsLink
import platform.social.share.model.QQLink
import platform.social.share.model.WeiboLink

class EventLinkModel(val event: EventInfoModel) : ILinkModel {

    companion object {
        fun getFirstShowTag(tags: List<TagEntity>?): TagEntity? {
            // orEmpty treats null and empty alike and returns null, so the !! below cannot throw.
            if (tags.orEmpty().isEmpty()) {
                return null
            }
            // Priority: an event tag that is also a photo-film event, then an open event tag, then
            // any event tag, then the first tag. The list is non-empty here, so tags[0] cannot
            // fail and null comes only from empty input.
            return tags!!.firstOrNull { (it.isEventTag() && it.isPhotoFilmEvent()) }
                    ?: tags.firstOrNull { (it.isEventTag() && it.isOpen()) }
                    ?: tags.firstOrNull { (it.isEventTag()) }
                    ?: tags[0]
        }

        fun getFirstShowTag(video: VideoCard): TagEntity? {

            val tags = video.tags
            if (tags.orEmpty().isEmpty()) {
                return null
            }
            // Same event-tag priority as the list overload, but without the tags[0] fallback, so
            // the topic check below can run.
            val first = tags!!.firstOrNull { (it.isEventTag() && it.isPhotoFilmEvent()) }
                    ?: tags.firstOrNull { (it.isEventTag() && it.isOpen()) }
                    ?: tags.firstOrNull { (it.isEventTag()) }

            // No event tag: prefer the tag matching the first topic, if any
            if (first == null) {
                val topics = video.topics
                if (topics.orEmpty().isNotEmpty()) {
                    // Matches the first topic's numeric tagId against the string tag_id: a tagId
                    // of 42 picks the tag whose tag_id is "42". If no tag matches, the result is
                    // null rather than tags[0].
                    return tags.firstOrNull { it.tag_id == topics!![0].tagId.toString() }
                }
                return tags[0]
            }
            return first
        }
    }

    private fun makeIcon(): BaseImage? {
        val icon = event.getEventCover(true)
        // An empty cover URL gives a null icon, so the share goes out without a picture.
        return if (icon != "") BaseImage.fromUrl(icon) else null
    }

    override fun toQQ(): QQLink {
        var title = getContext().getString(R.string.share_event_title, "#${event.title}")
        var content = getContext().getString(R.string.share_event_content_1)
        // Competition-type events keep the default title and swap the content only when a prize
        // description exists. The red-packet title is checked only for other event types and uses
        // the raw title without '#'.
        if (event.eventType == "competition" || event.eventType == "video_competition" || event.eventType == "beat_video") {
            if (!event.prizeDesc.isNullOrEmpty()) {
                content = getContext().getString(R.string.share_event_content_2, event.prizeDesc)
            }
        } else if (event.isPacketEvent) {
            title = getContext().getString(R.string.share_event_red_packet_title, event.title)
        }
        return QQLink(title, content, makeIcon(), event.url)
    }

    override fun toMoments(): MomentsLink {
        // Moments and Weibo ignore prize and red-packet variants.
        val title = getContext().getString(R.string.share_event_title, "#${event.title}")
        return MomentsLink(title, makeIcon(), event.url)
    }

    override fun toWeibo(): WeiboLink {
        val title = getContext().getString(R.string.share_event_title, "#${event.title}")
        return WeiboLink(title, makeIcon(), event.url)
    }
}
