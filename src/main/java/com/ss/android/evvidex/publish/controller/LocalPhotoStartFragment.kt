/*
 * Runs the local photo and video picker page: it reads the entry arguments into a page type and
 * media type, shows a three-column album grid, and keeps a selection in LocalMediaSelectHelper.
 * Taps on grid cells go to that helper, whose change listener updates the confirm controls and
 * refreshes grid rows. The confirm action writes the selection back into the shared
 * PhotoSelectedPram and opens the next screen, chosen by page type and the pram's from value.
 * parseArgs must run before the helper is first used, and beforeLoadData must run before any code
 * that touches the adapter or RecyclerView. A WeakHandler schedules guide and tip messages, and a
 * main-thread coroutine scope marks live photos as loaded.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.CommentLogHelper
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.AnimUtil
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.contribution.controller.ContributionDetailActivity
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.livePhoto.MotionPhotoActivity
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.publish.model.LocalPhotoListAdapter
import com.ss.android.evvidex.publish.pick.PhotoPublishDraggableBar
import com.ss.android.evvidex.smash.ndk.SkyAnimationResManager
import com.ss.android.evvidex.util.WeakHandler
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@PageName("page_photo_select")
open class LocalPhotoStartFragment : BaseLocalPhotoFragment(), IMainActivityFragment, WeakHandler.IHandler {
    /**
     * Request code for the photo preview screen; onActivityResult only reads results that carry
     * this code.
     */
    protected val mPreviewPhotoRequestCode: Int = 6
    private val MSG_SHOW_GUIDE: Int = 100
    private val MSG_SHOW_KADIAN_ANIM: Int = 110
    private val MSG_HIDE_KADIAN_ANIM: Int = 111

    /**
     * Container for the tip and guide views; assigned in beforeLoadData. The tip and guide code
     * returns early while it is still null.
     */
    private var mContentView: RelativeLayout? = null
    private val mRootRl by bind<RelativeLayout>(R.id.root_view_local_photo_fragment)

    private var mGestureView: View? = null//左滑手势
    private val mSimpleConfirmContainer by bind<View>(R.id.local_start_fl_confirm_button_group)

    private val mSimpleConfirmBtn by bind<View>(R.id.local_start_tv_confirm_button_large)

    /**
     * 底部留白
     */
    internal val mBottomDraggableGap by bind<View>(R.id.local_photo_start_v_bottom_gap)

    /**
     * Created lazily on first access, so the bar exists only once initConfirmBtnGroup or a
     * selection change touches it; callers still null-check the result.
     */
    private val mDraggableConfirmContainer: PhotoPublishDraggableBar<MediaItem>? by lazy(DraggableConfirmBarInitializer(this))

    /**
     * The lazy initializer reads mPageType on first access, so the helper keeps whatever page type
     * is set at that moment. In parseArgs the first access comes after mPageType is final.
     */
    internal val mLocalMediaSelectHelper: LocalMediaSelectHelper by lazy { LocalMediaSelectHelper(mPageType) }

    private val mDirectLayout by bind<ViewGroup>(R.id.publish_direct_layout)
    private val mDirectLayoutBody by bind<TextView>(R.id.publish_direct_text)
    
    private val mDismissDirectLayout by bind<View>(R.id.dismiss_publish_direct_layout)

    /**
     * The handler is built lazily, so the first message posted creates it.
     */
    private val mWeakHandler by lazy { WeakHandler(this) }

    /**
     * Set from arguments; when true, showDraftDialog may look up a draft on each resume.
     */
    private var mShowSaveDraftDialog: Boolean = false

    private var mPageType: String = "CommonPostEntry"

    /**
     * When true, initializeView hides the fake status bar instead of sizing it.
     */
    private var mHideFakeBar = false

    /**
     * Becomes true only after onSelectPhotoAlbum has loaded album data;
     * scrollToBottomWhenShowDragBar does nothing before that.
     */
    private var mPhotoDataSetup = false

    /**
     * Assigned in beforeLoadData; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mPhotoListAdapter: LocalPhotoListAdapter

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Live photo mode follows from the page type alone, which parseArgs sets to "CommonLiveEntry"
     * when the pram flags a live photo.
     */
    private val isLivePhoto: Boolean
        get() = mPageType == "CommonLiveEntry"

    /**
     * Each selection change first updates the confirm controls with the helper's own indices. It
     * then refreshes the grid over the span from getNotifyRange.
     */
    private val mOnMediaSelectChangedListener: LocalMediaSelectHelper.OnMediaSelectChangedListener = object : LocalMediaSelectHelper.OnMediaSelectChangedListener{
        override fun onMediaSelectChanged(isCheckChanged: Boolean, selectedMedias: ArrayList<MediaItem>, needNotifyAll: Boolean, optType: Int, changeStart: Int, changeEnd: Int) {
            updateConfirmBtnGroup(optType, changeStart, changeEnd)
            notifyMediaChanged(isCheckChanged, needNotifyAll, getNotifyRange())
        }
    }

    /**
     * Results without data or with a non-OK result code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null || resultCode != Activity.RESULT_OK) return

        if (requestCode == mPreviewPhotoRequestCode) {
            // The preview screen returns the edited PhotoSelectedPram. Its photo list replaces the
            // current selection, and a null list leaves the selection as it was.
            val extra = data.getExtras()

            val pram = extra?.getSerializable("photo_selected_pram") as? PhotoSelectedPram
            pram?.run {
                if (selectPhotoList != null) {
                    mLocalMediaSelectHelper.setSelectedPhotos(false, selectPhotoList)
                }
            }
        }
    }

    /**
     * Reads the launch arguments. The order matters: mPageType must be final before
     * mLocalMediaSelectHelper is first touched, because that helper captures the page type when it
     * is created.
     */
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args ?: return

        val pram = args.getSerializable("photo_selected_pram") as? PhotoSelectedPram
        pram?.let {
            mPhotoSelectedPram = it
        }
        mFilterId = args.getString("filter_id")
        mFilterName = args.getString("filter_name") ?: ""
        // A missing page_type gives an empty string, which is replaced with "CommonPostEntry"
        // below unless the pram marks a live photo.
        mPageType = args.getString("page_type", "")

        if (pram != null && pram.isLivePhoto) {
            mPageType = "CommonLiveEntry"
        }

        if (mPageType.isEmpty()) mPageType = "CommonPostEntry"

        // The media type drives toasts and draft lookups. "CommonVideoEntry" gives 3, the
        // image-style entries give 2, and any other page type gives 1. For example, "musicPost"
        // maps to 2.
        when (mPageType) {
            "CommonVideoEntry" -> {
                mMediaType = 3
            }

            "CommonLiveEntry", "CommonPostEntry", "forPickImageResult", "musicPost", "contribution" -> {
                mMediaType = 2
            }

            else -> {
                mMediaType = 1
            }
        }

        // A non-positive maxSelectImageCount keeps the helper's default limit. The incoming photo
        // and video selection is seeded into the helper here.
        mPhotoSelectedPram?.run {
            if (maxSelectImageCount > 0)
                mLocalMediaSelectHelper.imageMaxCount = maxSelectImageCount
            mLocalMediaSelectHelper.setSelectedPhotos(true, selectPhotoList)
            mLocalMediaSelectHelper.setInitSelectVideo(selectVideo)
        }

        mHideFakeBar = args.getBoolean("fake_bar")

        mShowSaveDraftDialog = args.getBoolean(KEY_SHOW_SAVE_DRAFT_DIALOG)
    }

    /**
     * Confirm controls and the tip banner depend on values set in parseArgs, so they are set up
     * after the base view setup.
     */
    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        initConfirmBtnGroup()
        initDirectLayout()

        deleteMotionDir()

        val fakeStatusBar = view.findViewById<View>(R.id.fake_status_bar)
        if (mHideFakeBar) {
            fakeStatusBar.setVisible(false)
        } else {
            updateFakeStatusBarHeight()
        }
    }

    /**
     * Empties the split_motion cache folder but keeps the folder itself. Each child is deleted
     * recursively, and a null listing is skipped.
     */
    private fun deleteMotionDir() {
        val motionSplitFolder = File(EvviDexApplication.instance().cacheDir, "split_motion")
        if (motionSplitFolder.exists()) {
            motionSplitFolder.listFiles()?.forEach { file ->
                file.deleteRecursively()
            }
        }
    }

    /**
     * The banner always shows for live entry, for post, music and video entries only while their
     * stored flag is on, and for any other page type never. Testing mode can force it on in every
     * case.
     */
    private fun initDirectLayout() {
        val isShowPhotoDirectLayout: Boolean = when (mPageType) {
            "CommonLiveEntry" -> true
            "CommonPostEntry" -> SharedPrefTipUtils.showPhotoPublishDirectLayout
            "musicPost" -> SharedPrefTipUtils.showBeatVideoPublishDirectLayout
            "CommonVideoEntry" -> SharedPrefTipUtils.showVideoPublishDirectLayout
            else -> false
        }

        if (isShowPhotoDirectLayout || TestingEnvManager.isBubbleAlways()) {
            mDirectLayout?.setVisible(true)
            mDirectLayoutBody?.run {
                // The cases are checked in order: video media type first, then cover selection,
                // then live entry, then the general photo text.
                text = when {
                    mMediaType == 3 ->{
                        var text = getResourceString(R.string.tc_publish_video_direct_top_tip)
                        String.format(text, 720).orEmpty()
                    }

                    mPhotoSelectedPram?.from == "select_video_cover" -> {
                        EvviDexApplication.instance().resources.getString(R.string.tc_publish_select_cover_direct_text)
                    }

                    mPageType == "CommonLiveEntry" -> {
                        EvviDexApplication.instance().resources.getString(R.string.tc_publish_live_photo_top_tip)
                    }

                    else -> {
                        EvviDexApplication.instance().resources.getString(R.string.tc_publish_photo_direct_text)
                    }

                }
            }
            // Closing the banner turns off the stored flag for that page type so it stays hidden
            // on later visits. It also logs an event name, which is empty for page types without a
            // flag.
            mDismissDirectLayout?.setOnClickListener {
                val eventName = when (mPageType) {
                    "CommonPostEntry" -> {
                        SharedPrefTipUtils.showPhotoPublishDirectLayout = false
                        "photo"
                    }

                    "musicPost" -> {
                        SharedPrefTipUtils.showBeatVideoPublishDirectLayout = false
                        "beatvideo"
                    }

                    "CommonVideoEntry" -> {
                        SharedPrefTipUtils.showVideoPublishDirectLayout = false
                        "video"
                    }

                    else -> ""
                }
                ButtonClickLogHelper.clickDirectLayout(eventName,"close_publish_tips")
                mDirectLayout?.setVisible(false)
            }
            // For video entry the banner cannot be dismissed, and its text is rebuilt so that part
            // of it works as a link.
            if (mPageType == "CommonVideoEntry"){
                mDismissDirectLayout?.setVisible(false)
                val str = getResourceString(R.string.tc_publish_video_direct_top_tip)
                val maxWidth = String.format(str, 720)
                val ssb = SpannableString(maxWidth)

                // The span covers the last four characters of the formatted text. For a
                // 30-character string that is characters 26 to 29 (end index 30, exclusive). It
                // draws them in the link color without underline or shadow.
                ssb.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = Color.parseColor("#2071ff")
                        ds.clearShadowLayer()
                    } override fun onClick(widget: View) {
                        // A configured article address from settings takes precedence over the
                        // built-in default.
                        val articleUrl = if (AppSettingManager.mainPublisherVideoSelectAuthArticleUrl.isNullOrEmpty()){
                            "evvidex://?type=post&id=88165290"
                        }else{
                            AppSettingManager.mainPublisherVideoSelectAuthArticleUrl
                        }
                        val reference = BridgeUtil.parseWebViewUrl(articleUrl)
                        if (reference != null) {
                            // The page only opens if the address parses into a reference.
                            BridgeUtil.openPageFromType(context, null, reference, pageName)
                        }
                    }
                },maxWidth.length - 4, maxWidth.length ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mDirectLayoutBody?.text = ssb
                mDirectLayoutBody?.includeFontPadding = false
                // LinkMovementMethod is required for the ClickableSpan to receive taps.
                mDirectLayoutBody?.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * There are two confirm modes. Video entry or a single-pick limit uses the simple button,
     * which shows only while something is selected. Everything else uses the draggable bar, seeded
     * with the current selection and limit.
     */
    private fun initConfirmBtnGroup() {
        if (mPageType == "CommonVideoEntry" || mPhotoSelectedPram?.maxSelectImageCount == 1) {
            mSimpleConfirmContainer?.setVisible(mLocalMediaSelectHelper.getLocalSelectMediaList().size > 0)
            mSimpleConfirmBtn?.setOnClickListener { clickRightBtn() }
            mDraggableConfirmContainer?.setVisible(false)
        } else {
            mSimpleConfirmContainer?.setVisible(false)
            mDraggableConfirmContainer?.apply {
                val selected = mLocalMediaSelectHelper.getLocalSelectMediaList()
                imageMaxCount = mLocalMediaSelectHelper.imageMaxCount
                updateDragViewVisibleState()
                setConfirmText(selected.size, needShowMaxPhotoCount())
                // The bar's callback refreshes the bar's visibility and count text and redraws the
                // whole grid.
                initialParam(selected, this@LocalPhotoStartFragment) { _, _, _, _ ->
                    updateDragViewVisibleState()
                    setConfirmText(mLocalMediaSelectHelper.getLocalSelectMediaList().size, needShowMaxPhotoCount())
                    notifyMediaChanged(true, true)
                }
            }
        }
    }

    /**
     * Music posts always show the limit in the confirm text. Otherwise the pram's
     * needShowMaxImageCount decides, and without a pram the answer is false.
     */
    internal fun needShowMaxPhotoCount(): Boolean {
        if (mPageType == "musicPost") {
            return true
        }
        mPhotoSelectedPram?.run {
            return needShowMaxImageCount
        }
        return false
    }

    /**
     * 更新确认按钮状态
     */
    private fun updateConfirmBtnGroup(optType: Int, changeStart: Int, changeEnd: Int) {
        // Uses the same mode split as initConfirmBtnGroup, so each change updates whichever
        // control that method enabled.
        if (mPageType == "CommonVideoEntry" || mPhotoSelectedPram?.maxSelectImageCount == 1) {
            mSimpleConfirmContainer?.setVisible(mLocalMediaSelectHelper.getLocalSelectMediaList().size > 0)
        } else {
            // The helper's change indices are shifted down by the number of selected photos marked
            // netPhoto, then clamped at 0. For example, with 2 such photos, a change from 5 to 7
            // becomes 3 to 5, and a change from 1 to 1 becomes 0 to 0.
            val localPhotoSize = mLocalMediaSelectHelper.selectedPhotos.filter { it.netPhoto }.size
            val adjustedChangeStart = (changeStart - localPhotoSize).let { if (it < 0) 0 else it }
            val adjustedChangeEnd = (changeEnd - localPhotoSize).let { if (it < 0) 0 else it }

            mDraggableConfirmContainer?.apply {
                // optType 0 inserts items, 1 removes items and 2 replaces the whole list. Any
                // other value only refreshes visibility and text below.
                when (optType) {
                    0 -> {
                        notifyItemRangeInserted(mLocalMediaSelectHelper.getLocalSelectMediaList(), adjustedChangeStart, adjustedChangeEnd)
                    }

                    1 -> {
                        notifyItemRangeRemoved(adjustedChangeStart, adjustedChangeEnd)
                    }

                    2 -> {
                        notifyDataSetChanged(mLocalMediaSelectHelper.getLocalSelectMediaList())
                    }
                }

                updateDragViewVisibleState()
                setConfirmText(mLocalMediaSelectHelper.getLocalSelectMediaList().size, needShowMaxPhotoCount())
            }
        }
    }

    /**
     * The bar shows only while the selection is non-empty, and the bottom gap follows it.
     */
    internal fun updateDragViewVisibleState() {
        mDraggableConfirmContainer?.apply {
            val selected = mLocalMediaSelectHelper.getLocalSelectMediaList()
            val isShow = selected.isNotEmpty()
            setVisible(isShow)
            if (isShow) {
                // Posting defers the work until after layout, so the bar's measured height is
                // available when the gap is sized to it.
                mBottomDraggableGap?.post {
                    // 底部留白与拖拽栏同高，避免遮挡列表
                    mBottomDraggableGap?.let { gap ->
                        gap.layoutParams?.let { params ->
                            params.height = height
                            gap.layoutParams = params
                        }
                        gap.setVisible(true)
                    }
                    scrollToBottomWhenShowDragBar(selected)
                }
            } else {
                mBottomDraggableGap?.setVisible(false)
            }
        }
    }

    /**
     * Scrolls the grid to its end when the bar appears, so the newest pick near the bottom is not
     * covered. Callers pass a non-empty list, because the last element is read without a check.
     */
    internal fun scrollToBottomWhenShowDragBar(selected: List<MediaItem>) {
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            if (mPhotoDataSetup) {
                // This needs more than three rows of items and the last row on screen. Example:
                // with 3 columns, 40 items and 1 header, the list must exceed 9 items and the last
                // visible position must be at least 38.
                if (mPhotoListAdapter.data.size > layoutManager.spanCount * 3 && lastVisibleItem >= (mPhotoListAdapter.data.size + mPhotoListAdapter.headerLayoutCount) - layoutManager.spanCount) {
                    //最后一行可见时，判断最后选中的条目是否在最后一行，是则滑动到底部
                    val lastSelectedItem = selected[selected.size - 1]
                    val lastSelectedIndex = mPhotoListAdapter.data.indexOfFirst { it.fileId == lastSelectedItem.fileId }
                    if (lastSelectedIndex >= (mPhotoListAdapter.data.size + mPhotoListAdapter.headerLayoutCount) - layoutManager.spanCount) {
                        mRecyclerView.post {
                            val position = mPhotoListAdapter.data.size + mPhotoListAdapter.headerLayoutCount - 1
                            // The position is checked again after the post, because the adapter
                            // may have changed before the runnable runs.
                            if (position >= 0 && (mRecyclerView.adapter?.itemCount ?: 0) > position) {
                                mRecyclerView.smoothScrollToPosition(position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the selection listener, builds the adapter (with cover-selection and live-photo
     * flags from the pram and page type), then sets up a three-column grid with 4dp colored
     * dividers.
     */
    override fun beforeLoadData(view: View, bundle: Bundle?) {
        super.beforeLoadData(view, bundle)
        mContentView = view.findViewById(R.id.content)
        mLocalMediaSelectHelper.setOnMediaSelectChangedListener(mOnMediaSelectChangedListener)
        mPhotoListAdapter = LocalPhotoListAdapter(this, view.context, mLocalMediaSelectHelper, mPhotoSelectedPram?.isSelectingVideoCover() == true, isLivePhoto)
        initAdapter(mPhotoListAdapter)

        mRecyclerView = view.findViewById(R.id.rcv_local_album_list)


        mRecyclerView.layoutManager = GridLayoutManager(activity, 3)
        val size = HeaderUtils.dp2px(EvviDexApplication.instance(), 4f)
        val color = resources.getColor(R.color.sezhi_1)
        mRecyclerView.addItemDecoration(GridDividerItemDecoration(size, size, color))

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Live photo checks run only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    parseVisibleData(recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        mRecyclerView.adapter = mPhotoListAdapter
        FilterManager.instance.initializationFilterCaseData()
        // Sky animation data is initialized only when the remote list is null or empty.
        if (SkyAnimationResManager.instance.getSkyAnimationRemoteModel().filterSkyRemoteList == null
            || SkyAnimationResManager.instance.getSkyAnimationRemoteModel().filterSkyRemoteList!!.isEmpty()) {
            SkyAnimationResManager.instance.initializationSkyAnimationData();
        }
    }

    /**
     * In live mode, every visible photo not yet marked loadLive is queued once per file path. The
     * path is recorded before the launch, so later scroll stops never queue the same path again.
     */
    private fun parseVisibleData(recyclerView: RecyclerView) {
        if (isLivePhoto) {
            (recyclerView.layoutManager as? GridLayoutManager)?.let {
                var firstVisibleIndex = it.findFirstVisibleItemPosition()
                val lastVisibleIndex = it.findLastVisibleItemPosition()
                // -1 means no rows are laid out yet, so there is nothing to scan.
                if (firstVisibleIndex == -1) {
                    return
                }
                while (firstVisibleIndex <= lastVisibleIndex) {
                    val item = mPhotoListAdapter.getItem(firstVisibleIndex)
                    if (item is PhotoUpImageItem && !item.loadLive) {
                        if (!processedPaths.contains(item.filePath)) {
                            processedPaths.add(item.filePath)
                            val index = firstVisibleIndex
                            scope.launch {
                                loadLivePhotoAsync(item, index)
                            }
                        }
                    }
                    firstVisibleIndex++
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others. The scope is cancelled in
     * onDestroy, which drops pending work.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }



    /**
     * Marks the item as loaded off the main thread, then redraws only its row on the main thread.
     * The index is the adapter position captured when the work was queued.
     */
    internal suspend fun loadLivePhotoAsync(item: PhotoUpImageItem, index: Int) {
        withContext(Dispatchers.IO) {
            item.loadLive = true
            withContext(Dispatchers.Main) {
                mPhotoListAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * File paths already queued for live loading; the set lives as long as the fragment.
     */
    private val processedPaths = mutableSetOf<String>()

    private fun initAdapter(photoAdapter: LocalPhotoListAdapter) = photoAdapter.run {
        // Item taps open a preview only when a pram exists and the page is not in live mode.
        setOnItemClickListener { adapter, view, position ->
            val pram = mPhotoSelectedPram
            if (pram != null && !isLivePhoto) {
                val selectMedia = mPhotoListAdapter.data[position]
                // A tap on a disabled cell is forwarded to the child-click handler as if its
                // selection frame were tapped, so the selection rules run there.
                if (selectMedia.disabled) {
                    //禁用时逻辑前置，按点击选择框处理
                    adapter.onItemChildClickListener?.onItemChildClick(adapter, view.findViewById<View>(R.id.framelayout_select_pic), position)
                } else {
                    val funnelCurrentPage = createFunnelCurrentPage
                    if (selectMedia is VideoUpItem) {
                        PublishLogHelper.enterVideoPreview(funnelCurrentPage)
                        activity?.let { activity ->
                            if (PhotoPublishConsts.checkPublishVideoInfo(selectMedia, true)) {
                                PreviewVideoActivity.makeIntent(activity, 1, selectMedia, pram, pageName)
                                    .let { activity.startActivity(it) }
                            }
                        }

                    } else {
                        // The preview receives the current selection and the index of the tapped
                        // item within the photo-only list. Its result comes back through
                        // onActivityResult with mPreviewPhotoRequestCode.
                        pram.selectPhotoList = mLocalMediaSelectHelper.selectedPhotos
                        var allPhotoList = PhotoSelectedPram.getSelectedPhotos(mPhotoListAdapter.data)
                        var targetIndex = allPhotoList.indexOf(selectMedia)

                        LocalPhotoPreviewActivity.makeIntent(this@LocalPhotoStartFragment, targetIndex, allPhotoList, pram).let {
                            startActivityForResult(it, mPreviewPhotoRequestCode)
                        }
                        activity?.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                        if (mPageType == "musicPost") {
                            PublishLogHelper.enterPhotoPreviewBeatVideo(funnelCurrentPage)
                        } else {
                            PublishLogHelper.enterPhotoPreviewCommon(funnelCurrentPage)
                        }
                    }
                }
            }
        }

        // Only taps on the selection frame change the selection.
        setOnItemChildClickListener { _, view, position ->
            if (view != null && view.id == R.id.framelayout_select_pic) {
                getItem(position)?.let {
                    val photoCheckbox = view.findViewById<CheckBox>(R.id.photo_checkbox)
                    // In live mode, cells that are not live photos cannot be selected.
                    if (isLivePhoto && !it.live) {
                        //实况照片模式下，非实况图片不允许选择
                        return@setOnItemChildClickListener
                    }
                    if (it is PhotoUpImageItem) {
                        mLocalMediaSelectHelper.photoItemClicked(it, photoCheckbox, mPhotoSelectedPram?.commentMode == true, mPhotoSelectedPram?.isSelectingVideoCover() == true)
                        // The checkbox state after the helper call shows whether this tap selected
                        // the photo. Only a new selection starts the fast pick.
                        if (photoCheckbox.isChecked) {
                            fastPick(position)
                        }
                    } else if (it is VideoUpItem) {
                        mLocalMediaSelectHelper.videoItemClicked(it, photoCheckbox)
                    }
                }
            }
        }
    }

    /**
     * 快速选中图片
     * 数量取自测试环境配置，小于等于1时不快速添加连续照片
     */
    private fun fastPick(position: Int) {
        // Example: imageFastPick 4 gives fastNum 3. With 2 photos already selected and a limit of
        // 9, the target is min(2 + 3, 9) = 5.
        val fastNum = TestingEnvManager.imageFastPick - 1 //用户已经选中了1张图片，还需要补 imageFastPick - 1 张图片
        if (fastNum > 0) {
            val selectedPhotos = mLocalMediaSelectHelper.selectedPhotos
            val targetSize = (selectedPhotos.size + fastNum).coerceAtMost(mLocalMediaSelectHelper.imageMaxCount)
            val imageList: ArrayList<PhotoUpImageItem> = ArrayList()
            imageList.addAll(selectedPhotos)
            // Starts from the data index just after the tapped adapter position; subtracting the
            // header count converts adapter positions to data indices.
            for (i in position + 1 - mPhotoListAdapter.headerLayoutCount until mPhotoListAdapter.data.size) {
                val item = mPhotoListAdapter.data[i]
                if (item is PhotoUpImageItem) {
                    val checkPublishImageInfo = PhotoPublishConsts.checkPublishImageInfo(item.filePath, false,
                        mPhotoSelectedPram?.isSelectingVideoCover() == true, item.fileSize)
                    //如果快速选择的图片是不符合规范的，则不做处理
                    if ((checkPublishImageInfo || mPhotoSelectedPram?.commentMode == true) && !selectedPhotos.contains(item)) {
                        imageList.add(item)

                        //达到目标数量
                        if (imageList.size >= targetSize) {
                            mLocalMediaSelectHelper.setSelectedPhotos(false, imageList)
                            return
                        }
                    }
                }
            }
            // If the rest of the list has too few qualifying photos, the photos collected so far
            // become the selection.
            mLocalMediaSelectHelper.setSelectedPhotos(false, imageList)
        }
    }

    /**
     * 获取发生改变的范围
     */
    internal fun getNotifyRange(): Pair<Int, Int> {
        // Finds the lowest and highest data indices of the selected items. Items not in the data
        // give -1 and are ignored. Example: indices 7, 12 and -1 give (7, 12). If nothing matches,
        // the result is (0, 0).
        val mediaList = mLocalMediaSelectHelper.getLocalSelectMediaList()
        var minIndex = mPhotoListAdapter.itemCount
        var maxIndex = 0
        mediaList.forEach { media ->
            val index = mPhotoListAdapter.data.indexOf(media)
            if (index in 0 until minIndex) {
                minIndex = index
            }
            if (index > maxIndex) {
                maxIndex = index
            }
        }

        if (minIndex >= mPhotoListAdapter.itemCount || minIndex < 0) {
            minIndex = 0
        }
        return minIndex to maxIndex
    }

    /**
     * A partial refresh needs a check change, room for more picks, no full-refresh request and a
     * valid range spanning more than one index. Example: (7, 12) redraws 6 rows from 7 with the
     * "payload_count" payload. Any other case redraws the whole grid.
     */
    internal fun notifyMediaChanged(isCheckChanged: Boolean, needNotifyAll: Boolean, range: Pair<Int, Int>? = null) {
        if (isCheckChanged && mLocalMediaSelectHelper.canSelectMore() && !needNotifyAll && range != null && range.second > range.first && range.first >= 0 && range.second < mPhotoListAdapter.data.size) {
            mPhotoListAdapter.notifyItemRangeChanged(range.first, range.second - range.first + 1, "payload_count")
        } else {
            mPhotoListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Before new album data is shown, selected photos whose file is gone are dropped unless they
     * are netPhoto.
     */
    override fun onSelectPhotoAlbum(list: ArrayList<MediaItem>) {
        if (mLocalMediaSelectHelper.selectedPhotos.isNotEmpty()) {
            mLocalMediaSelectHelper.setSelectedPhotos(false, mLocalMediaSelectHelper.selectedPhotos.filterTo(ArrayList()) { (File(it.filePath).exists() || it.netPhoto) })
        }
        mPhotoListAdapter.setNewData(list)
        // The visible-range scan is posted so it runs after the new data is laid out.
        mRecyclerView.post {
            parseVisibleData(mRecyclerView)
        }
        mPhotoDataSetup = true
    }

    /**
     * Writes the helper's photos and video back into the pram. The next screen is then chosen in a
     * fixed order: live mode, then page type "forPickImageResult" and "musicPost", then the from
     * values and "contribution" checks, then the default filter or create flow.
     */
    override fun clickRightBtn() {
        mPhotoSelectedPram?.apply {
            selectPhotoList = mLocalMediaSelectHelper.selectedPhotos
            selectVideo = mLocalMediaSelectHelper.getSelectedVideo()

            // With nothing selected, the toast text follows mMediaType and nothing is opened.
            if (selectPhotoList.size <= 0 && selectVideo == null) {

                when (mMediaType) {
                    2 -> ToastUtils.show("请选择图片")

                    3 -> ToastUtils.show("请选择视频")

                    else -> ToastUtils.show("请选择图片或视频")
                }

                return
            }

            if (selectVideo == null) {
                //图片
                val activity = activity
                if (isLivePhoto) {
                    //实况照片

                    activity?.let {
                        // The last flag tells the live photo screen whether this flow came from
                        // editing an existing photo post.
                        startActivity(MotionPhotoActivity.makeIntent(it, this, from == "photo_blog_edit"))
                        it.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
                    }
                } else if (mPageType == "forPickImageResult") {
                    activity?.let { activity ->
                        if (this.commentMode) CommentLogHelper.commentPictureFunnel("click_sure", "photo", false)
                        // When picking for a result, the pram goes back to the calling activity
                        // and this one closes.
                        activity.setResult(Activity.RESULT_OK, TCIntentBuilder()
                            .appendObject("photo_selected_pram", this@apply)
                            .build())
                        activity.finish()
                        activity.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
                    }
                } else if (mPageType == "musicPost") {
                    // The picked photos go on to the music picker, which plays them as a photo movie.
                    activity?.let { IntentUtils.startSelectMusicActivity(it, this, pageName) }
                    activity?.finish()
                } else if (from == "photo_blog_edit") {
                    // from is rewritten to "photo_add" before the edit screen is opened, so that
                    // screen receives the new value.
                    from = "photo_add"
                    activity?.let {
                        IntentUtils.startPhotoEditActivity(it, this@LocalPhotoStartFragment, this)
                    }
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
                } else if (from == "select_video_cover") {
                    //链路化埋点
                    PublishVideoLogHelper.publishClick("sure", pageName, pageRefer, AccountManager.userId)
                    activity?.let {
                        // The first selected photo's path becomes the cover. CLEAR_TOP with
                        // SINGLE_TOP brings an existing publish screen back instead of stacking a
                        // new one.
                        if (!selectPhotoList.isNullOrEmpty()) {
                            val coverPath = selectPhotoList[0].filePath
                            Intent(it, PublishVideoActivity::class.java).apply {
                                putExtra("local_video_cover_path", coverPath)
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                it.startActivity(this)
                            }
                        }
                    }
                } else if (from == "contribution") {
                    // from "contribution" is checked before page type "contribution", so a pram
                    // with that from value takes this branch even on the contribution page type.
                    val intent = ContributionDetailActivity.makeIntent(this@LocalPhotoStartFragment, this)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity?.startActivity(intent)
                } else if (mPageType == "contribution") {
                    val intent = ContributionDetailActivity.makeIntent4OnlyContribution(this@LocalPhotoStartFragment, this)
                    activity?.startActivity(intent)
                    activity?.finish()
                } else if (from == "photo_blog_create") {
                    from = "photo_add"
                    startActivity(NewPhotoCreatePublishActivity.makeIntent(this@LocalPhotoStartFragment, this))
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
                } else {

                    // The filter screen opens only when the device supports OpenGL ES 2 and filter
                    // data is usable. Otherwise the flow goes to the create-post or music step.
                    if (GPUImageUtil.supportsOpenGLES2(EvviDexAppContext.getContext()) && FilterManager.instance.checkFilterDataUseAble()) {
                        PublishLogHelper.enterFilter(pageName, selectPhotoList.size, false)
                        startActivity(FilterPhotoPagerActivity.markIntent(this@LocalPhotoStartFragment, this, mFilterId))
                    } else {
                        IntentUtils.startCreateBlogOrSelectMusicWithEvent(this, this@LocalPhotoStartFragment, false, null, null)
                    }
                    activity?.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                }
            } else {
                //视频
                PublishLogHelper.enterVideoRelease(createFunnelCurrentPage)

                val activity = activity
                // A selected video always leads to the video publish screen; this activity is
                // closed only when the flow came from editing a photo post.
                PublishVideoActivity.startPublishVideoActivity(activity, pageName, this)
                if (from == "photo_blog_edit") {
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
                }
            }
        }
    }

    private var resumeTimestamp = 0L

    /**
     * The resume time is the start point for the stay-time log.
     */
    override fun onMainActivityResume(enterFrom: String) {
        resumeTimestamp = System.currentTimeMillis()
    }

    override fun onMainActivityPause(enterFrom: String) {
        // Stay time is logged only if a resume was recorded first.
        if (resumeTimestamp == 0L) {
            return
        }
        StayPageLogHelper.stayPageFragment(this, resumeTimestamp, enterFrom)
    }

    override fun onClick(view: View?) {}

    private fun showKadianTipIfNeed() {
        val contentView = mContentView ?: return
        // The tip shows once, unless testing mode forces it every time. It is added invisible, and
        // its text slides in 1.5 seconds later.
        if (!SharedPrefTipUtils.hasKadianTipShow() || TestingEnvManager.isBubbleAlways()) {
            val kadianView = LayoutInflater.from(contentView.context).inflate(R.layout.layout_kadian_tip, contentView, false)
            kadianView ?: return
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            contentView.addView(kadianView, layoutParams)
            kadianView.visibility = View.INVISIBLE
            mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler, MSG_SHOW_KADIAN_ANIM), 1500)
        }
    }

    /**
     * When testing mode forces bubbles, the gesture guide is queued first and the tip is shown as
     * well. Otherwise only the tip is considered.
     */
    open fun showTipIfNeeded() {
        if (TestingEnvManager.isBubbleAlways()) {
            //显示左滑手势引导
            mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler, MSG_SHOW_GUIDE), 200)
            if (TestingEnvManager.isBubbleAlways()) {
                //显示卡点提示
                showKadianTipIfNeed()
            }
        } else {
            //显示卡点提示
            showKadianTipIfNeed()
        }
    }



    /**
     * The funnel page name becomes "page_video_select" while the all-videos bucket is open;
     * otherwise it is this page's name.
     */
    private val createFunnelCurrentPage: String
        get() {
            return if (mCurrentBucketName == ALL_VIDEO_NAME) {
                "page_video_select"
            } else {
                pageName
            }
        }

    override fun handleMsg(msg: Message?) {
        msg ?: return
        when {
            // The gesture guide view is inflated and added once; later messages only make the same
            // view visible again. A tap hides it, and the guide is marked as shown.
            msg.what == MSG_SHOW_GUIDE -> {
                val contentView = mContentView ?: return

                //左划手势
                if (mGestureView == null) {
                    val gestureView = LayoutInflater.from(contentView.context).inflate(R.layout.layout_guide_left_gesture, contentView, false)
                            ?: return
                    mGestureView = gestureView
                    val gestureLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    gestureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    gestureLayoutParams.bottomMargin = contentView.context.resources.getDimensionPixelOffset(R.dimen.photo_publish_tab_height)
                    mRootRl?.addView(mGestureView)

                    mGestureView?.noDoubleClick {
                        mGestureView?.visibility = View.GONE
                    }
                } else {
                    mGestureView?.visibility = View.VISIBLE
                }
                SharedPrefTipUtils.setDynamicCloudGestureHasShow(true)
            }
            // Marks the tip as shown when it is actually animated in, not when it is added, then
            // queues the hide animation.
            msg.what == MSG_SHOW_KADIAN_ANIM -> {
                val contentView = mContentView ?: return
                val tvHint = contentView.findViewById<View>(R.id.tv_kadian_tip) ?: return
                SharedPrefTipUtils.setKadianTipHasShow(true)
                AnimUtil.animateViewVertical(true, tvHint, 400, null)

                //延时3秒关闭
                mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler, MSG_HIDE_KADIAN_ANIM), 3000)
            }
            msg.what == MSG_HIDE_KADIAN_ANIM -> {
                val contentView = mContentView ?: return
                val tvHint = contentView.findViewById<View>(R.id.tv_kadian_tip) ?: return
                AnimUtil.animateViewVertical(false, tvHint, 400, null)
            }
        }
    }

    /**
     * Pending show messages are dropped when the page pauses, so no guide or tip appears on a page
     * that is not in front.
     */
    override fun onPause() {
        super.onPause()
        removeMessages()
    }

    override fun onResume() {
        super.onResume()
        // Full screen is cleared so the fake status bar area is not hidden.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //显示保存草稿弹窗
        showDraftDialog()
    }


    /**
     * This runs on every resume while the flag is set and the host is a BaseActivity. The newest
     * draft loads on an IO thread and the dialog is handled on the main thread. Photo drafts are
     * used for media type 2 except "musicPost", and video drafts for type 3.
     */
    private fun showDraftDialog() {
        if (activity is BaseActivity && mShowSaveDraftDialog) {
            when (mMediaType) {
                2 -> {
                    if (mPageType != "musicPost") {
                        Observable.create(NewestPhotoDraftOnSubscribe)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ShowDraftDialogAction(this))
                    }
                }

                3 -> {
                    Observable.create(LoadNewestVideoDraft)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DraftDialogHandler(this))
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page is hidden or inactive, queued guide and tip messages are removed and any
        // visible gesture guide is hidden.
        if (!isVisibleToUser || !isActive) {
            removeMessages()
            mGestureView?.let { it.visibility = View.GONE }
        }
    }

    private fun removeMessages() {
        mWeakHandler.removeMessages(MSG_SHOW_GUIDE)
        mWeakHandler.removeMessages(MSG_SHOW_KADIAN_ANIM)
    }

    /**
     * On Android M and above, the fake bar is sized to the status bar height and shown; below M it
     * is hidden. A missing view or missing layout params stops the method.
     */
    private fun updateFakeStatusBarHeight() {
        activity?.run {
            view?.run {
                val fakeStatusBar = findViewById<View>(R.id.fake_status_bar)
                fakeStatusBar ?: return
                if (fakeStatusBar.layoutParams == null) {
                    return
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val fakeStatusBarParams = fakeStatusBar.layoutParams
                    fakeStatusBarParams.height = ScreenUtil.getStatusBarHeight(activity!!.applicationContext)
                    fakeStatusBar.layoutParams = fakeStatusBarParams

                    fakeStatusBar.visibility = View.VISIBLE
                } else {
                    fakeStatusBar.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        const val KEY_SHOW_SAVE_DRAFT_DIALOG = "key_show_save_draft_dialog"

        /**
         * Arguments are attached only when non-null, so a null bundle leaves the fragment with no
         * arguments.
         */
        @JvmStatic
        fun makeFragment(args: Bundle?): LocalPhotoStartFragment = LocalPhotoStartFragment().apply {
            args?.let {
                arguments = it
            }
        }
    }
}
