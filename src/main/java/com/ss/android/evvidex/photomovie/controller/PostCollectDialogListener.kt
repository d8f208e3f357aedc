/*
 * Relays follow and like taps from the collect dialog to the fragment, using the post card held by
 * the PostCollectPostHandler.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade

class PostCollectDialogListener(
	private val callback: PostCollectPostHandler
) : CollectDialogFragment.CollectDialogListener {
	override fun onFollowClick(isFollowed: Boolean) {
		// The card's flag is set at once, then set again with the value the update callback
		// reports. The follow is logged only when the card has a site.
		callback.postCard.setFollowing(isFollowed)
		callback.postCard.site?.let {
			callback.fragment.updateUserFollowState(isFollowed, it) { followed ->
				callback.postCard.setFollowing(followed)
			}
			LogFacade.follow(it.site_id, "Y", "collect", callback.fragment.pageName,
				callback.fragment.pageRefer)
		}
	}

	override fun onLikeClick(islike: Boolean) {
		callback.fragment.updatePostLikeState(islike, callback.postCard.post_id, callback.postCard){
			_, _ ->
		}
	}

}
