/*
 * Runs the signed-in user's reward page. The page has a header built from the profile and a paged
 * list of reward records, with pull-to-refresh and load-more. Each onResume and each swipe calls
 * loadNewContent. That method starts three requests: an identity/phone check, the profile for the
 * header, and the first page of records. loadMoreContent then appends later pages using the cursor
 * kept in pager. Withdrawal goes through onWithdrawalClick. It depends on state those requests
 * fill in: isIdentityInfoComplete, profile and phoneNumber. isLoading keeps the two record-list
 * loaders from both being in flight once one has begun.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.AuthorizeLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.ScoreUtil
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.ScoreResultModel
import com.ss.android.evvidex.mine.model.DetailProfileResultModel
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.MyRewardAdapter
import com.ss.android.evvidex.mine.model.ProfileResultModel
import com.ss.android.evvidex.mine.view.MyRewardHeaderView
import com.ss.android.evvidex.reward.controller.WithdrawalActivity
import com.ss.android.evvidex.reward.model.InfoCompleteResultModel
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import platform.android.util.ToolUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("page_my_reward")
class MyRewardActivity: BaseActivity(), WeakHandler.IHandler {

    /**
     * Used only for the delayed dialog check posted in firstLoad; onDestroy clears its pending
     * callbacks.
     */
    private lateinit var handler: WeakHandler

    private lateinit var navigation: SimpleNavigationView
    private lateinit var srl: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var adapter: MyRewardAdapter
    private lateinit var headerView: MyRewardHeaderView
    /**
     * Cursor for load-more. A first-page success resets it with beforeTimeStamp and each load-more
     * success advances it. Refreshes ignore it and request Pager.newPager.
     */
    private val pager = Pager()
    /**
     * False until checkUserInfo first answers, so a withdraw tap before then opens the completion
     * dialog.
     */
    private var isIdentityInfoComplete = false
    /**
     * Set in begin and cleared in end of the record-list requests only. The profile and info
     * requests in loadNewContent are not covered by it.
     */
    private var isLoading = false
    /**
     * Null until getUserProfiles succeeds; gotoWithDrawActivity does nothing while it is null.
     */
    private var profile: ProfileResultModel? = null
    /**
     * Flips to false once the empty-state view is added, so later empty refreshes do not add a
     * second copy.
     */
    private var firstLoadEmptyProfileView = true
    override fun getViewLayout(): Int = R.layout.activity_my_reward

    /**
     * Identifies the auth-agreement screen's result in onActivityResult.
     */
    private val REQUEST_CODE_1 = 1000
    /**
     * Empty until checkUserInfo returns a non-empty mobile number. gotoWithDrawActivity uses
     * emptiness to decide whether to re-check first.
     */
    private var phoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; delivers BlogAuthSuccessEvent to onEventMainThread.
        EventBus.getDefault().register(this)
        handler = WeakHandler(this)
        assignViews()
        initViews()
        // Only schedules dialogs; content loading happens in onResume, which follows onCreate.
        firstLoad()
    }

    override fun onResume() {
        super.onResume()
        // Every resume, the first one included, reloads from page one, so returning from
        // withdrawal or auth screens shows fresh data.
        loadNewContent()
    }

    override fun firstLoad() {
        // After 1500 ms the push-hit dialog takes precedence. The score check runs only when that
        // dialog was not shown and scoring is enabled or the testing environment is on.
        handler.postDelayed({
            if (mDialogFactory.showPushHitDialog(pageName, getString(R.string.push_text_2))) {
            } else if (ScoreUtil.showScore() || TestingEnvManager.isTestingEnvEnable()) {
                tryShowScoreDialog()
            }
        }, 1500)
    }

    private fun tryShowScoreDialog() {
        FeedHttpAgent.showScore(object : JsonResponseHandler<ScoreResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@MyRewardActivity
            }

            override fun success(data: ScoreResultModel) {
                // The testing environment shows the score dialog even when the server status is
                // false.
                if (data.status || TestingEnvManager.isTestingEnvEnable()) {
                    mDialogFactory.showScoreDialog(pageName)
                }
            }

            override fun failed(result: FailedResult) {
                // Failure is marked handled; the score prompt is optional and nothing else reacts.
                result.setIsHandled(true)
            }
        })
    }

    override fun onBackPressed() {
        if (this.isFinishing) return
        var intent: Intent? = null
        // When this activity is the task's root, back relaunches the app's launch intent instead
        // of leaving an empty task. A null launch intent falls back to default back handling.
        if (isTaskRoot) {
            intent = ToolUtils.getLaunchIntentForPackage(this, packageName)
        }
        if (intent != null) {
            finish()
            startActivity(intent)
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
        } else {
            super.onBackPressed()
        }
    }

    private fun assignViews() {
        navigation = findViewById(R.id.navigation)
        srl = findViewById(R.id.srl)
        rv = findViewById(R.id.rv)
    }

    private fun initViews() {
        navigation.setLeftOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        navigation.setRightText(getString(R.string.withdraw))
        navigation.setRightOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onWithdrawalClick()
            }
        })
        srl.setColorSchemeResources(R.color.huangse_1)
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadNewContent()
            }
        })
        rv.setLayoutManager(LinearLayoutManager(this@MyRewardActivity))
        adapter = MyRewardAdapter(this@MyRewardActivity)
        adapter.addLoadMoreView(LoadMoreView(this@MyRewardActivity))
        headerView = MyRewardHeaderView(this@MyRewardActivity)
        headerView.goToWithdrawAction = object : Action0 {
            override fun action() {
                onWithdrawalClick()
            }
        }
        adapter.addHeaderView(headerView)
        adapter.loadMoreAction = object : Action1<String> {
            override fun action(event: String) {
                // Paging starts only once the first page has items, so an empty list never
                // requests more.
                if (adapter.items.size != 0) {
                    loadMoreContent()
                }
            }
        }
        rv.setAdapter(adapter)
        // 用户已认证信息
        val galleryInfo = AccountManager.instance().galleryInfo
        // Uses the cached gallery info at startup; BlogAuthSuccessEvent updates it later.
        updateUserAuthState(galleryInfo.authorized, galleryInfo.authCount)
    }

    private fun onWithdrawalClick() {
        if(!isIdentityInfoComplete) {
            gotoCompleteIdentityInfo()
        } else {
            gotoWithDrawActivity()
        }
    }

    private fun gotoCompleteIdentityInfo() {
        TCDialogs.showProfileCompleteInfo(this@MyRewardActivity) {
            val authorized = AccountManager.instance().galleryInfo.authorized
            // The first int argument is 1 for a not-yet-authorized user and 0 otherwise. The
            // screen's result comes back through onActivityResult with REQUEST_CODE_1.
            val intent = UserAuthAgreementActivity.makeIntent(this@MyRewardActivity, if (!authorized) 1 else 0, false, true)
            startActivityForResult(intent, REQUEST_CODE_1)
        }
    }

    private fun gotoWithDrawActivity() {
        var withdrawIcon = ""
        var withdrawName = ""
        var balance = 0
        // Nothing happens while profile or its user is null. Balance stays 0 when rewards is null,
        // and name and icon stay empty without a withdrawal account.
        profile?.let { profile ->
            val user = profile.user
            if(user != null) {
                if (profile.rewards != null)
                    balance = profile.rewards!!.balance
                val withdrawalWeixin = user.withdrawalWeixin
                withdrawName = withdrawalWeixin?.name ?: ""
                withdrawIcon = withdrawalWeixin?.icon ?: ""
                // With no cached phone, info is re-checked first and the withdrawal screen opens
                // in the callback. That callback runs only on success, and phoneNumber may still
                // be empty if the server sent none.
                if(phoneNumber.isEmpty()) {
                    updateInfoComplete {
                        WithdrawalActivity.makeIntent(this, balance, withdrawName, withdrawIcon, phoneNumber).run {
                            startActivity(this)
                        }
                    }
                } else {
                    WithdrawalActivity.makeIntent(this, balance, withdrawName, withdrawIcon, phoneNumber).run {
                        startActivity(this)
                    }
                }
            }
        }
    }

    private fun loadNewContent() {
        if (isLoading) return
        // Empty callback: this call only refreshes isIdentityInfoComplete and phoneNumber for
        // later withdraw taps.
        updateInfoComplete {
        }
        MineHttpAgent.getUserProfiles(AccountManager.userId, object : JsonResponseHandler<ProfileResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@MyRewardActivity
            }

            override fun success(data: ProfileResultModel) {
                profile = data
                headerView.updateWithModel(data)
            }
        })
        // Always asks for the first page, whatever pager currently holds.
        MineHttpAgent.getUserDetailProfiles(Pager.newPager, object : JsonResponseHandler<DetailProfileResultModel>(){
            override fun lifecycle(): PageLifecycle? {
                return this@MyRewardActivity
            }
            override fun begin() {
                isLoading = true
            }

            override fun success(data: DetailProfileResultModel) {
                // Replaces the list instead of appending, and stores beforeTimeStamp as the cursor
                // for the next load-more.
                pager.reset(data.beforeTimeStamp)
                adapter.items = data.rewardList
                adapter.setNoMoreData(!data.more)
                adapter.notifyDataSetChanged()
                checkAdapterEmpty()
            }

            // end runs after success or failure alike, so the loading flag and the refresh spinner
            // are always released.
            override fun end(iResult: IResult) {
                isLoading = false
                loadingFinished()
                srl.setRefreshing(false)
            }

        })
    }

    private fun checkAdapterEmpty() {
        // For example, a first refresh with zero records adds the empty view as an extra header,
        // hides the load-more footer and hides the header's profile title.
        if (adapter.items.isEmpty() && firstLoadEmptyProfileView) {
            val inflater = LayoutInflater.from(this@MyRewardActivity)
            val view = inflater.inflate(R.layout.widget_profile_empty, rv, false)
            adapter.addHeaderView(view)
            firstLoadEmptyProfileView = false
            adapter.setLoadMoreViewVisible(false)
            headerView.hideProfileTitle()
        }
    }

    private fun updateInfoComplete(callback: () -> Unit) {
        SettingHttpAgent.checkUserInfo(handler = object : JsonResponseHandler<InfoCompleteResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@MyRewardActivity
            }

            override fun success(data: InfoCompleteResultModel) {
                isIdentityInfoComplete = data.completed
                // Only a non-empty mobile overwrites the cached values; otherwise the previous
                // phoneNumber and AccountManager fields remain. A null decryption result becomes
                // an empty string.
                if (!data.mobileNumber.isNullOrEmpty()) {
                    phoneNumber = if (AppSettingManager.isSensitiveInfoEncrypted) {
                        AESUtil.decryptMessage(data.mobileNumber, AESUtil.getEvvidexPassword()) ?: ""
                    } else {
                        data.mobileNumber
                    }
                    // Copied into AccountManager.identityInfo along with the zone, so other
                    // screens see the same phone.
                    AccountManager.identityInfo.userMobile = phoneNumber
                    AccountManager.identityInfo.zone = data.zone
                }
                // Runs only on success; on failure the caller's action, such as opening
                // withdrawal, never happens.
                callback()
            }
        })
    }

    private fun loadMoreContent() {
        if (isLoading) {
            return
        }
        MineHttpAgent.getUserDetailProfiles(pager, object : JsonResponseHandler<DetailProfileResultModel>(){
            override fun lifecycle(): PageLifecycle? {
                return this@MyRewardActivity
            }

            override fun begin() {
                isLoading = true
            }

            override fun success(data: DetailProfileResultModel) {
                // Moves the cursor past this page and appends its records to the existing list.
                pager.next(data.beforeTimeStamp)
                adapter.addItems(data.rewardList)
                adapter.setNoMoreData(!data.more)
                adapter.notifyDataSetChanged()

            }

            override fun end(iResult: IResult) {
                isLoading = false
                loadingFinished()
                srl.setRefreshing(false)
            }

        })
    }

    private fun updateUserAuthState(authorized: Boolean, authCount: Int) {
        // Unauthorized users get empty text. The action logs the click and then opens either the
        // photo-providing screen (authorized) or the intro page.
        var authStateText = ""
        if (authorized) {
            authStateText = "%s张在售".format(authCount)
        }
        val action = rx.functions.Action1<Void> {
            AuthorizeLogHelper.clickAuthorizeInto(authorized)
            if (authorized) {
                AntCertificateUtils.gotoProvidePhotoActivity(this@MyRewardActivity, pageName, 2)
            } else {
                //蚂蚁认证引导
                AntCertificateUtils.gotoProvidePhotoIntroPage(this@MyRewardActivity, pageName)
            }
        }
    }

    // 发图成功
    fun onEventMainThread(event: BlogAuthSuccessEvent) {
        // Negative counts are ignored; zero or more marks the user authorized with that count.
        if (event.picCount >= 0) {
            updateUserAuthState(true, event.picCount)
        }
    }

    /**
     * No messages are sent to this handler; it only runs posted runnables.
     */
    override fun handleMsg(msg: Message?) {
    }

    override fun onDestroy() {
        // Drops the pending 1500 ms dialog runnable so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Completion is inferred from a nonzero idCardType in AccountManager, not from resultCode.
        if (requestCode == REQUEST_CODE_1 && AccountManager.identityInfo.idCardType != 0) {
            isIdentityInfoComplete = true
        }
    }
}
