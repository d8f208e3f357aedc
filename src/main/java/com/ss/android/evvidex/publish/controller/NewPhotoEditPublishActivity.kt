/*
 * Runs the edit screen for an existing photo post. The companion factories turn a PostCard into a
 * PhotoSelectedPram and launch extras, fetching live-photo video info first when needed. On
 * creation, parseIntent keeps the PostCard and continueInit prefills the event tags, the title and
 * the album category. When the user publishes, createBlog checks login and then takes one of two
 * paths. If any photo is new, it starts and binds EditUploadService, whose callbacks on
 * mOnSuccessListener drive the progress dialogs and then call postCreatePicBlog; otherwise it
 * calls postCreatePicBlog directly. postCreatePicBlog sends the edit request, notifies listeners,
 * logs the result and closes the page.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.entity.EditBlogResultEntity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.LivePhotoMediaResult
import com.ss.android.evvidex.common.service.EditUploadService
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.model.BlogCategoryInfo
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import de.greenrobot.event.EventBus
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.JsonParseFailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult

/**
 * Page name used for this screen; the edit variant reuses the base publish flow and overrides only
 * what differs for editing.
 */
@PageName("page_publisher_edit")
class NewPhotoEditPublishActivity : NewBasePublishActivity() {

    /**
     * When the service binds, this unwraps its binder and registers mOnSuccessListener. If copying
     * and compressing is already running but its started callback has not fired yet, it calls that
     * callback here so the progress dialog still appears when the binding arrives late.
     */
    var mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the reference means onDestroy skips unbinding and stopping once the
            // connection is lost.
            mEditUploadService = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The safe cast yields null for any binder that is not EditUploadService.MyBinder, and
            // then no listener is registered.
            mEditUploadService = (service as? EditUploadService.MyBinder)?.service
            mEditUploadService?.let {
                it.setOnSuccessListener(mOnSuccessListener)
                if (it.isCopyAndCompressing && !it.hasOnCopyAndCompressStartedCalled) {
                    mOnSuccessListener.onCopyAndCompressStarted()
                }
            }
        }
    }
    /**
     * Request code matched in onActivityResult; a RESULT_OK for it runs publishClicked again.
     */
    private val mCodeRequestCode = 0x42
    /**
     * Set by parseIntent only when an intent carries a PostCard, so a later intent without one
     * keeps the earlier value.
     */
    private var mPostCard: PostCard? = null
    private var mEditUploadService: EditUploadService? = null
    /**
     * Filled in onCreate from the launch extras; it stays null for posts that were not built
     * through markIntentAsync's live-photo path.
     */
    private var livePhotoData: LivePhotoMediaResult? = null
    private var shouldLoadLivePhoto = false
    override var mHasShowTopicLengthLimit: Boolean = true
    /**
     * Receives results from EditUploadService. Every callback returns early once the activity is
     * finishing, so no dialog or request is started on a dying page.
     */
    private val mOnSuccessListener = object : EditUploadService.OnSuccessListener {
        override fun onSuccessListener(
            isSuccess: Boolean,
            pSelectedPhotoList: List<PhotoUpImageItem>?,
            cause: String,
            subCause: String?,
            errMsg: String?
        ) {
            if (isFinishing) {
                return
            }
            // The service returns the uploaded photo list, and it is written into both the
            // selection params and the pending entity so that the edit request sends the uploaded
            // items rather than the local ones.
            if (isSuccess) {
                mPhotoSelectedPram?.selectPhotoList = pSelectedPhotoList
                mPicBlogEntity?.mSelectedPhotoList = pSelectedPhotoList
                // mCancelEdit lets a finished upload end quietly: the dialog is dismissed and
                // nothing is posted.
                if (!mCancelEdit) {
                    postCreatePicBlog(mPicBlogEntity)
                } else {
                    mDialogFactory.dissProgressDialog()
                }
            } else {
                mDialogFactory.dissProgressDialog()
                if (!mCancelEdit) {
                    // A null or empty subCause falls back to the fixed failure message, so the
                    // toast is never blank.
                    val msg = if (TextUtils.isEmpty(subCause)) {
                        "编辑失败"
                    } else {
                        subCause
                    }
                    ToastUtils.show(msg)
                }
                // The failure is logged even when the edit was cancelled; a null list is logged as
                // size 0.
                LogFacade.photoReleaseFailRate(false, pSelectedPhotoList?.size ?: 0, cause, subCause, errMsg)
            }
        }

        override fun onCopyAndCompressStarted() {
            if (isFinishing) {
                return
            }
            // The second argument is passed as true in all three progress dialogs in this file.
            mDialogFactory.showProgressDialog("图片处理中，请稍候...", true)
        }

        override fun onUploadStarted() {
            if (isFinishing) {
                return
            }
            mDialogFactory.showProgressDialog("图片上传中，请稍候...", true)
        }
    }

    var mPicBlogEntity: PicBlogEntity? = null

    /**
     * Reports edit mode to the shared publish base class.
     */
    override fun isEdit(): Boolean {
        return true
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        ScreenUtil.updateTitleBarAnimation(this, 255, 249)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only this request code is handled; other codes and non-OK results fall through
                // to super alone.
                mCodeRequestCode -> {
                    publishClicked()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read after super.onCreate. A missing or differently typed extra leaves livePhotoData
        // null.
        livePhotoData = intent?.extras?.getSerializable(KEY_LIVE_PHOTO_DATA) as? LivePhotoMediaResult
        continueInit()
    }

    /**
     * For each live-photo entry, finds the first selected photo whose fileUploadId equals the
     * entry's img_id and copies play_url and vid onto it. Entries without a match are skipped, and
     * an empty data list changes nothing.
     */
    private fun updatePhotoSelectedPramWithLivePhoto(livePhotoData: LivePhotoMediaResult) {
        if (livePhotoData.data.isNotEmpty()) {
            livePhotoData.data.forEach {
                val upImage = mPhotoSelectedPram?.selectPhotoList?.firstOrNull { upImage ->
                    upImage.fileUploadId == it.img_id
                }
                upImage?.videoPath = it.play_url
                upImage?.videoUploadId = it.vid
            }
        }
    }

    private fun continueInit() {
        // Only tags flagged isEventTag are collected; topic and plain tags are prefilled elsewhere
        // through PhotoSelectedPram.
        val tagsOfPostCard = arrayListOf<String>()
        mPostCard?.tags?.forEach {
            if (it.isEventTag) {
                tagsOfPostCard.add(it.tag_name)
            }
        }

        // The same event tag names seed both the event list and the contest list.
        mEventNameList.addAll(tagsOfPostCard)
        mContestNameList.addAll(tagsOfPostCard)
        setTitle(mPostCard?.title, mPostCard?.content)
        // Created once here and reused by createBlog to start and bind the service, and by
        // onDestroy to stop it.
        mEditIntent = Intent(this@NewPhotoEditPublishActivity,
            EditUploadService::class.java)

        // The sync switch in the footer is hidden on the edit screen, whatever the flag read in
        // parseIntent.
        mFooterView?.mSyncToDouyinView?.setVisible(false)

        //加载博文专辑信息
        loadBlogCategoryInfo()
    }

    /**
     * 加载博文专辑信息
     */
    private fun loadBlogCategoryInfo() {
        // Expects parseIntent to have set mPostCard before onCreate reaches here, because the
        // album lookup is keyed by post_id.
        PublishHttpAgent.getBlogCategoryInfo(mPostCard!!.post_id, object: JsonResponseHandler<BlogCategoryInfo>() {
            override fun success(data: BlogCategoryInfo) {
                // A category_id of -1 leaves the current category and footer text unchanged.
                if (data.category_id == -1) {
                    return
                }

                var categoryName = data.category_name
                var info = ""
                // Id 0 is stored under the fallback label, with the server name kept in info. For
                // example, id 0 with name "Trips" stores the fallback label with info "Trips" and
                // shows "Trips"; id 0 with an empty name shows the fallback label; id 5 with name
                // "Trips" shows "Trips" and leaves info empty.
                if (data.category_id == 0) {
                    if (categoryName.isEmpty()) {
                        categoryName = "其他"
                    }
                    info = categoryName
                    categoryName = "其他"
                }
                mCurrentCategory = CategoryEntity(data.category_id, categoryName, false, info)
                mFooterView?.mSelectCategoryView?.setContent(if (mCurrentCategory.id == 0) {
                    info
                } else {
                    categoryName
                })
            }
        })
    }

    /**
     * Cleanup runs only while a service reference is held. It unbinds and also stops the service
     * with the same intent, since startService keeps it alive after unbinding.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != mEditUploadService) {
            unbindService(mServiceConnection)
            mEditIntent?.let { mEditUploadService?.stopService(it) }
        }
    }

    var mEditIntent: Intent? = null
    var mCancelEdit = false
    /**
     * Returns false only when neither this intent nor an earlier one supplied a PostCard. A new
     * PostCard replaces the stored one.
     */
    override fun parseIntent(intent: Intent?): Boolean {
        super.parseIntent(intent)
        val postCard = intent?.extras?.getSerializable(KEY_POST_CARD) as? PostCard
		// A missing extra reads as false through the Bundle default.
		val syncDouyin = intent?.extras?.getBoolean(KEY_SYNC_DOUYIN) ?: false

        if (postCard == null && mPostCard == null) {
            return false
        } else if (postCard != null) {
            mPostCard = postCard
        }

        // Set even when a PostCard was already stored, so each parsed intent overrides the flag.
        syncToDouyin = syncDouyin
        return true
    }

    /**
     * Adds the edited post's id so the request updates that post instead of creating a new one.
     */
    override fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {
        val picBlogEntity = super.makePicBlogEntity(photoSelectedPram)
        mPostCard?.let { picBlogEntity.post_id = it.post_id }
        return picBlogEntity

    }

    override fun createBlog(picBlogEntity: PicBlogEntity) {
        super.createBlog(picBlogEntity)
        TCLoginDelegate.checkLogin(this) {
            if (it) {
                mPicBlogEntity = picBlogEntity
                // Photos built from the existing post are marked netPhoto in getEditPublishParm,
                // so only photos added during editing need the upload service.
                val hasNewPhoto = picBlogEntity.mSelectedPhotoList.any { !it.netPhoto }
                if (hasNewPhoto) {
                    when {
                        // A live blog without upload credentials fetches them through
                        // getUploadVodInfo first, then stores them on the entity before it goes to
                        // the service.
                        picBlogEntity.isLiveBlog && picBlogEntity.videoUploadAuthModel == null -> {
                            getUploadVodInfo {
                                picBlogEntity.videoUploadAuthModel = it
                                val bundle = Bundle()
                                bundle.putSerializable("photo_selected_pram", picBlogEntity)
                                mEditIntent?.let {
                                    it.putExtras(bundle)
                                    startService(it)
                                    // startService comes before bindService so the upload keeps
                                    // running independently of the binding; results come back
                                    // through mServiceConnection.
                                    bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE)
                                }
                            }
                        }
                        else -> {
                            val bundle = Bundle()
                            bundle.putSerializable("photo_selected_pram", picBlogEntity)
                            mEditIntent?.let {
                                it.putExtras(bundle)
                                startService(it)
                                bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE)
                            }
                        }
                    }

                } else {
                    // With no new photos, the upload step is skipped and the edit request is sent
                    // at once.
                    postCreatePicBlog(picBlogEntity)
                }
            }
        }
    }


    /**
     * A null entity does nothing. Otherwise it shows a progress dialog, which the handler's end
     * callback hides, and posts the edit.
     */
    fun postCreatePicBlog(picBlogEntity: PicBlogEntity?) {
        picBlogEntity ?: return
        mDialogFactory.showProgressDialog("图博发布中，请稍候...", true)
        // The photo count is captured once and reused in every success and failure log below.
        val photoSize = picBlogEntity.mSelectedPhotoList.size
        PublishHttpAgent.postEditBlogPicBlog(
            picBlogEntity, picBlogEntity.mSelectedPhotoList,
            object: JsonResponseHandler<EditBlogResultEntity>() {
                // Binds this request to the activity as its page lifecycle.
                override fun lifecycle(): PageLifecycle? {
                    return this@NewPhotoEditPublishActivity
                }

                override fun success(data: EditBlogResultEntity) {
                    // A new default share param is created here and used both in the posted event
                    // and for the authorization choice below.
                    val picBlogSharePram = PicBlogSharePram()
                    // Rebuilds the post's item list from its images before the post is handed to
                    // EventBus subscribers.
                    data.post.mItemList = AppData.inst().getPostCardListForMeasureImages(data.post.getImages())
                    EventBus.getDefault().post(EditPicBlogEvent(picBlogSharePram, data.post))
                    ToastUtils.showCenter("编辑完成")
                    sendBroadcastUpdateSuccess()
                    // Authorization runs only when the saved preference is on. If agreementPost is
                    // set, the request goes out with an empty id list and an all-authorize click
                    // is logged; otherwise it carries this post's id.
                    if (SharedPrefTipUtils.photoLastContributionOpen) {
                        val postIds = arrayListOf<String>()
                        if (picBlogSharePram.agreementPost) {
                            LogFacade.clickPhotoAuthorize(pageName, pageRefer, "all_authorize", "Y")
                        } else {
                            postIds.add(data.post.post_id)
                        }
                        AuthHttpAgent.postBlogImageAuthorization(postIds, object: JsonResponseHandler<AuthBlogResultModel>(){
                            override fun success(data: AuthBlogResultModel) {
                                // Updates the cached gallery info with the server's authorized
                                // count, announces it, then refreshes the user info from the
                                // server.
                                val galleryInfo = AccountManager.instance().galleryInfo
                                galleryInfo.authCount = data.authPicCount
                                AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo)
                                EventBus.getDefault().post(BlogAuthSuccessEvent(galleryInfo.authCount))
                                MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(null)
                            }
                        })
                    }
                    LogFacade.photoReleaseFailRate(true, photoSize, "", "", "")
                    val post = data.post
                    LogFacade.releaseSuccessData(post,
                            picBlogEntity.eventIdList,
                            true,
                            false,
                            picBlogEntity.groups, picBlogEntity.musicId,
                            picBlogEntity.machineTags,
                            picBlogEntity.checkedMachineTags,
                            picBlogEntity.isNewMusicAlbum,
                            picBlogEntity.isSelf == 1, 0,
                            picBlogEntity.submitCompetitionName,
                            picBlogEntity.submitCompetitionType,
                            picBlogEntity.isFromDraft,
                            !picBlogEntity.poiId.isNullOrEmpty(),
                            picBlogEntity.hasDescriptionTemplateClick,
                            picBlogEntity.publishExtraParam,
							picBlogEntity.syncToDouyin == 1
                    )
                    // Closing the page with a custom transition happens only on success; failures
                    // keep the user on the form.
                    finish()
                    overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
                }

                // Generic error toasts are turned off because errNoFailed shows its own centered
                // toasts.
                override fun needErrorNoFailToast(): Boolean {
                    return false
                }

                override fun networkFailed(r: NetworkFailedResult) {
                    super.networkFailed(r)
                    LogFacade.photoReleaseFailRate(false, photoSize, "net", "editPost networkFailed", r.toString())
                }

                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    super.statusCodeFailed(r)
                    LogFacade.photoReleaseFailRate(false, photoSize, "service", "editPost statusCodeFailed", r.toString())
                }

                override fun jsonParseFailed(r: JsonParseFailedResult) {
                    super.jsonParseFailed(r)
                    LogFacade.photoReleaseFailRate(false, photoSize, "service", "editPost jsonParseFailed", r.toString())
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    // errNo 40014 gets its own fixed toast and is not logged as a release failure;
                    // every other error shows the server message and is logged, falling back to
                    // r.toString() when errMsg is empty.
                    if (r.errNo == 40014) {
                        ToastUtils.showCenter("标题，描述或标签中携带敏感信息，请修改后重新发布")
                    } else {
                        ToastUtils.showCenter(r.errMsg)
                        LogFacade.photoReleaseFailRate(false, photoSize, "service", "editPost errNoFailed", if (r.errMsg.isNullOrEmpty()) r.toString() else r.errMsg)
                    }
                }

                // Hides the progress dialog shown at the start of postCreatePicBlog.
                override fun end(iResult: IResult) {
                    super.end(iResult)
                    mDialogFactory.dissProgressDialog()
                }
            })
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for this
     * action receive it.
     */
    private fun sendBroadcastUpdateSuccess() {
        val intent = Intent("android.intent.action.EDIT_BLOG")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {
        private const val KEY_POST_CARD = "post_card"
        private const val KEY_LIVE_PHOTO_DATA = "live_photo_data"

        //添加话题
        @JvmStatic
        fun markEventIntent(pagerRefer: PageRefer, postCard: PostCard, eventId: String, eventName: String,
                            evenInfo: EventInfoModel?, isAuth: Int,
                            tagList: ArrayList<String>?, eventCategories: ArrayList<String>?): Intent? {
            // Builds the edit params from the post, then overlays the chosen event, its info, the
            // feeds switch and the post's isSelf value.
            val intent = Intent(pagerRefer.activityContext, NewPhotoEditPublishActivity::class.java)
            val mPhotoSelectedPram = getEditPublishParm(postCard)
            mPhotoSelectedPram.eventName = eventName
            mPhotoSelectedPram.eventId = eventId
            mPhotoSelectedPram.mEventInfo = evenInfo
            mPhotoSelectedPram.feedsSwitch = isAuth
            mPhotoSelectedPram.isSelf = postCard.isSelf
            if (tagList != null) {
                // Inserting at index 0 puts the passed tags ahead of the tags copied from the
                // post.
                mPhotoSelectedPram.tagList.addAll(0, tagList)
            }
            if (eventCategories != null) {
                mPhotoSelectedPram.eventCategories.addAll(eventCategories)
            }

            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", mPhotoSelectedPram)
            bundle.putSerializable(KEY_POST_CARD, postCard)

            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun markIntentAsync(pagerRefer: PageRefer, postCard: PostCard, callback: (Intent?) -> Unit) {
            // Live-photo posts need video info before the intent can be built, so the callback
            // runs when that request returns. Other posts call the callback synchronously.
            if (postCard.type == "live-photo") {
                // Get live photo data first
                getLivePhotoVideosAsync(postCard) { livePhotoData ->
                    val intent = Intent(pagerRefer.activityContext, NewPhotoEditPublishActivity::class.java)
                    // On a failed fetch livePhotoData is null, and the params keep the video
                    // fields copied from the post's images.
                    val mPhotoSelectedPram = getEditPublishParmWithLivePhoto(postCard, livePhotoData)

                    val bundle = pagerRefer.newBundle()
                    bundle.putSerializable("photo_selected_pram", mPhotoSelectedPram)
                    bundle.putSerializable(KEY_POST_CARD, postCard)
                    // Stored even when null; onCreate then reads it back as null.
                    bundle.putSerializable(KEY_LIVE_PHOTO_DATA, livePhotoData)

                    intent.putExtras(bundle)
                    callback(intent)
                }
            } else {
                callback(markIntent(pagerRefer, postCard))
            }
        }

        private fun getLivePhotoVideosAsync(post: PostCard, callback: (LivePhotoMediaResult?) -> Unit) {
            // Returns no page lifecycle, unlike the publish request, so the response is delivered
            // to the callback regardless of any page.
            DetailHttpAgent.getLiveMediaInfo(post.images, object : JsonResponseHandler<LivePhotoMediaResult>() {
                override fun lifecycle(): PageLifecycle? {
                    return null
                }

                override fun success(data: LivePhotoMediaResult) {
                    // 处理成功响应
                    callback(data)
                }

                override fun failed(r: FailedResult) {
                    // 处理失败响应
                    super.failed(r)
                    // Failure still calls back, with null, so markIntentAsync always produces an
                    // intent.
                    callback(null)
                }
            })
        }

        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, postCard: PostCard): Intent? {
            val intent = Intent(pagerRefer.activityContext, NewPhotoEditPublishActivity::class.java)
            val mPhotoSelectedPram = getEditPublishParm(postCard)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", mPhotoSelectedPram)
            bundle.putSerializable(KEY_POST_CARD, postCard)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, postCard: PostCard, syncToDouyin: Boolean = false): Intent? {
            val intent = Intent(pagerRefer.activityContext, NewPhotoEditPublishActivity::class.java)
            val mPhotoSelectedPram = getEditPublishParm(postCard)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", mPhotoSelectedPram)
            bundle.putSerializable(KEY_POST_CARD, postCard)

			intent.putExtra(KEY_SYNC_DOUYIN, syncToDouyin)

            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, photoSelectedPram: PhotoSelectedPram): Intent? {
            val intent = Intent(pagerRefer.activityContext, NewPhotoEditPublishActivity::class.java)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable("photo_selected_pram", photoSelectedPram)
            intent.putExtras(bundle)
            return intent
        }

        fun getEditPublishParm(postCard: PostCard): PhotoSelectedPram {
            val mPhotoSelectedPram = PhotoSelectedPram()
            mPhotoSelectedPram.musicModel = postCard.musicModel
            mPhotoSelectedPram.backgroundMusicModel = postCard.backgroundMusic
            // Each image of the post becomes a PhotoUpImageItem marked netPhoto, carrying its
            // upload id, description and any existing video fields.
            mPhotoSelectedPram.selectPhotoList = java.util.ArrayList()
            postCard.images.forEach {
                val item = PhotoUpImageItem().apply {
                    fileUploadId = it.img_id
                    description = it.description
                    netPhoto = true
                    videoPath = it.video_path
                    videoUploadId = it.vid
                }
                mPhotoSelectedPram.selectPhotoList.add(item)
            }
            mPhotoSelectedPram.isLivePhoto = postCard.type == "live-photo"
            val tagList = ArrayList<String>()
            // When tags is null, tagList is not assigned and keeps the default from
            // PhotoSelectedPram. Topic tags go into circleTags without duplicates, while tagList
            // and TagEntityList receive every tag in order.
            postCard.tags?.let { tags ->
                tags.forEach {
                    if (it.isTopic && !mPhotoSelectedPram.circleTags.contains(it)) {
                        mPhotoSelectedPram.circleTags.add(it)
                    }
                    tagList.add(it.tag_name)
                    mPhotoSelectedPram.TagEntityList.add(it)
                }
                mPhotoSelectedPram.tagList = tagList
            }
            return mPhotoSelectedPram
        }

        /**
         * Starts from getEditPublishParm, then for live-photo posts with a non-empty result
         * overwrites videoPath and videoUploadId on the first item whose fileUploadId matches each
         * entry's img_id. For example, an entry with img_id "a" fills the item built from image
         * "a" and leaves the others unchanged.
         */
        fun getEditPublishParmWithLivePhoto(postCard: PostCard, livePhotoData: LivePhotoMediaResult?): PhotoSelectedPram {
            val mPhotoSelectedPram = getEditPublishParm(postCard)
            if (postCard.type == "live-photo" && livePhotoData?.data.isNullOrEmpty().not()) {
                livePhotoData?.data?.forEach {
                    val upImage = mPhotoSelectedPram.selectPhotoList.firstOrNull { upImage ->
                        upImage.fileUploadId == it.img_id
                    }
                    upImage?.videoPath = it.play_url
                    upImage?.videoUploadId = it.vid
                }
            }
            return mPhotoSelectedPram
        }
		//如果为true,编辑页默认选中抖音同步开关
		private const val KEY_SYNC_DOUYIN = "sync_douyin"
    }
}
