/*
 * Routes a tapped share-panel button to its action for the post in the fragment's current view
 * holder, then closes the panel. With no current item, the method returns at once and the panel
 * stays open. Most buttons hand off to the fragment or its dialog factory, and unmatched types
 * fall through to a generic share.
 */
package com.ss.android.evvidex.photomovie.controller

import android.content.Intent
import android.text.TextUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger

/**
 * 微电影分享弹窗
 */
internal class ShareMusicAlbumDialogListener(private val fragment: BaseMusicAlbumListFragment) :
	ShareDialogFragment.ShareDialogListener {
	override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
		val shareType = shareDataInfo.shareBtnType
		var shareData = fragment.currentViewHolder?.item ?: return

		when (shareType) {
			"btn_report" -> {
				fragment.mDialogFactory.showReportDialog(
					shareData.post_id,
					fragment.pageName,
					fragment.pageRefer,
					shareData as Post
				)
			}
			"btn_edit" -> {
				// The photo edit screen opens only if the bind-phone check passes true to its
				// callback and the fragment still has an activity.
				AccountManager.checkBindPhone(
					"publish",
					fragment.pageName,
					fragment.mDialogFactory
				) { data ->
					if (data) {
						fragment.activity?.let {
							IntentUtils.startPhotoEditActivity(it, fragment, shareData)
							it.overridePendingTransition(
								fragment.getCompatInAnimResId(true),
								R.anim.out_from_stop
							)
						}
					}
				}
			}

			"btn_dislike" -> {
				fragment.mDialogFactory.showDislikeRecommendDialog(fragment, shareData)
			}

			"btn_delete" -> {
				// Deletion starts only from the confirm dialog's confirm click; without that click
				// the post stays in the list.
				fragment.mDialogFactory.showConfirmDialogOutBottom(
					"确认删除此作品",
					object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
						override fun onConfirmClick() {
							fragment.deleteBlogFromList(shareData.post_id)
						}
					}
				)
			}

			"btn_pic_parameter" -> {
				val images = shareData?.images
				// Only the first image's id goes to the EXIF dialog; with no images, nothing is
				// shown.
				if (images != null && images.size > 0) {
					fragment.mDialogFactory.showPicExifDialog(images[0].img_id)
				}
			}

			"btn_collect" -> {
				// Works as a toggle: a post that is already collected is removed from the
				// collection, otherwise it is collected.
				if (shareData.isCollected) {
					fragment.potCollectDeletePost(shareData)
				} else {
					fragment.postCollectPost(shareData)
				}
			}

			"btn_video_download" -> {
				fragment.startDownloadVideo(shareData)
				DownloadGeneratedVideoLogger.log(
					"download_photo_film_click",
					"",
					"",
					fragment.pageName,
					fragment.pageRefer,
					shareData.post_id
				)
			}
			"btn_img_model" -> {
				// Opens the detail screen with a one-element card list holding this post. With no
				// activity it returns early, which skips the dismissal at the end and leaves the
				// panel open.
				if (fragment.activity != null) {
					val cards = arrayListOf<PostCard>()
					cards.add(shareData)
					fragment.startActivity(
						IntentUtilsFunc.makeBlogDetailIntent(
							fragment.activity!!,
							fragment.pageName, "", cards
						)
					)
					fragment.activity!!.overridePendingTransition(
						R.anim.in_from_bottom,
						R.anim.out_from_stop
					)
				} else {
					return
				}
			}
			"btn_crbt" -> {
				// With no context it returns early, again leaving the panel open. An empty crbt
				// URL from settings skips the web page, but the click is still logged.
				if (fragment.context != null) {
					val crbtUrl = AppSettingManager.instance().crbtUrl
					if (!TextUtils.isEmpty(crbtUrl)) {
						val intent =
							WebViewActivity.makeIntent(crbtUrl, fragment.resources.getString(R
								.string.more_video_crbt), fragment.tag)
						intent.setClass(fragment.context!!, WebViewActivity::class.java)
						fragment.context?.startActivity(intent)
					}
					ButtonClickLogHelper.buttonClick(
						shareData.post_id, null,
						"video_ring", null,
						null, 0, null, AccountManager.instance().userId
					)
				} else {
					return
				}
			}
			"btn_work_top" -> {
				fragment.updatePostTopWork(shareData)
			}
			"douyin" -> {
				shareData?.let { fragment.startShareToDouyin(it, "icon") }
			}
			else -> {
				ShareUtils.shareMusicAlbum(
					fragment.activity,
					fragment,
					shareData,
					shareType,
					"icon"
				)
			}
		}

		fragment.mDialogFactory.dismissShareDialog()
	}
}
