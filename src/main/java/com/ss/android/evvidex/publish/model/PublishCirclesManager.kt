/*
 * Builds and holds the circle list shown when choosing where a post is published, as one
 * process-wide instance. getDefaultSyncList loads followed circles through
 * UserHttpAgent.getCirclesList into mCircleItemList, and getCirclesRecommendList appends
 * recommended circles after them, each section behind a title row. A first page of followed
 * circles clears the list, while the recommend loader only appends, so followed circles must load
 * first. Private circles the user unchecks are kept in sDisSelectDefaultItemList so they are not
 * pre-selected again, and saveUnSelectedCache writes that list to PublishPreference.
 * releaseCircles resets paging and the list but keeps that cache.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.mine.model.UserHttpAgent

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

class PublishCirclesManager private constructor() {
    //是否选中来自的圈子
    var mIsSelectedPublishInCircle: Boolean = false
    //来自发布器的圈子数据
    var mPublishInCircleTagModel: TagModel? = null
    //取消选中的，默认在选中的list数据
    val sDisSelectDefaultItemList: ArrayList<TagModel> = PublishPreference.getUnselectedDefaultList()
    //当前页面圈子列表数据
    var mCircleItemList: ArrayList<MultipleCirclesItem> = ArrayList()
    /**
     * Each pager is reset on a first page and advanced on load-more with the response's
     * beforeTimestamp.
     */
    var followPager = Pager()
    var recommendPager = Pager()

    /**
     * Copied from each response's moreDate flag.
     */
    var followMoreDate: Boolean = true
    var recommendMoreDate: Boolean = true

    //是否加载过为你推荐数据(是否有跟多)
    var hasRecommendData: Boolean = false
    //添加的未关注来自的圈子
    var addedUnFollowCircle: TagModel? = null

    companion object {
        @JvmStatic
        fun getInstance(): PublishCirclesManager {
            // Double-checked lock: the unlocked read skips the lock once the instance exists, and
            // the second read inside the lock keeps two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: PublishCirclesManager().also { instance = it }
            }
        }

        private var instance: PublishCirclesManager? = null
    }

    /**
     * Null does nothing; otherwise every entry whose tagModel equals the argument is unchecked,
     * and a private circle is added to the deselected cache once only.
     */
    fun cancelCircleChecked(tagModel: TagModel?) {
        tagModel?.let {
            for (data in mCircleItemList) {
                if (data.tagModel == tagModel) {
                    data.isSelected = false
                }
            }

            //未选中的默认是否在集合entity，需要缓存
            if (it.isPrivateCircle && !sDisSelectDefaultItemList.contains(it)) {
                sDisSelectDefaultItemList.add(it)
            }
        }
    }

    private fun getSelectedList(): ArrayList<MultipleCirclesItem> {
        return ArrayList<MultipleCirclesItem>().apply {
            for (data in mCircleItemList) {
                if (data.isSelected) {
                    add(data)
                }
            }
        }
    }

    fun selectedSizeExceed(): Boolean {
        // Counts only entries whose isSelected is true: 9 selected gives false, 10 gives true.
        return getSelectedList().size >= 10
    }

    fun itemClicked(item: MultipleCirclesItem) {
        // For a followed private circle, a selected item leaves the deselected cache and an
        // unselected one joins it, so the stored list tracks the item's current check state.
        if (item.tagModel.isFollowing) {//关注focus
            //追发布到多个圈子
            if (item.tagModel.isPrivateCircle) {
                if (item.isSelected)
                    sDisSelectDefaultItemList.remove(item.tagModel)
                else
                    sDisSelectDefaultItemList.add(item.tagModel)
            }
        } else {
            //只能发布到当前关注的圈子，不能发布到多个未关注的圈子
            val itemChecked = item.isSelected
            for (data in mCircleItemList) {
                if (!data.tagModel.isFollowing) {
                    data.isSelected = false
                }
            }
            item.isSelected = itemChecked
        }
    }

    fun saveUnSelectedCache() {
        PublishPreference.saveUnselectedDefaultList(sDisSelectDefaultItemList)
    }

    fun getDefaultSyncList(
        pageLifecycle: PageLifecycle?,
        loadMore: Boolean,
        callback: (ArrayList<MultipleCirclesItem>?, Boolean) -> Unit
    ) {
        getDefaultSyncList(followPager, object : JsonResponseHandler<UserCircleListResultModel?>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: UserCircleListResultModel) {
                followMoreDate = data.moreDate
                data.circleList?.let {
                    // An empty first page keeps the existing list; a non-empty one replaces it,
                    // starting with the follow title row.
                    if (!loadMore && !it.isEmpty()) {
                        mCircleItemList.clear()
                        mCircleItemList.add(MultipleCirclesItem(TagModel()).apply {
                            itemType = MultipleCirclesItem.ITEM_TYPE_TITLE
                            itemName = MultipleCirclesItem.TITLE_NAME_FOLLOW
                        })
                    }

                    it.forEach {
                        val item = MultipleCirclesItem(it)
                        //默认追发带到多个私有圈子：最多支持10个
                        item.isSelected = !selectedSizeExceed()
                                && it.isPrivateCircle
                                && it.isFollowing
                                && !sDisSelectDefaultItemList.contains(it)//没有缓存到上一次未选中的默认列表
                        mCircleItemList.add(item)
                    }

                    if (loadMore) {
                        followPager.next(data.beforeTimestamp)
                    } else {
                        followPager.reset(data.beforeTimestamp)
                    }
                }
                // Runs even when circleList is null, passing the list unchanged with the
                // response's moreDate.
                callback(mCircleItemList, data.moreDate)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null, false)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // errNo 1 clears all accounts and opens the login screen on the activity found
                // from pageLifecycle; the callback is not invoked on this path.
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    val activity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
                    activity?.run {
                        IntentUtils.startLoginStartActivity(this, pageName)
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                } else {
                    super.errNoFailed(r)
                }
            }
        })
    }

    fun getDefaultSyncList(
        pager: Pager,
        handler: JsonResponseHandler<UserCircleListResultModel?>
    ) {
        // Lets callers supply their own pager and handler; the load-more flag and list building
        // belong to the other overload.
        UserHttpAgent.getCirclesList("default", "topic", pager, handler)
    }

    fun getCirclesRecommendList(
        pageLifecycle: PageLifecycle?,
        loadMore: Boolean,
        callback: (ArrayList<MultipleCirclesItem>?, Boolean) -> Unit
    ) {
        UserHttpAgent.getCirclesList(
            "recommend",
            "topic",
            recommendPager,
            object : JsonResponseHandler<UserCircleListResultModel?>() {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun success(data: UserCircleListResultModel) {
                    recommendMoreDate = data.moreDate
                    data.circleList?.let {
                        // The title row is appended without clearing, so it lands after the
                        // followed section; any other case, including an empty first page,
                        // advances the pager.
                        if (!loadMore && !it.isEmpty()) {
                            recommendPager.reset(data.beforeTimestamp)
                            //获取默认推荐数据
                            mCircleItemList.add(MultipleCirclesItem(TagModel()).apply {
                                itemType = MultipleCirclesItem.ITEM_TYPE_TITLE
                                itemName = MultipleCirclesItem.TITLE_NAME_RECOMMEND
                            })
                        } else
                            recommendPager.next(data.beforeTimestamp)

                        if (!loadMore) {
                            // On a first page only, an unfollowed publish-in circle is appended
                            // with the stored selection and remembered in addedUnFollowCircle; a
                            // followed one clears that field.
                            mPublishInCircleTagModel?.let { tagModel ->
                                if (!tagModel.isFollowing) {
                                    mCircleItemList.add(MultipleCirclesItem(tagModel).apply {
                                        isSelected = mIsSelectedPublishInCircle
                                        addedUnFollowCircle = tagModel
                                    })
                                } else {
                                    addedUnFollowCircle = null
                                }
                            }
                        }

                        it.forEach {
                            //排除自添加的圈子
                            if (addedUnFollowCircle != it) {
                                val item = MultipleCirclesItem(it)
                                mCircleItemList.add(item)
                            }
                        }

                        // Called only when circleList is non-null; hasRecommendData becomes true
                        // afterwards, only for a non-empty first page.
                        callback(mCircleItemList, data.moreDate)

                        if (!loadMore && it.isNotEmpty()) {
                            hasRecommendData = true
                        }
                    }
                }

                override fun failed(r: FailedResult) {
                    super.failed(r)
                    callback(null, false)
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    if (r.errNo == 1) {
                        AppUtil.clearAllAccount()
                        val activity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
                        activity?.run {
                            IntentUtils.startLoginStartActivity(this, pageName)
                            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        }
                    } else {
                        super.errNoFailed(r)
                    }
                }
            })
    }

    /**
     * Leaves sDisSelectDefaultItemList and addedUnFollowCircle as they are; the deselected cache
     * survives for the next session.
     */
    fun releaseCircles() {
        followPager = Pager()
        recommendPager = Pager()
        followMoreDate = true
        recommendMoreDate = true
        hasRecommendData = false
        mCircleItemList.clear()
        mPublishInCircleTagModel = null
        mIsSelectedPublishInCircle = false
    }
}
