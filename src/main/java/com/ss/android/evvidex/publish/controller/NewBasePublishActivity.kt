/*
 * Builds the compose-and-publish screen for an image post: a photo grid with a title and
 * description header and a footer holding tags, contests, category, music and sync switches, plus
 * location and circle pickers. onCreate reads a PhotoSelectedPram (and an optional draft) from the
 * intent and seeds the tag and event lists from it. It then builds the views, fires the category,
 * contest and recommendation requests, and restores any draft. The shared lists mTagManager,
 * mEventNameList, mContestNameList, mSelectedEventInfoList and mSelectedCircleList are written by
 * intents, pickers and popups, and read back when the post is assembled. Publishing runs
 * publishBtnClick, checkPhotos, publishClicked, checkParams, makePicBlogEntity, the release
 * model's parameter check and then createBlog, which subclasses override. Results from other
 * screens come back through onActivityResult, handleMsg and EventBus.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.helper.KeyBoardShowListener
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.location.PoiItem
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.CirclePublishState
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishMaterialModel
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.model.PublishReleaseModel
import com.ss.android.evvidex.publish.view.CommonListPopupView
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import platform.android.extension.bind
import android.content.Intent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.publish.model.CategorySettingModel
import com.ss.android.evvidex.publish.model.PublishCheckParamModel
import com.ss.android.evvidex.publish.model.PublishCirclesManager
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.VideoContestResultModel
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.view.DecorationDividerItem
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import kotlin.text.MatchResult
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.util.action.Action0
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.ss.android.evvidex.bdopen.BdOpenUtils
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.publish.model.PublishMoreSettingParamModel
import platform.android.extension.getVisible
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.livePhoto.MotionPhotoActivity
import com.ss.android.evvidex.location.LocationUtils
import com.ss.android.evvidex.location.SearchPoiActivity
import com.ss.android.evvidex.publish.view.PublishPhotoViewHolder
import android.text.Html
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.publish.circle.search.SearchCircleActivity
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.publish.circle.PublishCircleView
import android.os.Message
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.PublishExtraParam
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import android.Manifest
import android.app.Activity
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.dialog.controller.SignNewProtocolDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.eventbus.DouyinSyncSwitchStatusUpdateEvent
import com.ss.android.evvidex.common.extension.resourceColor
import com.ss.android.evvidex.common.extension.resourceString
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.publish.view.PublishRecommendTemplatePopView
import com.ss.android.evvidex.publish.view.PublishRecommendTopicPopupView
import platform.android.util.ImmersedStatusBarHelper
import platform.http.responsehandler.JsonSecureResponseHandler

/**
 * Subclasses supply isEdit(), which separates creating from editing a post. It decides whether
 * contests load, whether the publish-with-contribution button shows, how back behaves and which
 * branch checkParams takes. The activity is also the PopWindowContainerView callback, handling its
 * cancel button, and the WeakHandler target for messages posted by the label popup.
 */
abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {
    companion object {
        const val MSG_WHAT_UPDATE_RECOMMEND_TAG = 1206

        const val POPUP_TYPE_TAG = 1
        const val REQUEST_CODE_MORE_SETTING = 0x2A4
        private const val REQUEST_LOCATION_POI = 24
        const val INTENT_PUBLISH_PAGE_FROM_BYPASS_FILM = "bypass_film"
    }

    protected open var mHasShowTopicLengthLimit = false
    internal var mFooterView: NewPublishFooterView? = null
    /**
     * Built with this activity as its IHandler, so every message sent through it ends in
     * handleMsg. It is handed to BlogLabelPopWindow when that popup is first created.
     */
    internal var mHandler: WeakHandler = WeakHandler(this)

    /**
     * Central tag state for the page, capped at 10 selections. currentSelectTags holds plain tag
     * names, selectedTopics holds circle TagModels, and recommendTopics and machineTags come from
     * the recommendation load. onCreate, the label popup, the circle picker, makePicBlogEntity and
     * savePhotoDraft all read or write this one instance.
     */
    internal val mTagManager = BlogTagEditManager().apply {
        setMaxSelectNum(10)
    }
    /**
     * Event names that came with the post, from parseIntent and the tag seeding in onCreate.
     * checkParams sends its first entry as submitCompetitionName, and updateSelectContestTagView
     * copies it as the base of the footer's item list.
     */
    val mEventNameList = arrayListOf<String>()
    /**
     * Filled in onCreate from tags flagged isContributionTaskTheme. These names are appended to
     * mEventNameList only after mContestNameList has been copied, so they count as event names but
     * not as contest names.
     */
    private val contributionTaskThemeListForEdit = ArrayList<String>()

    var mPublishMaterialModel = PublishMaterialModel.getInstance()
    private var mPublishReleaseModel = PublishReleaseModel.getInstance()

    internal val mRootLayout: View by bind(R.id.base_publish_new_root_layout)
    private val mChooseCircleContainer: View by bind(R.id.rl_choose_circle_container)
    private val mChooseCircleCountTv: TextView by bind<TextView>(R.id.tv_choose_circle_count)
    private val mPoiContainer: View by bind(R.id.rl_poi_normal_bg)
    private val mPoiView: TextView by bind<TextView>(R.id.tv_poi_view)

    internal val mRecommendTopicPopupView: PublishRecommendTopicPopupView by bind<PublishRecommendTopicPopupView>(R.id.recommend_topic_popup_view)
    internal val mRecommendTemplatePopupView: PublishRecommendTemplatePopView by bind<PublishRecommendTemplatePopView>(R.id.recommend_template_popup_view)

    private val mBottomOperateContainer: View by bind(R.id.bottom_operate_container)

    private val mBackImg: View by bind(R.id.img_back)
    private val mPublishBtn: TextView by bind<TextView>(R.id.tv_publish)
    internal val mPublishAndContributionBtn: TextView by bind<TextView>(R.id.tv_publish_and_contribution)

    /**
     * Display names of the contests currently chosen. updateSelectContestTagView rebuilds it from
     * mSelectedEventInfoList, and makePicBlogEntity turns each entry into a tag.
     */
    var mContestNameList = arrayListOf<String>()
    /**
     * Full models of the chosen events. parseIntent adds to it without duplicating a tagId, the
     * contest dialog replaces it wholesale, and each tagId becomes an event id of the post.
     */
    var mSelectedEventInfoList = arrayListOf<EventInfoModel>()
    /**
     * checkParams reports this name as a recommended competition, but only when mEventNameList is
     * empty and the name is still among the selected tags.
     */
    var mTagFromRecommend = ""
    /**
     * True for the first intent only; onNewIntent clears it before re-parsing.
     */
    internal var firstInit = true
    /**
     * Contest-like tag names (competition, contribution or sub-category) taken from the incoming
     * param. updateSelectContestTagView puts them back at the front of mContestNameList on each
     * rebuild, so dialog edits cannot drop them.
     */
    private var mPhotoParamContestTags = arrayListOf<String>()

    private var mHeaderView: PhotoPublishRichTitleView? = null
    private var hasTemplateSelected = false
    private lateinit var mRecyclerView: RecyclerView
    private var mDescView: EditText? = null
    private var mTitleView: EditText? = null
    private var mDescriptionTemplateView: TextView? = null
    var mPhotoSelectedPram: PhotoSelectedPram? = null
    var mDraftSelectedParam: PublishDraftSelectedParam? = null
    private var mAdapter: PublishPhotoListAdapter? = null
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Armed by a touch-up on the description or by the add-topic button. keyBoardShow reads it
     * once, scrolls the description up and clears it, so an ordinary keyboard opening does not
     * scroll.
     */
    private var mShouldScrollDescriptionOnTop = false

    private var mSelectedCircleList = arrayListOf<String>()
    var mIsAIGC = false
    /**
     * Restored from the draft, otherwise true. The footer's music switch writes it and
     * savePhotoDraft stores it back.
     */
    private var mMusicPlayNeedMute = true
    /**
     * False while a popup or picker has paused the music. onResume pauses again in that state, and
     * musicPlayContinueByDismissWindow sets it back to true.
     */
    private var mCanMusicPlayContinue = true

    private var mKeyBoardShowListener: KeyBoardShowListener? = null

    private var mPopContainerView: PopWindowContainerView? = null
    internal var mPopupWindow: BlogLabelPopWindow? = null
    internal var mSelectCategoryPopupWindow: CommonListPopupView? = null
    internal lateinit var mCategoryAdapter: CategoryAdapter
    private var mPickCircleParam: PickCircleParam? = null

    private var mPublishInCircleTagModel: TagModel? = null

    /**
     * Text and cursor from the last styling pass. updateTopicContentStyle calls setText, which
     * fires the watcher again with the same text. The cache lets that second call just restore the
     * cursor and return instead of restyling.
     */
    private var mLastCheckDescriptionContent = ""
    /**
     * Passed to the header view as its description limit. setTitle also uses it to keep the cursor
     * position within the text it sets.
     */
    internal val mMaxDescriptionLen = 1000
    private var mLastDescriptionCursor = 0
    /**
     * Tracks whether the list is currently scrolled by the title's height, so
     * scrollDescriptionToTop never applies the same offset twice in a row.
     */
    private var mDescriptionViewOnTop = false
    /**
     * Set the first time a styling pass finds a topic and never cleared. From then on every
     * changed text is re-set with spans.
     */
    private var hasTopicInput = false
    internal var mHasGetRecommendData = false
    internal val mBecomeTCTopUserViewLocation = IntArray(2)
    /**
     * Comes from the draft or from the POI picker result. Its id is sent with the post and its
     * title is stored in the draft.
     */
    private var mPoiInfo: PoiItem? = null

    /**
     * Starts from the account's bind state and the last choice, a draft overrides it, and the
     * more-settings screen can change it. createBlog sends it only for new posts when the setting
     * allows it.
     */
    private var mIsSyncToToutiao = false
    internal var mHasDescriptionTemplateClick = false
    /**
     * Set by the button the user pressed: false for plain publish, true for
     * publish-with-contribution. It drives the real-name check, the log label, getShardPrm and the
     * entity flag.
     */
    internal var mShouldContribution = false
    var showTemplatePopView: Boolean = false
    /**
     * Guards showNewProtocolDialog against stacking. NewProtocolDialogListener releases it on
     * either answer.
     */
    var dialogLock = false
    internal var mAddTopicView : TextView?= null
    var syncToDouyin = false

    /**
     * Id -1 means no category has been chosen yet. Id 0 is the "other" entry, whose user-typed
     * custom text is shown and saved instead of its name.
     */
    var mCurrentCategory: CategoryEntity = CategoryEntity(-1)
    /**
     * Fallback categories used until the server list arrives, and kept when that request fails or
     * returns a non-success result.
     */
    val DEFAULT_CATEGORY_LIST = listOf(
            CategoryEntity(1, "风光"),
            CategoryEntity(2, "人像"),
            CategoryEntity(3, "纪实（旅行、人文）"),
            CategoryEntity(4, "静物"),
            CategoryEntity(5, "建筑"),
            CategoryEntity(6, "动物"),
            CategoryEntity(0, "其他")
    )
    var cateGoryList: List<CategoryEntity> =  DEFAULT_CATEGORY_LIST//分类设置列表

    /**
     * 推荐标签的数据源请求完成。
     */
    internal val mRecommendDataGetSubject = BehaviorSubject.create<Boolean>()

    /**
     * In edit mode loadGroupsAndEvents pushes false into it. Being a BehaviorSubject, it replays
     * that latest value to anyone who subscribes later.
     */
    private val mEventViewShowSubject = BehaviorSubject.create<Boolean>()
    /**
     *开启图文授权的提示
     */
    private var mShowAuthTipDisposable: Disposable? = null
    private val mAuthTipShowSubject = BehaviorSubject.create<Boolean>()

    /**
     * The order of steps matters. Views must exist before the tag label, draft restore and
     * contribution state are applied. mCategoryAdapter, created in initFooterView, must exist
     * before the category request can answer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before the parseIntent check. onDestroy unregisters unconditionally,
        // and it also runs after the early finish() below.
        EventBus.getDefault().register(this)

        // Without a PhotoSelectedPram there is nothing to publish. The activity finishes before
        // any view or lateinit field is set up.
        if (!parseIntent(intent)) {
            this.finish()
            return
        }
        // Start from an empty selection so that only the param's own tags are seeded below.
        mTagManager.currentSelectTags.clear()

        // Each incoming tag not yet selected is sorted. Competition, contribution and sub-category
        // tags become event names, contest tags and selected tags. Topic events are skipped.
        // Everything else becomes a selected tag, and contribution task themes are also
        // remembered.
        mPhotoSelectedPram?.let { parm ->
            addFilterTopics(parm.selectPhotoList)
            contributionTaskThemeListForEdit.clear()
            parm.TagEntityList?.forEach {
                if (!mTagManager.currentSelectTags.contains(it.tag_name)) {
                    // Example: entities [A competition, B topic event, C plain theme] give
                    // mEventNameList [A], selected tags [A, C] and a theme list of [C].
                    if (it.eventType == "competition" || it.eventType == "contribution" || it.is_sub_category) {
                        mEventNameList.add(it.tag_name)
                        mPhotoParamContestTags.add(it.tag_name)
                        mTagManager.addTagByUser(it.tag_name)
                    } else {
                        if (it.type == "event" && it.eventType == "topic") {
                            return@forEach
                        }
                        if (it.isContributionTaskTheme) {
                            contributionTaskThemeListForEdit.add(it.tag_name)
                        }
                        mTagManager.addTagByUser(it.tag_name)
                    }
                }
            }
            // Continuing the example: the contest list gets [A] before the themes are appended,
            // and mEventNameList then becomes [A, C].
            mContestNameList.addAll(mEventNameList)
            mEventNameList.addAll(contributionTaskThemeListForEdit)
        }
        // Runs before initView so that the more-settings action sees the flag restored from the
        // account or draft.
        initSyncToToutiaoValue()
        initView()
        // Needs the footer from initView, because the label view lives there.
        updateSelectTag()
        loadPostContestList()
        loadCategorySettingList()
        loadAndUpdateRecommendTagsAndEvents()
        // Runs after initHeaderView, so a draft description is appended to any topic text the
        // param already placed in the field.
        updateViewFromDraft()
        // Reads the contribution button's visibility, which initNavigationView sets, so it must
        // run after initView.
        initContributionStatus()
        loadGroupsAndEvents()
        CirclePublishState.instance
        registerKeyBoardShowListener()

    }

    /**
     * Decides whether the plain publish button starts hidden, leaving only
     * publish-with-contribution.
     */
    private fun initContributionStatus() {
        mPhotoSelectedPram?.let { pram ->
            // Switch values outside 0..1 fall back to the draft's auth flag
            val contributionStatus = if (pram.feedsSwitch < 0 || pram.feedsSwitch > 1) {
                if (isFromDraft()) {
                    if (mDraftSelectedParam!!.isAuth) 1 else 0
                } else {
                    0
                }
            } else {
                pram.feedsSwitch
            }

            // Forces contribution mode when the switch resolves to 1 or a contribution event or
            // tag is chosen. Example: a draft with feedsSwitch -1 and isAuth true resolves to 1,
            // which hides the plain publish button.
            forcePublishWithContribution(contributionStatus > 0 || hasChooseContributionTaskTheme(isEdit()))
        }
    }

    /**
     * Reacts to the soft keyboard. On show it closes the template panel and the bottom bar, and
     * does the one-shot upward scroll if armed. On hide it scrolls back, closes topic suggestions
     * and restores the bottom bar. onDestroy unregisters it.
     */
    private fun registerKeyBoardShowListener() {
        mKeyBoardShowListener = KeyBoardShowListener.registerKeyBoardChangeListener(
                this, object : KeyBoardShowListener.OnKeyBoardChangeListener {
            override fun keyBoardShow() {
                updateTemplateBtnView(false)
                mRecommendTemplatePopupView?.hide()
                if (mShouldScrollDescriptionOnTop) {
                    scrollDescriptionToTop(true)
                    mShouldScrollDescriptionOnTop = false
                }
                mBottomOperateContainer.setVisible(false)
            }

            override fun keyBoardHide() {
                scrollDescriptionToTop(false)
                mRecommendTopicPopupView?.hide()
                mBottomOperateContainer.setVisible(true)
            }
        }
        )
    }

    /**
     * A "SUCCESS" result replaces the category list. Any other result shows the server message and
     * keeps the current list. Success, rejection and failure all rebuild the adapter items, so the
     * footer list is always filled.
     */
    private fun loadCategorySettingList() {
        PublishHttpAgent.getCategorySettingList(object : JsonResponseHandler<CategorySettingModel>() {
            override fun success(data: CategorySettingModel) {
                if ("SUCCESS" == data.result) {
                    cateGoryList = data.category
                } else {
                    ToastUtils.show(data.message)
                }
                refreshCategoryList()
            }

            override fun failed(failedResult: FailedResult) {
                super.failed(failedResult)
                refreshCategoryList()
            }
        })
    }

    private fun initSyncToToutiaoValue() {
        // Defaults to on only when the account is bound and the user left the switch on last time.
        mIsSyncToToutiao = AccountManager.dbOpenInfo.isBind && SharedPrefTipUtils.photoLastSyncToToutiaoOpen
        mDraftSelectedParam?.let {
            mIsSyncToToutiao = it.syncToToutiao
        }
    }

    /**
     * Shows the certificate reminder before publishing and passes the optional callback to it.
     * Confirm opens the user agreement screen and cancel is handed back to AntCertificateUtils.
     */
    internal fun showAntBlockCompleteUserInfoDialog(callback: (() -> Unit)?) {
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

    /**
     * Picker screens return here with new photos. parseIntent merges them into the held param, so
     * its result is not checked, and recommendations are reloaded for the new photo set.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        firstInit = false
        parseIntent(intent)
        loadAndUpdateRecommendTagsAndEvents()
    }

    override fun onResume() {
        super.onResume()
        if (!mCanMusicPlayContinue) {
            playPause()
        }
    }

    /**
     * Edit mode skips this. It asks for up to 1000 contests on page 1, tied to this page's
     * lifecycle. Only an empty answer changes the footer, marking the contest entry unavailable
     * with a tip.
     */
    private fun loadPostContestList() {
        if (isEdit()) {
            return
        }
        EventHttpAgent.getPhotoContestList("", 1, 1000, object : JsonResponseHandler<VideoContestResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@NewBasePublishActivity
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

    /**
     * The preference is cleared before the bubble is shown, so the tip appears at most once.
     * Posting to the footer waits for layout, and nothing is shown if the tag_prize view is not
     * found.
     */
    internal fun showRecommendTagBubble() {
        if (SharedPrefHelper.getInstance().getBoolean("app_show_recommend_tag_bubble", true)) {
            SharedPrefHelper.getInstance().editor.putBoolean("app_show_recommend_tag_bubble", false).apply()
            mFooterView?.post {
                findViewById<View>(R.id.tag_prize)?.run {
                    val bubbleParam = TCBubbleWrapper.BubbleParam(
                            this, this@NewBasePublishActivity, this@NewBasePublishActivity.resources.getString((R.string.publish_recommend_tag_bubble_text)))
                    bubbleParam.autoFoot = false
                    bubbleParam.footAt = TCBubbleWrapper.BubbleFootAt.BOTTOM_LEFT
                    TCBubbleWrapper.showBubble(bubbleParam)
                }
            }
        }
    }

    /**
     * Releases what onCreate set up and saves the circle cache. checkNeedSyncToDouyin is consulted
     * while the footer and draft state are built, and it is cleared here so it does not carry over
     * to the next publish screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mShowAuthTipDisposable?.run {
            dispose()
        }
        EventBus.getDefault().unregister(this)
        PublishCirclesManager.getInstance().saveUnSelectedCache()
        mKeyBoardShowListener?.unRegisterKeyBoardChangeListener()

        if (SharedPrefTipUtils.checkNeedSyncToDouyin) {
            SharedPrefTipUtils.checkNeedSyncToDouyin = false
        }
    }

    /**
     * Returns false only when the intent has no param and none is held yet. Each call also
     * replaces mDraftSelectedParam with whatever the intent carries.
     */
    open fun parseIntent(intent: Intent?): Boolean {
        val selectedParam: PhotoSelectedPram? = intent?.extras?.getSerializable("photo_selected_pram") as? PhotoSelectedPram
        mDraftSelectedParam = intent?.extras?.getSerializable("photo_draft_selected_param") as? PublishDraftSelectedParam
        if (selectedParam == null && mPhotoSelectedPram == null) {
            return false
        }
        // The first call just stores the param. Later calls coming from photo_add or photo_edit
        // swap only the photo list, so the tags, events and music on the held param survive. Any
        // other source replaces the whole param. Either way the adapter is reloaded and its
        // add-item state is rechecked.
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
            // Live photos cannot be published with contribution; initNavigationView applies the
            // same rule again.
            if (it.isLivePhoto) {
                mPublishAndContributionBtn.setVisibility(View.GONE)
            }

            val eventName = it.eventName
            if (eventName != null) {
                // A topic event becomes a circle TagModel stored in mPublishInCircleTagModel,
                // built from tagInfoModel when present, otherwise from the id, name and type. A
                // missing id becomes 0. The event fields are then blanked so later code does not
                // treat the topic as an event.
                if ("topic" == it.eventType) {
                    var tagModel = TagModel()
                    if (it.tagInfoModel != null) {
                        tagModel = TagModel.genTagModelFromTagInfoModel(it.tagInfoModel!!)
                    } else {
                        tagModel.tagId = it.eventId?.toInt() ?: 0
                        tagModel.tagName = it.eventName
                        tagModel.tagType = it.eventType
                    }
                    mPublishInCircleTagModel = tagModel
                    it.eventName = ""
                    it.eventType = ""
                    it.eventId = ""
                } else {
                    // Runs only for an event not yet listed. Its categories are added, and for a
                    // contribution event a combined "title-screenName" name is added too. The
                    // event name itself is used only if the list is still empty.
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
                                // The title falls back to tagName when abbreviatedTitle is empty.
                                // Example: tagName "Spring", no abbreviation and screenName
                                // "Flowers" give "Spring-Flowers".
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

                    // This runs whether or not the name was already listed, but an event that is
                    // already selected is not added again.
                    val eventInfo = it.mEventInfo
                    if (eventInfo != null && mSelectedEventInfoList.none { e -> e.tagId == eventInfo.tagId }) {
                        mSelectedEventInfoList.add(eventInfo)
                    }
                }
            }
        }
        // Holds only when an existing param kept its identity during a photo_add or photo_edit
        // merge, since a replaced param equals selectedParam. In that case TCC watermark and
        // background lists and the chao name are copied over, provided the music is TCC and a
        // non-empty background list came back.
        if (selectedParam != mPhotoSelectedPram) {
            selectedParam?.musicModel?.let {
                if (it.isTccMusic()) {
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

    /**
     * Header and footer are built inside initRecyclerView before the adapter, because initAdapter
     * attaches both to it.
     */
    private fun initView() {
        initNavigationView()
        initRecyclerView()
        initPopUpWindow()
        initBottomSelectContainer()
    }

    private fun initNavigationView() {
        mBackImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideSoftInputFromWindow()
                onBackPressed()
            }
        })
        // noDoubleClick throttles repeated taps. Each button first records which publish mode was
        // chosen, because publishBtnClick and the whole check chain read mShouldContribution.
        mPublishBtn.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(v: Void?) {
                mShouldContribution = false
                hidKeyBoard(mPublishBtn)
                publishBtnClick()
            }
        })

        mPublishAndContributionBtn.noDoubleClick(rx.functions.Action1<Void> {
            mShouldContribution = true
            hidKeyBoard(mPublishAndContributionBtn)
            publishBtnClick()
        })

        // Hidden in edit mode and for live photos. forcePublishWithContribution does nothing while
        // this button is hidden.
        mPublishAndContributionBtn.setVisible(!isEdit() && mPhotoSelectedPram?.isLivePhoto != true)
    }

    internal fun publishBtnClick() {
        // An adapter that is null makes the click do nothing beyond hiding the keyboard.
        hideSoftInputFromWindow()
        mAdapter?.run {
            // Only a non-empty list that passes checkPhotos is copied into the param and
            // published.
            this.getItemList().also { itemList ->
                if (itemList.isEmpty()) {
                    ToastUtils.show("至少选择一张图片！")
                } else if (checkPhotos()) {
                    mPhotoSelectedPram?.selectPhotoList = mAdapter?.getItemList()
                    publishClicked()
                }
            }
        }
    }

    /**
     * 初始化 RecyclerView、HeaderView、FooterView、Adapter
     */
    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_photo_list) as RecyclerView
        // 7dp converted to pixels, for example 21px on a screen of density 3. The same margin goes
        // to both decorations.
        val margin = UiUtils.dip2Px(this, 7f).toInt()
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 1, margin, R.color.sezhi_1))
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 0, margin, R.color.sezhi_1))
        initHeaderView()
        initFooterView()
        initAdapter()
    }

    /**
     * The header is created in code. Its title, description and add-topic views are kept in
     * fields, and the rest of the page edits the text through those fields.
     */
    private fun initHeaderView() {
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The template panel needs this page's lifecycle before initData loads the template list.
        mRecommendTemplatePopupView.mPageLifecycle = this
        mRecommendTemplatePopupView.initData()
        val headerView = PhotoPublishRichTitleView(this)
        headerView.mActivity = this
        headerView.maxDescriptionLen = mMaxDescriptionLen
        mAddTopicView = headerView.mAddTopicTv
        mTitleView = headerView.mTitleEt
        mDescView = headerView.mDescriptionEt

        headerView.mAigcTv.noDoubleClick(AigcToggleAction(headerView, this))

        // Does nothing until templates have loaded. Opening the panel forces contribution
        // publishing, flips the arrow, hides the keyboard through updateTemplateBtnView(true) and
        // scrolls the description up. Closing it resets the arrow.
        headerView.mDescriptionTemplateClickAction = Action0 {
            if(mRecommendTemplatePopupView.templateList.isNotEmpty()) {
                showTemplatePopView = !showTemplatePopView
                if (showTemplatePopView) {
                    mRecommendTemplatePopupView.show()
                    forcePublishWithContribution(true)
                    updateTemplateBtnView(true)
                    scrollDescriptionToTop(true)
                    hasTemplateSelected = true
                    PublishAigcLogHelper.templatePanelDisplay(pageName)

                } else {
                    mRecommendTemplatePopupView.hide()
                    updateTemplateBtnView()
                }
            }
        }
        mDescriptionTemplateView = headerView.mDescriptionTemplateTv
        // The template entry shows only when the template setting is non-empty.
        headerView.mDescriptionTemplateTv.visible = AppSettingManager.photoPublishDescriptionTemplate.isNullOrEmpty().not()
        headerView.mGoodWorkTv.visible = true
        headerView.notifyGoodWorkViewVisible(headerView.mGoodWorkTv.visible)
        headerView.mGoodWorkTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ButtonClickLogHelper.becomeTCTopDialogClickEvent("publish_guide_btn", "", pageName)
                IntentUtils.startBecomeTCTopUserWebActivity(this@NewBasePublishActivity, pageName)
            }
        })
        // The preference is cleared before the tip is posted, so the tip and its two log events
        // happen at most once.
        if(headerView.mGoodWorkTv.visible && SharedPrefTipUtils.publishShowBecomeTopUserDialog){
            SharedPrefTipUtils.publishShowBecomeTopUserDialog = false
            headerView.mGoodWorkTv.post {
                var tips = R.string.tc_become_top_user_tips.resourceString
                headerView.showGoodWorkTips(tips)
                PublishVideoLogHelper.publishClick("become_animate", pageName, pageRefer, "")
                PublishVideoLogHelper.publishView("apply", pageName, pageRefer, "")
            }
        }
        headerView.setTemplateBubbleView()
        mHeaderView = headerView

        // Every edit restyles topics. The watcher also fires for the setText inside
        // updateTopicContentStyle, which that method's cache absorbs.
        mDescView?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateTopicContentStyle(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })

        // Inserts '#' at the cursor, or at 0 when there is none, arms the upward scroll and opens
        // the keyboard. The new '#' makes the next styling pass ask for topic suggestions with an
        // empty query.
        mAddTopicView?.noDoubleClick {
            updateTemplateBtnView()
            mDescView?.text?.insert(mDescView?.selectionStart?: 0, "#")
            mShouldScrollDescriptionOnTop = true
            mDescView?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
                mInputMethodManager?.showSoftInput(it, 0)
            }
            PublishVideoLogHelper.publishClick("add_theme", pageName, pageRefer, "")
        }
        // Returning false lets the EditText still handle the touch; a touch-up only arms the
        // upward scroll.
        mDescView?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    mShouldScrollDescriptionOnTop = true
                }
                return false
            }

        })

        // Prefills the description with the param's topics, each followed by a space. Example:
        // ["#a", "#b"] gives "#a #b " with the cursor at 6.
        if (!mPhotoSelectedPram?.topicList.isNullOrEmpty()) {
            val builder = StringBuilder()
            mPhotoSelectedPram!!.topicList.forEach {
                builder.append("$it ")
            }

            mDescView?.setText(builder)
            mDescView?.setSelection(builder.length)
        }

        // Any touch on the page closes topic suggestions. Returning false keeps the touch going to
        // its normal target.
        mRootLayout.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mRecommendTopicPopupView?.hide()
                return false
            }

        })
    }

    /**
     * The argument defaults to false, so a bare call marks the panel closed and shows the down
     * arrow. Passing true shows the up arrow and hides the keyboard.
     */
    internal fun updateTemplateBtnView(visible: Boolean = false) {
        showTemplatePopView = visible
        if(visible){
            mDescriptionTemplateView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_template_484747, 0, R.drawable.ic_arrow_up_999999, 0)
            mInputMethodManager?.hideSoftInputFromWindow(mDescriptionTemplateView?.windowToken, 0)
        }else{
            mDescriptionTemplateView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_template_484747, 0, R.drawable.ic_arrow_down_grey, 0)
        }

    }

    /**
     * Rebuilds the items as new entities and marks the one whose id matches mCurrentCategory.
     * Every item gets the custom text while the current category is id 0, and an empty string
     * otherwise. Example: current id 2 selects item 2 and all customs are "".
     */
    private fun refreshCategoryList() {
        mCategoryAdapter.setItems(cateGoryList.map { CategoryEntity(it.id, it.name, mCurrentCategory.id ==it.id,
            if (mCurrentCategory.id == 0) mCurrentCategory.custom else "") })
    }

    /**强制设置带投稿的的发布入口*/
    private fun forcePublishWithContribution(force: Boolean){
        //若本身不能同时发布,不处理强制逻辑
        if(mPublishAndContributionBtn.visible){
            mPublishBtn.visible = !force
        }
    }

    /**
     * @param toTop if true, scroll description to top automatically, and title view will hidden
     * */
    private fun scrollDescriptionToTop(toTop: Boolean) {
        if(mTitleView == null ) return
        if (mTitleView?.visible == true && toTop != mDescriptionViewOnTop) {
            mDescriptionViewOnTop = toTop
            val delta = if (toTop) mTitleView?.height?: 0 else -(mTitleView?.height?: 0)
            mRecyclerView.smoothScrollBy(0, delta)
        }
    }

    /**
     * Finds topics off the main thread and applies color spans on it. It opens or closes the topic
     * suggestion popup depending on where the cursor is.
     */
    private fun updateTopicContentStyle(description: String){
        if(mDescView == null)return
        // split description with '#' to find Topic.
        if (mLastCheckDescriptionContent == description) {
            /**
             * unchanged content: restore the last cursor position.
             */
            val endPos = description.length
            if (mLastDescriptionCursor in 0..endPos) {
                mDescView?.setSelection(mLastDescriptionCursor)
            }
            return
        }
        // Matching runs on the io scheduler and the result returns on the main thread.
        Observable.create(TopicContentStyleOnSubscribe<Any>(description))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: rx.functions.Action1<List<MatchResult>>{
                override fun call(topicList: List<MatchResult>?) {
                    // Drops a stale result when the user kept typing while matching ran.
                    if (mDescView?.text?.toString() != description) return
                    val spannableString = SpannableStringBuilder(description)
                    if (!topicList.isNullOrEmpty()) {
                        hasTopicInput = true

                        for (match in topicList) {
                            // MatchResult ranges are inclusive, so the span ends at last + 1.
                            spannableString.setSpan(ForegroundColorSpan(R.color.blue_4f4f9e.resourceColor), match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            if (match.value.length >= 30 && match.range.last < description.length - 1 && !(description[match.range.last + 1] == ' ' && description[match.range.last + 1] == '\n')) {
                                mRecommendTopicPopupView.hide()
                                if (!mHasShowTopicLengthLimit) {
                                    mHasShowTopicLengthLimit = true
                                    ToastUtils.showCenterNormalToast(R.string.tc_topic_length_limit.resourceString)
                                }
                            }
                        }

                        // Only the last topic can open suggestions, and only while it does not end
                        // in whitespace and the cursor sits right after it. Example: "hi #sun"
                        // with the cursor at 7 matches range 3..6, so the query is "sun".
                        val topic = topicList.last()
                        if (topic.value.last() != ' ' && topic.value.last() != '\n' && topic.range.last + 1 == mDescView!!.selectionStart) {
                            showRecommendTopicPopupWindow(topic.value.substring(1, topic.value.length))
                        } else {
                            mRecommendTopicPopupView.hide()
                        }
                    } else {
                        mRecommendTopicPopupView.hide()
                    }


                    // A cursor just after a bare '#' opens suggestions with an empty query, as
                    // after the add-topic button.
                    if (mDescView!!.selectionStart > 0 && mDescView!!.text[mDescView!!.selectionStart - 1] == '#') {
                        showRecommendTopicPopupWindow("")
                    }
                    // The text and cursor are cached before setText, because setText moves the
                    // cursor and fires the watcher. The re-entrant call then sees the same text
                    // and restores the cursor.
                    if (hasTopicInput) {
                        mLastDescriptionCursor = mDescView?.selectionStart ?: 0
                        mLastCheckDescriptionContent = description
                        /**
                         * display styled topic spannable text.
                         */
                        mDescView?.setText(spannableString)
                    }

                }
            })
    }

    private fun showRecommendTopicPopupWindow(inputTopic: String) {
        // Asks for page 1 of recommended topics matching the typed text; the response handler
        // shows them.
        FeedHttpAgent.getPublishRecommendTopic(1, inputTopic, RecommendTopicResponseHandler(this))
    }

    /**
     * 将话题插入到文字描述中光标处
     * 包含 '#'
     */
    internal fun insertSelectedTopic(topic: String?) {
        if (topic.isNullOrEmpty()) {
            return
        }
        val selectPosition = mDescView!!.selectionStart
        var currentPos = selectPosition - 1
        while (currentPos >= 0) {
            if (mDescView!!.text[currentPos] == '#') {
                break
            }
            currentPos--
        }
        if (currentPos < 0) {
            return
        }
        mDescView?.text?.replace(currentPos, selectPosition, "#$topic ")
    }

    /**
     * Builds the footer. It restores music and mute state, sets the sync-to-Douyin switches for
     * new posts or restores category, POI and AIGC state from a draft, and wires the contest,
     * more-settings, category and label entries.
     */
    private fun initFooterView()  {
        mFooterView = NewPublishFooterView(this)
        mFooterView?.let { mFooterView ->

            mFooterView.mAuthWorkSwitchView.setVisible(false)
            // A draft's mute choice wins, otherwise music starts muted. Mute is applied even when
            // there is no background track.
            mMusicPlayNeedMute = mDraftSelectedParam?.musicPlayNeedMute ?: true
            if (mPhotoSelectedPram?.backgroundMusicModel != null) {
                mFooterView.updateMusicSelectContainer(true, mMusicPlayNeedMute, mPhotoSelectedPram!!.backgroundMusicModel!!.musicName)
                playStart(mPhotoSelectedPram!!.backgroundMusicModel!!)
            }
            playMute(mMusicPlayNeedMute)

            mFooterView.mMusicPlayChangeAction = (object : Action1<Boolean> {
                override fun action(play: Boolean) {
                    // The switch value is stored as given, the background track is restarted if
                    // one exists, and mute is reapplied.
                    mMusicPlayNeedMute = play

                    if (mPhotoSelectedPram?.backgroundMusicModel != null) {

                        playStart(mPhotoSelectedPram!!.backgroundMusicModel!!)
                    }
                    playMute(mMusicPlayNeedMute)
                }
            })

            mFooterView.mMusicDismissAction = (object : Action0 {
                override fun action() {
                    // Removing the music clears it from the param too, so it is not published or
                    // saved, and the mute state is reset.
                    mPhotoSelectedPram?.backgroundMusicModel = null
                    mMusicPlayNeedMute = true
                    playStop()
                }
            })

            // Must be created here, before the category request can answer and before the draft
            // category below is restored.
            mCategoryAdapter = CategoryAdapter(this)

            mFooterView.mSyncToDouyinView.setVisible(AppSettingManager.photoPublishShowSyncToDouyin)
            // New posts configure the sync-to-Douyin switch in one of four ways: a global sync-all
            // setting, the syncToDouyin field, a Douyin competition event, or the last remembered
            // choice.
            if (!isFromDraft()) {
                val galleryInfo = AccountManager.galleryInfo
                val authorizedPosts = galleryInfo.authorized
                // Example: 2 unauthorized photos and 1 unauthorized video give 3.
                val unAuthorizedPhotoPosts = galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts
                val unUnSyncToDouyinPosts = galleryInfo.unSyncDouyinPosts + galleryInfo.unAuthVideoCounts

                SharedPrefTipUtils.photoLastContributionOpen
                if (mFooterView.mSyncToDouyinView.getVisible()) {
                    // Sync-all is on: the switch is enabled and open, has no close warning, and
                    // marks all works as authorized.
                    if (AppSettingManager.isSyncAllToDouyin) {
                        mFooterView.mSyncToDouyinView.initView(this, true, true)
                        mFooterView.mSyncToDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
                        mFooterView.mSyncToDouyinView.setAllAuthOpen(true)
                    } else if (syncToDouyin) {
                        mFooterView.mSyncToDouyinView.initView(this, true, true)
                        mFooterView.mSyncToDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
                        // This branch only runs when isSyncAllToDouyin is false, so the expression
                        // resolves to the last remembered sync-all choice.
                        mFooterView.mSyncToDouyinView.setAllAuthOpen(if (AppSettingManager.isSyncAllToDouyin) AppSettingManager.isSyncAllToDouyin else SharedPrefTipUtils.photoLastAllSyncToDouyinOpen)
                    } else {
                        if (mPhotoSelectedPram?.mEventInfo?.isDouyinCompetition == true) {
                            // 抖音专享活动
                            mFooterView.mSyncToDouyinView.initView(this, !douyinPermissionAllHave() || unUnSyncToDouyinPosts > 0, true)
                            mFooterView.mSyncToDouyinView.setCloseSyncToDouyinNeedWarnDialog(true)
                            mFooterView.mSyncToDouyinView.setAllAuthOpen(if (AppSettingManager.isSyncAllToDouyin) AppSettingManager.isSyncAllToDouyin else SharedPrefTipUtils.photoLastAllSyncToDouyinOpen)
                        } else {
                            // Example: last open true, all permissions and 0 unsynced posts give
                            // enabled false and open true. A pending checkNeedSyncToDouyin with
                            // full permissions takes the open state from the server setting
                            // instead.
                            val syncToDouyinEnable: Boolean = !SharedPrefTipUtils.photoLastSyncToDouyinOpen || !douyinPermissionAllHave() || unUnSyncToDouyinPosts > 0
                            var syncToDouyinOpen = SharedPrefTipUtils.photoLastSyncToDouyinOpen
                            if (SharedPrefTipUtils.checkNeedSyncToDouyin && douyinPermissionAllHave()) {
                                syncToDouyinOpen = AppSettingManager.photoPublishSyncToDouyinOpen
                            }
                            mFooterView.mSyncToDouyinView.initView(this, syncToDouyinEnable, syncToDouyinOpen)
                            mFooterView.mSyncToDouyinView.setCloseSyncToDouyinNeedWarnDialog(false)
                            // 可同步所有作品
                            mFooterView.mSyncToDouyinView.setAllAuthOpen(if (AppSettingManager.isSyncAllToDouyin) AppSettingManager.isSyncAllToDouyin && unAuthorizedPhotoPosts > 0 else SharedPrefTipUtils.photoLastAllSyncToDouyinOpen)
                        }
                    }
                }
            } else {
                // Category 0 gets its fixed "other" name, and the draft's stored text becomes its
                // custom value. The footer shows the custom text when it is non-empty.
                if (mDraftSelectedParam!!.category != null) {
                    val id = mDraftSelectedParam!!.category_id
                    val name = if (mDraftSelectedParam!!.category_id == 0) "其他" else mDraftSelectedParam!!.category
                    val custom: String = mDraftSelectedParam!!.category
                    mCurrentCategory = CategoryEntity(id, name, custom = custom)
                    mCategoryAdapter.setCurrentSelect(mCurrentCategory, true)
                    mFooterView.mSelectCategoryView.setContent(if (mCurrentCategory.id == 0 && mCurrentCategory.custom.length > 0) mCurrentCategory.custom else mCurrentCategory.name)
                }
                this.mPoiInfo = PoiItem(mDraftSelectedParam!!.poiItemStr, id = mDraftSelectedParam!!.poiItemId)
                mPoiView.text = this.mPoiInfo?.title
                mIsAIGC = mDraftSelectedParam!!.isAIGC
                // Only the draft's AIGC on-state is drawn here; the off look is whatever the
                // header already shows.
                if (mIsAIGC) {
                    mHeaderView?.let { headerView ->
                        val aigcTextView = headerView.mAigcTv
                        aigcTextView.setTextColor(getResourceColor(R.color.hongse_4))
                        aigcTextView.setCompoundDrawablesWithIntrinsicBounds(getResourceDrawable(R.drawable.ic_pink_tag), null, null, null)
                        aigcTextView.background = getResourceDrawable(R.drawable.bg_1afc2864_corner_4dp)
                    }
                }
            }
            mFooterView.setSelectedContestTagViewVisible(true)
            // The contest row hides only when editing a post that has no contests.
            if (isEdit() && mContestNameList.isEmpty()) {
                mFooterView.setSelectedContestTagViewVisible(false)
            }
            mFooterView.setContestItemClickAction(object : Action0 {
                override fun action() {
                    toSelectPhotoContest()
                }
            })
            if (AppSettingManager.hasRewardEvent) {
                mFooterView.updateContestContentTip(R.drawable.ic_cash_prize_yellow,  "参加大赛，瓜分现金红包")
            } else {
                mFooterView.updateContestContentTip("参加大赛，有机会赢取好礼")
            }
            mFooterView.setContestEventAvailable(!isEdit())
            // Removes the event behind a deleted contest tag. Events with categories match on a
            // category's screen name, prefixed "title-" for contribution events, and others match
            // on tagName. When several match, the last one wins. The footer is rebuilt without
            // scrolling, and the close warning is dropped once no Douyin competition remains.
            mFooterView.setContestSelectedTagCellAction(object : Action1<String> {
                override fun action(tagName: String) {
                    var deletedEvent: EventInfoModel? = null
                    mSelectedEventInfoList.forEach { event ->
                        if (!event.eventCategoryModelList.isNullOrEmpty()) {
                            if (event.eventCategoryModelList.firstOrNull { eventCategoryModel
                                ->  if (event.eventType == "contribution") {
                                    val name = if (event.abbreviatedTitle.isNullOrEmpty()) event.tagName else event.abbreviatedTitle
                                    "$name-${eventCategoryModel.screenName}" == tagName} else eventCategoryModel.screenName == tagName} != null) {
                                deletedEvent = event
                            }
                        } else if (event.tagName == tagName) {
                            deletedEvent = event
                        }
                    }
                    if (deletedEvent != null) {
                        mSelectedEventInfoList.remove(deletedEvent)
                    }
                    updateSelectContestTagView(false)

                    // 没有抖音专享活动，移除同步至抖音时弹的提示框
                    if (mSelectedEventInfoList.firstOrNull { event -> event.isDouyinCompetition } == null) {
                        mFooterView?.mSyncToDouyinView?.setCloseSyncToDouyinNeedWarnDialog(false)
                    }
                }
            })
            // Hidden in edit mode and when BdOpenUtils turns the switch off.
            mFooterView.updateMoreSettingViewVisible(BdOpenUtils.getSwitchButtonShowOrHide() && !isEdit())
            mFooterView.mMoreSettingAction = (object : Action0 {
                override fun action() {
                    // Sends the current Toutiao choice; onActivityResult reads the updated value
                    // back under request 676.
                    val intent = PublishMoreSettingActivity.makeIntent(pageName, PublishMoreSettingParamModel().also {
                        it.syncToToutiaoOpen = mIsSyncToToutiao
                    })
                    startActivityForResult(intent, 676)
                }
            })

            mFooterView.mSelectCategoryView.setMust(AppSettingConsts.isForceCategory)
            mFooterView.mSelectCategoryView.noDoubleClick(InitFooterViewAction(this))
            // Creates the label popup on first use, gives it the current tags, event names and
            // contest names each time, and shows it in the full-screen container. The container's
            // cancel button ends in onClick.
            mFooterView.mSelectLabelView.noDoubleClick(object : rx.functions.Action1<Void> {
                override fun call(v: Void?) {
                    setHeaderViewFocusable()

                    if (mPopupWindow == null) {
                        mPopupWindow = BlogLabelPopWindow(this@NewBasePublishActivity, mHandler)
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow!!.updateTagManagerAndEventTags(mTagManager, mEventNameList, mContestNameList)
                    }
                    if (mPopContainerView != null) {
                        mPopContainerView!!.setPopupWindowAndAnimation(mPopupWindow)
                        mPopContainerView!!.showWindowContainer()
                    }
                }
            })
        }
    }

    /**
     * Copies the adapter's selection into mCurrentCategory. It shows custom text only for category
     * 0 with a non-empty custom.
     */
    fun setSelectCategoryContent() {
        if (mFooterView != null) {
            mCurrentCategory = mCategoryAdapter.getCurrentSelectContent()
            mFooterView!!.mSelectCategoryView.setContent(if (mCurrentCategory.id == 0 && mCurrentCategory.custom.isNotEmpty()) {
                mCurrentCategory.custom
            } else {
                mCurrentCategory.name
            })
        }
    }

    /**
     * With location turned off this only shows a toast. Otherwise it asks for location
     * permissions, and only a grant opens the POI search, whose result arrives under
     * REQUEST_LOCATION_POI.
     */
    private fun startPoiActivityForResult() {

        if (!LocationUtils.isLocationEnabled(this)) {
            ToastUtils.show("请打开设备的位置信息开关后再尝试使用！")
            return
        }

        mPermissionDelegate.doubleRequestPermission(
                this,
                LocationUtils.LOCATION_PERMISSIONS,
                this.resources.getString(R.string.search_poi_location_permission_hint),
                { isGranted: Boolean ->
                    ButtonClickLogHelper.clickLocationPermission(if (isGranted) "allow" else "not_allow")
                    if (isGranted) {
                        val intent = Intent(this, SearchPoiActivity::class.java)
                        startActivityForResult(intent, REQUEST_LOCATION_POI)
                    }
                },
                { },
                { })

    }

    private fun initAdapter() {
        // After a successful parseIntent the param is set, so the adapter is created over its
        // photo list.
        if (mPhotoSelectedPram != null) {
            mAdapter = PublishPhotoListAdapter(this, mPhotoSelectedPram!!.selectPhotoList)
        }
        if (mAdapter != null) {
            // Header and footer are added before the adapter is attached. Dragging goes through
            // the adapter's sticky drag callback and an ItemTouchHelper.
            mAdapter!!.addHeaderView(mHeaderView)
            mAdapter!!.addFooterView(mFooterView)
            val callback = mAdapter!!.StickyItemDragAndSwipeCallback(mAdapter!!)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(mRecyclerView)
            callback.setSwipeMoveFlags(48)
            mAdapter!!.enableDragItem(itemTouchHelper)
            mRecyclerView.adapter = mAdapter
            mAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {


                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                    val item = adapter.getItem(position)
                    if (item is PhotoUpImageItem) {
                        // Marks the source so the screen opened next can tell an edit from a new
                        // post.
                        mPhotoSelectedPram?.from = if (isEdit()) "photo_blog_edit" else "photo_blog_create"

                        // An item with neither a file id nor an upload id opens the local
                        // add-photo screen with the current list. Other items open the live-photo
                        // or photo editor on a new param carrying the position, the list and the
                        // TCC data.
                        if (item.fileId.isNullOrEmpty() && item.fileUploadId.isNullOrEmpty()) {
                            if (mPhotoSelectedPram != null) {
                                mPhotoSelectedPram!!.selectPhotoList = mAdapter?.getItemList()
                                val bundle = LocalPhotoAddActivity.newBundle(this@NewBasePublishActivity, mPhotoSelectedPram!!)
                                val intent = LocalPhotoAddActivity.makeIntent(this@NewBasePublishActivity, bundle)
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                                PublishLogHelper.clickAddPhoto(isEdit())
                            }

                        } else {
                            val photoSelectedPram = PhotoSelectedPram()
                            photoSelectedPram.from = mPhotoSelectedPram?.from
                            photoSelectedPram.position = position
                            photoSelectedPram.selectPhotoList = mAdapter?.getItemList()
                            mPhotoSelectedPram?.let {
                                photoSelectedPram.tccBgList = it.tccBgList
                                photoSelectedPram.tccWaterMarkList = it.tccWaterMarkList
                                photoSelectedPram.evvidexChaoName = it.evvidexChaoName
                            }

                            if (mPhotoSelectedPram?.isLivePhoto == true) {
                                photoSelectedPram.isLivePhoto = true
                                val intent = MotionPhotoActivity.makeIntent(this@NewBasePublishActivity, photoSelectedPram, isEdit())
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                            } else {
                                IntentUtils.startPhotoEditActivity(this@NewBasePublishActivity, photoSelectedPram, this@NewBasePublishActivity.pageName)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                            }
                        }
                    }
                }
            }
            mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    // Handles the close button on a photo. The index is checked against the
                    // param's list. Filter tags are touched only when the removed photo is the
                    // first one using a filter template.
                    if (view != null && view.id == R.id.photo_close) {
                        if (i >= 0 && (mPhotoSelectedPram?.selectPhotoList?.size
                                        ?: 0) > i) {
                            val photoUpImageItem = mPhotoSelectedPram?.selectPhotoList?.get(i)
                            if (photoUpImageItem != null) {
                                if (photoUpImageItem.useFilterTemplate()) {
                                    // only the first photo using a filter template carries the filter tags
                                    var hasFilterPosition = -1
                                    mPhotoSelectedPram?.selectPhotoList?.apply {
                                        for ((index, item) in this.withIndex()) {
                                            if (item.useFilterTemplate()) {
                                                hasFilterPosition = index
                                                break
                                            }
                                        }
                                    }

                                    // Example: [p0 plain, p1 filter, p2 filter] with i = 1. p1's
                                    // filter tags are removed, p1 is dropped, and addFilterTopics
                                    // then adds topics for p2, now the first filter photo.
                                    if (hasFilterPosition == i) {
                                        val removeFilterTagName = "${photoUpImageItem.filterModel?.filterName
                                                ?: ""}滤镜"
                                        val oldFilterTagName = getFilterTagName(photoUpImageItem)
                                        // True only when the filter has a name and the name plus
                                        // the suffix is currently a selected tag. Both the
                                        // combined name and the filter tag name are then removed.
                                        val hasRemovedFilter = photoUpImageItem.filterModel?.filterName.let {
                                            !it.isNullOrEmpty() && mTagManager.currentSelectTags.contains(removeFilterTagName)
                                        }

                                        if (hasRemovedFilter) {
                                            mTagManager.removeTagByUser(removeFilterTagName)
                                            if (!oldFilterTagName.isNullOrEmpty()) {
                                                mTagManager.removeTagByUser(oldFilterTagName)
                                            }
                                        }

                                        removeUnSelectedItem(i)
                                        if (hasRemovedFilter) {
                                            mPhotoSelectedPram?.selectPhotoList?.let { it1 ->
                                                addFilterTopics(it1)
                                            }
                                        }
                                        updateSelectTag()

                                    } else {
                                        removeUnSelectedItem(i)
                                    }
                                } else {
                                    removeUnSelectedItem(i)
                                }
                            }
                        }
                    }
                }

            })
            mAdapter!!.setOnItemDragListener(object : OnItemDragListener {
                // Drag start and end toggle the holder's selected look; a finished drag is logged
                // as a photo reorder.
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(true)

                    }
                }

                override fun onItemDragMoving(viewHolder: RecyclerView.ViewHolder?, pos: Int, viewHolder1: RecyclerView.ViewHolder?, pos1: Int) {

                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(false)
                        PublishLogHelper.clickChangePhoto(isEdit())
                    }
                }

            })
        }
    }

    /**
     * The container is added over the whole window with MATCH_PARENT in both directions, so the
     * popups it hosts cover the page.
     */
    private fun initPopUpWindow() {
        mPopContainerView = PopWindowContainerView(this)
        mPopContainerView?.let {
            it.setCallBack(this)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.addContentView(mPopContainerView, layoutParams)
        }
    }

    private fun initBottomSelectContainer() {
        mPoiContainer.noDoubleClick(rx.functions.Action1 {
            // Music pauses before the POI screen opens and stays paused until a popup dismissal
            // resumes it.
            musicPlayPauseByPopUpWindow()
            PublishVideoLogHelper.publishClick("select_poi", pageName, pageRefer, AccountManager.userId)
            startPoiActivityForResult()
        })

        // Builds picker input from recommendations. A previous picker result is used instead when
        // one exists; if that result has no original recommendations, its flags and lists are
        // refreshed into new ArrayLists first.
        mChooseCircleContainer.noDoubleClick(rx.functions.Action1 {
            CirclesLogHelper.chooseCircleClickMore("plus_more", pageName, pageRefer)
            val param = formPickCircleParamFromRecommend()
            mPickCircleParam?.let {
                if (it.originRecommendCircles.isNullOrEmpty()) {
                    it.hasGetRecommendData = mHasGetRecommendData
                    it.leftRecommendCircles = ArrayList(it.leftRecommendCircles)
                    it.originRecommendCircles = ArrayList(it.originRecommendCircles)
                    it.disableCircles = ArrayList(it.disableCircles)
                }
            }
            startActivityForResult(SearchCircleActivity.makeIntent(pageName, if (mPickCircleParam != null) mPickCircleParam!! else param), TCConstants.REQUEST_CODE_SEARCH_CIRCLE_SELECTED)
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        })

        initChooseCircleView()
    }

    /**
     * When the param or draft carries circles, selectedTopics is rebuilt from them, skipping draft
     * circles whose name came from the param. mSelectedCircleList then gets those names plus the
     * param's circle tags that are not contests, and the count is shown.
     */
    private fun initChooseCircleView() {
        if (mPhotoSelectedPram?.editableCircleTags.isNullOrEmpty()
                && mDraftSelectedParam?.selectedCircles.isNullOrEmpty()) {
        } else {
            mTagManager.selectedTopics.clear()

            val tagsFromSelectedTopic = arrayListOf<String>()
            if (!mPhotoSelectedPram?.editableCircleTags.isNullOrEmpty()) {
                mTagManager.selectedTopics.addAll(mPhotoSelectedPram!!.editableCircleTags)
                for (item in mPhotoSelectedPram!!.editableCircleTags) {
                    val name = item.tagName
                    if (name != null && !name.isNullOrEmpty()) {
                        tagsFromSelectedTopic.add(name)
                    }
                }
            }
            //避免argList选择的item也进入了mTagManager
            if (!mDraftSelectedParam?.selectedCircles.isNullOrEmpty()) {
                mTagManager.selectedTopics.addAll(mDraftSelectedParam!!.selectedCircles.filter { !tagsFromSelectedTopic.contains(it.tagName) })
            }
        }

        val filteredTagentityList: List<TagEntity>? = mPhotoSelectedPram?.circleTags?.filterNot { mContestNameList.contains(it.tag_name) }
        mTagManager.selectedTopics.mapNotNull { it.tagName }.filter { it.isNotEmpty() }.forEach { mSelectedCircleList.add(it) }
        filteredTagentityList?.mapNotNull {
            it.tag_name
        }?.filter { it.isNotEmpty() }?.forEach { mSelectedCircleList.add(it) }
        updateSelectedCircle(mSelectedCircleList.size)

    }

    /**
     * Pairs with musicPlayContinueByDismissWindow; the flag records the pause for onResume.
     */
    private fun musicPlayPauseByPopUpWindow() {
        playPause()
        mCanMusicPlayContinue = false
    }

    private fun musicPlayContinueByDismissWindow() {
        playContinue()
        mCanMusicPlayContinue = true
    }

    /**
     * The dialog works on deep clones, so the live list changes only when it closes. Closing
     * replaces the list, rebuilds the tags with scrolling, and sets the Douyin close warning by
     * whether a Douyin competition is chosen.
     */
    private fun toSelectPhotoContest() {
        musicPlayPauseByPopUpWindow()
        val pageName = pageName
        ButtonClickLogHelper.newPublishClickEvent("click_activity_btn", pageName)
        val list: ArrayList<EventInfoModel> = ArrayList()
        mSelectedEventInfoList.forEach {
            list.add(it.deepClone())
        }
        mDialogFactory.showChoosePhotoContestDialog(list, object : ChoosePhotoContestDialogFragment.ChoosePhotoDialogListener {
            override fun onDismiss(selectedEvents: ArrayList<EventInfoModel>) {
                musicPlayContinueByDismissWindow()
                mSelectedEventInfoList.apply {
                    clear()
                    addAll(selectedEvents)
                }
                updateSelectContestTagView(true)
                mSelectedEventInfoList.find {
                    it.isDouyinCompetition
                }?.let {
                    //如果是抖音挑战赛
                    mFooterView?.mSyncToDouyinView?.setCloseSyncToDouyinNeedWarnDialog(true)
                } ?: run {
                    mFooterView?.mSyncToDouyinView?.setCloseSyncToDouyinNeedWarnDialog(false)
                }

            }

        }, mPhotoSelectedPram?.isLivePhoto)
    }

    //更新选中的活动标签，并检测选择的活动是否是征稿
    internal fun updateSelectContestTagView(scrollToEnd: Boolean) {

        mContestNameList.clear()
        var contestItemNameList = ArrayList(mEventNameList)
        mSelectedEventInfoList.forEach {

            val shownEventName = if (it.eventType == "contribution") {
                it.contributionTaskShowName
            } else {
                it.eventShowName
            }
            shownEventName?.let {
                mContestNameList.add(it)
            }

            if (mPhotoSelectedPram?.mEventInfo?.tagId == it.tagId && !contestItemNameList.contains(shownEventName)) {
                contestItemNameList.add(shownEventName)
            }
        }

        // Each missing param tag is inserted at index 0, so they end up reversed at the front.
        // Example: tags [A, B] and list [X] give [B, A, X].
        mPhotoParamContestTags.forEach {
            if (!mContestNameList.contains(it)) {
                mContestNameList.add(0, it)
            }
        }
        mFooterView?.updateContestSelectedTags(mContestNameList, contestItemNameList, scrollToEnd)

        // Re-evaluates contribution forcing after every change to the contest list.
        forcePublishWithContribution(hasChooseContributionTaskTheme(isEdit()))
    }

    /**
     * When the adapter holds the param's list (by equals), removing through the adapter is enough.
     * Otherwise the item is removed from the param's list first and then found in the adapter by
     * indexOf. An item not found in the adapter leaves the adapter unchanged.
     */
    private fun removeUnSelectedItem(position: Int) {
        mAdapter?.let {
            if (it.getData() == mPhotoSelectedPram?.selectPhotoList) {
                if (position >= 0) {
                    it.remove(position)
                    it.notifyDataSetChanged()
                }
            } else {
                val item: PhotoUpImageItem? = mPhotoSelectedPram?.selectPhotoList?.removeAt(position)
                val index: Int = it.getData().indexOf(item)
                if (index >= 0) {
                    it.remove(index)
                    it.notifyDataSetChanged()
                }
            }
            it.checkAddItemStatus()
        }
    }

    fun setTitle(title: String?, desc: String?) {
        if (!title.isNullOrEmpty()) {
            mTitleView?.setText(title)
        }
        if (!desc.isNullOrEmpty()) {
            // HTML markup is converted to plain text before the length rules below are applied.
            val descriptionStr = Html.fromHtml(desc).toString()
            // A space is appended when the text has 1 to 998 characters and does not already end
            // in one. Example: "nice #sun" (9 chars) becomes "nice #sun " with the cursor at 10.
            val newDescriptionText = if (1 <= descriptionStr.length && mMaxDescriptionLen - 1 > descriptionStr.length && ' ' != descriptionStr.last()) {
                "$descriptionStr "
            } else {
                descriptionStr
            }

            mDescView?.setText(newDescriptionText)
            // The cursor never goes past mMaxDescriptionLen, for example 1000 for a 1200-character
            // text.
            val newDescriptionLen = if (newDescriptionText.length > mMaxDescriptionLen) {
                mMaxDescriptionLen
            } else {
                newDescriptionText.length
            }
            mDescView?.setSelection(newDescriptionLen)
        }
    }

    internal fun setTitleBarRightEnabled(isEnabled: Boolean) {
        // Only the plain publish button is toggled; the release model's check and the
        // recommendation load use this.
        mPublishBtn.isEnabled = isEnabled
    }

    /**
     * 更新所选择的标签
     */
    internal fun updateSelectTag() {
        mFooterView?.let {
            // Tags are joined with a full-width comma. An empty selection gives empty content.
            it.mSelectLabelView.setContent(mTagManager.currentSelectTags.joinToString(separator = "，"))
        }
    }

    /**
     * 更新选择的圈子数量
     */
    internal fun updateSelectedCircle(selectedCircleCount: Int) {
        // Example: 3 gives the label with "(3)" appended; 0 or less shows the bare label.
        mChooseCircleCountTv.text =
                if (selectedCircleCount > 0) {
                    "圈子(" + selectedCircleCount + ")"
                } else {
                    "圈子"
                }
    }

    internal fun setHeaderViewFocusable() {
        mHeaderView?.isFocusable = true
        mHeaderView?.isFocusableInTouchMode = true
        mHeaderView?.requestFocus()
    }

    // 组装选择圈子页面的参数：已选圈子和剩余的推荐圈子
    internal fun formPickCircleParamFromRecommend(): PickCircleParam {

        val pickCircleParam = PickCircleParam()

        val selectedCircles: ArrayList<String> = arrayListOf()

        // 推荐的圈子中去掉已选标签和活动名
        val filterCircles = mPhotoSelectedPram?.circleTags?.filter {
            !mTagManager.currentSelectTags.contains(it.tag_name) &&
                    !mContestNameList.contains(it.tag_name)
        }

        if (!filterCircles.isNullOrEmpty()) {
            selectedCircles.addAll(filterCircles.map { it.tag_name })
        }
        mTagManager.selectedTopics.forEach { topic ->
            if (!selectedCircles.contains(topic.tagName)) {
                selectedCircles.add(topic.tagName ?: "")
            }
        }

        val originalRecommendCircles = ArrayList(mTagManager.recommendTopics)

        val leftRecommendCircles = mTagManager.recommendTopics
            .map { it.tagName ?: "" }
            .filter { !selectedCircles.contains(it) }

        pickCircleParam.run {
            this.originRecommendCircles = originalRecommendCircles
            this.selectedCircles = selectedCircles
            this.leftRecommendCircles = ArrayList(leftRecommendCircles)
            this.hasGetRecommendData = mHasGetRecommendData
        }

        return pickCircleParam
    }

    // 根据草稿恢复标题、描述和同步到抖音的状态

    private fun updateViewFromDraft() {
        val draftSelectedParam = mDraftSelectedParam ?: return

        if (!draftSelectedParam.title.isNullOrEmpty()) {
            mTitleView?.setText(draftSelectedParam.title)
        }

        if (!draftSelectedParam.description.isNullOrEmpty()) {
            // Draft text is appended to any prefilled topics. Example: field "#a " and draft
            // "hello" give "#a hello" with the cursor at 8.
            if (!mDescView?.text.isNullOrEmpty()) {
                val newText = "${mDescView!!.text.toString()}${draftSelectedParam.description}"
                mDescView!!.setText(newText)
                mDescView!!.setSelection(newText.length)
            } else {
                mDescView?.setText(draftSelectedParam.description)
                mDescView?.setSelection(draftSelectedParam.description.length)
            }
        }

        val galleryInfoModel = AccountManager.galleryInfo
        val unAuthVideoCounts = galleryInfoModel.unAuthCount + galleryInfoModel.unAuthVideoCounts
        val unSyncDouyinCounts = galleryInfoModel.unSyncDouyinPosts + galleryInfoModel.unSyncDouyinVideos

        if (galleryInfoModel.authorized) {
            draftSelectedParam.isAuth
        }

        // The switch stays enabled unless Douyin permissions are complete, the draft had sync on
        // and nothing is left unsynced.
        val showTriggerAlert =
            !douyinPermissionAllHave() || !draftSelectedParam.syncToDouyin || unSyncDouyinCounts > 0
        // 同步到抖音模块

        if (AppSettingManager.photoPublishShowSyncToDouyin) {
            // 所选活动或草稿中的活动是否有抖音活动
            val hasDouyinCompetition = mSelectedEventInfoList.firstOrNull { it.isDouyinCompetition } != null ||
                    draftSelectedParam.photoSelectedContests.any { it.isDouyinCompetition }

            mFooterView?.mSyncToDouyinView?.setCloseSyncToDouyinNeedWarnDialog(hasDouyinCompetition)
            mFooterView?.mSyncToDouyinView?.initView(
                this,
                showTriggerAlert,
                draftSelectedParam.syncToDouyin
            )

            // A pending checkNeedSyncToDouyin takes the server defaults, turning sync on only with
            // full permissions. Otherwise sync-all follows the draft's sync choice.
            if (SharedPrefTipUtils.checkNeedSyncToDouyin) {
                if (AppSettingManager.photoPublishSyncToDouyinOpen && douyinPermissionAllHave()) {
                    mFooterView?.mSyncToDouyinView?.updateSyncToDouyinCheckedStatus(true)
                }

                mFooterView?.mSyncToDouyinView?.setAllAuthOpen(AppSettingManager.photoPublishAllSyncToDouyinOpen)
            } else {
                mFooterView?.mSyncToDouyinView?.setAllAuthOpen(draftSelectedParam.syncToDouyin)
            }
        }

    }

    private fun loadAndUpdateRecommendTagsAndEvents() {
        // Each thumbnail is a third of the screen width minus the margin. Example: (1080 - 45) / 3
        // gives 345.
        val width = ((ScreenUtil.getScreen_width() - resources.getDimension(R.dimen.text_margin_15)) / 3).toInt()
        val selectPhotoParam = mPhotoSelectedPram
        if (selectPhotoParam != null) {
            // 发送请求，显示加载中标志
            mFooterView?.showLoadingTagStatus()

            // The publish button is re-enabled before the load, and the loading indicator is
            // hidden from the completion callback.
            setTitleBarRightEnabled(true)
            val readLastPublishCircle = PublishCircleView.readLastPublishCircle(this)
            mTagManager.loadRecommendTagsAndEventsByImage(this, readLastPublishCircle, selectPhotoParam.selectPhotoList, width) {
                // 隐藏加载中标志
                mFooterView?.hideLoadingTagStatus()
            }
        }
    }

    /**
     * 编辑状态下不显示活动
     */
    private fun loadGroupsAndEvents() {
        // Only edit mode emits, and only false.
        if (isEdit()) {
            mEventViewShowSubject.onNext(false)
        }
    }

    /**
     * 添加滤镜应用过的词条
     */
    private fun addFilterTopics(dataList: List<PhotoUpImageItem>) {
        if (isFromDraft()) return

        val filterTagName = getFirstFilterTagName(dataList)
        if (!filterTagName.isNullOrEmpty()) {
            mTagManager.selectedTopics.add(TagModel().apply { tagName = filterTagName })
        }

        val filterName = getFirstFilterName(dataList)
        if (!filterName.isNullOrEmpty()) {
            mTagManager.selectedTopics.add(TagModel().apply { tagName = filterName })
        }
    }

    private fun getFirstFilterName(dataList: List<PhotoUpImageItem>): String? {
        val firstFilterName = dataList.firstOrNull {
            it.useFilterTemplate()
        }?.filterModel?.filterName
        // An empty or missing name gives null, so no topic is added for it.
        return if (!firstFilterName.isNullOrEmpty()) "${firstFilterName}滤镜" else null
    }

    private fun getFirstFilterTagName(dataList: List<PhotoUpImageItem>): String? {
        val filterItem = dataList.firstOrNull {
            it.useFilterTemplate()
        }
        return getFilterTagName(filterItem)
    }

    /**
     * Prefers filterTagName and falls back to filterTypeTagName. A null item, or two empty names,
     * gives null.
     */
    private fun getFilterTagName(filterItem: PhotoUpImageItem?): String? {
        var filterTagName: String? = null
        if (filterItem != null) {
            filterItem.filterModel!!.run {
                if (this.filterTagName.isNotEmpty()) {
                    filterTagName = this.filterTagName
                } else if (this.filterTypeTagName.isNotEmpty()) {
                    filterTagName = this.filterTypeTagName
                }
            }
        }
        return filterTagName
    }

    /**
     * Copies the grid order into the param, logs the release, and stores the sync choices before
     * the network check, so they are remembered even offline. A live photo needs an upload
     * authorization before checkParams runs.
     */
    fun publishClicked() {
        var hasFiltered = false // 是否有图片用了滤镜
        val dataList = mAdapter?.getItemList()
        if (dataList != null) {
            mPhotoSelectedPram?.selectPhotoList = dataList
            for (item in dataList) {
                if (item.useFilterTemplate()) {
                    hasFiltered = true
                }
            }

            // The log label depends on which publish button was pressed.
            val from = if (mShouldContribution) "authorize_release" else "release"
            PublishLogHelper.clickRelease(from, dataList.size, isEdit(), hasFiltered, mPhotoSelectedPram?.useCamera,
                    mPhotoSelectedPram?.from == INTENT_PUBLISH_PAGE_FROM_BYPASS_FILM,
                    mPhotoSelectedPram?.isLivePhoto
                    )

            val isSyncToDouyin = mFooterView?.mSyncToDouyinView?.isSyncToDouyinOpen() ?: false
            val isAllSyncToDouyin = mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin() ?: false
            SharedPrefTipUtils.photoLastSyncToDouyinOpen = isSyncToDouyin
            SharedPrefTipUtils.photoLastAllSyncToDouyinOpen = isAllSyncToDouyin

            SharedPrefTipUtils.photoLastSyncToToutiaoOpen = mIsSyncToToutiao

            if (Utils.isConnected(EvviDexApplication.instance())) {
                if (mPhotoSelectedPram?.isLivePhoto == true) {
                    getUploadVodInfo { videoUploadAuthModelParam ->
                        checkParams(videoUploadAuthModelParam)
                    }
                } else {
                    checkParams(null)
                }
            } else {
                ToastUtils.show("没有网络连接...")
                PublishLogHelper.checkReleaseParamsFail("no_network")
            }
        }
    }

    private fun checkPhotos(): Boolean {
        // Without an adapter the check fails. checkAllPhoto's callback refreshes the grid, and a
        // failure is logged as a photo error.
        val isOk = mAdapter?.let { adapter ->
            mPublishReleaseModel.checkAllPhoto(adapter.data) {
                adapter.notifyDataSetChanged()
            }
        } ?: false
        if (!isOk) {
            PublishLogHelper.checkReleaseParamsFail("photo_error")
        }
        return isOk
    }

    /**
     * Plain publishing skips the check. With contribution, the callback runs only when the server
     * says no verification is needed; otherwise a toast is shown and publishing stops.
     */
    internal fun checkNeedRealNameVerified(callback: () -> Unit) {
        if (!mShouldContribution) {
            callback.invoke()
            return
        }
        PublishHttpAgent.contributionRealNameVerifiedCheck(object : JsonResponseHandler<PublishCheckParamModel>() {
            override fun lifecycle(): PageLifecycle? = this@NewBasePublishActivity

            override fun success(data: PublishCheckParamModel) {
                if (!data.needRealNameVerified) {
                    callback.invoke()
                } else {
                    ToastUtils.show("请先通过实名认证")
                }
            }
        })
    }

    /**
     * Wraps every distinct "#topic" of the description in 「」 and returns the text with the topic count.
     */
    private fun formDescriptionText(): Pair<String, Int> {
        mDescView?.let {
            var description = it.text.toString()
            val jDesc = arrayListOf<String>()
            // Matches '#' followed by 1 to 30 characters that are neither '#' nor whitespace, plus
            // one optional trailing whitespace. A longer run is matched on its first 30 characters
            // only.
            val pattern = "#[^#\\s]{1,30}\\s?"
            val regex = Regex(pattern)
            val results = regex.findAll(description)
            for (result in results) {
                var actualResult = result.value
                if (actualResult.last() == ' ' || actualResult.last() == '\n') {
                    actualResult = actualResult.substring(0, actualResult.length - 1)
                }
                jDesc.run {
                    // Keeps each topic once. The returned count is the number of distinct
                    // topics.
                    if (!contains(actualResult)) {
                        add(actualResult)
                    }
                }
            }
            // Trailing whitespace stays outside the brackets. Example: "#sun #sun #sky\n" becomes
            // "「#sun」 「#sun」 「#sky」\n" with a count of 2.
            description = regex.replace(description) { match ->
                val item = match.value.trimEnd(' ', '\n')
                "「${item}」${match.value.substring(item.length)}"
            }

            return Pair(description, jDesc.size)
        }
        return Pair("", 0)
    }

    /**
     * New posts check the chosen events; edits check the tags the post came with.
     */
    private fun hasChooseContributionTaskTheme(isEdit: Boolean): Boolean {
        if (!isEdit) {
            return mSelectedEventInfoList.any {
                it.eventType == "contribution"
            }
        }

        val tagEntityList = mPhotoSelectedPram?.TagEntityList
        tagEntityList?.forEach {
            if (it.eventType == "contribution") return true
        }
        return false
    }

    /**
     * Collects description, title, circles, events and tags into the release model's entity.
     * Subclasses may override it.
     */
    open fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {

        val (description, jDesc) = formDescriptionText()

        val title = mTitleView?.text?.toString()
        val groupIds = arrayListOf<String>().apply { addAll(mSelectedCircleList) }
        val eventIdList = arrayListOf<String>().apply {
            mSelectedEventInfoList.forEach { add(it.tagId) }
        }
        val tagList = arrayListOf<String>()
        tagList.addAll(mTagManager.currentSelectTags)
        val contributionList = arrayListOf<String>()
        mSelectedEventInfoList.filter { it.eventType == "contribution" }.forEach {
            if (it.abbreviatedTitle.isNullOrEmpty()) {
                contributionList.add(it.tagName)
            } else {
                contributionList.add(it.abbreviatedTitle)
            }

        }
        // Contest names that start with a contribution title lose that title and the separator.
        // Example: "Spring-Flowers" with title "Spring" becomes "Flowers". Other names are kept
        // whole.
        mContestNameList.forEach {
            val abbr = contributionList.firstOrNull { title ->
                it.startsWith(title)
            }
            if (abbr.isNullOrEmpty()) {
                tagList.add(it)
            } else if (it.length >= abbr.length + 1) {
                tagList.add(it.substring(abbr.length + 1))
            } else {
                tagList.add(it)
            }
        }
        val picBlogExtraParam = PublishExtraParam().apply {
            themeCount = jDesc
        }
        return mPublishReleaseModel.makePicBlogEntity(
                description,
                photoSelectedPram,
                tagList,
                groupIds,
                getSelectedGroupIds(),
                eventIdList,
                title,
                mPoiInfo?.id ?: "",
                false,
                mHasDescriptionTemplateClick,
                picBlogExtraParam,
                mShouldContribution,
                mIsAIGC,
                mCurrentCategory
        )
    }

    /**
     * Only the success path calls back, so a failed request leaves publishing stopped.
     */
    fun getUploadVodInfo(callback: ((VideoUploadAuthModel) -> Unit)) {
        VideoHttpAgent.getVideoUploadAuthNew(object : JsonResponseHandler<VideoUploadAuthModel>() {
            override fun success(data: VideoUploadAuthModel) {
                callback(data)
            }
        })
    }

    private fun checkParams(
            videoUploadAuthModel: VideoUploadAuthModel?
    ) {
        // The first event name is reported as the competition, falling back to the recommended tag
        // when it is still selected.
        if (mEventNameList.size > 0) {
            mPhotoSelectedPram?.submitCompetitionName = mEventNameList[0]
            mPhotoSelectedPram?.submitCompetitionType = "competition_detail"
        } else if (mTagManager.currentSelectTags.contains(mTagFromRecommend)) {
            mPhotoSelectedPram?.submitCompetitionName = mTagFromRecommend
            mPhotoSelectedPram?.submitCompetitionType = "recommend_competition"
        }
        // When categories are mandatory, an empty category name stops publishing with a toast.
        if (AppSettingConsts.isForceCategory && mCurrentCategory.name.isEmpty()) {
            ToastUtils.show("请选择类目")
            return
        }
        mPhotoSelectedPram?.let { pram ->
            val picBlogEntity = makePicBlogEntity(pram)
            picBlogEntity.isFromDraft = isFromDraft()
            picBlogEntity.videoUploadAuthModel = videoUploadAuthModel
            picBlogEntity.isLiveBlog = pram.isLivePhoto
            // The release model checks the entity, enables or disables the publish button through
            // the lambda, and calls the last lambda when the check passes.
            mPublishReleaseModel.putCheckParams(this,
                    isEdit(),
                    picBlogEntity, { this@NewBasePublishActivity.setTitleBarRightEnabled(it) },
                    {
                        // Edits go straight to createBlog, which the edit page overrides. New posts
                        // pass the real-name and Douyin checks first, clear the authority tip flag
                        // and log the video result.
                        if (isEdit()) {
                            createBlog(picBlogEntity)
                        } else {
                            CheckParamsCallback(picBlogEntity, this, videoUploadAuthModel).invoke()
                            if (BlogPublishHelper.isShowPublishAuthorityTipsDialog()) {
                                BlogPublishHelper.setIsShowPublishAuthorityTipsDialog("0")
                            }

                            videoUploadAuthModel?.let {
                                PublishVideoLogHelper.checkLocalVideo(it.localVideoUrl, it.videoDurationSec)
                            }
                            PublishVideoLogHelper.publishBlogResult(videoUploadAuthModel?.success
                                    ?: true, videoUploadAuthModel?.extraDuration ?: 0)
                        }
                    }
            )
        }
    }

    /**
     * Collects the site ids of groups marked selected; a null list gives an empty result.
     */
    private fun getSelectedGroupIds(): List<String> {
        val groupIds = mutableListOf<String>()
        val myPhotoGroups = mPublishMaterialModel.myPhotoGroups
        myPhotoGroups?.forEach {
            if (it.isSelected == true) groupIds.add(it.siteId.toString())
        }
        return groupIds
    }

    /**
     * Sets the Toutiao flag only for new posts with the feature on and records tag statistics.
     * Subclasses override this to do the upload.
     */
    open fun createBlog(picBlogEntity: PicBlogEntity) {
        if (!isEdit() && AppSettingManager.showSyncToToutiaoFun) {
            picBlogEntity.syncToToutiao = if (mIsSyncToToutiao) 1 else 0
        } else {
            picBlogEntity.syncToToutiao = 0
        }
        calculateTagLogInfo(picBlogEntity)
        if (AccountManager.isLogin) {
            authAllWorks()
        }

    }

    /**
     * Example: machine tags [a, b, c] and post tags [a, x, c] give machineTags 3 and
     * checkedMachineTags 2.
     */
    private fun calculateTagLogInfo(picBlogEntity: PicBlogEntity) {
        var checkedMachineTags = 0
        val machineTagsAll = mTagManager.machineTags
        picBlogEntity.tags.forEach {
            if (machineTagsAll.contains(it)) {
                checkedMachineTags += 1
            }
        }
        picBlogEntity.machineTags = mTagManager.machineTags.size
        picBlogEntity.checkedMachineTags = checkedMachineTags
    }

    /**
     * A contribution post by an unauthorized user triggers openProvidePhotoLimit before the share
     * parameters are built.
     */
    fun getShardPrm(): PicBlogSharePram {
        if (!AccountManager.instance().galleryInfo.authorized && mShouldContribution) {
            MainHttpAgent.openProvidePhotoLimit(this)
        }
        return PicBlogSharePram().apply {
            agreementPost = mShouldContribution
        }
    }

    /*
     * implements PopWindowContainerView.Callback
     */
    override fun onClick(v: View?) {
        // Only the container's cancel button is handled; it closes the popup and resumes music.
        when (v?.id) {
            R.id.cancel_btn -> {
                mPopContainerView?.dismissWindowContainer()
                musicPlayContinueByDismissWindow()
            }
        }
    }

    private fun hideSoftInputFromWindow() {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(mDescView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun dismissAllPopup() {
        mPopContainerView?.dismissWindowContainer()
        musicPlayContinueByDismissWindow()
    }

    /*
     * implements WeakHandler.IHandler
     */
    override fun handleMsg(msg: Message?) {
        msg?.run {
            when (what) {
                // Both messages close the popup and keyboard; 20003 with arg1 equal to 1 also
                // refreshes the tag label.
                20004 -> {
                    dismissAllPopup()
                    hidKeyBoard(mTitleView)
                }
                20003 -> {
                    dismissAllPopup()
                    hidKeyBoard(mTitleView)
                    if (msg.arg1 == 1) {
                        updateSelectTag()
                    }

                }
            }
        }
    }

    /**
     * Edits, and pages opened from HistoryBlogFragment, go straight back. Everything else asks
     * whether to save a draft or discard. Discarding only finishes for drafts; AIGC posts finish
     * after their draft is deleted, and other posts after the cache is deleted.
     */
    override fun onBackPressed() {
        val canPop = isEdit() || PageNameUtils.getName(HistoryBlogFragment::class.java) == pageRefer
        if (canPop) {
            super.onBackPressed()
        } else {
            PublishVideoLogHelper.publishClick("back")
            mDialogFactory.showSaveEditDraftDialog(object : SaveEditDraftDialogFragment.SaveEditDraftDialogListener {
                override fun saveEdit() {
                    mPhotoSelectedPram?.let {
                        savePhotoDraft()
                    }
                }

                override fun abandonEdit() {
                    if (isFromDraft()) {
                        finish()
                        return
                    }
                    if (mIsAIGC) {
                        DraftCacheHelper().deleteDraftByPhotos(pageRefer,
                                mPhotoSelectedPram?.selectPhotoList,
                                mIsAIGC) {
                            finish()
                        }
                    } else {
                        DraftCacheHelper().deleteCacheData(pageRefer)
                        finish()
                    }
                }
            })
        }

    }

    /**
     * Snapshots the page into a draft keyed by user id plus "photo". It also clears circle tags
     * and event fields on mPhotoSelectedPram itself, since the draft holds that same object.
     */
    internal fun savePhotoDraft() {
        val publishDraftSelectedParam = PublishDraftSelectedParam()
        // Plain publish button hidden means contribution was forced, which initContributionStatus
        // reads back as isAuth.
        publishDraftSelectedParam.isAuth = !mPublishBtn.visible

        publishDraftSelectedParam.syncToToutiao = mIsSyncToToutiao
        publishDraftSelectedParam.syncToDouyin = mFooterView?.mSyncToDouyinView?.isSyncToDouyinOpen() ?: false

        publishDraftSelectedParam.allSyncToDouyin = mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin() ?: false

        publishDraftSelectedParam.title = mTitleView?.text.toString()
        publishDraftSelectedParam.description = mDescView?.text.toString()
        publishDraftSelectedParam.selectedTags = mTagManager.currentSelectTags

        // 圈子
        publishDraftSelectedParam.selectedCircles = formSelectedCirclesModelList()
        // 音频静音
        publishDraftSelectedParam.musicPlayNeedMute = mMusicPlayNeedMute
        // 赛事
        for (eventInfoModel in mSelectedEventInfoList) {
            // Events locked against removal are unlocked in the saved list.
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
        publishVideoDraftEntity.key = publishVideoDraftEntity.userId + publishVideoDraftEntity.type
        publishVideoDraftEntity.photoSelectedPram = mPhotoSelectedPram

        publishVideoDraftEntity.photoSelectedPram.circleTags.clear()
        publishVideoDraftEntity.photoSelectedPram.eventName = null
        publishVideoDraftEntity.photoSelectedPram.mEventInfo = null
        publishVideoDraftEntity.publishDraftSelectedParam = publishDraftSelectedParam
        PublishDraftDBManager.saveDraft(publishVideoDraftEntity)
    }

    /**
     * Draft circles keep only their names.
     */
    private fun formSelectedCirclesModelList(): List<TagModel> {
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
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun firstLoad() {
    }

    /**
     * Each branch ignores cancelled results and payloads of the wrong type. Request codes not
     * listed here go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // POI picked
            REQUEST_LOCATION_POI -> if (resultCode == Activity.RESULT_OK && data != null) {
                val poiItem = data.extras?.get("param") as? PoiItem
                if (poiItem != null) {
                    mPoiView.text = poiItem.title
                    mPoiInfo = poiItem
                }
            }
            // circles picked
            TCConstants.REQUEST_CODE_SEARCH_CIRCLE_SELECTED -> if (resultCode == Activity.RESULT_OK && data != null) {
                val serializableExtra = data.getSerializableExtra("param")
                if (serializableExtra != null && serializableExtra is PickCircleParam) {
                    mPickCircleParam = serializableExtra
                    // A picker result replaces the whole circle list and its count.
                    updateSelectedCircle(mPickCircleParam!!.selectedCircles.size)
                    mSelectedCircleList.clear()
                    mSelectedCircleList.addAll(mPickCircleParam!!.selectedCircles)
                }
            }
            // more publish settings
            676 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val serializableExtra = data.getSerializableExtra("key_publish_more_setting_param")
                if (serializableExtra != null && serializableExtra is PublishMoreSettingParamModel) {
                    mIsSyncToToutiao = serializableExtra.syncToToutiaoOpen
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Authorized users go on to the protocol status check. Others see an agreement dialog with two
     * protocol links; agreeing calls back true and cancelling does nothing.
     */
    internal fun checkIsTKUser(callback: (Boolean) -> Unit) {
        if (AccountManager.instance().galleryInfo.authorized) {
            getNewProtocolAgreeStatus(callback)
        } else {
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

    /**
     * A progress dialog covers the request, and the callback runs only when the result is true.
     */
    internal fun registerTutuUser(callback: () -> Unit) {
        mDialogFactory.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(this) { result ->
            mDialogFactory.dissProgressDialog()
            if (result) {
                callback.invoke()
            }
        }
    }

    internal fun getNewProtocolAgreeStatus(callback: (Boolean) -> Unit) {
        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.isSensitiveInfoEncrypted) {
            // Only the protocol flag is read here, which is never encrypted.
            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? = data

            override fun onDecryptFailed() {}

            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                // A null needResign counts as not needing to re-sign. A failed decrypt calls
                // nothing back.
                if (data.needResign != true) {
                    callback.invoke(true)
                } else {
                    showNewProtocolDialog { callback.invoke(true) }
                }
            }
        })
    }

    internal fun showNewProtocolDialog(callback: () -> Unit) {
        // dialogLock stops a second reminder dialog from stacking while one is open. Both answers
        // release it, but only a confirm runs the callback, once the protocol is signed.
        if (!dialogLock) {
            dialogLock = true
            mDialogFactory.showNewProtocolReminderDialog(pageName, NewProtocolDialogListener(this, callback))
        }
    }

    /**
     * Delivered on the main thread through the onCreate registration and updates the switch's
     * checked state.
     */
    fun onEventMainThread(event: DouyinSyncSwitchStatusUpdateEvent) {
        mFooterView?.mSyncToDouyinView?.updateSyncToDouyinCheckedStatus(event.isOpen)
    }

    internal fun isFromDraft(): Boolean {
        return mDraftSelectedParam != null
    }

    private fun douyinPermissionAllHave(): Boolean {
        return AccountManager.hasBindDouyin && AccountManager.hasDouyinVideoPermission
            && AccountManager.hasDouyinVideoPermission
    }

    private fun authAllWorks() {
    }

    /**
     * Drives most create-versus-edit branches above.
     */
    abstract fun isEdit(): Boolean

    class NewProtocolDialogListener(val activity: NewBasePublishActivity, val callback: () -> Unit) : SignNewProtocolDialogFragment.ProtocolDialogListener {
        /**
         * The lock is released before signing, so a new dialog can open while the request runs.
         */
        override fun onComfirmClick() {
            activity.dialogLock = false
            MainHttpAgent.signNewAssignment(activity, {
                callback()
            })
        }

        override fun onCloseDialog() {
            activity.dialogLock = false
        }

    }
}
