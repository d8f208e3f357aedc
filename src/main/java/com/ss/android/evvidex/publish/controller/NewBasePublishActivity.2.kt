package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.helper.KeyBoardShowListener
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.model.CategorySettingModel
import com.ss.android.evvidex.publish.model.PublishCirclesManager
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.model.VideoContestResultModel
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {

    private var mPhotoSelectedPram: PhotoSelectedPram? = null
    private var mPublishInCircleTagModel: TagModel? = null
    private var mDraftSelectedParam: PublishDraftSelectedParam? = null
    private val mEventNameList: ArrayList<String> = ArrayList()
    private var mSelectedEventInfoList: java.util.ArrayList<EventInfoModel?> = ArrayList()
    private var mAdapter: PublishPhotoListAdapter? = null
    internal var firstInit: Boolean = false
    private var mKeyBoardShowListener: KeyBoardShowListener? = null
    private var mIsSyncToToutiao: Boolean = false
    protected var mFooterView: NewPublishFooterView? = null
    private var mShouldScrollDescriptionOnTop = false
    internal var mShouldContribution = false
    private var mCanMusicPlayContinue = false
    private var mShowAuthTipDisposable: Disposable? = null

    companion object

    private fun registerKeyBoardShowListener() {
        mKeyBoardShowListener = KeyBoardShowListener.registerKeyBoardChangeListener(
                this, object : KeyBoardShowListener.OnKeyBoardChangeListener {
            override fun keyBoardShow() {
                updateTemplateBtnView(false)
                getMRecommendTemplatePopupView()?.hide()
                // The description is scrolled up once per request, then the flag is reset.
                if (mShouldScrollDescriptionOnTop) {
                    scrollDescriptionToTop(true)
                    mShouldScrollDescriptionOnTop = false
                }
                getMBottomOperateContainer().setVisible(false)
            }

            override fun keyBoardHide() {
                scrollDescriptionToTop(false)
                getMRecommendTopicPopupView()?.hide()
                getMBottomOperateContainer().setVisible(true)
            }
        }
        )
    }

    private fun loadCategorySettingList() {
        PublishHttpAgent.getCategorySettingList(object : JsonResponseHandler<CategorySettingModel>() {
            override fun success(data: CategorySettingModel) {
                if ("SUCCESS" == data.result) {
                    setCateGoryList(data.category)
                } else {
                    ToastUtils.show(data.message)
                }
                // Refreshed even when the result is not SUCCESS, so the list still renders.
                refreshCategoryList()
            }

            override fun failed(failedResult: FailedResult) {
                super.failed(failedResult)
                // The failure path also refreshes, so the list never waits on the network.
                refreshCategoryList()
            }
        })
    }

    private fun initSyncToToutiaoValue() {
        // Defaults to on only for a bound account whose last publish left sync on. A draft's saved
        // choice overrides that default.
        mIsSyncToToutiao = AccountManager.getDbOpenInfo().isBind && SharedPrefTipUtils.getPhotoLastSyncToToutiaoOpen()
        mDraftSelectedParam?.let {
            mIsSyncToToutiao = it.syncToToutiao
        }
    }

    internal fun showAntBlockCompleteUserInfoDialog(callback: (() -> Unit)?) {
        // Subclasses must implement PageLifecycle, or this cast throws.
        val pageLifecycle = this as PageLifecycle
        AntCertificateUtils.showCertificateReminderAtPublish(pageLifecycle, Action1 { callback?.invoke() }, object : CertificateConfirmDialogFragment.CertificateConfirmDialogListener {

            override fun onConfirmClicked() {
                startActivity(UserAuthAgreementActivity.makeIntent(
                        this@NewBasePublishActivity,
                        0,
                        true,
                        true))
            }

            override fun onCancelClicked() {
                AntCertificateUtils.onClickCancel()
            }
        })

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent counts as a fresh setup before it is re-parsed and the recommendations
        // reload.
        firstInit = false
        parseIntent(intent)
        loadAndUpdateRecommendTagsAndEvents()
    }

    override fun onResume() {
        super.onResume()
        // Music stops on every resume unless mCanMusicPlayContinue allows it.
        if (!mCanMusicPlayContinue) {
            playPause()
        }
    }

    private fun loadPostContestList() {
        // Contest selection does not apply when editing an existing post.
        if (isEdit()) {
            return
        }
        // Loads page 1 with up to 1000 contests. Only an empty result changes the footer. A
        // non-empty list leaves it as is.
        EventHttpAgent.getPhotoContestList("", 1, 1000, object : JsonResponseHandler<VideoContestResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@NewBasePublishActivity as PageLifecycle
            }

            override fun success(data: VideoContestResultModel) {
                if (data.events.isNullOrEmpty()) {
                    LogcatUtils.d("xxxxx", "活动列表")
                    mFooterView?.updateContestContentTip(getString(R.string.tc_no_video_event_tip))
                    mFooterView?.setContestEventAvailable(false)
                }
            }
        })
    }

    internal fun showRecommendTagBubble() {
        // The flag is cleared before the bubble is posted, so it is attempted once only. If
        // tag_prize is absent at that moment, it never shows.
        if (SharedPrefHelper.getInstance().getBoolean("app_show_recommend_tag_bubble", true)) {
            SharedPrefHelper.getInstance().editor.putBoolean("app_show_recommend_tag_bubble", false).apply()
            // Posting defers the lookup until the footer has been laid out, so the anchor view has
            // a position.
            mFooterView?.post {
                findViewById<View>(R.id.tag_prize)?.run {
                    val bubbleParam = TCBubbleWrapper.BubbleParam(
                            this, this@NewBasePublishActivity, this@NewBasePublishActivity.resources.getString((R.string.publish_recommend_tag_bubble_text)))
                    bubbleParam.isAutoFoot = false
                    bubbleParam.footAt = TCBubbleWrapper.BubbleFootAt.BOTTOM_LEFT
                    TCBubbleWrapper.showBubble(bubbleParam)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending auth tip so it cannot fire after destroy.
        mShowAuthTipDisposable?.run {
            dispose()
        }
        EventBus.getDefault().unregister(this)
        PublishCirclesManager.getInstance().saveUnSelectedCache()
        mKeyBoardShowListener?.unRegisterKeyBoardChangeListener()

        // The Douyin sync check is one-shot and is reset when the page closes.
        if (SharedPrefTipUtils.getCheckNeedSyncToDouyin()) {
            SharedPrefTipUtils.setCheckNeedSyncToDouyin(false)
        }
    }

    /**
     * Returns false only when neither the intent nor an earlier call supplied a PhotoSelectedPram.
     * A param arriving from "photo_add" or "photo_edit" swaps only the photo list into the kept
     * param. Any other source replaces the kept param.
     */
    open fun parseIntent(intent: Intent?): Boolean {
        val selectedParam: PhotoSelectedPram? = intent?.extras?.getSerializable("photo_selected_pram") as? PhotoSelectedPram
        mDraftSelectedParam = intent?.extras?.getSerializable("photo_draft_selected_param") as? PublishDraftSelectedParam
        if (selectedParam == null && mPhotoSelectedPram == null) {
            return false
        }
        selectedParam?.let {
            val localSelectedPram = mPhotoSelectedPram
            if (localSelectedPram != null) {
                when {
                    "photo_add" == it.from -> {
                        localSelectedPram.selectPhotoList = it.selectPhotoList
                    }
                    "photo_edit" == it.from -> {
                        localSelectedPram.selectPhotoList = it.selectPhotoList
                    }
                    else -> {
                        mPhotoSelectedPram = it
                    }
                }
                mAdapter?.setNewData(it.selectPhotoList)
                mAdapter?.checkAddItemStatus()
            } else {
                mPhotoSelectedPram = it
            }
        }

        mPhotoSelectedPram?.let {
            if (it.isLivePhoto) {
                getMPublishAndContributionBtn().setVisibility(View.GONE)
            }

            val eventName = it.eventName
            if (eventName != null) {
                if ("topic" == it.eventType) {
                    var tagModel = TagModel()
                    if (it.tagInfoModel != null) {
                        tagModel = TagModel.genTagModelFromTagInfoModel(it.tagInfoModel)
                    } else {
                        // A null id becomes 0. A non-numeric id makes toInt throw.
                        tagModel.tagId = it.eventId?.toInt() ?: 0
                        tagModel.tagName = it.eventName
                        tagModel.tagType = it.eventType
                    }
                    mPublishInCircleTagModel = tagModel
                    // The topic now lives in mPublishInCircleTagModel, so the event fields are
                    // blanked on the shared param.
                    it.eventName = ""
                    it.eventType = ""
                    it.eventId = ""
                } else {
                    // Category names are gathered only the first time this event name is seen. The
                    // event name itself is added only if nothing else landed in the list.
                    if (!mEventNameList.contains(eventName)) {
                        for (name in it.eventCategories) {
                            if (!mEventNameList.contains(name)) {
                                mEventNameList.add(name)
                            }
                        }
                        val eventInfo = it.mEventInfo
                        if (eventInfo != null) {
                            if (eventInfo.eventType == "contribution") {
                                val categorySelection = eventInfo.categorySelection
                                // The abbreviated title falls back to tagName when empty, then is
                                // joined to the category. Empty title, tagName "Spring" and
                                // screenName "Portrait" give "Spring-Portrait".
                                val eventCategoryName = "${eventInfo.abbreviatedTitle.let { if (it.isNullOrEmpty()) eventInfo.tagName else it }}-${categorySelection.screenName}"
                                if (!mEventNameList.contains(eventCategoryName)) {
                                    mEventNameList.add(eventCategoryName)
                                }
                            }
                        }
                        if (mEventNameList.size <= 0) {
                            mEventNameList.add(eventName)
                        }
                    }

                    // This runs whether or not the name was already listed.
                    val eventInfo = it.mEventInfo
                    if (eventInfo != null) {
                        mSelectedEventInfoList.add(eventInfo)
                    }
                }
            }
        }
        // Skipped when the incoming param is the kept one, for example when it was just adopted.
        // It applies when only the photo list was merged, so the TCC extras still need copying.
        if (selectedParam != mPhotoSelectedPram) {
            selectedParam?.musicModel?.let {
                if (it.isTccMusic) {
                    // Runs only for TCC music with a non-empty background list. Clear then addAll
                    // replaces the kept lists in place, so holders of those list references see
                    // the new contents.
                    selectedParam.tccBgList?.takeIf { it.isNotEmpty() }?.let {
                        mPhotoSelectedPram?.tccWaterMarkList?.clear()
                        mPhotoSelectedPram?.tccWaterMarkList?.addAll(selectedParam.tccWaterMarkList)
                        mPhotoSelectedPram?.tccBgList?.clear()
                        mPhotoSelectedPram?.tccBgList?.addAll(it)
                        mPhotoSelectedPram?.evvidexChaoName = selectedParam.evvidexChaoName
                    }
                }
            }
        }
        return true
    }

    private fun initView() {
        initNavigationView()
        initRecyclerView()
        initPopUpWindow()
        initBottomSelectContainer()
    }

    private fun initNavigationView() {
        getMBackImg().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideSoftInputFromWindow()
                onBackPressed()
            }
        })
        getMPublishBtn().noDoubleClick(object : rx.functions.Action1<Void?> {
            override fun call(v: Void?) {
                // Set before publishBtnClick so the shared publish path knows which button was
                // pressed.
                mShouldContribution = false
                hidKeyBoard(getMPublishBtn())
                publishBtnClick()
            }
        })

        getMPublishAndContributionBtn().noDoubleClick(rx.functions.Action1<Void?> {
            // The contribution button shares the publish path and only differs by this flag.
            mShouldContribution = true
            hidKeyBoard(getMPublishAndContributionBtn())
            publishBtnClick()
        })

        // Contribution is unavailable when editing and for live photos.
        getMPublishAndContributionBtn().setVisible(!isEdit() && mPhotoSelectedPram?.isLivePhoto != true)
    }

    internal fun publishBtnClick() {
        hideSoftInputFromWindow()
        mAdapter?.run {
            // A null item list does nothing. Only a non-empty list that passes checkPhotos is
            // copied into the param and published.
            this.itemList?.let { itemList ->
                if (itemList.isEmpty()) {
                    ToastUtils.show("至少选择一张图片！")
                } else if (checkPhotos()) {
                    mPhotoSelectedPram?.selectPhotoList = mAdapter?.itemList
                    publishClicked()
                }
            }
        }
    }
}
