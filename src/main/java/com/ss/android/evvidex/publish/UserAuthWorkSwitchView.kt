/*
 * A publish-screen widget with a work-authorization switch that, when turned on, shows an extra
 * panel. For an account whose gallery info is not authorized, the panel shows an agreement line;
 * otherwise it shows an "authorize all" tip with the count of unauthorized photos and videos.
 * Switch changes, setEventAuthStatus and onResume all route through updateViewOnSwitchChanged,
 * which reads AccountManager's gallery info to pick what is shown. The host must call onPause and
 * onResume in pairs so the state saved on pause is replayed and the intro-page round trip is
 * logged.
 */
package com.ss.android.evvidex.publish

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.controller.PhotoCreatePublishActivity
import com.ss.android.evvidex.publish.controller.PhotoEditPublishActivity
import com.ss.android.evvidex.publish.controller.PublishVideoActivity
import com.ss.android.evvidex.publish.controller.PublishVideoLogHelper

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.util.action.Action0
import platform.util.action.Action1

class UserAuthWorkSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val btnSwitchView: SwitchCompat by bind(R.id.switch_blog_auth)
    private val clMoreContentLayout: ConstraintLayout by bind(R.id.more_content_view)
    private val authAllTv: TextView by bind(R.id.auth_all_tip_text_view)
    internal val authAllCheckBox: CheckBox by bind(R.id.auth_all_check_box)
    private val tvAuthAgreement: TextView by bind(R.id.auth_agreement)
    private val tvSwitchCover: TextView by bind(R.id.switch_cover_view)

    //last authorized on onPause
    private var mLastAuthorized: Boolean = true

    /**
     * 1 when the switch was on at the last onPause or setEventAuthStatus, else 0; onResume replays
     * it through setEventAuthStatus.
     */
    private var mLastOpen: Int = 0

    var pageRefer: PageRefer? = null

    // 关闭状态下标记打开开关跳转作品授权引导页标记
    private var isLeavingForAuthorizeIntro = false

    /**
     * Receives the new switch state after each change made while the view is visible, even when no
     * panel update happens.
     */
    var onAuthorizedAction: Action1<Boolean>? = null

    /**
     * Page names compared in getPageReferType to tag logs as photo or video.
     */
    private val referFromPhotoCreate = PageNameUtils.getName(PhotoCreatePublishActivity::class.java)
    private val referFromPhotoEdit = PageNameUtils.getName(PhotoEditPublishActivity::class.java)
    private val referFromVideo = PageNameUtils.getName(PublishVideoActivity::class.java)

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_user_works_auth_switch_view, this, true)

        // The link in the cover text opens the photo intro page, with an empty page name when
        // pageRefer is null, and logs the click.
        tvSwitchCover.text = AntCertificateUtils.getAuthSwitchText(object : Action0 {
            override fun action() {
                AntCertificateUtils.gotoProvidePhotoIntroPage(context, pageRefer?.pageName ?: "")
                PublishVideoLogHelper.publishClick("click_pr")
            }
        })

        // Without LinkMovementMethod the clickable span in the cover text would not receive taps.
        tvSwitchCover.movementMethod = LinkMovementMethod.getInstance()

        btnSwitchView.setTrackResource(R.drawable.bg_publish_switch)
        btnSwitchView.setOnCheckedChangeListener { _, isOpen ->
            if (!visible) return@setOnCheckedChangeListener

            if (isOpen) {
                val galleryInfo = AccountManager.instance().galleryInfo
                // Unauthorized accounts get the agreement panel and the flag that makes onResume
                // log the outcome. With 3 unauthorized photos and 2 videos, the tip shows 5; when
                // both are zero, neither the panel nor the log changes.
                if (!galleryInfo.authorized) {
                    updateViewOnSwitchChanged(true, 0, true)
                    isLeavingForAuthorizeIntro = true

                    LogFacade.authorizedSwitch(pageRefer?.pageName, pageRefer?.pageRefer, "Y", getPageReferType(pageRefer))
                } else if (galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts > 0) {
                    updateViewOnSwitchChanged(true, galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts, false)
                    LogFacade.authorizedSwitch(pageRefer?.pageName, pageRefer?.pageRefer, "Y", getPageReferType(pageRefer))
                }
            } else {
                updateViewOnSwitchChanged(false, 0, false)
                LogFacade.authorizedSwitch(pageRefer?.pageName, pageRefer?.pageRefer, "N", getPageReferType(pageRefer))
            }
            onAuthorizedAction?.action(isOpen)
        }

        //版权素材授权许可及代理销售协议
        initAuthAgreementTv()

        tvAuthAgreement.noDoubleClick {
            val pageName = pageRefer?.pageName ?: ""
            val intent = WebViewActivity.makeIntent("https://protocol.app.example/copyright-authorization", "", pageName)
            intent.setClass(context, WebViewActivity::class.java)
            context.startActivity(intent)
        }

        authAllTv.noDoubleClick {
            // Setting isChecked in code does not fire the checkbox's click listener, so the new
            // state is logged here.
            authAllCheckBox.isChecked = !authAllCheckBox.isChecked

            LogFacade.historyAllAuth(pageRefer?.pageName, pageRefer?.pageRefer, AccountManager.userId, getPageReferType(pageRefer), authAllCheckBox.isChecked)
        }

        authAllCheckBox.noDoubleClick {
            LogFacade.historyAllAuth(pageRefer?.pageName, pageRefer?.pageRefer, AccountManager.userId, getPageReferType(pageRefer), authAllCheckBox.isChecked)
        }

    }

    /**
     * Underlines the whole title; updateViewOnSwitchChanged later replaces it with an
     * un-underlined sentence when an unauthorized account opens the switch.
     */
    private fun initAuthAgreementTv() {
        val content = "《版权素材授权许可及代理销售协议》"

        val boldSpan = SpannableStringBuilder(content)

        boldSpan.setSpan(UnderlineSpan(), 0,
            content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAuthAgreement.text = boldSpan
    }

    fun setEventAuthStatus(isOpen: Int) {
        // Only 1 counts as open; 0, 2 or -1 all give false.
        val isAuth = (isOpen != 0 && isOpen == 1)
        val galleryInfo = AccountManager.instance().galleryInfo

        // The panel is updated first; if the assignment below changes the switch while visible,
        // the listener updates the panel again and logs.
        updateViewOnSwitchChanged(isAuth, galleryInfo.unAuthCount + galleryInfo.unAuthVideoCounts, !galleryInfo.authorized)

        // Skipping an unchanged value avoids firing the listener.
        if (btnSwitchView.isChecked != isAuth) {
            btnSwitchView.isChecked = isAuth
        }
        mLastOpen = isOpen
    }

    fun setAllAuthSwitchStatus(allAuth: Boolean) {
        authAllCheckBox.isChecked = allAuth
    }

    /**
     * The unauthorized case wins over the count; open with an authorized account and a zero count
     * leaves the panel as it was.
     */
    private fun updateViewOnSwitchChanged(isOpen: Boolean, unAuthCount: Int = 0, unAuthorized: Boolean = false) {
        LogcatUtils.e("updateViewOnSwitchChanged - isOpen: $isOpen, unAuthCount: $unAuthCount, unAuthorized: $unAuthorized")

        if (isOpen) {
            if (unAuthorized) {
                clMoreContentLayout.visible = true
                authAllTv.visible = false

                // 未受权
                tvAuthAgreement.text = "我已阅读并同意《版权素材授权许可及代理销售协议》"
                tvAuthAgreement.setTextColor(Color.parseColor("#dd0e54"))
                // The margin is cleared only when the params are ConstraintLayout params.
                val lp = tvAuthAgreement.layoutParams as? ConstraintLayout.LayoutParams
                lp?.let {
                    it.leftMargin = 0
                    tvAuthAgreement.layoutParams = it
                }
            } else if (unAuthCount > 0) {
                // The string resource takes the unauthorized count as its format argument.
                authAllTv.text = String.format(context.getString(R.string.auth_all_tip_text), unAuthCount)
                clMoreContentLayout.visible = true
            }
        } else {
            clMoreContentLayout.visible = false
        }
    }

    private fun updateGalleryInfo(isEnabled: Boolean) {
        AccountManager.instance().modify("feeds_switch", isEnabled)
    }

    fun onPause() {
        // Captured so onResume knows whether to restore the switch.
        mLastAuthorized = AccountManager.instance().galleryInfo.authorized
        mLastOpen = if (btnSwitchView.isChecked) 1 else 0
    }

    fun onResume() {
        // The saved switch state is re-applied only when the account was unauthorized at pause
        // time.
        if (!mLastAuthorized) {
            setEventAuthStatus(mLastOpen)
        }

        // 从作品授权引导页返回
        if (isLeavingForAuthorizeIntro) {
            isLeavingForAuthorizeIntro = false
            // Reports whether authorization succeeded during the trip to the intro page, together
            // with the checkbox state.
            val isSuccess = AccountManager.instance().galleryInfo.authorized

            val authorizedFlag = if (isSuccess) "Y" else "N"
            LogFacade.authorizedSwitch(pageRefer?.pageName, pageRefer?.pageRefer, authorizedFlag, getPageReferType(pageRefer))

            LogFacade.historyAllAuth(pageRefer?.pageName, pageRefer?.pageRefer, AccountManager.userId, getPageReferType(pageRefer), authAllCheckBox.isChecked)

        }
    }

    fun isAuthAllChecked(): Boolean {
        // 授权开关开启并且勾选授权全部时，回传勾选授权全部
        val galleryInfo = AccountManager.instance().galleryInfo
        // False whenever the checkbox or switch is hidden, even if checked.
        return authAllCheckBox.visible && authSwitch && authAllCheckBox.isChecked && galleryInfo.authorized
    }

    /**
     * Raw checkbox state, ignoring visibility and authorization.
     */
    fun getAllAuthSwitchView() = authAllCheckBox.isChecked

    fun checkNewAuthUserBoxClose(showTip: Boolean = true): Boolean {
        val galleryInfo = AccountManager.instance().galleryInfo
        // True only for switch on, account unauthorized and checkbox unchecked.
        val boxClose = if (btnSwitchView.isChecked && !galleryInfo.authorized && !authAllCheckBox.isChecked) {
            true
        } else {
            false
        }

        /**
         * 新用户规则：
         * 用户作品授权开关开启，发帖时未勾选用户授权版权素材，弹出文案气泡提示。
         */
        if ((boxClose && showTip) || TestingEnvManager.isBubbleAlways()) {
            // TestingEnvManager can force the bubble even when showTip is false or boxClose is
            // false; the return value is still boxClose. Posting defers the bubble until the
            // checkbox's pending layout pass has run.
            if (context is Activity) {
                (context as? Activity)?.let {
                    authAllCheckBox.post {
                        val bubbleParam = TCBubbleWrapper.BubbleParam(authAllCheckBox, it, EvviDexApplication.instance().getString(R.string.tc_check_auth_agreement)).apply {
                            parentView = this@UserAuthWorkSwitchView
                            autoFoot = false
                            footAt = TCBubbleWrapper.BubbleFootAt.TOP_RIGHT
                        }
                        TCBubbleWrapper.showBubble(bubbleParam)
                    }
                }
            }
        }

        return boxClose
    }

    /**
     * Null pageRefer or any other page name yields an empty string.
     */
    fun getPageReferType(pageRefer: PageRefer?): String {
        if (pageRefer == null) return ""
        val pageName = pageRefer.pageName
        return if (pageName == referFromPhotoCreate || pageName == referFromPhotoEdit) {
            "photo"
        } else if (pageName == referFromVideo) {
            "video"
        } else {
            ""
        }
    }

    /**
     * Reads false while the switch is hidden; setting it changes the checked state and so can fire
     * the listener.
     */
    var authSwitch: Boolean
        get() = btnSwitchView.visible && btnSwitchView.isChecked
        set(isOpen) {
            btnSwitchView.isChecked = isOpen
        }
}
