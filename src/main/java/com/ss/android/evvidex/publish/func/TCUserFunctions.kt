/*
 * Runs user actions on posts and videos: collecting, liking, following, pinning, deleting, sharing
 * and downloading wallpapers. Most public entry points pass an action object to
 * checkLoginAndPageRefer, and that object runs only after a successful login that yields a page
 * referrer. The more-actions and share dialogs send their button clicks back through
 * VideoShareClickListener, which picks one of this class's methods by button type. Downloading
 * another user's wallpaper first fetches a limit model and stores it in wallpaperLimitModel; the
 * follow, watermark and reward helpers do nothing while that field is null. The lifecycle field is
 * stored when a dialog is shown and read later by the share, navigation and confirm paths.
 */
package com.ss.android.evvidex.publish.func

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.PicDownloadDetailDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.toPermissionDelegate
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.reward.controller.RewardActivity
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import de.greenrobot.event.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action0

/**
 * Holds mutable state that lasts across calls, such as the current page lifecycle, the last
 * wallpaper limit model and a pending reward. Each call that shows a dialog replaces the stored
 * lifecycle, so one instance follows whichever page used it last.
 */
class TCUserFunctions {

    //自定义删除作品视频
    var deleteVideoCallback: ((success: Boolean, videoCard: VideoCard) -> Unit)? = null
    //自定义分享执行
    var shareCallback: ((videoCard: VideoCard, shareType: String, success: Boolean, errorMsg: String?) -> Unit)? = null
    //生命周期类
    var lifecycle: PageLifecycle?= null
    /**
     * Only release() touches it here, through a safe call, so it may stay null.
     */
    internal var mVideoDownloadAndDouyinShareHelper: VideoDownloadAndDouyinShareHelper? = null
    /**
     * Written by the success handler of downloadPhotographerPhoto and read by every follow,
     * watermark and reward download path. It is never cleared in this class, so it keeps the last
     * fetched model until the next fetch overwrites it.
     */
    var wallpaperLimitModel: WallpaperLimitModel? = null
    /**
     * Set with rewardImage when downloadWithReward opens RewardActivity.
     * checkRewardPostWhenSuccess needs both to be set and clears both after it has run.
     */
    var rewardPost: PostCard? = null
    var rewardImage: ImageEntity? = null
    /**
     * Acts only as a gate: while it is null, downloadVideo does nothing, so the video download
     * button has no effect.
     */
    var downloadStateContainer: RelativeLayout? = null

    /**
     * Runs the callback only when login succeeds and the lifecycle yields a non-null PageRefer. A
     * failed login or a missing referrer drops the action without any report. The Action classes
     * passed here are used as (PageRefer) -> Unit functions.
     */
    private fun checkLoginAndPageRefer(lifecycle: PageLifecycle, callback: (pageRefer: PageRefer) -> Unit) {
        TCLoginDelegate.checkLogin(lifecycle) { success ->
            //登录成功
            if (success) {
                val pageRefer = lifecycle.toPageRefer()
                //登录成功后，触发回调
                pageRefer?.let {
                    callback.invoke(it)
                }
            }
        }
    }

    /**
     * Clearing lifecycle makes the later share and navigation methods, and the pending confirm
     * callbacks that read the field, return early. rewardPost, rewardImage and wallpaperLimitModel
     * are not reset here.
     */
    fun release()
    {
        mVideoDownloadAndDouyinShareHelper?.release()
        lifecycle = null
    }

    /**
     * Picks the direction from the current flag: isCollected false collects the post, true removes
     * the collection. The chosen helper checks the flag again before it starts the login flow.
     */
    fun collectPost(lifecycle: PageLifecycle, postCard: PostCard, onPostInfoChanged: ((postCard: PostCard) -> Unit)?) {
        if (!postCard.isCollected) {
            postCollectPost(lifecycle, postCard, onPostInfoChanged)
        } else {
            postCollectDeletePost(lifecycle, postCard, onPostInfoChanged)
        }
    }

    /**
     * Returns early if the post is no longer collected, so a stale tap cannot send a delete for
     * something that is not collected.
     */
    private fun postCollectDeletePost(lifecycle: PageLifecycle, postCard: PostCard, onPostInfoChanged: ((postCard: PostCard) -> Unit)?) {
        if (!postCard.isCollected) {
            return
        }
        checkLoginAndPageRefer(lifecycle, PostCollectDeletePostAction(postCard, onPostInfoChanged, lifecycle))

    }

    /**
     * Mirrors the guard above: a post that is already collected is not collected again.
     */
    private fun postCollectPost(lifecycle: PageLifecycle, postCard: PostCard, onPostInfoChanged: ((postCard: PostCard) -> Unit)?) {
        if (postCard.isCollected) {
            return
        }
        checkLoginAndPageRefer(lifecycle, PostCollectPostAction(postCard, onPostInfoChanged, lifecycle))
    }

    /**
     * Same toggle as collectPost, but for VideoCard, and it routes to the video action classes.
     */
    fun collectVideo(lifecycle: PageLifecycle, videoCard: VideoCard, onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)?) {
        if (!videoCard.isCollected) {
            postCollectVideo(lifecycle, videoCard, onVideoInfoChanged)
        } else {
            postCollectDeleteVideo(lifecycle, videoCard, onVideoInfoChanged)
        }
    }

    /**
     * Unlike the post version, the collect-video action also receives this instance.
     */
    private fun postCollectVideo(lifecycle: PageLifecycle, videoCard: VideoCard, onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)? = null) {
        if (videoCard.isCollected) {
            return
        }
        checkLoginAndPageRefer(lifecycle, PostCollectVideoAction(this, videoCard, onVideoInfoChanged, lifecycle))
    }

    /**
     * Does nothing for a video that is not collected.
     */
    private fun postCollectDeleteVideo(lifecycle: PageLifecycle, videoCard: VideoCard, onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)? = null) {
        if (!videoCard.isCollected) {
            return
        }

        checkLoginAndPageRefer(lifecycle, PostCollectDeleteVideoAction(videoCard, onVideoInfoChanged, lifecycle))
    }

    /**
     * 分享到抖音
     * */
    fun shareVideoToDouyin(videoCard: VideoCard){
        // Uses the stored lifecycle field, not a parameter. It therefore does nothing until one of
        // the dialog methods has stored a lifecycle, or after release().
        lifecycle?.let {
            checkLoginAndPageRefer(it, DouyinShareVideoAction(it, this, videoCard))
        }

    }

    /**
     * 视频下载
     * */
    private fun downloadVideo(lifecycle: PageLifecycle, videoCard: VideoCard){
        // Needs downloadStateContainer to be non-null; the container itself is not passed to the
        // action here.
        downloadStateContainer?.let {
            checkLoginAndPageRefer(lifecycle, DownloadVideoAction(this, lifecycle, videoCard))
        }
    }

    /**
     * Needs both an activity (the inner it) and a page referrer. The referrer's pageName is passed
     * as the source page and the last argument is an empty string.
     */
    fun gotoUserPage(userId : String){
        lifecycle?.toActivity()?.let {
            lifecycle?.toPageRefer()?.let {refer->
                val intent = UserPagerActivity.makeIntent(it,  userId, refer.pageName, "")
                lifecycle.startActivity(intent)
            }
        }
    }

    /**
     * 跳转个人勋章页
     * */
    fun gotoUserMedalPage(userId: String) {
        // Same double null-check as gotoUserPage; it also passes the whole PageRefer instead of
        // only its name.
        lifecycle?.toActivity()?.let {
            lifecycle?.toPageRefer()?.let { pageRefer ->
                lifecycle.startActivity(UserMedalActivity.makeIntent(it, pageRefer, userId))
            }
        }
    }

    /**
     *  作品置顶、取消置顶
     * */
    fun updatePostTopWork(lifecycle: PageLifecycle, postCard: PostCard, onPostTopWorked: (postCard: PostCard) -> Unit) {
        // All pin and unpin work, and the onPostTopWorked call, happen inside the action after
        // login.
        checkLoginAndPageRefer(lifecycle, UpdatePostTopWorkAction(postCard, lifecycle, onPostTopWorked))
    }

    /**
     *  视频置顶、取消置顶
     * */
    fun updateVideoTopWork(lifecycle: PageLifecycle, videoCard: VideoCard) {
        // Unlike the post version, this takes no callback, so a caller gets no result here.
        checkLoginAndPageRefer(lifecycle, VideoTopWorkCallback(videoCard, lifecycle))
    }

    /**
     *  视频删除
     * */
    internal fun deleteVideo(lifecycle: PageLifecycle, videoCard: VideoCard) {
        // Called from the delete confirm dialog in VideoShareClickListener once the user has
        // confirmed.
        checkLoginAndPageRefer(lifecycle, DeleteVideoAction(this, videoCard, lifecycle))
    }

    /**
     *  视频更多操作弹窗
     * */
    fun showVideoMoreActionDialog(lifecycle: PageLifecycle, videoCard: VideoCard, onActionStateListener: ShareDialogFunc.OnActionStateListener? = null, onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)? = null){
        // Only BaseFragment lifecycles show anything; any other lifecycle is ignored and not
        // stored. Storing it is needed because the listener reads the field when a button is
        // clicked. For "new_film" videos, a circle feed fragment or a non-null circleTag picks the
        // circle beat dialog, which is the only one that gets onActionStateListener. Other
        // new_film videos get the new-film dialog, and every other type gets the generic dialog.
        if(lifecycle is BaseFragment) {
            this.lifecycle = lifecycle
            if (videoCard.type == "new_film") {
                if (lifecycle is CircleFeedListFragment || videoCard.circleTag != null) {
                    lifecycle.toDialogFactory()
                            ?.showMoreCircleBeatVideoDialog(videoCard, VideoShareClickListener(videoCard, onVideoInfoChanged), onActionStateListener)
                } else {
                    lifecycle.toDialogFactory()?.showMoreNewFilmVideoDialog(videoCard, VideoShareClickListener(videoCard, onVideoInfoChanged))
                }
            } else {
                lifecycle.toDialogFactory()?.showMoreVideoDialog(videoCard, VideoShareClickListener(videoCard, onVideoInfoChanged))
            }
        }
    }

    //视频分享弹窗
    fun showCommonShareDialogForVideo(lifecycle: PageLifecycle, videoCard: VideoCard, onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)? = null){
        // Same BaseFragment gate and lifecycle storing as above. The "with more" dialogs are used
        // only in a BaseRecommendFragment when useNewFeedUiAbValue is 1; inside that case
        // isBeatVideo picks the new-film variant. All other cases show the common share dialog.
        if(lifecycle is BaseFragment) {
            this.lifecycle = lifecycle
            if(lifecycle is BaseRecommendFragment && AppConsts.useNewFeedUiAbValue == 1) {
                if(videoCard.isBeatVideo()){
                    lifecycle.toDialogFactory()?.showShareCommNewFilmVideoWithMoreDialog(VideoShareClickListener(videoCard, onVideoInfoChanged), videoCard)
                }else{
                    lifecycle.toDialogFactory()?.showShareCommVideoWithMoreDialog(VideoShareClickListener(videoCard, onVideoInfoChanged), videoCard)
                }
            }else {
                lifecycle.toDialogFactory()?.showShareCommDialog(VideoShareClickListener(videoCard, onVideoInfoChanged), videoCard)
            }
        }
    }

    //视频分享
    fun shareVideoByCommonType(shareType: String, videoCard: VideoCard){
        // Returns early when no lifecycle is stored, and also when it yields no referrer. Only
        // "new_film" videos report through shareCallback, with true and an empty message or false
        // and "分享失败" depending on the Boolean returned by shareMusicVideoUrlLink. Other types call
        // shareVideo and never call shareCallback.
        if (this.lifecycle == null) return
        if (videoCard.type == "new_film"){
            val pageRefer = lifecycle!!.toPageRefer() ?: return
            if(ShareUtils.shareMusicVideoUrlLink(pageRefer, videoCard, shareType)){
                shareCallback?.invoke(videoCard, shareType, true, "")
            }else{
                shareCallback?.invoke(videoCard, shareType, false, "分享失败")
            }
        }else{
            val pageRefer = lifecycle!!.toPageRefer() ?: return
            ShareUtils.shareVideo(pageRefer, videoCard, shareType)
        }
    }

    //教程分享
    fun shareCourseByCommonType(shareType: String, course: CourseGroup) {
        // Same two early returns as the video share; the result of shareCourseLink is not
        // reported.
        if (this.lifecycle == null) return
        val pageRefer = lifecycle!!.toPageRefer() ?: return
        ShareUtils.shareCourseLink(pageRefer, course, shareType)
    }

    /**
     * An inner class, so every click reads the outer lifecycle field as it is at click time, not
     * when the listener was made.
     */
    inner class VideoShareClickListener(internal val mVideoCard: VideoCard, private val onVideoInfoChanged: ((videoCard: VideoCard) -> Unit)? = null) : ShareDialogFragment.ShareDialogListener {
        /**
         * Lets code that only holds the listener reach the TCUserFunctions instance that made it.
         */
        internal val functions: TCUserFunctions get() = this@TCUserFunctions


        /**
         * A null info or a null shareBtnType does nothing, not even closing the dialog. Every
         * non-null type is handled and then closes the share dialog at the end. Types not named
         * here fall through to shareVideoByCommonType as a share channel.
         */
        override fun onShareItemClick(shareDataInfo: ShareDataInfo?) {
            if(shareDataInfo != null && shareDataInfo.shareBtnType != null){
                if (shareDataInfo.shareBtnType == "btn_collect") {
                    val refer = lifecycle?.toPageRefer()
                    if (lifecycle != null && refer != null) {
                        // Logs the state the tap aims for (!isCollected), so a tap on an
                        // uncollected video logs true before the collect request starts.
                        LogFacade.clickCollectVideoAction(mVideoCard,  refer.pageName, refer.pageRefer, !mVideoCard.isCollected)
                        if (mVideoCard.isCollected) {
                            postCollectDeleteVideo(lifecycle!!, mVideoCard, onVideoInfoChanged)
                        } else {
                                postCollectVideo(lifecycle!!, mVideoCard, onVideoInfoChanged)
                        }
                    }
                } else if (shareDataInfo.shareBtnType == "btn_copy_link") {
                    //复制链接
                    EvviDexMethod.setTextToClipData(mVideoCard.shareUrl)
                } else if(shareDataInfo.shareBtnType == "btn_video_download"){
                    lifecycle?.let {
                        downloadVideo(it,mVideoCard)
                    }
                }else if(shareDataInfo.shareBtnType == "btn_delete"){
                    lifecycle?.let {
                        // The confirm dialog is shown through the lifecycle stored at click time.
                        // The delete runs only in onConfirmClick.
                        it.toDialogFactory()?.showConfirmDialogOutBottom("确认删除", object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
                            override fun onConfirmClick() {
                                // Reads the field again at confirm time, so if release() ran while
                                // the dialog was open the delete is skipped.
                                lifecycle?.let { current ->
                                    deleteVideo(current, mVideoCard)
                                }
                            }
                        })
                    }
                }else if(shareDataInfo.shareBtnType == "btn_work_top"){
                    lifecycle?.let {
                        updateVideoTopWork(it, mVideoCard)
                    }
                }else if(shareDataInfo.shareBtnType == "btn_dislike"){
                    lifecycle?.let {
                        // Passes the field itself, not the non-null it, to
                        // showDislikeRecommendDialog.
                        it.toDialogFactory()?.showDislikeRecommendDialog(lifecycle, mVideoCard)
                    }
                }else if(shareDataInfo.shareBtnType == "douyin"){
                    // Uses the same stored lifecycle through shareVideoToDouyin, so it needs the
                    // login check like the other actions.
                    shareVideoToDouyin(mVideoCard)
                }else if(shareDataInfo.shareBtnType == "circle_work_star") {
                    // 此项不做处理，仅关闭弹窗
                } else if(shareDataInfo.shareBtnType == "btn_certificate_download") {
                    // Opens the blockchain service dialog with the page name, which may be null,
                    // and false.
                    lifecycle?.let {
                        val pageName = it.toPageRefer()?.pageName
                        it.toDialogFactory()?.showBlockchainServiceDialog(pageName, false)
                    }
                }else{
                    // Treats the button type string as the share channel, for example a messenger
                    // type such as "wechat".
                    shareVideoByCommonType(shareDataInfo.shareBtnType, mVideoCard)
                }
                // Closes the share dialog after every branch above, including the empty
                // "circle_work_star" one.
                lifecycle?.let {
                    it.toDialogFactory()?.dismissShareDialog()
                }
            }
        }
    }

    /**
     * A post with no site gives an empty userId. That empty id matches AccountManager.userId only
     * if that is empty too; otherwise it goes down the other user's path. The recommend log after
     * the login block runs at once, whether or not the login succeeds.
     */
    fun downloadWallpaper(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, isLongPressToSetWallpaper: Boolean = false, homeTabModel: HomeTabModel? = null) {
        val userId = postCard.site?.site_id ?: ""
        checkLoginAndPageRefer(lifecycle) { pageRefer ->
            if (userId == AccountManager.userId) {// 下载自己的照片
                LogFacade.clickWallpaper(pageRefer.pageName, pageRefer.pageRefer, postCard, true, isLongPressToSetWallpaper)
                downloadMyPhoto(lifecycle, imageEntity)
            } else {// 下载别人的照片
                LogFacade.clickWallpaper(pageRefer.pageName, pageRefer.pageRefer, postCard, false, isLongPressToSetWallpaper)
                downloadPhotographerPhoto(lifecycle, postCard, imageEntity, homeTabModel)
            }
        }
        //log
        logRecommendByParam(postCard, "download", lifecycle.toPageRefer()?.pageRefer ?: "", lifecycle.toPageRefer()?.pageName ?: "", homeTabModel)
    }

    private fun downloadMyPhoto(lifecycle: PageLifecycle, imageEntity: ImageEntity) {
        // Asks for write storage permission; on denial nothing happens and no message is shown
        // here.
        lifecycle.toPermissionDelegate()?.doubleRequestPermission(lifecycle, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "", { success ->
            if (success) {
                downloadOriginalPhoto(lifecycle, imageEntity)
            }
        }, null, null)
    }

    private fun downloadPhotographerPhoto(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, homeTabModel: HomeTabModel?) {
        // The server decides what this user must do to download this image. The response is stored
        // before any branch, because every helper called below reads wallpaperLimitModel.
        DetailHttpAgent.getPostImageWallpaperInfo(postCard.post_id, imageEntity.img_id, object : JsonResponseHandler<WallpaperLimitModel>() {
            override fun lifecycle(): PageLifecycle {
                return lifecycle
            }

            override fun success(data: WallpaperLimitModel) {
                wallpaperLimitModel = data

                //作者需要多项同时出现
                var num = 0
                if (data.authorRequireFollowingWatermark) {
                    num++
                }
                if (data.authorRequireFollowing) {
                    num++
                }
                if (data.isReward) {
                    num++
                }
                if (num >= 2) {
                    showPicDownloadDetailDialog(lifecycle, postCard, imageEntity, homeTabModel)
                    return
                }
                // This branch applies when the author needs a reward together with a follow or
                // watermark follow. A past reward wins first, then an existing follow for the
                // plain or the watermark mode. Otherwise the dialog lets the user choose.
                if ((data.authorRequireFollowingWatermark || data.authorRequireFollowing) && data.authorRequireReward) {
                    //如果作者需要打赏，
                    if (data.isReward) {
                        // Falls back to an empty toast text when the activity is gone, and the
                        // download still continues.
                        val toastTxt = lifecycle.toActivity()?.resources?.getString(R.string.feed_download_toast_authorize)
                                ?: ""
                        downloadViaRewardDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    } else if (data.isFollowing && data.authorRequireFollowing) {
                        //已关注，直接下载
                        val toastTxt = lifecycle.toActivity()?.resources?.getString(R.string.feed_download_toast_authorize)
                                ?: ""
                        downloadViaFollowDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    } else if (data.isFollowing && data.authorRequireFollowingWatermark) {
                        //已关注，直接下载（有水印）
                        val toastTxt = lifecycle.toActivity()?.resources?.getString(R.string.feed_download_toast_authorize)
                                ?: ""
                        downloadViaFollowWatermarkDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    } else {
                        //如果未打赏，展示弹窗，也可索要打赏
                        showPicDownloadDetailDialog(lifecycle, postCard, imageEntity, homeTabModel)
                    }
                } else {
                    //如果作者需要关注
                    if (data.authorRequireFollowing) {
                        downloadWithFollow(lifecycle, postCard, imageEntity, homeTabModel)
                    }//如果作者需要关注（有水印）
                    else if (data.authorRequireFollowingWatermark) {
                        downloadWithFollowWatermark(lifecycle, postCard, imageEntity, homeTabModel)
                    }//如果作者需要打赏
                    else if (data.authorRequireReward) {
                        if (data.isReward) {
                            val toastTxt = lifecycle.toActivity()?.resources?.getString(R.string.feed_download_toast_authorize)
                                    ?: ""
                            downloadViaRewardDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                        } else {
                            showPicDownloadDetailDialog(lifecycle, postCard, imageEntity, homeTabModel)
                        }
                    } else {
                        //作者未开放下载，提示后索要壁纸
                        ToastUtils.show(R.string.feed_download_toast_authorize_off)
                        // Passes showToast false because the authorize-off toast was just shown.
                        request4Wallpaper(lifecycle, postCard, homeTabModel, false)
                    }
                }
            }
        })
    }

    /**
     * Does nothing when no limit model is stored or the lifecycle has no dialog factory. The
     * referrer defaults to an empty string. Each dialog button goes to the matching helper, and
     * only the request button asks for a success toast.
     */
    private fun showPicDownloadDetailDialog(lifecycle: PageLifecycle,
                                            postCard: PostCard,
                                            imageEntity: ImageEntity,
                                            homeTabModel: HomeTabModel?) {
        wallpaperLimitModel?.let { wallpaperLimitModel ->
            val dialogFactory = lifecycle.toDialogFactory() ?: return
            val refer = lifecycle.toPageRefer()?.pageRefer ?: ""
            dialogFactory.showPicDownloadDetailDialog(refer, postCard, wallpaperLimitModel, object : PicDownloadDetailDialogFragment.PicDownloadBtnListener {
                override fun onRequestForWallpaper() {
                    request4Wallpaper(lifecycle, postCard, homeTabModel, true)
                }

                override fun onDownloadFollowWithWater() {
                    downloadWithFollowWatermark(lifecycle, postCard, imageEntity, homeTabModel)
                }

                override fun onDownloadFollow() {
                    downloadWithFollow(lifecycle, postCard, imageEntity, homeTabModel)
                }

                override fun onDownloadReward() {
                    downloadWithReward(lifecycle, postCard, imageEntity, homeTabModel)
                }
            })

        }
    }

    /**
     * Does nothing when the post has no site. Any post type other than "text" is logged as
     * "photo". The application is logged before the request is sent, and the recommend log runs
     * only on success.
     */
    private fun request4Wallpaper(lifecycle: PageLifecycle, postCard: PostCard, homeTabModel: HomeTabModel?, showToast: Boolean) {
        postCard.site?.let { site ->
            val authorId = site.site_id
            val type = if (postCard.type == "text") "text" else "photo"
            LogFacade.apply4Wallpaper(postCard.post_id, type, site.site_id, postCard.is_favorite)
            DetailHttpAgent.postUserWallpaperRequest(authorId, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle {
                    return lifecycle
                }

                override fun success() {
                    if (showToast) {
                        ToastUtils.show(R.string.request_success)
                    }
                    logRecommendByParam(postCard, "download_request", lifecycle.toPageRefer()?.pageRefer
                            ?: "", lifecycle.toPageRefer()?.pageName ?: "", homeTabModel)
                }
            })
        }
    }

    /**
     * Needs a site, a stored model and activity resources; if any is missing, nothing happens. A
     * user who already follows, and is required to follow, downloads at once. Otherwise it sends a
     * follow with reason "wallpaper" and no toast. The callback stores the returned state on the
     * site, posts both events and downloads only when it is true, using the "via follow initially"
     * toast.
     */
    private fun downloadWithFollow(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { limitModel ->
                val resources = lifecycle.toActivity()?.resources ?: return
                //已关注
                if (limitModel.isFollowing && limitModel.authorRequireFollowing) {
                    val toastTxt = resources.getString(R.string.feed_download_toast_authorize)
                    downloadViaFollowDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    return
                }
                LogFacade.follow(site.site_id, "Y", "wallpaper", lifecycle.toPageRefer()?.pageName
                        ?: "", lifecycle.toPageRefer()?.pageRefer ?: "")
                updateUserFollow(lifecycle, postCard.post_id, postCard.getPostContentType(), site.site_id, true, "wallpaper", false, false) {
                    site.is_following = it
                    // The event carries the state returned by the follow request, so listeners see
                    // false if the follow did not take effect.
                    EventBus.getDefault().post(UserFollowStateEvent(it, site.site_id, lifecycle.toPageRefer()?.pageName
                            ?: ""))
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                    if (it) {
                        val toastTxtFromFollow = resources.getString(R.string.feed_download_toast_follow_required_authorize_via_follow_initially)
                        downloadViaFollowDirectly(lifecycle, postCard, imageEntity, toastTxtFromFollow, homeTabModel)
                    }
                }
            }
        }
    }

    /**
     * Same flow as downloadWithFollow, but checks authorRequireFollowingWatermark and ends in the
     * watermark download.
     */
    private fun downloadWithFollowWatermark(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { model ->
                val resources = lifecycle.toActivity()?.resources ?: return
                //已关注
                if (model.isFollowing && model.authorRequireFollowingWatermark) {
                    val toastTxt = resources.getString(R.string.feed_download_toast_authorize)
                    downloadViaFollowWatermarkDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    return
                }
                LogFacade.follow(site.site_id, "Y", "wallpaper", lifecycle.toPageRefer()?.pageName ?: "", lifecycle.toPageRefer()?.pageRefer ?: "")
                updateUserFollow(lifecycle, postCard.post_id, postCard.getPostContentType(), site.site_id, true, "wallpaper", false, false) {
                    site.is_following = it
                    EventBus.getDefault().post(UserFollowStateEvent(it, site.site_id, lifecycle.toPageRefer()?.pageName
                            ?: ""))
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                    if (it) {
                        val toastTxtFromFollow = resources.getString(R.string.feed_download_toast_follow_required_authorize_via_follow_initially)
                        downloadViaFollowWatermarkDirectly(lifecycle, postCard, imageEntity, toastTxtFromFollow, homeTabModel)
                    }
                }
            }
        }
    }

    /**
     * Permission comes first; DownloadWallpaperPhotoAction runs as the result callback with the
     * url, watermark flag and user name. With no permission delegate, nothing happens.
     */
    private fun downloadWallpaperPhoto(lifecycle: PageLifecycle, postCard: PostCard, url: String, toastText: String, homeTabModel: HomeTabModel?, addWaterMark: Boolean = false, userName: String) {
        lifecycle.toPermissionDelegate()?.doubleRequestPermission(lifecycle, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "",
                DownloadWallpaperPhotoAction(this, lifecycle, url, postCard, toastText, homeTabModel, addWaterMark, userName), null, null)
    }

    /**
     * A user who has already rewarded downloads at once. Otherwise it logs, opens RewardActivity
     * with the referrer's bundle, or an empty Bundle, plus the post and its id. It then remembers
     * the post and image so checkRewardPostWhenSuccess can finish the download once the reward is
     * confirmed.
     */
    private fun downloadWithReward(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { model ->
                val resources = lifecycle.toActivity()?.resources ?: return
                //已打赏
                val type = if (postCard.type == "text") "text" else "photo"
                if (model.isReward) {
                    val toastTxt = resources.getString(R.string.feed_download_toast_authorize)
                    downloadViaRewardDirectly(lifecycle, postCard, imageEntity, toastTxt, homeTabModel)
                    return
                }

                LogFacade.wallpaperReward(postCard.post_id, type, site.site_id, model.isReward)
                LogFacade.clickReward(site.site_id, postCard.post_id, "wallpaper", lifecycle.toPageRefer()?.pageName
                        ?: "", lifecycle.toPageRefer()?.pageRefer ?: "")
                val bundle = lifecycle.toPageRefer()?.newBundle() ?: Bundle()
                bundle.putSerializable("post", postCard)
                bundle.putString("post_id", postCard.post_id)
                val intent = Intent(lifecycle.toActivity(), RewardActivity::class.java)
                intent.putExtras(bundle)
                lifecycle.startActivity(intent)
                rewardPost = postCard
                rewardImage = imageEntity
            }
        }
    }

    /**
     * Logs with the raw postCard.type, unlike the mapped "text"/"photo" value in
     * downloadWithReward, then downloads with type "reward".
     */
    fun downloadViaRewardDirectly(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, toastText: String, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { model ->
                LogFacade.wallpaperReward(postCard.post_id, postCard.type, site.site_id, model.isReward)
                downloadDirectly(lifecycle, postCard, imageEntity, toastText, "reward", homeTabModel)
            }
        }
    }

    /**
     * Downloads with type "follow" and no watermark.
     */
    private fun downloadViaFollowDirectly(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, toastText: String, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { model ->
                LogFacade.wallpaperFollow(postCard.post_id, postCard.type, site.site_id, model.isFollowing)
                downloadDirectly(lifecycle, postCard, imageEntity, toastText, "follow", homeTabModel)
            }
        }
    }

    /**
     * The model is used only as a non-null gate. The watermark flag is set and the site name, or
     * an empty string, is passed as the user name.
     */
    private fun downloadViaFollowWatermarkDirectly(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, toastText: String, homeTabModel: HomeTabModel?) {
        postCard.site?.let { site ->
            wallpaperLimitModel?.let { model ->
                downloadDirectly(lifecycle, postCard, imageEntity, toastText, "follow-watermark", homeTabModel, addWaterMark = true, userName = site.name ?: "")
            }
        }
    }

    /**
     * Every direct path ends here: the download URL is built from the post id, the image id and
     * the downloadType string, then permission is requested.
     */
    private fun downloadDirectly(lifecycle: PageLifecycle, postCard: PostCard, imageEntity: ImageEntity, toastText: String, downloadType: String, homeTabModel: HomeTabModel?, addWaterMark: Boolean = false, userName: String = "") {
        downloadWallpaperPhoto(lifecycle, postCard, WallpaperHttpAgent.getWallpaperDownLoadUrl(postCard.post_id, imageEntity.img_id, downloadType), toastText, homeTabModel, addWaterMark, userName)
    }


    /**
     * Builds a file name from a local timestamp, the URL's hashCode and ".jpg". The hash can be
     * negative, which adds another minus sign to the name. Locale.ENGLISH keeps the date digits
     * ASCII on any device locale. With no image directory, it shows a toast about storage
     * permission and stops.
     */
    internal fun downloadOriginalPhoto(lifecycle: PageLifecycle, imageEntity: ImageEntity, onDownloadAction: Action0? = null) {
        val urlPath = Urls.getPhotoDownloadUrl(imageEntity.img_id)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd-HH-mm-ss", Locale.ENGLISH)
        val imageName = simpleDateFormat.format(Date()) + urlPath.hashCode() + ".jpg"
        val filePath = EvviDexMethod.getLargeImageFileDir(true)
        if (filePath.isNullOrEmpty()) {
            ToastUtils.showCenter("下载壁纸失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
            return
        } else {
            val filePathName = File(filePath, imageName).absolutePath
            // The target path is passed to the handler twice, once as the file path and once as
            // the last argument.
            DetailHttpAgent.downloadImage(urlPath, DownloadOriginalPhotoHandler(lifecycle, filePathName, onDownloadAction, filePathName))
        }
    }

    /**
     * Continues only when a reward is pending and postId matches the stored post.
     */
    fun checkRewardPostWhenSuccess(postId: String) {
        if (rewardPost == null || rewardImage == null) {
            return
        }
        if (postId != rewardPost?.post_id) {
            return
        }

        // Returns without clearing the pending reward when there is no activity, so a later call
        // can still complete it.
        val downloadStr = lifecycle?.toActivity()?.getString(R.string.feed_download_toast_authorize) ?: return
        // When no limit model is stored, the pending reward is cleared without a download.
        wallpaperLimitModel?.let {
            downloadViaRewardDirectly(lifecycle!!, rewardPost!!, rewardImage!!, downloadStr, null)
        }
        rewardPost = null
        rewardImage = null
    }

    /**
     * Without a tab model, the feed type of pageRefer picks the recommend or circle event; any
     * other feed type logs nothing. With a tab model, it always logs a tab click.
     */
    internal fun logRecommendByParam(post: PostCard, type: String, pageRefer: String, pageName: String, homeTabModel: HomeTabModel?){
        if (homeTabModel == null){
            if (FeedLogHelper.getFeedType(pageRefer) == "recommend"){
                FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
            }else if (FeedLogHelper.getFeedType(pageRefer) == "circle"){
                FeedLogHelper.circleRecommendEvent(post, type, pageName)
            }
            return
        }
        FeedLogHelper.tabRecommendClick(pageName, type, post, null, homeTabModel)
    }

    /**
     * 关注、取消关注用户
     *
     * @param postId                  postId
     * @param contentType             contentType
     * @param toFollow                是否关注
     * @param followReason            关注或者利己的原因
     * @param showToast               是否toast
     * @param callbackOnFinalSuccess  是否在请求全部完成后回调
     * @param callback                回调
     */
    @JvmOverloads
    fun updateUserFollow(
            lifecycle: PageLifecycle,
            postId: String,
            contentType: String,
            userId: String,
            toFollow: Boolean,
            followReason: String = "",
            showToast: Boolean = true,
            callbackOnFinalSuccess: Boolean = false,
            callback: ((Boolean) -> Unit)? = null
    ) {
        // All follow work and the callback run inside UpdateUserFollowAction after login.
        // @JvmOverloads gives Java callers overloads that leave out the trailing defaults.
        checkLoginAndPageRefer(lifecycle, UpdateUserFollowAction(userId, callbackOnFinalSuccess, callback, toFollow, postId,
                contentType, followReason, showToast, lifecycle))
    }

    /**
     * 关注、取消关注用户
     *
     * @param userId                  userId
     * @param toFollow                是否关注
     * @param followReason            关注或者利己的原因
     * @param showToast               是否toast
     * @param callbackOnFinalSuccess  是否在请求全部完成后回调
     * @param callback                回调
     */
    @JvmOverloads
    fun updateUserFollowInCircle(
            lifecycle: PageLifecycle,
            userId: String,
            toFollow: Boolean,
            followReason: String = "",
            isOwner: Boolean = false,
            callbackOnFinalSuccess: Boolean = false,
            callback: ((Boolean) -> Unit)? = null
    ) {
        // Same login gate as updateUserFollow, but it takes no post id or content type and adds
        // isOwner.
        checkLoginAndPageRefer(lifecycle, UserFollowInCircleCallback(userId, callbackOnFinalSuccess, callback, toFollow,
                followReason, isOwner, lifecycle))
    }

    /**
     * Optimistic like toggle: this tap likes the post when it is not yet liked, else unlikes it.
     */
    fun updatePostLike(
            lifecycle: PageLifecycle,
            post: PostCard,
            likeReason: String = "",
            toast: Boolean = true,
            callback: ((Boolean, Int) -> Unit)?) {
        // Takes the target state and the current favorites count when called, before the login
        // check runs.
        checkLoginAndPageRefer(lifecycle, UpdatePostLikeAction(!post.is_favorite, post.favorites, post, callback,
                likeReason, post.post_id, lifecycle, toast))
    }

    /**
     * Video like toggle: the callback gets the new state at once and the old one back on failure.
     */
    fun updateVideoLike(lifecycle: PageLifecycle,
                        videoCard: VideoCard,
                        likeReason: String = "",
                        pageRefer: String = "",
                        pageName: String = "",
                        callback: ((Boolean, Int) -> Unit)?) {
        // Same pattern for videos: the target state is !liked, and the old count and vid are taken
        // at call time.
        checkLoginAndPageRefer(lifecycle, VideoLikeCallback(!videoCard.liked, videoCard.favorites, callback, videoCard,
                pageRefer, pageName, likeReason, lifecycle, videoCard.vid))
    }

    /**
     * 设置或取消圈子管理员
     */
    @JvmOverloads
    fun manageCircleOwner(lifecycle: PageLifecycle, addOwner: Boolean, siteId: String, tagId: String) {
        // No login check is made here. One handler serves both directions, and addOwner picks the
        // add or delete request for the tag and site.
        val handler = ManageCircleOwnerHandler(lifecycle, addOwner, siteId, tagId)
        if (addOwner) {
            CategoryTagHttpAgent.addTagMemberOwner(tagId, siteId, handler)
        } else {
            CategoryTagHttpAgent.deleteTagMemberOwner(tagId, siteId, handler)
        }
    }
}
