/*
 * Shows the user's obtained camera medals in a paged three-column grid and lets the user wear or
 * take off one of them, with the worn medal mirrored in a header. onCreate reads the UserModel
 * from the launch intent, binds the views, wires the adapter and requests the first page. Later
 * pages come through the same request method, which shares mPager and the adapter's data list. A
 * tap first changes cameraStatus in the list and updates the header, then calls the server. On
 * success a UserWearMedalEvent is posted, and this activity also receives it to keep mUserModel in
 * step; on failure the header is restored and the first page is reloaded.
 */
package com.ss.android.evvidex.medal.controller

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.eventbus.UserWearMedalEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.model.CameraMedalModel
import com.ss.android.evvidex.medal.model.UserCameraMedalListAdapter
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import com.ss.android.evvidex.medal.model.UserCameraMedalResult

import de.greenrobot.event.EventBus

import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

/**
 * 相机勋章设置页面
 */
@PageName("page_wear_wall")
class CameraMedalSettingActivity: BaseActivity() {

    companion object{
        private const val KEY_USER_MODEL = "user_model"

        /**
         * Builds the launch intent: the PageRefer bundle gets the UserModel added as a
         * Serializable under KEY_USER_MODEL, and onCreate needs that extra to run.
         */
        fun makeIntent(context: Context, pagerRefer: PageRefer, userModel: UserModel): Intent{
            return Intent(context,CameraMedalSettingActivity::class.java)
                    .apply {
                        val bundle = pagerRefer.newBundle()
                        bundle.putSerializable(KEY_USER_MODEL,userModel)
                        putExtras(bundle)
                    }
        }
    }

    private lateinit var mNavigationView: SimpleNavigationView
    private lateinit var medalRecyclerView: RecyclerView

    private val mPager = Pager()
    private lateinit var mUserModel: UserModel
    private lateinit var mUserId:String
    private lateinit var mCameraMedalAdapter:UserCameraMedalListAdapter

    /**
     * Three spans per row, so seven medals fill two full rows and put one item on a third row.
     */
    private fun assignViews() {
        mNavigationView =findViewById(R.id.snv_title)
        medalRecyclerView = findViewById(R.id.rlv_camera_medal)
        medalRecyclerView.layoutManager = GridLayoutManager(this,3)
        medalRecyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
                RecyclerView.VERTICAL, R.drawable.shape_divider_sezhi1_1dp))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        (intent.getSerializableExtra(KEY_USER_MODEL) as? UserModel)?.let {
            mUserModel = it
        } ?: run {
            // A missing extra, or one that is not a UserModel, ends the page here, before mUserId,
            // the views or the adapter are set; none of the later steps run.
            finish()
            return
        }
        // The string form of siteId is passed both to the adapter and to every list request.
        mUserId = mUserModel.siteId.toString()
        assignViews()
        initData()
        firstLoad()
    }

    /**
     * Runs only after assignViews, since it uses the navigation view and the RecyclerView bound
     * there.
     */
    fun initData(){
        mNavigationView.setLeftOnClickListener{onBackPressed()}

        updateHeaderView(mUserModel)

        //适配器初始化
        mCameraMedalAdapter = UserCameraMedalListAdapter(this,pageName,pageRefer,mUserId)
        // The adapter starts with an empty list, so the load-more check below sees size 0 until
        // the first page arrives.
        mCameraMedalAdapter.setNewData(mutableListOf())
        medalRecyclerView.adapter = mCameraMedalAdapter
        mCameraMedalAdapter.setEnableLoadMore(true)
        mCameraMedalAdapter.setLoadMoreView(TcLoadMoreView())
        // The same inflated view is handed to setLoadView and also set as the adapter's empty
        // view, so the state chosen in end() is shown in place of an empty grid.
        val layoutEmptyView: View = LayoutInflater.from(this).inflate(R.layout.load_state_view, medalRecyclerView, false)
        setLoadView(layoutEmptyView)
        mCameraMedalAdapter.setEmptyView(layoutEmptyView)
        val requestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more requests are ignored while the list is empty, so paging starts only after
            // the first page has filled it.
            if (mCameraMedalAdapter.data.size > 0) {
                getUserActivityCameraMedalList(true)
            }
        }
        mCameraMedalAdapter.setOnLoadMoreListener(requestLoadMoreListener, medalRecyclerView)
        mCameraMedalAdapter
                .setItemClickListener(fun(item: UserCameraMedalModel, isWicked: Boolean) {
                    // Status 3 marks the worn item and 2 an unworn one. Tapping the worn item sets
                    // every item to 2, hides the header medal and sends adorn=false.
                    if (item.cameraStatus == 3) {//当前已配戴的就是当前摄影器材
                        mCameraMedalAdapter.data.forEach {
                            it.cameraStatus = 2
                        }
                        updateMedalView(null)
                        adornMedal(false, item)
                        mCameraMedalAdapter.notifyDataSetChanged()
                    } else {
                        // Otherwise the tapped cameraId becomes 3 and all others become 2, so at
                        // most one item is worn. For example, tapping camera 5 while camera 2 is
                        // worn sets 5 to 3 and 2 to 2, then sends adorn=true.
                        mCameraMedalAdapter.data.forEach {
                            if (it.cameraId == item.cameraId){
                                it.cameraStatus = 3
                            }else{
                                it.cameraStatus = 2
                            }
                        }
                        updateMedalView(item.cameraMedalModel)
                        adornMedal(true, item)
                        mCameraMedalAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * The name, medal and avatar come from the passed model; the VIP mark reads mUserModel, which
     * is the same object when called from initData.
     */
    private fun updateHeaderView(userModel: UserModel){
        findViewById<TextView>(R.id.tv_user_name)?.apply {
            text = userModel.name
        }
        updateMedalView(userModel.userMedal.wearMedalMode)

        findViewById<ImageView>(R.id.riv_user_avatar)?.apply {
            ImageLoaderUtils.displayImage(this@CameraMedalSettingActivity,userModel.icon,this)
        }

        findViewById<TextView>(R.id.tv_user_vip_mark)?.apply {
            val userVipResourceId = EvviDexMethod.getUserVipResourceId(mUserModel.verified, mUserModel.verificationList)
            // A result of -1 means there is no badge, so the mark is hidden; any other id is drawn
            // at the start of the text.
            if (userVipResourceId != -1) {
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@CameraMedalSettingActivity,userVipResourceId),null,null,null)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Null hides the medal icon; otherwise the active icon loads with a transparent placeholder.
     */
    private fun updateMedalView(cameraMedalModel:CameraMedalModel?){
        findViewById<ImageView>(R.id.iv_user_madel)?.let {
            if (cameraMedalModel == null){
                it.setVisible(false)
            }else{
                it.setVisible(true)
                ImageLoaderUtils.displayImage(this@CameraMedalSettingActivity,cameraMedalModel.iconActiveUrl,it,R.drawable.transparent)
            }
        }

    }

    override fun firstLoad() {
        getUserActivityCameraMedalList(false)
    }

    /**
     * Serves both the first page and load-more; mPager is passed in unchanged and only moved after
     * a success.
     */
    private fun getUserActivityCameraMedalList(isLoadMore: Boolean) {
        MedalHttpAgent.getUserObtainedCameraMedalList(mUserId,mPager,
                object: JsonResponseHandler<UserCameraMedalResult>(){
                    override fun lifecycle(): PageLifecycle? {
                        return this@CameraMedalSettingActivity
                    }

                    override fun success(data: UserCameraMedalResult) {
                        // A null cameraList leaves the data and the pager as they are, but the
                        // load-more state below is still settled from moreData.
                        data.cameraList?.let { cameraList ->
                            if (isLoadMore) {
                                // The pager advances only after a successful load-more, while a
                                // first load calls reset(0) and replaces the list.
                                mPager.next(0)
                                mCameraMedalAdapter.addData(cameraList)
                            } else {
                                //刷新页码
                                mPager.reset(0)
                                //全新的数据
                                mCameraMedalAdapter.setNewData(cameraList)
                            }
                        }
                        // loadMoreEnd stops the adapter from asking for more pages;
                        // loadMoreComplete lets the next scroll trigger another request.
                        if (!data.moreData) {
                            //没有更多了
                            mCameraMedalAdapter.loadMoreEnd()
                        } else {
                            mCameraMedalAdapter.loadMoreComplete()
                        }
                    }

                    override fun failed(r: FailedResult) {
                        // Puts the load-more footer into its failed state.
                        mCameraMedalAdapter.loadMoreFail()
                    }

                    // Runs after success or failure. With an empty list, a network failure shows
                    // the no-connection state, and any other outcome, including an empty
                    // successful page, shows no content.
                    override fun end(r: IResult) {
                        super.end(r)
                        if (mCameraMedalAdapter.data.size <= 0) {
                            if (r.type() == IResult.NETWORK_FAILED) {
                                showNoConnect()
                            } else {
                                showNoContent()
                            }
                        } else {
                            loadingFinished()
                        }
                    }
                })
    }

    private fun adornMedal(adorn:Boolean,userCameraMedalModel: UserCameraMedalModel){
        // Sends the cameraId with the wear flag; the list and header were already changed before
        // this call.
        MedalHttpAgent.adornMedal(adorn,userCameraMedalModel.cameraId,object : SimpleJsonResponseHandler(){
            override fun lifecycle(): PageLifecycle? {
                return this@CameraMedalSettingActivity
            }

            override fun success() {
                // The event is posted only when the item has a medal model: the medal when
                // wearing, null when taking it off. This activity's own handler then stores it in
                // mUserModel.
                userCameraMedalModel.cameraMedalModel?.let {
                    EventBus.getDefault().post(UserWearMedalEvent(if (adorn) it else null))
                }
            }

            override fun failed(r: FailedResult) {
                // The server kept the previous state, so the header and list are brought back to it.
                updateMedalView(mUserModel.userMedal.wearMedalMode)
                // The page is set to 0 before the non-load-more reload. That reload's setNewData
                // replaces the locally changed cameraStatus values with the server's list.
                mPager.page = 0
                getUserActivityCameraMedalList(false)
            }
        })
    }

    /**
     * EventBus delivers this on the main thread. It stores the confirmed worn medal, which
     * failed() above reads to restore the header.
     */
    fun onEventMainThread(event:UserWearMedalEvent){
        mUserModel.userMedal.wearMedalMode = event.medalModel
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this,null)
        // The status bar color is filled only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.sezhi_1,true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the activity stops receiving events once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // finish is called first so that the custom exit animation applies to this closing.
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
    }

    override fun getViewLayout(): Int {
        // The layout must contain every view id looked up in assignViews and updateHeaderView.
        return R.layout.activity_user_camera_medal_setting
    }
}
