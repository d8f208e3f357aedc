package com.ss.android.evvidex.video.basics

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.video.basics.model.BasicsPhotoFilterModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchCategoryModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchOptionModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchResultModel
import com.ss.android.evvidex.video.basics.model.BasicsSettingResultModel
import com.ss.android.evvidex.video.basics.view.BasicsPhotoDefaultOptionRecyclerView
import com.ss.android.evvidex.video.basics.view.BasicsPhotoFilterDialogFragment

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.NetworkFailedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Photo tab of the photography basics page (the "product_comparison" navigation entry). Its
 * arguments are the tab "type" and the page settings ("model"): the default brand/model options
 * form the row on top, the search categories fill the filter panel. The list shows the photos of
 * the selected option; the detail page pages on through PhotoTabPager.
 */
class BasicsPhotoTabFragment : BaseFragment() {

    private val optionRv by bind<BasicsPhotoDefaultOptionRecyclerView>(R.id.basics_photo_tab_options)
    private val filterTv by bind<TextView>(R.id.basics_photo_tab_filter)
    private val refreshLayoutSrl by bind<SwipeRefreshLayout>(R.id.basics_photo_tab_refresh_layout)
    private val contentRv by bind<RecyclerView>(R.id.basics_photo_tab_content)
    private val loadStateV by bind<View>(R.id.basics_photo_tab_load_state)

    private var type: String = ""
    private var settings: BasicsSettingResultModel? = null
    private var optionAdapter: BasicsPhotoDefaultOptionAdapter? = null
    private var adapter: PostListStaggeredAdapter? = null
    private var pager = Pager()
    private var isLoading = false

    override val pageName: String get() = type

    override fun getLayoutResId(): Int = R.layout.fragment_basics_photo_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        type = arguments?.getString("type", "") ?: ""
        settings = arguments?.getSerializable("model") as? BasicsSettingResultModel
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLoadView(loadStateV)
        initOptions()
        initList()
        filterTv?.noDoubleClick { showFilter() }
    }

    private fun initOptions() {
        val options = settings?.defaultOptionList ?: ArrayList()
        val optionAdapter = BasicsPhotoDefaultOptionAdapter(options)
        this.optionAdapter = optionAdapter
        optionRv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        optionRv?.adapter = optionAdapter
        // An option preselected by the page (from an exif link) wins over the first one.
        optionAdapter.onTagSelected(options.indexOfFirst { it.isSelected }.coerceAtLeast(0))
        optionAdapter.setOnItemChildClickListener { _, _, position -> selectOption(position) }
    }

    private fun initList() {
        contentRv?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val adapter = PostListStaggeredAdapter(this, pageName, ArrayList())
        this.adapter = adapter
        contentRv?.adapter = adapter
        adapter.setOnItemChildClickListener(this)
        adapter.onOtherAreaClicked = platform.util.action.Action3 { clickedAdapter, _, position ->
            val postCard = (clickedAdapter.getItem(position) as? MultiplePostStaggeredItem)?.postCard
            if (postCard != null) {
                IntentUtils.startBlogDetailActivity(activity, postCard.post_id, postCard, pageName)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> openDetail(adapter.getItem(position)?.postCard) }
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener({ getListData(true) }, contentRv)
        adapter.setLoadMoreView(TcLoadMoreView(false))
        contentRv?.let { it.addOnScrollListener(RecommendLogScrollListener(it, this)) }
        refreshLayoutSrl?.setOnRefreshListener { getListData(false) }
    }

    private fun selectOption(position: Int) {
        val optionAdapter = optionAdapter ?: return
        if (position == optionAdapter.selectedIndex) return
        optionAdapter.onTagUnselected()
        optionAdapter.onTagSelected(position)
        contentRv?.scrollToPosition(0)
        getListData(false)
    }

    /**
     * Opens the filter panel on the category of the selected option. A tag chosen there becomes
     * the selected option of the row, added to it when it is not among the defaults.
     */
    private fun showFilter() {
        val categories = settings?.searchCategoryList ?: return
        if (categories.isEmpty()) return
        val selected = optionAdapter?.getSelectedTag()
        categories.forEach { category ->
            category.generateOptionList()
            category.optionList.forEach { it.isSelected = it.isSame(selected) }
        }
        val filterModel = BasicsPhotoFilterModel()
        filterModel.data = categories
        filterModel.clickedOption = selected
        val index = categories.indexOfFirst { it.brand == selected?.brand }.coerceAtLeast(0)
        mDialogFactory.showBasicsFilterMenu(true, index, filterModel, pageName,
                object : BasicsPhotoFilterDialogFragment.OnFilterTagDialogListener {
                    override fun onFilterTagClicked(categoryModel: BasicsSearchCategoryModel, optionModel: BasicsSearchOptionModel) {
                        val optionAdapter = optionAdapter ?: return
                        var position = optionAdapter.data.indexOfFirst { it.isSame(optionModel) }
                        if (position == -1) {
                            position = if (optionAdapter.data.size > 1) 1 else optionAdapter.data.size
                            if (position <= optionAdapter.selectedIndex) optionAdapter.selectedIndex++
                            optionAdapter.addData(position, optionModel.clone())
                        }
                        selectOption(position)
                    }

                    override fun onFilterCancelled(categoryModel: BasicsSearchCategoryModel) {
                    }
                })
    }

    private fun openDetail(postCard: PostCard?) {
        postCard ?: return
        val activity = activity ?: return
        val adapter = adapter ?: return
        val posts = ArrayList(adapter.data.mapNotNull { it.postCard })
        val cursor = makeCursor(optionAdapter?.getSelectedTag())
        cursor.putString("first", postCard.post_id)
        cursor.putString("last", posts.lastOrNull()?.post_id ?: "")
        cursor.putInt("index", posts.indexOf(postCard))
        startActivity(makeBlogDetailIntent(activity, pageName, "", posts, pager.page, cursor, PhotoTabPager::class.java))
        activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
    }

    private fun makeCursor(option: BasicsSearchOptionModel?): Bundle {
        val cursor = Bundle()
        cursor.putString("type", type)
        cursor.putString("brand", option?.brand ?: "")
        cursor.putStringArrayList("models", if (option?.model.isNullOrEmpty()) ArrayList() else arrayListOf(option!!.model!!))
        return cursor
    }

    private fun getListData(isLoadMore: Boolean) {
        // One request at a time; a refresh starts again from the first page.
        if (isLoading) return
        isLoading = true
        if (!isLoadMore) pager = Pager()
        val cursor = makeCursor(optionAdapter?.getSelectedTag())
        SearchHttpAgent.getBasicPhotos(type, PAGE_COUNT, pager.page + 1, cursor.getString("brand", ""),
                cursor.getStringArrayList("models") ?: ArrayList(),
                object : JsonResponseHandler<BasicsSearchResultModel>() {
                    override fun lifecycle(): PageLifecycle = this@BasicsPhotoTabFragment

                    override fun success(data: BasicsSearchResultModel) {
                        val items = postCards(data).map { MultiplePostStaggeredItem(it) }
                        if (isLoadMore) {
                            adapter?.addData(items)
                            pager.next(0)
                        } else {
                            adapter?.setNewData(items)
                            pager.reset(0)
                        }
                        if (adapter?.data.isNullOrEmpty()) showNoContent() else loadingFinished()
                        if (data.more) adapter?.loadMoreComplete() else adapter?.loadMoreEnd()
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        if (isLoadMore) {
                            adapter?.loadMoreFail()
                        } else if (r is NetworkFailedResult) {
                            showNoConnect()
                        } else {
                            showNoContent()
                        }
                    }

                    override fun end(result: IResult) {
                        super.end(result)
                        isLoading = false
                        refreshLayoutSrl?.isRefreshing = false
                    }
                })
    }

    override fun firstLoad() {
        showLoading()
        getListData(false)
    }

    /**
     * Pages on in the detail page: the cursor holds the tab type, brand and models of the list it
     * was opened from.
     */
    class PhotoTabPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            SearchHttpAgent.getBasicPhotos(cursor.getString("type", ""), PAGE_COUNT, page + 1, cursor.getString("brand", ""),
                    cursor.getStringArrayList("models") ?: ArrayList(),
                    object : JsonResponseHandler<BasicsSearchResultModel>() {
                        override fun success(data: BasicsSearchResultModel) {
                            onPosts.action(postCards(data))
                        }

                        override fun failed(r: FailedResult) {
                            onFailed?.action()
                            r.setIsHandled(true)
                        }
                    })
        }
    }

    companion object {
        private const val PAGE_COUNT = 20

        /**
         * The answer's cards arrive raw; the "post" ones are read into post cards.
         */
        private fun postCards(data: BasicsSearchResultModel): List<PostCard> {
            return data.feedList.orEmpty().filter { it.type == "post" }.mapNotNull {
                JsonUtil.fromJson<PostCard>(it.entry, object : TypeToken<PostCard>() {}.type)
            }
        }
    }
}
