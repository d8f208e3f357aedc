/*
 * Shows the circles that one user owns as a paged list, fetched by
 * UserHttpAgent.getUserOwnCircleList for the id in mSiteId. The user id and other settings come
 * from the fragment's arguments in onCreate, and the first fetch is started from initializeView.
 * Each response goes into the base list handling, and then an empty-state stub is shown or hidden.
 * That stub is the mViewStub found in onViewCreated, so responses depend on onViewCreated having
 * run first. updateUserIdAndReloadIfNeed switches the list to another user after the view exists.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.controller.BaseCircleListFragment
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserTagListResult
import com.ss.android.evvidex.topic.model.CircleListAdapter
import com.ss.android.evvidex.topic.model.TagInfoModel
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

class UserCircleListFragment : BaseCircleListFragment(), HeaderScrollHelper.ScrollableContainer, IHasContentId {

    /**
     * User id whose circles are requested. It stays empty unless the arguments or
     * updateUserIdAndReloadIfNeed supply one.
     */
    private var mSiteId: String = ""
    private var mIsFromMain: Boolean = false
    private lateinit var mViewStub: View

    private var mDebugTag: String = ""
    private var mPosition = -1

    companion object {
        private const val KEY_USER_ID = "userid"
        private const val KEY_IS_FROM_MAIN = "is_from_main"
        private const val KEY_PAGER_TAG = "page_tag"
        private const val KEY_PAGE_POSITION = "position"
    }

    /**
     * Compared with the signed-in account's id, so the user's own profile reports "tab_me_circle"
     * and any other profile reports "tab_user_circle".
     */
    override val pageName: String get() {
        return if (mSiteId == AccountManager.instance().userId) "tab_me_circle" else "tab_user_circle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // When there are no arguments, the defaults remain: an empty id, not from main, an empty
        // tag and position -1.
        arguments?.let {
            mSiteId = it.getString(KEY_USER_ID, "")
            mIsFromMain = it.getBoolean(KEY_IS_FROM_MAIN, false)
            mDebugTag = it.getString(KEY_PAGER_TAG, "")
            mPosition = it.getInt(KEY_PAGE_POSITION, -1)
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        getListData(false)
    }

    /**
     * Does nothing until the view is created, and in that case the id is not even stored.
     * Otherwise it reloads only if the id differs from the stored argument. For example, if the
     * stored userid is "a", a call with "a" just sets mSiteId, while a call with "b" writes "b"
     * into the arguments and calls firstLoad.
     */
    fun updateUserIdAndReloadIfNeed(userId: String) {
        LogcatUtils.i(javaClass.simpleName + " updateUserIdAndReloadIfNeed " + userId + " isViewCreated:" + isViewCreated() + " " + mDebugTag)
        if (isViewCreated()) {
            val args = arguments
            var needUpdate = true
            // With no arguments, a new bundle holding only the id is attached, and needUpdate
            // stays true, so the reload always runs.
            if (args == null) {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, userId)
                }
            } else {
                val currentUserId = args.getString(KEY_USER_ID)
                if (currentUserId != null && currentUserId == userId) {
                    needUpdate = false
                } else {
                    args.putString(KEY_USER_ID, userId)
                }
            }

            // Set on both paths so that the next doGetListData call requests the new user's
            // circles.
            this.mSiteId = userId
            if (needUpdate) {
                LogcatUtils.i(javaClass.simpleName + " updateUserIdAndReloadIfNeed " + userId + mDebugTag)
                firstLoad()
            }
        }
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        UserHttpAgent.getUserOwnCircleList(mSiteId, pager, object : JsonResponseHandler<UserTagListResult>() {

            // Ties the handler to this fragment's page lifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@UserCircleListFragment
            }

            override fun success(data: UserTagListResult) {
                // The empty check runs after handleSuccess has merged the page, so it reflects the
                // whole list. For example, an empty load-more page on top of existing items keeps
                // the stub hidden.
                handleSuccess(isLoadMore, 0, data.topics)
                if ((mAdapter as CircleListAdapter).data.isEmpty()) {
                    updateBackupPage(true)
                } else {
                    updateBackupPage(false)
                }
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }

            // After the base error handling, the stub appears only if nothing has been loaded yet;
            // otherwise the existing items stay visible.
            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                if ((mAdapter as CircleListAdapter).data.isEmpty()) {
                    updateBackupPage(true)
                } else {
                    updateBackupPage(false)
                }
            }
        })
    }

    /**
     * Both arguments are ignored. The list restarts from its first page and scrolls back to the
     * top.
     */
    override fun reLoad(topPostId: String, position: String) {
        firstLoad()
        recyclerView.scrollToPosition(0)
    }

    override val loadMoreEnabled: Boolean get() {
        return true
    }
    
    /**
     * mViewStub is lateinit and is assigned in onViewCreated, so calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    private fun updateBackupPage(isShow: Boolean) {
        if (isShow) {
            mViewStub.setVisibility(View.VISIBLE)
        } else {
            mViewStub.setVisibility(View.GONE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adding this header shifts every data item's adapter position by headerLayoutCount, which
        // notifyItemFollowChanged corrects for.
        val header = LayoutInflater.from(freshLayout.context).inflate(R.layout.empty_header, freshLayout, false)
        mAdapter.addHeaderView(header)

        mViewStub = view.findViewById(R.id.base_empty_stub)
        mViewStub.findViewById<Button>(R.id.no_content_btn).setOnClickListener{
            // The empty-state button opens MainActivity on the "find" tab when useNewCourseTab is
            // 0, and on the "home"/"topic" target otherwise.
            if(AppSettingManager.useNewCourseTab == 0){
                startActivity(MainActivity.makeIntent(this@UserCircleListFragment,"find", "page_find", true))
            }else{
                startActivity(MainActivity.makeIntent(this@UserCircleListFragment, "home", "topic",true))
            }

        }
        // The stub starts hidden and changes only through updateBackupPage.
        mViewStub.visibility = View.GONE
        // Only when the fragment is embedded in the main tab does the list get the extra empty
        // footer.
        if (mIsFromMain) {
            val footer = LayoutInflater.from(activity).inflate(R.layout.layout_empty_footer_for_main_tab, null)
            mAdapter.addFooterView(footer)
        }

        // Pull-to-refresh is turned off, so reloads come only from firstLoad and reLoad.
        freshLayout.isEnabled = false
    }

    /**
     * Hands the RecyclerView to HeaderScrollHelper as the view it tracks for header scrolling.
     */
    override fun getScrollableView(): View {
        return recyclerView
    }

    override fun notifyItemFollowChanged(tagModel: TagModel, followStatus: Boolean, eventTagModel: TagModel?) {
        super.notifyItemFollowChanged(tagModel, followStatus, eventTagModel)

        // isPrivateCircle decides which field means joined.
        val result = tagModel.isPrivateCircle

        // private circles count as joined by apply status, public ones by follow state
        val applyStatus = if (result) tagModel.applyStatus == TagInfoModel.JOINED else tagModel.isFollowing
        // Looks up the changed circle by tagId and gets -1 when it isn't in the list, in which
        // case no view is touched.
        val itemAdapterPosition = (mAdapter as CircleListAdapter).data.indexOfFirst {
            it.tagId == tagModel.tagId
        }
        if (itemAdapterPosition != -1) {
            // Adapter position is the data index plus headers. For example, one header and index 2
            // give position 3. A null view, such as an off-screen row, is skipped.
            val followView = mAdapter.getViewByPosition(recyclerView, itemAdapterPosition + mAdapter.headerLayoutCount, R.id.ctv_tag_follow)
            followView?.let {
                // The follow button is hidden once the user has joined or follows the circle, and
                // shown otherwise.
                it.visibility = if (applyStatus) View.GONE else View.VISIBLE
            }
        }
    }

}
