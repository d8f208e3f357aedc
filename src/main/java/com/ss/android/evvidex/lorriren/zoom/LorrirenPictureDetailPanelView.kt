/*
 * Provides a horizontal action bar for a picture detail page, with share, edit, delete and
 * download buttons that all act on the current imageItem. No button does anything until a non-null
 * lifecycle is assigned, because that setter resolves the page refer and BaseActivity and attaches
 * every click listener. Listeners read imageItem when clicked, not when bound, so the item can be
 * set or swapped at any time. Delete and download go through TCLorrirenApi with callbacks that
 * clear the loading UI first. A downloaded file is then copied into the large-image directory on
 * an io thread and reported on the main thread.
 */
package com.ss.android.evvidex.lorriren.zoom

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import cn.lorriren.network.data.NAssetDeleted
import com.bytedance.common.utility.NetworkUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.QQShareLocalImageActivity
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.lorriren.home.cloud.fromLocalPath
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import de.greenrobot.event.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action1
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import com.ss.android.evvidex.lorriren.home.cloud.MediaDeleteEvent as EverImageDeletedEvent
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem as EverImageItem
import com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailFragment as EverphotoPictureDetailFragment
import com.ss.android.evvidex.detail.controller.MediaScanner as MediaFileScanner

class LorrirenPictureDetailPanelView : LinearLayout {

    private val shareView: View by bind(R.id.ever_picture_detail_iv_share)
    private val editView: View by bind(R.id.ever_picture_detail_iv_edit)
    private val deleteView: View by bind(R.id.ever_picture_detail_iv_delete)
    private val downloadView: View by bind(R.id.ever_picture_detail_iv_download)

    /**
     * Each show flag stores its value and immediately toggles its button through setVisible; all
     * four buttons start visible.
     */
    var showShare = true
        set(value) {
            field = value
            shareView.setVisible(value)
        }

    var showEdit = true
        set(value) {
            field = value
            editView.setVisible(value)
        }

    var showDelete = true
        set(value) {
            field = value
            deleteView.setVisible(value)
        }

    var showDownload = true
        set(value) {
            field = value
            downloadView.setVisible(value)
        }

    /**
     * A non-null value rebinds all four listeners, replacing any earlier ones. Assigning null
     * keeps whatever listeners were bound before.
     */
    var lifecycle: PageLifecycle? = null
        set(value) {
            field = value
            if (field != null) {
                bindClickListeners(field!!)
            }
        }

    /**
     * All three constructors inflate the same panel layout into this view and lay it out as one
     * centred row, so the bound button views exist from construction on.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lorriren_detail_panel, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lorriren_detail_panel, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lorriren_detail_panel, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun bindClickListeners(lifecycle: PageLifecycle) {
        // Both lookups are forced with !!, so the lifecycle must resolve to a page refer and a
        // BaseActivity, or assigning it throws.
        val refer = lifecycle.toPageRefer()!!
        val activity = lifecycle.toActivity()!!
        deleteView.setOnClickListener(DeleteClickListener(refer, lifecycle, activity))
        downloadView.setOnClickListener(DownloadClickListener(refer, activity, lifecycle))
        shareView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Sharing applies only to items of type 2 that have a non-empty local path. Any
                // other item ignores the click without feedback.
                if (imageItem == null || imageItem!!.type != 2) {
                    return
                }
                val path = imageItem?.localInfo?.path
                if (TextUtils.isEmpty(path)) {
                    return
                }
                activity.dialogFactory.showShareCommDialog(object : ShareDialogFragment.ShareDialogListener {
                    override fun onShareItemClick(info: ShareDataInfo) {
                        ButtonClickLogHelper.clickLorrirenDetailShare(refer.pageName)
                        // A "qq" target is started as its own activity through the panel's
                        // lifecycle property; every other target shares the local file through
                        // ShareUtils. The share dialog is dismissed in both cases.
                        if ("qq" == info.shareBtnType) {
                            IntentUtils.startActivityFromLifecycle(this@LorrirenPictureDetailPanelView.lifecycle,
                                    QQShareLocalImageActivity.make(refer.pageName,
                                            imageItem?.localInfo?.path!!, info.shareBtnType))
                        } else {
                            ShareUtils.shareLocalPhoto(activity, imageItem!!.localInfo!!.path!!, info.shareBtnType)
                        }
                        activity.dialogFactory.dismissShareDialog()
                    }
                })
            }
        })
        editView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (imageItem == null) {
                    return
                }
                // Edit needs a local path. The loading indicator is shown before the asynchronous
                // conversion into PhotoSelectedPram and hidden only when that callback runs.
                if (imageItem?.localInfo?.path.isNullOrEmpty()) {
                    return
                }
                showFragmentLoading()
                ButtonClickLogHelper.clickLorrirenGenerateFilm(refer.pageName, 1)
                val pram = PhotoSelectedPram()
                pram.fromLocalPath(activity, arrayListOf(imageItem?.localInfo?.path), object : Action1<PhotoSelectedPram> {
                    override fun action(it: PhotoSelectedPram) {
                        // Hiding is posted through this view, while the filter pager activity is
                        // started straight away with the filled-in parameter.
                        post { hideFragmentLoading() }
                        activity.startActivity(FilterPhotoPagerActivity.markIntent(activity, it))
                    }
                })
            }
        })
    }

    /**
     * Current media item. It is read on every click, so replacing it retargets all buttons without
     * rebinding.
     */
    var imageItem: EverImageItem? = null

    /**
     * Opens a confirm/cancel dialog. Deletion starts only from the positive button; cancel just
     * closes the dialog.
     */
    private inner class DeleteClickListener(
            private val refer: PageRefer,
            private val lifecycle: PageLifecycle,
            private val activity: BaseActivity) : OnClickListener {

        override fun onClick(v: View?) {
            AlertDialog.Builder(context).setTitle(R.string.tc_confirm_to_delete_this_photo)
                    .setPositiveButton(R.string.confirm, ConfirmDeleteListener())
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        }

        private inner class ConfirmDeleteListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                ButtonClickLogHelper.clickLorrirenDetailDelete(refer.pageName)
                // Only items with a remote assetId are deleted, as a one-element id array. For any
                // other item, the click is logged and nothing else happens.
                imageItem?.remoteInfo?.assetId?.let {
                    showFragmentLoading()
                    TCLorrirenApi.deleteAssets(lifecycle, longArrayOf(imageItem?.remoteInfo?.assetId!!),
                            DeleteResultCallback())
                }
            }

            private inner class DeleteResultCallback : (List<NAssetDeleted>?) -> Unit {
                override fun invoke(list: List<NAssetDeleted>?) {
                    hideFragmentLoading()
                    // The outcome is judged by the first entry alone, and a null list counts as
                    // failure. On success the item id is posted as a delete event on the default
                    // EventBus, and the hosting activity is finished.
                    if (list == null || !list[0].ok) {
                        ToastUtils.show(R.string.delete_failed_later_retry)
                    } else {
                        ToastUtils.show(R.string.lorriren_image_delete_success)
                        EventBus.getDefault().post(EverImageDeletedEvent(imageItem!!.id))
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Logs the click first, then fails fast with a toast when the network is unavailable or the
     * item has no download URL.
     */
    private inner class DownloadClickListener(
            private val refer: PageRefer,
            private val activity: BaseActivity,
            private val lifecycle: PageLifecycle) : OnClickListener {
        override fun onClick(v: View?) {
            ButtonClickLogHelper.clickLorrirenDetailDownload(refer.pageName)
            if (!NetworkUtils.isNetworkAvailable(activity) || TextUtils.isEmpty(imageItem?.remoteInfo?.downloadUrl)) {
                ToastUtils.show(R.string.ever_save_failed_retry_later)
                return
            }
            // The progress dialog shown here is dismissed by DownloadResultCallback whatever the
            // result, before the file is handed to saveImage.
            activity.dialogFactory.showProgressDialog(context.getString(R.string.tc_downloading), true)
            TCLorrirenApi.loadImage(lifecycle, imageItem?.remoteInfo?.downloadUrl, DownloadResultCallback())
        }

        private inner class DownloadResultCallback : (File?) -> Unit {
            override fun invoke(file: File?) {
                activity.dialogFactory.dissProgressDialog()
                saveImage(activity, file)
            }
        }
    }

    /**
     * A null file from loadImage is the download failure path and only shows the retry toast.
     */
    private fun saveImage(activity: Activity, file: File?) {
        if (file == null) {
            ToastUtils.show(R.string.ever_save_failed_retry_later)
            return
        }
        // The name is the current time as yyMMdd-HH- (two-digit year, month, day, then hour),
        // followed by the downloaded File's hashCode and ".jpg".
        val fileName = SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH).format(Date()) + file.hashCode().toString() + ".jpg"
        val destFile = File(EvviDexMethod.getLargeImageFileDir(false), fileName)
        // The copy runs on Schedulers.io() and its result is delivered on the main thread, so
        // toasts and media scanning happen there. Errors go to PrintErrorAction.
        Observable.just(file).map(CopyFileFunc(file, destFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveSuccessAction(activity, destFile), PrintErrorAction)
    }

    /**
     * Ignores the emitted value and copies the source given at construction. It returns
     * FileUtil.copyfile's boolean result from source path to target path.
     */
    private class CopyFileFunc(private val source: File, private val target: File) : Func1<File, Boolean> {
        override fun call(file: File?): Boolean {
            return FileUtil.copyfile(source.absolutePath, target.absolutePath)
        }
    }

    private class SaveSuccessAction(private val activity: Activity, private val file: File) : rx.functions.Action1<Boolean> {
        override fun call(success: Boolean?) {
            // Both a null and a false result count as a failed save.
            if (success != true) {
                ToastUtils.show(R.string.ever_save_failed_retry_later)
                return
            }
            // Makes the saved image visible to the media library
            MediaFileScanner(activity.applicationContext, arrayListOf(file))
            ToastUtils.show(R.string.ever_save_success)
        }
    }

    /**
     * Copy errors are only printed. No toast is shown, and the progress dialog was already
     * dismissed by DownloadResultCallback.
     */
    private object PrintErrorAction : rx.functions.Action1<Throwable> {
        override fun call(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The loading indicator exists only when the lifecycle is the picture detail fragment. For any
     * other lifecycle, this and hideFragmentLoading do nothing.
     */
    private fun showFragmentLoading() {
        val caller = lifecycle
        if (caller is EverphotoPictureDetailFragment) {
            caller.showProgress()
        }
    }

    private fun hideFragmentLoading() {
        val caller = lifecycle
        if (caller is EverphotoPictureDetailFragment) {
            caller.hideProgress()
        }
    }
}
