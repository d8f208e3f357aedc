package com.ss.android.evvidex.publish.controller

import android.text.Html
import android.widget.EditText
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.search.SearchCircleActivity
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import com.ss.android.evvidex.util.WeakHandler
import platform.android.extension.noDoubleClick
import rx.functions.Action1

abstract class NewBasePublishActivity : BaseMusicPlayActivity(),
        PopWindowContainerView.Callback, WeakHandler.IHandler {


    companion object

    internal var mHasGetRecommendData = false

    internal lateinit var mTagManager: BlogTagEditManager
    private var mHeaderView: PhotoPublishRichTitleView? = null

    private var mTitleView: EditText? = null
    private var mDescView: EditText? = null

    private var mPhotoSelectedPram: PhotoSelectedPram? = null
    private var mDraftSelectedParam: PublishDraftSelectedParam? = null

    private lateinit var mEventNameList: ArrayList<String>
    private lateinit var mContestNameList: ArrayList<String>
    /** 最终选中的活动列表 **/
    private lateinit var mSelectedEventInfoList: ArrayList<EventInfoModel>

    private lateinit var mPhotoParamContestTags: ArrayList<String>

    private var mPickCircleParam: PickCircleParam? = null
    private var mSelectedCircleList = ArrayList<String>()


    private var mAdapter: PublishPhotoListAdapter? = null
    private var mFooterView: NewPublishFooterView? = null
    private var mCanMusicPlayContinue = false

    internal val mMaxDescriptionLen: Int

    private fun initBottomSelectContainer() {
        getMPoiContainer().noDoubleClick(Action1 {
            musicPlayPauseByPopUpWindow()
            PublishVideoLogHelper.publishClick("select_poi", getPageName(), getPageRefer(), AccountManager.getUserId())
            startPoiActivityForResult()
        })

        getMChooseCircleContainer().noDoubleClick(Action1 {
            CirclesLogHelper.chooseCircleClickMore("plus_more", getPageName(), getPageRefer())
            val param = formPickCircleParamFromRecommend()
            // A stored param without original recommendations gets fresh list copies and the
            // current recommendation-loaded flag before reuse.
            mPickCircleParam?.let {
                if (it.originRecommendCircles.isNullOrEmpty()) {
                    it.hasGetRecommendData = mHasGetRecommendData
                    it.leftRecommendCircles = ArrayList(it.leftRecommendCircles)
                    it.originRecommendCircles = ArrayList(it.originRecommendCircles)
                    it.disableCircles = ArrayList(it.disableCircles)
                }
            }
            // Falls back to the param built from recommendations when none was stored; the result
            // comes back with request code 9.
            startActivityForResult(SearchCircleActivity.makeIntent(getPageName(), if (mPickCircleParam != null) mPickCircleParam!! else param), 9)
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        })

        initChooseCircleView()
    }

    private fun initChooseCircleView() {
        // Selected topics are replaced only when the photo param or the draft supplies circles;
        // otherwise existing topics are kept.
        if (mPhotoSelectedPram?.editableCircleTags.isNullOrEmpty()
                && mDraftSelectedParam?.selectedCircles.isNullOrEmpty()) {
        } else {
            mTagManager.getSelectedTopics().clear()

            val tagsFromSelectedTopic = arrayListOf<String>()
            if (!mPhotoSelectedPram?.editableCircleTags.isNullOrEmpty()) {
                mTagManager.getSelectedTopics().addAll(mPhotoSelectedPram!!.editableCircleTags)
                for (item in mPhotoSelectedPram!!.editableCircleTags) {
                    val name = item.getTagName()
                    if (name != null && !name.isNullOrEmpty()) {
                        tagsFromSelectedTopic.add(name)
                    }
                }
            }
            //避免argList选择的item也进入了mTagManager
            if (!mDraftSelectedParam?.selectedCircles.isNullOrEmpty()) {
                // Draft circles whose names already came from the photo param are skipped to avoid
                // duplicates.
                mTagManager.getSelectedTopics().addAll(mDraftSelectedParam!!.selectedCircles.filter { !tagsFromSelectedTopic.contains(it.getTagName()) })
            }
        }

        // Circle tags that are also contest names are excluded from the circle count.
        val filteredTagentityList: List<TagEntity>? = mPhotoSelectedPram?.circleTags?.filterNot { mContestNameList.contains(it.tag_name) }
        mTagManager.getSelectedTopics().mapNotNull { it.getTagName() }.filter { it.isNotEmpty() }.forEach { mSelectedCircleList.add(it) }
        filteredTagentityList?.mapNotNull {
            it.tag_name
        }?.filter { it.isNotEmpty() }?.forEach { mSelectedCircleList.add(it) }
        updateSelectedCircle(mSelectedCircleList.size)

    }

    private fun musicPlayPauseByPopUpWindow() {
        // The flag records that music was paused for a popup, so playback is not treated as
        // resumable until the window closes.
        playPause()
        mCanMusicPlayContinue = false
    }

    private fun musicPlayContinueByDismissWindow() {
        playContinue()
        mCanMusicPlayContinue = true
    }

    private fun toSelectPhotoContest() {
        musicPlayPauseByPopUpWindow()
        val pageName = getPageName()
        ButtonClickLogHelper.newPublishClickEvent("click_activity_btn", pageName)
        // Deep copies let the dialog edit its list freely; the real selection changes only in
        // onDismiss.
        val list: ArrayList<EventInfoModel> = ArrayList()
        mSelectedEventInfoList.forEach {
            list.add(it.deepClone())
        }
        mDialogFactory.showChoosePhotoContestDialog(list, object : ChoosePhotoContestDialogFragment.ChoosePhotoDialogListener {
            override fun onDismiss(selectedEvents: ArrayList<EventInfoModel>) {
                musicPlayContinueByDismissWindow()
                getMSelectedEventInfoList().apply {
                    clear()
                    addAll(selectedEvents)
                }
                updateSelectContestTagView(true)
                // The Douyin sync warning is on if any selected event is a Douyin competition, and
                // off otherwise.
                getMSelectedEventInfoList().find {
                    it.isDouyinCompetition
                }?.let {
                    //如果是抖音挑战赛
                    getMFooterView()?.getMSyncToDouyinView()?.setCloseSyncToDouyinNeedWarnDialog(true)
                } ?: run {
                    getMFooterView()?.getMSyncToDouyinView()?.setCloseSyncToDouyinNeedWarnDialog(false)
                }

            }

        }, mPhotoSelectedPram?.isLivePhoto)
    }


    //更新选中的活动标签，并检测选择的活动是否是征稿
    internal fun updateSelectContestTagView(scrollToEnd: Boolean) {

        mContestNameList.clear()
        // Copied so adding the matched event name never changes mEventNameList.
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

            // Only the event whose tagId matches the one carried in the photo param is added,
            // once, to the item names.
            if (mPhotoSelectedPram?.mEventInfo?.tagId == it.tagId && !contestItemNameList.contains(shownEventName)) {
                contestItemNameList.add(shownEventName)
            }
        }

        mPhotoParamContestTags.forEach {
            if (!mContestNameList.contains(it)) {
                // Tags from the photo param go to the front; each insert at index 0 puts later
                // tags before earlier ones, and names already present are skipped.
                mContestNameList.add(0, it)
            }
        }
        mFooterView?.updateContestSelectedTags(mContestNameList, contestItemNameList, scrollToEnd)

        // Runs after the contest names are rebuilt, so the contribution check sees the current
        // selection.
        forcePublishWithContribution(hasChooseContributionTaskTheme(isEdit()))
    }


    private fun removeUnSelectedItem(position: Int) {
        mAdapter?.let {
            // == compares list contents, so this branch runs when the adapter shows the same
            // photos as the selection and the position maps directly.
            if (it.getData() == mPhotoSelectedPram?.selectPhotoList) {
                if (position >= 0) {
                    it.remove(position)
                    it.notifyDataSetChanged()
                }
            } else {
                // Otherwise the photo is removed from the selection by position and then located
                // by value in the adapter's data.
                val item: PhotoUpImageItem? = mPhotoSelectedPram?.selectPhotoList?.removeAt(position)
                val index: Int = it.getData().indexOf(item)
                if (index >= 0) {
                    it.remove(index)
                    it.notifyDataSetChanged()
                }
            }
            // Runs on both paths so the add-photo item reflects the new count.
            it.checkAddItemStatus()
        }
    }

    fun setTitle(title: String?, desc: String?) {
        if (!title.isNullOrEmpty()) {
            mTitleView?.setText(title)
        }
        if (!desc.isNullOrEmpty()) {
            val descriptionStr = Html.fromHtml(desc).toString()
            // Appends one trailing space only when the text is non-empty, does not already end in
            // a space, and has room: with mMaxDescriptionLen 500, a 498-char description becomes
            // 499 chars, while a 499-char one is left as is.
            val newDescriptionText = if (1 <= descriptionStr.length && mMaxDescriptionLen - 1 > descriptionStr.length && ' ' != descriptionStr.last()) {
                "$descriptionStr "
            } else {
                descriptionStr
            }

            mDescView?.setText(newDescriptionText)
            // The cursor is clamped to mMaxDescriptionLen so setSelection never gets a position
            // past that limit.
            val newDescriptionLen = if (newDescriptionText.length > mMaxDescriptionLen) {
                mMaxDescriptionLen
            } else {
                newDescriptionText.length
            }
            mDescView?.setSelection(newDescriptionLen)
        }
    }


    internal fun setTitleBarRightEnabled(isEnabled: Boolean) {
        getMPublishBtn().isEnabled = isEnabled
    }


    /**
     * 更新所选择的标签
     */
    internal fun updateSelectTag() {
        mFooterView?.let {
            // Tags are joined with a full-width comma to match the Chinese UI text.
            it.getMSelectLabelView().setContent(mTagManager.getCurrentSelectTags().joinToString(separator = "，"))
        }
    }

    /**
     * 更新选择的圈子数量
     */
    internal fun updateSelectedCircle(selectedCircleCount: Int) {
        // The count is shown only when at least one circle is selected.
        getMChooseCircleCountTv().text =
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
}
