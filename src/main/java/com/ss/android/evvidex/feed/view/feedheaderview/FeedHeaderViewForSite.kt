/*
 * Fills a feed item header from a post card's site, setting the same user fields as the circle
 * header but without its owner, more-menu or daka views. It also offers a helper that sets equal
 * side margins. The page lifecycle is set before the null check, so a hidden header still keeps
 * it. isCircleWorkTop is accepted but never read.
 */
package com.ss.android.evvidex.feed.view.feedheaderview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import platform.http.PageLifecycle

class FeedHeaderViewForSite : BaseFeedItemHeaderView<PostCard> {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    fun setInitUpdateView(pageLifecycle: PageLifecycle?, postCard: PostCard?, isCircleWorkTop: Boolean = false, typeText: String = "") {
        setPageLifecycle(pageLifecycle)
        if (postCard != null) {
            visibility = VISIBLE
            setModel(postCard)
            // A null site leaves the header visible with only its model set.
            postCard.site?.run {
                setUserNameView(name)
                setSmallAvatarView(icon, verifications, verification_list)
                setUserMedalView(userMedalModel)
                val showVerificationTitle = showVerificationTitle()
                setReasonTextView(showVerificationTitle, verification_list, typeText = typeText)
                setUserFollowView(site_id, is_following, is_follower, false)
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * One value goes to both sides; for example, setMargin(16) passes 16 to setLeftMargin and to
     * setRightMargin.
     */
    fun setMargin(margin: Int) {
        setLeftMargin(margin)
        setRightMargin(margin)
    }
}
