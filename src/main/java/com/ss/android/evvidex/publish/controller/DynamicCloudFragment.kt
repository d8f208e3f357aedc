/*
 * Previews sky-effect templates on a photo the user picks, then saves or shares the rendered
 * result. firstLoad fills mAdapter with an original item followed by the SkyRepository models, and
 * each tap selects one item and calls showPreview, which renders through mSkyManager and keeps the
 * bitmap in previewBitmap. Photos are written by savePic, while videos go through saveVideo, which
 * checks network, path, template and storage permission, then reuses an existing .mp4 or starts a
 * download and requests a video URL. Results return through EventBus between onCreate and
 * onDestroy, routed by the entry positions "cloud_share_dy" and "cloud_to_gif".
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.applog.SkyAnimationLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.NotchUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.publish.model.DynamicCloudKindAdapter
import com.ss.android.evvidex.publish.sky.DynamicCloudEffectGuideDialogFragment
import com.ss.android.evvidex.smash.model.SkyAnimationModel
import com.ss.android.evvidex.smash.model.SkyVideoUrlResultModel
import de.greenrobot.event.EventBus
import java.io.File
import java.lang.ref.WeakReference
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.util.action.Action2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.ActivityHelper
import unnamed.AlbumLoader
import unnamed.AlbumLoaderProvider
import unnamed.BubbleGuide
import unnamed.DownloadShareEvent
import com.ss.android.evvidex.detail.controller.MediaScanner
import unnamed.ShareResultEvent
import unnamed.ShareUrlHelper
import unnamed.SkyItem
import unnamed.SkyManager
import unnamed.SkyPublishHelper
import unnamed.SkyRepository

class DynamicCloudFragment : BaseFragment() {
    private val mClickActionBar by bind<LinearLayout>(R.id.ll_action_bar)
    private val mRecyclerView by bind<RecyclerView>(R.id.rv_dynamic_cloud_kind)
    private val mPreviewIv by bind<ImageView>(R.id.iv_dynamic_cloud_preview)
    private val mSelectPicIv by bind<ImageView>(R.id.iv_select_pic)
    private val mDownloadIv by bind<ImageView>(R.id.iv_download)
    private val mShareIv by bind<ImageView>(R.id.iv_share)
    private val mExitIv by bind<ImageView>(R.id.iv_exit)
    private val mDownloadContainer by bind<FrameLayout>(R.id.fl_download_container)
    private val mDownloadFloatLayout by bind<RelativeLayout>(R.id.rl_download_float_Layout)

    /**
     * Stays null until onPhotoSelected; its filePath feeds previews, saves and file keys, and
     * callers turn a null or blank path into "".
     */
    internal var selectedPhotoItem: PhotoUpImageItem? = null
    private var bubbleGuide: BubbleGuide? = null
    /**
     * Assigned in firstLoad, and any access before that throws
     * UninitializedPropertyAccessException; the original-item preview in firstLoad does not touch
     * it.
     */
    internal lateinit var mSkyManager: SkyManager
    /**
     * Created on the first granted saveVideo; until then, reports made through skyHelper?. do
     * nothing.
     */
    internal var skyHelper: SkyPublishHelper? = null
    /**
     * Guards only this instance; the flag that persists across launches is stored under
     * CLOUD_EFFECT_GUIDE.
     */
    private var guideShown = false //蒙层只显示一次
    private var albumLoader: AlbumLoader? = null

    /**
     * Holds the last successfully rendered template preview; selecting the original item does not
     * replace it.
     */
    internal var previewBitmap: Bitmap? = null

    private var videoUrlResult: SkyVideoUrlResultModel? = null

    /**
     * After firstLoad, position 0 is the original item, which onPhotoSelected rewrites by index.
     */
    internal val mAdapter: DynamicCloudKindAdapter = DynamicCloudKindAdapter(this)

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): DynamicCloudFragment {
            return DynamicCloudFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_dynamic_cloud


    /**
     * bindPhotoPublishListener hands the activity only a WeakReference, so this field is what
     * keeps the listener alive.
     */
    private val pageSelectListener = PageSelectListener(this)

    /**
     * PageSelectListener sets this to false while the page is scrolled away, which blocks
     * showBubbleTip.
     */
    internal var canShowBubble: Boolean = true

    /**
     * Builds the list with the selected original item first, so exactly one item starts selected,
     * and previews it before mSkyManager exists, which the original branch of showPreview does not
     * need.
     */
    override fun firstLoad() {
        val list = arrayListOf<SkyItem>()

        val originalModel = SkyAnimationModel().apply {
            isOriginal = true
            isSelected = true
            thumbnail = SkyRepository.instance.thumbnail
        }

        SkyItem(originalModel).apply {
            list.add(this)
            this@DynamicCloudFragment.showPreview(this)
        }

        for (item in SkyRepository.instance.models) {
            // Repository models are reused between loads, so their selection is reset here.
            item.isSelected = false
            list.add(SkyItem(item))
        }

        mAdapter.setNewData(list)

        mSkyManager = SkyManager()

        if (activity != null) {
            // The guide dialog needs the fragment manager, so it is skipped while no activity is
            // attached.
            showEffectGuide { showBubbleTip() }
        }
    }

    /**
     * Has an effect only when the host is a PhotoPublishStartActivity; passing null removes the
     * listener.
     */
    private fun bindPhotoPublishListener(actionListener: Action2<Boolean, Float>?) {
        val activity = activity
        if (activity is PhotoPublishStartActivity) {
            if (actionListener == null) {
                activity.setStartListener(null)
            } else {
                activity.setStartListener(WeakReference(actionListener))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val a = activity
        if (a != null && a is AlbumLoaderProvider) {
            albumLoader = a.albumLoader()
        }
        // Paired with the unregister call in onDestroy; both onEventMainThread methods receive
        // events only between the two.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView?.run {
            val linearLayoutManager = LinearLayoutManager(view.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
            RecycleViewDivider(view.context, LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_transparent_10dp).apply {
                setShowLastDivider(false)
                addItemDecoration(this)
            }
            adapter = mAdapter
        }

        mExitIv?.noDoubleClick {
            activity?.finish()
        }

        // Clears every selection, marks the tapped item and redraws all rows, keeping a single
        // selection before the preview is rendered.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val clickItem = mAdapter.data[position]
            mAdapter.data.forEach {
                it.model.isSelected = false
            }
            clickItem?.run {
                model.isSelected = true
            }
            mAdapter.notifyDataSetChanged()
            showPreview(clickItem)
        }

        // 下载
        mDownloadIv?.noDoubleClick {
            // The guide is built once, with actionDispatcher as its listener, and later taps show
            // the same instance again.
            if (bubbleGuide == null) {
                activity?.run {
                    bubbleGuide = BubbleGuide(this, mDownloadContainer, mDownloadIv, actionDispatcher).apply {
                        show()
                        animating = false
                    }
                }
            } else {
                bubbleGuide?.show()
            }
        }

        //分享
        mShareIv?.noDoubleClick(ShareClickListener(this))

        //选择照片
        mSelectPicIv?.noDoubleClick { mDialogFactory?.showSelectPicDialog(selectPhotoCallback) }

        // Stays bound until showBubbleTip unbinds it once the tip has been shown.
        bindPhotoPublishListener(pageSelectListener)

        mClickActionBar?.layoutParams?.also {
            applyNotchMargin(it)
        }
        mExitIv?.layoutParams?.also {
            applyNotchMargin(it)
        }

        PublishLogHelper.enterDynamicCloud(pageRefer)

        SkyAnimationLogHelper.visitAction()

        updateFakeStatusBarHeight()
    }

    /**
     * Only MarginLayoutParams can hold a top margin; other layout params are left as they are.
     */
    private fun applyNotchMargin(layoutParams: ViewGroup.LayoutParams?) {
        when (layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                layoutParams.topMargin = NotchUtils.getNotAcurateNotchHeight()
            }
            else -> {
            }
        }
    }

    /**
     * The tip appears only when the fragment is active, its view is valid, it is visible to the
     * user and its page allows it. It also needs the shared-pref flag to be unset or
     * TestingEnvManager's always-on mode. After showing it, the flag is stored and the page
     * listener is unbound, so page changes stop re-triggering the guide and the tip.
     */
    internal fun showBubbleTip() {
        if (isActive
                && isViewValid
                && userVisibleHint
                && canShowBubble
                && (!SharedPrefTipUtils.hasDynamicCloudSelectPhotoShow() || TestingEnvManager.isBubbleAlways())) {
            mDialogFactory.showBubbleTipArmOnRightTop(activity,
                    "选择照片，换个天空吧", mSelectPicIv, 0)
            SharedPrefTipUtils.setDynamicCloudSelectPhotoHasShow(true)
            //释放数据
            bindPhotoPublishListener(null)
        }
    }

    /**
     * A null item does nothing. The original item shows its image directly, with no progress
     * dialog. Any other item is rendered by mSkyManager from the picked photo, and the progress
     * dialog is dismissed in the callback whether or not rendering succeeded.
     */
    private fun showPreview(item: SkyItem?) {
        item ?: return
        val model = item.model
        if (model.isOriginal) {
            ImageLoaderUtils.displayImage(this, model.showPath(), mPreviewIv)
        } else {
            mDialogFactory.showProgressDialog("惊喜生成中...", true)
            val filePath = selectedPhotoItem?.filePath?.takeIf { it.isNotBlank() } ?: ""
            mSkyManager.previewSky(filePath, model) { bitmap, hasSky ->
                if (bitmap == null) {
                    //图片识别失败
                    ToastUtils.showCenter("不能识别此照片，换张图片再试试~")
                } else {
                    previewBitmap = bitmap
                    mPreviewIv?.setImageBitmap(bitmap)
                    // The rendered bitmap is still shown; the toast only hints that a sky-replace
                    // template found no sky.
                    if (model.isSkyReplaceModel && !hasSky) {
                        //提示天空
                        ToastUtils.showCenter("照片中未检测到天空，换个模版试试吧")
                    }
                }
                mDialogFactory.dissProgressDialog()
            }
        }
    }

    /**
     * Album access goes through the AlbumLoader obtained from the activity in onCreate; without
     * one, getAlbumList returns null and requestAlbumList does nothing.
     */
    private val selectPhotoCallback = object : DynamicCloudSelectPhotoFragment.Callback {
        override fun getAlbumList(): MutableList<MediaBucket>? {
            return albumLoader?.albums()
        }

        override fun requestAlbumList(onGetAlbumList: AlbumLoader.Callback) {
            albumLoader?.run {
                loadAlbums(this@DynamicCloudFragment, onGetAlbumList)
                refresh()
            }
        }

        override fun onPhotoSelected(item: PhotoUpImageItem) {
            selectedPhotoItem = item
            mDownloadIv?.setVisible(true)
            mShareIv?.setVisible(true)
            // 替换原图
            mAdapter.getItem(0)?.apply {
                model.localPicPath = "file://" + item.filePath
            }
            SkyAnimationLogHelper.selectPhotoAction()

            // Re-renders whichever item is currently selected, using the new photo.
            showPreview(mAdapter.data.find { it.model.isSelected })
        }
    }

    //视频保存
    internal fun saveVideo(model: SkyAnimationModel, srcPath: String, entryPosition: DownloadVideoEntry? = null) {
        // Checks run in a fixed order: network, then a non-empty path, then template eligibility,
        // and only then the storage permission request, so failing requests never open a
        // permission prompt.
        if (!Utils.isConnected(EvviDexApplication.instance())) {
            ToastUtils.show("没有网络连接...")
            return
        }
        if (srcPath.isEmpty()) {
            ToastUtils.showCenter("未获取到图片～")
            return
        }

        val hasSky = mSkyManager.isSkyDetected(srcPath)

        // Only a foreground template, or a sky-replace template with a detected sky, passes, and
        // the original item never does. For example, a sky-replace template with hasSky false
        // makes the first operand true and is rejected with the no-template toast.
        if ((!model.isForegroundModel() && (!hasSky || !model.isSkyReplaceModel())) || model.isOriginal) {
            //原图/没有天空，无法保存
            ToastUtils.showCenter(if (model.isOriginal) "图片没有效果，换个模版试试～" else "图片没有使用模版，选择一个吧～")
            return
        }

        // When permission is denied, the callback does nothing further, and no toast is shown.
        permissionDelegate?.checkAndRequestOnAllGranted(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted ->
            if (isGranted) {
                if (skyHelper == null) {
                    // mDownloadFloatLayout!! throws if the view is not bound when the first video
                    // is saved.
                    skyHelper = SkyPublishHelper(this, pageName, mDownloadFloatLayout!!)
                    skyHelper!!.bindContent(skyHelper!!.contentId)
                }

                val dir = VideoDownloadHelper.getVideoDownloadFileDir()

                if (dir.isNullOrEmpty()) {
                    ToastUtils.showCenter("未获取到下载位置～")
                    return@checkAndRequestOnAllGranted
                }

                val fileKey = buildFileKey(srcPath, model.id)
                // For example, a path hash of 123 with template id 7 gives the key "1237" and the
                // file "<dir>/1237.mp4".
                val filePath = dir + File.separator + fileKey + ".mp4"
                val file = File(filePath)

                // An existing file skips the download. With no entry, a toast says it was already
                // saved; the share entry shares the file; the gif entry goes to generateGif; any
                // other entry does nothing.
                if (file.exists()) {
                    if (entryPosition == null) {
                        ToastUtils.showCenter("视频下载过了，请到手机相册查看～")
                    } else if (entryPosition.entryPosition == "cloud_share_dy") {
                        //分享抖音(前面逻辑已经检测版本过 和 是否安装)
                        shareLocalVideoToDouyin(file.absolutePath, entryPosition)
                    } else if (entryPosition.entryPosition == "cloud_to_gif") {
                        generateGif(file.absolutePath, entryPosition)
                    }

                    return@checkAndRequestOnAllGranted
                }

                // The download is started under fileKey before the URL request. On success the URL
                // is reported together with the entry; on failure a failed share result is
                // reported under the same key.
                skyHelper?.startDownload(fileKey)

                getDownloadVideoUrl(model, srcPath, hasSky) { url, contentId ->
                    if (!url.isNullOrEmpty()) {
                        //上报处理成功
                        skyHelper?.reportVideoResult(false, fileKey, model.id, url, "", entryPosition)
                    } else {
                        //上报处理失败
                        skyHelper?.reportShareResult(fileKey, false)
                    }
                }
            }
        }
    }

    /**
     * The sky path renders the photo first and then processes the bitmap, while the foreground
     * path processes with a null bitmap. When neither branch matches, callBack is never invoked,
     * which saveVideo's eligibility check rules out.
     */
    private fun getDownloadVideoUrl(pSkyModel: SkyAnimationModel, srcPath: String, hasSky: Boolean, callBack: (videoUrl: String?, videoContentId: String?) -> Unit) {
        val receiver = { result: Boolean, model: SkyVideoUrlResultModel? ->
            videoUrlResult = model
            if (result && model != null) {
                // On failure both callback values are "" and videoFileKey is cleared; on success
                // it holds the same key that saveVideo used.
                videoFileKey = buildFileKey(srcPath, pSkyModel.id)
                callBack(model.videoUrl, model.id)
            } else {
                videoFileKey = ""
                callBack("", "")
                ToastUtils.showCenter("上传图片失败！")
            }

            LogUtil.d("######  videoDownloadUrl = ${model?.videoUrl}")
        }

        if (pSkyModel.isSkyReplaceModel() && hasSky) {
            mSkyManager.renderSkyVideo(srcPath) { bitmap, hasSkyInLocal ->
                mSkyManager.processSky(this, bitmap, srcPath, hasSkyInLocal, pSkyModel.id, receiver)
            }
        } else if (pSkyModel.isForegroundModel()) {
            //前景
            mSkyManager.processSky(this, null, srcPath, false, pSkyModel.id, receiver)
        }
    }

    /**
     * The key depends only on the photo path and the template id, so savePic, saveVideo and the
     * share thumbnail reuse the same files for the same pair. Math.abs(Int.MIN_VALUE) stays
     * negative, which yields a "-" prefix.
     */
    internal fun buildFileKey(srcPath: String, modelId: Int): String {
        return "${Math.abs(srcPath.hashCode())}$modelId"
    }

    private var videoFileKey = ""

    /**
     * Returns early for an empty path, a detached fragment, or a GIF already present in the
     * download directory under ActivityHelper.hashName of the video path.
     */
    private fun generateGif(msg: String?, entry: DownloadVideoEntry) {
        if (msg.isNullOrEmpty()) {
            return
        }

        activity ?: return

        val gifFilePath = File(VideoDownloadHelper.getVideoDownloadFileDir(), "${ActivityHelper.hashName(msg)}.gif").absolutePath

        if (File(gifFilePath).exists()) {
            //gif已生成
            ToastUtils.show(R.string.gif_already_existed)
            return
        }

        mDialogFactory.showProgressDialog("正在生成gif...", true)
    }

    /**
     * The outcome is posted as a ShareResultEvent, which onEventMainThread(ShareResultEvent) logs.
     */
    private fun shareLocalVideoToDouyin(filePath: String?, entryPosition: DownloadVideoEntry) {
        if (filePath.isNullOrEmpty()) {
            return
        }

        activity ?: return

        ShareUtils.shareDouyinVideoAndCheck(activity!!, filePath, "送你一片魔法天空") { success, reason ->
            EventBus.getDefault().post(ShareResultEvent(entryPosition, success, if (success) "" else reason))
        }
    }

    /**
     * A single dispatcher, shared by the BubbleGuide created in the download click handler.
     */
    private val actionDispatcher = ActionDispatcher(this)

    /**
     * Once this instance has shown the guide, later calls return without running onDone. When the
     * stored flag is already set and TestingEnvManager's always-on mode is off, onDone runs
     * immediately on every call. Otherwise the flag is stored before the non-cancelable dialog
     * opens, and onDone is handed to that dialog.
     */
    internal fun showEffectGuide(onDone: () -> Unit) {
        if (guideShown) {
            return
        }

        if (SharedPrefHelper.getInstance().getBoolean(CLOUD_EFFECT_GUIDE, false) && !TestingEnvManager.isBubbleAlways()) {
            onDone()
            return
        } else {
            guideShown = true
            SharedPrefHelper.getInstance().editor.putBoolean(CLOUD_EFFECT_GUIDE, true).apply()
            // fragmentManager!! throws when detached, and commitAllowingStateLoss lets the commit
            // go through even after the state is saved.
            val transaction = fragmentManager!!.beginTransaction()
            DynamicCloudEffectGuideDialogFragment(onDone).apply {
                setCancelable(false)
                showDialog(transaction, GUIDE_CLOUD_EFFECT_TAG)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * previewBitmap!! throws when no template has been rendered yet. The callback receives the
     * fetched link with the saved image path, or two empty strings; a failed save still fetches
     * the link but passes "" as the path.
     */
    internal fun getVideoShareUrlAndThumb(shareUrl: String, srcPath: String, templateId: Int, callBack: (shareUrlWithTk: String, thumbShareId: String) -> Unit) {
        var saveImageFilePath = ""
        val saveFileName = buildFileKey(srcPath, templateId)

        // The share URL is fetched only after savePic's callback has set saveImageFilePath.
        savePic(previewBitmap!!, saveFileName) {
            saveImageFilePath = it
            ShareUrlHelper.fetchShareUrl(this, shareUrl) {
                if (!it.isNullOrEmpty()) {
                    callBack(it, saveImageFilePath)
                } else {
                    callBack("", "")
                }
            }
        }
    }

    /**
     * An empty path is called back if permission is denied. An existing file is reused without
     * rewriting. Otherwise the bitmap is written at quality 100 on the IO thread, and the path, or
     * "" on error, is delivered on the main thread.
     */
    internal fun savePic(bitmap: Bitmap, saveFileName: String, callBack: (filePath: String) -> Unit) {
        permissionDelegate?.checkAndRequestOnAllGranted(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted ->
            if (isGranted) {
                // The file is <storageDir>/<key>.jpg, so the same photo and template always reuse
                // one file.
                val recordPath = ActivityHelper.storageDir(false) + File.separator + saveFileName + ".jpg"

                if (File(recordPath).exists()) {
                    //复用
                    callBack(recordPath)
                } else {
                    Observable.just(recordPath)
                            .map {
                                ImageUtils.saveBitmapToFile(bitmap, it, 100)
                                // The path is passed on whatever saveBitmapToFile returns; only a
                                // thrown error reaches the branch that calls back with "".
                                it
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                MediaScanner(EvviDexAppContext.context, arrayListOf(File(it)))
                                callBack(it)
                            }, {
                                callBack("")
                                LogcatUtils.logException(it)
                            })
                }
            } else {
                callBack("")
            }
        }
    }


    /**
     * Logs share or GIF results by entry position, using the entry's argInt; other positions are
     * ignored.
     */
    fun onEventMainThread(event: ShareResultEvent) {
        if (event.entry.entryPosition == "cloud_share_dy") {
            SkyAnimationLogHelper.shareAction(event.entry.argInt, "douyin", event.success, event.reason)
        } else if (event.entry.entryPosition == "cloud_to_gif") {
            SkyAnimationLogHelper.downloadAction(event.entry.argInt, "gif", event.success)
        }
    }

    /**
     * Continues a finished download: a successful "cloud_share_dy" download with an attached
     * activity is shared, and a successful "cloud_to_gif" download goes to generateGif. Failures
     * are not handled here.
     */
    fun onEventMainThread(event: DownloadShareEvent) {
        if (event.entry.entryPosition == "cloud_share_dy") {
            if (event.success && activity != null) {
                //下载完成后分享到抖音
                shareLocalVideoToDouyin(event.path, event.entry)
            }
        } else if (event.entry.entryPosition == "cloud_to_gif") {
            //下载完成后分享生成gif
            if (event.success) {
                generateGif(event.path, event.entry)
            }
        }
    }
}

/**
 * Fragment tag under which showEffectGuide adds the guide dialog.
 */
private const val GUIDE_CLOUD_EFFECT_TAG = "guide_cloud_effect"
/**
 * Shared-pref key that showEffectGuide sets to true before showing the guide, so it appears once
 * across launches.
 */
private const val CLOUD_EFFECT_GUIDE = "show_cloud_effect_guide"
