/*
 * Handles a blog delete response for a music album list fragment, which it also returns as the
 * page lifecycle. A progress dialog opens on begin and closes on end; on success the deleted post
 * is dropped from the adapter and a BlogDeleteEvent is posted.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class DeleteBlogResponseHandler(var fragment: BaseMusicAlbumListFragment,
                                private var postId: String) :
	JsonResponseHandler<DeleBlogResultEntity>() {
	override fun lifecycle(): PageLifecycle {
		return fragment
	}

	override fun begin() {
		fragment.mDialogFactory.showProgressDialog("正在删除", true)
	}

	override fun end(result: IResult) {
		fragment.mDialogFactory.dissProgressDialog()
	}

	override fun success(resultEntity: DeleBlogResultEntity) {
		TCDialogs.showDeleteBlogLorrirenKeepHint(fragment) {
			val itemCount = fragment.mAdapter.items.size

			// Keeps every item except the deleted post. For example, 5 items with one match leave
			// 4, so the sizes differ and the list is swapped in, while no match leaves 5 and
			// nothing changes.
			val eachItem = fragment.mAdapter.items.filter {
				it.post_id != postId
			}
			if (eachItem.isNotEmpty()) {
				if (eachItem.size != itemCount) {
					val playingId = fragment.currentViewHolder?.item?.post_id
					if (playingId == postId) {
						fragment.currentPlayStop()
						fragment.postponePlay(400L)
					}
					fragment.mAdapter.items = eachItem
					fragment.mAdapter.notifyDataSetChanged()
				}
			} else {
				fragment.activity?.finish()
			}

			EventBus.getDefault().post(BlogDeleteEvent(postId))
		}
	}
}
