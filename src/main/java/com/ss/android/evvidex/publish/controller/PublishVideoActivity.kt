/*
 * Hosts the screen where a user finishes publishing one chosen video: title, description and
 * device text, categories, tags, contests, cover, authorization and the Douyin sync switch. It
 * then either starts the upload or saves the screen as a draft. parseArguments must run first,
 * because it fills mPhotoSelectedPram, mDraftSelectedParam, mSelectedVideoEvents and mTagManager,
 * which initializeView and every later handler read. initializeView wires the views and starts the
 * contest, recommended tag and recommended contest requests. Publishing runs checkCanPublish,
 * getVideoAndUpload (file, network and Wi-Fi checks), checkIfUserChooseNewCover and
 * startUploadVideo, in that order. Back press always goes through the save-draft dialog, and
 * saveVideoDraft writes the same state that parseArguments and initViewFromDraft read back later.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.http.patch.UploadImageAgent
import com.ss.android.evvidex.common.model.ActivityFinishEvent
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishVideoDefaultSelectedEventModel
import com.ss.android.evvidex.publish.model.VideoContestResultModel
import com.ss.android.evvidex.publish.view.PublishPhotoFooterView
import com.ss.android.evvidex.publish.view.PublishSyncToToutiaoAndDouyinView
import com.ss.android.evvidex.publish.view.VideoTagView
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 发布视频
 */
@PageName("page_publish_video")
class PublishVideoActivity : BaseActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler{

    /**
     * Launch parameter that carries the selected video and any preset event. When it is null,
     * parseArguments finishes the activity, and the rest of the code reads it only through safe
     * calls.
     */
    private var mPhotoSelectedPram: PhotoSelectedPram? = null
    /**
     * Full-window overlay that hosts mPopupWindow; it is attached to the window at the end of
     * initializeView.
     */
    private var mPopContainerView: PopWindowContainerView? = null
    /**
     * Created on the first "more tags" click and reused afterwards; each time it is shown it is
     * handed the current mTagManager.
     */
    private var mPopupWindow: BlogLabelPopWindow? = null
    var mThumbCallback: Action2<MediaItem, String>? = null
    /**
     * Given to BlogLabelPopWindow so that the popup can post messages back, which arrive in
     * handleMsg.
     */
    private var mHandler = WeakHandler(this)

    val mFooterView : PublishPhotoFooterView by bind(R.id.publish_video_submit_ll_footer)
    /**
     * Shared tag state: currentSelectTags, imageRecommendTags and removedRecommendTags. It is read
     * and changed by the footer callbacks, the popup, the publish check, the upload and
     * saveVideoDraft.
     */
    private var mTagManager : BlogTagEditManager = BlogTagEditManager()
    private val maxSelectedTagNum = 20
    private val mTwoLeVideoTagView : VideoTagView by bind(R.id.two_level_video_tag_view)
    private val mTitleInputView : EditText by bind(R.id.publish_video_submit_et_title)
    private val mContentInputView : EditText by bind(R.id.publish_video_submit_et_content)
    private val mDeviceInputView : EditText by bind(R.id.publish_video_submit_et_device)
    private val mVideoPreviewImage : ImageView by bind(R.id.submit_video_iv_preview_image)
    private val mPublishBtn : TextView by bind(R.id.publish_video_submit_tv_submit)
    private val mTitleCountTv : TextView by bind(R.id.publish_video_title_count)
    private val mContentCountTv : TextView by bind(R.id.publish_video_content_count)
    private val mDeviceCountTv : TextView by bind(R.id.publish_video_device_count)
    /**
     * Page size for the contest list request in loadVideoContestData, which always asks for page
     * 1.
     */
    private var defaultCount = 20
    private val mSyncToToutiaoAndDouyinView : PublishSyncToToutiaoAndDouyinView by bind(R.id.publish_video_sync_to_toutiao_and_douyin_view)
    /**
     * Local path of a user-chosen cover. Empty means the video's own frame is used. A non-empty
     * value makes checkIfUserChooseNewCover upload the image first, and it changes which
     * progress-dialog branch startUploadVideo takes.
     */
    private var mChooseCoverFilePath = ""
    /**
     * Holds the preset event name from the launch parameter, so it has at most one entry. It keeps
     * draft contests from duplicating the preset event and seeds the category list in
     * updateEventTags.
     */
    private val mEventTags = arrayListOf<String>()
    private val mLoadingStateView : View by bind(R.id.loading_view)
    /**
     * These three limits are enforced as the user types, by the watchers in initTitleAndContentEt;
     * the title also has a lower bound of 5 in checkCanPublish.
     */
    private val maxTitleLen = 20
    private val maxContentLen = 200
    private val maxDeviceLen = 30
    /**
     * Contests attached to the post. They come from the preset event, unexpired draft contests,
     * server recommendations or the contest dialog, and they become eventNameList and eventIdList
     * at upload time.
     */
    private var mSelectedVideoEvents = ArrayList<EventInfoModel>()
    /**
     * Display names rebuilt from scratch by every updateEventTags call, so it never holds stale
     * entries.
     */
    val mSelectedEventTags = arrayListOf<String>()

    /**
     * A non-null value is what marks this screen as opened from a draft (see isFromDraft).
     */
    private var mDraftSelectedParam: PublishDraftSelectedParam? = null

    /**
     * Read once, when the activity object is constructed, not at each use.
     */
    private val accountGalleryInfo: AccountGalleryInfo = AccountManager.galleryInfo

    override fun firstLoad() {
        // Passes the preset event name, id and tag list to the category view together with the
        // load-state manager; onCreate makes the same call.
        mTwoLeVideoTagView.initTagData(this@PublishVideoActivity
            ,mPhotoSelectedPram?.eventName
            ,mPhotoSelectedPram?.eventId
            ,mPhotoSelectedPram?.tagList
            ,mLoadStateManager)
    }

    override fun parseArguments(intent: Intent?): Boolean {
        // The super result is kept and returned at the end, unless the launch parameter is
        // missing.
        val parseArguments = super.parseArguments(intent)
        mPhotoSelectedPram = intent?.getSerializableExtra(KEY_PHOTO_SELECT_PARAM) as? PhotoSelectedPram
        mDraftSelectedParam = intent?.getSerializableExtra(KEY_DRAFT_SELECT_PARAM) as? PublishDraftSelectedParam

        // Without a launch parameter there is no video to publish, so the screen closes at once
        // and returns true instead of the super result.
        if (mPhotoSelectedPram == null) {
            finish()
            return true
        }

        val mPhotoEventName = mPhotoSelectedPram?.eventName
        // Only a non-empty name is recorded, so mEventTags stays empty for launches without a
        // preset event.
        if (mPhotoEventName.isNullOrEmpty().not()) {
            mEventTags.add(mPhotoEventName!!)
        }
        // The preset event starts selected and flagged canNotCancel; saveVideoDraft clears that
        // flag before storing contests in a draft.
        mPhotoSelectedPram?.mEventInfo?.apply {
            selected = true
            canNotCancel = true
            mSelectedVideoEvents.add(this)
        }

        mDraftSelectedParam?.videoSelectedContests?.apply {
            if (this.isEmpty()) {
                return@apply
            }
            // Keeps a draft contest only if its deadline parses to a positive time, is still in
            // the future, and is not the preset event. For example, a contest whose deadline
            // passed yesterday is dropped, and so is one whose tagName equals the preset event
            // name.
            val filter = filter {
                return@filter DateTimeUtils.parse(it.deadline).time > 0
                        && System.currentTimeMillis() < DateTimeUtils.parse(it.deadline).time
                        && mEventTags.contains(it.tagName).not()
            }
            if (filter.isNotEmpty()) {
                mSelectedVideoEvents.addAll(filter)
            }
        }

        mDraftSelectedParam?.apply {
            if(selectedTags.isNullOrEmpty()){
                return@apply
            }
            // Draft tags are appended to whatever the tag manager already holds; nothing here
            // removes duplicates.
            mTagManager.currentSelectTags.addAll(selectedTags)
        }

        return parseArguments
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy; onEventMainThread is the handler
        // EventBus finds.
        EventBus.getDefault().register(this)
        setLoadView(mLoadingStateView)
        mTwoLeVideoTagView.initTagData(this@PublishVideoActivity,
            mPhotoSelectedPram?.eventName,
            mPhotoSelectedPram?.eventId,
            mPhotoSelectedPram?.tagList,
            mLoadStateManager)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Without a selected video the method returns before any listener is wired, so the back,
        // preview, cover and publish buttons stay inert.
        val selectVideo = mPhotoSelectedPram?.selectVideo ?: return
        findViewById<View>(R.id.publish_video_submit_iv_back).setOnClickListener {
            this@PublishVideoActivity.onBackPressed()
        }
        findViewById<View>(R.id.publish_video_submit_fl_preview_container).setOnClickListener {
            toPreviewImgActivity()
        }
        findViewById<View>(R.id.publish_video_go_preview).setOnClickListener {
            toPreviewImgActivity()
        }
        findViewById<View>(R.id.publish_video_change_cover).setOnClickListener {
            toSelectVideoCover()
        }
        // Order matters here: the footer and its listeners exist before the draft restore, so
        // initViewFromDraft can write into the auth switch and the category view.
        displayPreviewByVideo(selectVideo)
        loadVideoContestData()
        initSyncToToutiaoAndDouyinView()
        initTitleAndContentEt()
        initFooterView()
        getRecommendTag()
        getRecommendSelectedContest()
        showAuthViewTip()
        initViewFromDraft()
        // Only new posts check the Douyin binding here; a draft decides that inside
        // initViewFromDraft from its saved syncToDouyin flag. A preset Douyin competition forces
        // the check, and otherwise the check runs only if sync was on at the last publish.
        if (isFromDraft().not()) {
            val hasDouyinCompetition = mPhotoSelectedPram?.mEventInfo?.isDouyinCompetition
            if (hasDouyinCompetition == true) {
                checkWhetherNeedBindDouyin(true)
            } else {
                if (SharedPrefTipUtils.videoLastSyncToDouyinOpen) {
                    checkWhetherNeedBindDouyin(false)
                }
            }
        }
        // Publishing goes only through checkCanPublish; the keyboard is hidden before the Wi-Fi
        // dialog or the upload can start.
        mPublishBtn.setOnClickListener {
            if (checkCanPublish()) {
                PublishLogHelper.videoRelease(pageName)
                Utils.hideKeyBoard(this@PublishVideoActivity, 0)
                getVideoAndUpload()
            }
        }
        mPopContainerView = PopWindowContainerView(this)
        mPopContainerView?.setCallBack(object : PopWindowContainerView.Callback{
            override fun onClick(v: View?) {
            }
        })
        // -1 for both dimensions is MATCH_PARENT, so the overlay covers the whole window above the
        // layout.
        val layoutParams = RelativeLayout.LayoutParams(-1, -1)
        window.addContentView(mPopContainerView, layoutParams)
    }

    private fun checkWhetherNeedBindDouyin(hasDouyinCompetition: Boolean) {
        // The helper's result only ever switches sync on; a false result leaves the current
        // selection unchanged.
        DouyinBindDelegateHelper.checkWhetherNeedBindDouyin(this, hasDouyinCompetition) {
            if(it) {
                mSyncToToutiaoAndDouyinView.updateSyncToDouyinSelectedStatus(true)
            }
        }
    }

    private fun initSyncToToutiaoAndDouyinView() {
        // The Toutiao row is always hidden and the Douyin row always shown. Switching Douyin off
        // asks for confirmation only when the preset event is a Douyin competition.
        mSyncToToutiaoAndDouyinView.setPageLifecycle(this)
        mSyncToToutiaoAndDouyinView.updateSyncToToutiaoShowStatus(false)

        // 设置是否展示同步到抖音
        mSyncToToutiaoAndDouyinView.updateSyncToDouyinShowStatus(true)
        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(mPhotoSelectedPram?.mEventInfo?.isDouyinCompetition == true)
    }

    private fun initViewFromDraft() {
        // Restores a draft's fields on top of the defaults set earlier. Empty text fields are
        // skipped, so the inputs keep their hint state instead of being set to "".
        mDraftSelectedParam?.apply {
            if(!description.isNullOrEmpty()){
                mTitleInputView.setText(mDraftSelectedParam?.description)
            }
            if(!content.isNullOrEmpty()){
                mContentInputView.setText(mDraftSelectedParam?.content)
            }
            if(!device.isNullOrEmpty()){
                mDeviceInputView.setText(mDraftSelectedParam?.device)
            }
            // Converts the saved boolean into the 1/0 status the switch view expects.
            mFooterView.mAuthWorkSwitchView.setEventAuthStatus(if (isAuth) 1 else 0)
            mFooterView.mAuthWorkSwitchView.setAllAuthSwitchStatus(isAllAuth)

            selectedCategories.apply {
                if (selectedCategories.isNotEmpty()) {
                    mTwoLeVideoTagView.updateSelectedView(selectedCategories)
                }
            }
            // A saved cover path becomes the current cover, so publishing a restored draft uploads
            // that image again before the video.
            if(videoCoverPath.isNullOrEmpty().not()){
                mChooseCoverFilePath = videoCoverPath!!
                displayPreviewByLocalPath(mChooseCoverFilePath)
            }
            // When the draft had sync on, the bind check and the warning follow whether any
            // selected contest is a Douyin competition. The branch after ?: runs when no such
            // contest is found.
            if (syncToDouyin) {
                mSelectedVideoEvents.find { it.isDouyinCompetition }
                    ?.let {
                        checkWhetherNeedBindDouyin(true)
                        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(true)
                    }
                    ?: let {
                        checkWhetherNeedBindDouyin(false)
                        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
                    }
            }
        }
    }

    private fun displayPreviewByVideo(videoItem : VideoUpItem) {
        // Rotation 90 or 270 means the stored width and height are swapped, so the comparison is
        // reversed. For example, 1920x1080 with rotation 90 counts as portrait and gets fitCenter,
        // while 1920x1080 with rotation 0 is landscape and gets centerCrop.
        val isPortrait = if (videoItem.rotation == 90 || videoItem.rotation == 270) {
            videoItem.width > videoItem.height
        } else {
            videoItem.width < videoItem.height
        }
        val scaleTransformation = if (isPortrait) "fitCenter" else "centerCrop"
        // Loads a still frame from the video file itself as the preview, with rounded 4dp corners
        // on top of the chosen scaling.
        GlideApp.with(this).asBitmap()
            .load(videoItem.filePath)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transforms(RoundedCorners(4.dp.toInt()), if (scaleTransformation == "fitCenter") FitCenter() else CenterCrop())
            .apply(RequestOptions.frameOf(0).set(VideoDecoder.FRAME_OPTION, 3))
            .into(mVideoPreviewImage)
    }

    private fun displayPreviewByLocalPath(localPath : String) {
        // Decodes bounds only, to learn the image size without loading pixels. If decoding fails,
        // BitmapFactory reports -1 for both sides, and -1 <= -1 selects fitCenter.
        val localOptions = BitmapFactory.Options()
        localOptions.inJustDecodeBounds = true
        // 获取这个图片的宽和高，注意此处的bitmap为null
        BitmapFactory.decodeFile(localPath, localOptions) // 此时返回bm为空
        // A square image counts as portrait here: 1000x1000 gives fitCenter, while 1200x1000 gives
        // centerCrop.
        val scaleTransformation = if (localOptions.outWidth <= localOptions.outHeight)
            "fitCenter" else "centerCrop"

        // Both caches are bypassed because onActivityResult always writes covers to the same file
        // name; a cache keyed by that path could show an earlier cover.
        GlideApp.with(this).asBitmap()
            .load(localPath)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .placeholder(ColorDrawable(Color.BLACK))
            .transforms(RoundedCorners(4.dp.toInt()),
                if (scaleTransformation == "fitCenter") FitCenter() else CenterCrop())
            .into(mVideoPreviewImage)
    }

    private fun checkCanPublish(): Boolean {
        // Checks run in order and stop at the first failure, each with its own toast: title of at
        // least 5 characters, at least one category, then a tag count no higher than the manager's
        // maximum.
        if (mTitleInputView.text.length < 5) {
            HttpToastUtils.show("视频标题最少输入5个字")
            return false
        }
        if(mTwoLeVideoTagView.getSelectedCategoriesCount() <= 0){
            HttpToastUtils.show("请再添加1-2个分类")
            return false
        }
        if (mTagManager.currentSelectTags.size > mTagManager.maxSelectTagNum) {
            HttpToastUtils.show("最多添加" + mTagManager.maxSelectTagNum + "个标签～")
            return false
        }
        // The last gate is the auth switch view; publishing is allowed only when
        // checkNewAuthUserBoxClose returns false.
        return mFooterView.mAuthWorkSwitchView.checkNewAuthUserBoxClose().not()
    }

    /**
     * @Description 标签与授权开关
     */
    private fun initFooterView() {
        // 标签默认要隐藏
        mFooterView.mMusicLinearLayout!!.visible = false

        // The launch parameter was already checked in parseArguments, so this branch runs on every
        // screen that got this far.
        if (mPhotoSelectedPram != null) {
            mFooterView.mAuthWorkSwitchView.pageRefer = this
        }

        // Users without contribution permission never see the auth switch. Users who have it start
        // from the switch state saved at their last video publish.
        val galleryInfo = accountGalleryInfo
        val userHaveContributionPermission = galleryInfo.isUserHaveContributionPermission
        // 贡献集权限
        if (userHaveContributionPermission) {
            mFooterView.mAuthWorkSwitchView.authSwitch = SharedPrefTipUtils.videoLastContributionOpen
        } else {
            mFooterView.mAuthWorkSwitchView.visible = false
        }

        mFooterView.mAuthWorkSwitchView.onAuthorizedAction = Action1 { isOpen ->
            // Switching on first asks whether the new protocol needs signing.
            if (isOpen) getNewProtocolAgreeStatus { needSign -> if (needSign) showNewProtocolDialog() }
        }

        // The callback is only reached when the auth switch is on (see getNewProtocolAgreeStatus),
        // so the event auth status is only set in that case.
        this@PublishVideoActivity.getNewProtocolAgreeStatus {
            var eventAuthStatus = 0
            mPhotoSelectedPram?.let {
                val feedsSwitch = it.feedsSwitch
                // A feedsSwitch of 0 or 1 from the launch parameter wins. Any other value falls
                // back to the draft's isAuth, or to the last photo setting for new posts. For
                // example, feedsSwitch -1, no draft and photoLastContributionOpen true give status
                // 1.
                if (feedsSwitch >= 0 && 1 >= feedsSwitch) {
                    eventAuthStatus = it.feedsSwitch
                } else {
                    eventAuthStatus = if (mDraftSelectedParam != null) {
                        if (mDraftSelectedParam?.isAuth!!) 1 else 0
                    } else {
                        if (SharedPrefTipUtils.photoLastContributionOpen) 1 else 0
                    }
                }
                mFooterView.mAuthWorkSwitchView?.setEventAuthStatus(eventAuthStatus)
            }

            // A true result means the new protocol still needs agreeing to, so the dialog is shown
            // right after the status is applied.
            if (it) {
                this@PublishVideoActivity.showNewProtocolDialog()
            }
        }

        initTwoLevelVideoTagView()

        // The tag row starts in a loading state; getRecommendTag hides it when recommendations
        // arrive.
        mFooterView!!.tvCommonMoreBtn.visible = false
        mFooterView!!.tvAddLabelTip.text = getString(R.string.tc_publish_video_tag_tip)
        updateSelectTag(true)
        mFooterView!!.showLoadingTagStatus()

        //标签添加相关处理
        mFooterView!!.selectedTagsClick = (object : Action1<String> {
            override fun action(tag: String) {
                mTagManager.removeTagByUser(tag)
                updateSelectTag(false)
                updateRecommendTag()
                if (mTagManager.imageRecommendTags.contains(tag)) {
                    PublishVideoLogHelper.publishClick(
                        "add_tag",
                        pageName,
                        pageRefer,
                        AccountManager.userId,
                        false
                    )
                }
            }
        })
        mFooterView!!.usedTagClick = (object : Action1<String> {
            override fun action(tag: String) {
                // Adding stops at the manager's maximum with a toast, so checkCanPublish's
                // upper-bound check can only fail for tags that were added elsewhere, such as from
                // a draft or the popup.
                if (mTagManager.currentSelectTags.size >= mTagManager.maxSelectTagNum) {
                    ToastUtils.show("最多添加" + mTagManager.maxSelectTagNum + "个标签～")
                } else {
                    PublishVideoLogHelper.publishClick(
                        "add_tag",
                        pageName,
                        pageRefer,
                        AccountManager.userId,
                        true
                    )
                    mTagManager.addTagByUser(tag)
                    updateSelectTag(true)
                    updateRecommendTag()
                }
            }
        })
        mFooterView!!.usedTagMoreClick = (object : Action0 {
            override fun action() {
                PublishVideoLogHelper.publishClick(
                    "more_tag",
                    pageName,
                    pageRefer,
                    AccountManager.userId
                )
                // The popup always gets the live tag manager plus two fresh empty lists, so its
                // changes go straight to mTagManager; handleMsg then refreshes the footer.
                if (mPopupWindow == null) {
                    mPopupWindow = BlogLabelPopWindow(this@PublishVideoActivity, mHandler)
                }
                mPopupWindow?.updateTagManagerAndEventTags(mTagManager, ArrayList(), ArrayList())
                mPopContainerView?.apply {
                    setPopupWindowAndAnimation(mPopupWindow)
                    showWindowContainer()
                }
            }
        })

        mFooterView.setSelectedContestTagViewVisible(true)
        mFooterView.setContestSelectedTagCellAction(object : Action1<String> {
            override fun action(contestName: String) {
                // Finds the contest by the selected cell's text. Events with categories match on
                // any category screenName, and events without categories match on tagName; only
                // the first match is removed.
                val result = mSelectedVideoEvents.find {
                    if (it.eventCategoryModelList.isNullOrEmpty().not()) {
                        it.eventCategoryModelList.firstOrNull { categoryModel -> categoryModel.screenName == contestName } != null
                    } else {
                        it.tagName == contestName
                    }
                }
                result?.also {
                    mSelectedVideoEvents.remove(it)
                }
                //重新刷新赛事标签列表
                updateEventTags(false)
            }
        })

        // Opening the contest chooser goes through toSelectContestDialog, which works on clones
        // until the dialog closes.
        mFooterView.setContestItemClickAction(object : Action0 {
            override fun action() {
                toSelectContestDialog()
            }
        })
    }

    private fun initTwoLevelVideoTagView() {
        // The pick-circle area is hidden and the two-level category view is shown in its place.
        mFooterView!!.setPickCircleViewStatus(false)
        mTwoLeVideoTagView.visible = true
    }
    private fun getRecommendSelectedContest() {
        // The server recommendation is skipped when contests already exist, whether preset or
        // restored, and for any draft, so it can never add to a user's own choice.
        if (mSelectedVideoEvents.isNotEmpty() || isFromDraft()) {
            mFooterView.mSelectedContestTagView.hideLoadingView()
            updateEventTags(true)
            return
        }

        VideoHttpAgent.getPublishVideoRecommendSelectedContest(object : JsonResponseHandler<PublishVideoDefaultSelectedEventModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@PublishVideoActivity
            }

            override fun begin() {
                mFooterView.mSelectedContestTagView.showLoadingView()
            }

            override fun end(iResult: IResult) {
                mFooterView.mSelectedContestTagView.hideLoadingView()
            }

            // Each recommended event is marked selected. Events without categories need nothing
            // more. Otherwise, with no server keys the first category is selected unless one
            // already is; with keys, the matching categories are selected.
            override fun success(data: PublishVideoDefaultSelectedEventModel) {
                if (data.videoSelectedEvents.isNullOrEmpty()) {
                    return
                }
                data.videoSelectedEvents.forEach { event ->
                    event.selected = true
                    if (event.eventCategoryModelList.isNullOrEmpty()) {
                        return@forEach
                    }
                    if (data.videoSelectedEventsCategory.isNullOrEmpty()) {
                        if (event.eventCategoryModelList.firstOrNull { it.isSelected } == null) {
                            event.eventCategoryModelList[0].isSelected = true
                        }
                        return@forEach
                    }
                    data.videoSelectedEventsCategory.forEach {
                        // Keys have the form eventId_categoryName. For example, "12_night" selects
                        // the category named night on the event whose tagId is "12". Keys with
                        // fewer than two parts are ignored, and any parts after the second are
                        // dropped.
                        val key = it.split("_")
                        if (key.size >= 2) {
                            val eventId = key[0]
                            val categoryId = key[1]
                            if (event.tagId == eventId) {
                                event.eventCategoryModelList.firstOrNull { it.name == categoryId }?.isSelected = true
                            }
                        }
                    }
                }
                // Recommendations are appended after all category selection is done, and the toast
                // names only the first event's pick.
                mSelectedVideoEvents.addAll(data.videoSelectedEvents)
                updateEventTags(true)
                getFirstRecommendSelectedContestName(data.videoSelectedEvents).apply {
                    if (this.isNotEmpty()) {
                        ToastUtils.showCenter(getString(R.string.tc_auto_add_contest_toast, this))
                    }
                }
            }
        })

    }

    /**
     * Returns the name shown in the auto-add toast. An empty list, or a first event with
     * categories but none selected, yields "", and the caller then shows no toast.
     */
    private fun getFirstRecommendSelectedContestName(data: List<EventInfoModel>) : String {
        if (data.isEmpty()) {
            return ""
        }
        if (!data[0].eventCategoryModelList.isNullOrEmpty()) {
            return data[0].eventCategoryModelList.firstOrNull { it.isSelected }?.screenName ?: ""
        }
        return data[0].tagName
    }

    private fun getRecommendTag() {
        // A video is required because its file path serves as the image source for tag
        // recommendation.
        if (mPhotoSelectedPram?.selectVideo == null) {
            return
        }
        // Cell width is a third of the screen after one margin; on a 1080 px screen with a 45 px
        // margin it is 345 px.
        val singleImageWidth = ((ScreenUtil.getScreen_width() - resources.getDimension(R.dimen.text_margin_15)) / 3).toInt()
        // The video is wrapped as a single local, non-network photo item so that the image-based
        // recommendation call can take it.
        val photoUpImageItem = PhotoUpImageItem()
        photoUpImageItem.filePath = mPhotoSelectedPram?.selectVideo?.filePath
        photoUpImageItem.tmpSmallSizePhotoPath = mPhotoSelectedPram?.selectVideo?.filePath
        photoUpImageItem.fileId = mPhotoSelectedPram?.selectVideo?.fileId
        photoUpImageItem.fileUploadId = mPhotoSelectedPram?.selectVideo?.fileUploadId
        photoUpImageItem.setNetPhoto(false)
        val photos = ArrayList<PhotoUpImageItem>()
        photos.add(photoUpImageItem)
        mTagManager.loadRecommendTagsAndEventsByImage(this, ArrayList(), photos, singleImageWidth) {
            updateRecommendTag()
            // The "add tag" tip stays visible only while no tag is selected.
            mFooterView!!.hideLoadingTagStatus()
            mFooterView!!.tvAddLabelTip.visible = mTagManager.currentSelectTags.isEmpty()
        }
    }

    private fun updateRecommendTag() {
        val tagSize = mTagManager.imageRecommendTags.size
        if (tagSize <= 0) return //没有
        val start = 0
        // Shows at most the first 10 recommendations, and removed ones are filtered after slicing,
        // so they are not refilled from further down. With 14 recommendations, 2 of them removed
        // from the first 10, 8 chips appear.
        val end = if (tagSize >= 10) 10 else tagSize //最多显示10个
        val recommendTags = mTagManager.imageRecommendTags.subList(start, end)
        val temp = recommendTags.filter {
            !mTagManager.removedRecommendTags.contains(it)
        }
        mFooterView?.updateRecommendTag(temp)
    }

    private fun updateSelectTag(scrollToRight: Boolean) {
        // Always redraws the whole selected-tag row from the manager; the second list is passed
        // empty.
        mFooterView!!.updateTags(mTagManager.currentSelectTags, ArrayList())
        if (scrollToRight) {
            // Scrolling is posted so it runs after the new chips are laid out; otherwise the
            // scroll width would still be the old one.
            mFooterView!!.post({ mFooterView!!.labelScrollViewToRight() })
        }

        // The "more" button and the add-tag tip are kept mutually exclusive.
        mFooterView!!.tvCommonMoreBtn.visible = !mFooterView!!.tvAddLabelTip.visible
    }

    private fun updateEventTags(scrollToRight : Boolean) {
        // Rebuilds both display lists from mSelectedVideoEvents. The Douyin warning is reset to
        // false first and set back to true only if some contest is a Douyin competition.
        mSelectedEventTags.clear()
        val categoryArray = ArrayList<String>(mEventTags)
        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
        mSelectedVideoEvents.forEach { event ->
            val eventName: String?
            if (event.eventCategoryModelList.isNullOrEmpty().not()) {
                eventName = event.eventCategoryModelList.firstOrNull { it.isSelected }?.screenName
            } else {
                eventName = event.tagName
            }
            if (eventName != null) {
                mSelectedEventTags.add(eventName)
            }
            // For the preset event, all of its category screen names are added to the list passed
            // along with the chips.
            if (mEventTags.contains(event.tagName)) {
                event.eventCategoryModelList.forEach { categoryModel ->
                    categoryArray.add(categoryModel.screenName)
                }
            }
            if (event.isDouyinCompetition) {
                mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(true)
            }
        }
        mFooterView.updateContestSelectedTags(mSelectedEventTags, categoryArray, scrollToRight)
    }

    private fun showAuthViewTip() {
        // The tip is only for users whose auth switch is off; it is posted so the view has been
        // measured first.
        if (mFooterView!!.mAuthWorkSwitchView.authSwitch) return
        mFooterView!!.mAuthWorkSwitchView.post(object : Runnable {
            override fun run() {
                var r = Rect()
                mFooterView!!.mAuthWorkSwitchView.getLocalVisibleRect(r)
                //开关未完整显示时不提示
                if (r.bottom != mFooterView!!.mAuthWorkSwitchView.getHeight()) return
                // The API 19 check guards isAttachedToWindow. The preference makes the bubble a
                // one-time tip unless the testing flag forces it, and a finishing activity gets
                // none.
                if (Build.VERSION.SDK_INT >= 19 &&
                    mFooterView!!.mAuthWorkSwitchView.isAttachedToWindow() &&
                    (TestingEnvManager.isBubbleAlways ||
                            SharedPrefHelper.getInstance().getBoolean("app_show_auth_video_tips", true)) &&
                            !isFinishing) {
                    val variableView: View? =
                        mFooterView!!
                            .mAuthWorkSwitchView.findViewById(R.id.switch_blog_auth)
                    if (variableView != null) {
                        val bubbleParam = TCBubbleWrapper.BubbleParam(
                            variableView, this@PublishVideoActivity,
                            resources
                                .getString(R.string.publish_video_auth_switch_bubble_text)
                        )
                        bubbleParam.autoFoot = false
                        bubbleParam.footAt = TCBubbleWrapper.BubbleFootAt.BOTTOM_RIGHT
                        TCBubbleWrapper.showBubble(bubbleParam)
                    }
                    // The flag is cleared even if the switch child view was not found and no
                    // bubble appeared.
                    SharedPrefHelper.getInstance().getEditor()
                        .putBoolean(
                            "app_show_auth_video_tips",
                            false
                        ).apply()
                }
            }
        })
    }


    /**
     * @Description 获取新协议同意状态（用于在是否同意开启授权时，弹出新协议提示弹窗）
     */
    fun getNewProtocolAgreeStatus(callback: (b : Boolean) -> Unit) {
        // The request is made only while the auth switch is on; when it is off the callback is
        // never invoked.
        if (mFooterView!!.mAuthWorkSwitchView.authSwitch) {
            MainHttpAgent.getPhotoGalleryUserInfo(
                NewProtocolAgreeStatusHandler(
                    this,
                    callback,
                    AppSettingManager.isSensitiveInfoEncrypted
                ))
        }
    }

    private fun getVideoAndUpload(isCheckWifi : Boolean = true) {
        // Checks run in order: missing path, file missing or empty, no network, then Wi-Fi. Only
        // on Wi-Fi, or when the Wi-Fi check is skipped, does the cover or video upload start.
        val videoItem = mPhotoSelectedPram?.selectVideo

        if (videoItem?.filePath == null) {
            HttpToastUtils.show("数据出错")
        } else if (FileUtil.existsWithSize(videoItem.filePath).not()) {
            HttpToastUtils.show("文件已被删除")
        } else if (!Utils.isConnected(applicationContext)) {
            HttpToastUtils.show(R.string.no_network)
        } else if (!isCheckWifi || Utils.isWIFI(applicationContext)) {
            checkIfUserChooseNewCover(videoItem)
        } else
            mDialogFactory.showConfirmDialog("", getString(R.string.no_wifi_upload_tip), "继续上传", "取消", false, noWifiListener)
    }

    private val noWifiListener = object : ConfirmDialogFragment.ConfirmDialogListener {
        override fun onClick(di: DialogInterface, which: Int) {
            // Only the positive button continues; any other choice leaves the screen as it is.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                getVideoAndUpload(false)
            }
        }
    }

    private fun toPreviewImgActivity() {
        val selectVideo = mPhotoSelectedPram?.selectVideo ?: return
        val activity = this as Activity
        Utils.hideKeyBoard(activity, 0)
        // Opens the full preview with the same launch parameter, so the preview sees the same
        // video and event data.
        val previewIntent = PreviewVideoActivity.makeIntent(activity, 2,
            selectVideo, mPhotoSelectedPram, pageName)
        startActivity(previewIntent)
    }

    private fun checkIfUserChooseNewCover(videoUpItem: VideoUpItem) {
        // No custom cover goes straight to the video upload; a custom cover is uploaded first, and
        // the handler receives the video item for the next step.
        if (mChooseCoverFilePath.isEmpty()) {
            startUploadVideo(videoUpItem)
        }
        else {
            UploadImageAgent.uploadImage(Urls.TC_UPLOAD_VIDEO_COVER, "image",
                mChooseCoverFilePath, CheckNewCoverResponseHandler(this, videoUpItem))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // A non-empty "local_video_cover_path" extra replaces both the preview and the cover path
        // that publishing will upload; an empty or missing one changes nothing.
        val localVideoCoverPath = intent?.getStringExtra("local_video_cover_path") ?: ""
        if(localVideoCoverPath.isNotEmpty()){
            displayPreviewByLocalPath(localVideoCoverPath)
            mChooseCoverFilePath = localVideoCoverPath
        }
    }

    /**
     * 开始上传视频处理
     */
    fun startUploadVideo(videoUpItem : VideoUpItem) {
        // The current sync and auth choices become the defaults for the next publish. authAllWorks
        // reads the saved auth value, so it sees the switch state from this moment.
        SharedPrefTipUtils.videoLastSyncToDouyinOpen = mSyncToToutiaoAndDouyinView.isSyncToDouyin()
        SharedPrefTipUtils.videoLastContributionOpen = mFooterView.mAuthWorkSwitchView.authSwitch

        val eventNameList = ArrayList<Pair<String?, String?>>()
        val eventIdList = ArrayList<String?>()
        // Builds one (tagName, selected category name) pair per contest, with "" when the contest
        // has no selected category, plus a parallel list of tag ids in the same order.
        mSelectedVideoEvents.forEach { eventTag ->
            val selectCategory = eventTag.eventCategoryModelList?.firstOrNull() {
                it.isSelected
            }
            selectCategory?.apply {
                eventNameList.add(Pair(eventTag.tagName, this.name))
            } ?: let {
                eventNameList.add(Pair(eventTag.tagName, ""))
            }
            eventIdList.add(eventTag.tagId)
        }

        // An unauthorized gallery user with the switch on triggers the open-limit request before
        // the upload starts.
        if (AccountManager.instance().galleryInfo.authorized.not()
            && mFooterView.mAuthWorkSwitchView.authSwitch) {
            MainHttpAgent.openProvidePhotoLimit(this)
        }
        // Uses the elapsed-realtime clock, so the start time is not affected by wall-clock
        // changes.
        videoUpItem.startTimeMs = SystemClock.elapsedRealtime()
        val extra = VideoDbManager.VideoEntityExtraInfo()
        extra.isAuthorize = mFooterView.mAuthWorkSwitchView.authSwitch
        extra.isSelf = mFooterView.privateSwitchChecked()
        extra.coverPath = videoUpItem.coverImagePath ?: ""
        extra.device = mDeviceInputView.text.toString()
        extra.syncToDouyin = mSyncToToutiaoAndDouyinView.isSyncToDouyin()
        val otherInfo = VideoDbManager.VideoOtherInfo()
        otherInfo.isFromDraft = this.isFromDraft()
        otherInfo.videoContent = mContentInputView.text.toString()
        otherInfo.videoCoverByUser = videoUpItem.videoCoverChooseByUser

        if (VideoUploadManager.startUploadVideo(videoUpItem,
                object : VideoUploadManager.OnVideoUploadListener {
                    override fun onSaveOrUpdateVideoUploadModel(): VideoUploadEntity {
                        // Null names and ids are turned into "" here, so the stored entity never
                        // holds null pairs or ids.
                        return VideoDbManager.saveInitVideoUploadEntity(AccountManager.userId, videoUpItem,
                            mTitleInputView.text.toString(),
                            mTwoLeVideoTagView.getSelectedCategoriesCopy(),
                            eventNameList.map { Pair(it.first ?: "", it.second ?: "") }, eventIdList.map { it ?: "" },
                            mTagManager.currentSelectTags, extra, otherInfo
                        )
                    }

                    override fun onStartOk() {
                        // On success the progress dialog is closed and all-works authorization is
                        // attempted. This screen then finishes, and the home/follow page is opened
                        // with CLEAR_TOP.
                        mDialogFactory.dissProgressDialog()
                        authAllWorks()
                        finish()
                        val intent = MainActivity.makeIntent(this@PublishVideoActivity, "home", "follow")
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }

                    override fun onStartFailed(
                        toastMsg: String,
                        hasShowToast: Boolean,
                        result: FailedResult?
                    ) {
                        // A toast is shown here only when there is no FailedResult and the message
                        // is non-empty.
                        if (result == null && !TextUtils.isEmpty(toastMsg)) HttpToastUtils.show(toastMsg)
                        mDialogFactory.dissProgressDialog()
                    }
                })) {
            // The progress dialog is shown only for uploads without a custom cover. When
            // startUploadVideo returns false and a custom cover was used, the dialog is dismissed
            // instead.
            if (mChooseCoverFilePath.isEmpty()) mDialogFactory.showProgressDialog("视频发布准备中...", true)
        }
        else {
            if (mChooseCoverFilePath.isEmpty() == false) mDialogFactory.dissProgressDialog()
        }
    }

    private fun authAllWorks() {
        // Authorizes all works only when the saved auth setting and the "authorize all" box are
        // both on, and logs the click before the request.
        if (SharedPrefTipUtils.videoLastContributionOpen &&
            mFooterView!!.mAuthWorkSwitchView.isAuthAllChecked())  {
            LogFacade.clickPhotoAuthorize(pageName, pageRefer, "all_authorize", "Y")
            AuthHttpAgent.postBlogImageAuthorization(
                ArrayList(), AuthAllWorksResponseHandler()
            )
        }
    }
    /**
     * @Description 显示新协议对话框
     */
    fun showNewProtocolDialog() {
        // The dialog listener keeps a reference to this activity for its callbacks.
        mDialogFactory.showNewProtocolReminderDialog(pageName, PublishVideoProtocolDialogListener(this))
    }

    private fun initTitleAndContentEt() {
        // Each of the three watchers shows a live count, hides the count when the field is empty,
        // and truncates on overflow. Pasting 23 characters into the title toasts, keeps the first
        // 20 and puts the cursor at the end.
        mTitleInputView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mTitleCountTv.visible = s.toString().length > 0
                mTitleCountTv.text = "${s.toString().length}/${maxTitleLen}"
                if (s.toString().length > maxTitleLen){
                    ToastUtils.show("视频标题最多输入${maxTitleLen}个字")
                    val cutString = mTitleInputView.text.toString().substring(0, maxTitleLen)
                    // setText re-enters onTextChanged with exactly the maximum length. That inner
                    // call writes a plain count, and the outer call then replaces it with the
                    // coloured one.
                    mTitleInputView.setText(SpannableStringBuilder(cutString))
                    mTitleInputView.setSelection(maxTitleLen)
                    var spannableStringBuilder = SpannableStringBuilder("${maxTitleLen}/${maxTitleLen}")
                    // Colours the first half of the label: "20/20" has length 5, and 5 / 2 = 2, so
                    // "20" is coloured; "200/200" has length 7, and 7 / 2 = 3, so "200" is
                    // coloured.
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, spannableStringBuilder.length / 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mTitleCountTv.text = spannableStringBuilder
                }
            }
        })

        mContentInputView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mContentCountTv.visible = s.toString().length > 0
                mContentCountTv.text = "${s.toString().length}/${maxContentLen}"
                if (s.toString().length > maxContentLen){
                    ToastUtils.show("视频描述最多输入${maxContentLen}个字")
                    val cutString = mContentInputView.text.toString().substring(0, maxContentLen)
                    // Same truncation as the title, with the 200-character limit; the nested
                    // onTextChanged call sees exactly 200.
                    mContentInputView.setText(SpannableStringBuilder(cutString))
                    mContentInputView.setSelection(maxContentLen)
                    var spannableStringBuilder = SpannableStringBuilder("${maxContentLen}/${maxContentLen}")
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, spannableStringBuilder.length / 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mContentCountTv.text = spannableStringBuilder
                }
            }
        })

        mDeviceInputView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mDeviceCountTv.visible = s.toString().length > 0
                mDeviceCountTv.text = "${s.toString().length}/${maxDeviceLen}"
                if (s.toString().length > maxDeviceLen){
                    ToastUtils.show("视频设备最多输入${maxDeviceLen}个字")
                    val cutString = mDeviceInputView.text.toString().substring(0, maxDeviceLen)
                    // Same truncation with the 30-character device limit.
                    mDeviceInputView.setText(SpannableStringBuilder(cutString))
                    mDeviceInputView.setSelection(maxDeviceLen)
                    var spannableStringBuilder = SpannableStringBuilder("${maxDeviceLen}/${maxDeviceLen}")
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, spannableStringBuilder.length / 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mDeviceCountTv.text = spannableStringBuilder
                }
            }
        })
    }

    private fun toSelectVideoCover() {
        val photoSelectedParam = mPhotoSelectedPram
        // Nothing happens without a video file path, so the cover chooser always receives a usable
        // video.
        val selectVideo = photoSelectedParam?.selectVideo ?: return
        if (selectVideo.filePath == null) return
        PublishVideoLogHelper.publishClick("change_cover", pageName, pageRefer, AccountManager.userId)
        photoSelectedParam?.let {
            // The result comes back through onActivityResult, which reacts to the result code
            // rather than to this request code.
            startActivityForResult(SelectVideoCoverActivity.makeIntent(this@PublishVideoActivity,
                it, pageName), 1688)
        }
    }

    /**
     * @Description 跳转赛事列表选择框
     */
    private fun toSelectContestDialog() {
        PublishVideoLogHelper.publishClick("participate_event", pageName, pageRefer, AccountManager.userId)
        // The dialog works on deep clones, so cancelling or editing inside it cannot change
        // mSelectedVideoEvents until onDismiss replaces the list.
        val selectedEventlist = ArrayList<EventInfoModel>()
        mSelectedVideoEvents.forEach {
            selectedEventlist.add(it.deepClone())
        }
        mDialogFactory.showChooseVideoContestDialog(
            selectedEventlist,
            object : ChooseVideoContestDialogFragment.ChooseVideoDialogListener {
                override fun onDismiss(selectedVideoEvents : ArrayList<EventInfoModel>) {
                    // The dialog's list fully replaces the current contests, including any preset
                    // or recommended ones it no longer contains.
                    mSelectedVideoEvents.clear()
                    mSelectedVideoEvents.addAll(selectedVideoEvents)
                    updateEventTags(true)
                    val hasDouyinCompetition = selectedVideoEvents.indexOfFirst {
                            it.isDouyinCompetition
                        }
                    // Choosing a Douyin competition turns on the warning and sets sync to whether
                    // binding and permission are both in place; without one the warning is turned
                    // off and sync is left unchanged.
                    if (hasDouyinCompetition >= 0) {
                        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(true)
                        mSyncToToutiaoAndDouyinView.updateSyncToDouyinSelectedStatus(douyinPermissionAllHave())
                    }else {
                        mSyncToToutiaoAndDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
                    }
                }
            })
    }


    override fun onBackPressed() {
        // Back never calls super. Both dialog choices finish the activity, and only saveEdit
        // stores a draft first.
        Utils.hideKeyBoard(this, 0)
        PublishVideoLogHelper.publishClick("back")
        mDialogFactory.showSaveEditDraftDialog(object : SaveEditDraftDialogFragment.SaveEditDraftDialogListener {
            override fun saveEdit() {
                saveVideoDraft()
                this@PublishVideoActivity.finish()
            }

            override fun abandonEdit() {
                this@PublishVideoActivity.finish()
            }
        })
    }

    fun saveVideoDraft() {
        // Collects the current screen state into the same fields that parseArguments and
        // initViewFromDraft read back.
        val publishDraftSelectedParam = PublishDraftSelectedParam()
        publishDraftSelectedParam.videoCoverPath = mChooseCoverFilePath
        publishDraftSelectedParam.description = mTitleInputView.text.toString()
        publishDraftSelectedParam.content = mContentInputView.text.toString()
        publishDraftSelectedParam.device = mDeviceInputView.text.toString()
        publishDraftSelectedParam.isAuth = mFooterView.mAuthWorkSwitchView.authSwitch
        publishDraftSelectedParam.isAllAuth = mFooterView.mAuthWorkSwitchView.getAllAuthSwitchView()
        publishDraftSelectedParam.selectedCategories = mTwoLeVideoTagView.getSelectedCategoriesCopy()
        publishDraftSelectedParam.selectedTags = mTagManager.currentSelectTags
        // canNotCancel is cleared on every contest, so when the draft is reopened the former
        // preset event behaves like any other contest.
        mSelectedVideoEvents.forEach {
            if (it.canNotCancel) {
                it.canNotCancel = false
            }
        }
        publishDraftSelectedParam.videoSelectedContests = mSelectedVideoEvents
        publishDraftSelectedParam.syncToDouyin = mSyncToToutiaoAndDouyinView.isSyncToDouyin()

        val entity = PublishVideoDraftEntity()
        entity.userId = AccountManager.userId
        entity.type = "video"
        // The key joins user id and type, so user 42 gets "42video".
        entity.key = "${entity.userId}${entity.type}"
        entity.photoSelectedPram = mPhotoSelectedPram
        // The preset event fields are cleared. On reopening, mEventTags stays empty and the former
        // preset event comes back only through videoSelectedContests, subject to its deadline.
        entity.photoSelectedPram.eventId = null
        entity.photoSelectedPram.eventName = null
        entity.photoSelectedPram.mEventInfo = null
        entity.publishDraftSelectedParam = publishDraftSelectedParam
        PublishDraftDBManager.saveDraft(entity)
    }

    private fun isFromDraft() : Boolean {
        // Draft mode depends only on whether the draft extra was present at launch.
        return mDraftSelectedParam != null
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_publish_video
    }

    /**
     * @Description 是否已绑定抖音并拥有抖音视频权限
     */
    private fun douyinPermissionAllHave() : Boolean {
        // True only when a Douyin account is bound and the video permission is reported.
        return AccountManager.hasBindDouyin &&
                AccountManager.hasDouyinVideoPermission &&
                AccountManager.hasDouyinVideoPermission
    }

    /**
     * @Description 必备的权限
     */
    override fun necessaryPermissions(): Array<out String>? {
        // Read and write access to external storage are requested as required permissions.
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun onEventMainThread(event: ActivityFinishEvent) {
    }

    private fun setTitleViewFocusable() {
        mTitleInputView.isFocusable = true
        mTitleInputView.isFocusableInTouchMode = true
        mTitleInputView.requestFocus()
    }

    private fun loadVideoContestData() {
        // Asks for page 1 of the contest list with an empty first argument and up to defaultCount
        // items. The result only sets the tip text and whether the contest entry can be used.
        EventHttpAgent.getVideoContestList("", 1, defaultCount, object : JsonResponseHandler<VideoContestResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@PublishVideoActivity
            }

            override fun success(data : VideoContestResultModel) {
                // An empty or null event list shows the no-contest tip; otherwise the regular
                // contest tip is shown.
                mFooterView.updateContestContentTip(if(data.events.isNullOrEmpty()) resources.getString(R.string.tc_no_video_event_tip) else resources.getString(R.string.tc_publish_video_event_tip))
                mFooterView.setContestEventAvailable(!data.events.isNullOrEmpty())
            }

            override fun errNoFailed(r : ErrNoFailedResult) {
                showError()
            }
        })
    }

    override fun onClick(v: View?) {
        // Only the cancel button closes the popup window; other clicks are ignored.
        if(v != null && v.getId() == R.id.cancel_btn) {
            mPopContainerView?.dismissPopupWindow()
        }
    }

    override fun handleMsg(msg: Message?) {
        msg?.also {
            when(it.what) {
                // Both codes close the overlay; 20003 also redraws selected and recommended tags
                // when arg1 is 1.
                20003 -> {
                    mPopContainerView?.dismissWindowContainer()
                   if(it.arg1 == 1){
                        updateSelectTag(true)
                        updateRecommendTag()
                    }
                }
                20004 -> {
                    mPopContainerView?.dismissWindowContainer()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    // Any result with the cover-chosen code is handled, whatever the request code. The cover is
    // read from a fixed file in the app's external DCIM folder; if that folder is unavailable, the
    // path becomes "/tc_video_select_cover.jpg".
    if (resultCode == SelectVideoCoverActivity.RESULT_COVER_CHOSEN){
        mChooseCoverFilePath = this.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.path.orEmpty() + "/tc_video_select_cover.jpg"
        displayPreviewByLocalPath(mChooseCoverFilePath)
    } }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Intent keys for the launch parameter and the draft parameter; parseArguments reads both.
         */
        private const val KEY_PHOTO_SELECT_PARAM = "photo_select_param"
        const val KEY_DRAFT_SELECT_PARAM = "draft_select_param"
        /**
         * @param context       上下文
         * @param pageSource    页面来源
         * @param selectedPram  参数
         */
        @JvmStatic
        fun startPublishVideoActivity(context: Context?, pageSource: String, selectedPram: PhotoSelectedPram) {
            // A null context does nothing. Otherwise the activity starts with the referrer and the
            // launch parameter but no draft, so it opens in new-post mode.
            if (context != null) {
                val intent = Intent(context, PublishVideoActivity::class.java)
                intent.putExtra("referer", pageSource)
                intent.putExtra(KEY_PHOTO_SELECT_PARAM, selectedPram)
                IntentUtils.startActivity(context, intent)
            }
        }

        /**
         * Draft launch: all three of context, launch parameter and draft must be non-null, or the
         * call does nothing.
         */
        @JvmStatic
        fun startPublishVideoActivity(context: Context?, pageSource: String, selectedPram: PhotoSelectedPram?, draftSelectParam: PublishDraftSelectedParam?) {
            if (context != null && selectedPram != null && draftSelectParam != null) {
                val intent = Intent(context, PublishVideoActivity::class.java)
                intent.putExtra("referer", pageSource)
                intent.putExtra(KEY_PHOTO_SELECT_PARAM, selectedPram)
                intent.putExtra(KEY_DRAFT_SELECT_PARAM, draftSelectParam)
                IntentUtils.startActivity(context, intent)
            }
        }
    }
}
