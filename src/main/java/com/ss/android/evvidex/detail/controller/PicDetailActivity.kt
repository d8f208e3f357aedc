package com.ss.android.evvidex.detail.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.PhotoUtils
import com.ss.android.evvidex.publish.controller.PhotoEditPublishActivity
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0
import rx.functions.Action1
import rx.functions.FuncN
import unnamed.BlogDeletedEvent
import unnamed.ClipboardUtils

class PicDetailActivity {

    object EmptyAction : Action0 {
        override fun action() {}
    }

    /**
     * Collects the non-null results into a list of pairs.
     */
    object PairListCollector : FuncN<ArrayList<Pair<Int, TagBlogListResult>>> {
        /**
         * Keeps the non-null values in their input order; every non-null value must be a Pair<Int,
         * TagBlogListResult>, or the cast throws.
         */
        override fun call(vararg values: Any?): ArrayList<Pair<Int, TagBlogListResult>> =
            values.fold(ArrayList()) { acc, any -> if (any != null) acc.apply { add(any as Pair<Int, TagBlogListResult>) } else acc }
    }

    object ErrorPrinter : Action1<Any?> {
        override fun call(error: Any?) {
            // The argument must be a non-null Throwable, or the cast throws before anything is
            // printed.
            printError(error as Throwable)
        }

        fun printError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Handles the delete-post request; since lifecycle() returns the activity, the request is tied
     * to that page.
     */
    class DeleteBlogHandler(private val activity: PicDetailActivity, private val postId: String?) : JsonResponseHandler() {
        override fun success(o: Any?) {
            handleDeleteResult(o as DeleBlogResultEntity)
        }

        override fun lifecycle(): PageLifecycle? {
            return activity
        }

        override fun begin() {
            activity.mDialogFactory.showProgressDialog("正在删除", true)
        }

        /**
         * Runs for every outcome, so the progress dialog shown in begin() is always dismissed.
         */
        override fun end(result: IResult) {
            activity.mDialogFactory.dissProgressDialog()
        }

        fun handleDeleteResult(data: DeleBlogResultEntity) {
            // The event is posted and the page finished only from the hint dialog's callback, so
            // both wait until that dialog is handled.
            TCDialogs.showDeleteBlogLorrirenKeepHint(activity) {
                EventBus.getDefault().post(BlogDeletedEvent(postId))
                activity.finish()
            }
        }

    }

    /**
     * Routes share-dialog clicks on the current post: named buttons run their own action, and any
     * other type is treated as a share target.
     */
    class ShareItemListener(private val activity: PicDetailActivity) : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            // The dialog is dismissed first, so it closes even when there is no post at the
            // current index.
            activity.mDialogFactory.dismissShareDialog()
            val postCard = activity.getPosts().getOrNull(getPostIndex(activity)) ?: return
            val shareBtnType = shareDataInfo.shareBtnType

            // Each recognised button type clears this, so only unrecognised types fall through to
            // sharing.
            var needShowDefault = true

            when (shareBtnType) {
                "btn_report" -> {
                    activity.mDialogFactory.showReportDialog(postCard.post_id, activity.invokeGetPageKey(), postCard as Post)
                    needShowDefault = false
                }
                "btn_pic_parameter" -> {
                    val imageEntity: ImageEntity? = postCard.images[0]
                    activity.mDialogFactory.showPicExifDialog(
                        imageEntity?.img_id
                    )
                    needShowDefault = false
                }
                "btn_delete" -> {
                    // The delete request is sent only after the user confirms.
                    activity.mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
                        override fun onConfirmClick() {
                            activity.invokeFetchPostById(postCard.post_id)
                        }
                    })
                    needShowDefault = false
                }
                "btn_download" -> {
                    // Users who aren't logged in go to login instead of downloading.
                    if (!AccountManager.isLogin()) {
                        IntentUtils.startLoginStartActivityForFinish(activity, activity.getReferer())
                    } else {
                        LogFacade.clickWallpaper(activity.invokeGetPageKey(), postCard, true, false)
                        activity.onDownloadOriginal()
                    }
                    needShowDefault = false
                }
                "btn_collect" -> {
                    activity.onCollectAction()
                    needShowDefault = false
                }
                "btn_large_img" -> {
                    IntentUtils.startLargeImageActivity(activity, postCard as Post, activity.invokeGetPageKey())
                    needShowDefault = false
                }
                "btn_save_as_wallpaper" -> {
                    if (!AccountManager.isLogin()) {
                        IntentUtils.startLoginStartActivityForFinish(activity, activity.getReferer())
                    } else {
                        LogFacade.clickWallpaper(activity.invokeGetPageKey(), postCard, false, false)
                        activity.onShowWallpaperPopup()
                    }
                    needShowDefault = false
                }
                "circle_work_star" -> {
                    activity.getDetailPanel().starAction?.action()
                    needShowDefault = false
                }
                "btn_top_to_circle" -> {
                    // Consumes the click with no action, so this type never falls through to
                    // sharing.
                    needShowDefault = false
                }
                "btn_reward" -> {
                    if (!AccountManager.isLogin()) {
                        IntentUtils.startLoginStartActivityForFinish(activity, activity.getReferer())
                    } else {
                        IntentUtils.startRewardActivity(activity, postCard as Post, activity.invokeGetPageKey())
                    }
                    needShowDefault = false
                }
                "btn_copy_link" -> {
                    ClipboardUtils.copyText(postCard.url)
                    ButtonClickLogHelper.clickCopyLinkForPostCard(postCard, activity.pageName, activity.pageRefer)
                    needShowDefault = false
                }
                "btn_edit" -> {
                    val intent = PhotoEditPublishActivity.makeIntent(activity, postCard)
                    activity.startActivity(intent)
                    needShowDefault = false
                }
                "btn_work_top" -> {
                    activity.invokeToggleWorkTop(postCard)
                    needShowDefault = false
                }
            }
            if (needShowDefault) {
                val shareDialog = activity.shareDialogRef?.get()
                // chooseIndex 0 shares the locally generated image; any other choice, or no
                // dialog, shares the post through shareBlog.
                if (shareDialog != null && shareDialog.chooseIndex == 0) {
                    val photoPath: String = shareDialog.photoPath

                    // An empty path means the image isn't ready yet; the toast is shown and
                    // nothing is shared.
                    if (TextUtils.isEmpty(photoPath)) {
                        ToastUtils.show("长图生成未完成，请稍候...")
                        return
                    }
                    activity.mDialogFactory.dismissShareDialog()
                    // Sharing runs inside the callback passed to checkLimit along with the post's
                    // recommend and film flags; "icon" tags this share's source.
                    ShareUtils.checkLimit(postCard.recommend,postCard.isFilm()) {
                        ShareUtils.shareLocalPhoto(
                            activity, postCard.post_id,
                            photoPath,
                            postCard.author_id, postCard.shares, shareDataInfo.shareBtnType, "icon"
                        )
                    }
                } else {
                    ShareUtils.shareBlog(activity, activity, postCard, shareBtnType)
                }
            }
        }
    }

    /**
     * Share listener for wallpapers; unlike ShareItemListener, the dialog stays open until the
     * local image path is ready.
     */
    class WallpaperShareListener(private val activity: PicDetailActivity) : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            val postCard = activity.getPosts().getOrNull(getPostIndex(activity)) ?: return
            val shareDialog = activity.shareDialogRef?.get()
            if (shareDialog != null && shareDialog.chooseIndex == 0) {
                val photoPath: String = shareDialog.photoPath

                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.show("正在生成卡片，请稍候...")
                    return
                }
                activity.mDialogFactory.dismissShareDialog()

                // Same local-image share as ShareItemListener, but with the "wallpaper" source
                // tag.
                ShareUtils.checkLimit(postCard.recommend,postCard.isFilm()) {
                    ShareUtils.shareLocalPhoto(
                        activity, postCard.post_id,
                        photoPath,
                        postCard.author_id, postCard.shares, shareDataInfo.shareBtnType, "wallpaper"
                    )
                }
            } else {
                activity.mDialogFactory.dismissShareDialog()
                val site = postCard.site
                // A post without a site passes an empty site id to makeGUrl.
                val siteId = site?.site_id ?: ""
                // Uses the image at the activity's current image index, not the first image.
                val gUrl = PhotoUtils.makeGUrl(siteId, postCard.images[getImageIndex(activity)].img_id, null)
                ShareUtils.shareWallpaper(activity, postCard, gUrl, shareDataInfo.shareBtnType)
            }
        }
    }
}
