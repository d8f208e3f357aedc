/*
 * Holds the home course screen's state as LiveData and fills most of it from one header request.
 * fetchHeaderData launches a coroutine that hands a response handler to HomeCourseRepository. The
 * handler parses the course items in the raw result, then on success routes each header item by
 * its type string into banners, search tips, recommended course lists, the continue-learning entry
 * or the filter options. Filter choices live in separate LiveData that the update methods and
 * resetOptions post to. The two ViewPager listeners map page changes onto the current recommend
 * tab and onto the topic filters shown for each course page.
 */
package com.ss.android.evvidex.course

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.course.data.HomeCourseRepository
import com.ss.android.evvidex.course.model.BannerModel
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.CourseTabModel
import com.ss.android.evvidex.course.model.Entry
import com.ss.android.evvidex.course.model.FilterOption
import com.ss.android.evvidex.course.model.HomeCourseHeaderResp
import com.ss.android.evvidex.course.model.RecommendCourseList
import com.ss.android.evvidex.course.model.TopicFilterOption
import kotlinx.coroutines.launch
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

class HomeCourseViewModel : ViewModel() {
    /**
     * Tab order matters: page 0 is "all", and pages 1 to 3 are matched by apiName to the keys of
     * the entries in mAllFilterTopics.
     */
    val mCoursePagerTabs by lazy {
        listOf(
            CourseTabModel("全部课程", "all"),
            CourseTabModel("前期拍摄", "early_shooting"),
            CourseTabModel("后期修片", "photo_revision"),
            CourseTabModel("账号营销", "marketing"),
        )
    }

    /**
     * Receives the entry of the "study_status" header item.
     */
    val mContinueLearningCourse = MutableLiveData<Entry>()
    /**
     * Receives the whole entry of the "search_tips" header item; the tips string is also saved to
     * shared preferences.
     */
    val searchTips = MutableLiveData<Entry>()

    /**
     * Holds up to three lists, in the order getting_start, advanced, high_order, skipping any that
     * are null, so an index here is a recommend pager position.
     */
    val mRecommendCourses = MutableLiveData<List<RecommendCourseList>>()
    val mCurrentTabRecommendCourse = MutableLiveData<RecommendCourseList>()
    /**
     * Set true when a fetch starts and cleared in both success and end, so it is false again
     * however the request finishes.
     */
    var fetchingHeaderData = false
    var headerFetchBeforeResume = false

    var priceQueried = false
    /**
     * With excludeCourseOptions true the "options" item is skipped, so the filter lists and
     * current selections keep their values.
     */
    fun fetchHeaderData(lifecycle: PageLifecycle, excludeCourseOptions: Boolean = false) {
        viewModelScope.launch {
            fetchingHeaderData = true
            val respHandler = object : JsonResponseHandler<HomeCourseHeaderResp>() {
                // Runs on the parsed result before success is called, and passes each non-empty
                // course list of the three kinds to CourseConstants.parseCourseItemList; the
                // isNullOrEmpty test on the whole chain is what lets the !! operators hold.
                override fun handleProcessResult(processResult: ProcessResult): IResult {
                    val handleResult = super.handleProcessResult(processResult)
                    if (handleResult is SucceedResult) {
                        val headerResp = handleResult.data
                        if (headerResp is HomeCourseHeaderResp) {
                            headerResp.item_list.forEach {
                                if (!it.entry?.advanced_list?.courses.isNullOrEmpty()) {
                                    CourseConstants.parseCourseItemList(it.entry!!.advanced_list!!.courses)
                                }
                                if (!it.entry?.getting_start_list?.courses.isNullOrEmpty()) {
                                    CourseConstants.parseCourseItemList(it.entry!!.getting_start_list!!.courses)
                                }
                                if (!it.entry?.high_order_list?.courses.isNullOrEmpty()) {
                                    CourseConstants.parseCourseItemList(it.entry!!.high_order_list!!.courses)
                                }
                            }

                        }
                    }
                    return handleResult
                }

                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun success(headerResp: HomeCourseHeaderResp) {
                    fetchingHeaderData = false
                    processHeaderData(headerResp, excludeCourseOptions)
                }

                // Clearing the flag here as well as in success covers results that never reach
                // success.
                override fun end(iResult: IResult) {
                    fetchingHeaderData = false
                    super.end(iResult)
                }
            }
            HomeCourseRepository.fetchCourseHeaderData(respHandler)
        }
    }

    /**
     * Values are set with postValue, so observers, and later reads of .value, see them only after
     * the main thread handles the post.
     */
    private fun processHeaderData(headerResp: HomeCourseHeaderResp, excludeCourseOptions: Boolean) {
        headerResp.item_list.forEach {
            Log.d("HomeCourse", "type: " + it.type)
            when (it.type) {
                "banners" -> {
                    mBanners.postValue(it.entry?.content)
                }
                "search_tips" -> {
                    // The tips go into the preferences file "search_tips" under the key
                    // "search_tips"; apply writes them in the background.
                    SharedPrefHelper.getInstance().getSp("search_tips").edit().putString(
                        "search_tips",
                        it.entry?.tips
                    ).apply()
                    searchTips.postValue(it.entry)
                }
                "growth_path" -> {
                    val recommendCourses = mutableListOf<RecommendCourseList>()
                    it.entry?.let { entry ->
                        entry.getting_start_list?.let { startList ->
                            recommendCourses.add(
                                startList
                            )
                        }
                        entry.advanced_list?.let { advanced ->
                            recommendCourses.add(
                                advanced
                            )
                        }
                        entry.high_order_list?.let { high ->
                            recommendCourses.add(
                                high
                            )
                        }
                    }
                    // Posted even when the entry is null, in which case observers get an empty
                    // list.
                    mRecommendCourses.postValue(recommendCourses)
                }
                "study_status" -> {
                    mContinueLearningCourse.postValue(it.entry)
                }
                "options" -> {
                    if (excludeCourseOptions) {
                        // Skips only this item; forEach goes on with the remaining items.
                        return@forEach
                    }
                    // For each option group the full list is posted and its first option becomes
                    // the default selection; an empty group leaves the current selection as it
                    // was.
                    val priceOptions = it.entry?.price?.options ?: emptyList()
                    mFilterPrices.postValue(priceOptions)
                    if (priceOptions.isNotEmpty()) {
                        mSelectedPrice.postValue(priceOptions.first())
                    }
                    val difficultyOptions = it.entry?.difficulty?.options ?: emptyList()
                    mFilterDifficulties.postValue(difficultyOptions)
                    if (difficultyOptions.isNotEmpty()) {
                        mSelectedDifficulty.postValue(difficultyOptions.first())
                    }
                    val sortOptions = it.entry?.sort_by?.options ?: emptyList()
                    mFilterOrders.postValue(sortOptions)
                    if (sortOptions.isNotEmpty()) {
                        mSelectedOrder.postValue(sortOptions.first())
                    }
                    // Order is fixed as early_shooting, photo_revision, marketing, as pager tabs 1
                    // to 3. A topic may be absent; each tab finds its own by key.
                    mutableListOf<TopicFilterOption>().apply {
                        it.entry?.early_shooting?.let { early ->
                            add(early)
                        }
                        it.entry?.photo_revision?.let { photoReview ->
                            add(photoReview)
                        }
                        it.entry?.marketing?.let { marketing ->
                            add(marketing)
                        }

                        Log.d("HomeCourse", "view model all topics size: ${size}")
                        // Both topic LiveData get the same list, so whatever course page is
                        // showing first sees every topic until a page change narrows it.
                        mAllFilterTopics.postValue(this)
                        mCurrentFilterTopics.postValue(this)
                        // A new object on each post means observers see a change every time, even
                        // though the value carries no data.
                        refreshCourseList.postValue(Any())
                    }
                }
            }
        }
    }


    /**
     * Each call returns its own LiveData, which gets true on success and false on failure and
     * stays empty until the request completes.
     */
    fun closeRecommendCourses(lifecycle: PageLifecycle): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        viewModelScope.launch {
            val respHandler = object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun success() {
                    liveData.postValue(true)
                }

                override fun failed(failedResult: FailedResult) {
                    super.failed(failedResult)
                    liveData.postValue(false)
                }
            }
            HomeCourseRepository.closeRecommendCourseCard(respHandler)
        }
        return liveData
    }

    val mCurrentRecommendCourseTab = MutableLiveData<Int>().apply {
        value = 0
    }
    val mRecommendPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Positions past the end of the recommend list are ignored. With two lists, for example,
        // position 2 posts nothing.
        override fun onPageSelected(position: Int) {
            val count = mRecommendCourses.value?.size ?: 0
            if (position in 0 until count){
                mCurrentRecommendCourseTab.postValue(position)
                mCurrentTabRecommendCourse.postValue(mRecommendCourses.value?.get(position))
            }
        }
    }

    val mBanners = MutableLiveData<List<BannerModel>>()

    val searchKey = MutableLiveData<String>()
    var showingSearchResult = MutableLiveData<Boolean>().apply {
        value = false
    }

    val mFilterDifficulties = MutableLiveData<List<FilterOption>>()
    val mSelectedDifficulty = MutableLiveData<FilterOption>()

    val mAllFilterTopics = MutableLiveData<List<TopicFilterOption>>()
    val mCurrentFilterTopics = MutableLiveData<List<TopicFilterOption>>()
    /**
     * Starts as an empty list so readers never get null before a selection is made.
     */
    val mSelectedTopics = MutableLiveData<List<String>>().apply {
        value = mutableListOf()
    }

    val mFilterPrices = MutableLiveData<List<FilterOption>>()
    val mSelectedPrice = MutableLiveData<FilterOption>()

    val mFilterOrders = MutableLiveData<List<FilterOption>>()
    val mSelectedOrder = MutableLiveData<FilterOption>()

    fun updateSelectedDifficulty(difficulty: FilterOption) {
        mSelectedDifficulty.postValue(difficulty)
    }

    fun updateSelectedTopics(topics: List<String>) {
        mSelectedTopics.postValue(topics)
    }

    fun updateSelectedPrice(price: FilterOption) {
        mSelectedPrice.postValue(price)
    }

    fun updateSelectedOrder(order: FilterOption) {
        mSelectedOrder.postValue(order)
    }

    /**
     * Restores the same defaults processHeaderData picks, the first option of each group. A group
     * whose list was never loaded is left alone, and topics are cleared.
     */
    fun resetOptions() {
        mFilterDifficulties.value?.let {
            it.firstOrNull()?.let { option -> updateSelectedDifficulty(option) }
        }
        mFilterOrders.value?.let {
            it.firstOrNull()?.let { option -> updateSelectedOrder(option) }
        }
        mFilterPrices.value?.let {
            it.firstOrNull()?.let { option -> updateSelectedPrice(option) }
        }
        mSelectedTopics.postValue(mutableListOf())
    }

    /**
     * Starts at 0 to match the first course tab, "all".
     */
    var mCurrentCourseFragmentPage = 0
    val mCoursePageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Reselecting the current page changes nothing; only a real page change clears topics and
        // recomputes the topic filters.
        override fun onPageSelected(position: Int) {
            if (mCurrentCourseFragmentPage != position) {
                val topics = mSelectedTopics.value
                // Posts the clear only when there is something to clear, so observers are not
                // woken for an already empty list.
                if (!topics.isNullOrEmpty()) {
                    mSelectedTopics.postValue(mutableListOf())
                }

                // Page 0 shows every topic; each other page shows only its own topic.
                if (position == 0) {
                    // Falls back to an empty list when the options have not arrived.
                    mCurrentFilterTopics.postValue(mAllFilterTopics.value?: emptyList())
                } else {
                    mAllFilterTopics.value?.let {
                        // Page p shows the topic whose key is its tab's apiName, or none when the
                        // server left that topic out.
                        mCurrentFilterTopics.postValue(
                            it.filter { topic -> topic.key == mCoursePagerTabs[position].apiName })
                    }
                }
            }
            mCurrentCourseFragmentPage = position
        }
    }

    /**
     * Observers reload the course list whenever this gets a new value, which processHeaderData
     * posts after new filter options arrive.
     */
    val refreshCourseList = MutableLiveData<Any>()
}
