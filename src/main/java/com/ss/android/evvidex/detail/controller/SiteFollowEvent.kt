package com.ss.android.evvidex.detail.controller

/**
 * Posted after the signed-in user followed or unfollowed a user from page pageName.
 */
class SiteFollowEvent(val isFollowing: Boolean, val siteId: String, val pageName: String)
