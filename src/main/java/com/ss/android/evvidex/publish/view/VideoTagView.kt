/*
 * A two-level category picker for a video: it loads category definitions from VideoHttpAgent,
 * fills the first-level and second-level tag containers, and records user selections in several
 * parallel lists. Clicks on either container or on the selected-tags strip change those lists, and
 * each change goes through notifyTagsChanged. That method rebuilds one combined tag list, pushes
 * it to all three views and reports counts to onTagsChangedListener. Tags preselected through
 * updateSelectedView are sorted into the per-level lists only when initTwoLevelSelectCategories
 * runs, which happens at the end of a successful load.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.publish.CreateBlogTwoLineTagView
import com.ss.android.evvidex.publish.model.VideoCategoryResultModel
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult

class VideoTagView : RelativeLayout {

    /**
     * Floor for both selection limits: a server limit at or below 2 is raised to 2, so at least
     * two tags per level can always be picked after a successful load.
     */
    private val mSelectedTagLimitDefault: Int = 2
    /**
     * Both limits stay 0 until the categories arrive, so every earlier click fails the check size
     * >= 0 and shows the limit toast.
     */
    private var mFirstLevTagSelectedLimit: Int = 0
    private var mSecondLevTagSelectedLimit: Int = 0

    var onTagsChangedListener: OnTagsChangedListener? = null

    private val mSelectedTagShowView: CreateBlogTwoLineTagView by bind(R.id.video_edit_ll_select_tags_container)
    private val mFirstLevTagContainerView: BlogEditTagContainerView by bind(R.id.create_blog_ll_common_tag_first_level_container)
    private val mSecondLevTagContainerView: BlogEditTagContainerView by bind(R.id.create_blog_ll_common_tag_second_level_container)
    private val mSelectTagTipTv: TextView by bind(R.id.tv_select_tag_tip)

    /**
     * First-level names in server order; the first-level container is built from this list.
     */
    private val mCategories: ArrayList<String> = ArrayList()
    private val mInitCategories: ArrayList<String> = ArrayList()
    /**
     * Union of the subcategories of every parent that has them, shown together in one second-level
     * container.
     */
    private val mSecondLevCategories: ArrayList<String> = ArrayList()
    /**
     * Parents with non-empty subcategories; selecting one of these reveals the second-level
     * container.
     */
    private val mHasSubTagList: ArrayList<String> = ArrayList()
    /**
     * Selected category tags of both levels, newest first because clicks insert at index 0.
     */
    private val mSelectedCategories: ArrayList<String> = ArrayList()
    private val mFirstLevSelectedCa: ArrayList<String> = ArrayList()
    private val mSecondLevSelectedCa: ArrayList<String> = ArrayList()
    private val mEventTags: ArrayList<String> = ArrayList()
    private val mEventIds: ArrayList<String> = ArrayList()
    /**
     * Filled only by initTagData and shrunk only by clicks on the selected-tags strip.
     */
    private val mCommonTags: ArrayList<String> = ArrayList()


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The bound views used below are found inside this inflated layout, so the inflate call
        // has to come before any of them is touched.
        inflate(context, R.layout.widget_video_tag_view, this)
        
        mFirstLevTagContainerView.tagClickAction = (object : platform.util.action.Action1<String> {
            override fun action(it: String) {
                // A click on an already selected tag deselects it instead of adding it.
                if (mSelectedCategories.contains(it)) {
                    removeSelectTag(it, true)
                } else {
                    // With a limit of 2 and two first-level tags already chosen, a third click
                    // only shows the toast and changes nothing.
                    if (mFirstLevSelectedCa.size >= mFirstLevTagSelectedLimit) {
                        HttpToastUtils.show("最多添加 $mFirstLevTagSelectedLimit 个一级分类哦~")
                    } else {
                        mSelectedCategories.add(0, it)
                        mFirstLevSelectedCa.add(it)
                        if (mHasSubTagList.contains(it)) {
                            mSecondLevTagContainerView.setVisible(true)
                        }
                        notifyTagsChanged()
                    }
                }
            }

        })

        mSecondLevTagContainerView.tagClickAction = (object : platform.util.action.Action1<String> {
            override fun action(it: String) {
                if (mSelectedCategories.contains(it)) {
                    removeSelectTag(it, true)
                } else {
                    if (mSecondLevSelectedCa.size >= mSecondLevTagSelectedLimit) {
                        HttpToastUtils.show("最多添加 $mSecondLevTagSelectedLimit 个二级分类哦~")
                    } else {
                        mSelectedCategories.add(0, it)
                        mSecondLevSelectedCa.add(it)
                        notifyTagsChanged()
                    }
                }
            }

        })


        mSelectedTagShowView.cellClickAction = (object : platform.util.action.Action1<String> {

            override fun action(it: String) {
                // A tag can be both a common tag and a category; both removals are attempted, and
                // the list is refreshed if either one changed.
                var setNeedNotifyWhenRemoved = false
                if (mCommonTags.contains(it)) {
                    mCommonTags.remove(it)
                    setNeedNotifyWhenRemoved = true
                }

                if (mSelectedCategories.contains(it)) {
                    removeSelectTag(it, true)
                }

                if (setNeedNotifyWhenRemoved) {
                    notifyTagsChanged()
                }
            }
        })
    }

    /**
     * Deselecting a parent that has subcategories hides the second level and drops every selected
     * second-level tag, including those under other parents.
     */
    private fun removeSelectTag(tag: String, needNotify: Boolean) {
        var setNeedNotifyWhenRemoved = false
        if (mSelectedCategories.contains(tag)) {
            mSelectedCategories.remove(tag)

            if (mHasSubTagList.contains(tag)) {
                setNeedNotifyWhenRemoved = true
                mSecondLevTagContainerView.setVisible(false)
                for (secondTag in mSecondLevSelectedCa) {
                    mSelectedCategories.remove(secondTag)
                }
                mSecondLevSelectedCa.clear()
            }
        }
        // The tag is also removed from whichever per-level list holds it, so the level counts stay
        // in step with mSelectedCategories.
        if (mFirstLevSelectedCa.contains(tag)) {
            mFirstLevSelectedCa.remove(tag)
        }
        if (mSecondLevSelectedCa.contains(tag)) {
            mSecondLevSelectedCa.remove(tag)
        }
        if (needNotify || setNeedNotifyWhenRemoved) {
            notifyTagsChanged()
        }
    }

    /**
     * Sorts existing selections into per-level lists, with first level taking priority; tags in
     * neither catalogue are ignored. The lists are not cleared first, so a second call adds
     * duplicates.
     */
    fun initTwoLevelSelectCategories() {
        for (tag in mSelectedCategories) {
            if (mCategories.contains(tag)) {
                mFirstLevSelectedCa.add(tag)
                continue
            }
            if (mSecondLevCategories.contains(tag)) {
                mSecondLevSelectedCa.add(tag)
            }
        }
    }

    private fun notifyTagsChanged() {
        // Example: 2 categories, 1 common tag and 0 event tags give size 3, so the empty-selection
        // tip is hidden.
        val size = mSelectedCategories.size + mEventTags.size + mCommonTags.size
        mSelectTagTipTv.setVisible(size == 0)

        onTagsChangedListener?.onTagsChanged(mSelectedCategories.size, size)

        // The display order is event tags, then common tags, then categories; event tags are also
        // passed separately to the strip.
        val list = ArrayList<String>()
        list.addAll(mEventTags)
        list.addAll(mCommonTags)
        list.addAll(mSelectedCategories)
        mSelectedTagShowView.updateTags(list, mEventTags)
        // Each container gets its own catalogue plus the full selected list, so it can tell which
        // of its tags are selected.
        mFirstLevTagContainerView.updateTags(mCategories, list)
        mSecondLevTagContainerView.updateTags(mSecondLevCategories, list)
    }

    /**
     * Orders tags by their index in mInitCategories and breaks ties by string order; a tag absent
     * from that list has index -1 and sorts first. Both tags must be non-null when the indices
     * tie.
     */
    private val mTagComparator: Comparator<String> = object : Comparator<String> {

        override fun compare(tag1: String?, tag2: String?): Int {
            val index1 = mInitCategories.indexOf(tag1)
            val index2 = mInitCategories.indexOf(tag2)
            if (index1 > index2) {
                return 1
            } else if (index1 == index2) {
                return tag1!!.compareTo(tag2!!)
            } else {
                return -1
            }
        }

    }

    /**
     * Resets event and common tags, then loads the catalogue asynchronously, tied to pageLifecycle
     * and reflected in the optional loadStateManager.
     */
    fun initTagData(pageLifecycle: PageLifecycle, eventName: String?,
                    eventId: String?, commonTags: List<String>?, loadStateManager: LoadStateManager?) {
        mInitCategories.clear()
        mEventTags.clear()

        mCommonTags.clear()
        // A null or empty commonTags leaves the common list empty.
        commonTags?.let {
            if (it.isNotEmpty()) {
                mCommonTags.addAll(it)
            }
        }

        loadStateManager?.showLoading()
        VideoHttpAgent.getVideoUploadCategories(object : JsonResponseHandler<VideoCategoryResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(resultModel: VideoCategoryResultModel) {
                loadStateManager?.loadingFinished()
                mCategories.clear()
                mHasSubTagList.clear()
                // If the definition or its categories are null, loading is dismissed but no view
                // or limit is updated.
                resultModel.definition?.categories?.let { list ->
                    for (t in list) {
                        mCategories.add(t.name)
                        if (t.hasSub && t.subcategories != null && t.subcategories.isNotEmpty()) {
                            mHasSubTagList.add(t.name)
                            for (elem in t.subcategories) {
                                mSecondLevCategories.add(elem.name)
                            }

                            // Set for each parent that has subcategories, so the last such parent
                            // decides the shared limit: 5 stays 5, while 1 becomes 2.
                            mSecondLevTagSelectedLimit = if (t.limit <= mSelectedTagLimitDefault) {
                                mSelectedTagLimitDefault
                            } else {
                                t.limit
                            }
                        }
                    }

                    mFirstLevTagSelectedLimit = if (resultModel.definition.limit <= mSelectedTagLimitDefault) {
                        mSelectedTagLimitDefault
                    } else {
                        resultModel.definition.limit
                    }

                    mFirstLevTagContainerView.updateTags(mCategories)
                    mSecondLevTagContainerView.updateTags(mSecondLevCategories)
                    mSecondLevTagContainerView.setVisible(false)

                    // The views are refreshed before the per-level lists are rebuilt; the lists
                    // affect only limit checks, not the display.
                    notifyTagsChanged()
                    initTwoLevelSelectCategories()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                // The failure is marked handled; only failures that are not network failures show
                // the error state, and network failures are left to networkFailed.
                result.setIsHandled(true)
                if (result !is NetworkFailedResult) {
                    loadStateManager?.showError()
                }
            }

            override fun networkFailed(result: NetworkFailedResult) {
                super.networkFailed(result)
                loadStateManager?.showNoConnect()
            }

        })
    }

    fun updateSelectedView(selectedTags: List<String>) {
        // Appends without checking duplicates or limits, and does not update the per-level lists.
        mSelectedCategories.addAll(selectedTags)
        notifyTagsChanged()
    }

    /**
     * Returns copies so callers cannot change the internal lists.
     */
    fun getCommonTagCopy(): ArrayList<String> {
        return ArrayList(mCommonTags)
    }

    fun getSelectedCategoriesCopy(): ArrayList<String> {
        return ArrayList(mSelectedCategories)
    }

    fun getSelectedCategoriesCount(): Int {
        return mSelectedCategories.size
    }

    fun getSelectedEventCopy(): ArrayList<String> {
        return ArrayList(mEventTags)
    }

    fun getSelectedEventIdCopy(): ArrayList<String> {
        return ArrayList(mEventIds)
    }

    interface OnTagsChangedListener {

        /**
         * categoryCount is the number of selected categories; allTagsSize also counts event and
         * common tags.
         */
        fun onTagsChanged(categoryCount: Int, allTagsSize: Int)
    }
}
