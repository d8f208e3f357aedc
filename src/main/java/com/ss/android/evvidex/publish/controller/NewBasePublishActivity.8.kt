package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.os.Message
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.PublishExtraParam
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.location.PoiItem
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.PublishMaterialModel
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.model.PublishReleaseModel
import com.ss.android.evvidex.util.WeakHandler
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback, WeakHandler.IHandler {

    private val mEventNameList = arrayListOf<String>()

    internal lateinit var mTagManager: BlogTagEditManager

    internal lateinit var mPublishMaterialModel: PublishMaterialModel

    private lateinit var mPublishReleaseModel: PublishReleaseModel

    private lateinit var mSelectedCircleList: ArrayList<String>

    private lateinit var mSelectedEventInfoList: ArrayList<EventInfoModel>

    private var mAdapter: PublishPhotoListAdapter? = null

    private var mTitleView: EditText? = null

    private var mDescView: EditText? = null

    private var mPopContainerView: PopWindowContainerView? = null

    private var mPhotoSelectedPram: PhotoSelectedPram? = null

    private var mIsSyncToToutiao = false

    private lateinit var mContestNameList: ArrayList<String>

    private lateinit var mTagFromRecommend: String

    private var mPoiInfo: PoiItem? = null

    private lateinit var mCurrentCategory: CategoryEntity

    internal var mShouldContribution: Boolean = false

    internal var mIsAIGC: Boolean = false

    private fun checkPhotos(): Boolean {
        // A missing adapter counts as a failed check and is logged like a bad photo.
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

    internal fun checkNeedRealNameVerified(callback: () -> Unit) {
        // Without contribution there is nothing to verify, so the callback runs at once. Otherwise
        // it runs only after the server reports a passed real-name check. If not, only a toast is
        // shown.
        if (!mShouldContribution) {
            callback.invoke()
            return
        }
        PublishHttpAgent.contributionRealNameVerifiedCheck(object : JsonResponseHandler<GetAuthStatusResponse>() {
            // Ties the response to this activity's lifecycle.
            override fun pageLifecycle(): PageLifecycle? = this@NewBasePublishActivity

            override fun success(data: GetAuthStatusResponse) {
                if (data.hasPassedRealNameVerify()) {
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
            // Matches "#" plus 1 to 30 characters that are neither "#" nor whitespace, plus at
            // most one trailing whitespace. For "hi #cat #dog\n" it finds "#cat " and "#dog\n".
            val pattern = "#[^#\\s]{1,30}\\s?"
            val regex = Regex(pattern)
            val results = regex.findAll(description)
            for (result in results) {
                var actualResult = result.value
                // Drops a trailing space or newline so "#cat " and "#cat" count as the same topic.
                if (actualResult.last() == ' ' || actualResult.last() == '\n') {
                    actualResult = actualResult.substring(0, actualResult.length - 1)
                }
                jDesc.run {
                    // Keeps each topic once. Each replace below covers every occurrence, so a
                    // repeated entry would wrap the same text twice. The returned count is the
                    // number of distinct topics.
                    if (!contains(actualResult)) {
                        add(actualResult)
                    }
                }
            }
            for (item in jDesc) {
                description = description.replace(item, "「${item}」")
            }

            return Pair(description, jDesc.size)
        }
        // With no description view the text is empty and the topic count is zero.
        return Pair("", 0)
    }

    private fun hasChooseContributionTaskTheme(isEdit: Boolean): Boolean {
        if (!isEdit) {
            // A new post checks the events picked on this screen. An edit checks the tags carried
            // by the selected parameters. A null tag list gives false.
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

    open fun makePicBlogEntity(photoSelectedPram: PhotoSelectedPram): PicBlogEntity {

        val (description, jDesc) = formDescriptionText()

        val title = mTitleView?.text?.toString()
        // Built as a new list, so later changes to the selected circles don't reach the entity.
        val groupIds = arrayListOf<String>().apply { addAll(mSelectedCircleList) }
        val eventIdList = arrayListOf<Int>().apply {
            mSelectedEventInfoList.forEach { add(it.tagId) }
        }
        val tagList = arrayListOf<String>()
        tagList.addAll(mTagManager.getCurrentSelectTags())
        val contributionList = arrayListOf<String>()
        // Contribution events use their short title when it is set, and their tag name otherwise.
        mSelectedEventInfoList.filter { it.eventType == "contribution" }.forEach {
            if (it.abbreviatedTitle.isNullOrEmpty()) {
                contributionList.add(it.tagName)
            } else {
                contributionList.add(it.abbreviatedTitle)
            }

        }
        // Shortens a contest name by the first contribution title it starts with, plus one
        // separator character. With title "ABC" and name "ABC-Spring", the tag becomes "Spring".
        mContestNameList.forEach {
            val abbr = contributionList.firstOrNull { title ->
                it.startsWith(title)
            }
            // No matching title, or an empty one, keeps the contest name whole.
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

    internal var mHasDescriptionTemplateClick = false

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
        // The first event name takes priority. The recommended tag is used only while it is still
        // among the selected tags. If neither applies, the fields keep their values.
        if (mEventNameList.size > 0) {
            mPhotoSelectedPram?.submitCompetitionName = mEventNameList[0]
            mPhotoSelectedPram?.submitCompetitionType = "competition_detail"
        } else if (mTagManager.getCurrentSelectTags().contains(mTagFromRecommend)) {
            mPhotoSelectedPram?.submitCompetitionName = mTagFromRecommend
            mPhotoSelectedPram?.submitCompetitionType = "recommend_competition"
        }
        // Checked before the entity is built, so a missing required category stops the publish.
        if (AppSettingConsts.isForceCategory() && mCurrentCategory.name.isEmpty()) {
            ToastUtils.show("请选择类目")
            return
        }
        // With no selected parameters nothing is built or sent.
        mPhotoSelectedPram?.let { pram ->
            val picBlogEntity = makePicBlogEntity(pram)
            picBlogEntity.isFromDraft = isFromDraft()
            picBlogEntity.videoUploadAuthModel = videoUploadAuthModel
            picBlogEntity.isLiveBlog = pram.isLivePhoto
            mPublishReleaseModel.putCheckParams(this,
                    isEdit(),
                    picBlogEntity, { this@NewBasePublishActivity.setTitleBarRightEnabled(it) },
                    {
                        // Edits go to modifyPicBlog. New posts are created, clear the authority
                        // tip flag and log the video result.
                        if (isEdit()) {
                            modifyPicBlog(picBlogEntity)
                        } else {
                            createBlog(picBlogEntity)
                            if (BlogPublishHelper.isShowPublishAuthorityTipsDialog()) {
                                BlogPublishHelper.setIsShowPublishAuthorityTipsDialog("0")
                            }

                            videoUploadAuthModel?.let {
                                PublishVideoLogHelper.checkLocalVideo(it.localVideoUrl, it.videoDurationSec)
                            }
                            // Without a video model the publish is logged as a success with zero
                            // extra duration.
                            PublishVideoLogHelper.publishBlogResult(videoUploadAuthModel?.success
                                    ?: true, videoUploadAuthModel?.extraDuration ?: 0)
                        }
                    }
            )
        }
    }

    private fun getSelectedGroupIds(): List<String> {
        val groupIds = mutableListOf<String>()
        val myPhotoGroups = mPublishMaterialModel.getMyPhotoGroups()
        myPhotoGroups?.forEach {
            // A null selection state counts as not selected.
            if (it.isSelected == true) groupIds.add(it.siteId.toString())
        }
        return groupIds
    }

    open fun createBlog(picBlogEntity: PicBlogEntity) {
        // The sync flag follows the user's choice only for new posts with the feature enabled. In
        // every other case it is 0.
        if (!isEdit() && AppSettingManager.getShowSyncToToutiaoFun()) {
            picBlogEntity.syncToToutiao = if (mIsSyncToToutiao) 1 else 0
        } else {
            picBlogEntity.syncToToutiao = 0
        }
        calculateTagLogInfo(picBlogEntity)
        if (AccountManager.isLogin()) {
            authAllWorks()
        }

    }

    private fun calculateTagLogInfo(picBlogEntity: PicBlogEntity) {
        // Counts the entity's tags that are machine tags. Tags [a, b, c] against machine tags [b,
        // c, d] give machineTags 3 and checkedMachineTags 2.
        var checkedMachineTags = 0
        val machineTagsAll = mTagManager.getMachineTags()
        picBlogEntity.tags.forEach {
            if (machineTagsAll.contains(it)) {
                checkedMachineTags += 1
            }
        }
        picBlogEntity.machineTags = mTagManager.getMachineTags().size
        picBlogEntity.checkedMachineTags = checkedMachineTags
    }

    fun getShardPrm(): PicBlogSharePram {
        // The limit request is made only when contributing from a gallery that isn't authorized.
        if (!AccountManager.instance().getGalleryInfo().authorized && mShouldContribution) {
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
        // Only the cancel button is handled. Other clicks are ignored.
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
        // A null message is ignored. Both codes close popups and the keyboard. 20003 also
        // refreshes the selected tags when arg1 is 1.
        msg?.run {
            when (what) {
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

    override fun onBackPressed() {
        // Edits and pages opened from the history blog list leave directly. Everything else asks
        // whether to save a draft first.
        val canPop = isEdit() || PageNameUtils.getName(HistoryBlogFragment::class.java) == pageRefer
        if (canPop) {
            super.onBackPressed()
        } else {
            PublishVideoLogHelper.publishClick("back")
            mDialogFactory.showSaveEditDraftDialog(object : SaveEditDraftDialogFragment.SaveEditDraftDialogListener {
                override fun onSaveClick() {
                    mPhotoSelectedPram?.let {
                        saveDraft(it)
                    }
                }

                override fun onNotSaveClick() {
                    // Leaving an opened draft keeps it and only finishes.
                    if (isFromDraft()) {
                        finish()
                        return
                    }
                    if (PublishConfig.isAIGC) {
                        // Finishing waits for the deletion callback. The other branch deletes the
                        // cache and finishes right away.
                        DraftCacheHelper().deleteDraftByPhotos(pageRefer,
                                mPhotoSelectedPram?.photos,
                                mPhotoSelectedPram?.isAIGC() ?: false) {
                            finish()
                        }
                    } else {
                        DraftCacheHelper().deleteCacheData(pageRefer)
                        finish()
                    }
                }
            }, mPhotoSelectedPram?.isLivePhoto ?: false)
        }

    }

}
