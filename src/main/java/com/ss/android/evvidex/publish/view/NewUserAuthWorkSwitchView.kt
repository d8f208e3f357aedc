package com.ss.android.evvidex.publish.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.controller.NewPhotoCreatePublishActivity
import com.ss.android.evvidex.publish.controller.NewPhotoEditPublishActivity
import com.ss.android.evvidex.publish.controller.PublishVideoActivity

import platform.android.extension.visible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * The three constructors do the same setup, so the view works both from code and from XML
 * inflation.
 */
class NewUserAuthWorkSwitchView : LinearLayout {
    /**
     * Upper child: the switch the user toggles to contribute works.
     */
    private val contributionView: PublishAuthorizeView by lazy {
        PublishAuthorizeView(context)
    }
    private val authAllView: PublishAuthorizeView by lazy {
        PublishAuthorizeView(context)
    }
    /**
     * Set by initView; every dialog, refer lookup and request in this class skips or degrades when
     * it is still null.
     */
    internal var lifecycle: PageLifecycle? = null

    private var mLastAuthorized = true
    private var mLastOpen = -1

    /**
     * Called with the new state after each contribution-switch change, but only while that switch
     * is visible.
     */
    var onAuthorizedAction: Action1<Boolean>? = null
    /**
     * Set when the authorization dialog is shown and cleared by onResume, so the return-from-intro
     * logging fires once.
     */
    internal var isLeavingForAuthorizeIntro: Boolean = false

    /**
     * Page names compared in getPageReferType to label a refer as photo or video.
     */
    private val referFromPhotoCreate:String by lazy { PageNameUtils.getName(NewPhotoCreatePublishActivity::class.java) }

    private val referFromPhotoEdit:String by lazy { PageNameUtils.getName(NewPhotoEditPublishActivity::class.java) }

    private val referFromVideo:String by lazy { PageNameUtils.getName(PublishVideoActivity::class.java) }

    /**
     * Child order matters: contribution first, so the all-works switch renders below it.
     */
    constructor(context: Context) : super(context) {
        orientation = LinearLayout.VERTICAL
        addView(contributionView)
        addView(authAllView)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        addView(contributionView)
        addView(authAllView)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        addView(contributionView)
        addView(authAllView)
    }

    /**
     * authAll is wired before contribution because its listener captures the page refer at setup
     * time, which needs lifecycle already set.
     */
    fun initView(lifecycle: PageLifecycle, showSwitch: Boolean, isCheck: Boolean,contentSpan: CharSequence) {
        this.lifecycle = lifecycle
        initAuthAllView()
        initContributionView(showSwitch, isCheck, contentSpan)
    }

    private fun initContributionView(showSwitch: Boolean, isCheck: Boolean,contentSpan:CharSequence) {
        contributionView.switchStatusChangeListener = (object :Action1<Boolean> {
            override fun action(isChecked: Boolean) {
                // Ignores changes while the switch is hidden, so programmatic toggles on an
                // invisible row do nothing.
                if (!contributionView.visible) {
                    return
                }
                val refer = lifecycle?.toPageRefer()
                // Turning on has three outcomes: unauthorized opens the agreement dialog,
                // authorized with pending items reveals authAll, and authorized with none only
                // notifies onAuthorizedAction.
                if (isChecked) {
                    val galleryInfo = AccountManager.instance().galleryInfo
                    if (!galleryInfo.authorized) {
                        // 打开授权页面
                        updateViewOnSwitchChanged(true,0,true)
                        // The dialog may open the protocol page, so onResume should log the result
                        // when the user comes back.
                        isLeavingForAuthorizeIntro = true
                        LogFacade.authorizedSwitch(refer?.pageName?:"", refer?.pageRefer ?: "",
                                "Y", getPageReferType(refer))
                    } else if ((galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts) > 0) {
                        // Photo and video counts are summed; e.g. 3 photos plus 2 videos passes 5,
                        // which is greater than zero and shows authAll.
                        updateViewOnSwitchChanged(true, galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts,false)
                        LogFacade.authorizedSwitch(refer?.pageName?:"", refer?.pageRefer ?: "",
                                "Y", getPageReferType(refer))
                    }
                } else {
                    // Turning off only hides the all-works row; its own switch state is left as
                    // is.
                    updateViewOnSwitchChanged(false)
                    LogFacade.authorizedSwitch(refer?.pageName, refer?.pageRefer ?: "",
                            "N", getPageReferType(refer))
                }
                // Runs for every visible change, including the unauthorized case where the dialog
                // may later reset the switch.
                onAuthorizedAction?.action(isChecked)
            }
        })
        // Status is set after the listener is attached, so any callback from initStatus would
        // already reach the handler above.
        contributionView.initStatus(lifecycle, showSwitch, isCheck)
        contributionView.authorizeIcon.setImageDrawable(context.resources.getDrawable(R.drawable.earn_money_black))
        contributionView.setAuthorizeContent(contentSpan)
    }

    /**
     * Starts hidden with the switch off; updateViewOnSwitchChanged reveals it.
     */
    private fun initAuthAllView() {
        authAllView.visible = false
        authAllView.initStatus(lifecycle, true, false)
        val refer = lifecycle?.toPageRefer()
        // The underline span covers the whole bracketed agreement title.
        val contentSpan = SpannableStringBuilder("《版权素材授权许可及代理销售协议》")
        contentSpan.setSpan(UnderlineSpan(), 0, contentSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        authAllView.setAuthorizeContent(contentSpan.toString())
        // The refer is captured once here, so later lifecycle changes don't affect this log.
        authAllView.switchStatusChangeListener = (object :Action1<Boolean> {
            override fun action(args: Boolean) {
                LogFacade.historyAllAuth(refer?.pageName, refer?.pageRefer, AccountManager.userId,
                        getPageReferType(refer), args)
            }
        })
    }

    /**
     * Defaults mean updateViewOnSwitchChanged(false) just hides authAll, and (true, 0, false)
     * changes nothing.
     */
    internal fun updateViewOnSwitchChanged(isOpen: Boolean,unAuthCount:Int = 0, unAuthorized: Boolean = false) {
        LogcatUtils.e("updateViewOnSwitchChanged - isOpen: $isOpen, unAuthCount: $unAuthCount, unAuthorized: $unAuthorized")
        // unAuthorized takes priority: with both set, only the dialog is shown and authAll stays
        // hidden.
        if (isOpen) {
            if (unAuthorized) {
                authAllView.visible = false
                // Without a lifecycle no dialog can be shown, so the switch stays on with nothing
                // else changing.
                lifecycle?.let {
                    val content = context.resources.getString(R.string.already_read_and_permit)
                    val agree = context.resources.getString(R.string.tc_tuku_proxy_privacy_protocol)
                    val action = object : Action0 {
                        override fun action() {
                            val referStr = it.toPageRefer()?.pageName?:""
                            val intent = WebViewActivity.makeIntent("https://protocol.photo-platform.example/copyright-authorization", "", referStr)
                            intent.setClass(context, WebViewActivity::class.java)
                            context.startActivity(intent)
                        }
                    }
                    val textAgree = context.getString(R.string.tc_agree)
                    val textCancel = context.getString(R.string.tc_cancel)
                    // The action opens the protocol web page from the dialog's link text; the two
                    // trailing lambdas handle agree and cancel.
                    TCDialogs.showReadAndAgreeProtocolDialog(it, content, agree, action, textAgree, textCancel,
                            {
                                //点击同意
                                contributionView.setAuthorizeSwitchStatus(true)
                                // Agreeing only sets the switch locally; the server call below
                                // completes the authorization.
                                registerTutuUser()
                            },
                            {
                                //点击取消
                                contributionView.setAuthorizeSwitchStatus(false)
                            })
                }
            } else if (unAuthCount > 0) {
                // The row is reused with the sold-out-all-works text, replacing the agreement
                // title set during init.
                authAllView.visible = true
                authAllView.setAuthorizeContent(context.resources.getString(R.string.tc_sold_out_all_work))
            }
        } else {
            // Closing the contribution switch always hides the all-works row.
            authAllView.visible = false
        }
    }

    /**
     * Shows a blocking progress dialog, calls openProvidePhotoLimit, then rereads the gallery info
     * once the callback returns.
     */
    private fun registerTutuUser() {
        lifecycle?.toDialogFactory()?.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(lifecycle, {
            lifecycle?.toDialogFactory()?.dissProgressDialog()
            // A false result leaves the UI as the dialog left it, with the contribution switch
            // already on.
            if (it) {
                val galleryInfo = AccountManager.instance().galleryInfo
                if (!galleryInfo.authorized) {
                    updateViewOnSwitchChanged(true,0,true)
                    isLeavingForAuthorizeIntro = true
                } else if ((galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts) > 0) {
                    updateViewOnSwitchChanged(true, galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts, false)
                }
            }
        })
    }

    /**
     * Returns "photo" for either photo publish page, "video" for the video page, and "" for a null
     * or other refer.
     */
    internal fun getPageReferType(refer: PageRefer?): String {
        var referType = ""
        refer?.let {
            val referName = (it.pageName)
            if (referName == referFromPhotoCreate || referName == referFromPhotoEdit) {
                referType = "photo"
            } else if (referName == referFromVideo) {
                referType = "video"
            }
        }
        return referType
    }

    /**
     * A hidden contribution row reads as off whatever its switch holds; setting only changes the
     * switch state.
     */
    var authSwitch: Boolean
        get() = contributionView.visible && contributionView.isSwitchCheck()
        set(isOpen) {
            contributionView.setAuthorizeSwitchStatus(isOpen)
        }

    /**
     * True only when authAll is shown, both switches are on and the account is authorized.
     */
    fun isAuthAllChecked(): Boolean {
        with(AccountManager.instance().galleryInfo) {
            return authAllView.visible && contributionView.isSwitchCheck() && authAllView.isSwitchCheck() && authorized
        }
    }

    fun setAllAuthSwitchStatus(allAuth: Boolean) {
        authAllView.setAuthorizeSwitchStatus(allAuth)
    }

    /**
     * Saves the authorization state before the page leaves the foreground.
     */
    fun onPause() {
        mLastAuthorized = AccountManager.instance().galleryInfo.authorized
    }

    /**
     * Only acts after the authorization dialog flow set the flag; it logs the account's current
     * authorization and the all-works switch state.
     */
    fun onResume() {
        val lastAuth = mLastAuthorized
        val refer = lifecycle?.toPageRefer()
        // 判断是否从授权介绍返回
        if (isLeavingForAuthorizeIntro) {
            isLeavingForAuthorizeIntro = false
            val galleryInfoNew = AccountManager.instance().galleryInfo
            LogFacade.authorizedSwitch(refer?.pageName?:"", refer?.pageRefer ?: "",
                    if (galleryInfoNew.authorized) "Y" else "N", getPageReferType(refer))
            LogFacade.historyAllAuth(refer?.pageName?:"", refer?.pageRefer ?: "",
                    AccountManager.userId, getPageReferType(refer),
                    authAllView.isSwitchCheck())
        }

    }

    /**
     * Maps the event code to a boolean: 1 is on, 0 and any other value are off.
     */
    fun setEventAuthStatus(isOpen: Int) {
        when (isOpen) {
            0 -> false
            1 -> true
            else -> false
        }.let {
            // Does nothing when the switch already matches, so repeated events cause no extra
            // dialogs.
            if (contributionView.isSwitchCheck() != it) {
                contributionView.setAuthorizeSwitchStatus(it)
                val galleryInfo = AccountManager.instance().galleryInfo
                // For example, code 1 while off on an unauthorized account turns the switch on and
                // opens the agreement dialog.
                updateViewOnSwitchChanged(it, (galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts), !galleryInfo.authorized)
            }
        }
        // Stores the raw code even when the switch was unchanged.
        mLastOpen = isOpen
    }

    /**
     * Exposes the inner SwitchCompat of the contribution row.
     */
    fun getContributionSwitchView(): SwitchCompat {
        return contributionView.authorizeSwitchView
    }

}
