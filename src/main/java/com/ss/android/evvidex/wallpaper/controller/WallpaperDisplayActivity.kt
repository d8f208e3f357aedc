/*
 * Shows a swipeable full-screen pager of wallpaper cards (image posts or live-wallpaper videos)
 * and lets the user download or set them through a footer. Opening works in two ways: a card list
 * handed over as a sticky EventBus event, matched by a target id in the intent, or a single post
 * id that is fetched with loadPost before initViews builds the pager. Page changes flow through
 * mOnPageChangeListener, which updates the footer, logs time spent on the previous card, records
 * visited ids and asks the pager object for more cards near the end of the list. Download buttons
 * first ask for storage permission, then either download at once or go through a reward screen
 * whose success event finishes the download. A WeakHandler drives the delayed first video playback
 * and the delayed footer reveal.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.CommonProcessListener
import com.ss.android.evvidex.common.livewallpaper.LiveWallpaperUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WallpaperTagModel
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.model.pager.WallpaperPager
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.model.WallpaperDisplayTransferLargeDataEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.reward.controller.RewardActivity
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.ttad.RewardVideoManager
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import com.ss.android.evvidex.wallpaper.model.WallpaperDisplayAdapter
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.view.VideoWallpaperDisplayView
import com.ss.android.evvidex.wallpaper.view.WallpaperDisplayFooterView
import de.greenrobot.event.EventBus
import java.io.File
import java.io.Serializable
import platform.android.extension.fillStatusBarColor
import platform.android.extension.noStatusBar
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * Receives its own delayed messages through WeakHandler, so handleMsg runs on the main thread
 * after the posted delay.
 */
class WallpaperDisplayActivity : BaseSwipeActivity(), WeakHandler.IHandler {
    /**
     * Message that slides the footer in; sent from onResume with an 800 ms delay.
     */
    private val MSG_WHAT_SHOW_FOOTER = 10001

    /**
     * Message that starts the video on adapter position 0; sent 400 ms after the first initViews
     * in onCreate.
     */
    private val MSG_WHAT_PLAY_FRIST = 10002


    /**
     * Dispatches the two delayed messages; any other what value is ignored.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_WHAT_SHOW_FOOTER -> {
                startFooterAnimation(true)
            }
            MSG_WHAT_PLAY_FRIST -> {
                // The page view may not exist yet, so a null or non-video view simply skips
                // playback.
                val view = mPagerAdapter.getViewOrNot(0)
                (view as? VideoWallpaperDisplayView)?.autoPlayVideo()
            }

        }
    }

    /**
     * Must run before parseBundle and initViews, since both use the views bound here.
     */
    private fun assignViews() {
        viewPager = findViewById<View>(R.id.content_viewpager) as ViewPagerFixed
        ibClose = findViewById(R.id.ibClose)
        footerView = findViewById(R.id.footer_View)
        ivTimeImageView = findViewById(R.id.time_image)
        // card_type is the companion value written by the list-based makeIntent, so it reflects
        // the latest intent built, not one stored in this activity's own extras.
        if (card_type == WALL_TYPE_VIDEO && AppSettingConsts.wallpaperAdSwitch) {
            //视频且放开广告 隐藏打赏
            footerView.HideRewardButton()
        }
    }

    override fun firstLoad() {}

    override fun getViewLayout(): Int {
        return R.layout.activity_wallpaper_display
    }

    /**
     * The handed-over event that owns mCardList; onSaveInstanceState puts it back into sArrayMap
     * so a restored instance can find it again.
     */
    var mEvent: WallpaperDisplayTransferLargeDataEvent? = null

    private var mHomeTabModel: HomeTabModel? = null

    private var mSubTabMode: WallpaperTagModel? = null

    /**
     * Reads the optional tab models used only for recommendation logging; a missing or wrongly
     * typed extra leaves them null.
     */
    override fun parseArguments(savedInstanceState: Intent?): Boolean {
        savedInstanceState?.extras?.let {
            mHomeTabModel = it.getSerializable("home_tab") as? HomeTabModel
            mSubTabMode = it.getSerializable("sub_tab") as? WallpaperTagModel
        }
        return super.parseArguments(savedInstanceState)
    }

    internal lateinit var footerView: WallpaperDisplayFooterView
    private lateinit var viewPager: ViewPagerFixed
    private lateinit var ibClose: ImageButton
    private lateinit var ivTimeImageView: ImageView
    /**
     * Loader for further pages; created by reflection from pagerCls, so the class must have a
     * no-argument constructor and extend WallpaperPager or pager stays null and no more pages
     * load.
     */
    private var pager: WallpaperPager? = null
    private var pagerCls: Class<*>? = null

    private lateinit var mPagerAdapter: WallpaperDisplayAdapter
    var mHandler = WeakHandler(this)
    /**
     * Next page number passed to pager.loadMore; incremented after each successful load.
     */
    private var page = 1
    private var mCardList = ArrayList<WallpaperCardModel>()
    /**
     * Card index of the currently selected page; it starts at 0 and is updated only at the end of
     * onPageSelected, so during that call it still points at the previous card.
     */
    private var cCardIndex = 0
    /**
     * Index of the selected image inside the current post's images list, used to pick the image id
     * for downloads.
     */
    internal var cImageIndex = 0

    /**
     * Guards onPostSelected so that only one loadMore request runs at a time.
     */
    private var isLoadingNext: Boolean = false

    /**
     * Non-negative value means the list-based launch path; -1 means the post-id path.
     */
    private var mTargetId: Long = -1
    /**
     * Paging cursor for loadMore; null disables further loading, as in the post-id path.
     */
    private var cursor: Bundle? = null

    private var oriPageId = ""

    /**
     * Distinct post and image ids seen while this screen was open, counted in the stay log written
     * from onPause.
     */
    private var visitedPostIds = HashSet<String>()
    private var visitedImageIds = HashSet<String>()
    private var needLocationChanged = false

    /**
     * Becomes true on the first page change to another card; it suppresses the delayed footer
     * reveal and changes the referer used in stay logs.
     */
    private var hasSlidePage = false

    /**
     * Start time of the current card's visit; stayPostChange measures from here and then resets
     * it.
     */
    private var lastPostEnterTime = System.currentTimeMillis()


    /**
     * Returns false when the screen has nothing to show, and callers then finish the activity.
     * With a target id, a fresh launch takes the sticky event (it must carry the same id and a
     * non-empty list) while a restore takes the event saved in sArrayMap. Without a target id it
     * switches to the single-post path with an empty list and the feed pager.
     */
    private fun parseBundle(bundle: Bundle, saved: Boolean): Boolean {
        mTargetId = bundle.getLong(KEY_TARGET_ID, -1)
        if (mTargetId != -1L) {
            val event = if (!saved) {
                // The sticky event is looked up by class, so when a later makeIntent has posted a
                // newer event the ids differ and this launch fails.
                val event = EventBus.getDefault().getStickyEvent(WallpaperDisplayTransferLargeDataEvent::class.java) ?: return false
                if (event.targetId != mTargetId || event.cardList.isEmpty()) return false
                // Removing the sticky event stops a later launch from reusing the same list.
                EventBus.getDefault().removeStickyEvent(event)
                event
            } else {
                val event = sArrayMap[mTargetId] ?: return false
                if (event.cardList.isEmpty()) return false
                event
            }
            mEvent = event
            // The map entry is consumed here; onSaveInstanceState writes it again if the activity
            // is saved once more.
            sArrayMap.remove(mTargetId)
            mCardList = mEvent!!.cardList
            page = bundle.getInt("page")
            cursor = bundle.getBundle("cursor")
            // The pager class travels as a Serializable Class; if it is absent pager stays null
            // and loading more is disabled.
            pagerCls = bundle.getSerializable("pager") as Class<*>?
            pager = pagerCls?.newInstance() as? WallpaperPager
            return true
        }

        mPostId = bundle.getString(KEY_POST_ID, "")
        mPostType = bundle.getString(KEY_WALL_POST_TYPE, "")
        mCardList = ArrayList()
        page = 0
        cursor = null
        pagerCls = FeedWallpaperFragment.FeedWallPaperPager::class.java
        pager = pagerCls?.newInstance() as? WallpaperPager
        // Only a non-empty post id makes this path valid, e.g. a bundle with neither target id nor
        // post id finishes the screen.
        return !TextUtils.isEmpty(mPostId)
    }

    private var mPostId = ""
    private var mPostType = ""
    /**
     * Re-parses a new intent as a fresh launch (saved = false); if it is invalid the screen closes
     * instead of keeping the old content.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bundle = intent?.extras
        if (bundle == null || !parseBundle(bundle, false)) {
            finish()
            return
        }

        // An existing list is shown at once; otherwise the single post is fetched first and the
        // pager is built in the callback.
        if (mCardList.size > 0) {
            initViews()
        } else if (!TextUtils.isEmpty(mPostId)) {
            loadPost {
                initViews()
            }
        }
    }

    /**
     * Large card lists are not written into the bundle; only the target id and paging state are,
     * and the list itself is kept in the static sArrayMap under that id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_TARGET_ID, mTargetId)
        outState.putInt("page", page)
        outState.putBundle("cursor", cursor)
        outState.putString(KEY_POST_ID, mPostId)
        outState.putString(KEY_WALL_POST_TYPE, mPostType)
        pagerCls?.let {
            outState.putSerializable("pager", it)
        }
        mEvent?.let {
            sArrayMap[mTargetId] = it
        }
    }

    /**
     * After the system live-wallpaper picker returns and the live wallpaper is running, the home
     * screen is opened on top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LiveWallpaperUtils.REQUEST_SET_LIVE_WALLPAPER && LiveWallpaperUtils.isLiveWallpaperRunning(this)) {
            // 跳转桌面
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finishes a reward-gated download. The event must name the current card's post or video id
     * and downloadWithReward must have set isGotoReward; the flag is cleared so a repeated event
     * does nothing.
     */
    fun onEventMainThread(event: RewardSuccessEvent) {
        val model = mCardList.getOrNull(cCardIndex) ?: return
        if (event.id != model.postCard?.post_id && event.id != model.videoCard?.vid) {
            return
        }
        if (!isGotoReward) return
        isGotoReward = false

        model.postCard?.let {
            val postId = it.post_id
            // The download runs only for cards without a videoCard whose site carries a
            // wallpaperLimit; the image is the one at cImageIndex in the footer's card.
            model.videoCard ?: model.postCard?.let { post ->
                post.site?.let {
                    if (it.wallpaperLimit != null) {
                        val url = WallpaperHttpAgent.getWallpaperDownLoadUrl(postId, footerView.cardModel()!!.postCard!!.images[cImageIndex].img_id, "reward")
                        downloadWallpaper(post, url, "感谢您支持原创作品，\n壁纸已成功保存到手机相册")
                    }
                }
            }

        }

    }

    /**
     * After a successful login the footer is rebuilt for the current card so it shows the new
     * account state.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        if (event.isSuccess) {
            val model = mCardList.getOrNull(cCardIndex)
            if (model != null) {
                footerView.setCardModel(this, model)
            }
        }
    }

    /**
     * Registers with EventBus before parsing so the reward and login events reach this instance;
     * onDestroy unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        assignViews()

        val bundle = savedInstanceState ?: intent.extras
        // A non-null savedInstanceState means a restore, which reads the list from sArrayMap
        // instead of the sticky event.
        if (bundle == null || !parseBundle(bundle, savedInstanceState != null)) {
            finish()
            return
        }
        if (mCardList.size > 0) {
            initViews()
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_FRIST, 400)
        } else if (!TextUtils.isEmpty(mPostId)) {
            loadPost {
                initViews()
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_FRIST, 400)
            }
        }
        setNotchConfig()
        ScreenUtil.updateTitleBarAnimation(this, 255)
    }

    /**
     * Fetches one card for the post-id path, choosing the video endpoint when mPostType equals
     * WALL_POST_TYPE_VIDEO and the blog endpoint otherwise. On success the list is replaced by
     * that single card.
     */
    private fun loadPost(callback: () -> Unit) {
        if (!TextUtils.isEmpty(mPostId)) {
            if (TextUtils.equals(mPostType, WALL_POST_TYPE_VIDEO)) {
                VideoHttpAgent.getVideoExpandList(mPostId, object : JsonResponseHandler<VideoDetailResultModel>() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@WallpaperDisplayActivity
                    }

                    override fun success(result: VideoDetailResultModel) {
                        val cardModel = WallpaperCardModel()
                        cardModel.isVideo = true
                        cardModel.videoCard = result.videoModel
                        cardModel.type = "video"
                        mCardList.clear()
                        mCardList.add(cardModel)
                    }

                    // callback runs from end() instead of success(), so initViews is also called
                    // when mCardList is still empty; initViews copes with that because it uses
                    // getOrNull.
                    override fun end(response: IResult) {
                        super.end(response)
                        callback()
                    }
                })
            } else {
                DetailHttpAgent.getBlogDetailData(mPostId, object : JsonResponseHandler<BlogDetailResult>() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@WallpaperDisplayActivity
                    }

                    override fun success(result: BlogDetailResult) {
                        val cardModel = WallpaperCardModel()
                        cardModel.isPost = true
                        cardModel.postCard = result.post
                        cardModel.type = "post"
                        mCardList.clear()
                        mCardList.add(cardModel)
                    }

                    override fun end(response: IResult) {
                        super.end(response)
                        callback()
                    }
                })
            }
        }

    }

    /**
     * Builds the adapter and wires the close button, image taps, image color changes, footer
     * buttons and page listener; it may run again from onNewIntent.
     */
    private fun initViews() {
        ibClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        mPagerAdapter = WallpaperDisplayAdapter(this, this)
        // Tapping an image toggles the footer and close button together; the new state is the
        // opposite of the footer's current visibility.
        mPagerAdapter.imageClickAction = object : Action0 {
            override fun action() {
                val isShow = !footerView.visible
                ibClose.visible = isShow
                startFooterAnimation(isShow)
            }
        }
        // Chooses the clock icon for the shown image: a processed copy of the white drawable when
        // the image is dark, the plain drawable otherwise. Reports for other cards or other image
        // ids are ignored.
        mPagerAdapter.imageChangeAction = object : Action3<Int, String, Boolean> {
            override fun action(position: Int, imageId: String, isColorDark: Boolean) {
                val pair = mPagerAdapter.getPostWithPosition(position!!) ?: return
                if (pair.first != cCardIndex) {
                    return
                }
                val model = mCardList[cCardIndex]
                //设置不同的drawable
                val drawable = ContextCompat.getDrawable(this@WallpaperDisplayActivity, R.drawable.wallpaper_time_white)
                if (model.isPost && model.postCard != null) {
                    if (model.postCard!!.images[pair.second].img_id == imageId) {
                        if (isColorDark!!) {
                            val bitmap = ImageUtils.handleImageEffect(ImageUtils.drawableToBitmap(drawable), 0.0f, 0.0f, 0.0f)
                            ivTimeImageView.setImageBitmap(bitmap)
                        } else {
                            ivTimeImageView.setImageDrawable(drawable)
                        }
                    }

                }
            }
        }
        mPagerAdapter.setList(mCardList)
        viewPager.adapter = mPagerAdapter
        //底部View Init
        footerView.followClickAction = Action1<WallpaperCardModel> { model ->
            downloadWithFollow(model)
        }
        // Videos go through getVideoDownLoadUrl and posts through downloadWithReward; a card
        // without the matching payload does nothing.
        footerView.rewardClickAction = Action1<WallpaperCardModel> { model ->
            if (model.isVideo) {
                model.videoCard?.let { getVideoDownLoadUrl(it) }
            } else {
                model.postCard?.let { downloadWithReward(it) }
            }
        }
        footerView.userClickAction = object : Action1<WallpaperCardModel> {
            override fun action(model: WallpaperCardModel) {
                logRecommendByParam(model!!, "author")
                // Video cards take the author's site id and posts take the site's id; with neither
                // the author page is not opened.
                var siteId = if (model.isVideo)
                    model.videoCard?.author?.siteId?.toString() ?: ""
                else
                    model.postCard?.site?.site_id ?: ""
                if (siteId.isEmpty()) return

                val intent = UserPagerActivity.makeIntent(this@WallpaperDisplayActivity, siteId, getMyPageName(model.isVideo), "")
                startActivity(intent)
            }
        }

        viewPager.addOnPageChangeListener(mOnPageChangeListener)

        // Calling onPageSelected(0) by hand sets up the first card, because ViewPager does not
        // report the first page on its own; with cCardIndex at 0 it does not count as a card
        // change.
        mCardList.getOrNull(cCardIndex)?.let {
            footerView.setCardModel(this, it)
            mOnPageChangeListener.onPageSelected(0)
        }

    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Maps the adapter position to a (card index, image index) pair, since one post can span
        // several pages, one per image.
        override fun onPageSelected(position: Int) {
            val pair = mPagerAdapter.getPostWithPosition(position) ?: return
            val model = mCardList.getOrNull(pair.first) ?: return

            // A change of card closes the stay log of the previous card (cCardIndex still holds it
            // here) and logs a show event for the new one.
            if (cCardIndex != pair.first) {
                footerView.setCardModel(this@WallpaperDisplayActivity, model)
                stayPostChange()
                hasSlidePage = true
                //查看详情
                logRecommendByParam(model, "show")
            }
            if (model.isVideo) {
                val view = mPagerAdapter.getViewOrNot(position) ?: return
                (view as? VideoWallpaperDisplayView)?.autoPlayVideo()
            } else if (model.isPost) {
                // Slide and visited-id logging use the footer's card, which was just set to this
                // model when the card changed.
                footerView.cardModel()?.let {
                    it.postCard?.let {
                        LogFacade.slidePhoto(it.post_id, 0)
                        visitedPostIds.add(it.post_id)
                        visitedImageIds.add(footerView.cardModel()!!.postCard!!.images[pair.second].img_id)

                    }

                }
            }
            cCardIndex = pair.first
            cImageIndex = pair.second
            // Checks whether the user is near the end of the list, using the card index, not the
            // page index.
            onPostSelected(pair.first)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * Starts loading more when the selected card is one of the last two, e.g. with 10 cards, index
     * 8 or 9 triggers a load. It needs a cursor and a pager, and the isLoadingNext flag is reset
     * on both success and failure.
     */
    private fun onPostSelected(position: Int) {
        if (isLoadingNext) return
        if ((position >= mCardList.size - 2) && cursor != null && pager != null) {
            isLoadingNext = true
            pager!!.loadMore(cursor!!, page, this, Action1 { list ->
                isLoadingNext = false
                page++
                mCardList.addAll(list!!.filter {
                    return@filter it.type != "text"
                })
                mPagerAdapter.setList(mCardList)
            }, Action0 { isLoadingNext = false })
        }
    }

    /**
     * Set when the user is sent to RewardActivity; the RewardSuccessEvent handler only downloads
     * while this is true.
     */
    private var isGotoReward: Boolean = false

    internal fun downloadWithFollow(cardModel: WallpaperCardModel) {
        requestStoragePermission(DownloadWithFollowAction(this, cardModel))
    }

    /**
     * Runs after storage permission is granted and needs both a site and a wallpaperLimit. When
     * isReward is already true the wallpaper is downloaded directly; otherwise the reward screen
     * opens and the download waits for RewardSuccessEvent.
     */
    internal fun downloadWithReward(post: PostCard) {
        requestStoragePermission({
            val site = post.site ?: return@requestStoragePermission

            val wallpaperLimit = site.wallpaperLimit
                ?: return@requestStoragePermission
            // 壁纸下载获取大图
            LogFacade.wallpaperReward(post.post_id, "wallpaper", site.site_id, wallpaperLimit.isReward)
            // The reward button is disabled while the download runs; onResume re-enables it
            // through resetDownloadStatus.
            footerView.setRewardDownLoadClickAble(false)
            val imageId = footerView.cardModel()!!.postCard!!.images[cImageIndex].img_id
            val url = WallpaperHttpAgent.getWallpaperDownLoadUrl(post.post_id, imageId, "reward")
            if (wallpaperLimit.isReward) {

                downloadWallpaper(post, url, "感谢您支持原创作品，\n壁纸已成功保存到手机相册")
            } else {
                LogFacade.clickReward(site.site_id, post.post_id, "wallpaperarea", getMyPageName(false), pageRefer)
                val context = this
                val bundle = newBundle()
                bundle.putSerializable("referer", getMyPageName(false) as Serializable?)
                bundle.putSerializable("post", post as Serializable)
                bundle.putString("post_id", post.post_id)
                val intent = Intent(context, RewardActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)

                this.isGotoReward = true
            }

        })
    }


    /**
     * Downloads an image and sets it as wallpaper, first liking the post when it is not yet a
     * favorite; the toast text is shown from WallpaperUtil's completion action.
     */
    internal fun downloadWallpaper(post: PostCard, imgUrl: String, toastText: String) {
        ToastUtils.showCenter("正在下载...")
        //自动点赞
        if (!post.is_favorite) {
            likePost(post)
            LogFacade.interactiveLike(post, mReferer, getMyPageName(false), true, "wallpaperarea")

        }
        WallpaperUtil.setWallpaper(this, imgUrl, post.site?.name
            ?: "", post.title, Action0 { ToastUtils.showCenter(toastText) })
    }

    /**
     * Asks for both storage permissions; callback runs only when they are granted and nothing
     * happens on denial.
     */
    private fun requestStoragePermission(callback: () -> Unit) {
        mPermissionDelegate.doubleRequestPermission(this,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), "",
            { isGranted -> if (isGranted) callback() }, null, null)
    }


    internal fun getVideoDownLoadUrl(videoCard: VideoCard) {
        requestStoragePermission(GetVideoDownLoadUrlAction(this, videoCard))
    }

    /**
     * A null url means there is no file to fetch. Every live wallpaper download targets the same
     * file name in the DCIM directory, which is then set as the live wallpaper.
     */
    internal fun downloadLiveWallpaper(ttVideoId: String, url: String?, toastText: String) {
        if (url == null) {
            return
        }
        val path = File(LiveWallpaperUtils.getFileDirectoryDcim(), LiveWallpaperUtils.wallPaperFileName).absolutePath
        // The same absolute path is passed in both path arguments of the download handler.
        WallpaperHttpAgent.downloadFile(url, LiveWallpaperDownloadHandler(this, toastText, path, path))
    }

    /**
     * Flips the like state on the server; without login it opens the login screen instead, and the
     * local flag changes only when the request succeeds.
     */
    private fun likePost(post: PostCard) {
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(this, getMyPageName(false))
            return
        }
        DetailHttpAgent.updatePostLikeState(post.post_id, !post.is_favorite, { isSuccess, _ ->
            if (isSuccess) {
                post.is_favorite = !post.is_favorite
            }
        }, this, pageName, pageRefer)
    }

    /**
     * Logs how long the current card was viewed, measured from lastPostEnterTime, e.g. entered at
     * 1000 ms and left at 6000 ms gives 5000 ms. The first card before any slide uses the incoming
     * page referer; later cards use this page's own name.
     */
    private fun stayPostChange() {
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - lastPostEnterTime

        mCardList.getOrNull(cCardIndex)?.let {
            var referer = getMyPageName(it.isVideo)
            if (cCardIndex == 0 && !hasSlidePage) {
                referer = pageRefer
            }
            if (it.isPost && it.postCard != null) {
                MonitorHelper.sendPostReadCount(it.postCard!!.post_id)
                StayPageLogHelper.stayPage(lastPostEnterTime, duration, it.postCard!!.post_id, getMyPageName(false), referer)
            } else if (it.isVideo && it.videoCard != null) {
                StayPageLogHelper.stayPage(lastPostEnterTime, duration, it.videoCard!!.vid, getMyPageName(true), referer)
            }
            lastPostEnterTime = System.currentTimeMillis()
        }
    }

    /**
     * Does nothing when the footer is already in the requested state. Showing slides it from one
     * own height below into place and fades alpha from 0 to 1; hiding slides it down by one height
     * with alpha fixed at 1. The visibility is set right away, while the 300 ms animation runs.
     */
    private fun startFooterAnimation(isShowAnim: Boolean) {
        if (isShowAnim == footerView.visible) {
            return
        }
        val animationSets = AnimationSet(true)

        val toY = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, (if (isShowAnim) 1.0 else 0.0).toFloat(),
            Animation.RELATIVE_TO_SELF, (if (isShowAnim) 0.0 else 1.0).toFloat())
        toY.duration = 300
        toY.interpolator = DecelerateInterpolator()
        animationSets.addAnimation(toY)
        val alphaAnimation = AlphaAnimation((if (!isShowAnim) 1.0 else 0.0).toFloat(), 1f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 300
        animationSets.addAnimation(alphaAnimation)
        footerView.startAnimation(animationSets)
        footerView.visible = isShowAnim
    }


    /**
     * Each pause ends the current card's stay log. The overall stay is logged only after at least
     * 3000 ms, in whole seconds, e.g. 7500 ms gives 7.
     */
    override fun onPause() {
        super.onPause()
        stayPostChange()
        val duration = System.currentTimeMillis() - enterTime
        if (duration >= 3000) {
            LogFacade.stayPicture(visitedPostIds.size, visitedImageIds.size, (duration / 1000).toInt(), oriPageId, pageRefer)
        }
    }

    override fun onResume() {
        super.onResume()
        // The footer appears on its own after 800 ms only while the user has not yet moved to
        // another card.
        if (!hasSlidePage) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_FOOTER, 800)
        }
        footerView.resetDownloadStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The saved event is dropped only when the activity is really finishing, so a
        // configuration change can still restore it.
        if (isFinishing) {
            sArrayMap.remove(mTargetId)
        }
    }

    internal fun logRecommendByParam(wallpaper: WallpaperCardModel?, type: String) {
        FeedLogHelper.tabRecommendClick(pageName, type, wallpaper?.postCard
            , wallpaper?.videoCard, mHomeTabModel, mSubTabMode)
    }

    /**
     * Plays a reward video ad before a download and calls downloadAllowed only when the reward is
     * verified. The shared listener gets the start time and page name first, and the ad manager is
     * created on first use and reused afterwards.
     */
    internal fun showAdVideo(postId: String?, imageId: String?, videoId: String?, downloadAllowed: () -> Unit) {
        val isPostType = mCardList[cCardIndex].isPost
        val referer = getMyPageName(!isPostType)
        listener.playAdStartTime = System.currentTimeMillis()
        listener.pageName = referer
        if (mRewardVideoManager == null) {
            mRewardVideoManager = RewardVideoManager(this)
        }
        mRewardVideoManager?.loadAttendanceAdSlot(TTAdManagerHolder.instance!!.TYPE_DOWNLOAD_WALLPAPER_PAGE_PREVIEW,
            postId,
            imageId,
            videoId,
            null,
            { _, _ -> },
            { rewardVerify -> if (rewardVerify) downloadAllowed() },
            { },
            { })
    }

    private var mRewardVideoManager: RewardVideoManager? = null

    /**
     * From API 23 the status bar is filled with the dark primary color together with the
     * translucent setup.
     */
    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.colorPrimaryDark,true)
        }
    }

    // 适配刘海屏
    private fun setNotchConfig() {
        // From API 28 content may extend into the display cutout and the status bar is hidden;
        // older devices instead move the close button down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
            noStatusBar()
        } else {
            val statusBarHeight = ImmersedStatusBarHelper.getStatusBarHeight(activityContext)
            val params = ibClose.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = statusBarHeight
            ibClose.layoutParams = params
        }
    }

    /**
     * Page names used for logging and referers, chosen by whether the current card is a video.
     */
    internal fun getMyPageName(isVideo: Boolean): String = if (isVideo) "page_livewallpaper_preview" else "page_wallpaper_preview"
    /**
     * [WallpaperDisplayActivity.parseBundle]
     * 打开壁纸页面
     */
    companion object {
        /**
         * Shared across instances, so showAdVideo overwrites its start time and page name on each
         * ad.
         */
        val listener = CommonProcessListener()
        /**
         * Written by each list-based makeIntent call and read in assignViews; the post-id
         * makeIntent leaves it unchanged.
         */
        var card_type: String? = WallpaperDisplayActivity.WALL_TYPE_NORMAL

        /**
         * 跳转此页需要以下参数：
         * @param activity
         * @param referer 此页面的上一级referer
         * @param posts 该页面需要的内容
         * @param page 当前上拉加载页数
         * @param cursor 上拉加载需要的cursor
         * @param homeTabModel 首页分类数据
         * @param subTabModel 首页子分类数据
         */
        @JvmStatic
        fun makeIntent(activity: Activity, referer: String, posts: ArrayList<WallpaperCardModel>,
                       page: Int = 0,
                       cursor: Bundle? = null,
                       pagerCls: Class<*>? = null,
                       homeTabModel: HomeTabModel? = null,
                       subTabModel: WallpaperTagModel? = null,
                       cardType: String? = null): Intent {
            card_type = cardType
            val intent = Intent(activity, WallpaperDisplayActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            // nanoTime makes a fresh id for each call, and parseBundle requires the sticky event
            // to carry this same id.
            val targetId = System.nanoTime()
            bundle.putLong(KEY_TARGET_ID, targetId)
            val event = WallpaperDisplayTransferLargeDataEvent(targetId, posts)
            // The card list is passed as a sticky event, not as an extra; a later call replaces
            // it, so only the newest intent from this method can still open.
            EventBus.getDefault().postSticky(event)
            bundle.putInt("page", page)
            bundle.putBundle("cursor", cursor)
            bundle.putSerializable("home_tab", homeTabModel)
            bundle.putSerializable("sub_tab", subTabModel)
            if (pagerCls != null) {
                bundle.putSerializable("pager", pagerCls)
            }
            intent.putExtras(bundle)
            return intent
        }

        /**
         * ※ 只需要postId即可跳转
         * @param referer 此页面的上一级referer
         */
        @JvmStatic
        fun makeIntent(referer: String, postId: String, postType: String): Intent {
            // Builds an intent with no target id, so parseBundle takes the single-post path and
            // loadPost fetches the card; the application context is used because no activity is
            // passed in.
            return Intent().run {
                val bundle = Bundle().apply {
                    putString("referer", referer)
                    putString(KEY_POST_ID, postId)
                    putString(KEY_WALL_POST_TYPE, postType)
                }
                setClass(EvviDexApplication.instance().applicationContext, WallpaperDisplayActivity::class.java)
                putExtras(bundle)
            }
        }

        const val KEY_TARGET_ID = "target_id"

        const val KEY_POST_ID = "post_id"

        const val KEY_WALL_POST_TYPE = "wall_post_type"

        /**
         * Post type value that makes loadPost use the video endpoint; any other value uses the
         * blog endpoint.
         */
        const val WALL_POST_TYPE_VIDEO = "live_photo"
        const val WALL_TYPE_NORMAL = "post"
        const val WALL_TYPE_VIDEO = "video"
        /**
         * Holds events for saved instances, keyed by target id; entries are removed when
         * parseBundle reads them and when the activity finishes.
         */
        private val sArrayMap = HashMap<Long, WallpaperDisplayTransferLargeDataEvent>()
    }
}
