/*
 * Shows a user's follow list and adds two header views above it: a panel of recommended users and
 * a prompt to find friends from the phone's contacts. The contact flow reads contacts once
 * READ_CONTACTS is granted, uploads them, then fetches matching users and writes their names into
 * the prompt text. That flow is gated by requestData, which only a UserFollowChangeEvent with
 * change set to true turns on. Event handlers keep follow states in the recommendation panel in
 * sync and put newly followed users at the top of the list.
 */
package com.ss.android.evvidex.mine.controller

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserFollowChangeEvent
import com.ss.android.evvidex.common.eventbus.UserFollowSuccessEvent
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.TcFriendsResultModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.mine.model.ContactManager
import com.ss.android.evvidex.mine.model.ContactModel
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.view.FindContactFriendsHeadView
import com.ss.android.evvidex.mine.view.FollowerListUserRecommendView

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

import rx.android.schedulers.AndroidSchedulers

class FollowerListFragment : SiteEntityListFragment() {
    /**
     * Read from the "is_other_user_page" argument; when true, new follows are not inserted into
     * the list and the contact header shows a different title.
     */
    private var mIsOtherUserPage: Boolean = false
    private lateinit var mFindContactFriendHeaderView: FindContactFriendsHeadView
    private lateinit var mRecommendUserView: FollowerListUserRecommendView
    override var mCanInsertNewUserItem: Boolean = true

    /**
     * Stays false until the first UserFollowChangeEvent with change set to true, and nothing in
     * this class resets it.
     */
    private var requestData = false

    /**
     * Upper bound on how many contact names are tried for the header text.
     */
    private val mSelectedTCUSerNum = 3

    override fun parseArguments(argument: Bundle?) {
        super.parseArguments(argument)
        // A missing bundle or a missing key both give false.
        mIsOtherUserPage = argument?.getBoolean("is_other_user_page", false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity: FragmentActivity = activity ?: return

        mRecommendUserView = FollowerListUserRecommendView(activity)
        // The card carries only the site id, so the recommendation panel knows whose page it is
        // on.
        val model = FeedCard().apply {
            siteModel = SiteModel().apply {
                siteId = mSiteId
            }
        }

        mRecommendUserView.init(this, model)
        // Following someone from the panel puts them at the top of the list; the cast requires
        // siteCard to be a SiteEntity.
        mRecommendUserView.mFollowSuccessAction = Action1<FeedCard> {
            insertNewFollower(it.siteCard as SiteEntity)
        }
        val deplayTitle = activity.resources.getString(R.string.possible_interest_persons)
        mRecommendUserView.resetRecommendTitle(deplayTitle)
        // true (no recommended users) adds only the contact header; false adds the panel and then
        // the contact header, but only if protectRecommendOpened() is true. The callback reads
        // mFindContactFriendHeaderView, which is assigned further down, so it must not fire before
        // that assignment.
        mRecommendUserView.mUsersEmptyAction = Action1<Boolean> {
            if (it) {
                mAdapter?.addHeaderView(mFindContactFriendHeaderView)
            } else {
                if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                    mAdapter?.addHeaderView(mRecommendUserView)
                    mAdapter?.addHeaderView(mFindContactFriendHeaderView)
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
        mFindContactFriendHeaderView = FindContactFriendsHeadView(activity)
        // A logged-in user goes to RecommendUserPageActivity with the contact-friends view and
        // this page as referer; anyone else goes to login, which slides in from the bottom.
        mFindContactFriendHeaderView.mFindContactFriendAction = Action0 {
            this@FollowerListFragment.activity?.let {
                if (AccountManager.isLogin) {
                    val intent = Intent(it, RecommendUserPageActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("referer", pageName)
                    bundle.putBoolean("show_contact_friends", true)
                    bundle.putString("type", RecommendPhotographersFragment.TYPE_RECOMMEND_USER)
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                } else {
                    IntentUtils.startLoginStartActivity(it, pageName, pageName, null)
                    it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
            }
        }

        if (mIsOtherUserPage) {
            mFindContactFriendHeaderView.updateFollowUserTitle("Ta的关注")
        }

        if (AccountManager.isLogin) {
            readAndUploadContactListIfHasPermission()
        }
    }

    private fun readAndUploadContactListIfHasPermission() {
        // This returns at once until requestData is set, so the call from onViewCreated does
        // nothing on a fresh fragment.
        if (!requestData) return

        mPermissionDelegate.checkPermissionOnAllGranted(this, arrayOf(Manifest.permission.READ_CONTACTS), false) {
            // it is true only when every requested permission was granted.
            if (it) {
                ContactManager.getInstance().readList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ list: List<ContactModel>? ->
                            if (isDestroyed() || activity == null || activity?.isFinishing ?: true || list == null || list.isEmpty()) {
                                return@subscribe
                            }

                            // The upload is bound to this fragment through lifecycle(), and only a
                            // successful upload triggers the fetch of matching users.
                            MineHttpAgent.uploadContactsList(ArrayList(list), object : SimpleJsonResponseHandler() {
                                override fun lifecycle(): PageLifecycle? {
                                    return this@FollowerListFragment
                                }

                                override fun success() {
                                    getContactUserListData()
                                }
                            })
                        }, {
                            // A failed contact read is only logged, so the header keeps its
                            // default text.
                            LogcatUtils.logException(it)
                        })
            }
        }
    }

    private fun getContactUserListData() {
        MineHttpAgent.getTcUserList(Pager.newPager(), object : JsonResponseHandler<TcFriendsResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FollowerListFragment
            }

            override fun success(data: TcFriendsResultModel) {
                if (data.tcUserList != null && data.tcUserList.isNotEmpty()) {
                    // This is min(size, 3); for example, 5 matches give 3 and 2 matches give 2.
                    var length = if (data.tcUserList.size <= mSelectedTCUSerNum) {
                        data.tcUserList.size
                    } else {
                        mSelectedTCUSerNum
                    }

                    // Joins the first contact names while the text stays within 10 characters
                    val contentBuilder = StringBuilder()
                    for (i in 0 until length) {
                        val name = data.tcUserList[i].phoneName
                        // A first name of 10 or more characters is cut to 10 and ends the loop, so
                        // "Christopher" gives "Christophe".
                        if (contentBuilder.isEmpty() && name.length >= 10) {
                            val substring = name.substring(0, 10)
                            contentBuilder.append(substring)
                            break
                        }
                        // Spaces are not part of the check. For "Alice" then "Brandon", the
                        // builder holds "Alice " (6 characters), and 6 + 7 > 10, so the loop stops
                        // with "Alice ".
                        if (contentBuilder.length + name.length > 10) {
                            break
                        }
                        contentBuilder.append(name)
                        if (i != length - 1) {
                            contentBuilder.append(" ")
                        }
                    }

                    // The names, an ellipsis and a fixed suffix form the prompt text. No text is
                    // set when the list is null or empty.
                    mFindContactFriendHeaderView.updateFriendContent("$contentBuilder...也在图虫，去看看他们作品")
                }
            }
        })
    }

    /**
     * Finds the changed user in the recommendation panel by site id and updates its follow flag.
     * The redraw position adds the header count to the item index. A new follow is also inserted
     * into this list, but not on another user's page, where the flag changes without a redraw.
     */
    override fun onEventMainThread(event: UserFollowStateEvent) {
        super.onEventMainThread(event)
        val adapter = mRecommendUserView.mAdapter
        if (adapter != null) {
            val userFeed = adapter.getItems().find {
                return@find it.siteCard.site_id == event.UserId
            }
            var index = adapter.items.indexOfFirst {
                return@indexOfFirst it.siteCard.site_id == event.UserId
            }
            userFeed?.siteCard?.apply {
                is_following = event.followState
            }
            if (userFeed != null && !mIsOtherUserPage) {
                adapter.notifyItemChanged(adapter.headerViewCount + index)
                if (event.followState) {
                    insertNewFollower(userFeed.siteCard as SiteEntity)
                }
            }
        }
    }

    /**
     * Follows made elsewhere are added to the list when the event carries an entity.
     */
    fun onEventMainThread(event: UserFollowSuccessEvent) {
        if (event.siteEntity != null) {
            insertNewFollower(event.siteEntity)
        }
    }

    /**
     * Only the first change event starts the contact flow; later events find requestData already
     * true and do nothing.
     */
    fun onEventMainThread(request: UserFollowChangeEvent) {
        if (request.change && !requestData) {
            requestData = true
            readAndUploadContactListIfHasPermission()
        }
    }

    /**
     * Looks up the entity by site_id, and adds it at the first item slot only if it is absent and
     * this is the viewer's own page. The adapter position adds headerViewCount because headers
     * come before items.
     */
    private fun insertNewFollower(siteEntity: SiteEntity) {
        var index = -1
        mAdapter?.items?.forEachIndexed { i, data ->
            if (data.site_id == siteEntity.site_id) {
                index = i
                return@forEachIndexed
            }
        }
        if (index < 0 && !mIsOtherUserPage) {
            val headerViewCount = mAdapter?.headerViewCount ?: 0
            mAdapter?.items?.add(0, siteEntity)
            mAdapter?.notifyItemInserted(headerViewCount + 0)
        }
    }

    override val pageName: String get() {
        return "page_user_attention"
    }

    /**
     * Left empty, so the base class's empty-state view is never shown.
     */
    override fun showNoContent() {

    }
}
