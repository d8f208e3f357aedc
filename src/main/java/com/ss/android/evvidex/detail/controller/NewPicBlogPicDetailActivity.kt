/*
 * Shows every image of a list of picture posts in one pager, one page per image, and adds tip
 * bubbles, wallpaper and original-photo downloads, and certificate actions. makeIntent sends the
 * post list through a sticky EventBus event keyed by an id. parseBundle and parseStickyEventBundle
 * read that list back, dropping text posts, and calculateInitialImageIndex then picks the starting
 * page. Tip bubbles run on delayed handler messages: the two timer methods arm timeouts, handleMsg
 * turns them into showTip, and each shown bubble schedules its own hide. Downloads pass a login
 * check and a storage permission request; the follow route can also require a reward video first.
 */
package com.ss.android.evvidex.detail.controller

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.AntCertificateLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.NewPicDetailProcessListener
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.NewPicDetailTipHelper
import com.ss.android.evvidex.detail.view.pic.NewPicDetailFollowTipView
import com.ss.android.evvidex.detail.view.pic.NewPicDetailLikeTipView
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.reward.controller.RewardActivity
import com.ss.android.evvidex.ttad.RewardVideoManager
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import de.greenrobot.event.EventBus
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Adds to the base detail screen, whose postIndex and imageIndex name the current post and the
 * image within it. Most helpers here re-read both indexes with getOrNull, so a stale index makes
 * them return without acting.
 */
@PageName("page_picture")
public class NewPicBlogPicDetailActivity : BaseNewPicDetailActivity() {
    companion object {

        /**
         * Lives in the companion, so every instance shares it. showAdVideo writes the ad start
         * time and page name into it before each ad load.
         */
        @JvmStatic val processListener: NewPicDetailProcessListener = NewPicDetailProcessListener()

        /**
         * Bubble type sent with the tip-shown log in handleMsg, one per bubble kind.
         */
        const val BUBBLE_CONTENT_TYPE_LIKE: String = "guide_bubbles_like"
        const val BUBBLE_CONTENT_TYPE_FOLLOW: String = "guide_bubbles_follow"

        //JvmOverloads 保证Java调用时能减参
        @JvmStatic
        @JvmOverloads
        fun makeIntent(activity: Activity, referer: String, imageId: String, posts: ArrayList<PostCard>, page: Int = 0, cursor: Bundle? = null, pagerCls: Class<*>? = null, fromType: Int = -1, antCertificateBundle: Bundle? = null, homeTabModel: HomeTabModel? = null): Intent {
            // Java callers can leave out trailing arguments. The defaults are page 0, fromType -1,
            // and null for cursor, pager class, certificate bundle and home tab.
            val intent = Intent(activity, NewPicBlogPicDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("imageid", imageId)
            // the posts are handed over through a sticky event keyed by this id
            val targetId = System.nanoTime()
            // The same id goes into the extras and into the event, so the receiving side can match
            // the sticky event to this launch; each call takes a fresh nanoTime value.
            bundle.putLong("target_id", targetId)
            // A sticky post is kept by EventBus for a subscriber that registers later, so the post
            // list never travels inside the Intent extras.
            EventBus.getDefault().postSticky(PicDetailTransferLargeDataEvent(targetId, posts))
            bundle.putInt("page", page)
            bundle.putInt("from_type", fromType)
            bundle.putBundle("cursor", cursor)
            // Always false here; text posts are also filtered out on the receiving side.
            bundle.putBoolean("isTextBlog", false)
            bundle.putSerializable("home_tab", homeTabModel as Serializable?)
            if (pagerCls != null) {
                // Only written when given; the cursor and home tab are written even when null.
                bundle.putSerializable("pager", pagerCls)
            }
            if (antCertificateBundle != null) {
                bundle.putBundle("ant_certificate", antCertificateBundle)
            }
            intent.putExtras(bundle)
            return intent
        }

    }
    /**
     * The image to open first. An empty value makes calculateInitialImageIndex start from the
     * cursor's index instead. saveBundle writes it back, so a recreated activity opens at the same
     * image.
     */
    private var initialImageId = ""
    /**
     * Holds the from_type extra. Only the value 0 turns on the last_photo log in
     * onContentPageSelected.
     */
    private var fromSameKindPost = -1

    /**
     * Read by downloadWithFollow, downloadWithReward and the reward event handler; all three do
     * nothing while it is null.
     */
    internal var wallpaperLimitModel:WallpaperLimitModel? = null


    /**
     * Reads the fields of this class before the base parse. A bundle without from_type yields 0
     * from getInt, which counts as the same-kind case; makeIntent always writes the key, so its
     * default of -1 is what normally arrives.
     */
    override fun parseBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean): Boolean {
        initialImageId = bundle.getString("imageid", "")
        fromSameKindPost = bundle.getInt("from_type")
        parseAntCertificateBundle(bundle)
        return super.parseBundle(bundle, bundleIsSavedInstanceState)
    }

    /**
     * Runs the base parse first so largeDataEvent is filled. It keeps only cards whose type is not
     * "text". For example, photo, text, photo becomes a list of two cards. With no event, posts
     * becomes an empty list and the method returns false whatever the base returned.
     */
    override fun parseStickyEventBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean): Boolean {
        val parseStickyEventBundle = super.parseStickyEventBundle(bundle, bundleIsSavedInstanceState)
        val eventPosts = largeDataEvent?.posts
        if (eventPosts != null) {
            posts = ArrayList<PostCard>(eventPosts.filter {
                it.type != "text"
            })
            return parseStickyEventBundle
        }
        posts = ArrayList<PostCard>()
        return false
    }

    /**
     * These three flags come from the optional ant_certificate bundle and stay false when it is
     * absent.
     */
    private var scrollToExif = false
    private var isAntBlockVisible = false
    private var fromOwnUserPage = false

    private fun parseAntCertificateBundle(bundle: Bundle) {
        // A missing certificate bundle returns at once and leaves all three flags false.
        val antCertificateBundle = bundle.getBundle("ant_certificate") ?: return

        scrollToExif = antCertificateBundle.getBoolean("scroll_to_exif",false)
        isAntBlockVisible =antCertificateBundle.getBoolean("ant_block_visible",false)
        fromOwnUserPage = antCertificateBundle.getBoolean("from_own_user_page",false)
    }

    /**
     * Registers the wallpaper-change receiver once per instance. It is released in onDestroy, or
     * earlier by the receiver itself after the first broadcast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerWallpaperBroadcast()
    }

    /**
     * The base must build the views first. After that the swipe tip gets its touch handling,
     * certificate status is requested, and the post-tip timer is armed for the starting post.
     */
    override fun initViews(fromCreate: Boolean) {
        super.initViews(fromCreate)
        initSwipeUpTipView()
        loadAntCertificateInfo()
        startCountByPost(isFullScreen)
    }

    /* MultiPic:START */

    private val swipeUpTipV: View by bind(R.id.detail_swipe_up_tip_container)
    /**
     * Attaches the touch listener to the swipe-up tip container; tryShowSwipeUpView makes it
     * visible at most once.
     */
    private fun initSwipeUpTipView() {
        swipeUpTipV.setOnTouchListener(SwipeUpTipTouchListener)
    }

        /**
         * The two bubbles are shown and hidden only through handler messages, so showing and the
         * timed hide stay on the handler's queue.
         */
        internal val followTipV: NewPicDetailFollowTipView by bind(R.id.detail_follow_tip)
        internal val likeTipV: NewPicDetailLikeTipView by bind(R.id.detail_like_tip)

        /**
         * Codes 2 to 7 are handled in handleMsg. Code 1 is sent by WallpaperChangedReceiver 1200
         * ms after a wallpaper change.
         */
        private val MSG_WHAT_DELAY_SHARE = 1
        private val MSG_WHAT_TIMEOUT_IMAGE = 2
        private val MSG_WHAT_TIMEOUT_POST = 3
        private val MSG_WHAT_SHOW_FOLLOW_TIP = 4
        private val MSG_WHAT_HIDE_FOLLOW_TIP = 5
        private val MSG_WHAT_SHOW_LIKE_TIP = 6
        private val MSG_WHAT_HIDE_LIKE_TIP = 7

        /**
         * The bottom panel always shows the download button. A tap goes to wallPaperDownload with
         * isLongPress false, which separates it from the long-press menu in the click log.
         */
        override fun initBottomPanel(postCard: PostCard) {
            super.initBottomPanel(postCard)
            bottomPanelV.updateDownloadVisible(true)
            bottomPanelV.downloadClickAction = object : Action0 {
                override fun action() {
                    wallPaperDownload(false)
                }
            }
        }

        /**
         * When the activity is reused, background music restarts after a 100 ms delay, using the
         * global mute setting. Posts without music are left silent.
         */
        override fun onNewIntent(intent: Intent?) {
            super.onNewIntent(intent)
            getCurrentPost()?.run {
                if (backgroundMusic != null) {
                    handler.postDelayed({
                        playStart(backgroundMusic)
                        playMute(AppConsts.isFeedPostPlayMute)
                    }, 100)
                }
            }
        }

        /**
         * Long-pressing an image opens the download menu. Zooming in cancels both tip timers, and
         * zooming back out re-arms them, so bubbles do not appear over a zoomed image.
         * calculateInitialImageIndex must run after the base sets up the pager, because it sets
         * imageVp.currentItem.
         */
        override fun initImageViewPager() {
            super.initImageViewPager()
            pagerAdapter?.run {
                imageLongPressAction = (object : Action0 {
                    override fun action() {
                        showWallpaperDownloadMenu()
                    }
                })
                zoomAction = (object : Action0 {
                    override fun action() {
                        pagerAdapter?.getNewViewOrNot(imageVp.currentItem)?.run {
                            if (isZoomed()) {
                                cancelAllTimer()
                            } else {
                                startCountByImage(this@NewPicBlogPicDetailActivity.isFullScreen)//timer for showImageTip
                                startCountByPost(this@NewPicBlogPicDetailActivity.isFullScreen)//timer for showPostTip
                            }
                        }
                    }
                })
            }
            calculateInitialImageIndex()
        }

        override fun initContent() {
            super.initContent()
            contentV.certificateShareClickAction = object : Action0 {
                override fun action() {
                    getCurrentPost()?.run {
                        // The share page gets the title, or the excerpt if the title is empty, or
                        // an empty string if both are missing.
                        val postName = when {
                            !title.isNullOrEmpty() -> title
                            !excerpt.isNullOrEmpty() -> excerpt
                            else -> ""
                        }
                        AntCertificateUtils.gotoCertificateShareActivity(this@NewPicBlogPicDetailActivity,
                                images[imageIndex].img_id, images[imageIndex].user_id, post_id, postName)
                        AntCertificateLogHelper.blockClick("picdetail")
                    }
                }
            }
            contentV.musicPlayStartAction = object : Action1<PostCard> {
                override fun action(postCard: PostCard) {
                    // Selecting a post without music stops playback. Otherwise that post's track
                    // starts with the global mute flag.
                    if (postCard.backgroundMusic == null) {
                        playStop()
                    } else {
                        playStart(postCard.backgroundMusic)
                        playMute(AppConsts.isFeedPostPlayMute)
                    }
                }
            }
            contentV.musicPlayMuteChangeAction = object : Action1<Boolean> {
                override fun action(mute: Boolean) {
                    playMute(mute)
                    // Other screens learn of the mute change through FeedPicMusicPlayMuteEvent, so
                    // the feed keeps the same setting.
                    EventBus.getDefault().post(FeedPicMusicPlayMuteEvent(mute))
                }
            }
            getCurrentPost()?.run {
                contentV.update(this@NewPicBlogPicDetailActivity, this, imageIndex)
            }

        }

        // 背景音乐为空时reset为默认,不为空时设定初识位置
        override fun setContentViewInitialPosition() {
            // With music, the content panel starts 279 dp above the bottom of the screen and is at
            // least a screen height plus 279 dp tall. For a 2000 px screen at density 3, 279 dp is
            // 837 px, giving a top margin of 1163 px and a minimum height of 2837 px.
            getCurrentPost()?.run {
                if (backgroundMusic == null) {
                    super.setContentViewInitialPosition()
                } else {
                    contentV.minimumHeight = ScreenUtil.getScreenHeight(this@NewPicBlogPicDetailActivity) + 279.dp.toInt()
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, ScreenUtil.getScreenHeight(this@NewPicBlogPicDetailActivity) - 279.dp.toInt(), 0, 0)
                    contentV.layoutParams = params
                }
            }
        }

        /**
         * The counter is hidden for posts with zero or one image. Otherwise it shows a 1-based
         * position over the image count, so index 2 of 5 images reads 3/5.
         */
        override fun updateImageCount(index: Int) {
            getCurrentPost()?.run {
                imageCountTv.visibility = if (images.isNullOrEmpty() || images.size <= 1) View.GONE else View.VISIBLE
                imageCountTv.text = "${index + 1}/${images.size}"
            }
        }

        /**
         * When the view can be pulled down, both tip timers are cancelled so no bubble appears
         * during the gesture.
         */
        override fun checkViewStatusWhileScrolling(isTopVisible: Boolean, selectedIndex: Int, canPullDown: Boolean) {
            super.checkViewStatusWhileScrolling(isTopVisible, selectedIndex, canPullDown)

            if (canPullDown) {
                cancelAllTimer()//for showPostTip,showImageTip
            }

        }

        /**
         * Entering full screen arms both tip timers. Leaving it cancels them and hides any bubble
         * still visible through the same hide messages the timed hides use.
         */
        override fun onSetFullScreen(isToFullScreen: Boolean) {
            super.onSetFullScreen(isToFullScreen)
            if (isToFullScreen) {
                startCountByImage(isToFullScreen)//timer for showImageTip
                startCountByPost(isToFullScreen)//timer for showPostTip
            } else {
                cancelAllTimer()//for showPostTip,showImageTip
            }

            if (!isToFullScreen) {
                if (likeTipV.visibility == View.VISIBLE) {
                    handler.sendEmptyMessage(MSG_WHAT_HIDE_LIKE_TIP)
                }
                if (followTipV.visibility == View.VISIBLE) {
                    handler.sendEmptyMessage(MSG_WHAT_HIDE_FOLLOW_TIP)
                }
            }
        }

        /**
         * Runs on every page change. It updates the banner position, checks whether more posts
         * must load, refreshes certificate status and exif for the new image, then re-arms the
         * image-tip timer.
         */
        override fun onContentPageSelected(position: Int) {
            super.onContentPageSelected(position)
            //set FirstPostChange event
            setFirstPostChangeEvent()

            onLoadNextPicBlog()

            loadAntCertificateInfo()

            getImageTypicalExif()

            startCountByImage(isFullScreen)//timer for showImageTip

            if (fromSameKindPost == 0) {
                // Compares against the adapter count, or -1 when there is no adapter, and only
                // logs when from_type was 0.
                if (position == (pagerAdapter?.count ?: -1)) {
                    LogFacade.pictureAction("last_photo")
                }
            }
        }

        /**
         * Moving to another post re-arms the ten-second post-tip timer.
         */
        override fun stayPostChange() {
            super.stayPostChange()
            startCountByPost(isFullScreen)//timer for showPostTip
        }

        /**
         * Picks the first page. Without an initial image id, it starts at image 0 of the post
         * named by the cursor's index, and the page is the sum of the image counts of earlier
         * posts. For posts with 3, 2 and 4 images and index 2, that is page 5. With an id, the
         * page is the current post's first page plus the id's position in that post. For postIndex
         * 1 and an image found at position 1, that is page 4.
         */
        private fun calculateInitialImageIndex() {
            val oriPost = getCurrentPost() ?: return
            val images = oriPost.images
            if ("" == initialImageId) {
                imageIndex = 0
            } else {
                run {
                    // indexOfFirst gives -1 when the id is not in the post, and the next line then
                    // falls back to the first image.
                    imageIndex = images.indexOfFirst { it.img_id == initialImageId }
                }
                imageIndex = if (imageIndex == -1) 0 else imageIndex
            }

            var currentItem = 0
            if (TextUtils.isEmpty(initialImageId)) {
                if (cursor != null) {
                    // A cursor without an index key yields -1, which is clamped to post 0.
                    postIndex = cursor!!.getInt("index", -1)
                    if (postIndex < 0) {
                        postIndex = 0
                    }
                }

                if (!posts.isNullOrEmpty() && postIndex >= 0 && imageIndex >= 0 && postIndex < posts!!.size) {
                    // A target post with no images leaves currentItem at 0 instead of the summed
                    // offset.
                    if (posts!![postIndex].images.size > 0) {
                        for (i in 0..postIndex - 1) {
                            currentItem += posts!![i].images.size
                        }
                    }
                }
                imageVp.currentItem = currentItem
                onLoadNextPicBlog()
            } else {
                // A post that maps to -1 (out of range or without images) is clamped to 0 before
                // the image offset is added.
                imageVp.currentItem = calculateViewPagerIndexForPost(postIndex).coerceAtLeast(0) + imageIndex
                onLoadNextPicBlog()
            }

            if (scrollToExif) {
                // The 300 ms delay lets the pager settle before the view switches to tab 0 and
                // loads same-equipment info.
                imageVp.postDelayed({
                    onTabClicked(0)
                    loadSameEquipInfo()
                },300)
            }

            if (isAntBlockVisible) {
                // Opens the certificate share page right away for the starting image when the
                // caller asked for it.
                AntCertificateUtils.gotoCertificateShareActivity(this,oriPost.post_id,imageIndex)
            }

            startCountByImage(isFullScreen)//timer for showImageTip

        }

    /**
     * Arms the five-second image-tip timer only when NewPicDetailTipHelper allows a tip for the
     * current post and screen mode. Removing the pending message first keeps at most one pending,
     * so each call restarts the countdown.
     */
    private fun startCountByImage(isFullScreen: Boolean) {
        getCurrentPost()?.run {
            val tipHelper = NewPicDetailTipHelper.get()
            if (tipHelper.checkTipAvailability(this,isFullScreen)) {
                handler.removeMessages(MSG_WHAT_TIMEOUT_IMAGE)
                handler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT_IMAGE, TIMEOUT_IMAGE_TIP.toLong())
            }
        }
    }

    /**
     * Same as startCountByImage, but it uses the post timeout of ten seconds and its own message
     * code, so the two countdowns run on their own.
     */
    private fun startCountByPost(isFullScreen: Boolean) {
        getCurrentPost()?.run {
            val tipHelper = NewPicDetailTipHelper.get()
            if (tipHelper.checkTipAvailability(this,isFullScreen)) {
                handler.removeMessages(MSG_WHAT_TIMEOUT_POST)
                handler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT_POST, TIMEOUT_POST_TIP.toLong())
            }
        }
    }

    /**
     * Skips the event unless both indexes lie within the list and the post. Otherwise it always
     * reports the first post. On that post it sends the current image's id; once past it, it sends
     * the first post's last image id.
     */
    private fun setFirstPostChangeEvent() {
        if (posts.isNullOrEmpty() || postIndex < 0 || postIndex >= posts!!.size
                || imageIndex < 0 || imageIndex >= posts!![postIndex].images.size) {
            return
        }
        if (postIndex == 0) {
            EventBus.getDefault().post(FeedBannerPicPosChangeModel(posts!![0], posts!![0].images[imageIndex].img_id))
        } else {
            EventBus.getDefault().post(FeedBannerPicPosChangeModel(posts!![0], posts!![0].images.last().img_id))
        }
    }


        /**
         * Keeps a second load from starting while one is in flight. Both the success and failure
         * callbacks clear it.
         */
        private var isLoadingNext = false
        private fun onLoadNextPicBlog() {
            if (isLoadingNext) {
                return
            }
            // Prefetch margin: 10 posts when the referer page is TagListFragment, otherwise 1.
            // With 20 posts, loading starts at postIndex 18, or at 9 with the larger margin. An
            // empty list gives a threshold of -2 or -11, so loading is always attempted.
            val autoLoadPreCount = if(pageRefer == PageNameUtils.getName(TagListFragment::class.java)) 10 else 1
            if (postIndex >= (posts?.size ?: 0) - 1 - autoLoadPreCount) {
                // Both a cursor and a pager are required; without either, the flag stays false and
                // nothing loads.
                if (null == cursor) return
                val currentPostPager = postPager ?: return
                isLoadingNext = true
                cursor?.run {
                    val lastPostId = posts?.lastOrNull()?.post_id
                    // Writes the last loaded post id into the shared cursor bundle under last, so
                    // each request continues after the posts already held.
                    putString("last", lastPostId)
                    currentPostPager.loadMore(this, page, this@NewPicBlogPicDetailActivity, object : Action1<List<PostCard>> {
                        override fun action(it: List<PostCard>) {
                            isLoadingNext = false
                            // The page number only advances on success. A failed load retries the
                            // same page on the next call.
                            page++
                            var filterPost = it.filter { it.type != "text" }
                            posts?.run {
                                addAll(filterPost)
                                // New text posts are dropped before appending, as in
                                // parseStickyEventBundle, and the adapter is given the same grown
                                // list.
                                pagerAdapter?.setList(this)
                            }
                        }
                    }, object : Action0 {
                        override fun action() {
                            isLoadingNext = false
                        }
                    })

                }

            }
        }

        /**
         * Asks for ledger status only for a valid image index, and only when the screen was opened
         * from the user's own page. The handler is given the image and this activity.
         */
        private fun loadAntCertificateInfo() {
            val currentPost = posts?.getOrNull(postIndex) ?: return
            if (currentPost.images.isNullOrEmpty() || imageIndex < 0 || imageIndex >= currentPost.images.size) {
                return
            }

            if (!fromOwnUserPage) {
                return
            }
            currentPost.images[imageIndex]?.run {
                AntCertificateHttpAgent.getLedgerStatus(img_id, user_id, AntCertificateInfoHandler(this, this@NewPicBlogPicDetailActivity))
            }
        }

        /**
         * Uses exif already stored on the image when present, so page changes and onResume only
         * fetch once per image. Otherwise it requests it, and on success stores it on the image
         * and refreshes the content view. The swipe-up tip is offered only when the exif list is
         * not empty.
         */
        private fun getImageTypicalExif() {

            imageVp.currentItem
            val currentPost = posts?.getOrNull(postIndex) ?: return
            val currentImage = currentPost.images?.getOrNull(imageIndex) ?: return
            if (currentImage.typicalExif != null) {
                contentV.updateExif(currentPost, imageIndex)
                if (!currentImage.typicalExif?.exif.isNullOrEmpty()) {
                    tryShowSwipeUpView()
                }
            } else {
                DialogHttpAgent.getImageExifTypical(currentImage.img_id, object : JsonResponseHandler<ImageExifTypicalResult>() {

                    // Ties the request to this activity as its page lifecycle.
                    override fun lifecycle(): PageLifecycle? {
                        return this@NewPicBlogPicDetailActivity
                    }

                    override fun handleProcessResult(processResult: ProcessResult): IResult {
                        val result = super.handleProcessResult(processResult)
                        if (result is SucceedResult) {
                            val data = result.data as ImageExifTypicalResult
                            // Entries whose type equals that fixed label are removed here, before
                            // success sees the data, so they are neither stored nor shown.
                            data.exif = data.exif?.filter { it.type != "时间" }
                        }

                        return result
                    }

                    override fun success(data: ImageExifTypicalResult) {
                        // By the time the response arrives the user may have moved on. This check
                        // returns when imageIndex is no longer inside the post captured at request
                        // time.
                        if (imageIndex >= currentPost.images.size) {
                            return
                        }
                        currentImage.typicalExif = data
                        contentV.updateExif(currentPost, imageIndex)
                        if (!currentImage.typicalExif?.exif.isNullOrEmpty()) {
                            tryShowSwipeUpView()
                        }
                    }

                    override fun failed(failedResult: FailedResult) {
                        // Marks the failure as handled before calling super, so the base handler
                        // is told the failure was already dealt with.
                        failedResult.setIsHandled(true)
                        super.failed(failedResult)
                    }
                })
            }
        }

        /**
         * Shows the swipe-up tip at most once across launches: the stored flag is cleared as soon
         * as the tip is made visible.
         */
        private fun tryShowSwipeUpView() {
            if (SharedPrefTipUtils.picDetailSwipeUpViewShow) {
                swipeUpTipV.visible = true
                SharedPrefTipUtils.picDetailSwipeUpViewShow = false
            }
        }

        /**
         * After the base refresh for the selected page, logs the shop view shown in the content
         * panel.
         */
        override fun forceRefreshWhenPageSelected(position: Int) {
            super.forceRefreshWhenPageSelected(position)
            contentV.tryLogJDShopViewShow()
        }


        /**
         * Both timeouts end in showTip. A show message logs the bubble type with the user id, or
         * an empty id when logged out, animates the bubble in, and schedules its hide 3000 ms
         * later.
         */
        override fun handleMsg(msg: Message?) {
            when (msg?.what) {
                MSG_WHAT_TIMEOUT_IMAGE, MSG_WHAT_TIMEOUT_POST -> showTip()
                MSG_WHAT_SHOW_LIKE_TIP -> {
                    LogFacade.showNewPicDetailTip(BUBBLE_CONTENT_TYPE_LIKE,pageName,if (AccountManager.isLogin) AccountManager.userId else "")
                    showViewWithAnim(likeTipV)
                    handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_LIKE_TIP, 3000)
                }
                MSG_WHAT_HIDE_LIKE_TIP -> hideViewWithAnim(likeTipV)
                MSG_WHAT_SHOW_FOLLOW_TIP -> {
                    LogFacade.showNewPicDetailTip(BUBBLE_CONTENT_TYPE_FOLLOW,pageName,if (AccountManager.isLogin) AccountManager.userId else "")
                    showViewWithAnim(followTipV)
                    handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_FOLLOW_TIP, 3000)
                }
                MSG_WHAT_HIDE_FOLLOW_TIP -> hideViewWithAnim(followTipV)
            }
        }

        /**
         * Delays in milliseconds for the post-tip and image-tip timers.
         */
        private val TIMEOUT_POST_TIP = 10000L
        private val TIMEOUT_IMAGE_TIP = 5000L


        /**
         * Removes only the two timeout messages. Show and hide messages already queued still run.
         */
        private fun cancelAllTimer() {
            handler.removeMessages(MSG_WHAT_TIMEOUT_POST)
            handler.removeMessages(MSG_WHAT_TIMEOUT_IMAGE)
        }

        /**
         * Needs a current post with a site. If the author is neither followed nor the post liked,
         * showTipOption picks the bubble: 1 for follow, 2 for like, any other value for none. If
         * only one is missing, that bubble is shown, for example followed but not liked gives the
         * like bubble. If both are done, nothing is shown.
         */
        private fun showTip() {
            val currentPost = getCurrentPost() ?: return
            val site = currentPost.site ?: return
            if (site.is_following == false && currentPost.is_favorite == false) {
                when (currentPost.showTipOption) {
                    1 -> showFollowTip()
                    2 -> showLikeTip()
                }
            } else {
                if (site.is_following == false) {
                    showFollowTip()
                } else {
                    if (currentPost.is_favorite == false) {
                        showLikeTip()
                    }
                }
            }
        }

        /**
         * Cancels the timers so a second bubble cannot follow, records the post with the tip
         * helper, resets the like state and click action, then queues the show message.
         */
        private fun showLikeTip() {
            cancelAllTimer()
            getCurrentPost()?.run {
                NewPicDetailTipHelper.get().record(this)
            }
            likeTipV.updateLike(false)
            likeTipV.likeClickAction = ShowLikeTipAction(this)
            handler.sendEmptyMessage(MSG_WHAT_SHOW_LIKE_TIP)
        }

        /**
         * Does the same as showLikeTip but for the follow bubble, and does nothing at all when
         * there is no current post.
         */
        private fun showFollowTip() {
            getCurrentPost()?.run {
                cancelAllTimer()
                NewPicDetailTipHelper.get().record(this)
                followTipV.reset(this@NewPicBlogPicDetailActivity, this)
                followTipV.followClickAction = ShowFollowTipAction(this@NewPicBlogPicDetailActivity)
                handler.sendEmptyMessage(MSG_WHAT_SHOW_FOLLOW_TIP)
            }
        }

    /**
     * Jumps to the first image of the next post. A result of -1 (past the last post, or a next
     * post without images) leaves the page unchanged and shows a centred toast.
     */
    override fun onNextPostClicked() {
        super.onNextPostClicked()
        val nextViewPagerIndex = calculateViewPagerIndexForPost(postIndex + 1)
        LogFacade.pictureAction("next_photos")
        if (nextViewPagerIndex >= 0) {
            imageVp.currentItem = nextViewPagerIndex
        } else {
            ToastUtils.showCenter("没有更多了")
        }
    }

    /**
     * Returns -1 for a null or empty list, an index outside it, or a post with no images. For
     * posts with 3, 0 and 2 images, post 2 maps to page 3.
     */
    private fun calculateViewPagerIndexForPost(postIndex: Int): Int {
        var result = -1
        posts?.run {
            if (isNullOrEmpty() || postIndex < 0 || postIndex >= size) {
                return result
            }
            if (this[postIndex].images.size > 0) {
                // the pager index of a post is the number of images in all posts before it
                result = 0
                for (i in 0..postIndex - 1) {
                    result += this[i].images.size
                }
            }
        }

        return result
    }
    /* MultiPic:END */

    /* Download:START */
    private fun showWallpaperDownloadMenu() {
        // Does nothing once the activity is destroyed. The author of the post sees one menu item,
        // anyone else sees a different one, and both call wallPaperDownload with isLongPress true;
        // that method decides again by site id.
        if (isDestroyed) {
            return
        }
        val currentPost = posts?.getOrNull(postIndex) ?: return
        val siteId = currentPost.site?.site_id ?: ""
        // A post without a site compares an empty string with the logged-in user id.
        if (siteId == AccountManager.instance().userId) {
            val menuList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
            menuList.add(CustomListDialogFragment.CustomListDialogModel("下载原图", 1))
            dialogFactory.showWallpaperOperationDialog(menuList, object : CustomListDialogFragment.ListDialogListener<String?> {

                override fun onCustomListDialogItemClicked(position: Int, obj: String?) {
                    this@NewPicBlogPicDetailActivity.wallPaperDownload(true)
                }
            })
        } else {
            val menuList = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
            menuList.add(CustomListDialogFragment.CustomListDialogModel("设为壁纸", 1))
            dialogFactory.showWallpaperOperationDialog(menuList, object : CustomListDialogFragment.ListDialogListener<String?> {
                override fun onCustomListDialogItemClicked(position: Int, obj: String?) {
                    this@NewPicBlogPicDetailActivity.wallPaperDownload(true)
                }
            })
        }
    }



    /**
     * After a successful login check, the post's author goes to the original-photo download and
     * anyone else to the save-as-wallpaper flow. The recommend log runs right away, outside the
     * callback, so it is written even when login does not succeed.
     */
    private fun wallPaperDownload(isLongPress: Boolean) {
        val currentPost = posts?.getOrNull(postIndex) ?: return
        val siteId = currentPost.site?.site_id ?: ""
        TCLoginDelegate.checkLogin(this@NewPicBlogPicDetailActivity, {
            if (it) {
                if (siteId == AccountManager.instance().userId) {
                    LogFacade.clickWallpaper(pageName, pageRefer, currentPost, true, isLongPress)
                    pendingDownloadOriginalPhoto()
                } else {
                    LogFacade.clickWallpaper(pageName, pageRefer, currentPost, false, isLongPress)
                    pendingSaveAsWallpaper()
                }
            }
        })
        logRecommendByParam(currentPost, "download")
    }


        /**
         * Requests write-storage permission and passes downloadOriginalPhoto as the callback for
         * when it is granted.
         */
        internal fun pendingDownloadOriginalPhoto() {
            mPermissionDelegate.doubleRequestPermission(this@NewPicBlogPicDetailActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "",
                    { downloadOriginalPhoto() }, null, null)
        }

        /**
         * The file name is the current date and hour as yyyyMMdd-HH-, then the hash code of the
         * download URL, then .jpg. A negative hash adds another minus sign. With no image
         * directory available, it shows a toast about storage permission and stops.
         */
        internal fun downloadOriginalPhoto() {
            val post = posts?.getOrNull(postIndex) ?: return
            val image = post.images?.getOrNull(imageIndex) ?: return
            val downloadUrl = Urls.onTestingServer("https://appbeta.example/photo/" + image.img_id + "/download/")
            val fileName = SimpleDateFormat("yyyyMMdd-HH-", Locale.ENGLISH).format(Date()) + downloadUrl.hashCode().toString() + ".jpg"
            val dir = EvviDexMethod.getLargeImageFileDir(true)
            if (dir == null || dir.isEmpty()) {
                ToastUtils.showCenter("壁纸设置失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
                return
            }
            val path = java.io.File(dir, fileName).absolutePath
            DetailHttpAgent.downloadImage(downloadUrl, object : FileResponseHandler(path) {
                override fun success() {
                    ToastUtils.showCenter("您的作品已保存到手机相册", 1)
                    // After the file is written, a toast confirms it and the saved path is handed
                    // to AutoMediaScanner.
                    AutoMediaScanner(applicationContext, arrayListOf(File(path)))
                }

                override fun begin() {
                    mDialogFactory.showProgressDialog("下载中", false)
                }

                override fun end(result: IResult) {
                    // The progress dialog opened in begin is dismissed in end unless the activity
                    // is already destroyed.
                    if (!isDestroyed) {
                        mDialogFactory.dissProgressDialog()
                    }
                }
            })
        }


        // 获取单张图片的壁纸信息
        internal fun pendingSaveAsWallpaper() {
            // Asks the server for wallpaper info on the current image.
            // PendingSaveAsWallpaperHandler receives the result along with the post.
            val post = posts?.getOrNull(postIndex) ?: return
            val image = post.images?.getOrNull(imageIndex) ?: return
            val postId = post.post_id
            val imageId = image.img_id
            DetailHttpAgent.getPostImageWallpaperInfo(postId, imageId, PendingSaveAsWallpaperHandler(this, post))
        }

        /**
         * Logs the request with type photo for any post that is not text, then sends a wallpaper
         * request to the post's site.
         */
        internal fun request4Wallpaper() {
            val post = posts?.getOrNull(postIndex) ?: return
            val site = post.site ?: return
            val type = if (post.type != "text") "photo" else "text"

            LogFacade.apply4Wallpaper(post.post_id , type, site.site_id, post.is_favorite)
            DetailHttpAgent.postUserWallpaperRequest(site.site_id, Request4WallpaperHandler(this, post))
        }

        /**
         * Needs a post, a site and the limit model. The URL variant is follow-watermark or follow.
         * A follower downloads at once. Otherwise the user is made to follow first: a non-null
         * reply marks the site followed on every loaded post of that site, broadcasts follow and
         * site-update events, and then downloads. A null reply does nothing.
         */
        internal fun downloadWithFollow(followWatermark: Boolean) {
            val post = posts?.getOrNull(postIndex) ?: return
            val site = post.site ?: return
            val wallpaperLimiModel = wallpaperLimitModel ?: return
            var downLoadUrl = WallpaperHttpAgent.getWallpaperDownLoadUrl(post.post_id, post.images[imageIndex].img_id, if (followWatermark) "follow-watermark" else "follow")
            var toastMsg = ""
            if (wallpaperLimiModel.isFollowing) {
                toastMsg = "感谢您支持原创作品，\n壁纸已成功保存到手机相册"
                doFollowDownloadAndLog(post, downLoadUrl, toastMsg, site, wallpaperLimiModel)
            } else {
                LogFacade.follow(site.site_id,"Y","wallpaper",pageName,pageRefer)
                toastMsg = "恭喜您获得" + site.name +
                        "的粉丝福利，\n壁纸已成功保存到手机相册"
                UserHttpAgent.updateUserFollowState(this, true, site.site_id, pageName) {
                    if (it != null) {
                        site.is_following = true
                        posts?.run {
                            forEach { card ->
                                if (card.site != null && card.site!!.site_id == site.site_id) {
                                    card.site!!.is_following = true
                                }
                            }
                        }
                        EventBus.getDefault().post(UserFollowStateEvent(true, site.site_id, pageName))
                        EventBus.getDefault().post(UserSiteUpdateEvent())
                        doFollowDownloadAndLog(post, downLoadUrl, toastMsg, site, wallpaperLimiModel)
                    }
                }
            }
        }

        /**
         * With the wallpaper ad switch on, the log and download run only inside the ad callback,
         * which showAdVideo calls only after a verified reward. With the switch off, both run at
         * once.
         */
        private fun doFollowDownloadAndLog(post: PostCard, downLoadUrl: String, toastMsg: String, site: SiteEntity, wl: WallpaperLimitModel) {
            val type = if (post.type != "text") "photo" else "text"
            if (AppSettingConsts.wallpaperAdSwitch) {//开关开启
                showAdVideo {
                    LogFacade.wallpaperFollow(post.post_id,type,site.site_id,wl.isFollowing)
                    downloadWallpaper(post, downLoadUrl, toastMsg)
                }
            } else {
                LogFacade.wallpaperFollow(post.post_id,type,site.site_id,wl.isFollowing)
                downloadWallpaper(post, downLoadUrl, toastMsg)
            }
        }


        /**
         * Created on the first ad request and reused for later ones.
         */
        private var rewardVideoManager: RewardVideoManager? = null

        /**
         * Stores the ad start time and page name in the shared listener, then loads the
         * download-wallpaper ad slot for the current post and image. The load result is only
         * logged. Skip and app-download events are logged too. Only a successful verification logs
         * finish and calls downloadAllowed.
         */
        private fun showAdVideo(downloadAllowed: () -> Unit) {
            NewPicBlogPicDetailActivity.processListener.playAdStartTime = System.currentTimeMillis()
            NewPicBlogPicDetailActivity.processListener.pageName = pageName
            val post = posts?.getOrNull(postIndex)
            val imageEntity = post?.run {
                images?.getOrNull(imageIndex)
            }
            if (rewardVideoManager == null) {
                rewardVideoManager = RewardVideoManager(this@NewPicBlogPicDetailActivity)
            }
            rewardVideoManager?.run {
                loadAttendanceAdSlot(TTAdManagerHolder.instance.TYPE_DOWNLOAD_WALLPAPER_PAGE_PICTURE,
                        post?.post_id.toString(),
                        imageEntity?.img_id,
                        null, null, { loadSuccess, scene ->
                    TCAttendenceAdLogHelper.showAdwhenDownloadWallpaper(this@NewPicBlogPicDetailActivity.pageName,loadSuccess,scene)
                    LogcatUtils.i("showAdVideo page_picture loadSuccess:$loadSuccess")
                }, { verifySuccess ->
                    if (verifySuccess) {
                        TCAttendenceAdLogHelper.clickAttendenceAd("finish", this@NewPicBlogPicDetailActivity.pageName)
                        downloadAllowed()
                    }
                    LogcatUtils.i("showAdVideo page_picture verifySuccess:$verifySuccess")
                }, {
                    TCAttendenceAdLogHelper.clickAttendenceAd("skip", this@NewPicBlogPicDetailActivity.pageName)
                }, {
                    TCAttendenceAdLogHelper.clickAttendenceAd("download_app", this@NewPicBlogPicDetailActivity.pageName)
                })
            }

        }

        /**
         * A user who has already rewarded downloads at once with the reward variant of the URL.
         * Otherwise RewardActivity opens with the referer, the post and its id, and isGotoReward
         * is set so onEventMainThread can finish the download when that reward succeeds.
         */
        internal fun downloadWithReward() {
            val post = posts?.getOrNull(postIndex) ?: return
            val site = post.site ?: return
            val wallpaperLimitModel = wallpaperLimitModel ?: return
            val type = if (post.type != "text") "photo" else "text"
            LogFacade.wallpaperReward(post.post_id,type,site.site_id,wallpaperLimitModel.isReward)
            if (wallpaperLimitModel.isReward) {
                val downLoadUrl = WallpaperHttpAgent.getWallpaperDownLoadUrl(post.post_id, post.images[imageIndex].img_id, "reward")
                val toastMsg = "感谢您支持原创作品，\n壁纸已成功保存到手机相册"
                downloadWallpaper(post, downLoadUrl, toastMsg)
            } else {
                LogFacade.clickReward(site.site_id,post.post_id,"wallpaper",pageName,pageRefer)
                val bundle = newBundle()
                bundle.putSerializable("referer", pageName as Serializable)
                bundle.putSerializable("post", post as Serializable)
                bundle.putString("post_id", post.post_id)
                val intent = Intent(this, RewardActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                isGotoReward = true
            }
        }

        /**
         * Set only when RewardActivity is launched, and cleared the first time a matching
         * RewardSuccessEvent arrives, so one reward leads to one download.
         */
        private var isGotoReward: Boolean = false

        /**
         * The toast appears before the permission request. DownloadWallpaperConfirm is the
         * callback for when permission is granted, and it carries the URL, post and message.
         */
        private fun downloadWallpaper(post: PostCard, downLoadUrl: String, toastMsg: String) {
            ToastUtils.showCenter("正在下载...")
            mPermissionDelegate.doubleRequestPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "",
                    DownloadWallpaperConfirm(this,downLoadUrl, post, toastMsg), null, null)
        }

        /**
         * Null before registration and after unregisterWallpaperBroadcast.
         */
        private var wallpaperReceiver: WallpaperChangedReceiver? = null

        private fun registerWallpaperBroadcast() {
            // Reuses an existing receiver. Its register call is a no-op if the receiver is already
            // registered.
            val receiver = wallpaperReceiver ?: WallpaperChangedReceiver()
            receiver.register()
            wallpaperReceiver = receiver
        }

        private fun unregisterWallpaperBroadcast() {
            // The field is cleared before unregistering, so a second call finds nothing to
            // release.
            wallpaperReceiver?.run {
                wallpaperReceiver = null
                unregister()
            }
        }


    /**
     * Builds the share data for the single current image, marks whether the screen came from the
     * user's own page, and keeps the dialog only through a WeakReference.
     */
    override fun onMoreClicked() {
        super.onMoreClicked()
        val currentPost = getCurrentPost() ?: return
        val basePostInfo = BasicPostInfo.fromPostForSinglePic(currentPost, imageIndex)
        val shareDataDetail = ShareDataDetail.fromPostCard(currentPost)
        shareDataDetail.isFromUserPage = fromOwnUserPage
        shareDataDetail.pageRefer = pageRefer
        shareDialog = WeakReference(mDialogFactory.showSharePostImageCardDialog(PicBlogPicDetailShareDialogListener(), basePostInfo, shareDataDetail))

    }

    /**
     * Returns true when an item is consumed. The base listener handles items first. Download and
     * save-as-wallpaper both pass through a login check. Certificate download needs the current
     * post. A null or unknown button type returns false.
     */
    inner class PicBlogPicDetailShareDialogListener : BaseNewPicDetailActivity.BasePicDetailShareDialogListener() {
        override val activity: NewPicBlogPicDetailActivity get() = this@NewPicBlogPicDetailActivity

        override fun handleItemClick(shareDataInfo: ShareDataInfo?): Boolean {
            if (super.handleItemClick(shareDataInfo)) {
                return true
            }

            val currentPost = getCurrentPost() ?: return false

            when (shareDataInfo?.shareBtnType ?:return false) {
                "btn_download" -> {
                        logRecommendByParam(currentPost, "download")
                        TCLoginDelegate.checkLogin(this@NewPicBlogPicDetailActivity, ItemClickDownloadOriginal(this, currentPost))
                        return true
                    }
                "btn_save_as_wallpaper" -> {
                        TCLoginDelegate.checkLogin(this@NewPicBlogPicDetailActivity, ItemClickSaveAsWallpaper(this, currentPost))
                        return true
                    }
                "btn_certificate_download" -> {
                        posts?.run {
                            // Looks up the current post again from the list, so a post index
                            // outside the list returns false.
                            val currentPost = posts?.getOrNull(postIndex)
                            if (currentPost != null) {
                                AntCertificateUtils.downloadFormalCertificate(this@NewPicBlogPicDetailActivity,currentPost,imageIndex)
                                return true
                            }
                        }
                        return false
                    }
                else -> {
                        return false
                    }
                }
        } }

    /**
     * Responds to the system wallpaper-changed broadcast with a success toast and queues the
     * delayed message. It then unregisters itself, so it reacts to one change per registration.
     */
    inner class WallpaperChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ToastUtils.showCenter("壁纸设置成功")
            handler.sendEmptyMessageDelayed(MSG_WHAT_DELAY_SHARE, 1200)
            unregister()
        }

        /**
         * Keeps register and unregister from running twice; unregisterReceiver throws for a
         * receiver that is not registered.
         */
        var hasRegister = false
        fun register() {
            if (!hasRegister) {
                val intentFilter = IntentFilter(Intent.ACTION_WALLPAPER_CHANGED)
                registerReceiver(this@WallpaperChangedReceiver, intentFilter)
                hasRegister = true
            }
        }

        fun unregister() {
            if (hasRegister) {
                unregisterReceiver(this@WallpaperChangedReceiver)
                hasRegister = false
            }
        }
    }
    /* Download:END */

    override fun saveBundle(bundle: Bundle?) {
        // Saves the initial image id so parseBundle can restore it for a recreated activity.
        super.saveBundle(bundle)
        bundle?.putString("imageid", initialImageId)
    }

    /**
     * Refreshes exif for the current image on every resume; exif already stored on the image
     * avoids another request.
     */
    override fun onResume() {
        super.onResume()
        getImageTypicalExif()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver if it is still registered, so it does not outlive the activity.
        unregisterWallpaperBroadcast()
    }

    /**
     * The automatic stay log is turned off; onPause writes this page's stay log itself.
     */
    override fun needAutoLogStayPage(): Boolean {
        return false
    }

    /**
     * greenrobot EventBus delivers this on the main thread. It acts only when the event id matches
     * the current post and a RewardActivity launch is pending. It clears the flag first, then
     * downloads the reward wallpaper if the limit model is present.
     */
    fun onEventMainThread(event: RewardSuccessEvent) {
        getCurrentPost()?.run {
            if (event.id != post_id) {
                return
            }
            if (!isGotoReward) return
            isGotoReward = false
            if (wallpaperLimitModel != null) {
                val downLoadUrl = WallpaperHttpAgent.getWallpaperDownLoadUrl(post_id, images[imageIndex].img_id, "reward")
                val toastMsg = "感谢您支持原创作品，\n壁纸已成功保存到手机相册"
                downloadWallpaper(this, downLoadUrl, toastMsg)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // The stay time is the time since enterTime. Nothing is logged when pageName is empty. The
        // page id comes from IHasContentId when this class implements it, otherwise it is empty,
        // and a missing post or site gives an empty site id.
        val stayTime = System.currentTimeMillis() - enterTime
        if (!TextUtils.isEmpty(pageName)) {
            val pageId = if (this is IHasContentId) {
                getPageId()
            } else {
                ""
            }
            val siteId = getCurrentPost()?.siteId?:""
            StayPageLogHelper.stayPage(enterTime, stayTime, pageName, pageRefer, pageId, "", "", rqtId,
                    null, AccountManager.userId, siteId)
        }
    }


}
