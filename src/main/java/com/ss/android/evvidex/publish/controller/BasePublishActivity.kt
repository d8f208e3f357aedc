/*
 * Drives the photo-post publish screen. It reads the selected photos, an optional draft and an
 * optional event from the launching intent, then builds a reorderable photo list with an editable
 * header and a footer for tags, contests, music, circles and authorization switches. On submit it
 * turns that state into a blog entity. parseIntent fills the shared fields first, initView wires
 * the views around them, and the load and update methods refresh the footer as tags, events and
 * music change. Tag text lives in mTagManager, while contest names and events stay in separate
 * lists until publish time merges them into the tag list.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.bdopen.BdOpenUtils
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.dialog.controller.EvvidexConfirmDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.view.DecorationDividerItem
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.livePhoto.MotionPhotoActivity
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.CirclePublishState
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.PublishCircleView
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.PublishCirclesManager
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishMaterialModel
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.model.PublishReleaseModel
import com.ss.android.evvidex.publish.model.VideoContestResultModel
import com.ss.android.evvidex.publish.view.PublishPhotoFooterView
import com.ss.android.evvidex.publish.view.PublishPhotoViewHolder
import com.ss.android.evvidex.publish.view.PublishSyncToToutiaoAndDouyinView
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Abstract base for creating and editing photo posts. It is the popup container's click callback
 * and the handler target for mHandler, whose messages arrive in handleMsg.
 */
abstract class BasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {

    /**
     * Integer keys for popups and messages. Only KEY_TIP_AUTH is used here, as the what-code of
     * the delayed message that releases the authorization tip.
     */
    companion object {
        const val POPUP_TYPE_TAG =1
        const val POPUP_TYPE_EVENT =2
        const val POPUP_TYPE_GROUP =3
        const val KEY_TIP_AUTH =4
        const val POPUP_TYPE_CIRCLE =5
    }

    /**
     * Delivers messages back to handleMsg and is also passed to the tag popup window.
     */
    protected var mHandler = WeakHandler(this)

    private lateinit var simpleNavigationView: SimpleNavigationView
    var mPhotoSelectedPram: PhotoSelectedPram? = null
    var mDraftSelectedParam: PublishDraftSelectedParam? = null
    private var mHeaderView: View? = null
    internal var mFooterView: PublishPhotoFooterView? = null
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: PublishPhotoListAdapter? = null
    private var mTitleView: EditText? = null
    private var mDescView: EditText? = null
    private var mPopupWindow: BlogLabelPopWindow? = null
    private var mRecommendEventTagModel: TagModel? = null
    private var mShowAuthTipDisposable: Disposable? = null
    private lateinit var mSyncTotiaoAndDouyinView: PublishSyncToToutiaoAndDouyinView
    private var mPopContainerView: PopWindowContainerView? = null
    /**
     * Holds selected, recommended, removed and machine tags. Users may pick at most 10, which
     * usedTagClick checks before adding.
     */
    internal val mTagManager = BlogTagEditManager().apply { setMaxSelectNum(10) }
    private var mPublishInCircleTagModel: TagModel? = null
    /**
     * Contest and event names for this post, gathered from the incoming tags and the intent event.
     * checkParams submits the first entry as the competition name, and the popup and footer show
     * them beside plain tags.
     */
    val mEventNameList = ArrayList<String>()
    /**
     * Contribution-task theme tags found in the loaded tags. They are appended to mEventNameList
     * only after the contest list is copied, so they never count as contests.
     */
    private val contributionTaskThemeListForEdit = ArrayList<String>()
    internal var mPublishMaterialModel = PublishMaterialModel.getInstance()
    private var mPublishReleaseModel = PublishReleaseModel.getInstance()
    /**
     * Display names of chosen contests, rebuilt by updateSelectContestTagView. They keep contest
     * names out of the plain-tag row, and at publish time contribution names are cut back to their
     * category.
     */
    var mContestNameList: ArrayList<String> = ArrayList()
    var mContestNameToShowList: ArrayList<String> = ArrayList()
    /**
     * Events the user has joined. Their tagIds become the contest ids of the published entity, and
     * their types decide whether authorization is forced on.
     */
    var mSelectedEventInfoList = ArrayList<EventInfoModel>()
    private lateinit var mSubmitBtn: View
    /**
     * Name of a tag picked from recommendations. Removing it clears the event id in the photo
     * parameter; checkParams submits it as a recommended competition if it is still selected.
     */
    var mTagFromRecommend = ""
    var mWhetherTagFromRecommend: Boolean = false
    /**
     * Set to false on any later intent, so readers can tell the first launch from a return to this
     * screen.
     */
    internal var firstInit = true
    /**
     * Once set, showNewProtocolDialog returns without opening another reminder.
     */
    internal var dialogLock = false
    /**
     * Contest tags taken from the photo parameter's own tag entities. updateSelectContestTagView
     * puts them back at the front of the contest list after every rebuild, so contest selection
     * cannot drop them.
     */
    private var mPhotoParamContestTags = ArrayList<String>()

    /**
     * Setup order matters: the intent is parsed before tags are seeded, tags are seeded before
     * initView builds the footer, and the views exist before drafts, recommendations and
     * authorization state are pushed into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the early finish below; onDestroy unregisters on both paths.
        EventBus.getDefault().register(this)
        // Without any photo parameter there is nothing to publish, so the screen closes at once.
        if (!parseIntent(intent)) {
            finish()
            return
        }
        // Clears leftover tags in the tag manager so only this post's tags remain.
        mTagManager.currentSelectTags.clear()
        mPhotoSelectedPram?.let { photoSelectedPram ->
            val selectPhotoList = photoSelectedPram.selectPhotoList
            addFilterTopics(selectPhotoList)
            contributionTaskThemeListForEdit.clear()

            photoSelectedPram.TagEntityList?.forEach {
                if (!mTagManager.currentSelectTags.contains(it.tag_name)) {
                    // Competition, contribution and sub-category tags count as contests. Topic
                    // events are dropped. Everything else is an ordinary tag, and
                    // contribution-task themes are also recorded for the event list. Tags already
                    // selected are skipped, so duplicates add nothing.
                    if ("competition" == it.eventType || "contribution" == it.eventType || it.is_sub_category) {
                        mEventNameList.add(it.tag_name)
                        mPhotoParamContestTags.add(it.tag_name)
                        mTagManager.addTagByUser(it.tag_name)
                    } else if (it.type == "event" && it.eventType == "topic") {
                        //图集不支持编辑进入之前的话题了
                    } else {
                        if(it.isContributionTaskTheme) {
                            contributionTaskThemeListForEdit.add(it.tag_name)
                        }
                        mTagManager.addTagByUser(it.tag_name)
                    }
                }
            }
            // Copies contest names before the themes are appended. For example, contest tag C and
            // theme T give contest list [C] and event list [C, T].
            mContestNameList.addAll(mEventNameList)
            mEventNameList.addAll(contributionTaskThemeListForEdit)
        }
        initView()
        updateSelectTag(false)

        loadPostContestList()
        loadAndUpdateRecommendTagsAndEvents()
        updateViewFromDraft()

        // The request behind this call runs only when the authorization switch is already on. In
        // the callback, feedsSwitch 0 or 1 is used directly. Any other value falls back to the
        // draft's isAuth, then to the switch state saved at the last publish. For example,
        // feedsSwitch 2 outside a draft with the saved value true gives 1. A true result shows the
        // protocol reminder; otherwise the certificate reminders are shown.
        getNewProtocolAgreeStatus {
            mPhotoSelectedPram?.let {
                val authSwitch = when (it.feedsSwitch) {
                    in 0..1 -> it.feedsSwitch
                    else -> {
                        if (this.isFromDraft) {
                            if (mDraftSelectedParam!!.isAuth) 1 else 0
                        } else {
                            if (SharedPrefTipUtils.photoLastContributionOpen) 1 else 0
                        }
                    }
                }
                mFooterView?.mAuthWorkSwitchView?.setEventAuthStatus(authSwitch)
            }
            if (it) {
                showNewProtocolDialog()
            } else {
                showAntBlockCompleteUserInfoDialogforVertified()
                showAntBlockCompleteUserInfoDialog()
            }
        }
        // With a contribution theme chosen and the switch still off, the same feedsSwitch fallback
        // is applied right away, since the callback above runs only when the switch is on.
        if (hasChooseContributionTaskTheme(isEdit)) {
            mFooterView?.mAuthWorkSwitchView?.let {
                if (it.authSwitch == false) {
                    mPhotoSelectedPram?.let { photoSelectedPram ->
                        val authSwitch = when (photoSelectedPram.feedsSwitch) {
                            in 0..1 -> photoSelectedPram.feedsSwitch
                            else -> {
                                if (this.isFromDraft) {
                                    if (mDraftSelectedParam!!.isAuth) 1 else 0
                                } else {
                                    if (SharedPrefTipUtils.photoLastContributionOpen) 1 else 0
                                }
                            }
                        }
                        mFooterView?.mAuthWorkSwitchView?.setEventAuthStatus(authSwitch)
                    }
                }
            }
        }
        // Arms the authorization tip, which appears only after both the delay subject and the
        // recommendation subject have emitted.
        showTip()
        loadGroupsAndEvents()
        // Reads the circle publish state singleton at the end of setup.
        CirclePublishState.instance
    }

    /**
     * Runs only for verified users whose gallery is not yet authorized. The response handler
     * decides whether a completion popup appears.
     */
    private fun showAntBlockCompleteUserInfoDialogforVertified() {
        if (AccountManager.verified && !AccountManager.galleryInfo.authorized) {
            AntCertificateHttpAgent.getUserInfoCompletePopupsForVertified(VerifiedUserInfoPopupsHandler(this))
        }
    }

    /**
     * Runs only with authorization on. If the certificate reminder is not shown, the authorization
     * tip is armed instead. Confirming opens the agreement page.
     */
    internal fun showAntBlockCompleteUserInfoDialog() {
        if (mFooterView?.mAuthWorkSwitchView?.authSwitch == true) {
            AntCertificateUtils.showCertificateReminderAtPublish(this, Action1 { isShow ->
                if (!isShow) {
                    showTip()
                }
            }, object : CertificateConfirmDialogFragment.CertificateConfirmDialogListener {
                override fun onConfirmClicked() {
                    val intent = UserAuthAgreementActivity.makeIntent(this@BasePublishActivity, 0, true, true)
                    startActivity(intent)
                }

                override fun onCancelClicked() {
                    AntCertificateUtils.onClickCancel()
                }
            })
        }
    }

    /**
     * combineLatest waits until both subjects have emitted at least once, then combines the latest
     * pair through CheckAuthTipShowFunction. Every combined value calls showAuthTip, and errors go
     * to LogErrorConsumer. Both sources are BehaviorSubjects, so a value pushed before this
     * subscription is still replayed. Nothing is armed while the switch is on or the footer is
     * missing.
     */
    private fun showTip() {
        mFooterView?.let {
            if (it.mAuthWorkSwitchView?.authSwitch == false) {
                mShowAuthTipDisposable = Observable.combineLatest<Boolean, Boolean, Boolean>(mAuthTipTimeOutSubject as Observable<Boolean>,
                        mRecommendDataGetSubject as Observable<Boolean>, CheckAuthTipShowFunction)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { showAuthTip() }, LogErrorConsumer)
            }
        }
    }

    /**
     * Shows a confirmation dialog whose buttons do nothing, and only when the lifecycle resolves
     * to an activity.
     */
    private fun showStReminder(lifecycle: PageLifecycle?) {
        lifecycle?.toActivity()?.let { activity ->
            lifecycle.toDialogFactory()?.showEvvidexConfirmDialog(
                    activity.resources.getString(R.string.title_complete_info),
                    activity.resources.getString(com.ss.android.evvidex.R.string.complete_info_reminder1),
                    activity.resources.getString(com.ss.android.evvidex.R.string.complete_info_immediately),
                    activity.resources.getString(com.ss.android.evvidex.R.string.ss_cancel),
                    3,
                    true,
                    object : EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener {
                        override fun onPositiveClicked() {
                        }

                        override fun onCancelClicked() {
                        }
                    })
        }
    }

    /**
     * A returning intent may bring a new photo list or edited music, so recommendations and the
     * music row are refreshed against the merged parameter.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        firstInit = false
        parseIntent(intent)
        loadAndUpdateRecommendTagsAndEvents()
        mPhotoSelectedPram?.musicModel.let {
            updateMusicLayout(it)
        }
    }

    /**
     * Forwards pause and resume to the switch view.
     */
    override fun onPause() {
        super.onPause()
        mFooterView?.mAuthWorkSwitchView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mFooterView?.mAuthWorkSwitchView?.let {
            it.onResume()
            // A visible switch schedules KEY_TIP_AUTH after 300 ms, which handleMsg turns into the
            // tip delay signal. Otherwise, including when there is no switch view, false is pushed
            // to mAuthTipShowSubject.
            if (it.visible) {
                mHandler.sendEmptyMessageDelayed(KEY_TIP_AUTH, 300)
            } else {
                mAuthTipShowSubject.onNext(false)
            }
        } ?: mAuthTipShowSubject.onNext(false)
    }

    /**
     * Posts the tip runnable to the switch view, so it runs later on the main thread.
     */
    private fun showAuthTip() {
        mFooterView?.mAuthWorkSwitchView?.post(ShowAuthTipRunnable(this))
    }

    /**
     * Skipped in edit mode. On success, a null or empty event list replaces the contest hint and
     * disables the contest entry; a non-empty list leaves the footer as initView set it.
     */
    private fun loadPostContestList() {
        if (isEdit) {
            return
        }
        EventHttpAgent.getPhotoContestList("", 1, 20, (object : JsonResponseHandler<VideoContestResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BasePublishActivity
            }

            override fun success(data: VideoContestResultModel) {
                if (data.events.isNullOrEmpty()) {
                    mFooterView?.updateContestContentTip(getString(R.string.tc_no_video_event_tip))
                    mFooterView?.setContestEventAvailable(false)
                }
            }
        }))
    }

    /**
     * Anchors the bubble at the bottom-left of the prize tag view, and does nothing when that view
     * is missing.
     */
    internal fun showRecommendTagBubble() {
        findViewById<View>(R.id.tag_prize)?.let { footView ->
            TCBubbleWrapper.showBubble(TCBubbleWrapper.BubbleParam(footView, this,
                    resources.getString(R.string.publish_recommend_tag_bubble_text)).apply {
                autoFoot = false
                footAt = TCBubbleWrapper.BubbleFootAt.BOTTOM_LEFT
            })
        }
    }

    /**
     * Disposes the tip subscription, unregisters from the event bus and saves the unselected
     * circles.
     */
    override fun onDestroy() {
        super.onDestroy()
        mShowAuthTipDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        PublishCirclesManager.getInstance().saveUnSelectedCache()
    }

    /**
     * True when an existing post is being edited. It skips contest loading, sync and the draft
     * prompt, and changes several footer states.
     */
    abstract val isEdit: Boolean

    /**
     * Returns false only when neither the intent nor an earlier call supplied a photo parameter.
     * The draft parameter is overwritten on every call, so an intent without one clears
     * isFromDraft. When a parameter already exists, "photo_add" and "photo_edit" replace only the
     * photo list and keep tags, music and events; any other source replaces the whole parameter.
     * In both cases the adapter is reloaded with the incoming list.
     */
    open fun parseIntent(intent: Intent?): Boolean {
        val photoSelectedParam = intent?.extras?.getSerializable("photo_selected_pram") as? PhotoSelectedPram
        mDraftSelectedParam = intent?.extras?.getSerializable("photo_draft_selected_param") as? PublishDraftSelectedParam
        if (photoSelectedParam == null && mPhotoSelectedPram == null) {
            return false
        }
        if (photoSelectedParam != null) {
            if (mPhotoSelectedPram != null) {
                if ("photo_add" == photoSelectedParam.from) {
                    mPhotoSelectedPram?.selectPhotoList = photoSelectedParam.selectPhotoList
                } else if ("photo_edit" == photoSelectedParam.from) {
                    mPhotoSelectedPram?.selectPhotoList = photoSelectedParam.selectPhotoList
                } else {
                    mPhotoSelectedPram = photoSelectedParam
                }
                mAdapter?.setNewData(photoSelectedParam.selectPhotoList)
                mAdapter?.checkAddItemStatus()
            } else {
                mPhotoSelectedPram = photoSelectedParam
            }
        }
        // Handles the event attached to the parameter. A topic becomes the in-circle tag model and
        // is cleared from the parameter. Other events add their category names, a contribution
        // display name and the event info.
        mPhotoSelectedPram?.let {
            it.eventName?.let { eventName ->
                if (it.eventType == "topic") {
                    val tagInfoModel = it.tagInfoModel
                    mPublishInCircleTagModel = tagInfoModel?.let { model ->
                        TagModel.genTagModelFromTagInfoModel(model)
                    } ?: TagModel().apply {
                        // Builds a tag model from the raw fields when no tag info is attached. The
                        // string id is parsed to an int, and a missing id gives 0.
                        tagId = it.eventId?.toInt() ?: 0
                        tagName = it.eventName
                        tagType = it.eventType
                    }
                    // Clearing these fields keeps the topic from being treated as a contest later.
                    it.eventName = ""
                    it.eventType = ""
                    it.eventId = ""
                } else {
                    // Only names not already present are added, so a repeated intent adds no
                    // duplicates.
                    if (!mEventNameList.contains(eventName)) {
                        it.eventCategories.forEach {
                            if (!mEventNameList.contains(it)) {
                                mEventNameList.add(it)
                            }
                        }
                        it.mEventInfo?.let { eventInfo ->
                            if (eventInfo.eventType == "contribution") {
                                val category = it.mEventInfo!!.categorySelection
                                // The display name is the abbreviated title when non-empty, else
                                // the tag name, joined to the category screen name with a hyphen.
                                // For example, "Spring" and "Street" give "Spring-Street";
                                // makePicBlogEntity strips this prefix again.
                                val contributionTaskShowName = (it.mEventInfo.abbreviatedTitle?.takeIf { it.isNotEmpty() }
                                        ?: it.mEventInfo.tagName) + "-" + category.screenName
                                if (!mEventNameList.contains(contributionTaskShowName)) {
                                    mEventNameList.add(contributionTaskShowName)
                                }
                            }
                        }
                        // The event's own name is used only when no category or contribution name
                        // was added.
                        if (mEventNameList.size <= 0) {
                            mEventNameList.add(eventName)
                        }
                    }
                    // Adds the event info unless one with the same tagId is already selected.
                    it.mEventInfo?.takeIf { eventInfo -> mSelectedEventInfoList.none { e -> e.tagId == eventInfo.tagId } }?.let { eventInfo ->
                        mSelectedEventInfoList.add(eventInfo)
                    }
                }
            }
        }
        //处理原图编辑过的tcc音乐
        if (photoSelectedParam != mPhotoSelectedPram && photoSelectedParam != null) {
            // When the incoming parameter is a different object with TCC music and background
            // images, its watermark list, background list and name are copied into the kept
            // parameter.
            if (photoSelectedParam!!.musicModel?.isTccMusic() == true && !photoSelectedParam!!.tccBgList.isNullOrEmpty()) {
                mPhotoSelectedPram?.tccWaterMarkList?.clear()
                mPhotoSelectedPram?.tccWaterMarkList?.addAll(photoSelectedParam!!.tccWaterMarkList)
                mPhotoSelectedPram?.tccBgList?.clear()
                mPhotoSelectedPram?.tccBgList?.addAll(photoSelectedParam!!.tccBgList!!)
                mPhotoSelectedPram?.evvidexChaoName = photoSelectedParam!!.evvidexChaoName
            }
        }
        return true
    }

    /**
     * Must run after parseIntent: the adapter is created only when a photo parameter exists, and
     * the footer actions read the tag manager and event lists filled in onCreate.
     */
    private fun initView() {
        simpleNavigationView = findViewById<View>(R.id.simple_navigation_view) as SimpleNavigationView
        simpleNavigationView.setLeftOnClickListener { _: View? ->
            hideSoftInputFromWindow()
            onBackPressed()
        }
        mSyncTotiaoAndDouyinView = findViewById<View>(R.id.photo_publish_bottom_sync_to_toutiao_and_douyin) as PublishSyncToToutiaoAndDouyinView
        initSyncToToutiaoAndDouyinStatus()
        mSubmitBtn = findViewById<View>(R.id.photo_publish_submit_tv_submit)
        // Checks run in order. No photos shows a toast. A contribution theme with authorization
        // off shows the required-authorization hint. An open new-user authorization box stops
        // silently. Otherwise the photos are validated, and the adapter's current order is saved
        // before publishing.
        mSubmitBtn.noDoubleClick {
            mAdapter?.let {
                if (it.getItemList() != null) {
                    if (it.getItemList().isEmpty()) {
                        ToastUtils.show("至少选择一张图片！")
                    } else if (hasChooseContributionTaskTheme(isEdit) && mFooterView?.mAuthWorkSwitchView?.authSwitch == false) {
                        ToastUtils.show(resources.getString(R.string.contribution_task_publish_authorization_required_hint))
                    } else if (mFooterView?.mAuthWorkSwitchView?.checkNewAuthUserBoxClose() == true) {
                        return@let
                    } else {
                        if (checkPhotos()) {
                            mPhotoSelectedPram?.selectPhotoList = mAdapter?.getItemList()
                            publishClicked()
                        }
                    }
                }
            }
        }
        mRecyclerView = findViewById<View>(R.id.rv_photo_list) as RecyclerView
        // A 7 dp divider is added for both orientation values passed, so rows and columns get the
        // same gap.
        val divider = UiUtils.dip2Px(this, 7f).toInt()
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 1, divider, R.color.sezhi_1))
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 0, divider, R.color.sezhi_1))

        val layoutInflater = LayoutInflater.from(this)
        mHeaderView = layoutInflater.inflate(R.layout.photo_publish_header, null)
        mHeaderView?.let {
            mTitleView = it.findViewById<View>(R.id.publish_titile) as EditText
            mDescView = it.findViewById<View>(R.id.publish_desc) as EditText
        }
        mFooterView = PublishPhotoFooterView(this)
        mFooterView?.let {
            // Logs which recommendation slot was used. The event is kept as a tag model only when
            // both its name and id are non-empty; the id is parsed to an int.
            it.selectRecommendEventAction = Action1 { event ->
                if (event.selectedType == 1) {
                    CirclesLogHelper.clickPublishCircles(CirclesLogHelper.POSITION_MATCHING_RECOMMEND, event.tagId, true)
                } else if (event.selectedType == 2) {
                    CirclesLogHelper.clickPublishCircles(CirclesLogHelper.POSITION_ALTERNATE_RECOMMEND, event.tagId, true)
                }
                if (!TextUtils.isEmpty(event.tagName) && !TextUtils.isEmpty(event.tagId)) {
                    mRecommendEventTagModel = TagModel().apply {
                        this.tagId = event.tagId.toInt()
                        this.tagName = event.tagName
                    }
                }
            }
            // At the tag manager's limit a toast is shown. Otherwise the tag is added and both
            // rows are redrawn, with the selected row scrolled to the end.
            it.usedTagClick = Action1 {
                if (mTagManager.currentSelectTags.size >= mTagManager.maxSelectTagNum) {
                    ToastUtils.show("最多添加" + mTagManager.maxSelectTagNum + "个标签～")
                } else {
                    PublishVideoLogHelper.publishClick("add_tag", pageName, pageRefer, AccountManager.userId, true)
                    mTagManager.addTagByUser(it)
                    updateSelectTag(true)
                    updateRecommendTag()
                }
            }

            // Removing a tag also drops it from the contest names. If it was the recommended tag,
            // the event id and the recommended flag are cleared, so it is not submitted as a
            // competition.
            it.selectedTagsClick = Action1 {
                if (mTagManager.imageRecommendTags.contains(it)) {
                    PublishVideoLogHelper.publishClick("add_tag", pageName, pageRefer, AccountManager.userId, false)
                }
                mTagManager.removeTagByUser(it)
                mContestNameList.remove(it)
                if (it == mTagFromRecommend) {
                    mPhotoSelectedPram?.eventId = null
                    mWhetherTagFromRecommend = false
                }
                updateSelectTag(true)
                updateRecommendTag()
            }
            // Focuses the header first so the text inputs lose focus. One popup window is reused
            // and refreshed with the current tags and event lists before it is shown in the
            // container.
            it.usedTagMoreClick = Action0 {
                PublishVideoLogHelper.publishClick("more_tag", pageName, pageRefer, AccountManager.userId)
                setHeaderViewFocusable()
                if (mPopupWindow == null) {
                    mPopupWindow = BlogLabelPopWindow(this@BasePublishActivity, mHandler)
                }
                mPopupWindow?.updateTagManagerAndEventTags(mTagManager, mEventNameList, mContestNameList)
                mPopContainerView?.let {
                    it.setPopupWindowAndAnimation(mPopupWindow)
                    it.showWindowContainer()
                }
            }
            it.mAuthWorkSwitchView.onAuthorizedAction = AuthSwitchListener(this)
            it.setSelectedContestTagViewVisible(true)
            // In edit mode the contest row is hidden when no contest names were restored.
            if (isEdit && mContestNameList.isEmpty()) {
                it.setSelectedContestTagViewVisible(false)
            }
            it.setContestItemClickAction {
                toSelectPhotoContest()
            }
            // The contest hint depends on whether a reward event is configured.
            if (AppSettingManager.hasRewardEvent) {
                it.updateContestContentTip(R.drawable.ic_cash_prize_yellow, "参加大赛，瓜分现金红包")
            } else {
                it.updateContestContentTip("参加大赛，有机会赢取好礼")
            }
            it.setContestEventAvailable(!isEdit)
            // Removes the selected event whose name matches the tapped cell; when several match,
            // the last one wins. Events with categories match by category screen name, or for
            // contributions by the hyphenated display name. Events without categories match by tag
            // name.
            it.setContestSelectedTagCellAction { tagName: String ->
                // the last matching event is the one removed
                var unSelect: EventInfoModel? = null
                mSelectedEventInfoList.forEach { infoModel ->
                    val matched = if (infoModel.eventCategoryModelList?.isNotEmpty() == true) {
                        infoModel.eventCategoryModelList.find { category ->
                            if (infoModel.eventType == "contribution") {
                                tagName == (infoModel.abbreviatedTitle?.takeIf { it.isNotEmpty() }
                                        ?: infoModel.tagName) + "-" + category.screenName
                            } else {
                                category.screenName == tagName
                            }
                        } != null
                    } else {
                        infoModel.tagName == tagName
                    }
                    if (matched) {
                        unSelect = infoModel
                    }
                }

                unSelect?.let { model ->
                    mSelectedEventInfoList.remove(model)
                }
                updateSelectContestTagView(false)
            }
        }
        // The adapter starts from the parameter's photo list, and the switch view receives this
        // activity as its page referrer.
        mPhotoSelectedPram?.let {
            mAdapter = PublishPhotoListAdapter(this, it.selectPhotoList)
            mFooterView?.mAuthWorkSwitchView?.pageRefer = this
        }
        mAdapter?.let {
            it.addHeaderView(mHeaderView)
            it.addFooterView(mFooterView)
            // The sticky callback lets photos be dragged while the header and footer stay in
            // place.
            val callback = it.StickyItemDragAndSwipeCallback(it)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(mRecyclerView)
            // 开启拖拽
            callback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
            it.enableDragItem(itemTouchHelper)
            mRecyclerView.adapter = it
            it.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as? PhotoUpImageItem ?: return@setOnItemClickListener
                // Marks the source so the add or edit page knows whether it serves an edit or a
                // new post.
                mPhotoSelectedPram?.from = if (isEdit) "photo_blog_edit" else "photo_blog_create"
                // An item with neither a file id nor an upload id is treated as the add slot and
                // opens the local photo picker with the current list. Other items open an editor
                // at their position.
                if (item.fileId.isNullOrEmpty() && item.fileUploadId.isNullOrEmpty()) {
                    mPhotoSelectedPram?.let {
                        it.selectPhotoList = mAdapter?.getItemList()
                        val bundle = LocalPhotoAddActivity.newBundle(this, it)
                        val intent = LocalPhotoAddActivity.makeIntent(this, bundle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        PublishLogHelper.clickAddPhoto(isEdit)
                    }
                } else {
                    // A fresh parameter carries only the source, position, current list and TCC
                    // data, so the editor does not receive tags, music or events.
                    val photoSelectedPram = PhotoSelectedPram()
                    photoSelectedPram.from = mPhotoSelectedPram?.from
                    photoSelectedPram.position = position
                    photoSelectedPram.selectPhotoList = mAdapter?.getItemList()
                    mPhotoSelectedPram?.let { pram ->
                        photoSelectedPram.tccBgList = pram.tccBgList
                        photoSelectedPram.tccWaterMarkList = pram.tccWaterMarkList
                        photoSelectedPram.evvidexChaoName = pram.evvidexChaoName
                    }
                    // Live photos go to the motion photo editor and others to the standard photo
                    // editor, both with the bottom slide animation.
                    if (mPhotoSelectedPram?.isLivePhoto == true) {
                        photoSelectedPram.isLivePhoto = true
                        val intent = MotionPhotoActivity.makeIntent(this, photoSelectedPram, isEdit)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    } else {
                        IntentUtils.startPhotoEditActivity(this, photoSelectedPram, pageName)
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                }
            }
            it.setOnItemChildClickListener { _, view, position ->
                if (view != null) {
                    val id = view.id
                    // Ignores positions outside the parameter's photo list.
                    if (id == R.id.photo_close && position >= 0 && position < (mPhotoSelectedPram?.selectPhotoList?.size ?: 0)) {
                        mPhotoSelectedPram?.selectPhotoList?.get(position)?.let {
                            // Only the first photo that uses a filter template owns the filter
                            // topics, so only removing that photo touches the tags.
                            if (it.useFilterTemplate()) {
                                val index = mPhotoSelectedPram?.selectPhotoList?.indexOfFirst { it.useFilterTemplate() } ?: -1
                                if (index != -1 && index == position && index != -1) {
                                    val templateTag = (it.filterModel?.filterName ?: "") + "滤镜"
                                    val tagName = getFilterTagName(it)
                                    // Tags are removed only when the "<filter name>滤镜" tag is
                                    // still selected; after the photo is removed, topics are
                                    // rebuilt from the remaining photos. For example, with photos
                                    // A (filter Mono) and B (filter Warm) and Mono's tag selected,
                                    // closing A drops A's filter tags and adds B's as topics.
                                    val hasTemplate = !TextUtils.isEmpty(it.filterModel?.filterName) && mTagManager.currentSelectTags.contains(templateTag)
                                    if (hasTemplate) {
                                        mTagManager.removeTagByUser(templateTag)
                                        if (!tagName.isNullOrEmpty()) {
                                            mTagManager.removeTagByUser(tagName)
                                        }
                                    }
                                    // Removal comes after the checks because they read the item at
                                    // this position.
                                    removeUnSelectedItem(position)
                                    if (hasTemplate) {
                                        mPhotoSelectedPram?.selectPhotoList?.let { addFilterTopics(it) }
                                    }
                                    updateSelectTag(false)
                                } else {
                                    removeUnSelectedItem(position)
                                }
                            } else {
                                removeUnSelectedItem(position)
                            }
                            // The music row is redrawn because it receives the photo count.
                            updateMusicLayout(mPhotoSelectedPram?.musicModel)
                        }
                    }
                }
            }
            // Highlights a photo while it is dragged and logs the reorder when it is dropped.
            it.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(true)
                    }
                }

                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(false)
                        PublishLogHelper.clickChangePhoto(isEdit)
                    }
                }
            })
        }
        // Spans the whole window so popups can show above the page. Its cancel button reaches
        // onClick.
        mPopContainerView = PopWindowContainerView(this)
        mPopContainerView?.let {
            it.setCallBack(this)
            window.addContentView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
        // Acts only when music is set: it clears the music and redraws the music row.
        mFooterView?.cancelMusicAction = Action0 {
            if (mPhotoSelectedPram?.musicModel != null) {
                mPhotoSelectedPram?.musicModel = null
                updateMusicLayout(null)
            }
        }
        mFooterView?.selectMusicAction = Action0 {
            ButtonClickLogHelper.buttonClick(null, null, "add_music")
            mDialogFactory.showSelectMusicDialog(true, mPhotoSelectedPram?.musicModel, mOnSelectMusicListener)
        }
        updateMusicLayout(mPhotoSelectedPram?.musicModel)
        mFooterView?.updatePrivateState(mPhotoSelectedPram?.musicModel != null, isEdit)
        // Removed first so repeated calls cannot register the listener twice.
        mRecyclerView.removeOnScrollListener(mExpandClickScrollListener)
        mRecyclerView.addOnScrollListener(mExpandClickScrollListener)
    }

    /**
     * The dialog edits deep clones, so the selected events change only on dismiss. The list is
     * then replaced wholesale and the contest row redrawn.
     */
    private fun toSelectPhotoContest() {
        val selectedEvents = ArrayList<EventInfoModel>()
        mSelectedEventInfoList.forEach {
            selectedEvents.add(it.deepClone())
        }
        mDialogFactory.showChoosePhotoContestDialog(selectedEvents, object : ChoosePhotoContestDialogFragment.ChoosePhotoDialogListener {
            override fun onDismiss(selectedEvents: ArrayList<EventInfoModel>) {
                mSelectedEventInfoList.clear()
                mSelectedEventInfoList.addAll(selectedEvents)
                updateSelectContestTagView(true)
            }
        })
    }

    /**
     * Rebuilds contest names from the selected events, using the contribution display name for
     * contributions and the event display name otherwise. Null names are skipped.
     */
    internal fun updateSelectContestTagView(scrollToEnd: Boolean) {
        mContestNameList.clear()
        // The recommendation list starts as a copy of the event names. It gains the display name
        // of the intent's event if that event is still selected.
        val contestTagCommunityRecommendList = ArrayList<String>(mEventNameList)
        mSelectedEventInfoList.forEach {
            val contributionTaskShowName = if (it.eventType == "contribution") {
                it.contributionTaskShowName
            } else {
                it.eventShowName
            }
            contributionTaskShowName?.let{ mContestNameList.add(contributionTaskShowName) }
            if (mPhotoSelectedPram?.mEventInfo?.tagId == it.tagId && !contestTagCommunityRecommendList.contains(contributionTaskShowName)) {
                contestTagCommunityRecommendList.add(contributionTaskShowName)
            }
        }

        // Photo-parameter contest tags missing from the rebuilt list are inserted at index 0 one
        // by one, so they end up reversed. For example, [X, Y] with contest list [A] gives [Y, X,
        // A].
        for (i in mPhotoParamContestTags) {
            if (!mContestNameList.contains(i)) {
                mContestNameList.add(0, i)
            }
        }

        mFooterView?.updateContestSelectedTags(mContestNameList, contestTagCommunityRecommendList, scrollToEnd)
        //如果选中参加了投稿比赛，直接打开存图授权开关
        if(hasChooseContributionTaskTheme(isEdit)) {
            mFooterView?.mAuthWorkSwitchView?.let {
                if (it.authSwitch == false) {
                    mFooterView?.mAuthWorkSwitchView?.setEventAuthStatus(1)
                }
            }
        }
    }

    /**
     * When the adapter data equals the parameter list (Kotlin == compares contents), only the
     * adapter removes the item. Otherwise the item is removed from the parameter list by position,
     * then from the adapter by its own index, unless the adapter lacks it. Afterwards the add slot
     * state is rechecked.
     */
    private fun removeUnSelectedItem(position: Int) {
        mAdapter?.let {
            if (it.data == mPhotoSelectedPram?.selectPhotoList) {
                if (position >= 0) {
                    it.remove(position)
                }
            } else {
                val removedItem = mPhotoSelectedPram?.selectPhotoList?.removeAt(position)
                val indexOf = it.data.indexOf(removedItem)
                if (indexOf >= 0) {
                    it.remove(indexOf)
                }
            }
            it.checkAddItemStatus()
        }
    }

    /**
     * Gives the sync view the page lifecycle and the locally stored sync selection.
     */
    private fun initSyncToToutiaoAndDouyinStatus() {
        mSyncTotiaoAndDouyinView.setPageLifecycle(this)
        mSyncTotiaoAndDouyinView.updateSyncToToutiaoSelectedStatus(BdOpenUtils.localSyncWorkData)
    }

    /**
     * Also hides the sync option in edit mode or when its switch is disabled.
     */
    private fun updateMusicLayout(musicModel: MusicModel?) {
        mFooterView?.updateMusicLayout(this, musicModel, mAdapter?.getItemList()?.size, isEdit)
        mSyncTotiaoAndDouyinView.updateSyncToToutiaoShowStatus(BdOpenUtils.getSwitchButtonShowOrHide() && !isEdit)
    }

    /**
     * Empty or null values leave the current text in place.
     */
    fun setTitle(title: String?, desc: String?) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView?.setText(title)
        }
        if (!TextUtils.isEmpty(desc)) {
            mDescView?.setText(desc)
        }
    }

    /**
     * Acts on the navigation bar's right text view, if there is one.
     */
    internal fun setTitleBarRightEnabled(isEnabled: Boolean) {
        simpleNavigationView.getRightTextView()?.setEnabled(isEnabled)
    }

    /**
     * Shows selected tags minus contest names next to the event names. For example, tags [a, C]
     * with contest list [C] show [a]. The scroll is posted so it runs after the row updates.
     */
    internal fun updateSelectTag(scrollToEnd: Boolean) {
        mFooterView?.let {
            val selectedTags = mTagManager.currentSelectTags
            val list = ArrayList<String>()
            for (tag in selectedTags) {
                if (!mContestNameList.contains(tag)) {
                    list.add(tag)
                }
            }
            it.updateTags(list, mEventNameList)
            if (scrollToEnd) {
                it.post(LabelScrollToRightRunnable(it))
            }
        }
    }

    /**
     * Shows at most the first 10 recommendations and skips those the user removed. For example, 12
     * recommendations with one of the first ten removed show 9.
     */
    internal fun updateRecommendTag() {
        val recommendTags = mTagManager.imageRecommendTags
        val recommendTagsTemp = recommendTags.subList(0, if (recommendTags.size >= 10) 10 else recommendTags.size)
        val tags = ArrayList<String>()
        for (tag in recommendTagsTemp) {
            if (!mTagManager.removedRecommendTags.contains(tag)) {
                tags.add(tag)
            }
        }
        mFooterView?.updateRecommendTag(tags)
    }

    /**
     * Focusing the header takes focus away from the text inputs.
     */
    private fun setHeaderViewFocusable() {
        mHeaderView?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
    }

    /**
     * Cell width is a third of the screen width minus the margin dimension; for example, 1080 px
     * and a 45 px margin give 345 px. The footer shows loading states and the title bar button is
     * enabled. Recommendations are then requested for the current photos and the last published
     * circles.
     */
    private fun loadAndUpdateRecommendTagsAndEvents() {
        val cellWidth = ((ScreenUtil.getScreen_width() - resources.getDimension(R.dimen.text_margin_15)) / 3).toInt()
        mPhotoSelectedPram?.let { photoSelectedInfo ->
            mFooterView?.showLoadingTagStatus()
            mFooterView?.mSelectedContestTagView?.showLoadingView()
            this.setTitleBarRightEnabled(true)
            val circleIds = PublishCircleView.readLastPublishCircle(this)
            mTagManager.loadRecommendTagsAndEventsByImage(this, circleIds,
                    photoSelectedInfo.selectPhotoList, cellWidth, LoadRecommendTagsAction(photoSelectedInfo, this, cellWidth))
        }
    }

    /**
     * Draft values overwrite what initView and the intent set. An empty title or description
     * leaves the field unchanged.
     */
    private fun updateViewFromDraft() {
        mDraftSelectedParam?.let {
            if (!TextUtils.isEmpty(it.title)) {
                mTitleView?.setText(it.title)
            }
            if (!TextUtils.isEmpty(it.description)) {
                mDescView?.setText(it.description)
            }
            mFooterView?.mAuthWorkSwitchView?.setEventAuthStatus(if(it.isAuth) 1 else 0)
            mFooterView?.mAuthWorkSwitchView?.setAllAuthSwitchStatus(it.isAllAuth)

            mSyncTotiaoAndDouyinView.updateSyncToToutiaoSelectedStatus(it.syncToToutiao)

        }
    }

    /**
     * In edit mode the event view is signaled hidden.
     */
    private fun loadGroupsAndEvents() {
        if (isEdit) {
            mEventViewShowSubject.onNext(false)
        }
    }

    /**
     * Drafts already carry their topics, so nothing is added for them. Otherwise the first
     * filter-template photo's tag name and its "<filter name>滤镜" name are added as topics, each
     * only when non-empty.
     */
    private fun addFilterTopics(selectPhotoList: List<PhotoUpImageItem>) {
        if (isFromDraft) return
        getFirstFilterTagName(selectPhotoList)?.takeIf { it.isNotEmpty() }?.let {
            mTagManager.selectedTopics.add(TagModel().apply {
                tagName = it
            })
        }
        getFirstFilterName(selectPhotoList)?.takeIf { it.isNotEmpty() }?.let {
            mTagManager.selectedTopics.add(TagModel().apply {
                tagName = it
            })
        }
    }

    /**
     * Uses the first photo with a filter template. An empty filter name yields null.
     */
    private fun getFirstFilterName(selectPhotoList: List<PhotoUpImageItem>): String? {
        return selectPhotoList.firstOrNull { it.useFilterTemplate() }?.filterModel?.filterName?.takeIf { it.isNotEmpty() }?.plus("滤镜")
    }

    private fun getFirstFilterTagName(selectPhotoList: List<PhotoUpImageItem>): String? {
        return selectPhotoList.firstOrNull { it.useFilterTemplate() }?.let {
            getFilterTagName(it)
        }
    }

    /**
     * Prefers the filter tag name, then the type tag name, else null. A null filterModel makes the
     * !! throw.
     */
    private fun getFilterTagName(photoUpImageItem: PhotoUpImageItem?): String? {
        return photoUpImageItem?.let { it.filterModel!! }?.let {
            when {
                it.filterTagName.isNotEmpty() -> {
                    it.filterTagName
                }
                it.filterTypeTagName.isNotEmpty() -> {
                    it.filterTypeTagName
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Does nothing without an adapter or item list. The item order is written back, and a checked
     * private switch sets isSelf to 1. Both switch states are saved in preferences; the onCreate
     * fallback reads the saved authorization state. Parameter checks run only with a network
     * connection.
     */
    fun publishClicked() {
        mAdapter?.let { adapter ->
            adapter.getItemList()?.let { itemList ->
                mPhotoSelectedPram?.let {
                    it.selectPhotoList = itemList
                }
                if (mFooterView?.privateSwitchChecked() == true) {
                    mPhotoSelectedPram?.isSelf = 1
                }
                // True if any photo uses a filter template; used only for logging.
                var usedFilterTemplate = false
                for (i in itemList) {
                    if (i.useFilterTemplate()) {
                        usedFilterTemplate = true
                    }
                }
                PublishLogHelper.clickRelease("release", itemList.size, isEdit,
                        usedFilterTemplate,mPhotoSelectedPram?.useCamera,mPhotoSelectedPram?.from == "bypass_film")
                SharedPrefTipUtils.photoLastContributionOpen = mFooterView?.mAuthWorkSwitchView?.authSwitch == true
                SharedPrefTipUtils.photoLastSyncToToutiaoOpen = mSyncTotiaoAndDouyinView.isSyncToToutiao()

                if (Utils.isConnected(EvviDexApplication.instance())) {
                    checkParams()
                } else {
                    ToastUtils.show("没有网络连接...")
                    PublishLogHelper.checkReleaseParamsFail("no_network")
                }
            }
        }
    }

    /**
     * Returns false and logs a photo error when there is no adapter or the release model rejects
     * the photos.
     */
    private fun checkPhotos(): Boolean {
        var checkAllPhoto = false
        mAdapter?.let {
            checkAllPhoto = mPublishReleaseModel.checkAllPhoto(it.data,
                    CheckPhotosCallback(it))
        }
        if (!checkAllPhoto) {
            PublishLogHelper.checkReleaseParamsFail("photo_error")
        }
        return checkAllPhoto
    }

    /**
     * The description text becomes the entity's title. Plain tags come first, then contest names.
     * Contribution display names are cut back to their category; for example, "Spring-Street" with
     * title "Spring" adds "Street". Names matching no contribution title, or too short to hold the
     * hyphen, are added whole.
     */
    open fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {
        val title = mDescView?.text?.toString() ?: ""
        val selectedCircles =  mFooterView?.publishCircleList ?: ArrayList()
        val mSelectedContestIds: List<String> = mSelectedEventInfoList.map { it.tagId }
        val tagNames = ArrayList<String>()
        tagNames.addAll(mTagManager.currentSelectTags)
        //mContestNameList包括投稿的tagName，也包括所有竞赛的contributionTaskShowName，需要删除投稿项目的主题
        val removeThemeContributonTagName = mSelectedEventInfoList.filter { it.eventType == "contribution" }
                .map { if(it.abbreviatedTitle.isNullOrEmpty()) it.tagName else it.abbreviatedTitle }
        mContestNameList.forEach {
            val contributionTaskShowName = removeThemeContributonTagName.find { eventName ->
                it.startsWith(eventName)
            }
            if (contributionTaskShowName.isNullOrEmpty()) {
                tagNames.add(it)
            } else if (it.length >= contributionTaskShowName!!.length + 1) {
                val categoryName = it.substring(contributionTaskShowName!!.length + 1)
                tagNames.add(categoryName)
            } else {
                tagNames.add(it)
            }
        }
        return mPublishReleaseModel.makePicBlogEntity(title, photoSelectedPram, tagNames,
                selectedCircles, getSelectedGroupIds(), mSelectedContestIds)
    }

    /**
     * For new posts, checks the selected events; when editing, checks the loaded post's tag
     * entities. Returns true if any has type "contribution".
     */
    internal fun hasChooseContributionTaskTheme(isEdit: Boolean): Boolean {
        if (!isEdit) {
            mSelectedEventInfoList.firstOrNull { it.eventType == "contribution" }?.let {
                return true
            }
        } else {
            mPhotoSelectedPram?.TagEntityList?.firstOrNull { it.eventType == "contribution" }?.let {
                return true
            }
        }
        return false
    }

    /**
     * The first event name is submitted as a competition detail. Without events, a recommended tag
     * that is still selected is submitted as a recommended competition. The release model then
     * validates the entity, toggles the title bar button through the lambda and continues through
     * CreateBlogAction.
     */
    private fun checkParams() {

        if (mEventNameList.size > 0) {
            mPhotoSelectedPram?.submitCompetitionName = mEventNameList[0]
            mPhotoSelectedPram?.submitCompetitionType = "competition_detail"
        } else if (mTagManager.currentSelectTags.contains(mTagFromRecommend)) {
            mPhotoSelectedPram?.submitCompetitionName = mTagFromRecommend
            mPhotoSelectedPram?.submitCompetitionType = "recommend_competition"
        }
        mPhotoSelectedPram?.let {
            val picBlogEntity = makePicBlogEntity(it)
            picBlogEntity.isFromDraft = isFromDraft
            mPublishReleaseModel.putCheckParams(this, isEdit,
                    picBlogEntity, { isEnabled -> setTitleBarRightEnabled(isEnabled) }, CreateBlogAction(picBlogEntity, this))
        }
    }

    /**
     * Collects the site ids of groups marked selected, as strings. A null group list gives an
     * empty result.
     */
    private fun getSelectedGroupIds(): ArrayList<String> {
        val groupModels = mPublishMaterialModel.myPhotoGroups
        val selectedIds = ArrayList<String>()
        if (groupModels != null) {
            for (i in groupModels.indices) {
                val groupModel = groupModels[i]
                if (groupModel.isSelected) {
                    selectedIds.add(Integer.toString(groupModel.siteId))
                }
            }
        }
        return selectedIds
    }

    /**
     * Sync is requested only for new posts when the setting allows it; edits always send 0.
     * All-work authorization is posted only for logged-in users.
     */
    open fun createBlog(picBlogEntity: PicBlogEntity) {
        if (!isEdit && AppSettingManager.showSyncToToutiaoFun) {
            picBlogEntity.syncToToutiao = if (mSyncTotiaoAndDouyinView.isSyncToToutiao()) 1 else 0
        } else {
            picBlogEntity.syncToToutiao = 0
        }
        calculateTagLogInfo(picBlogEntity)

        if (AccountManager.isLogin) {
            authAllWorks()
        }

    }

    /**
     * Records how many machine tags exist and how many of them ended up in the entity's tags. For
     * example, 5 machine tags with 2 kept gives 5 and 2.
     */
    private fun calculateTagLogInfo(entity: PicBlogEntity) {
        val machineTags = mTagManager.machineTags
        var checkedMachineTags = 0
        for (tag in entity.tags) {
            if (machineTags.contains(tag)) {
                checkedMachineTags++
            }
        }
        entity.machineTags = mTagManager.machineTags.size
        entity.checkedMachineTags = checkedMachineTags
    }

    /**
     * As a side effect, a user whose gallery is not authorized but whose switch is on triggers the
     * open-provide request. The share parameter carries the switch state, or false when the switch
     * view is absent.
     */
    fun getShardPrm(): PicBlogSharePram {
        if (!AccountManager.instance().galleryInfo.authorized && mFooterView?.mAuthWorkSwitchView?.authSwitch == true) {
            MainHttpAgent.openProvidePhotoLimit(this)
        }
        val picBlogSharePram = PicBlogSharePram()
        picBlogSharePram.agreementPost = mFooterView?.mAuthWorkSwitchView?.authSwitch ?: false
        return picBlogSharePram
    }

    /**
     * Logs the click and sends an authorization request with an empty list, only when the
     * authorize-all box is checked.
     */
    private fun authAllWorks() {
        if (mFooterView?.mAuthWorkSwitchView?.isAuthAllChecked() == true) {
            LogFacade.clickPhotoAuthorize(pageName, pageRefer, "all_authorize", "Y")
            AuthHttpAgent.postBlogImageAuthorization(ArrayList(), AuthAllWorksResponseHandler())
        }
    }

    /**
     * Only the container's cancel button is handled; it closes the popup container.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.cancel_btn) {
            mPopContainerView?.dismissWindowContainer()
        }
    }

    /**
     * Uses the description field's window token; a missing field passes a null token.
     */
    private fun hideSoftInputFromWindow() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mDescView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    /**
     * EventBus delivers this on the main thread by its method-name convention. Any non-negative
     * picture count turns the switch on.
     */
    fun onEventMainThread(event: BlogAuthSuccessEvent) {
        if (event.picCount >= 0) {
            mFooterView?.mAuthWorkSwitchView?.authSwitch = true
        }
    }

    /**
     * Music picks are written to the photo parameter and redraw the row. Previews play through the
     * base activity and stop when the dialog closes.
     */
    private val mOnSelectMusicListener = object : SelectMusicListDialogFragment.OnSelectMusicClickListener {
        // TCC music is accepted only when both the background and watermark lists are non-empty.
        override fun onTccMusicPlayClicked(musicModel: MusicModel) {
            if (mPhotoSelectedPram?.tccBgList.isNullOrEmpty() || mPhotoSelectedPram?.tccWaterMarkList.isNullOrEmpty()) {
                ToastUtils.show(R.string.tcc_music_cannot_edit)
            } else {
                mPhotoSelectedPram?.musicModel = musicModel
                updateMusicLayout(musicModel)
            }
        }
        // A positive music id starts playback; any other id stops it.
        override fun onMusicPlayClicked(currentPlayMusicModel: MusicModel) {
            if (currentPlayMusicModel.musicId > 0) {
                playStart(currentPlayMusicModel)
            } else {
                playStop()
            }
        }

        override fun onMusicSelected(musicModel: MusicModel) {
            mPhotoSelectedPram?.musicModel = musicModel
            updateMusicLayout(musicModel)
        }

        override fun onDismiss(dialog: DialogInterface?, currentPlayMusicModel: MusicModel?, musicSelected: Boolean) {
            playStop()
        }
    }

    /**
     * BehaviorSubjects keep their latest value, so subscribers that arrive later still get it. The
     * timeout subject is fed by KEY_TIP_AUTH and, with the recommendation subject, gates the tip
     * in showTip.
     */
    private val mAuthTipTimeOutSubject = BehaviorSubject.create<Boolean>()
    internal val mRecommendDataGetSubject = BehaviorSubject.create<Boolean>()
    private val mEventViewShowSubject = BehaviorSubject.create<Boolean>()
    internal val mAuthTipShowSubject = BehaviorSubject.create<Boolean>()

    private fun dismissAllPopup() {
        mPopContainerView?.dismissWindowContainer()
    }

    /**
     * Message 20004 closes popups and hides the keyboard. Message 20003 does the same and, when
     * arg1 is 1, redraws the selected and recommended tags.
     */
    override fun handleMsg(msg: Message?) {
        if(msg==null)return
        when (msg.what) {
            20004 -> {
                dismissAllPopup()
                hidKeyBoard(mTitleView)
                msg.arg1
            }
            KEY_TIP_AUTH -> mAuthTipTimeOutSubject.onNext(true)
            20003 -> {
                dismissAllPopup()
                hidKeyBoard(mTitleView)
                if (msg.arg1 == 1) {
                    updateSelectTag(true)
                    updateRecommendTag()
                }
            }
        }
    }

    /**
     * For new posts whose referring page is not the history blog page, asks whether to save a
     * draft instead of leaving. Other cases close normally.
     */
    override fun onBackPressed() {
        if (!isEdit && (PageNameUtils.getName(HistoryBlogFragment::class.java) != pageRefer)) {
            PublishVideoLogHelper.publishClick("back")
            mDialogFactory.showSaveEditDraftDialog(BackPressedEditDraftListener(this))
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Gathers switch states, texts, tags, circles and contests into the draft parameter, after
     * marking every selected event as cancelable.
     */
    internal fun savePhotoDraft() {
        val draftParam = PublishDraftSelectedParam()
        draftParam.isAuth = mFooterView?.mAuthWorkSwitchView?.authSwitch ?: false
        draftParam.isAllAuth = mFooterView?.mAuthWorkSwitchView?.getAllAuthSwitchView() ?: false
        draftParam.syncToToutiao = mSyncTotiaoAndDouyinView.isSyncToToutiao()

        draftParam.description = mDescView?.text.toString()
        draftParam.title = mTitleView?.text.toString()
        draftParam.selectedTags = mTagManager.currentSelectTags
        draftParam.selectedCircles = mFooterView?.getPublishSelectedCircles()

        mSelectedEventInfoList.forEach {
            it.canNotCancel = false
        }
        draftParam.photoSelectedContests = mSelectedEventInfoList

        val photoDraftEntity = PublishVideoDraftEntity()
        photoDraftEntity.userId = AccountManager.userId
        photoDraftEntity.type = "photo"
        // The key is the user id followed by "photo".
        photoDraftEntity.key = photoDraftEntity.userId + photoDraftEntity.type
        // The draft parameter's circle tags, event name and event info are cleared before saving.
        photoDraftEntity.photoSelectedPram = mPhotoSelectedPram
        photoDraftEntity.photoSelectedPram.circleTags.clear()
        photoDraftEntity.photoSelectedPram.eventName = null
        photoDraftEntity.photoSelectedPram.mEventInfo = null
        photoDraftEntity.publishDraftSelectedParam = draftParam

        PublishDraftDBManager.saveDraft(photoDraftEntity)

    }

    /**
     * No first-load work for this screen.
     */
    override fun firstLoad() {
    }

    /**
     * Applies the immersive status bar helper and runs the title bar animation with values 255 and
     * 249.
     */
    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        ScreenUtil.updateTitleBarAnimation(this, 255, 249)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_base_publish_blog
    }

    /**
     * Declares storage read and write as the permissions this page needs.
     */
    override fun necessaryPermissions(): Array<String> {
        return arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * Only a successful circle search that returns a PickCircleParam updates the footer. Other
     * request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            TCConstants.REQUEST_CODE_SEARCH_CIRCLE_SELECTED -> if (resultCode == Activity.RESULT_OK && data != null) {
                val param = data.getSerializableExtra("param")
                if (param != null && param is PickCircleParam) {
                    mFooterView?.updateFromPickCircleParam(param)
                }
            }
            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Requests the gallery user info only when authorization is on; a null callback becomes a
     * no-op.
     */
    internal fun getNewProtocolAgreeStatus(callback: ((Boolean) -> Unit)?) {
        if (mFooterView?.mAuthWorkSwitchView?.authSwitch == true) {
            MainHttpAgent.getPhotoGalleryUserInfo(NewProtocolAgreeStatusHandler(this, callback ?: {}, AppSettingManager.isSensitiveInfoEncrypted))
        }
    }

    /**
     * Opens the reminder at most once while dialogLock stays set.
     */
    internal fun showNewProtocolDialog() {
        if (dialogLock) {
            return
        } else {
            dialogLock = true
            mDialogFactory.showNewProtocolReminderDialog(pageName,NewProtocolDialogListener(this))
        }
    }

    /**
     * True whenever the current intent supplied a draft parameter.
     */
    internal val isFromDraft: Boolean
        get() = (mDraftSelectedParam != null)

    /**
     * Built on first access, which happens in initView.
     */
    private val mExpandClickScrollListener: RecyclerView.OnScrollListener by lazy { ExpandClickScrollListenerFactory(this)() }

    /**
     * A 5 dp margin on each side, built on first access.
     */
    internal val mTouchExpandRect: Rect by lazy {
        Rect().apply {
            top = UiUtils.dip2Px(this@BasePublishActivity, 5f).toInt()
            left = UiUtils.dip2Px(this@BasePublishActivity, 5f).toInt()
            right = UiUtils.dip2Px(this@BasePublishActivity, 5f).toInt()
            bottom = UiUtils.dip2Px(this@BasePublishActivity, 5f).toInt()
        }
    }

}
