/*
 * Shows a preview of a generated watercolor image and video, and lets the user save either one to
 * the gallery or hand the video to an external app. The paths, a base file name and the item model
 * come from the fragment arguments. onCreate reads and checks them before any view work. Each
 * download click requests storage permission and copies the local file on an I/O thread. Back on
 * the main thread it starts a media scan, shows a toast and reports success through a callback.
 * The share click reuses the video at getSaveVideoPath when it already exists, and otherwise saves
 * it first.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.WaterColorLogHelper
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.smash.model.WaterColorItemModel
import java.io.File
import java.util.concurrent.TimeUnit
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WaterColorDownloadFragment : BaseWaterColorVideoFragment() {
    private val ivPreviewVImage by bind<ImageView>(R.id.iv_water_color_preview)
    private val mPreviewVideo by bind<VideoView>(R.id.vv_water_color_preview)
    private val ivImageDownload by bind<View>(R.id.cl_image_download)
    private val ivVideoDownload by bind<View>(R.id.cl_video_download)
    private val ivOpenDY by bind<View>(R.id.cl_open_dy)
    private val mExitIv by bind<ImageView>(R.id.iv_exit)
    /**
     * Set only from the arguments in onCreate. Its id, or 0 when it is null, goes with every
     * download and share log below.
     */
    var mWaterColoModel: WaterColorItemModel? = null

    /**
     * Source files that the save methods copy from. They stay empty until onCreate reads them from
     * the arguments.
     */
    var mLocalVideoPath = ""
    var mLocalImagePath = ""
    /**
     * Base name for the saved copies. ".jpg" or ".mp4" is added when missing, so "clip" becomes
     * clip.jpg and clip.mp4.
     */
    var mSaveFileName = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_water_color_download
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent arguments become empty strings, so the blank check below rejects them the same
        // way as empty values.
        mSaveFileName = arguments?.getString(KEY_SAVE_FILE_NAME) ?: ""
        mLocalVideoPath = arguments?.getString(KEY_LOCAL_VIDEO_PATH) ?: ""
        mLocalImagePath = arguments?.getString(KEY_LOCAL_IMAGE_PATH) ?: ""
        mWaterColoModel = arguments?.getSerializable(KEY_WATER_COLOR_MODEL) as? WaterColorItemModel

        // When the fragment is attached, a blank name or path or a missing model finishes the host
        // activity, so later code can assume all four are set. With no activity the check is
        // skipped.
        if (activity != null) {
            if (mSaveFileName.isBlank() || mLocalVideoPath.isBlank() || mLocalImagePath.isBlank() || mWaterColoModel == null) {
                activity!!.finish()
                return
            }
        }
    }

    override fun firstLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenWidth = resources.displayMetrics.widthPixels
        val height = ScreenUtil.getFullActivityHeight()
        val imageSize = ImageUtils.getImageSize(mLocalImagePath, false)

        // If getImageSize returns null, both image dimensions passed to initVideoView fall back to
        // 0.
        initVideoView(mPreviewVideo, screenWidth, height, imageSize?.get(0) ?: 0, imageSize?.get(1)
                ?: 0)
        mExitIv?.noDoubleClick {
            activity?.finish()
        }

        ivImageDownload?.noDoubleClick {
            savePic(mLocalImagePath) {
                // Only failure is toasted here, because on success savePic has already shown the
                // saved path. The download is logged either way.
                if (!it)
                    ToastUtils.showCenter("保存到相册失败")

                WaterColorLogHelper.downloadAction(mWaterColoModel?.id ?: 0, WaterColorLogHelper.CONTENT_TYPE_PHOTO)
            }
        }

        ivVideoDownload?.noDoubleClick {
            saveVideoToCameraPath(mLocalVideoPath) {
                if (!it)
                    ToastUtils.showCenter("保存到相册失败")
                WaterColorLogHelper.downloadAction(mWaterColoModel?.id ?: 0, WaterColorLogHelper.CONTENT_TYPE_VIDEO)
            }
        }

        ivOpenDY?.noDoubleClick {
            // The share is logged on every click, before the saved file is checked.
            WaterColorLogHelper.shareAction(mWaterColoModel?.id ?: 0)
            // When the video was already saved under the same name, for example by the video
            // download button, it is not copied again.
            if (File(getSaveVideoPath()).exists()) {
                openDouYin()
            } else {
                saveVideoToCameraPath(mLocalVideoPath) {
                    if (it) {
                        openDouYin()
                    } else {
                        ToastUtils.showCenter("保存到相册失败")
                    }
                }
            }
        }

        ImageLoaderUtils.displayImage(this, mLocalImagePath, ivPreviewVImage)
    }

    /**
     * Needs the fragment to be active, its view valid and the fragment visible. After showing, the
     * flag is cleared and persisted, so the guide appears once unless
     * TestingEnvManager.isBubbleAlways keeps forcing it.
     */
    private fun showTip() {
        val appTipInfo = AppSettingManager.instance().appTipInfo
        if (isActive && isViewValid && userVisibleHint
                && (appTipInfo.showWaterColorShareDy || TestingEnvManager.isBubbleAlways())) {
            mDialogFactory.showWaterColorShareGuideDialog(activity, ivOpenDY)
            appTipInfo.showWaterColorShareDy = false
            AppSettingManager.instance().modifyAppTip(appTipInfo)
        }
    }

    /**
     * The attempt is logged before the path is checked. If the path is blank, permission is denied
     * or permissionDelegate is null, the callback is never called.
     */
    fun saveVideoToCameraPath(path: String, callback: ((Boolean) -> Unit)) {
        DownloadGeneratedVideoLogger.log("water_color_save_video", "", path, pageName, pageRefer)
        if (path.isNullOrBlank()) return
        permissionDelegate?.checkAndRequestOnAllGranted(this,
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )) { granted: Boolean ->
            if (granted) {
                val file = File(getSaveVideoPath())
                Observable.just(path)
                        .map {
                            // Runs on the io scheduler. Any exception thrown in this map goes to
                            // the error handler, which logs it and reports false.
                            FileUtil.copyfile(path, file.absolutePath)
                            file.absolutePath
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { filePath ->
                                    // 更新媒体库
                                    AutoMediaScanner(EvviDexAppContext.context, arrayListOf(File(filePath)))
                                    // Success runs on the main thread: a media scan of the copied
                                    // file, a toast with its path, then callback(true).
                                    VideoDownloadHelper.showToastDownloadPath(filePath)
                                    callback(true)
                                },
                                { e ->
                                    LogcatUtils.logException(e)
                                    callback(false)
                                }
                        )
            }
        }
    }

    fun savePic(path: String, callback: ((Boolean) -> Unit)) {
        if (path.isNullOrBlank()) return
        permissionDelegate?.checkAndRequestOnAllGranted(this,
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )) { granted: Boolean ->
            if (granted) {
                // ".jpg" is added only when missing, so "a" becomes "a.jpg", while "a.png" becomes
                // "a.png.jpg".
                val fileName = if (mSaveFileName.endsWith(".jpg")) {
                    mSaveFileName
                } else {
                    "$mSaveFileName.jpg"
                }
                val filePath = EvviDexMethod.getLargeImageFileDir(false) + File.separator + fileName
                Observable.just(filePath)
                        .map {
                            // deleteFile is called on the destination before the copy, so a
                            // repeated save writes to the same path again.
                            FileUtil.deleteFile(filePath)
                            FileUtil.copyfile(path, filePath)
                            it
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // 更新媒体库
                                    EvviDexMethod.showToastDownloadImagePath(it)
                                    AutoMediaScanner(EvviDexAppContext.context, arrayListOf(File(it)))
                                    callback(true)
                                },
                                {
                                    callback(false)
                                    LogcatUtils.logException(it)
                                }
                        )
            }
        }
    }

    /**
     * Used both as the copy target in saveVideoToCameraPath and as the existence check in the
     * share click, so both always resolve the same file.
     */
    fun getSaveVideoPath(): String {
        val fileName = if (mSaveFileName.endsWith(".mp4")) {
            mSaveFileName
        } else {
            "$mSaveFileName.mp4"
        }
        return VideoDownloadHelper.getVideoDownloadFileDir() + File.separator + fileName
    }


    fun openDouYin() {
        try {
            // Checks for one fixed package before sending a view intent with a fixed deep-link
            // URI. If the package is missing, a not-installed toast is shown instead.
            if (EvviDexMethod.isInstallApp("com.ss.android.ugc.aweme")) {
                mDialogFactory.showProgressDialog("正在分享...", true)
                val uri = Uri.parse("snssdk1128://feed/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the view intent before it is sent.
                intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                activity?.startActivity(intent)
                // After 2000 ms, if this fragment is still active and visible, the share is logged
                // again and a failure toast is shown. The progress dialog is dismissed in every
                // case.
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    if (isActive()
                                            && isVisibleToUser()) {
                                        WaterColorLogHelper.shareAction(mWaterColoModel?.id
                                                ?: 0)
                                        ToastUtils.showCenter("分享失败")
                                    }
                                    mDialogFactory.dissProgressDialog()
                                },
                                { mDialogFactory.dissProgressDialog() }
                        )
            } else {
                ToastUtils.showCenter("未安装抖音App")
            }
        } catch (e: Exception) {
            // Any exception from the block, such as no activity able to handle the URI, is only
            // printed.
            e.printStackTrace()
        }
    }


    private fun replayVideo() {
        replayVideo(mLocalVideoPath)
    }


    override fun onResume() {
        super.onResume()
        // Replays the preview on every resume. The tip check waits 800 ms and runs only if the
        // fragment is still active by then.
        replayVideo()
        if (activity != null) {
            Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                if (isActive) {
                                    showTip()
                                }
                            },
                            { _: Throwable? -> }
                    )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Also replays when the fragment becomes visible to the user.
        if (isVisibleToUser) {
            replayVideo()
        }
    }


    companion object {

        const val KEY_SAVE_FILE_NAME = "save_file_name"
        const val KEY_LOCAL_VIDEO_PATH = "local_video_path"
        const val KEY_LOCAL_IMAGE_PATH = "local_image_path"
        const val KEY_WATER_COLOR_MODEL = "water_color_model"

        /**
         * The bundle should carry all four KEY_ values. If any is missing or blank, onCreate
         * finishes the activity.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): WaterColorDownloadFragment {
            val fragment = WaterColorDownloadFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
