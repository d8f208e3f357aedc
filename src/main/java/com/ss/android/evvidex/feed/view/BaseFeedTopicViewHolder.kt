/*
 * Base view holder for a feed card that shows a horizontal row of tag items, with a "more" view
 * and an appended footer that lead to the find tab or to topic and circle pages. The constructor
 * binds views and asks the subclass for the adapter. Init then sets up the layout, adapter, child
 * clicks and footer, and calls open hooks so subclasses can add decoration, listeners and more
 * view-more actions. The navigation helpers look up the host activity from the page lifecycle and
 * pass a position code to whenGoToCircleList. They then start the target screen, or the login
 * screen. On recycle the inner list's adapter is released.
 */
package com.ss.android.evvidex.feed.view

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.topic.controller.TopicPageActivity
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import rx.functions.Action1

abstract class BaseFeedTopicViewHolder<V : BaseViewHolder, A : BaseQuickAdapter<TagModel, V>>(
    val pageLifecycle: PageLifecycle,
    val pageName: String,
    itemView: View,
    private val recyclerViewId: Int,
    private val rightViewMoreId: Int,
    val customEnterFrom: String,
    private val footerViewLayoutResId: Int
) : com.ss.android.evvidex.common.base.recycler.BaseViewHolder<FeedCard>(itemView), OnViewRecycledListener {

    private val mViewMoreView: View by bind(itemView, rightViewMoreId)
    private val glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context)
    /**
     * genAdapter runs while the base class initializes its own properties, so any property
     * declared in a subclass is not yet initialized when it is called; it should rely only on its
     * arguments.
     */
    protected val mAdapter = genAdapter(pageLifecycle, glideRequest)
    val recyclerView: FeedTopicRecyclerView by bind(itemView, recyclerViewId)
    /**
     * Assigned near the end of init, after the adapter exists, because the footer is added to that
     * adapter.
     */
    var footerView: View

    abstract fun genAdapter(pageLifecycle: PageLifecycle, glideRequest: GlideRequests?): A

    /**
     * Hook called after a tag item click, with the clicked adapter position and the item.
     */
    open fun whenGoToTagDetail(position: Int, feedTagModel: FeedTagModel) {
        //NOP.
    }

    /**
     * The three actions pass position codes to whenGoToCircleList: 0 opens the home find tab, 2
     * the follow tab of the topic page and 1 the topic page itself; only the first two log a click
     * event.
     */
    init {
        val goToFindPage: Action1<Void> = Action1 {
            gotoTopicTab(0)
            FeedLogHelper.feedMyCircleAreaClick("", "tab_home_recommend", "find")
        }
        val goToCircleListPage: Action1<Void> = Action1 {
            gotoTopicPageActivityFollowTab(2)
            FeedLogHelper.feedMyCircleAreaClick("", "tab_home_recommend", "circle_list")
        }
        val goToTopicPage: Action1<Void> = Action1 {
            gotoTopicPageActivity(1)
        }

        //LayoutManager
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

        //ItemDecoration
        addItemDecoration()

        //MoreViewAction
        mViewMoreView.noDoubleClick(goToFindPage)

        //Adapter
        recyclerView.adapter = mAdapter

        //Block Listener
        addOnBlockListener()

        //Scroll Listener
        addOnScrollListener()

        //ChildClick
        mAdapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.container
                || view.id == R.id.ll_topic_item
            ) {
                // A null item skips both logging and navigation.
                mAdapter.getItem(i)?.let {
                    FeedLogHelper.feedMyCircleAreaClick(
                        it.tagId.toString(),
                        "tab_home_recommend",
                        "circle_detail"
                    )
                    TagPageActivity.makeIntent(
                        customEnterFrom,
                        it.tagId.toString(),
                        it.tagName
                    ).apply {
                        // If no activity is found for the lifecycle, the intent is not started,
                        // but whenGoToTagDetail below still runs because it sits inside the apply
                        // on the intent.
                        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
                            ?.startActivity(this)
                        // The hook receives the item cast to FeedTagModel, so the adapter's items
                        // are expected to be of that type.
                        whenGoToTagDetail(i,it as FeedTagModel)
                    }
                }
            }
        }

        //FooterView
        footerView = LayoutInflater.from(recyclerView.context)
            .inflate(footerViewLayoutResId, recyclerView, false)
        // Index -1 appends the footer, and the horizontal orientation matches the horizontal list,
        // so the footer follows the last tag.
        mAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL)
        footerView.noDoubleClick(goToCircleListPage)

        // Runs last so subclasses get the finished footer along with the find, circle-list and
        // topic-page actions to attach to their own views.
        setViewMoreAction(footerView, goToFindPage, goToCircleListPage, goToTopicPage)
    }

    open fun addOnScrollListener(){
        //NOP.
    }

    open fun addOnBlockListener(){
        //NOP.
    }

    abstract fun addItemDecoration()

    open fun setViewMoreAction(
        footerView: View,
        viewMoreAction: Action1<Void>,
        rightViewMoreAction: Action1<Void>,
        blankViewMoreAction: Action1<Void>
    ) {
        //NOP.
    }

    /**
     * Called by the three goto helpers before they navigate, with the position code of the view
     * that triggered them.
     */
    open fun whenGoToCircleList(viewMoreClickPos:Int) {
        //NOP.
    }

    /**
     * Does nothing when the lifecycle maps to no activity; logged-out users go to login with the
     * same enter-from value instead of the topic page.
     */
    fun gotoTopicPageActivity(viewMoreClickPos:Int) {
        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.apply {
            whenGoToCircleList(viewMoreClickPos)
            if (AccountManager.isLogin) {
                TopicPageActivity.startTopicPageActivity(this, customEnterFrom)
            } else {
                IntentUtils.startLoginStartActivity(this, customEnterFrom)
            }
        }
    }

    /**
     * Same flow as gotoTopicPageActivity but opens the follow tab; the footer click path leaves
     * tagId at its default 0.
     */
    fun gotoTopicPageActivityFollowTab(viewMoreClickPos:Int, tagId: Int = 0) {
        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.apply {
            whenGoToCircleList(viewMoreClickPos)
            if (AccountManager.isLogin) {
                TopicPageActivity.startTopicPageActivityFollowTab(
                    this,
                    customEnterFrom,
                    tagId
                )
            } else {
                IntentUtils.startLoginStartActivity(this, customEnterFrom)
            }
        }
    }


    /**
     * Opens the main activity on the find tab without a login check; the activity is cast to
     * PageRefer, so the host activity must implement it.
     */
    fun gotoTopicTab(viewMoreClickPos:Int) {
        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.apply {
            whenGoToCircleList(viewMoreClickPos)
            startActivity(
                MainActivity.makeIntent(
                    this as PageRefer, "find", "", true,
                    customEnterFrom
                )
            )
        }
    }

    override fun init() {
    }

    /**
     * Releases the inner list's adapter when the outer holder is recycled.
     */
    override fun onViewRecycled() {
        FeedAdapterHelper.recycleAdapter(recyclerView)
    }
}
