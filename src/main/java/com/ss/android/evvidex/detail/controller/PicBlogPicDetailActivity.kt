/*
 * Shows a swipeable pager of images taken from a list of picture posts, where each pager position
 * is one image and posts follow one another in list order. makeIntent passes the post list through
 * a sticky EventBus event keyed by a nanoTime id, and parseBundle claims that event and drops text
 * posts. onImageSelected and onPageSelected move the pager, fetch more posts near the end of the
 * list, load typical exif data and certificate status for the current image. After a wallpaper is
 * set, a broadcast receiver posts a delayed message that opens a share dialog. After a delay,
 * another message may play a follow breathing effect.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.model.LedgerStatusResultModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.UserInterestManager
import com.ss.android.evvidex.common.applog.AntCertificateLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.CommonProcessListener
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.PhotoUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshCollectionDetailEvent
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0

/**
 * Detail screen for picture posts; as WeakHandler.IHandler it receives the delayed share and
 * breathing-effect messages in handleMsg.
 */
@PageName("page_picture")
class PicBlogPicDetailActivity : BasePicDetailActivity(), WeakHandler.IHandler {
    private val TAG = "PicDetailActivity"
    /**
     * Used by the base class for share dialog clicks; adds download and certificate download
     * buttons to the types the base listener handles.
     */
    override val mShareDialogItemClickAction: BasePicDetailShareItemListener = PicBlogPicDetailShareItemListener()
    /**
     * Posted by WallpaperChangedReceiver 1200 ms after a wallpaper change; handleMsg then opens
     * the wallpaper share dialog.
     */
    private val MSG_WHAT_DELAY_SHARE = 1
    /**
     * Posted 5000 ms after refreshStayTimeForFollow runs; handleMsg then may show the follow
     * breathing effect.
     */
    private val MSG_WHAT_SHOW_BREATHING_EFFECT = 2
    private val mHandler: WeakHandler = WeakHandler(this)

    /**
     * Created lazily by registerWallpaperBroadcast and set back to null by
     * unregisterWallpaperBroadcast.
     */
    private var wallpaperReceiver: WallpaperChangedReceiver?=null

    /**
     * Handles clicks in the dialog opened after a wallpaper change: with no dialog left or
     * chooseIndex not 0 it shares a link built from site id and image id, otherwise it shares the
     * generated card image from the dialog's local path.
     */
    private val mWallpaperShareAction = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            val item = posts.getOrNull(cPostIndex) ?: return
            val dialog = shareDialog?.get()

            // shareDialog is a weak reference, so a collected dialog is treated the same as not
            // choosing the generated card.
            if (dialog == null || dialog.chooseIndex != 0) {
                //未选择生成的卡片，直接分享图片链接
                mDialogFactory.dismissShareDialog()
                val site = item.site
                // A post without a site yields an empty site id, so the link is still built.
                val userId = site?.site_id ?: ""
                val imageId = item.images[cImageIndex].img_id
                val gUrl = PhotoUtils.makeGUrl(userId, imageId, null)
                ShareUtils.shareWallpaper(this@PicBlogPicDetailActivity, item, gUrl, info.shareBtnType)
                return
            }
            val localImagePath = dialog.photoPath
            // An empty path means the card is still being generated; the dialog stays open so the
            // user can tap again.
            if (TextUtils.isEmpty(localImagePath)) {
                ToastUtils.show("正在生成卡片，请稍候...")
                return
            }

            mDialogFactory.dismissShareDialog()
            // The local photo share is passed as the block to checkLimit, gated on the post's
            // recommend and isFilm values; the content type is "blueprint" for blueprint posts and
            // "wallpaper" otherwise.
            ShareUtils.checkLimit(item.recommend, item.isFilm) {
                ShareUtils.shareLocalPhoto(
                    this@PicBlogPicDetailActivity, item.post_id,
                    localImagePath, item.author_id, item.shares, info.shareBtnType,
                    if (item.isBlueprintPost) "blueprint" else "wallpaper"
                )
            }
        }

    }


    /**
     * Unregisters the wallpaper receiver, since an activity must not keep a receiver registered
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterWallpaperBroadcast()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The swipe-up tip hides on its first touch; returning false leaves the touch unconsumed,
        // so it still reaches the views below.
        swipeUpTipView = findViewById<View>(R.id.detail_swipe_up_tip_container)
        swipeUpTipView?.setOnTouchListener { v, event ->
            v.setVisible(false)
            false
        }
    }

    /**
     * Gets the post list two ways: on a fresh launch from the sticky event that makeIntent posted,
     * matched by target_id and then removed so no other launch reuses it; on restore from
     * sArrayMap under the same id. Returns false when no matching non-empty list is found or no
     * target_id was given, leaving posts empty unless mEvent was already set; returns true only
     * when mEvent supplies posts.
     */
    override fun parseBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean): Boolean {
        initialImageId = bundle.getString("imageid") ?: ""
        targetId = bundle.getLong("target_id", -1)
        // -1 is the default when the bundle holds no target_id.
        if (targetId != -1L) {
            if (!bundleIsSavedInstanceState) {
                val event = EventBus.getDefault().getStickyEvent(PicDetailTransferLargeDataEvent::class.java)
                // An event with another id belongs to a different launch, so it is not taken.
                if (event == null || event.targetId != targetId || event.posts.isEmpty()) {
                    return false
                }
                mEvent = event
                EventBus.getDefault().removeStickyEvent(event)
                sArrayMap.remove(targetId)
                mEvent = event
            } else {
                val event = sArrayMap[targetId]
                if (event == null || event.posts.isEmpty()) {
                    return false
                }
                mEvent = event
                sArrayMap.remove(targetId)
            }
        }
        // The certificate flags are read only when the nested bundle exists; otherwise they keep
        // their false defaults.
        val certificateBundle = bundle.getBundle("ant_certificate")
        isDetailOnly = bundle.getBoolean("is_detail_only", false)
        if (certificateBundle != null) {
            scrollToExif = certificateBundle.getBoolean("scroll_to_exif", false)
            isAntBlockVisible = certificateBundle.getBoolean("ant_block_visible", false)
            fromOwnUserPage = certificateBundle.getBoolean("from_own_user_page", false)
        }
        val cardList = mEvent?.posts
        if (null != cardList) {
            // Text posts are dropped; the pager position math sums image counts over this filtered
            // list.
            posts = ArrayList(cardList.filter { it.type != "text" })
            parseOtherData(bundle)
            return true
        }
        posts = ArrayList()
        parseOtherData(bundle)
        return false
    }

    /**
     * Refetches exif on every resume; images that already hold typicalExif are served from the
     * model without a request.
     */
    override fun onResume() {
        super.onResume()
        getImageTypicalExif()
    }

    /**
     * Uses the exif cached on the image model when present, otherwise requests it. The pager
     * position is captured before the request, so the response updates the view at the position it
     * was asked for even if the user has swiped since. The request is tied to this page through
     * lifecycle().
     */
    private fun getImageTypicalExif() {
        val current = viewPager.currentItem
        posts.getOrNull(cPostIndex)?.run post@{
            this.images?.getOrNull(cImageIndex)?.also { imageModel ->
                imageModel.typicalExif?.also {
                    pagerAdapter.getViewOrNot(current)?.updateExif(it)
                    if (!it.exif.isNullOrEmpty()) {
                        tryShowSwipeUpView()
                    }
                } ?: kotlin.run {
                    DialogHttpAgent.getImageExifTypical(imageModel.img_id, object : JsonResponseHandler<ImageExifTypicalResult>() {
                        override fun lifecycle(): PageLifecycle? {
                            return this@PicBlogPicDetailActivity
                        }

                        override fun success(result: ImageExifTypicalResult) {
                            // cImageIndex may have moved since the request, so a result is dropped
                            // when the index is past this post's image count.
                            if (cImageIndex >= this@post.images.size) return
                            imageModel.typicalExif = result
                            pagerAdapter.getViewOrNot(current)?.updateExif(result)
                            if (!result.exif.isNullOrEmpty()) {
                                tryShowSwipeUpView()
                            }
                        }

                        override fun failed(r: FailedResult) {
                            // Failures are marked handled before the default failure handling
                            // runs.
                            r.setIsHandled(true)
                            super.failed(r)
                        }
                    })
                }
            }
        }
    }

    /**
     * Shows the swipe-up tip at most once while the preference stays false, since the flag is
     * cleared right after showing.
     */
    private fun tryShowSwipeUpView() {
        if (SharedPrefTipUtils.picDetailSwipeUpViewShow) {
            swipeUpTipView?.setVisible(true)
            SharedPrefTipUtils.picDetailSwipeUpViewShow = false
        }
    }

    /**
     * Without an initial image id, the post index comes from the cursor's "index" (negative values
     * become 0) and the pager position is the sum of image counts of all earlier posts. With an
     * initial image id, the index found by initImageIndex is used as the position.
     */
    override fun onImageSelected(post: PostCard) {
        initImageIndex(post)
        if (TextUtils.isEmpty(initialImageId)) {
            val cursor = cursor
            if (cursor != null) {
                // With no cursor, cPostIndex keeps its current value.
                cPostIndex = cursor.getInt("index", -1)
                if (cPostIndex < 0) {
                    cPostIndex = 0
                }
            }
            var position = 0
            // If the target post has no images or the index is out of range, position stays 0.
            if (cPostIndex >= 0 && cImageIndex >= 0 && cPostIndex < posts.size) {
                if (posts[cPostIndex].images.isNotEmpty()) {
                    position = 0
                    for (i in 0 until cPostIndex) {
                        position += posts[i].images.size
                    }
                }
            }
            viewPager.currentItem = position
        } else {
            viewPager.currentItem = cImageIndex
        }
        if (!isLoadingNext) {
            onLoadNextPicBlog(cPostIndex)
        }
        // The scroll runs 500 ms later on the view at the pager's position at that moment; if no
        // view exists then, nothing scrolls, but loadSameEquipInfo still runs.
        if (scrollToExif || isDetailOnly) {
            //滑动到exif位置
            viewPager.postDelayed({
                val view = pagerAdapter.getViewOrNot(viewPager.currentItem)
                view?.scrollDown()
                //加载exif对应的同机参数的信息
                loadSameEquipInfo()
            }, 500)
        }
        // Opens the certificate share screen right away when the launch asked for the certificate
        // block.
        if (isAntBlockVisible) {
            AntCertificateUtils.gotoCertificateShareActivity(this, post.post_id, cImageIndex)
        }
    }

    /**
     * Registers the wallpaper receiver here so a wallpaper set from this page triggers the share
     * prompt.
     */
    override fun initViews() {
        super.initViews()
        registerWallpaperBroadcast()
        loadAntCertificateInfo()
        pagerAdapter.certificateShareClickAction = Action0 {
            // Title for the certificate screen: the post title, else the excerpt, else an empty
            // string.
            val certificateViewTitle = if (!posts[cPostIndex].title.isNullOrEmpty()) posts[cPostIndex].title else (if (!posts[cPostIndex].excerpt.isNullOrEmpty()) posts[cPostIndex].excerpt else "")
            AntCertificateUtils.gotoCertificateShareActivity(
                this@PicBlogPicDetailActivity, posts[cPostIndex].images[cImageIndex].img_id,
                posts[cPostIndex].images[cImageIndex].user_id, posts[cPostIndex].post_id,
                certificateViewTitle
            )
            AntCertificateLogHelper.blockClick("picdetail")
        }

        setFollowNotificationVisibility(true, 8000L)
    }

    /**
     * Adds fromOwnUserPage, which comes from the launch's certificate bundle, to the dialog call.
     */
    override fun showMorePostDialog(post: PostCard, imageIndex: Int, pageRefer: String, shareDialogListener: ShareDialogFragment.ShareDialogListener, doneListener: ShareDialogFunc.OnActionStateListener) {
        mDialogFactory.showMorePostDialog(post, imageIndex, fromOwnUserPage, pageRefer, shareDialogListener, doneListener)
    }

    override fun onShareClick(post: PostCard) {
        //click share button and enter share dialog to jump to general share dialogFragment
        val item = posts.getOrNull(cPostIndex) ?: return
        val info = BasicPostInfo.fromPostForSinglePic(item, cImageIndex)
        // Stored weakly; the same field is read by mWallpaperShareAction to find the generated
        // card.
        shareDialog = WeakReference(mDialogFactory.showSharePostImageCardDialog(mShareDialogItemClickAction, info, null))
    }

    /**
     * Loads the next page of posts when postIndex is within batchSize of the end. batchSize is 10
     * when the referer is the tag list, else 1. Example: 20 posts and batch 10 triggers at index 9
     * (9 >= 20 - 1 - 10); batch 1 triggers at index 18. It needs both cursor and pager. The
     * cursor's "last" is set to the last post id. On success page is incremented and new non-text
     * posts are appended. Either callback clears isLoadingNext, so only one request runs at a
     * time.
     */
    private fun onLoadNextPicBlog(postIndex: Int) {
        var batchSize = 1
        if (pageRefer == PageNameUtils.getName(TagListFragment::class.java)) {
            batchSize = 10
        }
        if (postIndex >= posts.size - 1 - batchSize) {
            val cursor = cursor ?: return
            val pager = pager ?: return
            isLoadingNext = true
            val lastPost = posts.lastOrNull()
            cursor.putString("last", lastPost?.post_id)
            pager.loadMore(cursor, page, this, {
                Log.i(TAG, "needLoadNextAction success")
                isLoadingNext = false
                ++page
                val addPosts = it.filter { post -> post.type != "text" }
                posts.addAll(addPosts)
                pagerAdapter.setList(posts)
            }, { isLoadingNext = false })
            // The title and header updates run immediately, without waiting for the load result.
            detailPanel.setTitleVisibleOrNot(true)
            posts.getOrNull(cPostIndex)?.run {
                val followStatus = this.site?.is_following
                headerPanel.updateModel(this@PicBlogPicDetailActivity, this)
            }
        }
    }

    /**
     * Picks the image matching initialImageId within the post, falling back to 0 when there is no
     * id or no match.
     */
    private fun initImageIndex(post: PostCard) {
        val images = post.images
        if (initialImageId == "") {
            cImageIndex = 0
        } else {
            cImageIndex = images.indexOfFirst { it.img_id == initialImageId }
            if (cImageIndex == -1) {
                cImageIndex = 0
            }
        }
    }

    /**
     * Detail-only pages disable swiping; a long press on an image opens the download menu.
     */
    override fun initPagerAdapter() {
        super.initPagerAdapter()
        if (isDetailOnly) {
            viewPager.setCanTouch(false)
        }
        pagerAdapter.imageLongPressAction = Action0 {
            showWallpaperDownloadMenu()
        }

    }

    override fun initDetailPanel(post: PostCard) {
        super.initDetailPanel(post)
        // The detail panel's wallpaper button downloads the image without the long-press flag,
        // then runs the follow notification action.
        detailPanel.wallpaperAction = Action0 {
            wallPaperDownload(false)
            doFollowNotificationAction()
        }
    }

    /**
     * Jumps to the first image of the next post; a result of -1 (no next post, or a next post
     * without images) shows a no-more toast instead.
     */
    override fun doNextGroupClick() {
        val nextPosition = calculateViewPagerIndexForPost(cPostIndex + 1)
        LogFacade.pictureAction("next_photos")
        if (nextPosition >= 0) {
            viewPager.currentItem = nextPosition
        } else {
            ToastUtils.showCenter("没有更多了")
        }
    }

    /**
     * Each page change may load more posts and refreshes exif and certificate status for the new
     * image.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (!isLoadingNext) {
            onLoadNextPicBlog(cPostIndex)
        }

        getImageTypicalExif()
        loadAntCertificateInfo()
    }

    override fun stayPostChange() {
        super.stayPostChange()
        // Resets the flag so the breathing effect can trigger again for the new post.
        isBreathingAnimStarted = false
        refreshStayTimeForFollow()
    }

    override fun refreshStayTimeForFollow() {
        super.refreshStayTimeForFollow()
        //看详情显示和关注按钮逻辑
        if (!isBreathingAnimStarted) {
            // Removing the pending message first means only the latest 5 s countdown can fire.
            mHandler.removeMessages(MSG_WHAT_SHOW_BREATHING_EFFECT)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_BREATHING_EFFECT, 5000L)
        }
    }


    /**
     * Returns the pager position of a post's first image, or -1 when the index is out of range or
     * the post has no images. Example: image counts 3, 2, 4 give post 2 the position 3 + 2 = 5.
     */
    private fun calculateViewPagerIndexForPost(postIndex: Int): Int {
        if (postIndex >= 0 && postIndex < posts.size) {
            if (posts[postIndex].images.isNotEmpty()) {
                var position = 0
                for (i in 0 until postIndex) {
                    position += posts[i].images.size
                }
                return position
            }
        }
        return -1
    }

    /**
     * The menu has one entry, so any click downloads the original with isLongPress true; nothing
     * is shown once the activity is destroyed.
     */
    private fun showWallpaperDownloadMenu() {
        if (isDestroyed) {
            return
        }
        val list = ArrayList<CustomListDialogFragment.CustomListDialogModel>()
        list.add(CustomListDialogFragment.CustomListDialogModel("下载原图", 1))
        dialogFactory.showWallpaperOperationDialog(list, object : CustomListDialogFragment.ListDialogListener<String> {
            override fun onCustomListDialogItemClicked(position: Int, t: String?) {
                wallPaperDownload(true)
            }
        })
    }

    private fun wallPaperDownload(isLongPress: Boolean) {
        posts.getOrNull(cPostIndex)?.run {
            val image = images[cImageIndex]
            if (image != null) {
                // A live-photo post without a video path cannot be downloaded and only shows a
                // toast.
                if (TextUtils.isEmpty(image.video_path) && this.type == "live-photo") {
                    ToastUtils.show("该图暂不支持下载")
                    return
                }
                mUserFunc.downloadWallpaper(this@PicBlogPicDetailActivity, this, image, isLongPress, mHomeTabModel)
            }
        }
    }

    /**
     * Both messages are delayed, so each branch returns early when the activity is finishing or
     * destroyed by the time it arrives.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == MSG_WHAT_DELAY_SHARE) {
            if (this.isFinishing || this.isDestroyed) {
                return
            }
            val item = posts.getOrNull(cPostIndex) ?: return
            // 显示通用分享弹层
            shareDialog = WeakReference(mDialogFactory.showShareCommonWallpaperDialog(mWallpaperShareAction, BasicPostInfo.fromPostForSinglePic(item, cImageIndex)))
        } else if (msg?.what == MSG_WHAT_SHOW_BREATHING_EFFECT) {
            if (this.isFinishing || this.isDestroyed) {
                return
            }
            val item = posts.getOrNull(cPostIndex) ?: return
            val isFollowing = item.site?.is_following ?: false
            val followInfo = UserInterestManager.followInfo
            // The effect needs a logged-in user who does not follow the site, has not yet seen it
            // on this post, and passes followInfo.canShowFollowEffect; the show is recorded under
            // the user id with the current time.
            if (AccountManager.instance().isLogin && !isFollowing && !isBreathingAnimStarted && followInfo.canShowFollowEffect()) {
                isBreathingAnimStarted = true //一个页面只用展示呼吸效果一次
                followInfo.put(AccountManager.instance().userId, System.currentTimeMillis())
                headerPanel.showFollowBreathingEffect()
            }

        }
    }

    fun onEventMainThread(event: RewardSuccessEvent) {
        mUserFunc.checkRewardPostWhenSuccess(event.id)
    }

    /**
     * Lets the base listener try first; returns false for button types it does not handle, so the
     * caller can deal with them.
     */
    inner class PicBlogPicDetailShareItemListener : BasePicDetailShareItemListener() {
        override fun handleItemClick(shareDataInfo: ShareDataInfo?): Boolean {
            if (super.handleItemClick(shareDataInfo)) {
                return true
            }
            when (shareDataInfo?.shareBtnType) {
                "btn_download" -> {
                    wallPaperDownload(false)
                }
                "btn_certificate_download" -> {
                    AntCertificateUtils.downloadFormalCertificate(this@PicBlogPicDetailActivity, posts[cPostIndex], cImageIndex)
                }
                else -> return false
            }
            return true
        }
    }

    /**
     * hasRegister keeps register and unregister from running twice, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    inner class WallpaperChangedReceiver : BroadcastReceiver() {
        var hasRegister = false

        fun register() {
            if (!hasRegister) {
                val wallpaperChangedFilter = IntentFilter(Intent.ACTION_WALLPAPER_CHANGED)
                this@PicBlogPicDetailActivity.registerReceiver(this, wallpaperChangedFilter)
                hasRegister = true
            }
        }

        fun unregister() {
            if (hasRegister) {
                this@PicBlogPicDetailActivity.unregisterReceiver(this)
                hasRegister = false
            }

        }

        /**
         * Unregisters itself after the first change, so only one share prompt follows each
         * registration.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            ToastUtils.showCenter("壁纸设置成功")
            //1.2s 后弹出分享模块
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_DELAY_SHARE, 1200)
            unregister()
        }
    }

    private fun registerWallpaperBroadcast() {
        // Reuses the existing receiver, whose own flag blocks a second registration.
        val receiver = wallpaperReceiver?:WallpaperChangedReceiver()
        receiver.register()
        wallpaperReceiver = receiver
    }

    private fun unregisterWallpaperBroadcast() {
        // The field is cleared before unregistering, so a later register call builds a fresh
        // receiver.
        wallpaperReceiver?.run {
            wallpaperReceiver = null
            unregister()
        }
    }

    /**
     * Set from the certificate bundle; it gates loadAntCertificateInfo and is passed to the
     * more-post dialog.
     */
    private var fromOwnUserPage = false
    private var isBreathingAnimStarted = false
    /**
     * Asks for the ledger status of the current image only when the page was opened from the
     * user's own page and both indices are in range. A status of 3 updates the certificate group
     * of the view at the pager's position when the response arrives and marks the image
     * certificated.
     */
    private fun loadAntCertificateInfo() {
        if (cPostIndex in 0 until posts.size) {
            val item = posts[cPostIndex]
            if (item.images == null || item.images.isEmpty() || cImageIndex !in 0 until item.images.size) return
            if (!fromOwnUserPage) return
            val imageModel = item.images[cImageIndex] ?: return
            AntCertificateHttpAgent.getLedgerStatus(imageModel.img_id, imageModel.user_id, object : JsonResponseHandler<LedgerStatusResultModel>() {
                override fun success(data: LedgerStatusResultModel) {
                    if (data.ledgerStatus == 3) {
                        pagerAdapter.getViewOrNot(viewPager.currentItem)?.updateAntCertificateGroup()
                        imageModel.isCertificated = true
                    }
                }
            })
        }
    }

    override fun enableFollowNotification(): Boolean {
        return true
    }

    /**
     * isAntBlockVisible opens the certificate share screen in onImageSelected; scrollToExif
     * triggers the delayed scroll there.
     */
    private var isAntBlockVisible = false
    private var scrollToExif = false

    /**
     * Returns false; onPause sends the stay-page log itself.
     */
    override fun needAutoLogStayPage(): Boolean {
        return false
    }

    fun onEventMainThread(downloadEvent: PicDownloadEvent) {
        detailPanel.updateDownloadCount(downloadEvent.downloads)
    }

    /**
     * Leaves the page when the post just disliked is the one being viewed.
     */
    fun onEventMainThread(dislikeSuccessEvent: DislikeSuccessEvent) {
        if (posts[cPostIndex].post_id == dislikeSuccessEvent.id) {
            onBackPressed()
        }
    }

    /**
     * Acts only on events addressed to this page's name: it marks the current post excellent,
     * updates the star, and posts refresh events for the "recommend" and "new" lists of the tag.
     */
    fun onEventMainThread(event: RefreshCollectionDetailEvent) {
        if (event.pageRefer == PageNameUtils.getName(PicBlogPicDetailActivity::class.java)) {
            val item = posts[cPostIndex]
            item.isExcellent = true
            detailPanel.updateWorkStar(item.isExcellent)
            EventBus.getDefault().post(RefreshCirclePageEvent(event.tagId, item.post_id, "recommend"))
            EventBus.getDefault().post(RefreshCirclePageEvent(event.tagId, item.post_id, "new"))
        }
    }

    override fun shouldParseUrlSpan(): Boolean {
        return true
    }

    /**
     * Also reports the first post and image to the feed banner through EventBus.
     */
    override fun postFirstPostChangeEvent(post: PostCard, imgId:String) {
        super.postFirstPostChangeEvent(post, imgId)
        EventBus.getDefault().post(FeedBannerPicPosChangeModel(post, imgId))
    }

    override fun onPause() {
        super.onPause()
        // The duration is measured from enterTime up to this pause; the content id is filled only
        // when the activity implements IHasContentId.
        val duration = System.currentTimeMillis() - this.enterTime
        if (!TextUtils.isEmpty(this.pageName)) {
            val contentId = if (this is IHasContentId) getPageId() else ""
            val siteId = this.currentPost?.siteId ?: ""
            StayPageLogHelper.stayPage(this.enterTime, duration, this.pageName, this.pageRefer, contentId, "", "", this.rqtId, null, AccountManager.userId, siteId)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun makeIntent(activity: Activity, referer: String, imageId: String, posts: ArrayList<PostCard>,
                       page: Int = 0, cursor: Bundle? = null, pagerCls: Class<*>? = null, fromType: Int = -1,
                       antCertificateBundle: Bundle? = null, homeTabModel: HomeTabModel? = null, isDetailOnly: Boolean = false
        ): Intent {
            val intent = Intent(activity, PicBlogPicDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("imageid", imageId)
            val id = System.nanoTime()
            bundle.putLong("target_id", id)
            EventBus.getDefault().postSticky(PicDetailTransferLargeDataEvent(id, posts))
            bundle.putInt("page", page)
            bundle.putInt("from_type", fromType)
            bundle.putBundle("cursor", cursor)
            bundle.putBoolean("isTextBlog", false)
            bundle.putSerializable("home_tab", homeTabModel)
            if (pagerCls != null) {
                bundle.putSerializable("pager", pagerCls)
            }
            if (null != antCertificateBundle) {
                bundle.putBundle("ant_certificate", antCertificateBundle)
            }
            bundle.putBoolean("is_detail_only", isDetailOnly)

            intent.putExtras(bundle)
            return intent
        }

        val listener = CommonProcessListener()
    }
}
