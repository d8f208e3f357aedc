/*
 * Shows a carousel of watercolor effect kinds with a preview image and a sample video for each
 * kind, and turns a photo the user picks into a rendered video. Selection always runs the same
 * way: the scaled, snapping layout manager reports a page, selectItem updates the flags and label,
 * and playItem plays that kind's video. A picked photo goes to makeWaterColorImage, which has
 * WaterColorHelper produce two images, asks for a video URL and hands it to DownloadFloatHelper.
 * contentId, outputPath, processPath and currentModel are set just before the download starts, and
 * onEventMainThread reads them to match progress events and open WaterColorDownloadActivity.
 * EventBus registration is held from onViewCreated until onDestroy.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.UIUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.WaterColorLogHelper
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.model.WaterColorKindAdapter
import com.ss.android.evvidex.publish.view.manager.CenterSnapHelper
import com.ss.android.evvidex.publish.view.manager.ScaleLayoutManager
import com.ss.android.evvidex.publish.view.manager.ViewPagerLayoutManager
import com.ss.android.evvidex.smash.model.WaterColorItemModel
import com.ss.android.evvidex.video.view.FullScreenVideoPlayerView
import de.greenrobot.event.EventBus
import java.io.File
import java.util.concurrent.TimeUnit
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import unnamed.AlbumHelper
import unnamed.AlbumHelperProvider
import unnamed.DownloadFloatHelper
import unnamed.WaterColorFileUtils
import unnamed.WaterColorHelper
import unnamed.WaterColorKindItem
import unnamed.WaterColorKindManager

class WaterColorFragment : BasePlayerVideoFragment() {
    /**
     * Views are bound by id and typed nullable, so each use goes through a safe call.
     */
    private val tvKindName: TextView? by bind(R.id.tv_kind_name)
    private val recyclerView: RecyclerView? by bind(R.id.rv_water_color_kind)
    private val previewImageView: ImageView? by bind(R.id.iv_water_color_preview)
    private val playerView: FullScreenVideoPlayerView? by bind(R.id.video_play_view)
    private val exitView: ImageView? by bind(R.id.iv_exit)
    private val downloadFloatLayout: RelativeLayout? by bind(R.id.rl_video_download_float_Layout)
    private val kindAdapter = WaterColorKindAdapter(this)
    /**
     * firstLoad hands this list to kindAdapter before refilling it, so the adapter's data and this
     * list are the same entries; selectItem reads one and playSelectedItem reads the other.
     */
    private val multiItemList = ArrayList<WaterColorKindItem>()
    private var albumHelper: AlbumHelper? = null
    private lateinit var scaleLayoutManager: ScaleLayoutManager
    private var selectedId: Int = 0
    private var needScroll = true
    private lateinit var waterColorHelper: WaterColorHelper
    /**
     * contentId, outputPath, processPath and currentModel are written together only after a
     * non-blank video URL comes back, and onEventMainThread needs all of them before it opens the
     * download page.
     */
    var contentId = ""
    var outputPath = ""
    var processPath = ""
    private var downloadFloatHelper: DownloadFloatHelper? = null
    var currentModel: WaterColorItemModel? = null
    private var selectedImageItem: PhotoUpImageItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the lateinit helper exists before any photo can be picked.
        waterColorHelper = WaterColorHelper()
        // If the host activity is not an AlbumHelperProvider, albumHelper stays null and the album
        // callbacks below do nothing.
        if(activity != null && activity is AlbumHelperProvider) {
            val albumProvider = activity as AlbumHelperProvider
            albumHelper = albumProvider.getAlbumHelper()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard stops a second registration when the view is rebuilt while the fragment lives
        // on, because unregister only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val footHeight = activity?.resources?.getDimensionPixelOffset(R.dimen.photo_publish_tab_height) ?: 0
        val videoHeight = resources.displayMetrics.widthPixels
        // The player gets the screen width and the full activity height minus the tab footer; for
        // example, 1080 px, 2340 px and a 150 px footer give 1080 and 2190.
        UIUtils.updateLayout(playerView, videoHeight, ScreenUtil.getFullActivityHeight() - footHeight)
        // At density 3 this gives 6.0 px, which becomes 6 when passed to the builder as an int.
        val dis = UIUtils.dip2Px(view.context, 2F)
        scaleLayoutManager = ScaleLayoutManager.Builder(view.context, dis.toInt())
                .setMinScale(0.9F)
                .build()
        val snapHelper = CenterSnapHelper()
        exitView?.noDoubleClick({
            activity?.finish()
        })
        recyclerView?.apply {
            layoutManager = scaleLayoutManager
            snapHelper.attachToRecyclerView(this)
            adapter = kindAdapter
        }
        kindAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                view?.apply {
                    when(id){
                        R.id.iv_water_color_kind ->{
                            // A tap only scrolls; the selection itself happens when onPageSelected
                            // fires, so taps and swipes share one path.
                            scaleLayoutManager.smoothScrollToPosition(recyclerView, null, position)
                            needScroll = true
                        }
                        R.id.iv_selected_layout -> {
                            // The picker gets selectPhotoListener, whose onPhotoSelected starts
                            // image production.
                            mDialogFactory?.showSelectPicDialog(selectPhotoListener)
                        }
                    }
                }
            }
        })
        scaleLayoutManager.setOnPageChangeListener(object : ViewPagerLayoutManager.OnPageChangeListener() {
            override fun onPageScrollStateChanged(p: Int) {}

            override fun onPageSelected(p: Int) {
                needScroll = true
                selectItem(p)
            }
        })
        updateFakeStatusBarHeight()
    }

    /**
     * The first kind is marked selected and shown in the label and preview, and all others are
     * cleared. An empty kind list selects nothing. An entry that is not a WaterColorItemModel
     * makes the cast throw.
     */
    override fun firstLoad() {
        kindAdapter.setNewData(multiItemList)
        multiItemList.clear()
        WaterColorKindManager.getInstance().getKindList().forEachIndexed { index, itemData ->
            itemData as WaterColorItemModel
            if (index == 0){
                itemData.setSelected(true)
                tvKindName?.text = itemData.name
                selectedId = itemData.id
                ImageLoaderUtils.displayImage(this, itemData.previewImage, previewImageView)
            }else{
                itemData.setSelected(false)
            }
            multiItemList.add(WaterColorKindItem(itemData))
        }
    }

    /**
     * Clears every flag, sets the one at p, redraws the whole list and plays that kind. Entries of
     * another type are ignored, and p must be a valid index into the adapter data.
     */
    private fun selectItem(p: Int){
        val multiItem = kindAdapter.data[p]
        if (multiItem is WaterColorKindItem){
            kindAdapter.data.forEach { mItem ->
                mItem.itemData.isSelected = false
            }
            multiItem.itemData.isSelected = true
            tvKindName?.text = multiItem.itemData.name
            kindAdapter.notifyDataSetChanged()
            ImageLoaderUtils.displayImage(this, multiItem.itemData.previewImage, previewImageView)
            playItem(multiItem)
        }
    }

    private fun playItem(multiItem: WaterColorKindItem){
        val itemData = multiItem.itemData
        selectedId = itemData.id
        // The sample video path is built from the kind's id as a string plus its preview value.
        setVideoPath(WaterColorFileUtils.getKindVideoPath(itemData.id.toString(), itemData.preview))
    }

    /**
     * If nothing is flagged, this falls back to the first kind and marks it selected, so
     * onPhotoSelected later finds a selected kind. An empty list does nothing.
     */
    private fun playSelectedItem(){
        if (multiItemList.isNotEmpty()){
            var find = multiItemList.firstOrNull { model ->
                model.itemData.isSelected == true
            }
            if (find == null)
                find = multiItemList[0]
            find.itemData.isSelected = true
            setVideoPath(WaterColorFileUtils.getKindVideoPath(find.itemData.id.toString(), find.itemData.preview))
        }
    }

    /**
     * The output directory comes from the photo path's file key. If it is null or blank, the user
     * gets a toast, a failure is logged and nothing is produced.
     */
    private fun makeWaterColorImage(filPath: String, model: WaterColorItemModel){
        val name = buildFileName(filPath, model.id)
        var destPath: String? = WaterColorFileUtils.getFileKey(filPath)
        destPath = WaterColorFileUtils.getOutputDir(destPath)
        //验证保存目录是否存在
        if (destPath.isNullOrBlank()){
            ToastUtils.showCenter("未获取到下载位置～")
            WaterColorLogHelper.produceAction(model.id, WaterColorLogHelper.CONTENT_TYPE_VIDEO, false, WaterColorLogHelper.ERROR_REASON_OUT_PATH)
        }else{
            // With a name of "12347", this becomes "12347.mp4" in the output directory. Only the
            // path is kept here; the file arrives through the download.
            val destFile = File(destPath + File.separator + name + ".mp4")
            if (downloadFloatHelper == null){
                // The float helper is built once and reused for later photos. It needs
                // downloadFloatLayout to be bound, otherwise the !! throws.
                downloadFloatHelper = DownloadFloatHelper(this, pageName, downloadFloatLayout!!)
                downloadFloatHelper!!.bindFloatView(downloadFloatHelper!!.createFloatView())
            }
            downloadFloatHelper?.setContentId(name)
            // A success is only trusted if both original.jpg and process.jpg exist in destPath. If
            // either is missing, the user gets a toast, an SDK failure is logged and the flow
            // stops.
            waterColorHelper.produceImage(filPath, model, destPath as String) { isSuccess ->
                if (isSuccess){
                    val originalImgPath = destPath + File.separator + "original.jpg"
                    val processImgPath = destPath + File.separator + "process.jpg"
                    if (!File(processImgPath).exists()){
                        ToastUtils.show("效果图生成失败！！")
                        WaterColorLogHelper.produceAction(model.id, WaterColorLogHelper.CONTENT_TYPE_VIDEO, false, WaterColorLogHelper.ERROR_REASON_SKD)
                        return@produceImage
                    }
                    if (!File(originalImgPath).exists()){
                        ToastUtils.show("效果图生成失败！！")
                        WaterColorLogHelper.produceAction(model.id, WaterColorLogHelper.CONTENT_TYPE_VIDEO, false, WaterColorLogHelper.ERROR_REASON_SKD)
                        return@produceImage
                    }
                    // Only a non-blank videoUrl commits the shared fields and starts the download.
                    // Any other result marks the float view as failed and shows a toast.
                    waterColorHelper.requestVideoUrl(this@WaterColorFragment, originalImgPath, processImgPath, model.id) { isSuccess, itemModel ->
                        if (isSuccess && itemModel != null && !itemModel.videoUrl.isNullOrBlank()){
                            contentId = name
                            outputPath = destFile.absolutePath
                            processPath = processImgPath
                            currentModel = model
                            downloadFloatHelper?.startDownload(false, contentId, model.id, itemModel.videoUrl, destPath as String)
                        }else{
                            downloadFloatHelper?.onProduceResult(name, false)
                            ToastUtils.showCenter("视频获取失败请稍后再试试～")
                        }
                    }
                }else{
                    downloadFloatHelper?.onProduceResult(name, false)
                    ToastUtils.showCenter("生成效果图失败，换个效果试试～")
                }
            }
        }
    }

    /**
     * EventBus delivers to this method on the main thread. Events for other contentIds are
     * ignored, and failures flagged fake are silent. At progress 100 a success is logged, and the
     * download page opens only when both paths and the model are set.
     */
    fun onEventMainThread(event: ProgressChangeEvent){
        if (contentId == event.contentId){
            if (event.isFailure){
                if (!event.isFake){
                    ToastUtils.show("生成失败...")
                }
            }else{
                if (event.Progress == 100){
                    WaterColorLogHelper.produceAction(currentModel?.id ?: 0, WaterColorLogHelper.CONTENT_TYPE_VIDEO, true)
                    if (outputPath.isNotBlank() && processPath.isNotBlank() && currentModel != null){
                        openDownloadPage(outputPath, processPath, currentModel!!)
                    }
                }
            }
        }
    }

    /**
     * If path is blank, the selected kind's sample video is used instead, falling back to the
     * first kind. That fallback indexes the list, so it needs at least one kind.
     */
    private fun openDownloadPage(path: String, proPath: String, model: WaterColorItemModel){
        var originVid = path
        if (originVid.isBlank()){
            var find = multiItemList.firstOrNull { model ->
                model.itemData.isSelected == true
            }
            if (find == null)
                find = multiItemList[0]
            originVid = WaterColorFileUtils.getKindVideoPath(find.itemData.id.toString(), find.itemData.preview)
        }
        if (activity != null) {
            val intent = WaterColorDownloadActivity.makeIntent(pageRefer, originVid, proPath, contentId, model)
            // setClass pins the intent to WaterColorDownloadActivity whatever makeIntent produced,
            // and nothing starts without an attached activity.
            intent.setClass(activity, WaterColorDownloadActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * This restarts the preview when coming back from another screen, while setUserVisibleHint
     * covers switching tabs within the same host.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser()){
            playSelectedItem()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            playSelectedItem()
            WaterColorLogHelper.visitAction()
        }
    }

    /**
     * The absolute hash of the path is joined with the kind id as text; for example, a hash of
     * -1234 and kind 7 give "12347", so the same photo and kind always map to the same name.
     */
    private fun buildFileName(filePath: String, kindId: Int) = Math.abs(filePath.hashCode()).toString() + kindId

    override fun getLayoutResId() = R.layout.fragment_water_color

    private val selectPhotoListener = object: WaterColorSelectPhotoFragment.OnSelectPhotoListener {

        override fun loadAlbumList(onGetAlbumList: AlbumHelper.OnGetAlbumListListener) {
            // The listener is attached before loading so the result callback is in place when the
            // load finishes.
            albumHelper?.setOnGetAlbumListListener(this@WaterColorFragment, onGetAlbumList)
            albumHelper?.loadAlbumList()
        }

        override fun getAlbumList(): List<MediaBucket>? = albumHelper?.getAlbumList()

        override fun onPhotoSelected(imageitem: PhotoUpImageItem) {
            mDialogFactory.dismissWaterColorSelectFragment()
            // Work starts 300 ms after the picker is dismissed and runs on the main thread. The
            // empty error lambda drops any failure without telling the user.
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({_ ->
                        selectedImageItem = imageitem
                        val imagePath: String = imageitem.filePath
                        // The currently flagged kind is used. If none is flagged, the photo is
                        // stored in selectedImageItem but nothing is produced.
                        val selectedItem = multiItemList.firstOrNull { model ->
                            model.itemData.isSelected == true
                        }
                        if (selectedItem != null){
                            val selectKind = selectedItem.itemData
                            if (selectKind != null) {
                                WaterColorLogHelper.selectPhotoAction()
                                makeWaterColorImage(imagePath, selectKind)
                            }
                        }
                    }, { })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle):WaterColorFragment{
            val fragment = WaterColorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
