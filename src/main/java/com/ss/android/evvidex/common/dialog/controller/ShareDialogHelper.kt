/*
 * Turns a post or a collection into a local image file and passes it to the share flow for the
 * chosen platform. Each overload builds a generator helper tied to the hosting BaseActivity and
 * derives a cache file path in the large-image directory. If that file already exists it is
 * reused. Otherwise a progress dialog is shown and the helper renders the image, while a single
 * Observer handles success, completion and failure. Both overloads return the helper so the caller
 * can keep a reference, or null when the page's context is not a BaseActivity.
 */
package com.ss.android.evvidex.common.dialog.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.sharecard.CollectionShareCardHelper
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper

import java.io.File

import platform.android.util.ToastUtils
import platform.social.share.SharePlatform

import rx.Observer

object ShareDialogHelper {

    /**
     * Shares a post as a long image. Returns null with no side effects when the page has no
     * BaseActivity, because the dialogs and the helper both need one.
     */
    @JvmStatic
    fun pendingShareLargePhoto(page: PageRefer, post: PostCard,
                                      platformType: String, popupReason: String): LongPhotoHelper? {
        val basicPostInfo = BasicPostInfo.fromPost(post)
        val sharePlatform = SharePlatform.fromButtonType(platformType)
        // The number of segments for the long image, read from preferences and 0 when unset. It is
        // also part of the cache file name, so changing it gives a different file instead of
        // reusing the old one.
        val splitCount = AppSettingManager.preference.getInt("long_image_share", 0)
        val baseActivity = page.activityContext as? BaseActivity
        baseActivity?.let {
            val photoHelper = LongPhotoHelper(it, basicPostInfo, sharePlatform, splitCount)
            // When sharing needs review and the post is not recommended, only a toast is shown.
            // The helper is still returned, but no image is made or shared.
            if (AppSettingManager.shareNeedReview && !post.recommend) {
                ToastUtils.show(R.string.share_limit_toast)
                return photoHelper
            }
            val dir = EvviDexMethod.getLargeImageFileDir(false)
            // The name is built from the post info, split count and platform, so each combination
            // maps to its own cached file. For example, the same post shared to two platforms
            // yields two files.
            val imageFile = File(dir, LongPhotoHelper.makeLongPhotoName(basicPostInfo, splitCount, sharePlatform))
            val filePath = imageFile.absolutePath
            // Used by both paths below: it is called directly with the cached path, or fed by the
            // helper when rendering ends.
            val shareHelperLongPhotoObserver = object : Observer<String> {
                override fun onCompleted() {
                    baseActivity.dialogFactory.dissProgressDialog()
                }

                override fun onNext(t: String) {
                    baseActivity.dialogFactory.dissProgressDialog()
                    // The helper may emit a path other than the cache path. Copying the file there
                    // keeps the shared file at filePath and lets the next call find it already
                    // cached.
                    if (t != filePath) {
                        FileUtil.copyfile(t, filePath)
                    }
                    // Blueprint posts are always reported with the type "blueprint". Other posts
                    // pass the caller's popupReason through.
                    val typeName = if(post.isBlueprintPost){
                        "blueprint"
                    }else{
                        popupReason
                    }
                    ShareUtils.shareLocalPhoto(page, post.post_id, filePath,
                            post.author_id, post.shares, platformType, typeName)
                }

                // Dismisses the progress dialog, shows a failure toast and logs the error when one
                // is given. Nothing is shared.
                override fun onError(e: Throwable?) {
                    baseActivity.dialogFactory.dissProgressDialog()
                    ToastUtils.show("图片生成失败，请重试")
                    e?.run {
                        LogUtil.e("PublishLargePhoto", e.toString())
                    }
                }
            }
            // A file already on disk skips both rendering and the progress dialog and goes
            // straight to sharing.
            if (imageFile.isFile) {
                shareHelperLongPhotoObserver.onNext(imageFile.absolutePath)
            } else {
                baseActivity.dialogFactory.showProgressDialog("准备分享中，请稍候...", true)
                photoHelper.makeLongPhoto(shareHelperLongPhotoObserver)
            }
            return photoHelper
        }
        return null
    }

    /**
     * Same flow for a collection share card, but without the review check or split count. The card
     * is shared with only the context, the path and the platform.
     */
    @JvmStatic
    fun pendingShareLargePhoto(page: PageRefer, collection: TCCollection,
                               platformType: String, popupReason: String): CollectionShareCardHelper? {
        val sharePlatform = SharePlatform.fromButtonType(platformType)
        val baseActivity = page.activityContext as? BaseActivity
        baseActivity?.let {
            val photoHelper = CollectionShareCardHelper(it, collection, sharePlatform)
            val dir = EvviDexMethod.getLargeImageFileDir(false)
            // Here the cache name depends only on the helper and the platform.
            val imageFile = File(dir, photoHelper.makeShareCardName(sharePlatform))
            val filePath = imageFile.absolutePath
            val shareHelperLongPhotoObserver = object : Observer<String> {
                override fun onCompleted() {
                    baseActivity.dialogFactory.dissProgressDialog()
                }

                override fun onNext(t: String) {
                    baseActivity.dialogFactory.dissProgressDialog()
                    if (t != filePath) {
                        FileUtil.copyfile(t, filePath)
                    }
                    // activityContext is asserted non-null here; it was already cast to a
                    // BaseActivity before this observer was built.
                    ShareUtils.shareLocalPhoto(page.activityContext!!, filePath, platformType)
                }

                override fun onError(e: Throwable?) {
                    baseActivity.dialogFactory.dissProgressDialog()
                    ToastUtils.show("图片生成失败，请重试")
                    e?.run {
                        LogUtil.e("PublishLargePhoto", e.toString())
                    }
                }
            }
            if (imageFile.isFile) {
                shareHelperLongPhotoObserver.onNext(imageFile.absolutePath)
            } else {
                baseActivity.dialogFactory.showProgressDialog("准备分享中，请稍候...", true)
                photoHelper.makeShareCard(shareHelperLongPhotoObserver)
            }
            return photoHelper
        }
        return null
    }
}
