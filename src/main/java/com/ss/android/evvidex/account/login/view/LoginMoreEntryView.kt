/*
 * A horizontal row of alternative login entries: two buttons that start weixinLogin and
 * douyinLogin directly, a button that opens a list dialog with three more entries, and a button
 * that skips login and opens MainActivity. The host page must call setLifecycle before the buttons
 * are useful, and it may inject an error TextView and a LoginAgreementView. privacyChecked reads
 * the agreement and error views to decide whether a login may start. The view is also the dialog's
 * listener, so a picked item comes back to onCustomListDialogItemClicked, which maps it through
 * mOtherEntryList to the matching LoginState call.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.dialog.controller.showMoreLoginEntry
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class LoginMoreEntryView : LinearLayout, CustomListDialogFragment.ListDialogListener<Any> {
    private var lifecycle: PageLifecycle? = null
    private val mWXView by bind<View>(R.id.login_more_view_iv_wx)
    private val mDYView by bind<View>(R.id.login_more_view_iv_dy)
    private val mMoreView by bind<View>(R.id.login_more_view_iv_more)
    private val mWanderView by bind<View>(R.id.login_more_view_iv_wander_around)
    /**
     * Passed to the look-around click log; it stays true unless the host calls setVisitor.
     */
    private var isVisitor: Boolean = true

    /**
     * Both views are optional; when agreementView is null, privacyChecked never blocks a login.
     */
    private var errorView: TextView? = null
    private var agreementView: LoginAgreementView? = null
    internal val mQQEntryText = "QQ登录"
    internal val mWeiboEntryText = "微博登录"
    internal val mAccountNameText = "图虫账号登录"

    /**
     * Built on first use; each model gets the list size before it is added, so QQ gets 0, Weibo 1
     * and the account entry 2, matching their positions.
     */
    internal val mOtherEntryList: ArrayList<CustomListDialogFragment.CustomListDialogModel> by lazy {
        val list = arrayListOf<CustomListDialogFragment.CustomListDialogModel>()
        var entry = CustomListDialogFragment.CustomListDialogModel(mQQEntryText, list.size)
        entry.iconId = R.drawable.icon_qq_small
        list.add(entry)
        entry = CustomListDialogFragment.CustomListDialogModel(mWeiboEntryText, list.size)
        entry.iconId = R.drawable.icon_weibo_small
        list.add(entry)
        entry = CustomListDialogFragment.CustomListDialogModel(mAccountNameText, list.size)
        entry.iconId = R.drawable.logo_small
        list.add(entry)

        list
    }

    /**
     * All three constructors repeat the same setup, so a change must be made in each; padding is
     * 12dp at top and bottom.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_more_entry_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val top = UiUtils.dip2Px(context, 12f).toInt()
        this.setPadding(0, top, 0, top)

        mWXView.noDoubleClick {
            // A failed check stops here and leaves the error message or toast shown; the login
            // call is passed lifecycle even when it is still null.
            if (!privacyChecked()) return@noDoubleClick
            // 微信登录
            LoginState.instance.weixinLogin(lifecycle)
        }

        mDYView.noDoubleClick {
            if (!privacyChecked()) return@noDoubleClick
            // 抖音登录
            LoginState.instance.douyinLogin(lifecycle)
        }

        // Does nothing until setLifecycle has been called and the lifecycle yields a dialog
        // factory; passing this makes the dialog report picks to onCustomListDialogItemClicked.
        mMoreView.noDoubleClick {
            // 更多登录
            lifecycle?.let {
                val dialogFactory = it.toDialogFactory()
                if (dialogFactory != null) {
                    dialogFactory.showMoreLoginEntry(mOtherEntryList, this)
                }
            }

        }

        // Not gated by privacyChecked; both the click log and the navigation are skipped if there
        // is no lifecycle or page refer.
        mWanderView.noDoubleClick {
            // 随便看看
            lifecycle?.toPageRefer()?.let {
                ButtonClickLogHelper.clickLoginEntry(it.pageName, isVisitor, null, "look_around")
                startMainActivity()
            }


        }

    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_more_entry_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val top = UiUtils.dip2Px(context, 12f).toInt()
        this.setPadding(0, top, 0, top)

        mWXView.noDoubleClick {
            // 微信登录
            if (!privacyChecked()) return@noDoubleClick
            LoginState.instance.weixinLogin(lifecycle)
        }

        mDYView.noDoubleClick {
            // 抖音登录
            if (!privacyChecked()) return@noDoubleClick
            LoginState.instance.douyinLogin(lifecycle)
        }

        mMoreView.noDoubleClick {
            // 更多登录
            lifecycle?.let {
                val dialogFactory = it.toDialogFactory()
                if (dialogFactory != null) {
                    dialogFactory.showMoreLoginEntry(mOtherEntryList, this)
                }
            }
        }

        mWanderView.noDoubleClick {
            // 随便看看
            lifecycle?.toPageRefer()?.let {
                ButtonClickLogHelper.clickLoginEntry(it.pageName, isVisitor, null, "look_around")
                startMainActivity()
            }
        }
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_more_entry_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val top = UiUtils.dip2Px(context, 12f).toInt()
        this.setPadding(0, top, 0, top)

        mWXView.noDoubleClick {
            // 微信登录
            if (!privacyChecked()) return@noDoubleClick
            LoginState.instance.weixinLogin(lifecycle)
        }

        mDYView.noDoubleClick {
            // 抖音登录
            if (!privacyChecked()) return@noDoubleClick
            LoginState.instance.douyinLogin(lifecycle)
        }

        mMoreView.noDoubleClick {
            // 更多登录
            lifecycle?.let {
                val dialogFactory = it.toDialogFactory()
                if (dialogFactory != null) {
                    dialogFactory.showMoreLoginEntry(mOtherEntryList, this)
                }
            }
        }

        mWanderView.noDoubleClick {
            // 随便看看
            lifecycle?.toPageRefer()?.let {
                ButtonClickLogHelper.clickLoginEntry(it.pageName, isVisitor, null, "look_around")
                startMainActivity()
            }
        }
    }

    fun getLifecycle(): PageLifecycle? {
        return lifecycle
    }

    /**
     * Needed before the more, look-around and login buttons can reach a page.
     */
    fun setLifecycle(lifecycle: PageLifecycle?) {
        this.lifecycle = lifecycle
    }

    fun isVisitor(): Boolean {
        return isVisitor
    }

    fun setVisitor(visitor: Boolean) {
        isVisitor = visitor
    }

    fun setErrorView(errorView: TextView?){
        this.errorView = errorView
    }

    fun setAgreementView(agreementView: LoginAgreementView?){
        this.agreementView = agreementView
    }

    fun getErrorView() : TextView?{
        return errorView
    }

    fun getAgreementView() : LoginAgreementView?{
        return agreementView
    }

    /**
     * Runs inside the callback from getDefaultTabAndPage; the main page opens only when the
     * lifecycle resolves to both an activity and a page refer, and the keyboard is hidden first.
     */
    internal fun startMainActivity() {
        MainConsts.getDefaultTabAndPage { tab, page ->
            run {
                lifecycle?.toActivity()?.let { activity ->
                    lifecycle?.toPageRefer()?.let { pageRefer ->
                        Utils.hideKeyBoard(activity, 0);
                        //去主页
                        val intent = MainActivity.makeIntent(pageRefer, tab, page)
                        lifecycle?.startActivity(intent)
                        // Called right after startActivity so the alpha-in and stop-out animations
                        // apply to this transition.
                        activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                    }
                }
            }
        }
    }

    /**
     * The item is found by index in mOtherEntryList, and data is ignored; the branch is picked by
     * comparing content with the three text fields, so renaming one of them changes both the label
     * and the match.
     */
    override fun onCustomListDialogItemClicked(index: Int, data: Any?) {
        val entryContent = (mOtherEntryList[index] as CustomListDialogFragment.CustomListDialogModel).content
        if (entryContent == mQQEntryText) {
            // QQ 登录
            if (!privacyChecked()) return
            LoginState.instance.qqLogin(lifecycle)
        } else if (entryContent == mWeiboEntryText) {
            // 微博登录
            if (!privacyChecked()) return
            LoginState.instance.weiboLogin(lifecycle)
        } else if (entryContent == mAccountNameText) {
            // 图虫账号登录
            errorView?.let {
                it.setVisible(false)
            }
            LoginState.instance.gotoLoginByPassword(lifecycle)
        }

    }

    /**
     * Returns false only when an agreement view exists, needs a check and is not checked. In that
     * case it shows the message in errorView, or shows a toast when there is no errorView. In
     * every other case it hides errorView and returns true.
     */
    internal fun privacyChecked(): Boolean {
        agreementView?.let {
            if (it.needCheck && !it.privacyChecked) {
                errorView?.let {
                    it.setVisible(true)
                    it.text = "尚未同意用户协议和隐私政策"
                } ?: ToastUtils.showCenter(R.string.tc_please_check_agree_then_login)
                return false
            }

        }
        errorView?.let {
            it.setVisible(false)
        }
        return true
    }
}
