package com.ss.android.evvidex.publish.controller

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.seek.IndicatorSeekBar
import com.ss.android.evvidex.common.view.seek.OnSeekChangeListener
import com.ss.android.evvidex.common.view.seek.SeekParams
import com.ss.android.evvidex.filter.FilterConsts
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.publish.adjust.AdjustFilterButtonAdapter
import com.ss.android.evvidex.publish.adjust.panel.FilterColorPanelView
import com.ss.android.evvidex.publish.adjust.panel.HSLColorPanelView
import com.ss.android.evvidex.publish.adjust.panel.PosterizeColorPanelView
import com.ss.android.evvidex.publish.adjust.panel.rotate.RotateCropFilterPanelView
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam
import com.ss.android.evvidex.publish.adjust.params.BorderParam
import com.ss.android.evvidex.publish.adjust.params.HSLParam
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.adjust.params.PosterizeParam
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.filter.FilterCategoryItem
import com.ss.android.evvidex.publish.filter.FilterCategoryTabAdapter
import com.ss.android.evvidex.publish.filter.FilterFramePanelView
import com.ss.android.evvidex.publish.filter.LUTFilterPanelView
import com.ss.android.evvidex.publish.model.FilterKindAdapter
import com.ss.android.evvidex.publish.model.FilterKindModel
import com.ss.android.evvidex.publish.model.FilterPhotoPagerAdapter
import com.ss.android.evvidex.publish.model.FrameModel
import com.ss.android.evvidex.publish.view.FilterPhotoPagerViewHolder
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action1
import platform.util.action.Action2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Filter screen of the photo publish flow: one page per selected photo, a strip of filters by
 * type, the adjust buttons and the panels that edit one filter or adjust param. "Next" renders
 * each filtered photo to a file and goes on to the create page.
 */
class FilterPhotoPagerActivity : BaseActivity(), WeakHandler.IHandler {

    internal lateinit var mPhotoSelectedPram: PhotoSelectedPram
    internal lateinit var mPhotoAdapter: FilterPhotoPagerAdapter
    internal lateinit var mKindPhotoAdapter: FilterKindAdapter
    internal lateinit var mAdjustAdapter: AdjustFilterButtonAdapter
    private lateinit var mCategoryAdapter: FilterCategoryTabAdapter

    private val mViewPager: ViewPager by bind(R.id.filter_photo_pager_vp_photos)
    private val mNavigationView: SimpleNavigationView by bind(R.id.filter_photo_pager_nav)
    internal val mProgressView: View by bind(R.id.filter_photo_pager_pb_progress)
    internal val firstFilterParamTip: View by bind(R.id.filter_photo_pager_tv_first_tip)
    private val mCategoryListView: RecyclerView by bind(R.id.filter_photo_pager_rv_category)
    private val mKindListView: RecyclerView by bind(R.id.filter_photo_pager_rv_kind)
    private val mAdjustListView: RecyclerView by bind(R.id.filter_photo_pager_rv_adjust)
    private val mFilterGroup: View by bind(R.id.filter_photo_pager_ll_filter_group)
    private val mAdjustSeekBar: IndicatorSeekBar by bind(R.id.filter_photo_pager_isb_adjust)
    private val mFilterTabView: TextView by bind(R.id.filter_photo_pager_tv_tab_filter)
    private val mAdjustTabView: TextView by bind(R.id.filter_photo_pager_tv_tab_adjust)
    private val mNextView: TextView by bind(R.id.filter_photo_pager_tv_next)
    private val mLutPanel: LUTFilterPanelView by bind(R.id.filter_photo_pager_panel_lut)
    private val mFramePanel: FilterFramePanelView by bind(R.id.filter_photo_pager_panel_frame)
    private val mHslPanel: HSLColorPanelView by bind(R.id.filter_photo_pager_panel_hsl)
    private val mPosterizePanel: PosterizeColorPanelView by bind(R.id.filter_photo_pager_panel_posterize)
    private val mCropPanel: RotateCropFilterPanelView by bind(R.id.filter_photo_pager_panel_crop)

    /** Read as a property by the callers that scroll the pager; the function form serves the others. */
    @get:JvmName("viewPagerProperty")
    internal val viewPager: ViewPager get() = mViewPager

    private val mHandler = WeakHandler(this)
    private var mLastVisiblePosition = 0
    val lastVisiblePosition: Int get() = mLastVisiblePosition

    /** Index of the adjust button whose panel or seek bar is open; -1 for none. */
    var mAdjustParamIndex = -1
    var tryFilter = false
    val ADDITIONAL_OPTION_LUT = 0
    val ADDITIONAL_OPTION_FRAMES = 1

    /** Progress values of a filter per photo, so going back to a filter brings back its strength. */
    val mFilterProgressMap: HashMap<String, MutableList<Int>> = FilterProgressMapFactory()
    private var mInitFilterId: String? = null
    private var mShownPanel: LinearLayout? = null
    private var mFrameBeforePanel: FrameModel? = null
    private var mFirstTipShown = SharedPrefHelper.getInstance().getBoolean(KEY_FIRST_FILTER_TIP, false)

    override fun getViewLayout(): Int = R.layout.activity_filter_photo_pager

    override fun parseArguments(intent: Intent): Boolean {
        val pram = intent.getSerializableExtra(KEY_PHOTO_SELECTED_PRAM) as? PhotoSelectedPram
        if (pram == null || pram.selectPhotoList.isNullOrEmpty()) {
            finish()
            return true
        }
        mPhotoSelectedPram = pram
        mInitFilterId = intent.getStringExtra(KEY_FILTER_ID)
        return false
    }

    override fun initializeView(saveInstanceState: Bundle?) {
        super.initializeView(saveInstanceState)
        mNavigationView.setLeftOnClickListener { finish() }
        mPhotoSelectedPram.selectPhotoList.forEach {
            if (it.adjustParams.isEmpty()) it.adjustParams = FilterConsts.createAdjustFilterButtonItems()
        }

        mPhotoAdapter = FilterPhotoPagerAdapter(this, this)
        mPhotoAdapter.setList(mPhotoSelectedPram.selectPhotoList)
        mViewPager.adapter = mPhotoAdapter
        mViewPager.addOnPageChangeListener(PageChangeListener(this))
        if (mPhotoAdapter.getList().size > 1) {
            mNavigationView.titleTextView?.text = "1 / ${mPhotoAdapter.getList().size}"
            mHandler.post(PhotoSlideHintToast)
        }

        mKindPhotoAdapter = FilterKindAdapter(this, this)
        mKindListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mKindListView.adapter = mKindPhotoAdapter
        mKindPhotoAdapter.filterClickAction = Action1 { holder -> holder.item?.let { applyFilterKind(it) } }
        mKindPhotoAdapter.filterAdjustClickAction = Action1 { showFilterPanel(it) }

        val tabs = FilterManager.instance().allFilterTypes().map { FilterCategoryItem(it) }.toMutableList()
        mCategoryAdapter = FilterCategoryTabAdapter(tabs)
        mCategoryListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mCategoryListView.adapter = mCategoryAdapter
        mCategoryAdapter.filterTabClickAction = Action2 { _, item -> selectFilterType(item.text) }

        val firstItem = mPhotoAdapter.getList()[0]
        mAdjustAdapter = AdjustFilterButtonAdapter(firstItem.adjustParams)
        mAdjustListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdjustListView.adapter = mAdjustAdapter
        mAdjustAdapter.changeFilterClickAction = Action1 { showAdjustParam(it) }
        mAdjustSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
                val param = selectedAdjustParam() ?: return
                if (seekParams != null && changedByUserAction) {
                    param.progress = seekParams.progress
                    param.changed = true
                    mAdjustAdapter.notifyItemChanged(mAdjustParamIndex + mAdjustAdapter.headerLayoutCount,
                            AdjustFilterButtonAdapter.REFRESH_ONLY_TEXT)
                    currentItem()?.let { item -> currentHolder()?.resetFilter(item) }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
        })

        val seekAction = FilterPhotoPagerActivityPanelSeekAction(this)()
        val confirmAction = PanelConfirmActionFactory(this)()
        val cancelAction = PanelCancelActionFactory(this)()
        mLutPanel.renderAction = seekAction
        mLutPanel.confirmAction = confirmAction
        mLutPanel.cancelAction = cancelAction
        mFramePanel.confirmAction = confirmAction
        mFramePanel.cancelAction = cancelAction
        mFramePanel.onFilterFrameSelectedAction = Action1 { frame ->
            currentItem()?.let { item ->
                item.filterModel.frameModel = FilterManager.instance().copyFrameModel(frame)
                currentHolder()?.applyFrame(item)
            }
        }
        arrayOf<FilterColorPanelView>(mHslPanel, mPosterizePanel).forEach {
            it.renderAction = seekAction
            it.confirmAction = confirmAction
            it.cancelAction = cancelAction
        }
        mCropPanel.renderAction = Action1 { it?.let { p -> seekAction.action(p) } }
        mCropPanel.confirmAction = Action1 { it?.let { p -> confirmAction.action(p) } }
        mCropPanel.cancelAction = Action1 { it?.let { p -> cancelAction.action(p) } }
        mCropPanel.directionChangeAction = Action1 { it?.let { p -> PanelDirectionChangeActionFactory(this)().action(p) } }
        mCropPanel.cropSelectAction = Action1 { it?.let { ratio -> CropClickActionFactory(this)().action(ratio) } }

        mFilterTabView.setOnClickListener { showFilterGroup(true) }
        mAdjustTabView.setOnClickListener { showFilterGroup(false) }
        mNextView.noDoubleClick(FilterNextClickAction(this, mNextView))

        mInitFilterId?.toIntOrNull()?.let { id ->
            FilterConsts.allFilterKindList.firstOrNull { it.filterId == id }?.let { kind ->
                mPhotoAdapter.getList().forEach { applyKindToItem(kind, it) }
                tryFilter = true
            }
        }
        selectFilterType(firstItem.filterModel.filterType ?: FilterConsts.FILTER_TYPE_ORIGINAL)
        showFilterGroup(true)
        updateViewState(firstItem)
    }

    override fun firstLoad() {
    }

    fun getViewPager(): ViewPager = mViewPager

    fun getSimpleNavigationView(): SimpleNavigationView = mNavigationView

    fun setLastVisiblePosition(position: Int) {
        mLastVisiblePosition = position
    }

    fun currentItem(): PhotoUpImageItem? = mPhotoAdapter.getList().getOrNull(mViewPager.currentItem)

    fun currentHolder(): FilterPhotoPagerViewHolder? = mPhotoAdapter.getVisibleViewHolder(mViewPager.currentItem)

    private fun selectedAdjustParam(): AdjustFilterParam? = currentItem()?.adjustParams?.getOrNull(mAdjustParamIndex)

    private fun showFilterGroup(filter: Boolean) {
        mFilterGroup.visibility = if (filter) View.VISIBLE else View.GONE
        mAdjustListView.visibility = if (filter) View.GONE else View.VISIBLE
        mFilterTabView.isSelected = filter
        mAdjustTabView.isSelected = !filter
        updateViewState()
    }

    /** Shows the filters of one type, checking the one the current photo uses. */
    fun selectFilterType(filterType: String?) {
        val type = filterType ?: FilterConsts.FILTER_TYPE_ORIGINAL
        val index = mCategoryAdapter.data.indexOfFirst { it.text == type }
        if (index >= 0) mCategoryAdapter.setSelected(index)
        val item = currentItem() ?: return
        val kinds = FilterConsts.getFilterKindListForFilterType(type).toMutableList()
        kinds.forEach { it.checked = it.filterId == item.filterModel.filterId && it.filterType == item.filterModel.filterType }
        mKindPhotoAdapter.preTreatPhotoImageList(kinds) {
            doSmoothScrollKindAdapter(mKindPhotoAdapter.getFilterPosition(item.filterModel.filterId, item.filterModel.filterType))
        }
    }

    fun doSmoothScrollKindAdapter(position: Int) {
        if (position >= 0) mKindListView.smoothScrollToPosition(position)
    }

    private fun applyFilterKind(kind: FilterKindModel) {
        val item = currentItem() ?: return
        if (kind.checked) {
            showFilterPanel(kind)
            return
        }
        applyKindToItem(kind, item)
        tryFilter = tryFilter || kind.filterId != 0
        mKindPhotoAdapter.getItems().forEachIndexed { index, model ->
            model.checked = model === kind
            mKindPhotoAdapter.notifyItemChanged(index + mKindPhotoAdapter.headerViewCount, FilterKindAdapter.PAY_LOAD_CHANGE_FILTER)
        }
        currentHolder()?.resetFilter(item)
        updateViewState(item)
    }

    private fun applyKindToItem(kind: FilterKindModel, item: PhotoUpImageItem) {
        item.filterModel.apply {
            filterId = kind.filterId
            filterName = kind.filterName
            filterType = kind.filterType
            filterTypeId = kind.filterTypeId
            filterTypeTagName = kind.filterTypeTagName
            filterTagName = kind.tagName
            bgUrl = kind.bgUrl
            lutUrl = kind.lutUrl
            adjustSettings = kind.settings
            filtered = false
            frameModel = if (kind.frames.isNullOrEmpty()) null
                else FilterManager.instance().copyFrameModel(FilterManager.instance().getUseAbleFilterDefaultFrame(kind.filterType))
            val saved = mFilterProgressMap[generateCacheFilterProgressKey(kind, item)]
            if (saved != null && saved.size >= 3) {
                setIntensity(saved[0], saved[1])
                setSkyPosition(saved[2])
            } else {
                setDefaultIntensity(kind.defaultProgress)
            }
        }
    }

    fun generateCacheFilterProgressKey(filterKind: FilterKindModel, item: PhotoUpImageItem): String =
            "${item.filePath}#${filterKind.filterType}#${filterKind.filterId}"

    fun getFilterAdditionalPanelOption(filterKind: FilterKindModel): Int =
            if (filterKind.frames.isNullOrEmpty()) ADDITIONAL_OPTION_LUT else ADDITIONAL_OPTION_FRAMES

    private fun showFilterPanel(kind: FilterKindModel) {
        val item = currentItem() ?: return
        if (kind.filterId == 0) return
        if (getFilterAdditionalPanelOption(kind) == ADDITIONAL_OPTION_FRAMES) {
            mFrameBeforePanel = item.filterModel.frameModel
            mFramePanel.filterType = kind.filterType
            mFramePanel.targetModel = item.filterModel
            showAdditionPanel(mFramePanel)
        } else {
            mLutPanel.targetModel = item.filterModel
            showAdditionPanel(mLutPanel)
        }
    }

    private fun showAdjustParam(index: Int) {
        val item = currentItem() ?: return
        val param = item.adjustParams.getOrNull(index) ?: return
        mAdjustParamIndex = index
        val holder = currentHolder()
        when (param) {
            is RotateCropParam -> {
                item.adjustParams.forEach { if (it is BorderParam) it.save() }
                param.selected = true
                mCropPanel.targetParam = param
                holder?.resetFilter(item, true)
                showAdditionPanel(mCropPanel)
            }
            is HSLParam -> {
                mHslPanel.targetParam = param
                showAdditionPanel(mHslPanel)
            }
            is PosterizeParam -> {
                mPosterizePanel.targetParam = param
                showAdditionPanel(mPosterizePanel)
            }
        }
        updateViewState(item)
    }

    private fun showAdditionPanel(panel: LinearLayout) {
        mShownPanel?.visibility = View.GONE
        mShownPanel = panel
        panel.visibility = View.VISIBLE
        panel.post {
            val param = panel.layoutParams as FrameLayout.LayoutParams
            ValueAnimator.ofInt(-panel.measuredHeight, 0).apply {
                addUpdateListener(ShowAdditionPanelListener(param, panel))
                duration = PANEL_ANIM_MS
                start()
            }
        }
    }

    fun hideAdditionPanel(item: PanelParam) {
        if (item is RotateCropParam) {
            item.selected = false
            currentHolder()?.hideCropMaskView(item)
        }
        val panel = mShownPanel ?: return
        mShownPanel = null
        val param = panel.layoutParams as FrameLayout.LayoutParams
        ValueAnimator.ofInt(0, -panel.measuredHeight).apply {
            addUpdateListener(HideAdditionPanelAnimatorUpdate(param, panel))
            duration = PANEL_ANIM_MS
            start()
        }
        panel.postDelayed({ if (mShownPanel !== panel) panel.visibility = View.GONE }, PANEL_ANIM_MS)
    }

    /** Puts the edited value back as it was before the panel opened, then closes the panel. */
    fun cancelOptPanel(item: PanelParam) {
        val photoItem = currentItem()
        if (mShownPanel === mFramePanel && photoItem != null) {
            photoItem.filterModel.frameModel = mFrameBeforePanel
        } else {
            item.cancel()
        }
        if (item is RotateCropParam) {
            photoItem?.adjustParams?.forEach { if (it is BorderParam) it.restore() }
        }
        hideAdditionPanel(item)
        photoItem?.let { currentHolder()?.resetFilter(it, item is RotateCropParam) }
        if (item is AdjustFilterParam) mAdjustParamIndex = -1
        updateViewState()
    }

    /** Refreshes the adjust buttons and the seek bar of the selected number param from [item]. */
    @JvmOverloads
    fun updateViewState(item: PhotoUpImageItem? = currentItem()) {
        if (item == null) return
        mAdjustAdapter.notifyDataSetChanged()
        val param = item.adjustParams.getOrNull(mAdjustParamIndex)
        val showSeek = param != null && param !is PanelParam && mAdjustListView.visibility == View.VISIBLE
        mAdjustSeekBar.visibility = if (showSeek) View.VISIBLE else View.GONE
        if (showSeek && param != null) {
            mAdjustSeekBar.setMin(param.progressMin)
            mAdjustSeekBar.setMax(param.progressMax)
            mAdjustSeekBar.setProgress(param.progress)
        }
    }

    /**
     * Renders every photo whose filter or adjustments changed into a file that the next pages
     * show and upload. The callback gets false when a photo could not be rendered.
     */
    fun createFilterThumbPhoto(callBack: (isOver: Boolean) -> Unit) {
        val items = ArrayList(mPhotoAdapter.getList())
        val dir = File(cacheDir, FILTER_PHOTO_DIR).apply { mkdirs() }
        Observable.fromCallable {
            val gpuImageUtil = GPUImageUtil(this, 0, true)
            items.forEachIndexed { index, item ->
                if (!item.needFilter()) {
                    item.filterModel.filterFilePath = ""
                    return@forEachIndexed
                }
                val source = BitmapUtil.readBitmapFromFileDescriptor(item.filePath, THUMB_SIZE, THUMB_SIZE)
                        ?: throw IllegalStateException("cannot read ${item.filePath}")
                val frame = item.filterModel.frameModel
                val result = gpuImageUtil.getFilterBitmap(source, item.filterModel, item.adjustParams,
                        frame?.textureUrl, frame?.url, item.rectF)
                        ?: throw IllegalStateException("cannot filter ${item.filePath}")
                val file = File(dir, "${System.currentTimeMillis()}_$index.jpg")
                FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                item.filterModel.filterFilePath = file.absolutePath
            }
            gpuImageUtil.deleteImage()
            Unit
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CreateFilterThumbDone(callBack), CreateFilterThumbError(callBack))
    }

    /** The tip over the checked filter shows once, when the visible page has a filter applied. */
    fun isFirstAdjustParamTipAvailable(holder: FilterPhotoPagerViewHolder): Boolean =
            !mFirstTipShown && holder.position == mLastVisiblePosition && holder.item?.filterModel?.filterId ?: 0 != 0

    fun showFirstAdjustParamsTip() {
        if (mFirstTipShown) return
        mFirstTipShown = true
        SharedPrefHelper.getInstance().editor.putBoolean(KEY_FIRST_FILTER_TIP, true).apply()
        mHandler.sendEmptyMessage(MSG_SHOW_TIP)
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_SHOW_MS)
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_SHOW_TIP -> {
                val item = currentItem() ?: return
                val position = mKindPhotoAdapter.getFilterPosition(item.filterModel.filterId, item.filterModel.filterType)
                val anchor = mKindListView.findViewHolderForAdapterPosition(position)?.itemView ?: return
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                val anim = ValueAnimator.ofFloat(0f, 1f)
                anim.addUpdateListener(FilterTipShowAnimatorUpdate(anim, this))
                anim.duration = PANEL_ANIM_MS
                firstFilterParamTip.alpha = 0f
                firstFilterParamTip.visibility = View.VISIBLE
                firstFilterParamTip.post(FilterTipLocateRunnable(this, location, anim))
            }
            MSG_HIDE_TIP -> {
                val anim = ValueAnimator.ofFloat(1f, 0f)
                anim.addUpdateListener(FilterTipHideAnimatorUpdate(anim, this))
                anim.duration = PANEL_ANIM_MS
                anim.start()
                firstFilterParamTip.postDelayed({ firstFilterParamTip.visibility = View.GONE }, PANEL_ANIM_MS)
            }
        }
    }

    override fun onBackPressed() {
        val panel = mShownPanel
        if (panel != null) {
            val param: PanelParam? = when (panel) {
                mLutPanel -> mLutPanel.targetModel
                mFramePanel -> mFramePanel.targetModel
                mCropPanel -> mCropPanel.targetParam
                else -> (panel as? FilterColorPanelView)?.targetParam
            }
            if (param != null) {
                cancelOptPanel(param)
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val KEY_PHOTO_SELECTED_PRAM = "photo_selected_pram"
        private const val KEY_FILTER_ID = "filter_id"
        private const val KEY_FIRST_FILTER_TIP = "filter_first_adjust_tip_shown"
        private const val MSG_SHOW_TIP = 1
        private const val MSG_HIDE_TIP = 3
        private const val TIP_SHOW_MS = 3000L
        private const val PANEL_ANIM_MS = 200L
        private const val THUMB_SIZE = 2048
        internal const val FILTER_PHOTO_DIR = "filter_photo"

        @JvmStatic
        @JvmOverloads
        fun markIntent(pageRefer: PageRefer, pram: PhotoSelectedPram, filterId: String? = null): Intent {
            val intent = Intent(pageRefer.activityContext, FilterPhotoPagerActivity::class.java)
            val bundle = pageRefer.newBundle()
            bundle.putSerializable(KEY_PHOTO_SELECTED_PRAM, pram)
            bundle.putString(KEY_FILTER_ID, filterId)
            intent.putExtras(bundle)
            return intent
        }
    }
}
