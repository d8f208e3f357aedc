/*
 * Shows one user's profile page, opened by the user id in its launch intent. onCreate finishes at
 * once if that id is empty; otherwise it binds views, inflates a list header and requests the
 * profile, and the success callback runs initData. initData fills the header and works list, wires
 * the follow, close and share actions, and fades paired white and black icons as the app bar
 * collapses. Following is optimistic: the button flips at once, and a null server response flips
 * it back.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.nineoldandroids.view.ViewHelper
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.FilterHttpAgent
import com.ss.android.evvidex.publish.model.FilterJointNameUserResultModel
import com.ss.android.evvidex.publish.model.FilterJointNameUserWorksAdapter

import de.greenrobot.event.EventBus

import java.util.Locale

import kotlin.math.abs
import kotlin.math.max

import platform.android.extension.fillStatusBarColor
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler

@PageName("filter_detail")
class FilterJointNameUserActivity : BaseActivity(), IHasContentId {

    companion object {
        /**
         * markIntent writes the user id under this key, and onCreate reads it back as a string
         * extra.
         */
        private const val KEY_USER_ID = "user_id"

        /**
         * Starts from the bundle that pagerRefer.newBundle() returns and adds the user id to it,
         * so both travel in the intent's extras.
         */
        fun markIntent(pagerRefer: PageRefer, userId: String): Intent {
            val intent = Intent(pagerRefer.activityContext, FilterJointNameUserActivity::class.java)
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable(KEY_USER_ID, userId)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Set first in onCreate; getPageId reads it, so calling that before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserId: String
    /**
     * Assigned only in initData, that is, after a successful profile load.
     */
    private lateinit var mWorksAdapter: FilterJointNameUserWorksAdapter

    /**
     * Each close and share icon comes as a white and a black copy whose alphas are cross-faded by
     * the offset listener in initData.
     */
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var ivWhiteClose: ImageView
    private lateinit var ivBlackClose: ImageView
    private lateinit var ivWhiteShare: ImageView
    private lateinit var ivBlackShare: ImageView
    private lateinit var ivCover: ImageView

    private lateinit var rlvWorks: RecyclerView
    /**
     * Header row for the works list; name, title, intro and follow views are looked up inside it,
     * and initData adds it to the adapter.
     */
    private lateinit var mHeaderView: View
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvIntro: TextView
    private lateinit var ctvFollowUser: CheckedTextView

    /**
     * Kept so the share item callback can read the dialog's chooseIndex and photoPath.
     */
    var mShareCardDialog: ShareDialogFragment? = null
    override fun getPageId() = mUserId

    private fun assignViews() {
        appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        ivWhiteClose = findViewById(R.id.iv_white_close)
        ivBlackClose = findViewById(R.id.iv_black_close)
        ivWhiteShare = findViewById(R.id.iv_white_share)
        ivBlackShare = findViewById(R.id.iv_black_share)
        ivCover = findViewById(R.id.iv_cover)

        // Inflated with no parent, using the application context, so it is not attached until the
        // adapter takes it as a header.
        mHeaderView = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.filter_joint_name_user_hearder, null)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = mHeaderView.findViewById(R.id.tv_name)
        tvTitle = mHeaderView.findViewById(R.id.tv_title)
        ctvFollowUser = mHeaderView.findViewById(R.id.ctv_follow_user)
        tvIntro = mHeaderView.findViewById(R.id.tv_intro)
        rlvWorks = findViewById(R.id.rlv_works)
        rlvWorks.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_sezhi1_1dp))
    }

    override fun getViewLayout() = R.layout.activity_filter_joint_name_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the check below catches both null and empty.
        mUserId = intent.getStringExtra(KEY_USER_ID) ?: ""
        if (TextUtils.isEmpty(mUserId)) {
            // Returning here skips assignViews and firstLoad, so no lateinit view is touched on a
            // finishing activity.
            finish()
            return
        }
        // Must precede firstLoad, because the load callback calls initData, which uses these
        // views.
        assignViews()
        firstLoad()
    }

    //加载完成
    fun initData(info: SiteModel) {
        ImageLoaderUtils.displayImage(this, info.icon, ivAvatar)
        ImageLoaderUtils.displayImage(this, info.coverUrl, ivCover)
        tvName.text = info.name
        tvTitle.text = info.description
        tvIntro.text = info.introduction

        // A new adapter is built per call, with imageList as rows and the header placed before
        // them.
        mWorksAdapter = FilterJointNameUserWorksAdapter(this)
        mWorksAdapter.setNewData(info.imageList)
        mWorksAdapter.addHeaderView(mHeaderView)
        rlvWorks.adapter = mWorksAdapter
        // The button is shown, and its click handler set, only when the user is not already
        // followed.
        ctvFollowUser.visible = !info.isFollowing
        updateFollowUserUI(info.isFollowing, info.isFollower)
        if (!info.isFollowing) {
            ctvFollowUser.noDoubleClick {
                // The new state is the inverse of the current check; updateFollowUserUI then sets
                // isChecked to it, so updateFollowing receives the same value. Example: unchecked,
                // then isFollowing is true, the box becomes checked, the request asks to follow
                // and the log gets "Y".
                val isFollowing = !ctvFollowUser.isChecked
                updateFollowUserUI(isFollowing, info.isFollower)
                updateFollowing(ctvFollowUser.isChecked, mUserId, info.isFollower)
                LogFacade.follow(info.siteId, if (isFollowing) "Y" else "N", "filter", pageName, pageRefer)
            }
        }

        // Closing uses the same exit animation as onBackPressed.
        ivWhiteClose.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
        }

        ivWhiteShare.setOnClickListener {
            // The user's name fills the %s placeholder; the locale is fixed so formatting does not
            // depend on the device.
            val shareText = String.format(Locale.ENGLISH, "摄影师【%s】正在图虫发作品，求围观！", info.name)
            mShareCardDialog = mDialogFactory.showShareCardDialog(object : ShareDialogFragment.ShareDialogListener {
                override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
                    if (mShareCardDialog == null) {
                        // If the field is unset, the open dialog is looked up from the factory by
                        // its class.
                        mShareCardDialog = mDialogFactory.findDialogFragment(ShareDialogFragment::class.java)
                    }
                    mShareCardDialog?.let { dialog ->
                        if (dialog.chooseIndex == 0) {
                            //长图card
                            var shareImageFile: String = dialog.photoPath

                            // An empty photoPath means the card image is not ready: a toast is
                            // shown and the return leaves onShareItemClick before dismissing, so
                            // the user can tap again.
                            if (TextUtils.isEmpty(shareImageFile)) {
                                ToastUtils.show("长图生成未完成，请稍候...")
                                return
                            } else {
                                ShareUtils.shareUserHomeForCard(this@FilterJointNameUserActivity, info, shareImageFile, shareDataInfo.shareBtnType, "filter")
                            }
                            mDialogFactory.dismissShareDialog()
                        } else {
                            // Any other choice shares the home page without an image file, then
                            // closes the dialog.
                            ShareUtils.shareUserHome(this@FilterJointNameUserActivity, info, shareDataInfo.shareBtnType, "filter")
                            mDialogFactory.dismissShareDialog()
                        }
                    }
                }
            }, "dialog_share_card", mUserId, info.getIconUrl(), shareText)
        }

        //渐变效果
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                val totalScrollRange: Int = abs(appBarLayout.totalScrollRange)
                // Progress stays 0 until the bar is half collapsed, then rises linearly to 1 at
                // full collapse. Example: range 400, offset -300 gives (0.75 - 0.5) * 2 = 0.5;
                // offset -200 gives 0.
                val currentProgress: Float = max((abs(i) * 1.0f / totalScrollRange - 0.5f) * 2, 0.0f)
                // White alpha is 1 - progress and black alpha is progress, so each pair's alphas
                // always sum to 1.
                ViewHelper.setAlpha(ivWhiteClose, 1 - currentProgress)
                ViewHelper.setAlpha(ivBlackClose, currentProgress)
                ViewHelper.setAlpha(ivWhiteShare, 1 - currentProgress)
                ViewHelper.setAlpha(ivBlackShare, currentProgress)
            }
        })
    }

    //更新关注按钮
    private fun updateFollowUserUI(follow: Boolean, isFollower: Boolean) {
        // isChecked is the state that the click handler and the failure revert in updateFollowing
        // both read.
        ctvFollowUser.isChecked = follow
        ctvFollowUser.text = Utils.getFollowText(follow, isFollower)
        // Checked uses sezhi_8 and unchecked uses sezhi_1.
        ctvFollowUser.setTextColor(ContextCompat.getColor(this, if (follow) R.color.sezhi_8 else R.color.sezhi_1))
    }

    override fun firstLoad() {
        //进入页面首次加载
        getUserInfo()
    }

    private fun getUserInfo() {
        //获取页面信息
        FilterHttpAgent.getFilterJointNameUserInfo(mUserId, object : JsonResponseHandler<FilterJointNameUserResultModel>() {
            override fun lifecycle() = this@FilterJointNameUserActivity

            override fun success(data: FilterJointNameUserResultModel) {
                // A null userInfo leaves the page unfilled, with no list and no click handlers.
                data.userInfo?.let {
                    initData(it)
                }
            }
        })
    }

    //关注更新
    private fun updateFollowing(follow: Boolean, pSiteId: String, isFollower: Boolean) {
        // An empty id sends no request; the UI state already set by the caller stays.
        if (TextUtils.isEmpty(pSiteId)) {
            return
        }

        UserHttpAgent.updateUserFollowState(this, follow, pSiteId, pageName) { responseModel: ContributionModel? ->
            if (responseModel == null) {
                // A null response counts as failure: the check is flipped back, undoing the
                // optimistic change, for example checked true back to false.
                updateFollowUserUI(!ctvFollowUser.isChecked, isFollower)
            } else {
                // On success a toast is shown and a UserSiteUpdateEvent is posted on the default
                // EventBus for any subscribers.
                ToastUtils.showCenter(responseModel.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }


    override fun setStatusBar() {
        // The status bar starts at progress 0, which gives an overlay alpha of 0.
        updateTitleBarAnimation(0f)
    }

    private fun updateTitleBarAnimation(currentProgress: Float) {
        // Scales progress 0..1 to an alpha of 0..255; from Android M on, the status bar fill is
        // also called, with a flag that is true only when alpha is non-zero, and below M the
        // overlay gets other constant arguments.
        val alpha = (255 * currentProgress).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.sezhi_1, alpha != 0, currentProgress)
            ImmersedStatusBarHelper.addTranslucentView(this@FilterJointNameUserActivity, alpha, 0xff, 0xff, 0xff)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(this@FilterJointNameUserActivity, alpha, 0x80, 0x83, 0x87)
        }
    }

    /**
     * Back behaves like the close icon: the activity finishes with the same exit transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
    }
}
