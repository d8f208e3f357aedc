/*
 * Shows a vertical list of circle categories beside a paged list of circles for the selected
 * category, and lets the user follow, join or leave a circle. onViewCreated builds both lists and
 * then asks for the categories. When that request ends, the first category's circles load.
 * Pull-to-refresh, category taps, load-more and login success all go through loadCircleData to
 * getCirclesByCategory, which shares circlePager and the isCircleLoading flag. Follow taps pass a
 * login check and then go to onFollowClick and followTopic. A successful follow posts a
 * TagFollowEvent, which this fragment's own onEventMainThread also receives to redraw the matching
 * row.
 */
package com.ss.android.evvidex.circle.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.adapter.CircleDiscoverCategoryAdapter
import com.ss.android.evvidex.circle.adapter.CircleDiscoverCircleAdapter
import com.ss.android.evvidex.circle.model.CircleDiscoverCategoryModel
import com.ss.android.evvidex.circle.model.CircleDiscoverCategoryResultModel
import com.ss.android.evvidex.circle.model.CircleDiscoverCircleResultModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("circle_find")
class CircleDiscoverTabFragment : BaseFragment() {

    /**
     * These views are nullable, and every use goes through ?., so the calls do nothing when a view
     * is not found.
     */
    private val categoryRv: RecyclerView? by bind(R.id.circle_discover_categories)
    private val circleSrl: SwipeRefreshLayout? by bind(R.id.circle_discover_circles_container)
    private val circleRv: RecyclerView? by bind(R.id.circle_discover_circles_content)

    /**
     * Each flag is set while its request is in flight so that a repeated trigger is dropped
     * instead of starting a second request.
     */
    private var isCategoryLoading: Boolean = false
    private var isCircleLoading: Boolean = false

    private var categoryAdapter: CircleDiscoverCategoryAdapter? = null
    private var circleAdapter: CircleDiscoverCircleAdapter? = null

    /**
     * Replaced by a fresh Pager for every first-page request and kept for load-more, so page + 1
     * always asks for the page after the last one loaded for the current category.
     */
    private var circlePager = Pager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView unregisters, so a view recreated on the same fragment must register again;
        // the isRegistered check avoids a second registration right after onCreate.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Adapters must exist before getCategories runs, because its callbacks and the list
        // listeners read categoryAdapter with !!.
        initLoadStateView(view)
        initCategoryRecyclerView()
        initCircleRefreshLayout()
        initCircleRecyclerView()
        getCategories()
    }

    /**
     * Left empty because loading starts from onViewCreated instead.
     */
    override fun firstLoad() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_discover_tab
    }

    private fun initCircleRefreshLayout() {
        circleSrl?.apply {
            val context = context!!
            setProgressViewOffset(false, 0, context.resources.getDimensionPixelOffset(R.dimen.fresh_end_height))
            setColorSchemeResources(R.color.theme_1)
            // A refresh reloads the selected category from its first page; when offline it only
            // stops the spinner, since no request would clear it.
            setOnRefreshListener {
                if (Utils.isConnected(EvviDexApplication.instance())) {
                    categoryAdapter!!.getItem(categoryAdapter!!.getSelectedIndex())?.let {
                        loadCircleData(it, false)
                    }
                } else {
                    isRefreshing = false
                }
            }
            isEnabled = true
        }
    }

    private fun initCategoryRecyclerView() {
        categoryRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        categoryAdapter = CircleDiscoverCategoryAdapter().apply {
            // A category tap marks the row and reloads circles from page one; a null category name
            // is logged as an empty string.
            setOnItemClickListener { _, _, position ->
                categoryAdapter?.select(position)
                categoryAdapter!!.getItem(position)?.apply {
                    loadCircleData(this, false)
                    CirclesLogHelper.clickCircleCategory(name ?: "", pageName)
                }
            }
        }
        categoryRv?.adapter = categoryAdapter
    }

    private fun initCircleRecyclerView() {
        circleRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        circleAdapter = CircleDiscoverCircleAdapter().apply {
            setEnableLoadMore(true)
            setLoadMoreView(TcLoadMoreView(false))
            // Load-more appends the next page of whichever category is currently selected.
            setOnLoadMoreListener({
                categoryAdapter!!.getItem(categoryAdapter!!.getSelectedIndex())?.let {
                    loadCircleData(it, true)
                }
            }, circleRv)
            setOnItemClickListener { _, _, position ->
                val item = circleAdapter!!.getItem(position)
                startActivity(TagPageActivity.makeIntent(pageName, item?.tagId.toString(), item?.tagName ?: ""))
                CirclesLogHelper.clickCircleItem(item?.tagId.toString(), item?.tagName, pageName)
            }
            // Follow runs only when the login check reports success; a cancelled login does
            // nothing.
            followClickAction = Action1 { item ->
                TCLoginDelegate.checkLogin(this@CircleDiscoverTabFragment) {
                    if (it) onFollowClick(item)
                }
            }
            // Shown by the adapter when the circle list has no rows.
            emptyView = LayoutInflater.from(context).inflate(R.layout.load_state_view, circleRv, false)
        }
        circleRv?.adapter = circleAdapter
    }

    private fun initLoadStateView(rootView: View) {
        // Laid over the tab (the layout's root is a FrameLayout) while loading or when empty.
        val inflate = LayoutInflater.from(rootView.context).inflate(R.layout.load_state_view, rootView as ViewGroup, false)
        rootView.addView(inflate)
        setLoadView(inflate)
    }

    private fun getCategories() {
        if (isCategoryLoading) return
        isCategoryLoading = true
        // Covers the whole tab until end() either removes it or turns it into a no-connection or
        // no-content state.
        showLoading()
        TagHttpAgent.getCircleCategories(object: JsonResponseHandler<CircleDiscoverCategoryResultModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@CircleDiscoverTabFragment
            }

            override fun success(data: CircleDiscoverCategoryResultModel) {
                if (!data.categories.isNullOrEmpty()) {
                    // Marks the first category as selected to match the automatic load of item 0
                    // in end().
                    data.categories?.get(0)?.isSelected = true
                }
                categoryAdapter?.setNewData(data.categories)
            }

            // end runs after both success and failure. With no categories, a network failure shows
            // the no-connection state and any other result shows no-content. Otherwise the first
            // category's circles are loaded.
            override fun end(result: IResult) {
                isCategoryLoading = false
                if (categoryAdapter?.itemCount == 0) {
                    if (result.type() == IResult.NETWORK_FAILED) {
                        showNoConnect()
                    } else {
                        showNoContent()
                    }
                } else {
                    loadingFinished()
                    categoryAdapter?.getItem(0)?.apply {
                        loadCircleData(this, false)
                    }
                }
            }
        })
    }

    private fun getCirclesByCategory(categoryId: Int, categoryName: String, isLoadMore: Boolean) {
        // The flag is only set in begin(), so this check blocks a new request only after the
        // current one has started.
        if (isCircleLoading) return
        circlePager = (if (isLoadMore) circlePager else Pager())
        // Requests 10 circles per page; for example, after two loaded pages the call asks for page
        // + 1.
        TagHttpAgent.getCirclesByCategory(categoryId, categoryName, circlePager.page + 1, 10, object: JsonResponseHandler<CircleDiscoverCircleResultModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@CircleDiscoverTabFragment
            }

            override fun begin() {
                isCircleLoading = true
                if (!isLoadMore) {
                    circleSrl?.isRefreshing = true
                }
            }

            override fun success(data: CircleDiscoverCircleResultModel) {
                val tcTags = data.circles?.map {
                    TCTag().fromTagModel(it)
                } ?: emptyList()
                if (isLoadMore) {
                    // Load-more appends rows and advances the pager; a first-page result replaces
                    // all rows and resets the pager. A null circle list counts as empty.
                    circlePager.next(0)
                    circleAdapter?.addData(tcTags)
                } else {
                    circlePager.reset(0)
                    circleAdapter?.setNewData(tcTags)
                }
                // Only an explicit hasMore == true keeps load-more enabled; false or null ends
                // paging for this category.
                if (data.hasMore == true) {
                    circleAdapter?.loadMoreComplete()
                } else {
                    circleAdapter?.loadMoreEnd()
                }
            }

            override fun end(result: IResult) {
                // Runs after success or failure, so the in-flight flag and the refresh spinner are
                // always cleared here.
                super.end(result)
                isCircleLoading = false
                circleSrl?.isRefreshing = false
                if (!isLoadMore) {
                    // A new category or refresh starts at the top instead of keeping the previous
                    // list's scroll offset.
                    circleRv?.scrollToPosition(0)
                }
            }
        })
    }

    fun loadCircleData(item: CircleDiscoverCategoryModel, isLoadMore: Boolean) {
        // A missing id is sent as 0 and a missing name as an empty string.
        getCirclesByCategory(item.id ?: 0, item.name ?: "", isLoadMore)
    }

    fun onFollowClick(item: TCTag) {
        // Acts on the first adapter row whose tagId matches and returns right after it, so later
        // duplicates are not touched.
        circleAdapter?.data?.forEachIndexed { index, targetCircle ->
            if (targetCircle.tagId == item.tagId) {
                // Private circles are joined by application; public circles toggle follow directly
                if (targetCircle.isPrivateCircle) {
                    // NOT_JOIN opens an application dialog and passes the entered reason to
                    // followTopic; JOINED asks before leaving. Any other status, such as JOINING,
                    // does nothing.
                    if (targetCircle.applyStatus == TagInfoModel.NOT_JOIN) {
                        if (AccountManager.instance().isLogin) {
                            LogFacade.applyToJoinCircle(AccountManager.instance().userId, targetCircle.tagId.toString(), "apply_button")
                        }
                        mDialogFactory.showApplyCircleDialog(targetCircle.aclDesc, Action1 {
                            ToastUtils.show(getString(R.string.circle_apply_succuss))
                            if (AccountManager.instance().isLogin) {
                                LogFacade.applyToJoinCircle(AccountManager.instance().userId, targetCircle.tagId.toString(), "confirm")
                            }
                            followTopic(targetCircle, true, it)
                        })
                    } else if (targetCircle.applyStatus == TagInfoModel.JOINED) {
                        mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), Action0 {
                            followTopic(targetCircle, false)
                        })
                    }
                } else {
                    // Public circles simply flip the current follow state, e.g. following true
                    // leads to an unfollow request.
                    val toFollow = !targetCircle.isFollowing
                    followTopic(targetCircle, toFollow)
                }
                return
            }
        }
    }

    /**
     * applyPrivateCircleReason is only given when applying to a private circle; other calls use
     * the null default.
     */
    private fun followTopic(item: TCTag, isToFollow: Boolean, applyPrivateCircleReason: String? = null) {
        TagHttpAgent.followTopic(item.tagId, isToFollow, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle {
                return this@CircleDiscoverTabFragment
            }

            override fun success(data: EmptyResult) {
                if (item.isPrivateCircle) {
                    // A successful private-circle application moves the circle to JOINING, not
                    // JOINED, so it waits for approval; leaving returns it to NOT_JOIN.
                    item.applyStatus = if (isToFollow) TagInfoModel.JOINING else TagInfoModel.NOT_JOIN
                } else {
                    item.isFollowing = isToFollow
                }
                // This event also comes back to onEventMainThread here, which redraws the row, so
                // success itself does not notify the adapter.
                EventBus.getDefault().post(TagFollowEvent(item.toTagModel(), isToFollow))
                LogFacade.circleFollow(FeedTagModel.getCircleType(item.tagType), item.tagId.toString(), item.tagName, pageName, isToFollow, "item")
            }
        }, applyPrivateCircleReason)
    }

    /**
     * Mirrors a follow change from any poster onto the first matching row, using the same
     * JOINING/NOT_JOIN rule for private circles as followTopic.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        var pos = -1
        circleAdapter?.run {
            for ((index, tag) in data.withIndex()) {
                if (tag.tagId == event.tagModel.tagId) {
                    if (tag.isPrivateCircle) {
                        if (event.followState) {
                            tag.applyStatus = TagInfoModel.JOINING
                        } else {
                            tag.applyStatus = TagInfoModel.NOT_JOIN
                        }
                    } else {
                        tag.isFollowing = event.followState
                    }
                    pos = index
                    break
                }
            }

            if (pos != -1) {
                // The "follow" payload lets the adapter do a partial rebind of that row instead of
                // a full redraw.
                notifyItemChanged(pos, "follow")
            }
        }
    }

    fun onEventMainThread(event: LoginSuccessEvent) {
        // Reloads the selected category after login, so the follow states reflect the signed-in
        // user; returns without loading when no category item is available.
        val item = categoryAdapter?.getItem(categoryAdapter?.getSelectedIndex() ?: 0) ?: return
        loadCircleData(item, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onCreate and onViewCreated, so events stop arriving once
        // the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun needStayPage(): Boolean {
        return false
    }
}
