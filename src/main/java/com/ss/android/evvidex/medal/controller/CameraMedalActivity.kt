/*
 * Shows a user's camera medals in a three-column grid, with a header holding the name, avatar,
 * worn-medal icon and obtained count. getCameraMedalList pages data from MedalHttpAgent through
 * the shared mPager, asking for all medals when the logged-in user views their own page and only
 * obtained ones otherwise. Item clicks branch on cameraStatus: the owner can wear or take off a
 * medal, and every other case opens a dialog. Wear changes update the list at once and are
 * reverted if the request fails. EventBus handlers, registered in onCreate and unregistered in
 * onDestroy, keep statuses and the count in sync with changes made elsewhere.
 */
package com.ss.android.evvidex.medal.controller

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.MedalLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.eventbus.UserWearMedalEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.model.CameraMedalModel
import com.ss.android.evvidex.medal.model.ObtainMedalEvent
import com.ss.android.evvidex.medal.model.UserCameraMedalListAdapter
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import com.ss.android.evvidex.medal.model.UserCameraMedalResult
import com.ss.android.evvidex.util.WeakHandler
import de.greenrobot.event.EventBus
import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToolUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

@PageName("page_medal_hall")
class CameraMedalActivity: BaseActivity(), IHasContentId, WeakHandler.IHandler {

    private lateinit var medalRecyclerView: RecyclerView

    companion object {
        /**
         * Extra key that makeIntent writes the user id under and onCreate reads back with
         * getStringExtra.
         */
        const val KEY_USER_ID = "user_id"

        @JvmStatic
        fun makeIntent(context: Context, pagerRefer: PageRefer, userId: String): Intent {
            val intent = Intent(context, CameraMedalActivity::class.java)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable(KEY_USER_ID, userId)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_user_camera_medal
    }

    override fun getPageId(): String {
        // Relies on onCreate having assigned mUserId, since the lateinit property throws if it is
        // read first.
        return mUserId
    }

    private lateinit var mNavigationView: SimpleNavigationView

    private lateinit var mUserId: String
    private lateinit var mCameraMedalAdapter: UserCameraMedalListAdapter
    private var mUserModel: UserModel? = null
    /**
     * Created on first use, which happens only when tryShowTip has to post a delayed retry.
     */
    private val mWeakHandler:WeakHandler by lazy {
        WeakHandler(this)
    }
    /**
     * Message id for the delayed tip retry, matched again in handleMsg.
     */
    private val mMsgShowTip = 100

    private fun assignViews(){
        mNavigationView = findViewById<SimpleNavigationView>(R.id.snv_title)
        medalRecyclerView = findViewById<RecyclerView>(R.id.rlv_camera_medal)
        medalRecyclerView.layoutManager = GridLayoutManager(this, 3)
        medalRecyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
                LinearLayoutManager.VERTICAL, R.drawable.shape_divider_sezhi1_1dp));
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before the empty-id check, so an activity that finishes right away is
        // still registered until onDestroy unregisters it.
        EventBus.getDefault().register(this)

        // A missing extra becomes an empty id, which closes the page.
        mUserId = intent.getStringExtra(KEY_USER_ID) ?: ""
        if (TextUtils.isEmpty(mUserId)) {
            finish()
            return
        }

        assignViews()
        initData()
        firstLoad()
        // On the owner's own page, clears the medal tip flag, zeroes the red-dot count of
        // obtainable medals and reports the medals as read.
        if(AccountManager.isLogin && mUserId == AccountManager.userId){
            val appTipInfo = AppSettingManager.instance().appTipInfo
            appTipInfo.showMineMedal = false
            AppSettingManager.instance().modifyAppTip(appTipInfo)

            val instance = AccountRedDotInfo.getInstance()
            instance.obtainableMedalNum = 0
            AccountRedDotInfo.updateInstance(instance)
            MedalHttpAgent.userMedalReaded()
        }
    }

    fun initData() {
        mNavigationView.setLeftOnClickListener(View.OnClickListener { onBackPressed() })
        mCameraMedalAdapter = UserCameraMedalListAdapter(this, pageName, pageRefer, mUserId)
        mCameraMedalAdapter.setNewData(ArrayList())
        medalRecyclerView.adapter = mCameraMedalAdapter

        // 设置加载更多
        mCameraMedalAdapter.setEnableLoadMore(true)
        mCameraMedalAdapter.setLoadMoreView(TcLoadMoreView())
        mCameraMedalAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more runs only once the first page has put items in the adapter, so it cannot
            // fire on the empty list set just above.
            if (mCameraMedalAdapter.data.size > 0) getCameraMedalList(true)
        }, medalRecyclerView)

        // Status 2 is treated as obtained but not worn and 3 as worn, matching what
        // notifyAdornMedal writes. For non-owners, statuses 2 and 3 only open the dialog.
        mCameraMedalAdapter.setItemClickListener { model, isMyMedal ->
            when(model.cameraStatus){

                //显示激活弹框
                0 -> {
                    MedalLogHelper.medalOperation(model.cameraId, pageRefer, "unlock")
                    showWearingMedalDialog(model)
                }

                //显示领取弹框
                1 ->{
                    MedalLogHelper.medalOperation(model.cameraId, pageRefer, "receive")
                    showWearingMedalDialog(model)
                }

                //佩戴勋章
                2 ->{
                    if(isMyMedal){
                        // The request is sent and the list updated right away without waiting for
                        // the reply. adornMedal's failure handler undoes the change.
                        adornMedal(true, model)
                        notifyAdornMedal(true, model)
                        MedalLogHelper.medalOperation(model.cameraId, pageRefer, "wear")
                    }else{
                        showWearingMedalDialog(model)
                        MedalLogHelper.medalOperation(model.cameraId, pageRefer, "view")
                    }
                }

                //取消佩戴勋章
                3 ->{
                    if(isMyMedal){
                        adornMedal(false, model)
                        notifyAdornMedal(false, model)
                        MedalLogHelper.medalOperation(model.cameraId, pageRefer, "cancel_wearing")
                    }else{
                        showWearingMedalDialog(model)
                        MedalLogHelper.medalOperation(model.cameraId, pageRefer, "view")
                    }
                }
                else -> {
                    MedalLogHelper.medalOperation(model.cameraId, pageRefer, "view")
                    showWearingMedalDialog(model)
                }
            }
        }
    }

    /**
     * Set by the ObtainMedalEvent handler when the obtained count becomes exactly 1, and consumed
     * on the next dialog dismissal so the tip shows once.
     */
    private var mIsUserFirstMedalJustGet = false
    private fun showWearingMedalDialog(model: UserCameraMedalModel){
        mDialogFactory.showWearingMedalDialog(model, pageName, pageRefer, object : WearingMedalDialogFragment.WearingMedalDialogListener{
            override fun onDismiss() {
                if(mIsUserFirstMedalJustGet){
                    mIsUserFirstMedalJustGet = false
                    tryShowTip(false, true)
                }
            }
        })
    }

    /**
     * Keeps at most one medal at status 3. Wearing B while A is worn turns A from 3 to 2 and B to
     * 3, and shows B's icon in the header. Taking a medal off puts it back to 2 and hides the
     * header icon.
     */
    private fun notifyAdornMedal(adorn: Boolean, toAdoreMedal: UserCameraMedalModel) {
        if(adorn){
            for (model in mCameraMedalAdapter.data) {
                if(model.cameraStatus == 3){
                    model.cameraStatus = 2
                }
            }
            toAdoreMedal.cameraStatus =  3
            updateUserWearMedal(toAdoreMedal.cameraMedalModel)
            mCameraMedalAdapter.notifyDataSetChanged()
        }else{
            toAdoreMedal.cameraStatus = 2
            updateUserWearMedal(null)
            mCameraMedalAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Failure reverts by calling notifyAdornMedal with the opposite flag, so a failed take-off
     * re-wears the medal and demotes any other worn one. Success needs no work because the UI was
     * already updated.
     */
    private fun adornMedal(adorn: Boolean, userCameraMedalModel: UserCameraMedalModel) {
        MedalHttpAgent.adornMedal(adorn, userCameraMedalModel.cameraId, object : SimpleJsonResponseHandler(){
            override fun lifecycle(): PageLifecycle {
                return this@CameraMedalActivity
            }

            override fun failed(processResult: FailedResult) {
                super.failed(processResult)
                if (adorn) notifyAdornMedal(false, userCameraMedalModel)
                else notifyAdornMedal(true, userCameraMedalModel)
            }

            override fun success() {

            }

        })
    }

    /**
     * A null model is ignored, so the header keeps its previous content.
     */
    private fun updateUserInfo(pUserModel: UserModel?) {
        if (pUserModel != null) {
            mUserModel = pUserModel
            // Name is set twice, here and again a few lines below.
            findViewById<TextView>(R.id.tv_user_name)?.text = pUserModel.name
            findViewById<ImageView>(R.id.riv_user_avatar)?.let {
                ImageLoaderUtils.displayImage(this, pUserModel.icon, it)
            }
            findViewById<TextView>(R.id.tv_user_name)?.text = pUserModel.name
            updateUserWearMedal(pUserModel.userMedal.wearMedalMode)
            updateObtainedNum(pUserModel.userMedal.obtainedNum)
        }
    }

    private fun updateObtainedNum(obtainedNum: Int) {
        val string = "已获得 $obtainedNum 只相机"
        // The prefix before the number is four characters, so the number spans [4, 4 + digit
        // count). For 12 medals, lastIndex is 6 and characters 4 and 5 get the larger size, black
        // color and bold.
        val lastIndex = 4 + obtainedNum.toString().length
        val builder = SpannableStringBuilder(string).apply {
            //Span要在setText前进行
            setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_14)), 4, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.BLACK), 4, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 4, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_user_camera_count)?.text = builder
    }

    /**
     * canShowTip false still shows the bubble when TestingEnvManager.isBubbleAlways() is true. A
     * zero width means the title view is not laid out yet, so one retry is posted 500 ms later.
     * The retry passes isRetry true and cannot post again. Nothing happens if there is no right
     * text view.
     */
    private fun tryShowTip(isRetry: Boolean, canShowTip: Boolean){
        if(isFinishing) return
        if(!canShowTip && !TestingEnvManager.isBubbleAlways()) return
        mNavigationView.getRightTextView()?.let { view ->
            if(view.width > 0){
                mDialogFactory.showBubbleTipArmOnRightTop(this, getString(R.string.click_to_set_medal), view)
            }else if(!isRetry){
                mWeakHandler.sendEmptyMessageDelayed(mMsgShowTip, 500)
            }
        }
    }

    private fun updateUserWearMedal(wearMedalModel: CameraMedalModel?) {
        findViewById<ImageView>(R.id.iv_user_wear_medal)?.let {
            // A null medal means none is worn, so the header icon is hidden.
            if (wearMedalModel == null) {
                it.setVisible(false)
            } else {
                it.setVisible(true)
                ImageLoaderUtils.displayImage(this, wearMedalModel.iconActiveUrl, it, R.drawable.transparent)
            }
        }
    }

    override fun firstLoad() {
        getCameraMedalList(false)
    }

    /**
     * Both branches share one handler. A first load resets mPager, replaces the data and refreshes
     * the header. A load-more advances mPager and appends. A null cameraList leaves the data
     * unchanged but still updates the load-more state.
     */
    private fun getCameraMedalList(isLoadMore: Boolean) {

        val jsonResponseHandler = object : JsonResponseHandler<UserCameraMedalResult>() {
            override fun lifecycle(): PageLifecycle {
                return this@CameraMedalActivity
            }

            override fun success(data: UserCameraMedalResult) {
                data.cameraList?.let {
                    if(isLoadMore) {
                        mPager.next(0)
                        mCameraMedalAdapter.addData(it)
                    } else {
                        mPager.reset(0)
                        mCameraMedalAdapter.setNewData(it)
                        updateUserInfo(data.userModel)
                    }
                }

                // Ending load-more stops further page requests until the next first load.
                if(!data.moreData){
                    mCameraMedalAdapter.loadMoreEnd()
                } else {
                    mCameraMedalAdapter.loadMoreComplete()
                }
            }

            override fun failed(processResult: FailedResult) {
                // Marks load-more as failed; on a first load this leaves the list empty.
                mCameraMedalAdapter.loadMoreFail()
            }
        }

        if(AccountManager.isLogin && (AccountManager.userId == mUserId)) {
            MedalHttpAgent.getUserAllCameraMedalList(mUserId, mPager, jsonResponseHandler)
        } else {
            MedalHttpAgent.getUserObtainedCameraMedalList(mUserId, mPager, jsonResponseHandler)
        }
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)

        // The transparent fill and the added translucent view are applied only on API 23 and up.
        if (Build.VERSION.SDK_INT >= 23) {
            fillStatusBarColor(R.color.transparent, false)
            //沉浸式状态栏
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When this page is the root of its task, back finishes it and starts the app's launch intent
     * with a slide animation instead of leaving the app. Otherwise default back handling applies.
     */
    override fun onBackPressed() {
        val nextIntent: Intent?
        if (isTaskRoot) {
            // 如果当前页面是任务栈的根页面, 关闭当前页面，退回到主页
            nextIntent = ToolUtils.getLaunchIntentForPackage(this, this.packageName)
        } else {
            nextIntent = null
        }
        if (nextIntent != null) {
            finish()
            startActivity(nextIntent)
            val inAnimId = getCompatInAnimResId(true)
            overridePendingTransition(inAnimId, R.anim.out_from_right)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Applies a wear change made outside this page. Every worn item drops to 2, and the item whose
     * cameraId equals the event medal's id becomes 3. A null medal leaves nothing worn. If
     * mUserModel is still null, the header icon is hidden.
     */
    fun onEventMainThread(event: UserWearMedalEvent) {
        mUserModel?.userMedal?.wearMedalMode = event.medalModel
        val medal = event.medalModel
        for (model in mCameraMedalAdapter.data) {
            if (model.cameraStatus == 3)
                model.cameraStatus = 2
            if(medal != null && model.cameraId == medal.id){
                model.cameraStatus = 3
            }
        }
        updateUserWearMedal(mUserModel?.userMedal?.wearMedalMode)
        mCameraMedalAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: ObtainMedalEvent) {
        // Events with isOpen set are ignored.
        if(event.isOpen) return
        // The matching medal becomes obtained but not worn.
        var model = mCameraMedalAdapter.data?.firstOrNull { it.cameraId == event.cameraId }
        model?.let {
            it.cameraStatus = 2
            mCameraMedalAdapter.notifyDataSetChanged()
        }
        // Recounts obtained medals as items with status 2 or 3. Only loaded pages are counted, and
        // nothing is counted before the header's user model exists.
        mUserModel?.userMedal?.let{ userMedal ->
            mCameraMedalAdapter.data.let{
                var obtainedNum = 0
                for(medal in it){
                    if(medal.cameraStatus == 2
                            || medal.cameraStatus == 3)
                        obtainedNum++
                }
                userMedal.obtainedNum = obtainedNum
                updateObtainedNum(userMedal.obtainedNum)
                // A count of exactly 1 means this was the user's first medal, so dismissing the
                // dialog will show the wear tip.
                mIsUserFirstMedalJustGet = (userMedal.obtainedNum == 1)
            }
        }
    }

    /**
     * Passed to every list request. It is reset on a first load and advanced after each loaded
     * extra page.
     */
    private val mPager = Pager()
    /**
     * Only the tip-retry message is handled; any other message is ignored.
     */
    override fun handleMsg(msg: Message?) {
        when(msg?.what){
            mMsgShowTip ->{
                tryShowTip(true, true)
            }
        }
    }
}
