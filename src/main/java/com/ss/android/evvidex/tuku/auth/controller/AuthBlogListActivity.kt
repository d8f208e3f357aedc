/*
 * Shows the signed-in user's earlier works that are not yet authorized, lets them tick works to
 * authorize, and submits the choice. Pages arrive through getHistoryBlogs, whose success handler
 * appends to mItemList and hands that list to the adapter. Ticking a card adds its post id to
 * mPostIdList, and the right button's label follows the count. Submitting sends mPostIdList to
 * AuthHttpAgent; on success the activity stores the new count, posts a BlogAuthSuccessEvent and
 * closes. Leaving through back or the left button first asks for confirmation.
 */
package com.ss.android.evvidex.tuku.auth.controller

import android.content.DialogInterface
import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.publish.model.HistoryBlogResultModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthBlogListAdapter
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action2

import rx.functions.Action1

/**
 * 授权作品
 */
@PageName("page_authorize_select_photo")
class AuthBlogListActivity : BaseActivity() {

    lateinit var tvleftBtn: TextView
    lateinit var tvRightBtn: Button
    lateinit var tvTitle:   TextView
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapterBlog: AuthBlogListAdapter
    /**
     * Set by the request's begin callback and cleared in end, so getHistoryBlogs ignores a call
     * while one request is in flight.
     */
    var mIsLoading = false
    /**
     * Holds the paging position for load-more requests; a first load uses a fresh Pager and then
     * resets this one from the response.
     */
    var mPager = Pager()

    var mPostList: MutableList<PostCard> = ArrayList()
    /**
     * Grouped rows that back the adapter; each element is one list of PostCard.
     */
    var mItemList: MutableList<List<PostCard>> = ArrayList()
    /**
     * Post ids of the ticked works. This same list instance is passed to the adapter and sent on
     * submit.
     */
    var mPostIdList: ArrayList<String> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assignViews()
        initView()

        // Shows the authorization tip 500 ms after creation, using the toast text from the
        // account's gallery info.
        Handler().postDelayed({
            mDialogFactory.showAuthHistoryTipDialog(this@AuthBlogListActivity,
                    findViewById(android.R.id.content),AccountManager.instance().galleryInfo.toast)
        },500)
    }

    private fun assignViews(){
        tvleftBtn   = findViewById(R.id.left_btn)
        tvRightBtn  = findViewById(R.id.right_btn)
        tvTitle     = findViewById(R.id.blog_auth_title)
        recyclerView = findViewById(R.id.blog_auth_recyclerview)
        recyclerView.addItemDecoration(RecycleViewDivider(
                EvviDexApplication.instance(),
                LinearLayoutManager.VERTICAL,
                R.drawable.shape_divider_sezhi1))
        this.setLoadView(findViewById(R.id.loading_view));
    }


    fun initView() {
        tvTitle.setText("从历史作品中授权")
        tvleftBtn.noDoubleClick(Action1<Void> {
            onBackPressed()
        })

        // Builds the confirm dialog text from the selection. With ids ticked it asks to submit
        // them; with none ticked it offers to authorize every work, and an empty list is sent.
        tvRightBtn.noDoubleClick(Action1<Void> {

            var toastText = ""
            var alertText = ""
            var leftButton = ""
            var rightButton = ""
            if (mPostIdList.size > 0){
                toastText = "提交"
                alertText = "确定提交吗？"
                leftButton = "确定"
                rightButton = "再选几张"
            }else {
                toastText = "确定全部授权？"
                alertText = "确认后，一键授权我的全部作品"
                leftButton = "确定提交"
                rightButton = "手动选择"
            }

            if (mDialogFactory != null)
                mDialogFactory.showConfirmDialog(toastText,alertText,leftButton,rightButton,false,object :ConfirmDialogFragment.ConfirmDialogListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Only the positive button submits; the click is logged with the number of
                        // ticked ids.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            postAuthBlogData(mPostIdList)
                            LogFacade.recordClickPicAuth(true,mPostIdList.size)
                        }
                    }
                })
        })


        mAdapterBlog = AuthBlogListAdapter(this, mPostIdList)
        mAdapterBlog.addLoadMoreView(LoadMoreView(this))
        // Load-more is ignored while the adapter has no items, so it cannot run before the first
        // page has loaded.
        mAdapterBlog.loadMoreAction = object : platform.util.action.Action1<String> {
            override fun action(tip: String) {
                if (mAdapterBlog.items.size == 0) {
                    return
                }
                getHistoryBlogs(true)
            }
        }

        //图片记住
        mAdapterBlog.postClickAction = Action2<PostCard, CheckedTextView> { post, checkedTextView ->
            checkedTextView.isChecked = !checkedTextView.isChecked
            // The checked state is flipped first and then read, so the id list always follows what
            // the card shows.
            if (checkedTextView.isChecked) {
                mPostIdList.add(post.post_id)
            } else {
                if (mPostIdList.contains(post.post_id)) {
                    mPostIdList.remove(post.post_id)
                }
            }
            // Keeps the button label in step with the selection. For example, two ticks give
            // "提交(2)", and clearing both turns it back to "全部授权".
            if (mPostIdList.size <= 0) {
                tvRightBtn.setText("全部授权")
            } else {
                tvRightBtn.setText("提交(${mPostIdList.size})")
            }

        }
        recyclerView.adapter = mAdapterBlog

        firstLoad()
    }

    override fun firstLoad() {
        showLoading()
        getHistoryBlogs(false)
    }

    /**
     * When isLoadMore is false it fetches from a fresh Pager and replaces the lists on success.
     * When true it continues from mPager and appends.
     */
    private fun getHistoryBlogs(isLoadMore: Boolean) {
        if (mIsLoading) {
            return
        }
        var pager = Pager()
        if (isLoadMore)
            pager = mPager

        PublishHttpAgent.getHistoryBlogFilterAuthorized(pager,
                object : JsonResponseHandler<HistoryBlogResultModel>() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@AuthBlogListActivity
                    }

                    // Marks the request as in flight as soon as it starts.
                    override fun begin() {
                        mIsLoading = true
                        loadingFinished()
                    }

                    override fun end(result: IResult) {
                        mIsLoading = false
                    }

                    override fun success(data: HistoryBlogResultModel) {
                        tvRightBtn.isEnabled = true
                        // The adapter stops offering load-more once the response says there is no
                        // more data.
                        mAdapterBlog.setNoMoreData(!data.isMore)
                        // Runs before data.itemsList is read below.
                        PublishHttpAgent.parse2ItemList(data)

                        // Both branches move mPager on using the response's beforeTimestamp, so
                        // the next load-more continues after this page. A first load also clears
                        // the old rows before new ones are added.
                        if (isLoadMore) {
                            mPager.next(data.beforeTimestamp)
                        } else {
                            mPager.reset(data.beforeTimestamp)
                            mPostList.clear()
                            mItemList.clear()
                        }
                        mPostList.addAll(data.postList)
                        mItemList.addAll(data.itemsList)
                        // Hands the whole accumulated list to the adapter and redraws all of it.
                        mAdapterBlog.items = mItemList
                        mAdapterBlog.notifyDataSetChanged()
                    }

                    // The empty state shows only when nothing has loaded yet, so a failed
                    // load-more leaves the rows already shown in place.
                    override fun failed(r: FailedResult) {
                        if (mItemList.size <= 0) {
                            showNoContent()
                        }
                    }
                })
    }


    /**
     * Sends the given post ids for authorization. Only the success callback is handled, so on
     * failure the activity stays open with the selection unchanged.
     */
    fun postAuthBlogData(blogList: ArrayList<String>) {
        AuthHttpAgent.postBlogImageAuthorization(blogList, object : JsonResponseHandler<AuthBlogResultModel>() {
            override fun success(data: AuthBlogResultModel) {
                // Updates the stored gallery info with the authorized count returned by the
                // server, then broadcasts the same count on the default EventBus.
                val accountGallery = AccountManager.galleryInfo
                accountGallery.authCount = data.authPicCount
                AccountManager.modifyPhotoGalleryInfo(accountGallery)

                val blogAuthEvent = BlogAuthSuccessEvent(data.authPicCount)
                EventBus.getDefault().post(blogAuthEvent)
                finish()
            }
        })
    }

    /**
     * Back presses, including the left title button, go through a confirm dialog. Only the
     * positive button logs the exit and runs the default back handling.
     */
    override fun onBackPressed() {
        if (mDialogFactory != null)
            mDialogFactory.showConfirmDialog("退出","确定退出吗？","确定","点错了",true,object : ConfirmDialogFragment.ConfirmDialogListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (which == DialogInterface.BUTTON_POSITIVE){
                        LogFacade.recordClickPicAuth(false,0)
                        super@AuthBlogListActivity.onBackPressed()
                    }
                }
            })
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_auth_blog_list
    }

    companion object {

        /**
         * Builds the intent that opens this screen. It carries no extras, because the screen loads
         * its own data in firstLoad.
         */
        @JvmStatic
        fun makeIntent(activity: Context): Intent{
            return Intent(activity,AuthBlogListActivity::class.java)
        }
    }
}
