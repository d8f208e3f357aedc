/*
 * Shows a full-screen, transparent dialog that stacks one image for each URL it is given and, once
 * storage permission is granted, downloads those images into the gallery. makeFragment puts the
 * URL list into the arguments, and parseArgs reads it back into mContentUrls. Both the image stack
 * built in onViewCreated and the download loop in downLoadPic iterate over that same list. Each
 * downloaded file is copied into the large-image directory and handed to AutoMediaScanner.
 * showDownLoadResult reports the outcome in a banner that hides itself after three seconds.
 */
package com.ss.android.evvidex.contribution.controller

import android.Manifest
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import platform.android.extension.bind
import platform.android.extension.visible
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PortraitDemoDialogFragment : BaseDialogFragment() {

    private val mDismissImg: View? by bind(R.id.dialog_portrait_dismiss)
    private val mDownLoadBtn: View? by bind(R.id.dialog_portrait_download)
    private val mDownloadImgContainer: LinearLayout? by bind(R.id.dialog_portait_img_container)
    private val mDownloadResultTv: TextView? by bind(R.id.dialog_portrait_download_result_content)
    private val mDownloadResultImg: ImageView? by bind(R.id.dialog_portrait_download_result_img)
    private val mDownloadResult: View? by bind(R.id.dialog_portrait_download_result)

    /**
     * Stays empty until parseArgs runs, and is then replaced with the list from the arguments.
     */
    var mContentUrls: ArrayList<String> = arrayListOf()

    companion object {
        const val KEY_CONTENT_URL = "content_url"

        fun makeFragment(mContentUrls: ArrayList<String>): PortraitDemoDialogFragment {
            val args = Bundle().apply {
                putStringArrayList(KEY_CONTENT_URL, mContentUrls)
            }
            val fragment = PortraitDemoDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // Null arguments or a missing key become an empty list, and an empty list dismisses the
        // dialog at once, so the image stack and the download loop are never reached with zero
        // URLs.
        this.mContentUrls = args?.getStringArrayList(KEY_CONTENT_URL) ?: arrayListOf()
        if (this.mContentUrls.isEmpty()) {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // Has to run before the window receives any content, because Android throws if a
            // feature is requested after content is added.
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Assigning the attributes back is what pushes the changed width and height to the
            // window; editing lp on its own does not resize it.
            attributes = lp

        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_portrait_demo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDismissImg?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mDownLoadBtn?.setOnClickListener {
            downLoadPic()
        }

        mDownloadImgContainer?.let {
            for (url in mContentUrls) {
                // Every image is 1.23 times the screen width tall; for example, a screen 1080 px
                // wide gives 1328 px after the Int truncation of 1328.4.
                val height = (ScreenUtil.getScreen_width() * 1.23f).toInt()
                val imgView = ImageView(it.context)
                GlideApp.with(it.context)
                        .load(url)
                        .into(imgView)
                val ll: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                // A 4 dp top margin separates consecutive images, including the first one from the
                // top of the container.
                ll.topMargin = 4.dp.toInt()
                it.addView(imgView, ll)
            }
        }
    }

    private fun downLoadPic() {
        val activity = activity
        if (activity is BaseActivity) {
            // Work starts only when the callback reports true; a denied request does nothing, and
            // a host that is not a BaseActivity skips the download entirely.
            activity.permissionDelegate.checkAndRequestOnAllGranted(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (it) {
                    for (url in mContentUrls) {
                        // Each URL gets its own request and its own listener, and each listener
                        // captures that loop's url.
                        ImageLoaderUtils.getImageFromRemote(context,url, object : ImageLoaderUtils.DownloadImageLoaderListener{
                            override fun onDownloadComplete(resultFile: File?) {
                                resultFile?.let { file ->
                                    if (url == mContentUrls.last()){
                                        showDownLoadResult(true)
                                    }
                                    // The file name is a two-digit year, month and day, then the
                                    // hour, then the URL's hash code, so the same URL downloaded
                                    // twice within one hour maps to the same name.
                                    val filename = SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH).format(Date()) + "${url.hashCode()}.jpg"
                                    val destDir = EvviDexMethod.getLargeImageFileDir(true)
                                    val destFile = File(destDir, filename)
                                    // The copy runs on the io scheduler, and the result is
                                    // observed on the main thread, where AutoMediaScanner is
                                    // created with the copied file; copy errors are only printed.
                                    Observable.just(file)
                                            .map { FileUtil.copyfile(file.absolutePath, destFile.absolutePath) }
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    { copied ->
                                                        AutoMediaScanner(activity, arrayListOf(destFile))
                                                    },
                                                    { error ->
                                                        error.printStackTrace()
                                                    }
                                            )
                                }
                            }

                            // A failure on any single URL shows the failure banner, even if other
                            // URLs succeed.
                            override fun onDownloadFailed(ex: Throwable?) {
                                showDownLoadResult(false)
                            }

                        })
                    }
                }
            }
        }
    }
    /**
     * Chooses the icon and text from success, then posts a hide after 3000 ms; every call
     * schedules its own hide, so an earlier timer can hide a later banner.
     */
    fun showDownLoadResult(success:Boolean){
        mDownloadResult?.run {
            visible = true
        }
        if (success){
            mDownloadResultImg?.setImageDrawable(getResourceDrawable(R.drawable.ic_white_correct))
            mDownloadResultTv?.run {
                text = "成功下载到相册"
            }
        }else{
            mDownloadResultImg?.setImageDrawable(getResourceDrawable(R.drawable.ic_white_wrong))
            mDownloadResultTv?.run {
                text = "下载失败请重试"
            }
        }
        mDownloadResult?.postDelayed({
            mDownloadResult?.visible = false
        },3000)

    }


}
