/*
 * Lets the user browse beat templates, preview each one as a looping video with optional
 * background music, pick photos for it, and then open a full preview. After the views are set up,
 * loadTemplates fetches template ids on the IO dispatcher, groups the results under one category
 * and calls selectTemplateAt on the main thread. selectTemplateAt is the hub: it syncs both lists
 * and the pager, stores the template into the normal or selfie parameter, sets `_phase` and calls
 * updatePlayback. In the Template phase the TTVideoEngine player streams the template video and
 * ExoPlayer plays its music. In the Album phase attachSurface renders the chosen photos through
 * MovieMaker onto a pager texture. Lifecycle callbacks pause, resume and release these players,
 * and cancel() ends all coroutines launched here.
 */
package com.ss.android.evvidex.publish.beat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bytedance.common.utility.NetworkUtils
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.service.download
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.video.TTVideoAPIParser
import com.ss.android.evvidex.common.view.recycleview.CenterLayoutManager
import com.ss.android.evvidex.lorriren.home.GapItemDecoration
import com.ss.android.evvidex.photomovie.domain.PhotoMovieCategory
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate
import com.ss.android.evvidex.publish.camera.selfy.SelfyCameraActivity
import com.ss.android.evvidex.publish.controller.SelectMusicListDialogFragment
import com.ss.android.ugc.effectmanager.effect.model.Effect
import com.ss.android.vesdk.VEListener
import com.ss.ttvideoengine.TTVideoEngine

import java.io.File
import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.util.action.Action2

import rx.functions.Action1

import unnamed.ActivityHelper
import unnamed.BeatTemplateViewModel
import unnamed.DirectoryUtils
import unnamed.MovieMaker
import unnamed.MovieMakerFactory
import unnamed.PhotoPathList
import unnamed.PlayerEventListenerAdapter
import unnamed.TemplateRequester
import unnamed.VideoEngineListenerAdapter
import unnamed.VideoPreloader

/**
 * Acts as the music dialog's listener and as a CoroutineScope, so every launch here belongs to
 * mainScope and is cancelled together in onDestroy.
 */
class BeatTemplateEntryFragment : BaseFragment(), SelectMusicListDialogFragment.SelectMusicListener, CoroutineScope {

    companion object {
        /**
         * Arguments are attached only when given; a null bundle leaves the fragment without
         * arguments.
         */
        fun newInstance(args: Bundle?): BeatTemplateEntryFragment {
            return BeatTemplateEntryFragment().let {
                if (args != null) {
                    it.arguments = args
                }
                it
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_beat_template_entry
    }

    /**
     * Coroutines launched without a dispatcher run on the main thread, and cancel() in onDestroy
     * cancels this scope.
     */
    private val mainScope = MainScope()

    /**
     * Delegating to mainScope means the IO jobs from loadTemplates, selectMusic and attachSurface
     * are all cancelled with the fragment.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    //View
    private var footerView: View? = null
    /**
     * Used by playMusicUrl both for template music and for dialog previews, so repeated plays of
     * the same URL can be served from simpleCache.
     */
    private val exoCacheFactory: CacheDataSourceFactory by lazy {
        CacheDataSourceFactory(
            simpleCache,
            DefaultDataSourceFactory(EvviDexApplication.instance(), Util.getUserAgent(context, "evvidex"))
        )
    }

    //Model
    internal var needPlay = false
    /**
     * Id read from the arguments; loadTemplates selects the template whose effectId equals it, or
     * the first one when none matches.
     */
    private var effectId: String? = null
    /**
     * Set once loadVideoSource hands a source to moviePlayer; resumePlayback restarts the video
     * only when this is true, and onActivityResult clears it.
     */
    private var videoPrepared = false
    /**
     * True only after attachSurface has generated the movie; gates advanceVideoIfReady and
     * resuming in the Album phase.
     */
    private var surfaceReady = false
    /**
     * Local music file for the normal flow, filled by prepareMusicFile and handed to
     * movieMaker.generate.
     */
    private var musicPath: String? = null
    /**
     * Set when loadTemplates fails; onResume retries the load and clears this only when a network
     * is available, so an offline resume keeps it set for the next try.
     */
    internal var needReload = false
    /**
     * Same as musicPath, but for the selfie flow that isSelectedMode picks.
     */
    private var selectedMusicPath: String? = null
    private val templateAdapter: BeatTemplateListAdapter by lazy {
        BeatTemplateListAdapter().apply {
            this.setPageLifecycle(this@BeatTemplateEntryFragment)
        }
    }

    /**
     * Stored only as ordinals in `_phase`: 0 and 1 belong to the normal flow, 2 and 3 to
     * take-photo templates. Template means no photos chosen yet (streamed preview); Album means
     * photos exist (rendered movie).
     */
    private enum class Phase {
        Template,
        Album,
        SelectedTemplate,
        SelectedAlbum
    }

    // The selected phases play the same way as their normal counterparts
    internal val phase: Phase?
        get() = when (_phase) {
            // For example, `_phase` 3 (SelectedAlbum) maps to Album, so pausePlayback and
            // resumePlayback drive movieMaker for it.
            0, 2 -> Phase.Template
            1, 3 -> Phase.Album
            else -> null
        }

    /**
     * Holds a Phase ordinal and starts as 0 (Template). isSelectedMode reads it to choose
     * selectedParam over normalParam, so it must be changed only together with the parameter it
     * refers to.
     */
    private var _phase = 0
    private val categoryAdapter: BeatCategoryListAdapter by lazy {
        BeatCategoryListAdapter()
    }
    /**
     * Only passed on to the full-screen preview log in bindNextStepView.
     */
    private var hasHistoryPage = false
    /**
     * Shares movieMaker with this fragment so the adapter and the renderer work on the same
     * instance.
     */
    internal val pagerAdapter: BeatTemplateEntryPagerAdapter by lazy {
        BeatTemplateEntryPagerAdapter(this, movieMaker)
    }
    private val viewModel: BeatTemplateViewModel by lazy {
        BeatTemplateViewModel()
    }
    /**
     * Streams template preview videos in the Template phase; it also owns the current surface
     * while that phase shows the TT texture.
     */
    private val moviePlayer: TTVideoEngine by lazy {
        TTVideoEngine(EvviDexApplication.instance(), 0)
    }
    /**
     * Renders the chosen photos into a movie for the Album phase, drawing on the VE texture bound
     * in attachSurface.
     */
    private val movieMaker: MovieMaker by lazy {
        MovieMaker()
    }
    /**
     * Plays template music in a loop while moviePlayer is muted, and also the previews chosen in
     * the music dialog.
     */
    private val musicPlayer: SimpleExoPlayer by lazy {
        ExoPlayerFactory.newSimpleInstance(EvviDexApplication.instance(), DefaultTrackSelector())
    }
    private val apiParser: TTVideoAPIParser by lazy {
        TTVideoAPIParser()
    }
    /**
     * NoOpCacheEvictor never evicts entries; the cache is released in onDestroy.
     */
    private val simpleCache: SimpleCache by lazy {
        val cacheDir = StorageUtils.getExternalCacheDir(EvviDexApplication.instance())
        val cacheDirPath = "${cacheDir.absolutePath}/fresco"
        DirectoryUtils.ensureDirectory(cacheDirPath)
        SimpleCache(File(cacheDirPath), NoOpCacheEvictor())
    }
    /**
     * Filled once by the pre-draw listener in setupVideoPager.
     */
    private var viewPagerHeight = 0
    private lateinit var musicNameView: TextView
    private lateinit var titleView: TextView
    private lateinit var musicSpaceView: Space
    private lateinit var templateListView: RecyclerView
    private lateinit var categoryListView: RecyclerView
    private lateinit var videoPagerView: ViewPager
    private lateinit var progressView: ProgressBar
    /**
     * Set in onActivityResult because updatePlayback has already restarted playback there; the
     * next onResume consumes it instead of calling resumePlayback.
     */
    private var hasActivityResult = false
    private lateinit var photoCountView: TextView
    private lateinit var nextStepView: TextView
    private lateinit var musicInfoView: LinearLayout

    /**
     * True while a dialog preview plays; onResume resumes it and onMusicDialogDismissed stops it.
     */
    private var musicPlaying = false
    private lateinit var musicMoreView: TextView
    /**
     * Set while the music dialog is open; onResume and pausePlayback then act on the preview music
     * instead of the template.
     */
    private var musicDialogShowing = false
    /**
     * playMusicPreview compares against this by equality to decide whether to stop music.
     */
    private val noMusicModel: MusicModel = MusicModel.makeNoMusicModel()
    /**
     * Moment the user picked a template; the first rendered frame or loadVideoSource logs the
     * elapsed time, and 0 means no measurement is pending.
     */
    internal var selectStartTime: Long = 0
    /**
     * Only one Surface is kept for both players; each replacement releases the previous one first.
     */
    private var surface: Surface? = null
    /**
     * Tracks which of the two music-row layouts in bindTemplateTitle is in effect.
     */
    private var musicSpaceShown = true
    private var musicLayoutSwapped = false
    internal var musicNameFit = false
    /**
     * Set before a selection that scrolls the template list itself, so the following idle scroll
     * event is skipped once instead of reselecting a category.
     */
    internal var musicTextOverflow = false
    private val loadSequence = AtomicLong(0)

    /**
     * Reads the normal-flow parameter, the initial effect id and the history flag. A
     * non-PhotoSelectedPram value becomes null through the safe cast.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.apply {
            viewModel.normalParam =
                getSerializable("photo_selected_pram") as? PhotoSelectedPram
            effectId = getSerializable("effectl") as String?
            hasHistoryPage = getBoolean("has_history_page", false)
        }
    }

    override fun firstLoad() {

    }

    /**
     * Binds the views, then sets up the player, pager and both lists before loadTemplates, because
     * the load result calls selectTemplateAt, which needs the adapters and CenterLayoutManagers
     * set up here.
     */
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        musicSpaceView = view.findViewById(R.id.beat_template_s_hold_position)
        musicNameView = view.findViewById(R.id.beat_template_tv_music_name)
        titleView = view.findViewById(R.id.beat_template_tv_title)
        templateListView = view.findViewById(R.id.beat_template_rlv_template_list)
        progressView = view.findViewById(R.id.beat_template_pb_progress)
        photoCountView = view.findViewById(R.id.beat_template_tv_photo_count)
        videoPagerView = view.findViewById(R.id.beat_template_vp_player_body)
        nextStepView = view.findViewById(R.id.beat_template_tv_click_to_make)
        musicInfoView = view.findViewById(R.id.beat_template_tv_music_info)
        musicMoreView = view.findViewById(R.id.beat_template_tv_more_music)
        categoryListView = view.findViewById(R.id.beat_template_rlv_category_list)
        view.findViewById<View>(R.id.beat_template_iv_back_icon).setOnClickListener { activity?.onBackPressed() }
        // Tints the indeterminate spinner with the theme colour by multiplying it.
        progressView.indeterminateDrawable
            .setColorFilter(resources.getColor(R.color.theme_1), PorterDuff.Mode.MULTIPLY)
        val noDoubleTouchAction: Action1<Void> = Action1<Void> { selectMoreMusic() }
        // The "more music" button and the list footer both open the music dialog through
        // selectMoreMusic.
        noDoubleClick(musicMoreView, noDoubleTouchAction)
        setupPlayer()
        setupVideoPager()
        setupCategoryList()
        setupTemplateList()
        loadTemplates()
        updateFakeStatusBarHeight()
        // Posted so the bubble is anchored after the button has been laid out.
        musicMoreView.post {
            showSearchMusicTips()
        }
    }

    /**
     * While the music dialog is open, only the preview music is resumed. Otherwise template
     * playback resumes, except right after a photo result, and a failed load is retried when a
     * network is present.
     */
    override fun onResume() {
        super.onResume()
        if (musicDialogShowing) {
            if (musicPlaying) {
                musicPlayer.playWhenReady = true
            }
        } else {
            if (!hasActivityResult) {
                // Returning from the photo picker skips this once, because onActivityResult
                // already restarted playback.
                resumePlayback()
            } else {
                hasActivityResult = false
            }
            if (needReload) {
                activity?.apply {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        needReload = false
                        loadTemplates()
                    }
                }
            }
        }
        // Cleared after resuming so the first-frame callback in attachSurface no longer re-pauses
        // playback.
        paused = false
    }

    /**
     * Read by the first-frame listener, which pauses again if rendering finishes while the
     * fragment is in the background.
     */
    private var paused = false

    /**
     * Pauses whatever the current phase plays and marks the fragment paused for the first-frame
     * callback.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
        paused = true
    }

    private fun setupVideoPager() {
        videoPagerView.adapter = pagerAdapter
        // The TT texture callback swaps the shared surface over to moviePlayer, releasing the old
        // surface first.
        pagerAdapter.onTtSurfaceReady = (object : Action2<SurfaceTexture, Int> {
            override fun action(surfaceTexture: SurfaceTexture, position: Int) {
                surface?.release()
                val surface = Surface(surfaceTexture)
                this@BeatTemplateEntryFragment.surface = surface
                moviePlayer.setSurface(surface)
            }
        })
        // The VE texture callback starts rendering the photo movie for that page.
        pagerAdapter.onVeSurfaceReady = (object : Action2<SurfaceTexture, Int> {
            override fun action(surfaceTexture: SurfaceTexture, position: Int) {
                attachSurface(surfaceTexture, position)
            }
        })
        videoPagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only a settle after a user swipe triggers a selection; programmatic jumps with
            // smoothScroll false select the page without SETTLING, so they do not select twice.
            private var pageChangePending: Boolean = false

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    pageChangePending = true
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (pageChangePending) {
                    pageChangePending = false
                    selectStartTime = System.currentTimeMillis()
                    musicTextOverflow = true
                    // Mode 2 centres the template in the list; musicTextOverflow keeps the
                    // resulting idle scroll from overriding the category chip.
                    selectTemplateAt(position, 2)
                }
            }
        })
        // Runs once: it shrinks the pager by 60dp from its laid-out height and removes itself. For
        // example, 1200px at density 3 becomes 1200 - 180 = 1020px.
        videoPagerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewPagerHeight = videoPagerView.height - DataTools.dip2px(context, 60f)
                val params = videoPagerView.layoutParams
                params.height = viewPagerHeight
                videoPagerView.layoutParams = params
                videoPagerView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * True for ordinals 2 and 3, meaning selfie templates; every "current parameter" lookup
     * depends on it.
     */
    internal val isSelectedMode: Boolean
        get() = _phase == Phase.SelectedTemplate.ordinal || _phase == Phase.SelectedAlbum.ordinal

    /**
     * Horizontal category chips with a negative gap from GapItemDecoration; CenterLayoutManager is
     * required by smoothScrollRecycler's cast.
     */
    private fun setupCategoryList() {
        categoryListView.adapter = categoryAdapter
        categoryListView.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryListView.addItemDecoration(
            GapItemDecoration(
                20f, true, DataTools.dip2px(
                    context, -4f
                )
            )
        )
        // Tapping a chip centres and selects it, then scrolls the template list in mode 3 to the
        // first template of that category.
        categoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.beat_category_cell_tv_name -> {
                    smoothScrollRecycler(categoryListView, position, 2)
                    categoryAdapter.selectItem(position)
                    // 找到对应的模板
                    val category = categoryAdapter.data[position]
                    val templatePosition = templateAdapter.data.indexOfFirst {
                        it.mTemplate?.categoryId == category.id
                    }
                    smoothScrollRecycler(templateListView, templatePosition, 3)
                }
            }
        }
    }

    /**
     * Skipped entirely when the fragment is not attached to an activity.
     */
    private fun setupTemplateList() {
        activity?.also { activity ->
            templateListView.adapter = templateAdapter
            templateListView.layoutManager = CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            templateListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // The footer sits at position data.size because the adapter data excludes it.
                // Example with [A1, A2, B1] and footer: A1 gets 16/4, A2 gets 4/10, B1 gets 10/10
                // and the footer gets 10/16 (dp, left/right).
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    if (templateAdapter.data.isEmpty()) {
                        return
                    }
                    var left = 0
                    var right = 0
                    val edgeMargin = DataTools.dip2px(parent.context, 16f)
                    val defaultMargin = DataTools.dip2px(parent.context, 4f)
                    val categoryMargin = DataTools.dip2px(parent.context, 10f)
                    if (itemPosition == 0) {
                        left = edgeMargin
                    } else if (itemPosition == templateAdapter.data.size) {
                        left = categoryMargin
                    } else {
                        // A wider gap marks the boundary where the category id changes from the
                        // previous item.
                        val categoryChanged = templateAdapter.data[itemPosition].mTemplate?.categoryId !=
                                templateAdapter.data[itemPosition - 1].mTemplate?.categoryId
                        left = if (categoryChanged) {
                            categoryMargin
                        } else {
                            defaultMargin
                        }
                    }
                    if (itemPosition == templateAdapter.data.size) {
                        right = edgeMargin
                    } else if (itemPosition == templateAdapter.data.size - 1) {
                        right = categoryMargin
                    } else {
                        // The same check against the next item gives the right-hand boundary gap.
                        val categoryChanged = templateAdapter.data[itemPosition].mTemplate?.categoryId !=
                                templateAdapter.data[itemPosition + 1].mTemplate?.categoryId
                        right = if (categoryChanged) {
                            categoryMargin
                        } else {
                            defaultMargin
                        }
                    }
                    outRect.set(
                        left, 0, right, 0
                    )
                }
            })
            // When scrolling stops, the category chip follows the first fully visible template,
            // unless the scroll came from a selection.
            templateListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (musicTextOverflow) {
                            musicTextOverflow = false
                            return
                        }

                        val layoutManager = templateListView.layoutManager as CenterLayoutManager
                        // Select the category of the first completely visible template
                        val firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // Only positions from 1 to size - 1 can match; a footer position or -1
                        // matches nothing, and the chip stays as it is.
                        val indexOfCategory = categoryAdapter.data.indexOfFirst {
                            firstCompletePosition > 0 && firstCompletePosition < templateAdapter.data.size &&
                                    it.id == templateAdapter.data[firstCompletePosition].mTemplate?.categoryId
                        }
                        if (indexOfCategory != -1) {
                            categoryAdapter.selectItem(indexOfCategory)
                            smoothScrollRecycler(categoryListView, indexOfCategory, 2)
                        }
                    }
                }
            })
            // The footer is added only once, even if this setup ran again, and is sized as a
            // square of filter_cell_size.
            if (footerView == null) {
                val templateAdapterContext = templateListView.context
                val layoutInflater = LayoutInflater.from(templateAdapterContext)
                footerView = layoutInflater.inflate(R.layout.layout_beat_template_list_view_more, templateListView
                    ,
                    false
                )
                templateAdapter.addFooterView(footerView)
                templateAdapter.footerLayout?.apply {
                    val context = templateListView.context
                    val floorHeight = context.resources.getDimensionPixelSize(R.dimen.filter_cell_size)
                    val layoutParams = this.layoutParams
                    layoutParams.height = floorHeight
                    layoutParams.width = floorHeight
                    this.layoutParams = layoutParams
                }
                val noDoubleTouchAction = Action1<Void> { selectMoreMusic() }
                noDoubleClick(footerView!!, noDoubleTouchAction)
            }
            // A cell tap jumps the pager without animation and selects with mode 0 so the list
            // does not scroll; the make button starts photo collection through resetPlayerState.
            templateAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.beat_template_cell_fl_root -> {
                        videoPagerView.setCurrentItem(position, false)
                        musicTextOverflow = true
                        selectTemplateAt(position, 0)
                    }
                    R.id.beat_template_cell_cl_make_group -> {
                        resetPlayerState()
                    }
                }
            }
        }
    }

    /**
     * Syncs the list, chips and pager to the template at position. Playback restarts only for a
     * new template or when needPlay forces it. An out-of-range position, including any position in
     * an empty list, returns at once.
     */
    internal fun selectTemplateAt(position: Int, mode: Int) {
        // mode 0: no scrolling
        // mode 1: scroll to first
        // mode 2: scroll to center
        // mode 3: scroll to first with half shown
        val templateData = templateAdapter.data
        val newTemplate = if (templateData.size > position && position >= 0) {
            templateData[position]
        } else {
            return
        }
        // Read before `_phase` changes, so the comparison is against the template of the flow that
        // was active.
        val oldPram = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        val oldTemplate = oldPram?.beatTemplate
        if (mode != 0) {
            // 滑动位置
            smoothScrollRecycler(templateListView, position, mode)
        }
        templateAdapter.selectTemplate(position)
        // Yields -1 when no category has the template's id.
        val indexOfCategory = categoryAdapter.data.indexOfFirst {
            it.id == newTemplate.mTemplate?.categoryId
        }
        smoothScrollRecycler(categoryListView, indexOfCategory, 2)
        categoryAdapter.selectItem(indexOfCategory)
        val isSameTemplate = newTemplate == oldTemplate
        if (!isSameTemplate || needPlay) {
            needPlay = false
            bindTemplateTitle(templateData[position])
            pagerAdapter.currentPosition = position
            // Must run before `_phase` is reassigned so it pauses the player of the previous
            // phase.
            pausePlayback()
            postPagerReady()
            postPagerPlaying()
            // 自拍另外的算法
            val isTakePhoto = newTemplate.mTemplate?.isTakePhoto == true
            // Take-photo templates use selectedParam. For example, with two photos already chosen
            // the phase becomes SelectedAlbum (3), so updatePlayback shows the rendered movie
            // instead of streaming.
            if (isTakePhoto) {
                viewModel.selectedParam?.beatTemplate = newTemplate
                _phase = if (viewModel.selectedParam?.selectPhotoList?.isNotEmpty() == true) {
                    Phase.SelectedAlbum.ordinal
                } else {
                    Phase.SelectedTemplate.ordinal
                }
            } else {
                viewModel.normalParam?.beatTemplate = newTemplate
                _phase = if (viewModel.normalParam?.selectPhotoList?.isNotEmpty() == true) {
                    Phase.Album.ordinal
                } else {
                    Phase.Template.ordinal
                }
            }
            updatePlayback()
        }
        // Neighbour preloading is only useful while streaming previews.
        if (phase == Phase.Template) {
            preloadAround(position)
        }
    }

    /**
     * Mode 0 or any unlisted mode does nothing; the cast fails for lists without a
     * CenterLayoutManager.
     */
    private fun smoothScrollRecycler(
        recyclerView: RecyclerView,
        position: Int,
        mode: Int
    ) {
        val centerLayoutManager = recyclerView.layoutManager as CenterLayoutManager
        when (mode) {
            1 -> centerLayoutManager.smoothScrollToFirst(recyclerView, null, position)
            2 -> centerLayoutManager.smoothScrollToCenter(recyclerView, null, position)
            3 -> centerLayoutManager.smoothScrollToFirstWithHalfShown(recyclerView, null, position)
        }
    }

    /**
     * On the shared executor, this preloads up to two neighbours on each side. For example,
     * position 5 preloads 6, 4, 7 and 3, and out-of-range neighbours are skipped.
     */
    private fun preloadAround(position: Int) {
        ActivityHelper.executor().execute {
            val templateModels = templateAdapter.data
            for (offset in 1 until 3) {
                fun preloadAt(neighbour: Int) {
                    if (neighbour in 0 until templateModels.size) {
                        val template = templateModels[neighbour]
                        // Prefers the video id; only without one does it fall back to the preview
                        // URL.
                        if (!(template == null || template.ttVideoId.isNullOrBlank())) {
                            VideoPreloader.instance.preloadVideo(template.ttVideoId!!)
                        } else if (!(template?.previewUrl.isNullOrBlank())) {
                            VideoPreloader.instance.preloadTemplate(template)
                        }
                    }
                }
                preloadAt(position + offset)
                preloadAt(position - offset)
            }
        }
    }

    /**
     * Sets up looping playback and listeners, then starts the preloader used by preloadAround.
     */
    private fun setupPlayer() {
        moviePlayer.setLooping(true)
        // On prepare it hides the spinner and picks a resolution; a loop event also hides the
        // cover and mask. A failure shows the engine's message, or a default string when that is
        // empty.
        moviePlayer.setListener(VideoEngineListenerAdapter { prepared, loop, error ->
            if (prepared) {
                postPagerLoading()
                configLastSupportedResolution()
                if (loop) {
                    postPagerReady()
                    postPagerPaused()
                }
            } else {
                if (!error.isNullOrEmpty()) {
                    ToastUtils.show(error)
                } else {
                    ToastUtils.show(R.string.video_play_error_please_wait)
                }
            }
        })
        // Any ExoPlayer event reported through the adapter hides the pager spinner.
        musicPlayer.addListener(PlayerEventListenerAdapter {
            postPagerLoading()
        })
        val instance = VideoPreloader.instance
        instance.start()
    }

    /**
     * Downloads the current template's music into tmpBgm under the external cache and stores the
     * path for the active flow. A missing URL clears that path and returns false. It runs on the
     * IO dispatcher from attachSurface.
     */
    private fun prepareMusicFile(): Boolean {
        if (isSelectedMode) {
            val musicUrl = viewModel.selectedParam?.beatTemplate?.musicModel?.musicUrl
            if (musicUrl.isNullOrEmpty()) {
                selectedMusicPath = null
                return false
            }
            val musicCacheDir = "${StorageUtils.getExternalCacheDir(context).absolutePath}/tmpBgm"
            DirectoryUtils.ensureDirectory(musicCacheDir)
            selectedMusicPath = download(viewModel.selectedParam?.beatTemplate?.musicModel!!.musicUrl, musicCacheDir)
            return true
        } else {
            val musicUrl = viewModel.normalParam?.beatTemplate?.musicModel?.musicUrl
            if (musicUrl.isNullOrEmpty()) {
                musicPath = null
                return false
            }
            val musicCacheDir = "${StorageUtils.getExternalCacheDir(context).absolutePath}/tmpBgm"
            DirectoryUtils.ensureDirectory(musicCacheDir)
            musicPath = download(viewModel.normalParam?.beatTemplate?.musicModel!!.musicUrl, musicCacheDir)
            return true
        }
    }

    /**
     * Fetches the template detail by effect id and generates the movie from the chosen photo paths
     * plus the active flow's music path. It throws when no template is set; attachSurface catches
     * this. Nothing is generated when the photo list is null.
     */
    suspend fun preparePreviewMaterial() {
        val param = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        val template = param?.beatTemplate?.mTemplate!!
        val photoMovieTemplate =
            MovieMakerFactory.instance.beatTemplateService.getTemplateDetail(template.effectId)
        val photoPaths = param.selectPhotoList?.map {
            it.filePath
        }
        photoPaths?.also {
            movieMaker.generate(PhotoPathList(it), photoMovieTemplate, if (isSelectedMode) selectedMusicPath else musicPath)
        }
    }

    /**
     * Plays only once attachSurface has finished generating.
     */
    private fun advanceVideoIfReady() {
        if (surfaceReady) {
            movieMaker.play()
        }
    }

    /**
     * Starts photo collection for the current template with request code 1000. Selfie templates
     * first offer camera or picker, and normal ones go straight to the picker. Without a template
     * it returns before the transition and log.
     */
    internal fun resetPlayerState() {
        if (isSelectedMode) {
            val template = viewModel.selectedParam?.beatTemplate?.mTemplate ?: return
            // Filled before launching so the next screen gets the music, log name and photo limit.
            prepareSelectedPram(viewModel.selectedParam)
            val models = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
            models.add(CustomListDialogFragment.CustomListDialogModel("拍照上传", 0x1))
            models.add(CustomListDialogFragment.CustomListDialogModel("选择一张正脸自拍", 0x2))
            mDialogFactory.showRedDialog(models, object : CustomListDialogFragment.ListDialogListener<String> {
                override fun onCustomListDialogItemClicked(position: Int, obj: String?) {
                    // The 0x1 branch opens the camera; every other value opens the image picker.
                    when (position) {
                        0x1 -> {
                            SelfyCameraActivity.createIntent(
                                pageName,
                                viewModel.selectedParam,
                                viewModel.selectedParam?.beatTemplate!!.mTemplate!!
                            ).let {
                                this@BeatTemplateEntryFragment.startActivityForResult(it, 1000)
                            }
                        }
                        else -> {
                            BeatTemplatePickImageActivity.createIntent(
                                pageName,
                                viewModel.selectedParam,
                                viewModel.selectedParam?.beatTemplate!!.mTemplate!!
                            ).let {
                                this@BeatTemplateEntryFragment.startActivityForResult(it, 1000)
                            }
                        }
                    }
                }
            })
        } else {
            val template = viewModel.normalParam?.beatTemplate?.mTemplate ?: return
            prepareSelectedPram(viewModel.normalParam)
            BeatTemplatePickImageActivity.createIntent(
                pageName,
                viewModel.normalParam,
                viewModel.normalParam?.beatTemplate!!.mTemplate!!
            ).let {
                startActivityForResult(it, 1000)
            }
        }
        activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
        PublishLogHelper.beatVideoClick("start_make")
        postPagerPlaying()
    }

    /**
     * Copies the template's music into the parameter, or creates a no-music model named after the
     * template. The log name is the music name when music is enabled and the template name
     * otherwise. The photo limit comes from photoMax.
     */
    private fun prepareSelectedPram(pram: PhotoSelectedPram?) {
        pram?.also {
            it.musicModel = it.beatTemplate.musicModel
            if (it.musicModel == null) {
                it.musicModel = MusicModel.makeNoMusicModel()
                it.musicModel!!.musicName = it.beatTemplate!!.name!!
            }
            it.logBeatVideoName = if (viewModel.isMusicEnabled(it)) {
                it.musicModel?.musicName ?: ""
            } else {
                it.beatTemplate!!.name
            }
            it.maxSelectImageCount = it.beatTemplate!!.photoMax
        }
    }

    /**
     * Pauses playback and opens the dialog on the current template's music; musicDialogShowing
     * then changes how onResume and pausePlayback behave.
     */
    private fun selectMoreMusic() {
        val pram = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        pausePlayback()
        mDialogFactory.showSelectMusicDialog(true, pram?.beatTemplate?.musicModel, this@BeatTemplateEntryFragment)
        PublishLogHelper.beatVideoClick("select_more_music")
        musicDialogShowing = true
        postPagerPlaying()
    }

    /**
     * Shows the spinner, loads ids and templates on IO, then on the main thread installs a single
     * category and its templates. Any exception only sets needReload for a retry in onResume.
     */
    private fun loadTemplates() {
        postPagerShown()
        launch(Dispatchers.IO) {
            try {
                val templateIds = fetchTemplateList()
                val userTemplates = loadUserTemplates(templateIds)
                withContext(Dispatchers.Main) {
                    categoryAdapter.setNewData(arrayListOf(userTemplates.first))
                    templateAdapter.setNewData(userTemplates.second)
                    val position = templateAdapter.data.indexOfFirst {
                        it.mTemplate?.effectId == effectId
                    }
                    // Forces selectTemplateAt to start playback even if the chosen template equals
                    // the stored one.
                    needPlay = true
                    // For example, if effectId matches index 3 that template is centred; with no
                    // match index 0 is used.
                    selectTemplateAt(if (position != -1) position else 0, 2)
                }
            } catch (e: Exception) {
                needReload = true
            }
        }
    }

    /**
     * Turns the callback-based TemplateRequester into a suspend call: it stays suspended until the
     * handler holding the continuation resumes it.
     */
    suspend fun fetchTemplateList(): List<String> {
        val templateId = suspendCoroutine<List<String>> { continuation ->
            val templateIdsResultHandler = TemplateIdsHandler(continuation, this)
            TemplateRequester.request(templateIdsResultHandler)
        }
        return templateId
    }

    /**
     * Converts each template into a list model, in order.
     */
    private fun toTemplateModels(templates: List<PhotoMovieTemplate>): java.util.ArrayList<BeatTemplateModel> {
        val templateModels = arrayListOf<BeatTemplateModel>()
        for (template in templates) {
            templateModels.add(BeatTemplateModel().fromEffect(template))
        }
        return templateModels
    }


    /**
     * Converts each category into a chip model, in order.
     */
    private fun toCategoryModels(categories: List<PhotoMovieCategory>): ArrayList<BeatCategoryModel> {
        val categoryModels = arrayListOf<BeatCategoryModel>()
        categories.forEach {
            val beatCategoryModel = BeatCategoryModel().fromPhotoMovieCategory(it)
            categoryModels.add(beatCategoryModel)
        }
        return categoryModels
    }

    /**
     * 加载用户的使用记录
     */
    suspend fun loadUserTemplates(templateIds: List<String>): Pair<BeatCategoryModel, ArrayList<BeatTemplateModel>> {
        // The single category, id "0", that loadUserTemplates returns; every loaded template is
        // re-tagged with this id below.
        val userCategory = BeatCategoryModel().apply {
            this.id = "0"
            this.name = "常用"
            this.key = "user"
            this.templates = arrayListOf()
        }
        val userTemplates = arrayListOf<BeatTemplateModel>()
        // Ids are fetched one by one in order; a null result or any throwable just skips that id.
        templateIds.forEach {
            // A template that fails to load is skipped
            try {
                MovieMakerFactory.instance.beatTemplateService.getTemplate(it)?.also { template ->
                    userTemplates.add(BeatTemplateModel().fromEffect(template).apply {
                        // The re-tagging makes the spacing decoration and chip lookups treat all
                        // these templates as one group.
                        this.mTemplate?.categoryId = "0"
                    })
                }
            } catch (e: Throwable) {
            }
        }
        return Pair(userCategory, userTemplates)
    }

    /**
     * Music models can point to a template through tmplId. It is resolved on IO, and if that
     * template is in the list the pager jumps to it and it is selected with the given mode. An
     * empty id, a failure or a template missing from the list does nothing.
     */
    internal fun selectMusic(musicModel: MusicModel, mode: Int) {
        val tmplId = musicModel.tmplId
        if (tmplId.isNotEmpty()) {
            launch(Dispatchers.IO) {
                val template = try {
                    MovieMakerFactory.instance.beatTemplateService.getTemplate(tmplId)
                } catch (e: Exception) {
                    null
                } ?: return@launch
                withContext(Dispatchers.Main) {
                    val position = templateAdapter.data.indexOfFirst {
                        it.mTemplate?.effectId == template.effectId
                    }
                    if (position != -1) {
                        videoPagerView.setCurrentItem(position, false)
                        selectTemplateAt(position, mode)
                    }
                }
            }
        }
    }

    /**
     * In the Template phase the video source loads on the executor; with music enabled the video
     * is muted and the looping music plays, and otherwise the video sound is used and the music
     * stops. In the Album phase the spinner and VE texture are shown, and rendering is driven by
     * attachSurface.
     */
    private fun updatePlayback() {
        val pram = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        if (phase == Phase.Template) {
            if (!pram?.beatTemplate?.previewUrl.isNullOrEmpty() || (pram != null && pram.beatTemplate?.ttVideoId?.isNotBlank() == true)) {
                ActivityHelper.executor().execute {
                    loadVideoSource(moviePlayer, pram?.beatTemplate)
                }
            }
            if (viewModel.isMusicEnabled(pram)) {
                moviePlayer.setIsMute(true)
                musicPlayer.playMusicUrl(exoCacheFactory, pram?.beatTemplate?.musicModel?.musicUrl)
            } else {
                moviePlayer.setIsMute(false)
                musicPlayer.playWhenReady = false
            }
        } else if (phase == Phase.Album) {
            postPagerShown()
            playVideoPage()
        }
    }

    /**
     * On IO it binds movieMaker to the page's VE texture and installs the first-frame handling. It
     * then replaces the shared surface, downloads music, generates the movie and plays it. Errors
     * are only printed.
     */
    private fun attachSurface(surfaceTexture: SurfaceTexture, position: Int): Job {
        return launch(Dispatchers.IO) {
            // Cleared first so resumePlayback and advanceVideoIfReady do not play a half-prepared
            // movie.
            surfaceReady = false
            movieMaker.setTextureView(pagerAdapter.findVeTexture(this@BeatTemplateEntryFragment.view, position)!!)
            pagerAdapter.setVeSurfaceListener(this@BeatTemplateEntryFragment.view, position)
            movieMaker.setFirstFrameListener(object : VEListener.VEFirstFrameListener {
                // On the first frame it logs the selection delay, hides the TT texture, mask and
                // spinner, and pauses again if the fragment went to the background meanwhile.
                override fun onRendered() {
                    videoPagerView.post {
                        PublishLogHelper.selectTemplate(System.currentTimeMillis() - selectStartTime)
                        pagerAdapter.hideTtTexture(this@BeatTemplateEntryFragment.view, pagerAdapter.currentPosition)
                        postPagerPaused()
                        postPagerLoading()
                        if (paused) {
                            pausePlayback()
                        }
                    }
                }
            })
            surface?.release()
            val surface = Surface(surfaceTexture)
            this@BeatTemplateEntryFragment.surface = surface
            movieMaker.setSurface(surface)
            try {
                prepareMusicFile()
                preparePreviewMaterial()
                surfaceReady = true
                advanceVideoIfReady()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets the title, photo range and music name, preferring the music name over the template
     * name. Templates without a name are skipped entirely.
     */
    private fun bindTemplateTitle(nextTemplate: BeatTemplateModel) {
        if (nextTemplate.name != null) {
            val title = nextTemplate.musicModel?.musicName ?: nextTemplate.name
            titleView.text = title
            photoCountView.text = getString(R.string.beat_template_pieces_of_pic, nextTemplate.photoMin, nextTemplate.photoMax)
            musicNameView.text = title
            // Selected state is what a TextView needs for marquee scrolling when its ellipsize
            // mode is marquee.
            musicNameView.isSelected = true
            // After layout it switches between two row layouts. A name that squeezes the spacer to
            // 0 width takes the weight instead, and once the text fits again (for example 180px of
            // text in a 300px view) the name wraps its content and the spacer takes the weight.
            musicSpaceView.post {
                val spaceParams = musicSpaceView.layoutParams
                if (spaceParams is LinearLayout.LayoutParams) {
                    if (musicSpaceShown) {
                        if (musicSpaceView.measuredWidth <= 0) {
                            val nameParams = musicNameView.layoutParams
                            if (nameParams is LinearLayout.LayoutParams) {
                                nameParams.weight = 1f
                                nameParams.width = 0
                                musicNameView.layoutParams = nameParams
                                spaceParams.width = 0
                                spaceParams.weight = 0f
                                musicSpaceView.layoutParams = spaceParams
                                musicSpaceShown = false
                            }
                        }
                    } else {
                        val textWidth = musicNameView.paint.measureText(musicNameView.text.toString())
                        if (musicNameView.measuredWidth > textWidth) {
                            val nameParams = musicNameView.layoutParams
                            if (nameParams is LinearLayout.LayoutParams) {
                                nameParams.weight = 0f
                                nameParams.width = -2
                                musicNameView.layoutParams = nameParams
                                spaceParams.width = 0
                                spaceParams.weight = 1f
                                musicSpaceView.layoutParams = spaceParams
                                musicSpaceShown = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This helper and the seven after it post to the pager and act on its current item, and they
     * do nothing once the fragment is destroyed. Going by the calls: Shown shows the progress,
     * Playing shows the mask, Paused hides the mask, Stopped shows the cover, Ready hides the
     * cover, Loading hides the progress, Released shows the TT texture and playVideoPage shows the
     * VE texture.
     */
    private fun postPagerShown() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.showProgress(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerPlaying() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.showMask(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerPaused() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.hideMask(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerStopped() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.showCover(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerReady() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.hideCover(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerLoading() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.hideProgress(view, videoPagerView.currentItem)
            }
        }
    }

    private fun postPagerReleased() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.showTtTexture(view, videoPagerView.currentItem)
            }
        }
    }

    /**
     * Used for the Album phase to show the rendered movie's texture.
     */
    internal fun playVideoPage() {
        if (!isDestroyed()) {
            videoPagerView.post {
                pagerAdapter.showVeTexture(view, videoPagerView.currentItem)
            }
        }
    }

    /**
     * Runs on the executor. A video id wins, and its play URL is built by apiParser; otherwise a
     * preview URL is played directly or through the data loader when a preload key exists. With
     * neither, nothing plays and videoPrepared is unchanged.
     */
    private fun loadVideoSource(player: TTVideoEngine, beatTemplateModel: BeatTemplateModel?) {
        if (!(beatTemplateModel == null || beatTemplateModel.ttVideoId.isNullOrBlank())) {
            postPagerStopped()
            videoPrepared = true
            player.apply {
                setVideoID(beatTemplateModel.ttVideoId)
                setIntOption(160, 1)
                setIntOption(21, 1)
                setDataSource(object : com.ss.ttvideoengine.DataSource {
                    override fun apiForFetcher(format: MutableMap<String, String>?, definition: Int): String {
                        return apiParser.getURL(beatTemplateModel.ttVideoId)
                    }
                })
            }
            postPagerReleased()
            player.play()
        } else {
            if (!(beatTemplateModel == null || beatTemplateModel.previewUrl.isNullOrBlank())) {
                postPagerStopped()
                videoPrepared = true
                if (beatTemplateModel.preloadKey.isNullOrBlank()) {
                    player.setDirectURL(beatTemplateModel.previewUrl)
                } else {
                    player.setDirectUrlUseDataLoader(beatTemplateModel.previewUrl, beatTemplateModel.preloadKey)
                }
                postPagerReleased()
                player.play()
            }
        }
        // Logs the selection delay once, then resets it to 0 so later loads do not log again.
        if (selectStartTime != 0L) {
            PublishLogHelper.selectTemplate(System.currentTimeMillis() - selectStartTime)
            selectStartTime = 0
        }
    }

    /**
     * Picks the last entry of the engine's list, if there is any.
     */
    private fun configLastSupportedResolution() {
        val resolutionTypes = moviePlayer.supportedResolutionTypes()
        if (resolutionTypes.isNotEmpty()) {
            moviePlayer.configResolution(resolutionTypes.last())
        }
    }

    /**
     * Loops the track indefinitely through the cached source factory; a null or empty URL leaves
     * the player untouched.
     */
    private fun SimpleExoPlayer.playMusicUrl(dataSourceFactory: CacheDataSourceFactory, musicUrl: String?) {
        if (!musicUrl.isNullOrEmpty()) {
            prepare(
                LoopingMediaSource(
                    ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                        Uri.parse(musicUrl)
                    )
                )
            )
            playWhenReady = true
        }
    }


    /**
     * In the Template phase it pauses the video and stops the music when the dialog is open or
     * template music is enabled; in the Album phase it pauses the renderer. A null phase does
     * nothing.
     */
    private fun pausePlayback() {
        val pram = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        when (phase) {
            Phase.Template -> {
                moviePlayer.pause()
                if (musicDialogShowing) {
                    musicPlayer.playWhenReady = false
                } else {
                    if (viewModel.isMusicEnabled(pram)) {
                        musicPlayer.playWhenReady = false
                    }
                }
            }
            Phase.Album -> {
                movieMaker.pause()
            }
            else -> {
            }
        }
    }

    /**
     * Restarts the streamed video only if a source was loaded, and shows the rendered movie only
     * once it has been generated.
     */
    private fun resumePlayback() {
        val pram = if (isSelectedMode) viewModel.selectedParam else viewModel.normalParam
        when (phase) {
            Phase.Template -> {
                if (videoPrepared) {
                    postPagerReleased()
                    moviePlayer.play()
                    if (viewModel.isMusicEnabled(pram)) {
                        musicPlayer.playWhenReady = true
                    }
                }
            }
            Phase.Album -> if (surfaceReady) {
                playVideoPage()
            }
            else -> {
            }
        }
    }

    /**
     * Releases both players, the renderer, the surface and the cache, printing any failure, and
     * then cancels every coroutine of this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            moviePlayer.stop()
            moviePlayer.release()
            movieMaker.release()
            musicPlayer.stop()
            musicPlayer.release()
            surface?.release()
            surface = null
            simpleCache.release()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        cancel()
    }

    /**
     * In the Album phase the spinner is shown before looking up the template linked to the chosen
     * music.
     */
    override fun onMusicSelected(selectedMusic: MusicModel) {
        if (phase == Phase.Album) {
            postPagerShown()
        }
        selectMusic(selectedMusic, 2)
    }

    override fun onMusicPreviewChanged(currentPlayMusicModel: MusicModel) {
    }

    /**
     * The no-music entry stops the player. Otherwise a local file is preferred when it exists,
     * with the remote URL as fallback. Either way the current template's video or movie is
     * stopped.
     */
    override fun playMusicPreview(currentPlayMusicModel: MusicModel) {
        if (currentPlayMusicModel == noMusicModel) {
            musicPlayer.stop()
        } else {
            if (!currentPlayMusicModel.localUrl.isEmpty() && FileUtil.exists(currentPlayMusicModel.localUrl)) {
                musicPlayer.playMusicUrl(exoCacheFactory, "file://" + currentPlayMusicModel.localUrl)
            } else {
                musicPlayer.playMusicUrl(exoCacheFactory, currentPlayMusicModel.musicUrl)
            }
            musicPlaying = true
        }
        when (phase) {
            Phase.Template -> moviePlayer.stop()
            Phase.Album -> movieMaker.stop()
            else -> {
            }
        }
    }

    /**
     * Stops and resets any preview, then restarts template playback unless the dialog asks for the
     * preview to stay stopped.
     */
    override fun onMusicDialogDismissed(di: DialogInterface?, model: MusicModel?, needStopMusicPreview: Boolean) {
        musicDialogShowing = false
        if (musicPlaying) {
            musicPlayer.stop(true)
            musicPlaying = false
        }
        if (!needStopMusicPreview) {
            updatePlayback()
        }
    }

    /**
     * Wraps the effect into a template with an empty third argument before converting it.
     */
    private fun toBeatTemplate(effect: Effect): BeatTemplateModel {
        return BeatTemplateModel().fromEffect(
            PhotoMovieTemplate(
                effect.id, effect, ""
            )
        )
    }

    /**
     * Any non-OK result only hides the mask. For OK with extras it stores the returned photos in
     * the active flow's parameter, stops the current player, switches to the Album variant,
     * restarts playback and shows the next-step button. requestCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            postPagerPaused()
        } else if (data != null) {
            val bundle = data.extras ?: return
            val pParam = bundle.getSerializable("photo_selected_pram") as PhotoSelectedPram?
            if (isSelectedMode) {
                viewModel.selectedParam?.selectPhotoList = pParam?.selectPhotoList
            } else {
                viewModel.normalParam?.selectPhotoList = pParam?.selectPhotoList
            }
            hasActivityResult = true

            // Stops whatever the old phase was playing before `_phase` changes, so the streamed
            // video does not keep running under the movie.
            when (phase) {
                Phase.Template -> {
                    moviePlayer.pause()
                    videoPrepared = false
                }
                else -> {
                    movieMaker.pause()
                    movieMaker.reset()
                }
            }
            val cover: View? = pagerAdapter.findCoverView(view, pagerAdapter.currentPosition)
            if (cover != null && cover.visibility == View.VISIBLE) cover.visibility = View.INVISIBLE
            // Keeps the flow: for example, SelectedTemplate (2) becomes SelectedAlbum (3) and
            // Template (0) becomes Album (1).
            _phase = if (isSelectedMode) {
                Phase.SelectedAlbum.ordinal
            } else {
                Phase.Album.ordinal
            }
            updatePlayback()
            bindNextStepView()
        }
    }

    /**
     * 显示下一步view
     */
    private fun bindNextStepView() {
        // The click blocks only an empty, non-null photo list. It then prepares the parameter,
        // opens the full preview and logs it using the last category with the template's id.
        nextStepView.setVisible(true)
        nextStepView.setOnClickListener {
            val pram = if (isSelectedMode) {
                viewModel.selectedParam
            } else {
                viewModel.normalParam
            }
            if (pram?.selectPhotoList?.isEmpty() == true) {
                ToastUtils.show("请先选择照片")
                return@setOnClickListener
            }
            pram?.let { thisPram ->
                prepareSelectedPram(thisPram)
                thisPram.beatTemplate?.mTemplate?.let { template ->
                    val activityByTag = BeatTemplatePreviewActivity.createIntent(
                        template,
                        thisPram,
                        true
                    )
                    startActivity(activityByTag)
                    val indexOfCategory = categoryAdapter.data.indexOfLast {
                        it.id == template.categoryId
                    }
                    if (indexOfCategory != -1) {
                        PublishLogHelper.enterFullScreenBeatVideoPreview(
                            pageName,
                            thisPram.selectPhotoList.size,
                            hasHistoryPage,
                            categoryAdapter.data[indexOfCategory].name,
                            thisPram.beatTemplate?.name ?: ""
                        )
                    }
                }
            }
        }

        // Switches the template cells to reselect mode and redraws them all.
        templateAdapter.setReselectMode(true)
        templateAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the hint bubble at most once, because the preference flag is cleared right after.
     */
    private fun showSearchMusicTips() {
        if (SharedPrefTipUtils.showSearchMusicTips) {
            TCBubbleWrapper.showBubble(TCBubbleWrapper.BubbleParam(
                musicMoreView,
                activity,
                "输入照片张数，搜索对应模版"
            ).apply {
                this.autoFoot = true
            })
            SharedPrefTipUtils.showSearchMusicTips = false
        }
    }
}
