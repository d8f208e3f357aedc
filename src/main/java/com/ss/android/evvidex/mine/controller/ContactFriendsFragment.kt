/*
 * Shows the user's phone contacts split into site members (the tc list, each with a follow toggle)
 * and other contacts (each with an invite action). A first load asks for READ_CONTACTS, reads the
 * contacts, uploads them and only then fetches lists, and hasUploadContacts lets later loads skip
 * straight to fetching. doGetListData pages through the tc list until an empty page sets
 * hasGetAllTcUserList, then switches to paging the phone list with mPager. Follow taps update the
 * model and view at once, send the request and broadcast UserFollowStateEvent, which
 * onEventMainThread uses to keep rows in sync. EventBus registration in onViewCreated is paired
 * with unregistration in onDestroyView.
 */
package com.ss.android.evvidex.mine.controller

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.MultipleUserItem
import com.ss.android.evvidex.common.model.bean.PhoneFriendsResultModel
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.TcFriendsResultModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.PermissionPageUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.mine.model.ContactFriendListAdapter
import com.ss.android.evvidex.mine.model.ContactManager
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.SiteResultModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.Locale
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

@PageName("page_address_book_user")
class ContactFriendsFragment : BaseRecyclerListFragment<MultipleUserItem, BaseViewHolder, ContactFriendListAdapter>() {
    /**
     * Shown instead of the list when contact access was refused or the contact read returned null.
     */
    internal lateinit var mNoPermissionLayout: ViewGroup
    /**
     * Set once an upload succeeds, so firstLoad and reLoad fetch lists without reading and
     * uploading the contacts again.
     */
    internal var hasUploadContacts = false
    /**
     * True once a tc page comes back empty; from then on load-more requests go to the phone list,
     * and a non-load-more fetch sets it back to false.
     */
    private var hasGetAllTcUserList = false

    private lateinit var mAuthorizeTipTv: TextView
    private lateinit var mAuthorizeContactIv: ImageView

    override fun genAdapter(): ContactFriendListAdapter {
        return ContactFriendListAdapter(this, activity, pageName, ArrayList())
    }

    override fun genLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(recyclerView.context)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_contact_friends
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        mNoPermissionLayout = view.findViewById(R.id.no_permission_layout)
        mAuthorizeTipTv = view.findViewById(R.id.tv_not_authorize_contact_tip)
        mAuthorizeContactIv = view.findViewById(R.id.iv_authorize_contact)
        // Shared by the tip text and the icon. On API 23+, when the system would still show a
        // rationale, asking again can work, so the request is retried; otherwise the user is sent
        // to the permission settings page. Below 23 it reads directly.
        val auth = Action1<Void> {
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity != null && activity!!.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    readAndUploadContactList()
                } else {
                    PermissionPageUtils.jumpPermissionPage(activity)
                }
            } else {
                readAndUploadContactList()
            }
        }
        mAuthorizeTipTv.noDoubleClick(auth)
        mAuthorizeContactIv.noDoubleClick(auth)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reloading here goes through firstLoad and reLoad rather than freshLayout.
        freshLayout.isEnabled = false
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view is CheckedTextView && view.id == R.id.ctv_tc_friend_follow) {
                // Every branch looks up the row by position, and each acts only when that row
                // carries the model it needs (tcFriendModel or phoneFriendModel).
                val multipleUserItem = mAdapter.getItem(position)
                if (multipleUserItem != null) {
                    val siteModel = multipleUserItem.tcFriendModel
                    if (siteModel != null) followClickAction(siteModel, view)
                }
            } else if (view.id == R.id.tc_friend_item_layout) {
                // 跳转 site home
                val multipleUserItem = mAdapter.getItem(position)
                if (multipleUserItem != null) {
                    val siteModel = multipleUserItem.tcFriendModel
                    if (siteModel != null) {
                        activity?.let {
                            IntentUtils.startUserPageActivity(it, siteModel.siteId, pageName)
                        }
                    }
                }
            } else if (view.id == R.id.ctv_user_invite) {
                // 邀请好友
                val multipleUserItem = mAdapter.getItem(position)
                // Invites require login because the share card is built from the current account's
                // id, icon and name. Locale.ENGLISH keeps the formatting independent of the device
                // locale.
                if (multipleUserItem != null && multipleUserItem.phoneFriendModel != null && AccountManager.isLogin) {
                    val userId = AccountManager.userId
                    val userIcon = AccountManager.icon
                    val content = String.format(Locale.ENGLISH, "摄影师【%s】正在图虫发作品，求围观！", AccountManager.userName)
                    mDialogFactory.showShareCardDialog(mShareListener, "dialog_share_card_link", userId, userIcon, content)
                }
            }
        }
        // Must stay paired with the unregister in onDestroyView, or events would reach a view-less
        // fragment.
        EventBus.getDefault().register(this)
    }

    public override fun firstLoad() {
        // After a successful upload only the lists are refetched; otherwise the whole permission,
        // read and upload chain runs.
        if (hasUploadContacts) {
            getListData(false)
        } else {
            this.readAndUploadContactList()
        }
    }

    /**
     * Both arguments are ignored and loading restarts as on first load.
     */
    override fun reLoad(topPostId: String, position: String) {
        this.firstLoad()
    }

    private fun readAndUploadContactList() {
        // Hides the no-permission layout and shows loading before asking, so a retry from that
        // layout starts with a clean screen.
        this.mNoPermissionLayout.visibility = View.GONE
        showLoading()
        mPermissionDelegate.checkAndRequestOnPermission(this, arrayOf(Manifest.permission.READ_CONTACTS)) { _, granted, showRequestPermissionRationale ->
            if (granted) {
                mNoPermissionLayout.setVisible(false)

                ContactManager.getInstance().readList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Results that arrive after the fragment is destroyed or its activity is
                        // gone or finishing are dropped.
                        if (!isDestroyed() && activity != null && (activity == null || !activity!!.isFinishing)) {
                            // A null list is treated like missing access and brings the
                            // no-permission layout back. An empty list shows the no-content state
                            // with nothing uploaded.
                            if (it == null) {
                                mNoPermissionLayout.visibility = View.VISIBLE
                            } else if (it.isEmpty()) {
                                mNoPermissionLayout.visibility = View.GONE
                                this@ContactFriendsFragment.showNoContent()
                            } else {
                                // The list is fetched only after the upload succeeds. A network
                                // failure shows the no-connection state, and any other failure
                                // shows the error state.
                                MineHttpAgent.uploadContactsList(ArrayList(it), object : SimpleJsonResponseHandler() {
                                    override fun lifecycle() = this@ContactFriendsFragment

                                    override fun success() {
                                        hasUploadContacts = true
                                        this@ContactFriendsFragment.getListData(false)
                                    }

                                    override fun failed(r: FailedResult) {
                                        super.failed(r)
                                        if (r.type() == IResult.NETWORK_FAILED) {
                                            this@ContactFriendsFragment.showNoConnect()
                                        } else {
                                            this@ContactFriendsFragment.showError()
                                        }
                                    }
                                })
                            }
                        }
                    }, {
                        LogcatUtils.logException(it)
                    })

                // Sent alongside the contact read. Its result does not affect the page, and a
                // failure is only logged.
                HttpAgent.get(Urls.collectAddressBookReportUrl(), null, object : JsonResponseHandler<Any>() {
                    override fun success(data: Any) {
                    }

                    override fun failed(r: FailedResult) {
                        LogUtil.e("collectAddressBookReportUrl failed")
                    }
                })
            } else if (activity != null && !activity!!.isFinishing) {
                // Shown only while the activity is alive; the string resource gets the contacts
                // label as its argument.
                ToastUtils.show(EvviDexApplication.instance().getString(R.string.default_permission_request_toast_hint_text, "通讯录"))
                mNoPermissionLayout.setVisible(true)
            }
        }
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // A fresh (non-load-more) fetch empties both adapter lists and resets the phase, so paging
        // restarts with the tc list.
        if (!isLoadMore) {
            mAdapter.phoneFriendList.clear()
            mAdapter.tcFriendList.clear()
            hasGetAllTcUserList = false
        }
        // Either a fresh fetch or tc paging not finished yet. Once the tc list is exhausted, only
        // load-more requests reach the phone branch.
        if (!hasGetAllTcUserList || !isLoadMore) {
            MineHttpAgent.getTcUserList(pager, object : JsonResponseHandler<TcFriendsResultModel>() {
                override fun lifecycle() = this@ContactFriendsFragment
                override fun success(resultModel: TcFriendsResultModel) {
                    if (resultModel.tcUserList != null && resultModel.tcUserList!!.isNotEmpty()) {
                        val listData = ArrayList<MultipleUserItem>(resultModel.tcUserList!!.size)
                        // Indices continue after the rows already held. With 20 tc friends loaded
                        // and a page of 10, the new rows get friendModelIndex 20 through 29.
                        val size = mAdapter.tcFriendList.size
                        resultModel.tcUserList!!.forEachIndexed { index, it ->
                            listData.add(MultipleUserItem(tcFriendModel = it, friendModelIndex = index + size, phoneFriendModel = null))
                        }
                        mAdapter.tcFriendList.addAll(resultModel.tcUserList!!)
                        handleSuccess(isLoadMore, 0, listData, false)
                    } else {
                        // An empty first page still clears the list and shows it empty. Either
                        // way, the tc phase is marked done.
                        if (!isLoadMore) {
                            mAdapter.tcFriendList.clear()
                            handleSuccess(false, 0, ArrayList(), false)
                        }
                        hasGetAllTcUserList = true
                    }
                }

                override fun end(result: IResult) {
                    handleEnd(result)
                    // all registered friends loaded: continue with the contacts not on the site
                    if (hasGetAllTcUserList && result.type() == IResult.SUCCEED && mAdapter.phoneFriendList.isEmpty()) {
                        getListData(true)
                    }
                }
            })
        } else {
            // The phone phase starts from a new Pager on its first page. Later pages reuse mPager,
            // and since this branch is only reached on load-more, mPager is what gets passed.
            if (mAdapter.phoneFriendList.isEmpty()) {
                mPager = Pager()
            }
            MineHttpAgent.getPhoneUserList(if (isLoadMore) mPager else Pager(), object : JsonResponseHandler<PhoneFriendsResultModel>() {
                override fun lifecycle() = this@ContactFriendsFragment
                override fun success(resultModel: PhoneFriendsResultModel) {
                    if (resultModel.phoneFriendList != null && resultModel.phoneFriendList!!.isNotEmpty()) {
                        val listData = ArrayList<MultipleUserItem>(resultModel.phoneFriendList!!.size)
                        // Same offset scheme as the tc rows, stored in phoneModelIndex.
                        val size = mAdapter.phoneFriendList.size
                        resultModel.phoneFriendList!!.forEachIndexed { index, it ->
                            listData.add(MultipleUserItem(tcFriendModel = null, phoneFriendModel = it, phoneModelIndex = index + size))
                        }
                        mAdapter.phoneFriendList.addAll(resultModel.phoneFriendList!!)
                        handleSuccess(isLoadMore, 0, listData)
                    } else {
                        // An empty phone page still goes through handleSuccess so the base list
                        // can finish its load-more state.
                        handleSuccess(isLoadMore, 0, ArrayList())
                    }
                }

                override fun end(result: IResult) {
                    handleEnd(result)
                }
            })
        }

    }

    /**
     * Called when a target is picked in the invite share dialog. It fetches the current user's
     * site and shares its home page with the chosen button type. A null site shares nothing, and a
     * failure is only marked handled.
     */
    private val mShareListener = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            mDialogFactory.dismissShareDialog()
            MineHttpAgent.getSiteResult(AccountManager.userId, object : JsonResponseHandler<SiteResultModel>() {
                override fun success(data: SiteResultModel) {
                    val site = data.site
                    if (site != null) {
                        ShareUtils.shareUserHome(this@ContactFriendsFragment, site, shareDataInfo.shareBtnType)
                    }
                }

                override fun failed(r: FailedResult) {
                    r.setIsHandled(true)
                }

                override fun lifecycle(): PageLifecycle {
                    return this@ContactFriendsFragment
                }
            })
        }
    }

    /**
     * Uses EventBus's main-thread naming convention. Only the first row whose tc site id matches
     * is updated. If its state already equals the event's, no redraw happens, which is the case
     * for events this fragment posted itself, since followClickAction has already flipped the
     * model.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val listData = mAdapter.data
        val find = listData.find { it.tcFriendModel?.siteId == event.UserId }
        find?.let {
            if (it.tcFriendModel != null && it.tcFriendModel!!.isFollowing != event.followState) {
                it.tcFriendModel!!.isFollowing = event.followState
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(it))
            }
        }
    }

    override fun onDestroyView() {
        // Unregistered before the base teardown, matching registration in onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun followClickAction(site: SiteModel, ctvUserFollow: CheckedTextView) {
        // Logged-out users are sent to login with a slide-in-from-bottom animation, and nothing is
        // toggled.
        if (!AccountManager.instance().isLogin) {
            if (activity != null) {
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            }
            return
        }
        // The model and the checked view are flipped before the request, so the tap shows at once.
        // The text depends on both the new state and whether the site follows back.
        val isFollowing = !site.isFollowing
        site.isFollowing = isFollowing
        ctvUserFollow.isChecked = isFollowing
        ctvUserFollow.text = Utils.getFollowText(isFollowing, site.isFollower)
        UserHttpAgent.updateUserFollowState(
            this, isFollowing, site.siteId, pageName
        ) {
            // A null result puts the model's flag back. Otherwise a toast is shown, and both
            // events are posted so other screens and this list can refresh.
            if (it == null) {
                site.isFollowing = !isFollowing
            } else {
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                EventBus.getDefault().post(UserFollowStateEvent(isFollowing, site.siteId, pageName))
            }
        }
        // Logged as soon as the request is sent, with "Y" for follow and "N" for unfollow, before
        // the outcome is known.
        LogFacade.follow(site.siteId, if (isFollowing) "Y" else "N", "address_list", pageName, pageRefer)
    }
}
