package com.ss.android.evvidex.publish.controller

import android.widget.EditText
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.PublishCircleView
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishMaterialModel
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.util.WeakHandler
import io.reactivex.subjects.BehaviorSubject
import platform.android.util.ToastUtils

// This excerpt shows part of the class NewBasePublishActivity: it builds the recommended
// tags and circles for a publish, restores the publish form from a draft, and handles the
// publish button click. Members used here but declared in other parts of the class:
//   internal fun setTitleBarRightEnabled(isEnabled: Boolean)
//   fun getUploadVodInfo(callback: (VideoUploadAuthModel) -> Unit)
//   private fun checkParams(videoUploadAuthModel: VideoUploadAuthModel?)
//   fun isFromDraft(): Boolean
//   private fun douyinPermissionAllHave(): Boolean
//   abstract fun isEdit(): Boolean
abstract class NewBasePublishActivity : BaseMusicPlayActivity(),
    WeakHandler.IHandler, PopWindowContainerView.Callback {

    companion object {
        const val INTENT_PUBLISH_PAGE_FROM_BYPASS_FILM = "bypass_film"
    }

    // data model
    lateinit var mPublishMaterialModel: PublishMaterialModel

    // 活动名称列表
    private lateinit var mContestNameList: ArrayList<String>

    // 已经选择的活动
    private lateinit var mSelectedEventInfoList: ArrayList<EventInfoModel>

    // select data model
    private var mPhotoSelectedPram: PhotoSelectedPram? = null // 其他界面传过来的页面参数
    private var mDraftSelectedParam: PublishDraftSelectedParam? = null

    // 页面定义的tag manager
    internal lateinit var mTagManager: BlogTagEditManager

    // view
    private var mFooterView: NewPublishFooterView? = null
    var mHasGetRecommendData = false
    private var mDescView: EditText? = null
    private var mTitleView: EditText? = null
    private var mAdapter: PublishPhotoListAdapter? = null
    private var mIsSyncToToutiao: Boolean = false

    // event info
    private lateinit var mEventViewShowSubject: BehaviorSubject<Boolean>

    // 是否以授权投稿的方式发布
    var mShouldContribution: Boolean = false

    // 组装选择圈子页面的参数：已选圈子和剩余的推荐圈子
    internal fun formPickCircleParamFromRecommend(): PickCircleParam {

        val pickCircleParam = PickCircleParam()

        val selectedCircles: ArrayList<String> = arrayListOf()

        // 推荐的圈子中去掉已选标签和活动名
        val filterCircles = mPhotoSelectedPram?.circleTags?.filter {
            // Recommended circles that already appear as selected tags or contest names are left
            // out.
            !mTagManager.getCurrentSelectTags().contains(it.tag_name) &&
                    !mContestNameList.contains(it.tag_name)
        }

        if (!filterCircles.isNullOrEmpty()) {
            selectedCircles.addAll(filterCircles.map { it.tag_name })
        }
        // Selected topics come after the recommended circles, and a name already in the list is
        // not added twice.
        mTagManager.getSelectedTopics().forEach { topic ->
            if (!selectedCircles.contains(topic.tagName)) {
                // A topic with a null name is stored as an empty string.
                selectedCircles.add(topic.tagName ?: "")
            }
        }

        // This is a copy taken before filtering, so later changes to the manager's list do not
        // reach the parameter.
        val originalRecommendCircles = ArrayList(mTagManager.getRecommendTopics())

        // These are the recommended names not already selected, with null names mapped to empty
        // strings first.
        val leftRecommendCircles = mTagManager.getRecommendTopics()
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
            // Existing description text is kept and the draft description is appended with no
            // separator, with the cursor at the end: "abc" + "def" gives "abcdef" with selection
            // 6.
            if (!mDescView?.text.isNullOrEmpty()) {
                val newText = "${mDescView!!.text.toString()}${draftSelectedParam.description}"
                mDescView!!.setText(newText)
                mDescView!!.setSelection(newText.length)
            } else {
                mDescView?.setText(draftSelectedParam.description)
                mDescView?.setSelection(draftSelectedParam.description.length)
            }
        }

        val galleryInfoModel = AccountManager.getGalleryInfo()
        val unAuthVideoCounts = galleryInfoModel.unAuthCount + galleryInfoModel.unAuthVideoCounts
        val unSyncDouyinCounts = galleryInfoModel.unSyncDouyinPosts + galleryInfoModel.unSyncDouyinVideos

        if (galleryInfoModel.authorized) {
            draftSelectedParam.isAuth
        }

        // The alert is shown when any Douyin permission is missing, when the draft did not sync,
        // or when unsynced posts or videos exist.
        val showTriggerAlert =
            !douyinPermissionAllHave() || !draftSelectedParam.syncToDouyin || unSyncDouyinCounts > 0
        // 同步到抖音模块

        if (AppSettingManager.getPhotoPublishShowSyncToDouyin()) {
            // 所选活动或草稿中的活动是否有抖音活动
            val hasDouyinCompetition = mSelectedEventInfoList.firstOrNull { it.isDouyinCompetition } != null ||
                    draftSelectedParam.photoSelectedContests.any { it.isDouyinCompetition }

            mFooterView?.mSyncToDouyinView?.setCloseSyncToDouyinNeedWarnDialog(hasDouyinCompetition)
            mFooterView?.mSyncToDouyinView?.initView(
                this,
                showTriggerAlert,
                draftSelectedParam.syncToDouyin
            )

            // When this flag is set, the remote settings decide the checked and all-auth state.
            // Otherwise the draft's own sync choice decides all-auth.
            if (SharedPrefTipUtils.getCheckNeedSyncToDouyin()) {
                if (AppSettingManager.getPhotoPublishSyncToDouyinOpen() && douyinPermissionAllHave()) {
                    mFooterView?.mSyncToDouyinView?.updateSyncToDouyinCheckedStatus(true)
                }

                mFooterView?.mSyncToDouyinView?.setAllAuthOpen(AppSettingManager.getPhotoPublishAllSyncToDouyinOpen())
            } else {
                mFooterView?.mSyncToDouyinView?.setAllAuthOpen(draftSelectedParam.syncToDouyin)
            }
        }

    }

    private fun loadAndUpdateRecommendTagsAndEvents() {
        // This is one third of the screen width less the margin, truncated. For example, 1080px
        // minus a 45px margin gives 1035 / 3 = 345.
        val width = ((ScreenUtil.getScreen_width() - resources.getDimension(R.dimen.text_margin_15)) / 3).toInt()
        val selectPhotoParam = mPhotoSelectedPram
        if (selectPhotoParam != null) {
            // 发送请求，显示加载中标志
            mFooterView?.showLoadingTagStatus()

            // The publish button is enabled before the recommendation request returns, so
            // publishing does not wait on it.
            setTitleBarRightEnabled(true)
            val readLastPublishCircle = PublishCircleView.readLastPublishCircle(this)
            mTagManager.loadRecommendTagsAndEventsByImage(this, readLastPublishCircle, selectPhotoParam.selectPhotoList, width) {
                // 隐藏加载中标志
                mFooterView?.showNormalTagStatus()
            }
        }
    }

    /**
     * 编辑状态下不显示活动
     */
    private fun loadGroupsAndEvents() {
        // This only hides events in edit mode. Otherwise the subject is left untouched.
        if (isEdit()) {
            mEventViewShowSubject.onNext(false)
        }
    }

    /**
     * 添加滤镜应用过的词条
     */
    private fun addFilterTopics(dataList: List<PhotoUpImageItem>) {
        // Forms restored from a draft get no filter topics added.
        if (isFromDraft()) return

        val filterTagName = getFirstFilterTagName(dataList)
        if (!filterTagName.isNullOrEmpty()) {
            // Both topics come from the first filtered item only. They are added without a
            // duplicate check, so at most two are added.
            mTagManager.getSelectedTopics().add(TagModel().apply { tagName = filterTagName })
        }

        val filterName = getFirstFilterName(dataList)
        if (!filterName.isNullOrEmpty()) {
            mTagManager.getSelectedTopics().add(TagModel().apply { tagName = filterName })
        }
    }

    private fun getFirstFilterName(dataList: List<PhotoUpImageItem>): String? {
        val firstFilterName = dataList.firstOrNull {
            it.useFilterTemplate()
        }?.filterModel?.filterName
        // The name gets the suffix "滤镜". A missing or empty name gives null.
        return if (!firstFilterName.isNullOrEmpty()) "${firstFilterName}滤镜" else null
    }

    private fun getFirstFilterTagName(dataList: List<PhotoUpImageItem>): String? {
        val filterItem = dataList.firstOrNull {
            it.useFilterTemplate()
        }
        return getFilterTagName(filterItem)
    }

    private fun getFilterTagName(filterItem: PhotoUpImageItem?): String? {
        var filterTagName: String? = null
        if (filterItem != null) {
            // Every item passing useFilterTemplate must have a filterModel, otherwise this throws.
            filterItem.filterModel!!.run {
                // The specific tag name is preferred, then the type tag name. If both are empty,
                // the result is null.
                if (this.filterTagName.isNotEmpty()) {
                    filterTagName = this.filterTagName
                } else if (this.filterTypeTagName.isNotEmpty()) {
                    filterTagName = this.filterTypeTagName
                }
            }
        }
        return filterTagName
    }

    fun publishClicked() {
        var hasFiltered = false // 是否有图片用了滤镜
        val dataList = mAdapter?.itemList
        // Without an adapter list, nothing is logged, saved or checked.
        if (dataList != null) {
            // The adapter's current order is written back before validation.
            mPhotoSelectedPram?.selectPhotoList = dataList
            for (item in dataList) {
                if (item.useFilterTemplate()) {
                    hasFiltered = true
                }
            }

            val from = if (mShouldContribution) "authorize_release" else "release"
            PublishLogHelper.clickRelease(from, dataList.size, isEdit(), hasFiltered, mPhotoSelectedPram?.useCamera,
                    mPhotoSelectedPram?.from == INTENT_PUBLISH_PAGE_FROM_BYPASS_FILM,
                    mPhotoSelectedPram?.isLivePhoto
                    )

            val isSyncToDouyin = mFooterView?.mSyncToDouyinView?.isSyncToDouyinOpen ?: false
            val isAllSyncToDouyin = mFooterView?.mSyncToDouyinView?.isAllSyncToDouyin ?: false
            // Sync choices are saved before the network check, so they persist even when
            // publishing stops offline.
            SharedPrefTipUtils.setPhotoLastSyncToDouyinOpen(isSyncToDouyin)
            SharedPrefTipUtils.setPhotoLastAllSyncToDouyinOpen(isAllSyncToDouyin)

            SharedPrefTipUtils.setPhotoLastSyncToToutiaoOpen(mIsSyncToToutiao)

            if (Utils.isConnected(EvviDexApplication.instance())) {
                // A live photo first fetches video upload info and checks params in the callback.
                // Other posts check params with null.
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


}
