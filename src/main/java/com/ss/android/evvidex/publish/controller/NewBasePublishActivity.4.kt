package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.bdopen.BdOpenUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.location.PoiItem
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishMoreSettingParamModel
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0
import platform.util.action.Action1

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {
    private var mHeaderView: PhotoPublishRichTitleView? = null

    protected var mFooterView: NewPublishFooterView? = null
        private set

    private var mDraftSelectedParam: PublishDraftSelectedParam? = null
    var mPhotoSelectedPram: PhotoSelectedPram? = null
    private var syncToDouyin = false
    private var mIsSyncToToutiao = false
    private var mMusicPlayNeedMute = false
    private var mIsAIGC = false
    private var mPoiInfo: PoiItem? = null
    var mContestNameList = ArrayList<String>()
    private val mTagManager = BlogTagEditManager()

    private var mPopupWindow: BlogLabelPopWindow? = null
    private var mPopContainerView: PopWindowContainerView? = null
    private lateinit var mCurrentCategory: CategoryEntity
    internal lateinit var mCategoryAdapter: CategoryAdapter

    companion object

    private fun initFooterView()  {
        mFooterView = NewPublishFooterView(this)
        mFooterView?.let { mFooterView ->

            mFooterView.mAuthWorkSwitchView.setVisible(false)
            // With no draft, or a draft without its own value, background music starts muted.
            mMusicPlayNeedMute = mDraftSelectedParam?.musicPlayNeedMute ?: true
            if (mPhotoSelectedPram?.backgroundMusicModel != null) {
                mFooterView.updateMusicSelectContainer(true, mMusicPlayNeedMute, mPhotoSelectedPram!!.backgroundMusicModel!!.musicName)
                playStart(mPhotoSelectedPram!!.backgroundMusicModel!!)
            }
            // The mute state is applied even when no music was started, so the player always
            // matches mMusicPlayNeedMute.
            playMute(mMusicPlayNeedMute)

            mFooterView.setMMusicPlayChangeAction(object : Action1<Boolean> {
                override fun action(play: Boolean) {
                    // The callback's value is stored as the mute flag. Playback is restarted only
                    // while a track is still selected, and then the flag is reapplied.
                    mMusicPlayNeedMute = play

                    if (mPhotoSelectedPram?.backgroundMusicModel != null) {

                        playStart(mPhotoSelectedPram!!.backgroundMusicModel!!)
                    }
                    playMute(mMusicPlayNeedMute)
                }
            })

            mFooterView.setMMusicDismissAction(object : Action0 {
                override fun action() {
                    // Clearing the track means later mute toggles no longer restart playback. Mute
                    // resets to true, as on a fresh start.
                    mPhotoSelectedPram?.backgroundMusicModel = null
                    mMusicPlayNeedMute = true
                    playStop()
                }
            })

            // This must stay before the draft branch, which calls setCurrentSelect on this
            // lateinit adapter.
            mCategoryAdapter = CategoryAdapter(this)

            mFooterView.mSyncToDouyinView.setVisible(AppSettingManager.getPhotoPublishShowSyncToDouyin())
            // New posts set up the sync-to-Douyin switch. Drafts instead restore category, POI and
            // AIGC state.
            if (!isFromDraft()) {
                val galleryInfo = AccountManager.getGalleryInfo()
                val authorizedPosts = galleryInfo.authorized
                val unAuthorizedPhotoPosts = galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts
                val unUnSyncToDouyinPosts = galleryInfo.unSyncDouyinPosts + galleryInfo.unAuthVideoCounts

                SharedPrefTipUtils.getPhotoLastContributionOpen()
                if (mFooterView.mSyncToDouyinView.getVisible()) {
                    // Syncing everything forces the switch on, with no warning dialog on close.
                    if (AppSettingManager.isSyncAllToDouyin()) {
                        mFooterView.mSyncToDouyinView.initView(this, true, true)
                        mFooterView.mSyncToDouyinView.closeSyncToDouyinNeedWarnDialog = false
                        mFooterView.mSyncToDouyinView.allAuthOpen = true
                    } else if (syncToDouyin) {
                        mFooterView.mSyncToDouyinView.initView(this, true, true)
                        mFooterView.mSyncToDouyinView.closeSyncToDouyinNeedWarnDialog = false
                        // This branch runs only when isSyncAllToDouyin() was false above, so the
                        // value normally comes from the last saved choice.
                        mFooterView.mSyncToDouyinView.allAuthOpen = if (AppSettingManager.isSyncAllToDouyin()) AppSettingManager.isSyncAllToDouyin() else SharedPrefTipUtils.getPhotoLastAllSyncToDouyinOpen()
                    } else {
                        if (mPhotoSelectedPram?.mEventInfo?.isDouyinCompetition == true) {
                            // 抖音专享活动
                            mFooterView.mSyncToDouyinView.initView(this, !douyinPermissionAllHave() || unUnSyncToDouyinPosts > 0, true)
                            mFooterView.mSyncToDouyinView.closeSyncToDouyinNeedWarnDialog = true
                            mFooterView.mSyncToDouyinView.allAuthOpen = if (AppSettingManager.isSyncAllToDouyin()) AppSettingManager.isSyncAllToDouyin() else SharedPrefTipUtils.getPhotoLastAllSyncToDouyinOpen()
                        } else {
                            // The switch is locked only when it was on last time, all permissions
                            // are held and nothing is unsynced. For example, last on, full
                            // permissions and 0 unsynced gives false.
                            val syncToDouyinEnable: Boolean = !SharedPrefTipUtils.getPhotoLastSyncToDouyinOpen() || !douyinPermissionAllHave() || unUnSyncToDouyinPosts > 0
                            var syncToDouyinOpen = SharedPrefTipUtils.getPhotoLastSyncToDouyinOpen()
                            // The server default replaces the last choice only when the check flag
                            // is set and all permissions are held.
                            if (SharedPrefTipUtils.getCheckNeedSyncToDouyin() && douyinPermissionAllHave()) {
                                syncToDouyinOpen = AppSettingManager.getPhotoPublishSyncToDouyinOpen()
                            }
                            mFooterView.mSyncToDouyinView.initView(this, syncToDouyinEnable, syncToDouyinOpen)
                            mFooterView.mSyncToDouyinView.closeSyncToDouyinNeedWarnDialog = false
                            // 可同步所有作品
                            mFooterView.mSyncToDouyinView.allAuthOpen = if (AppSettingManager.isSyncAllToDouyin()) AppSettingManager.isSyncAllToDouyin() && unAuthorizedPhotoPosts > 0 else SharedPrefTipUtils.getPhotoLastAllSyncToDouyinOpen()
                        }
                    }
                }
            } else {
                // On this path the draft parameter must be set; every access here uses !!.
                if (mDraftSelectedParam!!.category != null) {
                    val id = mDraftSelectedParam!!.category_id
                    // Category id 0 shows the fixed label, unless non-empty custom text exists
                    // (see below).
                    val name = if (mDraftSelectedParam!!.category_id == 0) "其他" else mDraftSelectedParam!!.category
                    val custom: String = mDraftSelectedParam!!.category
                    mCurrentCategory = CategoryEntity(id, name, custom = custom)
                    mCategoryAdapter.setCurrentSelect(mCurrentCategory, true)
                    mFooterView.mSelectCategoryView.setContent(if (mCurrentCategory.id == 0 && mCurrentCategory.custom.length > 0) mCurrentCategory.custom else mCurrentCategory.name)
                }
                // The POI is always rebuilt from the draft fields, even when they hold no
                // location.
                this.mPoiInfo = PoiItem(mDraftSelectedParam!!.poiItemStr, id = mDraftSelectedParam!!.poiItemId)
                mPoiView.text = this.mPoiInfo?.title
                mIsAIGC = mDraftSelectedParam!!.isAIGC
                if (mIsAIGC) {
                    // If the header view is not created yet, the AIGC styling is skipped.
                    mHeaderView?.let { headerView ->
                        val aigcTextView = headerView.mAigcTv
                        aigcTextView.setTextColor(getResourceColor(R.color.hongse_4))
                        aigcTextView.setCompoundDrawablesWithIntrinsicBounds(getResourceDrawable(R.drawable.ic_pink_tag), null, null, null)
                        aigcTextView.background = getResourceDrawable(R.drawable.bg_1afc2864_corner_4dp)
                    }
                }
            }
            mFooterView.setSelectedContestTagViewVisible(true)
            // While editing, the contest row is hidden when no contests are attached.
            if (isEdit() && mContestNameList.isEmpty()) {
                mFooterView.setSelectedContestTagViewVisible(false)
            }
            mFooterView.setContestItemClickAction(object : Action0 {
                override fun action() {
                    toSelectPhotoContest()
                }
            })
            if (AppSettingManager.getHasRewardEvent()) {
                mFooterView.updateContestContentTip(R.drawable.ic_cash_prize_yellow,  "参加大赛，瓜分现金红包")
            } else {
                mFooterView.updateContestContentTip("参加大赛，有机会赢取好礼")
            }
            // Contests can be chosen only when not editing.
            mFooterView.setContestEventAvailable(!isEdit())
            mFooterView.setContestSelectedTagCellAction(object : Action1<String> {
                override fun action(tagName: String) {
                    var deletedEvent: EventInfoModel? = null
                    // If several events match, the last one wins, and only that one is removed.
                    mSelectedEventInfoList.forEach { event ->
                        if (!event.eventCategoryModelList.isNullOrEmpty()) {
                            if (event.eventCategoryModelList.firstOrNull { eventCategoryModel
                                ->  if (event.eventType == "contribution") {
                                    // Contribution tags read "name-screenName", with the
                                    // abbreviated title preferred. For example, title "A" and
                                    // screen name "B" give "A-B".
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
                        mFooterView?.mSyncToDouyinView?.closeSyncToDouyinNeedWarnDialog = false
                    }
                }
            })
            mFooterView.updateMoreSettingViewVisible(BdOpenUtils.getSwitchButtonShowOrHide() && !isEdit())
            mFooterView.setMMoreSettingAction(object : Action0 {
                override fun action() {
                    val intent = PublishMoreSettingActivity.makeIntent(pageName, PublishMoreSettingParamModel().also {
                        it.isSyncToToutiaoOpen = mIsSyncToToutiao
                    })
                    // Request code 676 must match the code used when reading the settings result.
                    startActivityForResult(intent, 676)
                }
            })

            mFooterView.mSelectCategoryView.setMust(AppSettingConsts.isForceCategory)
            mFooterView.mSelectCategoryView.noDoubleClick(object : rx.functions.Action1<Void> {
                override fun call(v: Void?) {
                    setHeaderViewFocusable()
                }
            })
            mFooterView.mSelectLabelView.noDoubleClick(object : rx.functions.Action1<Void> {
                override fun call(v: Void?) {
                    setHeaderViewFocusable()

                    // The popup is built once and reused. Its tag data is refreshed on every open.
                    if (mPopupWindow == null) {
                        mPopupWindow = BlogLabelPopWindow(this@NewBasePublishActivity, mHandler)
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow!!.updateTagManagerAndEventTags(mTagManager, mEventNameList, mContestNameList)
                    }
                    // Without a container view, the popup is updated but never shown.
                    if (mPopContainerView != null) {
                        mPopContainerView!!.setPopupWindowAndAnimation(mPopupWindow)
                        mPopContainerView!!.showWindowContainer()
                    }
                }
            })
        }
    }
}
