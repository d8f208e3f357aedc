/*
 * Shows the user's past posts in a two-column grid and lets them pick one as their page cover.
 * Pages come from PublishHttpAgent.getHistoryBlog, driven by firstLoad and then by the adapter's
 * load-more action; mPager and mIsLoading carry the paging state between requests. Tapping a post
 * with one landscape image either waits for the screenshot to finish being generated or uses it
 * right away. Other posts open the cover editor. Views are bound in onCreateView before
 * onViewCreated registers with EventBus and builds the adapter, and onDestroyView unregisters.
 */
package com.ss.android.evvidex.mine.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ProgressDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ScreenShotUtils
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.UserHistoryWorkAdapter
import com.ss.android.evvidex.mine.model.UserPagerScreenShotGeneratedEvent
import com.ss.android.evvidex.mine.view.UserHistoryPostViewHolder
import com.ss.android.evvidex.publish.model.HistoryBlogResultModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent

import de.greenrobot.event.EventBus

import java.io.Serializable

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

class UserHistoryWroksFragment : BaseFragment() {
    lateinit var mNavigationView: SimpleNavigationView
    lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView

    /**
     * Identifies the cover editor launch; a RESULT_OK reply to it closes this screen.
     */
    private val REQUEST_CODE_CHANGE_ALBUM_POST = 10001
    /**
     * Moves forward only when a page returns posts, so the next request asks for the following
     * page.
     */
    private var mPager = Pager()
    /**
     * True from a request's begin to its end; load-more is ignored meanwhile so the same page is
     * not fetched twice.
     */
    private var mIsLoading = false
    /**
     * -1 means nothing is selected, and the confirm button then does nothing.
     */
    private var mSelectedPositinon = -1
    lateinit var mListAdapter: UserHistoryWorkAdapter
    /**
     * Kept so the screenshot-generated event can resume handling the post tapped while generation
     * was running.
     */
    private var mCurrentClickPostCard: PostCard? = null

    private fun assignViews(view: View) {
        mNavigationView = view.findViewById(R.id.history_navigation)
        freshLayout = view.findViewById(R.id.common_freshlayout)
        recyclerView = view.findViewById(R.id.common_recyclerview)

        val layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager
        val strokeWidth = HeaderUtils.dp2px(EvviDexApplication.instance(), 8f)
        recyclerView.addItemDecoration(GridDividerItemDecoration(strokeWidth, strokeWidth, resources.getColor(R.color.transparent)))
        // Pull-to-refresh is off, so the list only grows through load-more.
        freshLayout.isEnabled = false
        setLoadView(view.findViewById(R.id.loading_view))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_history_works
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Must run here because initView, called from onViewCreated, uses these lateinit views.
        view?.let { assignViews(it) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any tap can show the progress dialog that onEventMainThread later
        // closes.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
       mNavigationView.rightTextView?.setText("确定")
       mNavigationView.setLeftOnClickListener(View.OnClickListener {
           activity?.finish()
       })
       mNavigationView.setRightOnClickListener(View.OnClickListener {
           if(mSelectedPositinon == -1) return@OnClickListener
           updateMineCoverImage(mListAdapter.items[mSelectedPositinon] as PostCard)
       })

        mListAdapter = UserHistoryWorkAdapter(this)
        mListAdapter.addLoadMoreView(LoadMoreView(activity!!))

        mListAdapter.loadMoreAction = (object : Action1<String> {
            override fun action(it: String) {
                // Skipped while the list is empty, because the first page comes from firstLoad,
                // and while a request is running.
                if(mListAdapter.getItems().size != 0 && !mIsLoading){
                    getHistoryWorks()
                }
            }
        } )

        recyclerView.adapter = mListAdapter

        mListAdapter.itemOnClickAction = object :Action1<UserHistoryPostViewHolder>{
            override fun action(viewHolder: UserHistoryPostViewHolder) {
                val item = viewHolder.item
                if(item != null){
                    mCurrentClickPostCard = item
                    // A single image at least as wide as it is tall counts as landscape, for
                    // example 1080x720. No images, several images, or a portrait one go straight
                    // to the cover editor without a screenshot.
                    if(item.images!= null && item.images!!.size == 1 && item.images!![0].width >= item.images!![0].height){
                        // While the screenshot is still being generated, a progress dialog is
                        // shown and handling waits for UserPagerScreenShotGeneratedEvent.
                        if(ScreenShotUtils.sIsGenerating){
                            mDialogFactory.showProgressDialog("图片生成中，请稍候",false)
                        }else{
                            handleSingleLandscape(item)
                        }
                    }else{
                        gotoUserPageCoverActivity(item)
                    }

                }
            }
        } 
    }

    fun onEventMainThread(event:UserPagerScreenShotGeneratedEvent){
        // Acts only when the progress dialog is open, meaning a tap is waiting; otherwise the
        // event is ignored.
        if (mDialogFactory.findDialogFragment(ProgressDialogFragment::class.java) != null) {
            mDialogFactory.dissProgressDialog()
            mCurrentClickPostCard?.let { handleSingleLandscape(it) }
        }
    }

    // Opens the cover editor with the generated screenshot if it exists, otherwise sets the cover directly
    private fun handleSingleLandscape(postCard: PostCard) {
        val filePath = ScreenShotUtils.getPathByName(ScreenShotUtils.USER_SCREEN_SHOT_PATH)
        // With a usable screenshot file, the editor opens with it. Without one, the cover is set
        // on the server directly and the screen closes on success without setting a result.
        if(FileUtil.existsWithSize(filePath)){
            gotoUserPageCoverActivity(postCard, filePath)
        }else{
            MineHttpAgent.updateMineCoverImage(postCard.siteId, postCard.post_id, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@UserHistoryWroksFragment
                }

                override fun success() {
                    activity?.finish()
                }
            })
        }
    }

    /**
     * screenShotPath stays null for posts that are not a single landscape image.
     */
    private fun gotoUserPageCoverActivity(postCard: PostCard,screenShotPath:String? = null) {
        startActivityForResult(UserPageCoverImageActivity.makeIntent(this@UserHistoryWroksFragment, postCard,screenShotPath), REQUEST_CODE_CHANGE_ALBUM_POST)
    }

    override fun firstLoad() {

        getHistoryWorks()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The editor already applied the cover, so this screen closes only when both the request
        // code and RESULT_OK match.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_ALBUM_POST) {
            activity?.finish()
        }
    }

    private fun getHistoryWorks(){
        // The begin and end callbacks toggle mIsLoading, and lifecycle ties the callbacks to this
        // fragment.
        PublishHttpAgent.getHistoryBlog(mPager,object : JsonResponseHandler<HistoryBlogResultModel>(){
            override fun success(data: HistoryBlogResultModel) {
                // An empty page marks the adapter as having no more data, which stops further
                // load-more.
                if(data.postList.size > 0){
                    mPager.next(0)
                    mListAdapter.addItems(data.postList)
                }else{
                    mListAdapter.setNoMoreData(true)
                }
                mListAdapter.notifyDataSetChanged()
            }

            // Failures are ignored and the pager is not advanced, so the next load-more asks for
            // the same page again.
            override fun failed(failedResult: FailedResult) {
            }

            override fun begin() {
                mIsLoading = true
            }

            override fun end(iResult: IResult) {
                mIsLoading = false
            }

            override fun lifecycle(): PageLifecycle? {
                return this@UserHistoryWroksFragment
            }

        })
    }


    private fun updateMineCoverImage(postCard: PostCard){
        // A post without a site sends no request.
        if(postCard.site == null) return
        MineHttpAgent.updateMineCoverImage(postCard.site!!.site_id,postCard.post_id,object : SimpleJsonResponseHandler(){
            override fun success() {
                val intent = Intent()
                // Hands the chosen post back to the caller under KEY_POST_CARD along with
                // RESULT_OK.
                intent.putExtra(KEY_POST_CARD, postCard as Serializable)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
            }

            override fun lifecycle(): PageLifecycle? {
               return this@UserHistoryWroksFragment
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this)
    }


    companion object {
        const val KEY_POST_CARD = "post_card"
        @JvmStatic
        fun make(pageRefer: PageRefer): UserHistoryWroksFragment {
            val fragment = UserHistoryWroksFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }
}
