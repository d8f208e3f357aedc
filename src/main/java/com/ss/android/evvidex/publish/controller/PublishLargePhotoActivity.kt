/*
 * Shows a generated long image for a post and shares it to social platforms. On creation it reads
 * the post from the intent, resolves a working directory and builds the image for WechatFriend
 * through makePhoto. It then copies the result to that platform's file name and displays it. Each
 * share button rebuilds the image for its own platform through makePhoto, shows it, and passes the
 * file to ShareUtils unless it sits in a cache directory. makePhoto checks storage permission
 * first, then reuses an existing file with the expected name or runs LongPhotoHelper with a
 * Render. Only the newest subscription and Render are kept live.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.DrawableCenterTextView
import com.ss.android.evvidex.common.view.largeImage.LargeImageView
import com.ss.android.evvidex.common.view.largeImage.factory.FileBitmapDecoderFactory
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper.Companion.makeLongPhotoName
import com.ss.android.evvidex.publish.model.photo.PhotoMaker

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import platform.android.extension.fullScreen
import platform.android.util.ToastUtils
import platform.social.share.SharePlatform

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func8
import rx.schedulers.Schedulers

/**
 * Relies on the base activity for getViewLayout, firstLoad, mDialogFactory, mPermissionDelegate
 * and isActive; its progress dialog is dismissed from several places because generation can end
 * after pause or destroy.
 */
class PublishLargePhotoActivity : BaseSwipeActivity() {

    private lateinit var basicPostInfo: BasicPostInfo

    /**
     * Holds the running makeLongPhoto subscription. makePhoto unsubscribes it before starting a
     * new one, and onDestroy unsubscribes it too.
     */
    var subscription: Subscription? = null

    /**
     * Set only by the first non-empty path given to showPhotoFile; later paths are ignored, so the
     * preview keeps the first image it showed.
     */
    private var currentShowPhotoFile: File? = null

    /**
     * Read from the "long_image_share" preference with default 0. It is part of the file name and
     * the render inputs, so different values produce different cached files.
     */
    private var abValue: Int = 0

    lateinit private var fragmentContainer: RelativeLayout
    lateinit private var bottomLayout: LinearLayout            // 底部栏
    lateinit private var largeImageSate: TextView
    lateinit private var longImageWeichat: DrawableCenterTextView
    lateinit private var longImageMoment: DrawableCenterTextView
    lateinit private var longImageWeibo: DrawableCenterTextView
    lateinit private var longImageQq: DrawableCenterTextView
    lateinit private var longImageQzone: DrawableCenterTextView
    lateinit private var longImageview: LargeImageView            // 长图显示的预览效果
    lateinit private var ivClose: ImageView

    private fun assignViews() {
        fragmentContainer = findViewById(R.id.fragment_container) as RelativeLayout
        bottomLayout = findViewById(R.id.bottom_layout) as LinearLayout
        largeImageSate = findViewById(R.id.large_image_sate) as TextView
        longImageWeichat = findViewById(R.id.long_image_weichat) as DrawableCenterTextView
        longImageMoment = findViewById(R.id.long_image_moment) as DrawableCenterTextView
        longImageWeibo = findViewById(R.id.long_image_weibo) as DrawableCenterTextView
        longImageQq = findViewById(R.id.long_image_qq) as DrawableCenterTextView
        longImageQzone = findViewById(R.id.long_image_qzone) as DrawableCenterTextView
        longImageview = findViewById(R.id.long_imageview) as LargeImageView
        ivClose= findViewById(R.id.iv_close) as ImageView
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_long_pic
    }

    /**
     * Views are assigned before initViews because initViews attaches listeners to them and starts
     * generation, whose callbacks touch longImageview.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)
        assignViews()
        initViews()
    }

    private fun initViews() {
        // The cast is to a non-null type, so a missing "basic_post_info" extra throws here;
        // makeIntent is what supplies it.
        basicPostInfo = intent.extras?.getSerializable("basic_post_info") as BasicPostInfo
        // The non-null assertion throws if no large-image directory is available, and every later
        // file path is built under workingDir.
        workingDir = EvviDexMethod.getLargeImageFileDir(false)!!

        ivClose.setOnClickListener {
            onBackPressed()
        }

        longImageWeichat.setOnClickListener { onWechatClick() }
        longImageMoment.setOnClickListener { onWechatMomentClick() }
        longImageWeibo.setOnClickListener { onWeiboClick() }
        longImageQq.setOnClickListener { onQQClick() }
        longImageQzone.setOnClickListener { onQzoneClick() }

        abValue = AppSettingManager.preference.getInt("long_image_share", 0)

        val platform = SharePlatform.WechatFriend
        longPhotoHelper = LongPhotoHelper(this, basicPostInfo, platform, abValue)
        // The first image is always built for WechatFriend, so something is on screen before any
        // share button is pressed.
        makePhoto(longPhotoHelper!!, platform, object : Observer<String> {
            override fun onCompleted() {
                if (isActive) {
                    mDialogFactory.dissProgressDialog()
                }
            }

            override fun onNext(s: String) {
                if (isActive) {
                    mDialogFactory.dissProgressDialog()
                }
                // Moves the result to the name expected for this platform. For example, when
                // makePhoto's cached branch returns workingDir/name itself, s equals newPath and
                // no copy is made.
                val newPath = File(workingDir, makeLongPhotoName(basicPostInfo, abValue, platform)).absolutePath
                if (s != newPath) {
                    FileUtil.copyfile(s, newPath)
                }
                showPhotoFile(newPath)
            }

            override fun onError(e: Throwable?) {
                LogcatUtils.logException(e)
                ToastUtils.show("图片生成失败，请重试")
                if (isActive) {
                    mDialogFactory.dissProgressDialog()
                }
            }

        })
    }

    override fun firstLoad() {
    }

    /**
     * Dismissing the dialog here stops it from outliving the visible activity while generation is
     * still running.
     */
    override fun onPause() {
        super.onPause()

        mDialogFactory.dissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The cleanup runs only when the activity is really finishing. The filter deletes
        // workingDir only if it lies under the app cache directory, the delete runs on the io
        // scheduler, and errors are just printed.
        if (isFinishing) {
            // 清空临时文件
            Observable.just(workingDir)
                    .filter { it.startsWith(EvviDexApplication.instance().cacheDir.absolutePath) }
                    .map { FileUtil.deleteFolderFile(it, false) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { it.printStackTrace() })
        }

        mDialogFactory.dissProgressDialog()

        subscription?.unsubscribe()
    }

    /**
     * Each of these button-type strings goes both to SharePlatform.fromButtonType and, unchanged,
     * to ShareUtils.shareLocalPhoto.
     */
    private fun onWechatClick() {
        share("weixinfriend")
    }

    private fun onWechatMomentClick() {
        share("weixin")
    }

    private fun onWeiboClick() {
        share("weibo")
    }

    private fun onQQClick() {
        share("qq")
    }

    private fun onQzoneClick() {
        share("qzone")
    }

    private lateinit var workingDir: String

    /**
     * Null or empty paths are ignored. The first valid path is decoded into the preview, handed to
     * AutoMediaScanner, and marks the label as saved to the gallery.
     */
    fun showPhotoFile(photoPath: String?) {
        if (photoPath.isNullOrEmpty()) {
            return
        }
        if (currentShowPhotoFile == null) {
            LogcatUtils.e("showPhotoFile $photoPath")
            currentShowPhotoFile = File(photoPath)
            longImageview.setImage(FileBitmapDecoderFactory(photoPath))
            AutoMediaScanner(this, arrayListOf(currentShowPhotoFile!!))
            largeImageSate?.text = "已经保存到相册,分享至"
        }
    }

    /**
     * The generation and share steps are passed as a block to ShareUtils.checkLimit together with
     * the post's recommend value. Each share replaces longPhotoHelper with one built for the
     * chosen platform.
     */
    private fun share(platformType: String) {
        val mPostComment = basicPostInfo
        ShareUtils.checkLimit(mPostComment!!.recommend, false) {
            ToastUtils.show("准备分享中，请稍候...")

            val platform = SharePlatform.fromButtonType(platformType)
            longPhotoHelper = LongPhotoHelper(this, mPostComment, platform, abValue)

            makePhoto(longPhotoHelper!!, platform, object : Observer<String> {
                override fun onCompleted() {
                    if (isActive) {
                        mDialogFactory.dissProgressDialog()
                    }
                }

                override fun onNext(path: String?) {
                    showPhotoFile(path)
                    // Cache-directory files are refused with a storage-permission toast, but the
                    // image has already been shown and scanned by showPhotoFile.
                    if (isFileShareable(File(path))) {
                        ShareUtils.shareLocalPhoto(this@PublishLargePhotoActivity, mPostComment.postId, path!!, mPostComment.authorId, mPostComment.shares, platformType, "icon")
                    } else {
                        ToastUtils.show("应用没有存储权限，文件无法分享")
                    }
                }

                override fun onError(e: Throwable?) {
                    LogcatUtils.logException(e)
                    if (isActive) {
                        mDialogFactory.dissProgressDialog()
                    }
                    ToastUtils.show("图片生成失败，请重试")
                    e?.let { LogUtil.e("PublishLargePhoto", e.toString()) }
                }

            })
        }
    }

    /**
     * Replaced on every generation request. The latest helper is kept here even though makePhoto
     * receives it as a parameter.
     */
    private var longPhotoHelper: LongPhotoHelper? = null
    /**
     * Holds the newest Render so that starting another one cancels the previous one through
     * getAndSet.
     */
    private val renderRef = AtomicReference<LongPhotoHelper.Render>()

    /**
     * The permission callback may run once per requested permission. Only the WRITE grant does any
     * work, while a denial of either permission finishes the activity.
     */
    fun makePhoto(helper: LongPhotoHelper, platform: SharePlatform, observer: Observer<String>) {
        mPermissionDelegate.checkAndRequestOnPermission(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), { permission, granted, isAlwaysDenied ->
            if (granted) {
                when (permission) {
                    "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                        val filename = makeLongPhotoName(basicPostInfo, abValue, platform)
                        val outFile = File(workingDir, filename)

                        // The cached branch calls only onNext, never onCompleted, and shows no
                        // progress dialog, so there is nothing to dismiss.
                        if (outFile.isFile) {
                            // 长图已存在则直接返回
                            observer.onNext(outFile.absolutePath)

                        } else {
                            // 生成长图并通知
                            mDialogFactory.showProgressDialog("图片生成中，请稍候...", true)

                            // Drops any generation still in flight, so results from an older
                            // request cannot reach the new observer.
                            if (subscription?.isUnsubscribed == false) {
                                subscription?.unsubscribe()
                            }
                            // LongPhotoHelper gathers the eight inputs, and this Func8 turns them
                            // into the output path string that the observer receives in onNext.
                            subscription = helper
                                    .makeLongPhoto(observer, Func8
                                    <Context, LongPhotoHelper.AvatarObject, LongPhotoHelper.CodeObject, List<LongPhotoHelper.PhotoEntityObject>, Map<PhotoMaker.PhotoObject, File>, Int, BasicPostInfo, SharePlatform, String>
                                    { context, userObj, codeObj, list, exportMap, abValue, basicPostInfo, platform ->
                                        try {
                                            val r = LongPhotoHelper.Render(context, userObj, codeObj, list, exportMap,
                                                    abValue, basicPostInfo, platform)
                                            // Cancels the Render that was stored before this one,
                                            // so two renders never run to completion at the same
                                            // time.
                                            renderRef.getAndSet(r)?.cancel()
                                            r.render()
                                        } catch (e: Throwable) {
                                            // A failed render is logged and rethrown as a runtime
                                            // exception, so it reaches the observer's onError.
                                            LogcatUtils.logException(e)
                                            throw RuntimeException(e)
                                        }
                                    })
                        }
                    }
                }
            } else {
                finish()
                ToastUtils.show(getString(R.string.default_permission_request_toast_hint_text, "存储"))
            }
        })
    }

    /**
     * Returns false when the path starts with the internal cache directory, the external cache
     * directory, or, on API 19 and above, any of the external cache directories. Any exception is
     * logged and the result falls through to true.
     */
    fun isFileShareable(src: File): Boolean {
        try {
            val srcPath = src.absolutePath
            val context = EvviDexApplication.instance()
            // 禁止分享缓存目录的图片
            if (srcPath.startsWith(context.cacheDir.absolutePath)) {
                return false
            }
            if (srcPath.startsWith(context.externalCacheDir?.absolutePath ?: "")) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 19) {
                context.externalCacheDirs.forEach {
                    if (srcPath.startsWith(it.absolutePath)) {
                        return false
                    }
                }
            }
        } catch (t: Throwable) {
            LogcatUtils.logException(t)
        }
        return true
    }

    companion object {
        /**
         * Stores the post under "basic_post_info", which initViews reads back, and the referer
         * under "referer".
         */
        @JvmStatic fun makeIntent(activity: Activity, basicPostInfo: BasicPostInfo, referer:String): Intent {
            val intent = Intent(activity, PublishLargePhotoActivity::class.java)
            intent.putExtra("basic_post_info", basicPostInfo)
            intent.putExtra("referer", referer)
            return intent
        }
    }
}
