/*
 * Plays a timed slideshow by stacking three ViewPagers: backgrounds at the bottom, then covers,
 * then water marks. updateView loads a MusicModel and its page lists and picks which layers show.
 * timeStart then hands mHandler to MusicUtils.timeStart, and each MESSAGE_SHOW_NEXT that reaches
 * handleMsg reports the frame, counts finished loops, lets MusicUtils.handleMessage act on the
 * message and starts the next timing round. setCurrentItem turns a timer index into page indexes
 * for each layer. timeStop ends a run and mStartToken cancels any start still waiting.
 * OnPlayListener gets the frame, loop-count and inactive-page events.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.IMusicBg
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.music.MusicUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.photomovie.model.FilmAnimViewModel
import com.ss.android.evvidex.photomovie.model.MusicAlbumBgAdapter
import com.ss.android.evvidex.photomovie.model.TimerModel
import com.ss.android.evvidex.photomovie.model.WaterMarkModel
import com.ss.android.evvidex.photomovie.model.WaterMarkPagerAdapter
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.bind
import platform.http.PageLifecycle

class MusicAlbumPlayerView : FrameLayout, WeakHandler.IHandler {
    private var DEBUG = false

    /**
     * Set by updateView; when it is non-null and no longer active, handleMsg stops the timing
     * loop.
     */
    private var mPageLifecycle: PageLifecycle? = null
    var mBgViewPager: ViewPager? = null
    var mCoverViewPager: ViewPager? = null
    var mWaterMarkViewPager: ViewPager? = null
    /**
     * The three lateinit adapters are assigned only in initView, so any method that touches them
     * needs initView to have run first.
     */
    lateinit var mBgAdapter: MusicAlbumBgAdapter
    lateinit var mCoverAdapter: WaterMarkPagerAdapter
    lateinit var mWaterMarkAdapter: WaterMarkPagerAdapter

    private val mLoadingProgressView: ProgressBar by bind(R.id.music_player_pb_loading)

    var isPlaying: Boolean = false
    /**
     * Holds the current music, post card, background list and background colour, shared by
     * updateView, playback and the index getters.
     */
    private var mFilmAnimModel: FilmAnimViewModel = FilmAnimViewModel()

    /**
     * Number of the loop being shown, counted from 1; it goes up each time playback reaches the
     * last index counted by calculatePlayCount.
     */
    private var playCount = 1

    private var needSetDataWhenTimeStart: Boolean = false

    /**
     * Each timeStart takes a new value from this counter and timeStop increments it, so a delayed
     * start whose token no longer matches does nothing.
     */
    private var mStartToken = 0

    private var mOnPlayListener: OnPlayListener? = null

    interface OnPlayListener {
        fun onPlayCountChanged(newPlayCount: Int)
        fun onShowBgPic(position: Int, count: Int)
        fun onShowFrame(pageLifecycle: PageLifecycle?, position: Int, bgCount: Int, timerArrayCount: Int)
        fun onPageLifecycleDeActive(pageLifecycle: PageLifecycle?)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        System.currentTimeMillis()


        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        val containerView = LayoutInflater.from(context).inflate(R.layout.layout_music_blog_player_view, this)
        // View lookups and adapter setup must run on the main thread, so when the view is built
        // elsewhere the setup is posted to the main looper and runs later.
        if (Utils.isOnMainThread()) {
            initView(containerView)
        } else {
            Handler(Looper.getMainLooper()).post {
                initView(containerView)
            }
        }

    }

    fun initView(containerView: View) {
        mBgViewPager = containerView.findViewById(R.id.view_pager_bg)
        // The background pager keeps DEFAULT_PRELOAD_SIZE pages built on each side of the current
        // one, so nearby pictures are ready before they are shown.
        mBgViewPager?.offscreenPageLimit = MusicAlbumViewHolder.DEFAULT_PRELOAD_SIZE
        mBgAdapter = MusicAlbumBgAdapter(context, mBgViewPager, true)
        mBgViewPager?.adapter = mBgAdapter

        mCoverViewPager = containerView.findViewById(R.id.view_pager_cover)
        mCoverViewPager?.offscreenPageLimit = 1
        // Cover and water-mark pagers share an adapter class; the third argument is 1 for covers
        // and 2 for water marks, the same levels that setCurrentItem reads from
        // WaterMarkModel.level.
        mCoverAdapter = WaterMarkPagerAdapter(context, mCoverViewPager, 1, this)
        mCoverViewPager?.adapter = mCoverAdapter

        mWaterMarkViewPager = containerView.findViewById(R.id.view_pager_water_mark)
        mWaterMarkViewPager?.offscreenPageLimit = 1
        mWaterMarkAdapter = WaterMarkPagerAdapter(context, mWaterMarkViewPager, 2, this)
        mWaterMarkViewPager?.adapter = mWaterMarkAdapter
    }

    fun setBgOffscreenLimit(offscreenLimit: Int) {
        mBgViewPager?.offscreenPageLimit = offscreenLimit
    }

    val bgCount: Int
        get() = mBgAdapter.itemCount


    /**
     * For new film effect music the shown frame comes from the visible holder's lastAnimIndex
     * instead of a page change, so the pager's currentItem is used only for other music or when no
     * holder is found.
     */
    val currentAnimIndex: Int
        get() {
            val holder = getCurrentVisibleHolder()
            return if (holder != null && mFilmAnimModel.music?.isNewFilmEffectMusic() == true) {
                holder.lastAnimIndex
            } else {
                mBgViewPager?.currentItem ?: 0
            }
        }
    fun addOnBgPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mBgViewPager?.addOnPageChangeListener(listener)
    }

    /**
     * Picks the colour in this order: the model's backgroundColor string, then the given colour
     * resource, then NO_BG_COLOR_INT. A string that Color.parseColor cannot read also falls back
     * to NO_BG_COLOR_INT.
     */
    private fun getBgColorInt(musicModel: MusicModel?, @ColorRes bgColorRedId: Int = 0): Int {
        val bgColor = musicModel?.backgroundColor ?: ""
        return if (bgColor.isNotEmpty()) {
            try {
                Color.parseColor(musicModel?.backgroundColor)
            } catch (e: Throwable) {
                MusicAlbumBgAdapter.NO_BG_COLOR_INT
            }
        } else if (bgColorRedId != 0) {
            ContextCompat.getColor(EvviDexApplication.instance(), bgColorRedId)
        } else {
            MusicAlbumBgAdapter.NO_BG_COLOR_INT
        }
    }

    /**
     * Loads new content and rewinds playback with playInit, then sets up each layer by music kind.
     * With no music only backgrounds show. TCC music fills and shows all three layers.
     * Default-time music shows water marks never and covers only when the first timer has a
     * level-1 mark. Any other music shows backgrounds only.
     */
    fun updateView(pageLifecycle: PageLifecycle?, musicModel: MusicModel?,
                   postCard: PostCard?,
                   bgPathList: List<IMusicBg>?,
                   waterPathList: ArrayList<String>?,
                   @ColorRes bgColorRedId: Int = 0) {
        LogcatUtils.e("FAnim update view musicModel != null ${musicModel != null}")

        mPageLifecycle = pageLifecycle

        mFilmAnimModel.music = musicModel
        mFilmAnimModel.post = postCard
        // The list is copied into the model. A null bgPathList leaves the list from an earlier
        // call in place, and the default-time branch below uses that stored list.
        bgPathList?.let { paths ->
            mFilmAnimModel.bgList = ArrayList(paths)
        }

        playInit(true)

        val bgColorInt = getBgColorInt(musicModel, bgColorRedId)
        mFilmAnimModel.bgColorInt = bgColorInt
        if (musicModel == null) {
            mBgAdapter.setList(pageLifecycle, bgPathList, bgColorInt)
            mCoverViewPager?.visibility = INVISIBLE
            mWaterMarkViewPager?.visibility = INVISIBLE
            mCoverAdapter.setData(pageLifecycle, null)
            mWaterMarkAdapter.setData(pageLifecycle, null)
        } else if (musicModel.isTccMusic()) {
            mWaterMarkAdapter.type = musicModel.type
            mCoverAdapter.type = musicModel.type
            mBgAdapter.setList(pageLifecycle, bgPathList, bgColorInt)
            mCoverAdapter.setData(pageLifecycle, musicModel.getCoverList())
            mWaterMarkAdapter.setData(pageLifecycle, musicModel.getWaterMarkList(waterPathList))
            mCoverViewPager?.visibility = VISIBLE
            mWaterMarkViewPager?.visibility = VISIBLE
        } else if (musicModel.isDefaultTimeMusic()) {
            mWaterMarkViewPager?.visibility = INVISIBLE
            mCoverAdapter.type = musicModel.type
            mCoverAdapter.setData(pageLifecycle, musicModel.getCoverList())
            // Uses the stored list instead of bgPathList, which differs only when bgPathList is
            // null.
            mBgAdapter.setList(pageLifecycle, mFilmAnimModel.bgList, bgColorInt)
            mCoverViewPager?.visibility = INVISIBLE
            if (musicModel.timerArray.isNotEmpty()) {
                val waterMarkArray = musicModel.timerArray[0].waterMarkArray
                if (waterMarkArray != null && waterMarkArray.isNotEmpty()) {
                    for (waterMark in waterMarkArray) {
                        if (waterMark.level == 1) {
                            mCoverViewPager?.visibility = VISIBLE
                        }
                    }
                }
            }
        } else {
            mCoverViewPager?.visibility = INVISIBLE
            mWaterMarkViewPager?.visibility = INVISIBLE
            mBgAdapter.setList(pageLifecycle, bgPathList, bgColorInt)
        }
        setViewPagerTransformer(musicModel)
    }

    private fun setViewPagerTransformer(musicModel: MusicModel?) {
        mBgViewPager?.setPageTransformer(false, null)
        mCoverViewPager?.setPageTransformer(false, null)
        mWaterMarkViewPager?.setPageTransformer(false, null)
    }

    override fun handleMsg(msg: Message?) {
        // arg1 carries the index of the frame about to be shown.
        if (msg != null && msg.what == MESSAGE_SHOW_NEXT) {
            val nextIndex = msg.arg1
            mOnPlayListener?.let {
                it.onShowFrame(mPageLifecycle, nextIndex, mBgAdapter.itemCount, mFilmAnimModel.music?.timerArray?.size ?: 0)
            }
            mFilmAnimModel.music?.let { musicModel ->
                if (mPageLifecycle != null && mPageLifecycle?.isActive() == false) {
                    mOnPlayListener?.onPageLifecycleDeActive(mPageLifecycle)
                    return
                }
                calculatePlayCount(nextIndex, musicModel)

                // The message is handled before the next round is requested, and that request
                // passes DEFAULT_DELAY_TIME.
                MusicUtils.handleMessage(true, musicModel, this, msg)
                MusicUtils.timeStart(true, mHandler, MESSAGE_SHOW_NEXT, musicModel, this,
                        DEFAULT_DELAY_TIME, false)
            }
        }
    }

    /**
     * Finds how many indexes make up one loop and counts a loop when nextIndex reaches the last of
     * them. Default-time music uses the smaller of the timer count and the background count, e.g.
     * 5 timers and 3 backgrounds give 3, so a loop is counted at nextIndex 2. TCC-style time music
     * uses the smaller of the timer count and the largest last TCC background, cover or water-mark
     * index. Other music uses the background count.
     */
    private fun calculatePlayCount(nextIndex: Int, musicModel: MusicModel) {
        var adapterCount = mBgAdapter.count
        if (musicModel.isTimeMusic()) {
            adapterCount = if (musicModel.isDefaultTimeMusic()) {
                val timerSize = musicModel.timerArray.size
                minOf(timerSize, mBgAdapter.count)
            } else {
                val defaultTccTimerSize = musicModel.timerArray.size
                val lastTccBgIndex = musicModel.getLastTccBgIndex()
                val lastTccCoverIndex = musicModel.getLastTccCoverIndex()
                val lastTccWaterMarkIndex = musicModel.getLastTccWaterMarkIndex()
                val maxAdapterCount = maxOf(lastTccBgIndex, lastTccCoverIndex, lastTccWaterMarkIndex)
                minOf(defaultTccTimerSize, maxAdapterCount)
            }
        }
        if (nextIndex == adapterCount - 1) {
            playCount += 1
            mOnPlayListener?.onPlayCountChanged(playCount)
            LogcatUtils.v("playCount:$playCount adapterCount:${mBgAdapter.count} nextIndex:$nextIndex isTimeMusic:${musicModel.isTimeMusic()}")
        }
    }

    /**
     * Rewinds every pager to its first page without animation, hides the cover layer and resets
     * the holder and child views, so the next start begins from a clean first frame.
     */
    fun playInit(isStop: Boolean = false) {
        setViewPagerTransformer(mFilmAnimModel.music)
        LogcatUtils.e("FAnim set current index 0")
        mBgViewPager?.setCurrentItem(0, false)
        mWaterMarkViewPager?.setCurrentItem(0, false)
        mCoverViewPager?.setCurrentItem(0, false)
        mCoverViewPager?.visibility = INVISIBLE

        LogcatUtils.e("FAnim play init")
        resetAnimViewState()

        resetChildViews()
    }

    fun clearWaterMarkList() {
        mCoverViewPager?.setCurrentItem(0, false)
        mCoverViewPager?.visibility = INVISIBLE
        mCoverAdapter.clearList()

        mWaterMarkViewPager?.setCurrentItem(0, false)
        mWaterMarkViewPager?.visibility = INVISIBLE
        mWaterMarkAdapter.clearList()
    }

    /**
     * Starts or resumes playback. The cover layer is shown only if the first timer has a level-1
     * mark. With two or more backgrounds the first timing round starts after 300 ms, guarded by
     * mStartToken. With at most one background nothing is scheduled and the cover and water-mark
     * lists are cleared.
     */
    fun timeStart(isStart: Boolean) {
        mWaterMarkViewPager?.visibility = INVISIBLE
        // playCount goes back to 1 only for a fresh start; a resume keeps the current loop count.
        if (isStart) {
            playCount = 1
        }
        mCoverViewPager?.visibility = INVISIBLE
        val musicModel = mFilmAnimModel.music
        if (musicModel != null && musicModel.timerArray.isNotEmpty()) {
            val waterMarkArray = musicModel.timerArray[0].waterMarkArray
            if (waterMarkArray != null && waterMarkArray.isNotEmpty()) {
                for (waterMark in waterMarkArray) {
                    if (waterMark.level == 1) {
                        mCoverViewPager?.visibility = VISIBLE
                    }
                }
            }
        }
        isPlaying = true
        LogcatUtils.e("FAnim time start ${mFilmAnimModel.music?.musicName}")
        if (mBgAdapter.itemCount > 1) {
            resetAnimViewState()
            val token = ++mStartToken
            postDelayed({
                if (token != mStartToken) return@postDelayed
                MusicUtils.timeStart(true, mHandler, MESSAGE_SHOW_NEXT, mFilmAnimModel.music, this,
                        DEFAULT_DELAY_TIME, false)

                // The first background's animation is started here only when timer 0 has a
                // non-empty mobility, and it is given Int.MAX_VALUE as its length.
                if (mFilmAnimModel.music?.timerArray?.isNotEmpty() == true && !(mFilmAnimModel.music?.timerArray?.get(0)?.bgModel?.mobility.isNullOrEmpty())) {
                    playBgItemAnimByView(0, mFilmAnimModel.music!!.timerArray, 0, Int.MAX_VALUE)
                }
            }, 300)
        } else {
            mCoverAdapter.clearList()
            mWaterMarkAdapter.clearList()
        }
    }

    /**
     * A pause only clears isPlaying and cancels pending steps, so a later timeStart(false) keeps
     * the loop count. A full stop also stops the holder's animation, returns all pagers to page 0,
     * resets child views and sets playCount to 1.
     */
    fun timeStop(isPause: Boolean) {
        isPlaying = false
        if (!isPause) {
            setViewPagerTransformer(mFilmAnimModel.music)
            val holder = getCurrentVisibleHolder()
            holder?.stopAnim()
            mBgViewPager?.setCurrentItem(0, false)
            mWaterMarkViewPager?.setCurrentItem(0, false)
            mCoverViewPager?.setCurrentItem(0, false)
            resetChildViews()
            playCount = 1
        }
        // Removing queued messages and bumping mStartToken stops both a running loop and a start
        // still waiting inside its 300 ms delay.
        mHandler.removeMessages(MESSAGE_SHOW_NEXT)
        mStartToken++
    }

    fun setCurrentItem(currentItem: Int) {
        setCurrentItem(currentItem, true)
    }

    /**
     * For time music, currentItem is a timer index. The timers are walked from the first up to the
     * first one equal to the requested timer, counting timers with a bgModel and marks of level 1
     * and 2, so each count becomes a zero-based page index. Example: timer 0 has a background and
     * a level-1 mark, timer 1 has only a level-2 mark; asking for 1 gives background 0, cover 0,
     * water mark 0. For other music currentItem is a background page index.
     */
    fun setCurrentItem(currentItem: Int, smoothScroll: Boolean = true) {
        val musicModel = mFilmAnimModel.music
        if (musicModel != null && musicModel.isTimeMusic()) {
            if (musicModel.timerArray.size > 0 && currentItem < musicModel.timerArray.size) {
                val timerModel = musicModel.timerArray.get(currentItem)
                var bgIndex = -1
                // slot 0 counts cover marks (level 1), slot 1 counts water marks (level 2)
                val waterMarkIndexArray: IntArray = IntArray(2, { i -> -1 })
                for (timer in musicModel.timerArray) {
                    if (timer.bgModel != null) {
                        bgIndex++
                    }
                    val waterMarkArray: List<WaterMarkModel>? = timer.waterMarkArray
                    if (waterMarkArray != null) {
                        for (waterMark in waterMarkArray) {
                            val index = waterMark.level - 1
                            if (index in 0 until 2) {
                                waterMarkIndexArray.set(waterMark.level - 1, waterMarkIndexArray.get(waterMark.level - 1) + 1)
                            }
                        }
                    }
                    if (timer == timerModel) {
                        break
                    }
                }
                LogcatUtils.v("timerIndex:$currentItem bgIndex:$bgIndex coverIndex:${waterMarkIndexArray[0]} wmIndex:${waterMarkIndexArray[1]}")
                val adapterCount = mBgAdapter.itemCount
                // An index of -1, meaning no background up to this timer, or one past the adapter
                // leaves the background pager where it is.
                if (bgIndex in 0..(adapterCount - 1)) {
                    if (musicModel.isNewFilmEffectMusic()) {
                        // The animation length is the gap to the next timer's milliseconds, or
                        // Int.MAX_VALUE for the last timer.
                        playBgItemAnimByView(bgIndex, musicModel.timerArray, currentItem,
                                if (currentItem < musicModel.timerArray.size - 1) musicModel.timerArray[currentItem + 1].milliseconds.minus(timerModel.milliseconds) else Int.MAX_VALUE)

                    } else {
                        LogcatUtils.e("FAnim set current index $bgIndex")
                        mBgViewPager?.setCurrentItem(bgIndex, smoothScroll)
                    }
                    mOnPlayListener?.onShowBgPic(bgIndex, mBgAdapter.itemCount)
                }
                val coverAdapterCount = mCoverAdapter.count
                // A layer whose computed index is -1 or past its adapter is hidden instead of
                // being moved.
                if (waterMarkIndexArray[0] < 0 || coverAdapterCount <= waterMarkIndexArray[0]) {
                    mCoverViewPager?.visibility = INVISIBLE
                } else {
                    mCoverViewPager?.visibility = VISIBLE
                    mCoverViewPager?.setCurrentItem(waterMarkIndexArray[0], smoothScroll)
                }
                val wmAdapterCount = mWaterMarkAdapter.count
                if (waterMarkIndexArray[1] < 0 || wmAdapterCount <= waterMarkIndexArray[1]) {
                    mWaterMarkViewPager?.visibility = INVISIBLE
                } else {
                    mWaterMarkViewPager?.visibility = VISIBLE
                    mWaterMarkViewPager?.setCurrentItem(waterMarkIndexArray[1], smoothScroll)
                }
            }
        } else {
            // A non-time page beyond the background adapter is ignored. Covers and water marks are
            // hidden for these pages.
            if (mBgAdapter.getCount() > currentItem) {
                mOnPlayListener?.onShowBgPic(currentItem, mBgAdapter.itemCount)
                LogcatUtils.e("FAnim set current index $currentItem")
                mBgViewPager?.setCurrentItem(currentItem, smoothScroll)
                mWaterMarkViewPager?.visibility = INVISIBLE
                mCoverViewPager?.visibility = INVISIBLE
            }
        }
    }

    /**
     * Searches the adapter's visible holders of the page's view type for the one at that position.
     * A position not above zero falls back to the pager's current item. Returns null when the page
     * has no holder yet.
     */
    private fun getCurrentVisibleHolder(position: Int = -1): MusicAlbumBgAdapter.MusicViewPagerViewHolder? {
        val currentPosition = if (position > 0) {
            position
        } else {
            mBgViewPager?.currentItem ?: 0
        }
        val currentViewType = mBgAdapter.getItemViewType(currentPosition)
        var holder: MusicAlbumBgAdapter.MusicViewPagerViewHolder? = null
        mBgAdapter.getVisibleHolders(currentViewType)?.let { list ->
            for (musicViewPagerViewHolder in list) {
                if (musicViewPagerViewHolder?.position == currentPosition) {
                    holder = musicViewPagerViewHolder
                    break
                }
            }
        }
        return holder
    }

    /**
     * Always runs on the holder of the currently shown page; position is passed on to runAnim and
     * is not used to look up the holder.
     */
    private fun playBgItemAnimByView(position: Int, timerArray: List<TimerModel>?, timerIndex: Int, maxDuration: Int) {
        getCurrentVisibleHolder()?.run {
            runAnim(position, timerArray!!, timerIndex, maxDuration)
        }
    }

    private fun resetAnimViewState() {
        getCurrentVisibleHolder()?.run {
            resetAnimState()
        }
    }

    /**
     * Setting an adapter again makes each ViewPager drop and rebuild its pages from the adapter's
     * current data.
     */
    fun resetAdapter() {
        mBgViewPager?.adapter = mBgAdapter
        mCoverViewPager?.adapter = mCoverAdapter
        mWaterMarkViewPager?.adapter = mWaterMarkAdapter
    }

    /**
     * Hides covers and water marks and sets a new background colour on the adapter. Setting the
     * adapter again rebuilds the background pages so they use the new colour.
     */
    fun clearNewYearBg(musicModel: MusicModel?, @ColorRes bgColorRedId: Int = 0) {
        mCoverViewPager?.visibility = INVISIBLE
        mWaterMarkViewPager?.visibility = INVISIBLE
        val bgColorInt = getBgColorInt(musicModel, bgColorRedId)
        mBgAdapter.mBgColorInt = bgColorInt
        mBgViewPager?.adapter = mBgAdapter
    }

    private fun resetChildViews() {
        mBgAdapter.resetChildViews()
        mWaterMarkAdapter.resetChildViews()
        mCoverAdapter.resetChildViews()
    }

    /**
     * handleMsg is the callback this handler delivers to, because the view passes itself as the
     * IHandler.
     */
    private val mHandler = WeakHandler(this)

    fun setOnPlayListener(onPlayListener: OnPlayListener) {
        mOnPlayListener = onPlayListener
    }

    companion object {
        const val MESSAGE_SHOW_NEXT = 100
        /**
         * Delay in milliseconds passed to MusicUtils.timeStart for each timing round.
         */
        const val DEFAULT_DELAY_TIME = 2000L
    }
}
