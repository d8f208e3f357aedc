/*
 * Shows a circle's introduction page as a RecyclerView made of a header view, an owners section
 * built from the TCTag passed in the arguments, and a members section filled page by page from a
 * hot-authors request. parseArguments reads the tag, then onViewCreated builds the list through
 * initRecyclerView and starts loadData. The load-more footer calls loadData again, with isLoading
 * blocking overlapping requests and pager tracking the page. EventBus events either patch follow
 * state in place or refetch the tag and rebuild the whole list. An item decoration spaces the rows
 * by their view type.
 */
package com.ss.android.evvidex.circle.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.CircleIntroductionAdapter
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.circle.view.CircleIntroductionHeaderView
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.entity.TagHotAuthorEntity
import com.ss.android.evvidex.common.eventbus.PageOwnerManageStateEvent
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

// Item types: 1 = title, 2 = owner, 3 = no owner placeholder, 4 = member
@PageName("circle_introduction")
class CircleIntroductionFragment : BaseFragment(), TCUserFunctionsOwner {

    private val navigationV: SimpleNavigationView? by bind(R.id.circle_introduction_navigation)
    private val contentRv: RecyclerView? by bind(R.id.circle_introduction_content)

    private var adapter: CircleIntroductionAdapter? = null
    private lateinit var mRootView: View

    /**
     * Set by parseArguments and replaced by the owner-management refresh. Later code dereferences
     * it with !!, so parseArguments finishes the activity when it is missing.
     */
    private var tag: TCTag? = null
    private val userFunc by lazy { TCUserFunctions() }

    private var headerView: CircleIntroductionHeaderView? = null
    /**
     * True from the start of a hot-authors request until its end callback, so repeated load-more
     * triggers do not send parallel requests for the same page.
     */
    private var isLoading = false

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            val serialzableParam = it.getSerializable("circle_model")
            // The safe cast also yields null when "circle_model" holds some other Serializable
            // type, which leads to the finish below.
            this.tag = serialzableParam as? TCTag
        }
        if (tag == null) {
            activity?.finish()
        }
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers
        // receive events only while the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationV?.setLeftOnClickListener {
            activity?.onBackPressed()
        }
        mRootView = view
        userFunc.lifecycle = this

        initRecyclerView(view)
        loadData()
    }

    /**
     * Also called again after an owner-management refresh. Each call creates a new adapter, so the
     * old rows are dropped rather than merged.
     */
    private fun initRecyclerView(view: View) {
        adapter = CircleIntroductionAdapter(this, tag?.isSuperOwner ?: false)
        adapter?.setTag(tag)

        contentRv?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter

            // Removing before adding keeps a rebuilt list from holding the same decoration twice,
            // which would double every offset.
            it.removeItemDecoration(itemDecoration)
            it.addItemDecoration(itemDecoration)
        }
        headerView = CircleIntroductionHeaderView(view.context)
        headerView?.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        adapter!!.addHeaderView(headerView!!)

        // Deferred with post so the header is filled on a later main-thread pass. tag!! is read at
        // that moment, not when the call is queued.
        headerView!!.post {
            headerView?.updateView(this@CircleIntroductionFragment, tag!!)
        }

        // The order is header, then the owner rows, then the load-more footer, so the fetched
        // members end up after the "members" title.
        addExistingData()

        adapter?.addLoadMoreView(LoadMoreView(context!!))
        adapter?.loadMoreAction = object : Action1<String> {
            // The string argument is ignored, and every trigger simply asks for the next page.
            override fun action(recommend_reason: String) {
                loadData()
            }

        }
    }

    /**
     * Example: with two owners the items are [title, owner, owner, members title]. With no owners
     * they are [title, placeholder type 3, members title].
     */
    private fun addExistingData() {
        val items = mutableListOf<CircleIntroductionModel>()
        val masterTitleModel = CircleIntroductionModel()
        masterTitleModel.itemType = 1
        masterTitleModel.titleText = resources.getString(R.string.tc_topic_master)

        items.add(masterTitleModel)
        if (!tag?.owners.isNullOrEmpty()) {
            val list = mutableListOf<CircleIntroductionModel>()

            for (siteModel in tag?.owners!!) {
                val introductionModel = CircleIntroductionModel()
                introductionModel.itemType = 2
                introductionModel.owner = siteModel

                // ownerPosts is keyed by siteId, so an owner with no entry keeps ownerPosts unset.
                if (!tag!!.ownerPosts.isNullOrEmpty()) {
                    val postCards = tag!!.ownerPosts!!
                    if (postCards.containsKey(siteModel.siteId)) {
                        introductionModel.ownerPosts = postCards[siteModel.siteId]
                    }
                }
                list.add(introductionModel)
            }
            items.addAll(list)
        } else {
            val model = CircleIntroductionModel()
            model.itemType = 3
            items.add(model)
        }

        val discussMemberTitleModel = CircleIntroductionModel()
        discussMemberTitleModel.itemType = 1
        discussMemberTitleModel.titleText = resources.getString(R.string.circle_introduction_title_members)

        items.add(discussMemberTitleModel)
        adapter?.addItems(items)
    }


    private fun loadData() {
        if (isLoading) {
            return
        }
        isLoading = true

        // Requests the page after the last one that added rows. With a fresh Pager whose page is
        // 0, the first request asks for page 1.
        val page = pager.page + 1
        val id = tag?.tagId.toString()
        val name = tag?.tagName ?: ""

        CategoryTagHttpAgent.getTagHotAuthorsRequest(page, id, name, object : JsonResponseHandler<TagHotAuthorEntity>(){
            override fun lifecycle(): CircleIntroductionFragment {
                return this@CircleIntroductionFragment
            }

            // isLoading is cleared in end rather than in success, so the next load-more can send a
            // request again.
            override fun end(iResult: IResult) {
                super.end(iResult)
                isLoading = false
            }

            override fun success(data: TagHotAuthorEntity) {
                if (data.author_list.isNotEmpty()) {
                    // Authors who are already listed as owners are dropped by site id, so nobody
                    // appears in both sections. If every author on a page is an owner, the
                    // filtered list is empty and the run branch marks the list as finished.
                    data.author_list.filter { siteEntity ->
                        val owner = tag?.owners?.firstOrNull {
                            it.siteId == siteEntity.site_id
                        }
                        return@filter owner == null
                    }.map {
                        var model = CircleIntroductionModel()
                        model.itemType = 4
                        model.member = it
                        model
                    }.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        // The count taken before appending is the first position of the new rows,
                        // which sets the start of the notified range.
                        val size = adapter?.itemCount ?: 0
                        adapter?.addItems(it)
                        adapter?.notifyItemRangeChanged(size, it.size)
                        // The pager moves on only after rows were added, so a page that adds
                        // nothing is not skipped past.
                        pager.next(0)
                    } ?: run {
                        adapter?.setNoMoreData(true)
                    }
                } else {
                    adapter?.setNoMoreData(true)
                }
            }

        })
    }

    /**
     * The block gap of 4dp separates sections. The owner gap of 0.5dp separates neighbouring owner
     * rows.
     */
    private val blockInterval = 4f.getDp().toInt()
    private val ownerInterval = 0.5f.getDp().toInt()
    /**
     * topInterval and bottomInterval are fields that persist between calls. A view type outside 1
     * to 4 (other than position 0) reuses the values the previous call left.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        private var topInterval = 0
        private var bottomInterval = 0
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            adapter?.let {
                // Position 0 is the header, which gets only a bottom gap.
                if (itemPosition == 0) {
                    topInterval = 0
                    bottomInterval = blockInterval
                } else if (it.getItemViewType(itemPosition) == 1) {
                    topInterval = blockInterval
                    bottomInterval = 0
                } else if (it.getItemViewType(itemPosition) == 2) {
                    // isPreviousItem and isNextItem are true when the neighbour is not an owner
                    // row. Example with three owners: the first gets top 0 and bottom 0.5dp, the
                    // middle gets 0.5dp on both sides, and the last gets top 0.5dp and bottom 4dp,
                    // so neighbouring owners sit 1dp apart. A single owner gets top 0 and bottom
                    // 4dp.
                    val isPreviousItem = it.getItemViewType(itemPosition - 1) != 2
                    // The bounds check avoids asking for a view type past the end. An owner row
                    // that is the last item is treated as if another owner follows it.
                    val isNextItem = if (itemPosition + 1 < it.itemCount) {
                        it.getItemViewType(itemPosition + 1) != 2
                    } else {
                        false
                    }
                    if (!isPreviousItem && !isNextItem) {
                        topInterval = ownerInterval
                        bottomInterval = ownerInterval
                    } else if (!isPreviousItem && isNextItem) {
                        topInterval = ownerInterval
                        bottomInterval = blockInterval
                    } else if (isPreviousItem && !isNextItem) {
                        topInterval = 0
                        bottomInterval = ownerInterval
                    } else {
                        topInterval = 0
                        bottomInterval = blockInterval
                    }
                } else if (it.getItemViewType(itemPosition) == 3) {
                    topInterval = 0
                    bottomInterval = blockInterval
                } else if (it.getItemViewType(itemPosition) == 4) {
                    topInterval = 0
                    bottomInterval = 0
                }
                val left = 0
                val top = topInterval
                val right = 0
                val bottom = bottomInterval
                outRect.set(left, top, right, bottom)
            }
        }
    }

    /**
     * Finds the first owner or member row whose site id matches the event. For an owner it also
     * updates the author of each of that owner's posts. It then stops at that first match.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        if (adapter != null) {
            var position = -1
            for ((index, introductionModel) in adapter!!.items.withIndex()) {
                if (introductionModel.owner != null && introductionModel.owner!!.siteId == event.UserId) {
                    introductionModel.owner!!.isFollowing = event.followState
                    introductionModel.ownerPosts?.forEach {
                        it.site?.is_following = event.followState
                    }
                    position = index
                    break
                }
                if (introductionModel.member != null && introductionModel.member!!.site_id == event.UserId) {
                    introductionModel.member!!.is_following = event.followState

                    position = index
                    break
                }
            }
            // adapter.items excludes the header, so headerViewCount is added to turn the index
            // into an adapter position. The "follow" payload lets the adapter rebind only part of
            // the row.
            adapter!!.notifyItemChanged(position + adapter!!.headerViewCount, "follow")
        }
    }

    /**
     * Refetches the tag so the owner list reflects the change. It then starts over with a new
     * Pager and a rebuilt adapter and reloads the first members page.
     */
    fun onEventMainThread(event: PageOwnerManageStateEvent) {
        TagHttpAgent.getNewTagInfo(event.tagId, object : JsonResponseHandler<TagInfoModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CircleIntroductionFragment
            }

            override fun success(data: TagInfoModel) {
                tag = TCTag().fromTagModel(TagModel.genTagModelFromTagInfoModel(data))

                pager = Pager()
                // Cleared so that a request still in flight for the old list does not block
                // loading for the new one.
                isLoading = false
                initRecyclerView(mRootView)
                loadData()
            }

        })
    }

    /**
     * Hands out the single lazily created TCUserFunctions, whose lifecycle was set to this
     * fragment in onViewCreated.
     */
    override fun getUserFunctions(): TCUserFunctions {
        return userFunc
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_introduction
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty because loading starts in onViewCreated.
     */
    override fun firstLoad() {

    }

    /**
     * Declared here and replaced by a new Pager on each owner-management refresh.
     */
    private var pager = Pager()
}
