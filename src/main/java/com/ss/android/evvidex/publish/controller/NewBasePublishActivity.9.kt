package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.eventbus.DouyinSyncSwitchStatusUpdateEvent
import com.ss.android.evvidex.common.extension.resourceString
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.location.PoiItem
import com.ss.android.evvidex.main.model.GalleryUserInfoResultModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishMoreSettingParamModel
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.publish.view.PublishRecommendTemplatePopView
import com.ss.android.evvidex.publish.view.PublishRecommendTopicPopupView
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.http.responsehandler.JsonSecureResponseHandler

abstract class NewBasePublishActivity :
    BaseMusicPlayActivity(),
    PopWindowContainerView.Callback,
    WeakHandler.IHandler {

    // <editor-fold defaultstate="collapsed" desc="member vars">
    private var mTitleView: EditText? = null
    private var mDescView: EditText? = null
    internal val mPublishAndContributionBtn: TextView by view<TextView>(R.id.tv_publish_and_contribution)
    private val mPublishBtn: TextView by view<TextView>(R.id.tv_publish)
    private val mBackImg: View by view(R.id.img_back)
    internal var mFooterView: NewPublishFooterView? = null

    private val mChooseCircleContainer: View by view(R.id.rl_choose_circle_container)
    private val mChooseCircleCountTv: TextView by view<TextView>(R.id.tv_choose_circle_count)
    private val mPoiContainer: View by view(R.id.rl_poi_normal_bg)
    private val mPoiView: TextView by view<TextView>(R.id.tv_poi_view)
    internal val mRecommendTopicPopupView: PublishRecommendTopicPopupView by view<PublishRecommendTopicPopupView>(R.id.recommend_topic_popup_view)
    internal val mTagManager = BlogTagEditManager()
    internal val mRecommendTemplatePopupView: PublishRecommendTemplatePopView by view<PublishRecommendTemplatePopView>(R.id.recommend_template_popup_view)

    private val mBottomOperateContainer: View by view(R.id.bottom_operate_container)
    internal val mRootLayout: View by view(R.id.base_publish_new_root_layout)

    private var mDraftSelectedParam: PublishDraftSelectedParam? = null
    private var mPhotoSelectedPram: PhotoSelectedPram? = null

    var mIsAIGC = false
    protected var mIsSyncToToutiao = false

    var dialogLock = false

    private var mPickCircleParam: PickCircleParam? = null
    private var mSelectedEventInfoList = ArrayList<EventInfoModel>()
    private var mSelectedCircleList = ArrayList<String>()
    private var mMusicPlayNeedMute = false
    private var mPoiInfo: PoiItem? = null
    private lateinit var mCurrentCategory: CategoryEntity


    internal fun savePhotoDraft() {
        val publishDraftSelectedParam = PublishDraftSelectedParam()
        // The draft counts as authorized whenever the plain publish button is hidden.
        publishDraftSelectedParam.isAuth = !mPublishBtn.visible

        publishDraftSelectedParam.syncToToutiao = mIsSyncToToutiao
        publishDraftSelectedParam.syncToDouyin = mFooterView?.mSyncToDouyinView?.isSyncToDouyinOpen ?: false

        publishDraftSelectedParam.allSyncToDouyin = mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin ?: false

        publishDraftSelectedParam.title = mTitleView?.text.toString()
        publishDraftSelectedParam.description = mDescView?.text.toString()
        publishDraftSelectedParam.selectedTags = mTagManager.currentSelectTags

        // 圈子
        publishDraftSelectedParam.selectedCircles = formSelectedCirclesModelList()
        // 音频静音
        publishDraftSelectedParam.musicPlayNeedMute = mMusicPlayNeedMute
        // 赛事
        for (eventInfoModel in mSelectedEventInfoList) {
            // Every saved contest is stored with canNotCancel false. The same objects stay in
            // mSelectedEventInfoList, so the live selection is changed as well.
            if (eventInfoModel.canNotCancel) {
                eventInfoModel.canNotCancel = false
            }
        }
        publishDraftSelectedParam.photoSelectedContests = mSelectedEventInfoList
        publishDraftSelectedParam.poiItemStr = mPoiInfo?.title
        publishDraftSelectedParam.poiItemId = mPoiInfo?.id

        // 发布分类
        publishDraftSelectedParam.category = if (mCurrentCategory.id == 0) mCurrentCategory.custom else mCurrentCategory.name
        publishDraftSelectedParam.category_id = mCurrentCategory.id

        //aigc 标记
        publishDraftSelectedParam.isAIGC = mIsAIGC

        val publishVideoDraftEntity = PublishVideoDraftEntity()
        publishVideoDraftEntity.userId = AccountManager.userId
        publishVideoDraftEntity.type = "photo"
        // There is one key per user and type. For example, userId "123" gives the key "123photo".
        publishVideoDraftEntity.key = publishVideoDraftEntity.userId + publishVideoDraftEntity.type
        publishVideoDraftEntity.photoSelectedPram = mPhotoSelectedPram

        // mPhotoSelectedPram is held by reference, so clearing circles and events here also clears
        // them on the activity's own object. Circles and contests are kept in
        // publishDraftSelectedParam instead.
        publishVideoDraftEntity.photoSelectedPram.circleTags.clear()
        publishVideoDraftEntity.photoSelectedPram.eventName = null
        publishVideoDraftEntity.photoSelectedPram.mEventInfo = null
        publishVideoDraftEntity.publishDraftSelectedParam = publishDraftSelectedParam
        PublishDraftDBManager.saveDraft(publishVideoDraftEntity)
    }

    private fun formSelectedCirclesModelList(): List<TagModel> {
        // Only the circle names survive into the draft; each becomes a TagModel with just tagName
        // set.
        val selectedCircleList = ArrayList<TagModel>()
        for (circle in mSelectedCircleList) {
            val selectedCircle = TagModel()
            selectedCircle.tagName = circle
            selectedCircleList.add(selectedCircle)
        }
        return selectedCircleList
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_new_base_publish_blog
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        ScreenUtil.updateTitleBarAnimation(this, 255, 249)
    }

    public override fun necessaryPermissions(): Array<String> {
        // Both storage permissions are requested for reading photos and saving drafts.
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun firstLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes 24, 9 and 676 are handled here. Every other code goes to the parent class.
        when (requestCode) {
            // POI picked
            24 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing or non-PoiItem extra leaves both the label and mPoiInfo unchanged.
                val poiItem = data.extras?.get("param") as? PoiItem
                if (poiItem != null) {
                    mPoiView.text = poiItem.title
                    mPoiInfo = poiItem
                }
            }
            // circles picked
            9 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val serializableExtra = data.getSerializableExtra("param")
                if (serializableExtra != null && serializableExtra is PickCircleParam) {
                    mPickCircleParam = serializableExtra
                    // The count shown comes from the picked list. The stored names are then
                    // replaced, not merged, so circles left out are dropped.
                    updateSelectedCircle(mPickCircleParam!!.selectedCircles.size)
                    mSelectedCircleList.clear()
                    mSelectedCircleList.addAll(mPickCircleParam!!.selectedCircles)
                }
            }
            // more publish settings
            676 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val serializableExtra = data.getSerializableExtra("key_publish_more_setting_param")
                if (serializableExtra != null && serializableExtra is PublishMoreSettingParamModel) {
                    // Only the Toutiao sync flag is read from the more-settings result.
                    mIsSyncToToutiao = serializableExtra.syncToToutiaoOpen
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun checkIsTKUser(callback: (Boolean) -> Unit) {
        // Authorized users skip the agreement dialog and go straight to the new-protocol check.
        if (AccountManager.instance().getGalleryInfo().authorized) {
            getNewProtocolAgreeStatus(callback)
        } else {
            // Unauthorized users must accept the agreements here. Agreeing reports true, and
            // cancelling does nothing, so the callback never runs.
            TCDialogs.showReadAndAgreeProtocolDialog(
                this,
                R.string.already_read_and_permit.resourceString,
                R.string.tc_tuku_proxy_privacy_protocol.resourceString,
                {
                    var intent = WebViewActivity.makeIntent("https://protocol.app.example/copyright-authorization", "", pageName ?: "")
                    intent.setClass(this, WebViewActivity::class.java)
                    startActivity(intent)
                },
                R.string.tc_agree.resourceString,
                R.string.tc_cancel.resourceString,
                "《“AIGC辅助创作内容”供稿合作补充协议》",
                {
                    var intent = WebViewActivity.makeIntent("https://protocol.app.example/aigc-supplemental-agreement", "", pageName ?: "")
                    intent.setClass(this, WebViewActivity::class.java)
                    startActivity(intent)
                },
                {
                    callback.invoke(true)
                },
                {
                })
        }
    }

    internal fun registerTutuUser(callback: () -> Unit) {
        // The progress dialog cannot be cancelled. It is closed on any result, and the callback
        // runs only when the result is true.
        mDialogFactory.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(this) { result ->
            mDialogFactory.dissProgressDialog()
            if (result) {
                callback.invoke()
            }
        }
    }

    internal fun getNewProtocolAgreeStatus(callback: (Boolean) -> Unit) {
        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<GalleryUserInfoResultModel>(AppSettingManager.isSensitiveInfoEncrypted) {
            override fun success(data: GalleryUserInfoResultModel) {
                if (data.agreeNewProtocol) {
                    callback.invoke(true)
                } else {
                    // The callback only ever gets true. A refusal leaves it uncalled, so the
                    // caller must not wait on a false.
                    showNewProtocolDialog { callback.invoke(true) }
                }
            }
        })
    }

    internal fun showNewProtocolDialog(callback: () -> Unit) {
        // dialogLock stops a second reminder dialog from stacking while one is open. Both answers
        // release it, but only onAgree runs the callback.
        if (!dialogLock) {
            dialogLock = true
            mDialogFactory.showNewProtocolReminderDialog(pageName, object : SignNewProtocolDialogFragment.ProtocolDialogListener {
                override fun onAgree() {
                    dialogLock = false
                    callback.invoke()
                }

                override fun onDisagree() {
                    dialogLock = false
                }
            })
        }
    }

    fun onEventMainThread(event: DouyinSyncSwitchStatusUpdateEvent) {
        // Keeps the footer's Douyin switch in step with changes posted on the event bus.
        mFooterView?.mSyncToDouyinView?.updateSyncToDouyinCheckedStatus(event.isOpen())
    }

    internal fun isFromDraft(): Boolean {
        // A non-null draft param means the screen was opened from a saved draft.
        return mDraftSelectedParam != null
    }

    private fun douyinPermissionAllHave(): Boolean {
        return AccountManager.hasBindDouyin && AccountManager.hasDouyinVideoPermission
            && AccountManager.hasDouyinVideoPermission
    }

    private fun authAllWorks() {
    }

    abstract fun isEdit(): Boolean

    companion object
}
