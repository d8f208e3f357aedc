/*
 * Fills a feed item header from a UserModel, or hides the header when the model is null. Unlike
 * the site-based headers, it takes no page lifecycle and sets no owner, more-menu or daka views.
 * typeText reaches only the reason text, and isCircleWorkTop is never read.
 */
package com.ss.android.evvidex.feed.view.feedheaderview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView

class FeedHeaderView : BaseFeedItemHeaderView<UserModel> {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setInitUpdateView(userModel: UserModel?, typeText: String = "", isCircleWorkTop: Boolean = false) {
        if (userModel != null) {
            // The model is set before the individual fields, matching the order the site-based
            // headers use.
            visibility = VISIBLE
            setModel(userModel)
            setUserNameView(userModel.name)
            setSmallAvatarView(userModel.icon, userModel.verifications, userModel.verificationList)
            setUserMedalView(userModel.userMedalModel)
            val showVerificationTitle = userModel.showVerificationTitle()
            setReasonTextView(showVerificationTitle, userModel.verificationList, typeText = typeText)
            // The numeric siteId is passed as a string. Unlike the site-based headers,
            // needHide is true here.
            setUserFollowView(userModel.siteId.toString(), userModel.isFollowing, userModel.isFollower, needHide = true)

        } else {
            visibility = View.GONE
        }
    }
}
