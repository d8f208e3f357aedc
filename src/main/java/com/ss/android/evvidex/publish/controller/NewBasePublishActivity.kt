package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.helper.KeyBoardShowListener
import com.ss.android.evvidex.common.model.bean.TagModel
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
import com.ss.android.evvidex.publish.view.RecommendTemplatePopupView
import com.ss.android.evvidex.publish.view.RecommendTopicPopupView
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import platform.android.extension.bind

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {

    companion object {
        const val MSG_WHAT_UPDATE_RECOMMEND_TAG = 1206

        const val POPUP_TYPE_TAG = 1
        const val REQUEST_CODE_MORE_SETTING = 0x2A4
    }

    protected open var mHasShowTopicLengthLimit = false
    protected var mFooterView: NewPublishFooterView? = null
    /**
     * The handler delivers messages such as MSG_WHAT_UPDATE_RECOMMEND_TAG back to this activity
     * through WeakHandler.IHandler.
     */
    protected var mHandler: WeakHandler = WeakHandler(this)

    private val mTagManager = BlogTagEditManager().apply {
        // No more than 10 tags can be selected at once.
        setMaxSelectNum(10)
    }
    val mEventNameList = arrayListOf<String>()
    private val contributionTaskThemeListForEdit = ArrayList<String>()

    private var mPublishMaterialModel = PublishMaterialModel.getInstance()
    private var mPublishReleaseModel = PublishReleaseModel.getInstance()

    private val mRootLayout by bind<RelativeLayout>(R.id.root_layout)
    private val mChooseCircleContainer: View by bind(R.id.photo_publish_circle_container)
    private val mChooseCircleCountTv by bind<TextView>(R.id.photo_publish_circle_tv)
    private val mPoiContainer: View by bind(R.id.photo_poi_container)
    private val mPoiView: TextView by bind(R.id.photo_poi_tv)

    private val mRecommendTopicPopupView by bind<RecommendTopicPopupView>(R.id.photo_publish_recommend_topic_popup_view)
    private val mRecommendTemplatePopupView by bind<RecommendTemplatePopupView>(R.id.recommend_template_popup_view)

    private val mBottomOperateContainer by bind<View>(R.id.photo_publish_bottom_operate_container)

    private val mBackImg by bind<ImageView>(R.id.publish_header_back_img)
    private val mPublishBtn by bind<TextView>(R.id.publish_header_publish_tv)
    private val mPublishAndContributionBtn by bind<TextView>(R.id.publish_header_publish_and_contribution)

    var mContestNameList = arrayListOf<String>()
    var mSelectedEventInfoList = arrayListOf<EventInfoModel>()
    var mTagFromRecommend = ""
    private var firstInit = true
    private var mPhotoParamContestTags = arrayListOf<String>()

    private lateinit var mHeaderView: PhotoPublishRichTitleView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mDescView: EditText
    private lateinit var mTitleView: EditText
    private lateinit var mDescriptionTemplateView: TextView
    var mPhotoSelectedPram: PhotoSelectedPram? = null
    var mDraftSelectedParam: PublishDraftSelectedParam? = null
    private lateinit var mAdapter: PublishPhotoListAdapter
    private lateinit var mInputMethodManager: InputMethodManager
    private var mShouldScrollDescriptionOnTop = false

    private var mSelectedCircleList = arrayListOf<String>()
    private var mIsAIGC = false
    private var mMusicPlayNeedMute = true
    private var mCanMusicPlayContinue = true

    private var mKeyBoardShowListener: KeyBoardShowListener? = null

    private lateinit var mPopContainerView: PopWindowContainerView //对话框容器层
    private lateinit var mPopupWindow: BlogLabelPopWindow
    private lateinit var mSelectCategoryPopupWindow: CommonListPopupView
    private lateinit var mCategoryAdapter: CategoryAdapter
    private var mPickCircleParam: PickCircleParam? = null

    private lateinit var mPublishInCircleTagModel: TagModel

    private var mLastCheckDescriptionContent = ""
    private val mMaxDescriptionLen = 1000
    private var mLastDescriptionCursor = 0
    private var mDescriptionViewOnTop = false
    private var hasTopicInput = false
    private var mHasGetRecommendData = false
    private val mBecomeTCTopUserViewLocation = IntArray(2)
    private var mPoiInfo = PoiItem()

    private var mIsSyncToToutiao = false
    private var mHasDescriptionTemplateClick = false
    private var mShouldContribution = false
    private var showTemplatePopView = false
    private var dialogLock = false
    private lateinit var mAddTopicView: TextView
    var syncToDouyin = false

    /**
     * Id -1 matches none of the default categories, whose ids run 0 to 6, so no category starts
     * out chosen.
     */
    var mCurrentCategory: CategoryEntity = CategoryEntity(-1)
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
    private val mRecommendDataGetSubject = BehaviorSubject.create<Boolean>()

    /**
     * BehaviorSubject replays its latest value, so a subscriber that arrives after the event has
     * fired still receives it.
     */
    private val mEventViewShowSubject = BehaviorSubject.create<Boolean>()
    /**
     *开启图文授权的提示
     */
    private var mShowAuthTipDisposable: Disposable? = null
    private val mAuthTipShowSubject = BehaviorSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // When the intent cannot be parsed, the screen closes before any view or data setup runs.
        // The EventBus registration above has already happened by then.
        if (!parseIntent(intent)) {
            this.finish()
            return
        }
        // Selected tags are rebuilt from this intent only, so nothing left from an earlier
        // selection survives.
        mTagManager.getCurrentSelectTags().clear()

        mPhotoSelectedPram?.let { parm ->
            addFilterTopics(parm.selectPhotoList)
            contributionTaskThemeListForEdit.clear()
            parm.TagEntityList?.forEach {
                // A tag name already selected is skipped, so a duplicate in TagEntityList is added
                // once.
                if (!mTagManager.getCurrentSelectTags().contains(it.tag_name)) {
                    // Competition, contribution and sub-category tags are recorded as events and
                    // contest tags as well as being selected.
                    if (it.eventType == "competition" || it.eventType == "contribution" || it.is_sub_category) {
                        mEventNameList.add(it.tag_name)
                        mPhotoParamContestTags.add(it.tag_name)
                        mTagManager.addTagByUser(it.tag_name)
                    } else {
                        // Topic events are dropped entirely. They are neither selected as tags nor
                        // counted as events.
                        if (it.type == "event" && it.eventType == "topic") {
                            return@forEach
                        }
                        // Task themes are collected separately so they can be appended to the
                        // event names only after the contest list is copied.
                        if (it.isContributionTaskTheme) {
                            contributionTaskThemeListForEdit.add(it.tag_name)
                        }
                        mTagManager.addTagByUser(it.tag_name)
                    }
                }
            }
            // Order matters here. The contest list copies the event names before the contribution
            // task themes are appended, so mContestNameList holds only competition, contribution
            // and sub-category tags, while mEventNameList also ends with the themes.
            mContestNameList.addAll(mEventNameList)
            mEventNameList.addAll(contributionTaskThemeListForEdit)
        }
        initSyncToToutiaoValue()
        initView()
        updateSelectTag()
        loadPostContestList()
        loadCategorySettingList()
        loadAndUpdateRecommendTagsAndEvents()
        updateViewFromDraft()
        initContributionStatus()
        loadGroupsAndEvents()
        CirclePublishState.getInstance()
        registerKeyBoardShowListener()

    }

    private fun initContributionStatus() {
        mPhotoSelectedPram?.let { pram ->
            // Switch values outside 0..1 fall back to the draft's auth flag
            val contributionStatus = if (pram.feedsSwitch < 0 || pram.feedsSwitch > 1) {
                // Outside a draft, an out-of-range switch means no contribution.
                if (isFromDraft()) {
                    if (mDraftSelectedParam!!.isAuth) 1 else 0
                } else {
                    0
                }
            } else {
                pram.feedsSwitch
            }

            // Contribution is forced on either by a positive status or by a chosen contribution
            // task theme. For example, feedsSwitch 0 with a task theme selected still forces it.
            forcePublishWithContribution(contributionStatus > 0 || hasChooseContributionTaskTheme(isEdit()))
        }
    }

}
