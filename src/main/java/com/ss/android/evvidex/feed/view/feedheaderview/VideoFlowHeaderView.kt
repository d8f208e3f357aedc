/*
 * Binds one video card to a feed header. A null card sets the header to GONE. Otherwise the card
 * becomes the model, and the author's name, avatar, medal, verification reason and follow state
 * are filled in. When the author is null, the header is shown but none of the author views are
 * set. There is no close button handling here.
 */
package com.ss.android.evvidex.feed.view.feedheaderview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import platform.http.PageLifecycle

class VideoFlowHeaderView : BaseFeedItemHeaderView<VideoCard> {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setInitUpdateView(pageLifecycle: PageLifecycle?, video: VideoCard?) {
        setPageLifecycle(pageLifecycle)
        if (video != null) {
            visibility = View.VISIBLE
            setModel(video)

            video.author?.let { author ->
                setUserNameView(author.name)
                setSmallAvatarView(author.icon, author.verifications, author.verificationList)
                setUserMedalView(author.userMedalModel)
                // The reason line uses the author's verification title and list, with an empty
                // string as the third argument.
                setReasonTextView(author.showVerificationTitle(), author.verificationList, "")
                // Whether the follow view is hidden depends on video.isOwner().
                setUserFollowView(author.siteId.toString(), author.isFollowing, author.isFollower, needHide = video.isOwner())
            }
        } else {
            visibility = View.GONE
        }
    }
}
