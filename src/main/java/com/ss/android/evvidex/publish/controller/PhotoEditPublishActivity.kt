/*
 * Edits an already published picture blog rather than creating a new one. The launch intent
 * carries a PhotoSelectedPram and usually the PostCard it was built from; parseIntent keeps the
 * card, and makePicBlogEntity copies its post_id into the entity. When createBlog finds photos not
 * marked as network photos, it starts and binds EditUploadService, and the service's
 * OnSuccessListener callbacks show progress and pass the processed photo list to
 * postCreatePicBlog; otherwise postCreatePicBlog runs at once. A successful edit posts an EventBus
 * event, sends a local broadcast, may request image authorization, logs the release and finishes
 * the activity.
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
import com.ss.android.evvidex.common.service.EditUploadService
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent

import de.greenrobot.event.EventBus

import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.http.result.JsonParseFailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult

/**
 * isEdit returns true for every instance of this page.
 */
@PageName("page_publisher_edit")
class PhotoEditPublishActivity : BasePublishActivity() {

    /**
     * Only a result that carries this request code together with RESULT_OK re-runs publishClicked;
     * every other result is left to the base class.
     */
    private val mCodeRequestCode = 66

    /**
     * Entity being published. It is set in createBlog after login succeeds and read again by the
     * service success callback, so it must be assigned before the service reports back.
     */
    private var mPicBlogEntity: PicBlogEntity? = null
    /**
     * Card of the post being edited. It supplies tags, title and post_id, and it is kept when a
     * later intent has no card.
     */
    private var mPostCard: PostCard? = null
    /**
     * Intent for EditUploadService, used to start, bind and stop it. It is created in onCreate,
     * and until then createBlog skips the service branch.
     */
    private var mEditIntent: Intent? = null
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onDestroy uses it to
     * decide whether to unbind.
     */
    private var mEditUploadService: EditUploadService? = null
    /**
     * While true, service results dismiss the dialog but neither publish nor show the error toast.
     * It starts false.
     */
    private var mCancelEdit: Boolean = false

    private var mServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName) {
            mEditUploadService = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast with as?, so a binder of another type leaves the field null and
            // no listener is registered.
            mEditUploadService = (service as? EditUploadService.MyBinder)?.service
            mEditUploadService?.also {
                it.setOnSuccessListener(mOnSuccessListener)
                // If copying and compressing began before the binding completed and the service
                // has not yet reported the start, the start callback is replayed here so the
                // progress dialog still appears.
                if (it.isCopyAndCompressing && !it.hasOnCopyAndCompressStartedCalled) {
                    mOnSuccessListener.onCopyAndCompressStarted()
                }
            }
        }
    }

    private val mOnSuccessListener: EditUploadService.OnSuccessListener = object : EditUploadService.OnSuccessListener {
        override fun onSuccessListener(isSuccess: Boolean, pSelectedPhotoList: List<PhotoUpImageItem>?,
                                       cause: String, subCause: String?, errMsg: String?) {
            // Results that arrive after finish() are dropped, so no dialog or request runs on a
            // closing activity.
            if (isFinishing) {
                return
            }
            if (isSuccess) {
                // The service's processed list replaces the list in both the parameters and the
                // entity, so the request sends the processed items.
                mPhotoSelectedPram?.selectPhotoList = pSelectedPhotoList
                mPicBlogEntity?.mSelectedPhotoList = pSelectedPhotoList
                if (!mCancelEdit) {
                    postCreatePicBlog(mPicBlogEntity)
                } else {
                    mDialogFactory.dissProgressDialog()
                }
            } else {
                mDialogFactory.dissProgressDialog()
                if (!mCancelEdit) {
                    // Shows subCause, or a generic edit-failed text when subCause is null or
                    // empty.
                    ToastUtils.show(if (TextUtils.isEmpty(subCause)) "编辑失败" else subCause)
                }
                // Logs the failure with the list size, which is 0 when the service returned no
                // list.
                LogFacade.photoReleaseFailRate(false, pSelectedPhotoList?.size ?: 0, cause, subCause, errMsg)
            }
        }

        override fun onCopyAndCompressStarted() {
            if (isFinishing) {
                return
            }
            mDialogFactory.showProgressDialog("图片处理中，请稍候...", true)
        }

        override fun onUploadStarted() {
            if (isFinishing) {
                return
            }
            mDialogFactory.showProgressDialog("图片上传中，请稍候...", true)
        }

    }

    /**
     * super runs first, so the base class also sees every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == mCodeRequestCode) {
            publishClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ArrayList<String>()
        // Tags flagged isEventTag are collected once and appended to both the event and contest
        // name lists. mPostCard is read after super.onCreate, so these lists and the title are
        // filled only if parseIntent has run by this point.
        mPostCard?.tags?.forEach {
            if (it.isEventTag) {
                list.add(it.tag_name)
            }
        }
        mEventNameList.addAll(list)
        mContestNameList.addAll(list)
        setTitle(mPostCard?.title, mPostCard?.content)
        mEditIntent = Intent(this, EditUploadService::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding and stopping happen only while connected. After onServiceDisconnected the
        // field is null, so neither call runs.
        if (mEditUploadService != null) {
            unbindService(mServiceConnection)
            mEditIntent?.also {
                mEditUploadService?.stopService(it)
            }
        }
    }

    override fun parseIntent(intent: Intent?): Boolean {
        // The base result is ignored. This returns false only when neither this intent nor an
        // earlier one supplied a PostCard.
        super.parseIntent(intent)
        var card = intent?.extras?.getSerializable(KEY_POST_CARD) as? PostCard
        if (card == null && mPostCard == null) {
            return false
        }
        if (card != null) {
            mPostCard = card
        }
        return true
    }

    override fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {
        var pBlogEntity = super.makePicBlogEntity(photoSelectedPram)
        // With a card, its post_id is copied in so the request targets the existing post; without
        // one, the base entity is returned unchanged.
        mPostCard?.also {
            pBlogEntity.post_id = it.post_id
        }

        return pBlogEntity
    }

    override fun createBlog(picBlogEntity: PicBlogEntity) {
        super.createBlog(picBlogEntity)

        // All work happens in the login callback. When the check reports false, nothing is
        // published and mPicBlogEntity is not changed.
        TCLoginDelegate.checkLogin(this) {
            if (it) {
                mPicBlogEntity = picBlogEntity
                val listTemp = picBlogEntity.mSelectedPhotoList
                val imageList = ArrayList<PhotoUpImageItem>()
                // Items with netPhoto set are already on the server; getEditPublishParm marks
                // every original image this way. Example: three original images plus one new local
                // photo give an imageList of size 1, so the service path is taken.
                listTemp.forEach {
                    if (!it.netPhoto) {
                        imageList.add(it)
                    }
                }

                if (imageList.isEmpty()) {
                    postCreatePicBlog(picBlogEntity)
                } else {
                    val bundle = Bundle()
                    // The entity goes under the same key that the launch intents use for
                    // parameters, and the service returns the processed list through
                    // mOnSuccessListener.
                    bundle.putSerializable("photo_selected_pram", picBlogEntity)
                    mEditIntent?.also {
                        it.putExtras(bundle)
                        // startService keeps the service running apart from the binding, and
                        // bindService with BIND_AUTO_CREATE then hands the instance to
                        // mServiceConnection.
                        startService(it)
                        bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE)
                    }
                }
            }
        }
    }

    /**
     * A null entity does nothing. Otherwise this shows the publishing dialog, calls getShardPrm
     * and posts the edit. photoSize is captured before the request, so every log call reports the
     * count at send time.
     */
    private fun postCreatePicBlog(picBlogEntity: PicBlogEntity?) {
        picBlogEntity?.also {
            mDialogFactory.showProgressDialog("图博发布中，请稍候...", true)
            getShardPrm()
            val photoSize = it.mSelectedPhotoList.size
            PublishHttpAgent.postEditBlogPicBlog(it, it.mSelectedPhotoList,
                                                 object : JsonResponseHandler<EditBlogResultEntity>() {
                                                     override fun lifecycle(): PageLifecycle? {
                                                         // Ties the handler to this activity's lifecycle.
                                                         return this@PhotoEditPublishActivity
                                                     }

                                                     override fun success(data: EditBlogResultEntity) {
                                                         // pram is a freshly constructed PicBlogSharePram, so
                                                         // agreementPost below is whatever value it holds
                                                         // right after construction.
                                                         val pram = PicBlogSharePram()
                                                         // The measured item list is rebuilt from the
                                                         // returned images before the post reaches EventBus
                                                         // subscribers.
                                                         data.post.mItemList = AppData.inst().getPostCardListForMeasureImages(data.post.images)
                                                         EventBus.getDefault().post(EditPicBlogEvent(pram, data.post))
                                                         ToastUtils.showCenter("编辑完成")
                                                         sendBroadcastUpdateSuccess()
                                                         if (SharedPrefTipUtils.photoLastContributionOpen) {
                                                             val postIds = ArrayList<String>()
                                                             // When agreementPost is true, postIds stays empty
                                                             // and the action is logged as all-authorize;
                                                             // otherwise only this post's id is sent.
                                                             if (pram.agreementPost) {
                                                                 LogFacade.clickPhotoAuthorize(pageName, pageRefer, "all_authorize", "Y")
                                                             } else {
                                                                 postIds.add(data.post.post_id)
                                                             }
                                                             AuthHttpAgent.postBlogImageAuthorization(postIds, object : JsonResponseHandler<AuthBlogResultModel>() {
                                                                 override fun success(data: AuthBlogResultModel) {
                                                                     // The returned count overwrites authCount in the
                                                                     // stored gallery info. The new count is then posted
                                                                     // on EventBus, and the user's gallery info is
                                                                     // fetched again.
                                                                     val galleryInfo = AccountManager.instance().galleryInfo
                                                                     galleryInfo.authCount = data.authPicCount
                                                                     AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo)
                                                                     EventBus.getDefault().post(BlogAuthSuccessEvent(galleryInfo.authCount))
                                                                     MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(null)
                                                                 }
                                                             })
                                                         }

                                                         // Success is logged with the captured photo count
                                                         // and empty cause fields.
                                                         LogFacade.photoReleaseFailRate(true, photoSize, "", "",
                                                                                        "")

                                                         LogFacade.releaseSuccessData(data.post,
                                                                                      it.eventIdList,
                                                                                      true,
                                                                                      false,
                                                                                      it.groups,
                                                                                      it.backgroundMusicId,
                                                                                      it.machineTags,
                                                                                      it.checkedMachineTags,
                                                                                      it.isNewMusicAlbum,
                                                                                      it.isSelf == 1,
                                                                                      0,
                                                                                      it.submitCompetitionName,
                                                                                      it.submitCompetitionType,
                                                                                      it.isFromDraft,
                                                                                      !it.poiId.isNullOrEmpty(),
                                                                                      it.hasDescriptionTemplateClick,
                                                                                      it.publishExtraParam,
                                                                                      it.syncToDouyin == 1
                                                                                      )

                                                         // The page closes only after every success step
                                                         // above; the auth request is not awaited.
                                                         finish()
                                                         overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
                                                     }

                                                     // The dialog is dismissed here; neither success nor
                                                     // the failure callbacks below dismiss it.
                                                     override fun end(iResult: IResult) {
                                                         super.end(iResult)
                                                         mDialogFactory.dissProgressDialog()
                                                     }

                                                     // Each failure callback keeps the base handling and
                                                     // logs a cause category: "net" for network failures
                                                     // and "service" for status code, parse and errNo
                                                     // failures.
                                                     override fun networkFailed(r: NetworkFailedResult) {
                                                         super.networkFailed(r)
                                                         LogFacade.photoReleaseFailRate(false,
                                                                                        photoSize,
                                                                                        "net",
                                                                                        "editPost networkFailed",
                                                                                        r.toString()
                                                                                        )
                                                     }

                                                     override fun statusCodeFailed(r: StatusCodeFailedResult) {
                                                         super.statusCodeFailed(r)
                                                         LogFacade.photoReleaseFailRate(false,
                                                                                        photoSize,
                                                                                        "service",
                                                                                        "editPost statusCodeFailed",
                                                                                        r.toString()
                                                                                        )
                                                     }

                                                     override fun jsonParseFailed(r: JsonParseFailedResult) {
                                                         super.jsonParseFailed(r)
                                                         LogFacade.photoReleaseFailRate(false,
                                                                                        photoSize,
                                                                                        "service",
                                                                                        "editPost jsonParseFailed",
                                                                                        r.toString()
                                                                                        )
                                                     }

                                                     override fun errNoFailed(r: ErrNoFailedResult) {
                                                         super.errNoFailed(r)
                                                         // Falls back to the whole result's text when the
                                                         // server message is null or empty.
                                                         val errMsg = if (r.errMsg.isNullOrEmpty()) r.toString() else r.errMsg
                                                         LogFacade.photoReleaseFailRate(false,
                                                                                        photoSize,
                                                                                        "service",
                                                                                        "editPost errNoFailed",
                                                                                        errMsg
                                                                                        )
                                                     }
                                                 })
        }
    }

    private fun sendBroadcastUpdateSuccess() {
        // Sent only through LocalBroadcastManager with no extras, so only in-process receivers
        // registered for this action get it.
        val intent = Intent("android.intent.action.EDIT_BLOG")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // Updates the title bar with the two fixed values passed here after making the status bar
        // translucent.
        ScreenUtil.updateTitleBarAnimation(this, 0xff, 0xf9)
    }

    override val isEdit: Boolean get() {
        return true
    }

    companion object {

        /**
         * Key for the PostCard in launch bundles; parseIntent reads the card back under it.
         */
        private val KEY_POST_CARD = "post_card"

        /**
         * Builds a launch intent from the card plus event data. The given tags are inserted at the
         * front of tagList, ahead of the card's own tag names, and event categories are appended.
         * The returned intent is never null despite the nullable type.
         */
        @JvmStatic
        fun markEventIntent(pagerRefer: PageRefer, postCard: PostCard, eventId: String, eventName: String,
                            evenInfo: EventInfoModel?, isAuth: Int, tagList: ArrayList<String>?, eventCategories: ArrayList<String>?): Intent? {
            val intent = Intent(pagerRefer.activityContext, PhotoEditPublishActivity::class.java)
            //解析图文信息
            val muploadBlogParm = getEditPublishParm(postCard)
            muploadBlogParm.eventName = eventName
            muploadBlogParm.eventId = eventId
            muploadBlogParm.mEventInfo = evenInfo
            muploadBlogParm.feedsSwitch = isAuth
            muploadBlogParm.isSelf = postCard.isSelf
            if (tagList != null) {
                muploadBlogParm.tagList.addAll(0, tagList)
            }
            if (eventCategories != null) {
                muploadBlogParm.eventCategories.addAll(eventCategories)
            }
            // The bundle comes from pagerRefer.newBundle, and both the parameters and the card are
            // added to it.
            val bodle = pagerRefer.newBundle()
            bodle.putSerializable("photo_selected_pram", muploadBlogParm)
            bodle.putSerializable(KEY_POST_CARD, postCard)
            intent.putExtras(bodle)
            return intent
        }

        /**
         * Plain edit launch: parameters are derived from the card with no event data, and the card
         * itself is stored for parseIntent.
         */
        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, postCard: PostCard): Intent? {
            val intent = Intent(pagerRefer.activityContext, PhotoEditPublishActivity::class.java)
            val muploadBlogParm = getEditPublishParm(postCard)
            val bodle = pagerRefer.newBundle()
            bodle.putSerializable("photo_selected_pram", muploadBlogParm)
            bodle.putSerializable(KEY_POST_CARD, postCard)
            intent.putExtras(bodle)
            return intent
        }

        /**
         * No PostCard is stored, so on a fresh launch parseIntent returns false unless a card is
         * already held.
         */
        @JvmStatic
        fun markIntent(pagerRefer: PageRefer, photoSelectedPram: PhotoSelectedPram): Intent? {
            val intent = Intent(pagerRefer.activityContext, PhotoEditPublishActivity::class.java)
            val bodle = pagerRefer.newBundle()
            bodle.putSerializable("photo_selected_pram", photoSelectedPram)
            intent.putExtras(bodle)
            return intent
        }

        /**
         * Each server image becomes a PhotoUpImageItem with img_id as fileUploadId and netPhoto
         * set, which keeps it out of the upload service in createBlog.
         */
        fun getEditPublishParm(postCard: PostCard): PhotoSelectedPram {
            val muploadBlogParm = PhotoSelectedPram()
            muploadBlogParm.musicModel = postCard.musicModel
            muploadBlogParm.selectPhotoList = ArrayList<PhotoUpImageItem>()
            for (imageEntity in postCard.images) {
                val photoUpImageItem = PhotoUpImageItem()
                photoUpImageItem.fileUploadId = imageEntity.img_id
                photoUpImageItem.description = imageEntity.description
                photoUpImageItem.setNetPhoto(true)
                muploadBlogParm.selectPhotoList.add(photoUpImageItem)
            }
            val list = ArrayList<String>()
            val tags = postCard.tags
            if (tags != null) {
                tags.forEach {
                    // Topic tags go into circleTags only once each. Every tag, topic or not, is
                    // added to the name list and to TagEntityList, so duplicates are kept there.
                    if (it.isTopic && !muploadBlogParm.circleTags.contains(it)) {
                        muploadBlogParm.circleTags.add(it)
                    }
                    list.add(it.tag_name)
                    muploadBlogParm.TagEntityList.add(it)
                }
                // When the card has null tags, tagList keeps the default from PhotoSelectedPram.
                muploadBlogParm.tagList = list
            }
            return muploadBlogParm
        }
    }
}
