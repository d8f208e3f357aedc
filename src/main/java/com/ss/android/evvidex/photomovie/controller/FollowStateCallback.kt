/*
 * Stores the new follow state on the site entity and then refreshes the view holder's follow
 * display with the same value.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder

internal class FollowStateCallback(private val siteModel: SiteEntity, private val holder: MusicAlbumViewHolder) :
	Function1<Boolean, Unit> {
	override fun invoke(it: Boolean) {
		siteModel.is_following = it
		holder.updateUserFollow(it)
	}
}
