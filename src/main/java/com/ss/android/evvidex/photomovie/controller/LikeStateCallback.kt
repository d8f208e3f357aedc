/*
 * Passes a like flag and an error code unchanged to the view holder's initLike.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder

internal class LikeStateCallback(private val holder: MusicAlbumViewHolder) : Function2<Boolean,
		Int, Unit> {
	override fun invoke(data: Boolean, error: Int) {
		holder.initLike(data, error)
	}
}
