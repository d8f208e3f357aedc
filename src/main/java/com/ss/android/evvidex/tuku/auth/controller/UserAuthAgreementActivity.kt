/*
 * Runs a form where the user enters a real name, an ID card or passport number, and a phone number
 * with a zone code and SMS captcha, then checks and submits it. pageType picks one of two modes:
 * PAGE_TYPE_COMPLETE fills the form from AccountManager identity info and uses the
 * AntCertificateHttpAgent endpoints, while the authorize mode fills it from the shared gallery
 * info and uses AuthHttpAgent. The confirm button runs checkParams, then
 * authUserNameAndIdCardNumber, which may ask the server to check the name and ID, then
 * postUserAgreementSign. A successful submission updates the matching local record and then
 * chooses where to navigate next. An 18-character ID number is shown masked when the field loses
 * focus, and the raw text is kept in originalInputIdNumber, which is the value actually submitted.
 * The captcha button's enabled state and countdown text are driven only through
 * setBtnSendCodeState and BindPhoneNumberCountDownTimer.
 */
package com.ss.android.evvidex.tuku.auth.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.comment.eventbus.UserInfoUpdateEvent
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.eventbus.SignTkAgreementSuccessEvent
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.UrlSpanParseTextView
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.AccountGalleryUserInfo
import com.ss.android.evvidex.reward.controller.WithdrawalActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthResultModel
import com.ss.android.evvidex.tuku.auth.model.ZoneCodeModel

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 用户签订版权协议的地方
 */
@PageName("page_authorize_apply")
class UserAuthAgreementActivity : BaseActivity() {
    private val simpleNavigationView: SimpleNavigationView by bind(R.id.simplenavigationview)

    private val etRealName: EditText by bind(R.id.user_real_name)
    /**
     * Holds the phone zone code. It is filled from stored info, replaced by the zone picker, and
     * its text is sent with both the captcha request and the submission.
     */
    private val tvZone: TextView by bind(R.id.phone_number_zone)
    /**
     * May show a masked number such as "123****8901". In that case defaultNumber keeps that same
     * masked text, so the stored real number can be swapped back in before sending.
     */
    private val etPhoneNumber: EditText by bind(R.id.user_phone_number)
    private val btnSendCaptcha: Button by bind(R.id.btn_send_code)
    private val etPhoneCaptcha: EditText by bind(R.id.phone_captcha)
    /**
     * Shows either the raw text or the masked form of an 18-character ID number. The raw text
     * always lives in originalInputIdNumber.
     */
    private val etUserIdNumberEt: EditText by bind(R.id.user_id_number)

    /**
     * Must be checked for checkParams to pass. This is a separate gate from mHasAgreeProtocol, and
     * checkParams tests it last.
     */
    private val cbUserAgreement: CheckBox by bind(R.id.user_agreement)

    private val tvBtnAgreementBook: TextView by bind(R.id.btn_user_agreement_book)

    private val llUserAgreement: LinearLayout by bind(R.id.ll_user_agreement)
    private val llConfirmLayout: LinearLayout by bind(R.id.submit_layout)       // 滚动列表最后会显示为按钮
    private val confirmBtn: Button by bind(R.id.submit_btn)                     // 底部按钮
    private val llScrollContent: LinearLayout by bind(R.id.ll_content)
    private val svScrollLayout: ScrollView by bind(R.id.scroll_layout)

    /**
     * Resolved once from AccountManager and then mutated in place. initView may give it a fresh
     * userInfo, and updateLocalGalleryInfo writes into it and persists it.
     */
    private val mGalleryInfo: AccountGalleryInfo by lazy { AccountManager.galleryInfo }

    private val rgCertificationType: RadioGroup by bind(R.id.rg_certification_type)
    private val tvCertificationNumber: TextView by bind(R.id.tv_certification_number)
    /**
     * Decides which length rule checkParams applies, whether the server name/ID check runs, the
     * "1"/"2" type code sent in complete mode, and the idCardType that gets stored.
     */
    private var AuthType = true     //true 是身份证 false 是护照

    /**
     * netOkName and netOkIdCardNumber hold the last pair that passed the server check or was
     * accepted. They are saved across recreation, so submitting the same pair again skips the
     * network check.
     */
    var netOkName: String? = null
    var netOkIdCardNumber: String? = null
    /**
     * Either PAGE_TYPE_AUTHORIZE or PAGE_TYPE_COMPLETE. It selects the prefill source, the captcha
     * endpoint, the submit endpoint and which local record gets updated.
     */
    var pageType = 0
    /**
     * When true, leaving the page sends the certificate-disabled event, and a successful
     * submission waits on the certificate-enabled event before finishing.
     */
    var isCheckingQualification = false
    /**
     * Only affects the authorize-mode success path. When true, the page just finishes instead of
     * opening the photo-upload page.
     */
    var needBack = false
    /**
     * STEP_TO_WITHDRAW makes a successful submission open WithdrawalActivity before finishing. Any
     * other value falls through to the other success routes.
     */
    var stepTo = 0
    /**
     * At most one countdown is live at a time. setBtnSendCodeState cancels the old timer before
     * making a new one, and onDestroy cancels whatever is left.
     */
    private var tickTimer: BindPhoneNumberCountDownTimer? = null

    /**
     * Masked prefill text of the phone field. It stays null when nothing was prefilled, and then
     * the typed number is always sent as is.
     */
    var defaultNumber: String? = null

    /**
     * 头部提示文字和协议勾选框
     ***/
    private val mAntBlockTv: UrlSpanParseTextView by bind(R.id.user_agreement_ant_block_chain_bind_tip_tv)
    private val mProtocolAgreementImg: ImageView by bind(R.id.user_agreement_protocol_agree_img)
    private val mProtocolAgreementContainer: View by bind(R.id.user_agreement_protocol_agree_container)
    private val mProtocolTv: TextView by bind(R.id.user_agreement_user_verified_protocol_tv)
    /**
     * Starts false on every creation because it is not saved. Only the agreement container's click
     * listener flips it.
     */
    private var mHasAgreeProtocol = false

    /**
     * 用于存储用户原始输入的身份证内容
     */
    private var originalInputIdNumber: String = ""
    /**
     * Only assigned in complete mode, so the one-time soft-keyboard toggle in the focus listener
     * only happens there.
     */
    private var inputMethodManager: InputMethodManager? = null
    private var isInputManagerFirstShown = true

    /**
     * Header notice shown in mAntBlockTv. Links inside it are opened by linkClickAction.
     */
    val mAntBlockChainHeadTip : String = "认证信息将用于校验身份真实性，保证您的资金安全，我们将对认证信息进行严格保密。"
    /**
     * Left empty. All setup happens in onCreate through initView.
     */
    override fun firstLoad() {
    }

    override fun getViewLayout(): Int {
        return R.layout.scroll_activity_user_agreement
    }

    /**
     * Restores saved state first and then reads the intent extras. When both exist, the intent
     * values overwrite the restored pageType, isCheckingQualification and stepTo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            netOkName = savedInstanceState.getString(KEY_NET_OK_NAME)
            netOkIdCardNumber = savedInstanceState.getString(KEY_NET_OK_ID_CARD_NUMBER)
            pageType = savedInstanceState.getInt(KEY_PAGE_TYPE, PAGE_TYPE_AUTHORIZE)
            isCheckingQualification = savedInstanceState.getBoolean(KEY_ANT_CERTIFICATE_CHECK_OPTION, false)
            stepTo = savedInstanceState.getInt(KEY_STEP_TO, 0)
        }
        val bundle = intent.extras
        if (bundle != null) {
            pageType = bundle.getInt(KEY_PAGE_TYPE, PAGE_TYPE_AUTHORIZE)
            isCheckingQualification = bundle.getBoolean(KEY_ANT_CERTIFICATE_CHECK_OPTION, false)
            // needBack only comes from the intent and is never put into the saved state.
            needBack = bundle.getBoolean(KEY_NEED_BACK,false)
            stepTo = bundle.getInt(KEY_STEP_TO, 0)
        }
        // Must run after pageType is known, because the prefill branch and the endpoint choices
        // depend on it.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no further ticks update the button after the activity is
        // destroyed.
        if (tickTimer != null) {
            tickTimer!!.cancel()
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // Syncs the checkbox icon with mHasAgreeProtocol before any click. Each click flips the
        // flag and redraws the icon the same way.
        mProtocolAgreementImg.setImageDrawable(getResourceDrawable(if (mHasAgreeProtocol)
            R.drawable.login_agreement_check_icon else R.drawable.login_agreement_uncheck_icon))
        mProtocolAgreementContainer.setOnClickListener {
            mHasAgreeProtocol = !mHasAgreeProtocol
            mProtocolAgreementImg.setImageDrawable(getResourceDrawable(if (mHasAgreeProtocol)
                R.drawable.login_agreement_check_icon else R.drawable.login_agreement_uncheck_icon))
        }
        mProtocolTv.setOnClickListener {
            startActivity(WebViewActivity
                .makeIntent("https://protocol.photo-app.example/real-name-agreement",
                    "实名认证服务协议",pageName))
        }
        mAntBlockTv.text = mAntBlockChainHeadTip
        // A tapped link in the header text opens that URL in WebViewActivity with an empty title.
        mAntBlockTv.linkClickAction = object : Action1<String> {
            override fun action(linkResult: String) {
                startActivity(WebViewActivity.makeIntent(linkResult,"",pageName))
            }
        }
        // Runs once before the first draw. It uses 40dp of vertical padding around the confirm
        // area when the content fits without scrolling and 20dp when it scrolls. It then copies
        // the content's height parameter onto the scroll view and removes itself. Returning true
        // lets this first draw go ahead.
        llScrollContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams = svScrollLayout.layoutParams
                // 如果滚动列表无法上下滚动，控件居中对齐
                if (!(svScrollLayout.canScrollVertically(-1) || svScrollLayout.canScrollVertically(1))) {
                    llConfirmLayout.setPadding(
                        0,
                        DataTools.dip2px(this@UserAuthAgreementActivity, 40f),
                        0,
                        DataTools.dip2px(this@UserAuthAgreementActivity, 40f)
                    )
                } else {
                    llConfirmLayout.setPadding(
                        0,
                        DataTools.dip2px(this@UserAuthAgreementActivity, 20f),
                        0,
                        DataTools.dip2px(this@UserAuthAgreementActivity, 20f)
                    )
                }
                // Copies the height value from the content's layout params, not a measured size,
                // so special values like wrap_content carry over unchanged.
                layoutParams.height = llScrollContent.layoutParams.height
                svScrollLayout.layoutParams = layoutParams
                llScrollContent.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

        // Behaves like onBackPressed: if a qualification check started this page, the
        // certificate-disabled event is sent before finishing.
        simpleNavigationView.setLeftOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isCheckingQualification) {
                    AntCertificateUtils.sendCertificateDisabledEvent()
                }
                finish()
            }
        })

        // Fills the form according to pageType. Radio buttons are checked here before the change
        // listener is attached further down, so AuthType has to be set by hand next to each check
        // call.
        rgCertificationType.apply {
            if (pageType == PAGE_TYPE_COMPLETE) {
                simpleNavigationView.setTitleText("身份信息")
                val identityInfo = AccountManager.instance().identityInfo
                etRealName.setText(Editable.Factory().newEditable(identityInfo.realName))
                // Masking needs at least 7 characters, because indices 3 to 6 are replaced. For
                // example, "12345678901" becomes "123****8901". In this mode the field is then
                // disabled so the number cannot be edited.
                if (!TextUtils.isEmpty(identityInfo.userMobile) && identityInfo.userMobile.length >= 7) {
                    val newNumber = StringBuilder(identityInfo.userMobile).replace(3, 7, "****")
                    defaultNumber = newNumber.toString()
                    etPhoneNumber.setText(Editable.Factory().newEditable(newNumber))
                    etPhoneNumber.isEnabled = false
                }

                // Keeps the raw ID even when the field below only shows the masked text.
                // Submission reads this value.
                originalInputIdNumber = identityInfo.idCardNum
                if (!TextUtils.isEmpty(identityInfo.idCardNum) && identityInfo.idCardType == 1) {
                    // Keeps the first 6 and the last 4 of an 18-character ID. For example,
                    // "ABCDEFGHIJKLMNOPQR" becomes "ABCDEF********OPQR".
                    val maskedNumber = StringBuilder(originalInputIdNumber).replace(6, 14,"********")
                    etUserIdNumberEt.setText(Editable.Factory().newEditable(maskedNumber))
                } else {
                    etUserIdNumberEt.setText(Editable.Factory().newEditable(identityInfo.idCardNum))
                }
                tvZone.text = identityInfo.zone
                // Type 1 selects the ID radio and type 2 selects passport. Any other value leaves
                // both the radio group and AuthType at their defaults.
                if (identityInfo.idCardType == 1){
                    AuthType = true
                    rgCertificationType.check(R.id.ch1)
                }else if (identityInfo.idCardType == 2){
                    AuthType = false
                    rgCertificationType.check(R.id.ch2)
                }
                inputMethodManager = this@UserAuthAgreementActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            } else if (mGalleryInfo.userInfo != null) {
                // Authorize-mode prefill from gallery userInfo. Here the ID field and
                // originalInputIdNumber are only filled when a stored mobile number exists.
                etRealName.setText(Editable.Factory().newEditable(mGalleryInfo.userInfo.realName))
                if (!TextUtils.isEmpty(mGalleryInfo.userInfo.mobileNumber)) {
                    val newNumber = StringBuilder(mGalleryInfo.userInfo.mobileNumber).replace(3, 7, "****")
                    defaultNumber = newNumber.toString()
                    etPhoneNumber.setText(Editable.Factory().newEditable(newNumber))
                    originalInputIdNumber = mGalleryInfo.userInfo.idCardNum ?: ""
                    etUserIdNumberEt.setText(Editable.Factory().newEditable(mGalleryInfo.userInfo.idCardNum))
                }
                tvZone.text = mGalleryInfo.userInfo.zone
                if (mGalleryInfo.userInfo.idCardType == 1){
                    AuthType = true
                    rgCertificationType.check(R.id.ch1)
                }else if (mGalleryInfo.userInfo.idCardType == 2){
                    AuthType = false
                    rgCertificationType.check(R.id.ch2)
                }
            } else {
                // Ensures userInfo exists, so the later reads of mobileNumber and the writes in
                // updateLocalGalleryInfo have an object to work on.
                mGalleryInfo.userInfo = AccountGalleryUserInfo()
            }

            // The whole row containing the zone text opens the picker. Confirming with a non-null
            // model replaces the zone code, while cancelling or a null model keeps it.
            val parent = tvZone.parent as ViewGroup
            parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialogFactory
                        .showZoneCodePicker(
                            false,
                            object : ZoneCodeDialogFragment.ZoneCodeDialogListener {
                                override fun onConfirmClicked(model: ZoneCodeModel?) {
                                    if (model != null) {
                                        tvZone.text = model.phoneCode
                                    }
                                }

                                override fun onCancelClicked() {}
                            })
                }
            })
        }

        // The captcha button starts enabled with its default label.
        setBtnSendCodeState(0, "发送验证码")
        btnSendCaptcha.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Requires a non-empty number of at least 8 characters. If the field still shows
                // the unchanged masked prefill, the real stored number for the current mode is
                // requested instead.
                val mNumberStr = etPhoneNumber.text.toString()
                if (TextUtils.isEmpty(mNumberStr)) {
                    showToast("不能为空")
                    return
                }else if(mNumberStr.length < 8){
                    showToast("手机号格式错误")
                    return
                }
                if (defaultNumber != null && TextUtils.equals(defaultNumber,mNumberStr)){
                    val realNumber = if (pageType == PAGE_TYPE_AUTHORIZE) mGalleryInfo.userInfo.mobileNumber
                        else AccountManager.instance().identityInfo.userMobile
                    getTukuCaptchaSms(realNumber, tvZone.text.toString())
                }else{
                    getTukuCaptchaSms(mNumberStr, tvZone.text.toString())
                }
            }
        })

        etUserIdNumberEt.hint = resources.getString(R.string.certificate_identity_number_tip)
        // Masking only applies while the ID radio is checked. On focus, an 18-character text is
        // taken to be the masked form and is swapped back to the raw value, and anything shorter
        // is recorded as raw. On blur, the text is recorded, and an 18-character text is then
        // masked. With passport checked, the text is only recorded.
        etUserIdNumberEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (rgCertificationType.checkedRadioButtonId == R.id.ch1) {
                if (hasFocus) {
                    // If already masked, restore original input
                    if (etUserIdNumberEt.text.length == 18) {
                        etUserIdNumberEt.setText(Editable.Factory().newEditable(originalInputIdNumber))
                    } else {
                        // Record user input
                        originalInputIdNumber = etUserIdNumberEt.text.toString()
                    }
                    // Toggles the soft keyboard on the first focus only. The call does nothing
                    // unless inputMethodManager was set in complete mode.
                    if (isInputManagerFirstShown){
                        inputMethodManager?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                        isInputManagerFirstShown = false
                    }
                    // Puts the cursor at the end after the text may have been replaced.
                    etUserIdNumberEt.setSelection(etUserIdNumberEt.text.length)
                } else {
                    // If input is 18 characters, assume it's an ID number and mask it. Otherwise, record user input
                    if (etUserIdNumberEt.text.length == 18) {
                        originalInputIdNumber = etUserIdNumberEt.text.toString()
                        hideSensitiveIdNumber()
                    } else {
                        originalInputIdNumber = etUserIdNumberEt.text.toString()
                    }
                }
            }else{
                originalInputIdNumber = etUserIdNumberEt.text.toString()
            }
        }

        // Resolves the newly checked button through bind and compares its label to tell passport
        // from ID.
        rgCertificationType.setOnCheckedChangeListener{ radioGroup, i ->
            val radioButton : RadioButton by this@UserAuthAgreementActivity.bind(i)
            // Clearing focus runs the blur branch of the focus listener, which stores the field's
            // current text in originalInputIdNumber before the text is rewritten below.
            etUserIdNumberEt.clearFocus() // 改变单选选项时清空焦点
            if (radioButton.text.equals("护照")){
                tvCertificationNumber.text = "护照号"
                etUserIdNumberEt.hint = resources.getString(R.string.authorize_passport_number_tip)
                etUserIdNumberEt.setText(Editable.Factory().newEditable(originalInputIdNumber))
                AuthType = false
            }else{
                tvCertificationNumber.text = "身份证号"
                etUserIdNumberEt.hint = resources.getString(R.string.certificate_identity_number_tip)
                // If input is already an ID number, mask it. Otherwise, keep the original input
                if (originalInputIdNumber.length == 18) {
                    hideSensitiveIdNumber()
                } else {
                    etUserIdNumberEt.setText(Editable.Factory().newEditable(originalInputIdNumber))
                }
                AuthType = true
            }
        }


        // This container starts hidden. Only tvBtnAgreementBook's click handler, which opens the
        // authorization document, is wired up below.
        llUserAgreement.setVisible(false)
        tvBtnAgreementBook.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                IntentUtils.startWebViewActivity(
                    this@UserAuthAgreementActivity,
                    "https://protocol.photo-app.example/copyright-authorization",
                    ""
                )
            }              // 查看协议书
        })

        confirmBtn.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                // 用户输入完毕，清空焦点以便用户查看整体数据
                etUserIdNumberEt.clearFocus()
                if (checkParams()) {
                    // The callback receives the name and the raw ID from originalInputIdNumber,
                    // and submission runs only from inside it.
                    authUserNameAndIdCardNumber(object : Action2<String, String> {
                        override fun action(nameStr: String, idCardNumberStr: String) {
                            netOkName = nameStr
                            netOkIdCardNumber = idCardNumberStr
                            var mobileNumberStr = etPhoneNumber.text.toString()
                            // Swaps the masked prefill back to the stored real number when the
                            // phone field was left unchanged, using the same per-mode source as
                            // the captcha button.
                            defaultNumber?.let {
                                if (TextUtils.equals(defaultNumber,mobileNumberStr)){
                                    mobileNumberStr = if (pageType == PAGE_TYPE_AUTHORIZE){
                                        mGalleryInfo.userInfo.mobileNumber
                                    }else{
                                        AccountManager.instance().identityInfo.userMobile
                                    }
                                }
                            }
                            postUserAgreementSign(
                                nameStr, idCardNumberStr, mobileNumberStr,
                                etPhoneCaptcha.text.toString(),
                                tvZone.text.toString()
                            )
                            // Logged as soon as the submit request is issued, whatever its result.
                            LogFacade.recordClickUserAgreement()
                        }
                    })
                } // end if (checkParams())
            }
        })


    }

    /**
     * Masks from originalInputIdNumber, not from the field's text. Callers must store the raw
     * value before calling this.
     */
    private fun hideSensitiveIdNumber() {
        val maskedNumber = StringBuilder(originalInputIdNumber).replace(6, 14,"********")
        etUserIdNumberEt.setText(Editable.Factory().newEditable(maskedNumber))
    }

    override fun onBackPressed() {
        if (isCheckingQualification) {
            AntCertificateUtils.sendCertificateDisabledEvent()
        }
        super.onBackPressed()
    }
    /**
     * Requires at least 2 characters after trimming, so "A " fails with a trimmed length of 1.
     */
    private fun checkLocalNameValid(): Boolean {
        val localUserName = etRealName.text.toString()
        return localUserName.trim().length >= 2
    }

    /**
     * Requires exactly 18 characters after trimming. Masked text also has 18 characters, so the
     * masked form passes too.
     */
    private fun checkLocalIDCardNumberValid(): Boolean {
        val localIDCardNumber = etUserIdNumberEt.text.toString()
        return localIDCardNumber.trim().length == 18
    }

    /**
     * Requires at least 5 characters after trimming. This is the only passport rule.
     */
    private fun checkPassportNumberValid(): Boolean {
        val localPassportNumber = etUserIdNumberEt.text.toString()
        return localPassportNumber.trim().length >= 5
    }

    internal fun authUserNameAndIdCardNumber(successAction: Action2<String, String>) {
        val localUserName = etRealName.text.toString()
        // Uses the raw stored value rather than the field text, so a masked field never reaches
        // the server.
        val localIDCardNumber = originalInputIdNumber //如果用户输入的是身份证，那么永远只会返回使用originalInputIdNumber
        // && binds tighter than ||, so the check is skipped either when both values match the last
        // accepted pair or when the type is passport. Either way the action gets the current pair
        // right away.
        if (localUserName == netOkName && localIDCardNumber == netOkIdCardNumber || !AuthType) {
            successAction.action(localUserName, localIDCardNumber)
        } else {
            UserHttpAgent.authAccounts(
                localUserName, localIDCardNumber, "1",
                object : JsonResponseHandler<AuthResultModel?>() {

                    override fun lifecycle(): PageLifecycle {
                        return this@UserAuthAgreementActivity
                    }

                    override fun begin() {
                        super.begin()
                        mDialogFactory.showProgressDialog("检测中，请稍候", false)
                    }

                    // Only a valid result continues to submission. An invalid result shows a toast
                    // and leaves the form as it is.
                    override fun success(data: AuthResultModel) {
                        if (data!!.valid) {
                            successAction.action(localUserName, localIDCardNumber)
                        } else {
                            showToast("姓名或身份证号填写有误，请检查后修改")
                        }
                    }

                    // Dismisses the progress dialog on every outcome, since end runs after success
                    // and failure alike.
                    override fun end(processResult: IResult) {
                        super.end(processResult)
                        mDialogFactory.dissProgressDialog()
                    }
                }
            )
        }
    }

    private fun showToast(msg: String) {
        ToastUtils.showCenter(msg)
    }

    /**
     * Saves the accepted pair, pageType and the check flag. needBack and stepTo are not saved
     * here, so after recreation they come from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (netOkName != null) outState.putString(KEY_NET_OK_NAME, netOkName!!)
        if (netOkIdCardNumber != null) outState.putString(KEY_NET_OK_ID_CARD_NUMBER, netOkIdCardNumber!!)
        outState.putInt(KEY_PAGE_TYPE, pageType)
        outState.putBoolean(KEY_ANT_CERTIFICATE_CHECK_OPTION, isCheckingQualification)
    }

    /**
     * The empty and shorter-than-8 checks match the captcha button's rules. showToast lets a
     * caller skip the message, but checkParams uses the default of true.
     */
    private fun checkMobileValid(showToast: Boolean = true): Boolean {
        val mobileNumberStr = etPhoneNumber.text.toString()
        if (TextUtils.isEmpty(mobileNumberStr)) {
            if(showToast){
                showToast("手机号不能为空")
            }
            return false
        }else if (mobileNumberStr.length < 8){
            if(showToast){
                showToast("手机号格式错误")
            }
           return false
        }
        return true
    }

    /**
     * Runs the checks in a fixed order: protocol flag, name, ID or passport by AuthType, phone,
     * captcha, then agreement checkbox. The first failure shows its toast and returns false, so
     * only one message is shown.
     */
    internal fun checkParams(): Boolean {
        if (!mHasAgreeProtocol){
            showToast("请先勾选同意后再进行提交")
            return false
        }
        if (!checkLocalNameValid()) {
            showToast("姓名长度太短")
            return false
        }
        if (AuthType){
            if (!checkLocalIDCardNumberValid()) {
                showToast("身份证号格式错误")
                return false
            }
        }else{
            if (!checkPassportNumberValid()) {
                showToast("护照号码格式错误")
                return false
            }
        }
        if(!checkMobileValid()){
            return false
        }

        if (TextUtils.isEmpty(etPhoneCaptcha.text.toString())) {
            showToast("验证码格式错误")
            return false
        }

        if (!cbUserAgreement.isChecked) {
            showToast("协议未同意")
            return false
        }
        return true
    }

    /**
     * Complete mode calls the certificate captcha endpoint. Otherwise AuthHttpAgent is called with
     * "1" or "0" depending on whether the gallery account is already authorized. Both handlers
     * share the same button and dialog handling.
     */
    private fun getTukuCaptchaSms(phoneNumber: String, zoneStr: String) {
        if (pageType == PAGE_TYPE_COMPLETE) {
            AntCertificateHttpAgent.getCertificateCompleteCaptchaSms(
                phoneNumber,
                zoneStr,
                object : JsonResponseHandler<EmptyResult>() {
                    override fun lifecycle(): PageLifecycle {
                        return this@UserAuthAgreementActivity
                    }

                    override fun begin() {
                        mDialogFactory.showProgressDialog("验证码发送中，请稍候", false)
                        // Starts the countdown and disables the button as the request begins,
                        // before any response. The "0 S" label lasts only until the first tick
                        // replaces it.
                        setBtnSendCodeState(1, "0 S")
                    }

                    override fun success(data: EmptyResult) {
                        ToastUtils.show("验证码已发送，请查收")
                    }

                    override fun errNoFailed(processResult: ErrNoFailedResult) {
                        processResult!!.setIsHandled(true)
                        super.errNoFailed(processResult)
                        // On an errNo failure, the button is re-enabled and the countdown
                        // cancelled. When errNo is 2, a centered input-format toast is also shown.
                        setBtnSendCodeState(0, "发送验证码")
                        if (processResult.errNo == 2) {
                            ToastUtils.showCenter("手机号或者证件号输入格式有误")
                        }
                    }

                    override fun end(processResult: IResult) {
                        super.end(processResult)
                        mDialogFactory.dissProgressDialog()
                    }
                })
        } else {
            AuthHttpAgent.getTukuCaptchaSms(
                phoneNumber, zoneStr,
                if (AccountManager.instance().galleryInfo.authorized) "1" else "0",
                object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle {
                        return this@UserAuthAgreementActivity
                    }

                    override fun begin() {
                        mDialogFactory.showProgressDialog("验证码发送中，请稍候", false)
                        // Same as the complete-mode branch: the countdown starts as the request
                        // begins, not when it succeeds.
                        setBtnSendCodeState(1, "0 S")
                    }

                    override fun success() {
                        ToastUtils.show("验证码已发送，请查收")
                    }

                    override fun errNoFailed(processResult: ErrNoFailedResult) {
                        processResult!!.setIsHandled(true)
                        super.errNoFailed(processResult)
                        setBtnSendCodeState(0, "发送验证码")
                        if (processResult.errNo == 2) {
                            ToastUtils.showCenter("手机号或者证件号输入格式有误")
                        }
                    }

                    override fun end(processResult: IResult) {
                        super.end(processResult)
                        mDialogFactory.dissProgressDialog()
                    }
                })
        }
    }

    /**
     * Both modes follow the same pattern: show a progress dialog, and on success update the
     * matching local record and navigate. Only the authorize branch posts the three EventBus
     * events.
     */
    internal fun postUserAgreementSign(
        nameStr: String,
        idCardNumStr: String,
        numberStr: String,
        captchaCode: String,
        zoneStr: String
    ) {

        if (pageType == PAGE_TYPE_COMPLETE) {
            AntCertificateHttpAgent.completeUserInfo(
                nameStr,
                idCardNumStr,
                if (AuthType) "1" else "2",
                numberStr,
                captchaCode,
                zoneStr,
                object :
                    JsonResponseHandler<EmptyResult>() {
                    override fun begin() {
                        super.begin()
                        mDialogFactory.showProgressDialog("提交中，请稍候", false)
                    }

                    // Local identity info is written before navigating, so the next page can read
                    // the updated record.
                    override fun success(data: EmptyResult) {
                        updateLocalIdentityInfo(nameStr, idCardNumStr, numberStr, zoneStr)

                        // Navigation priority: withdraw first. Otherwise, when checking
                        // qualification, finishing waits for the enabled-event callback. Otherwise
                        // the page finishes right away.
                        if (stepTo == STEP_TO_WITHDRAW) {
                            val bundle = Bundle()
                            bundle.putString("referer", pageName)
                            IntentUtils.startActivity(this@UserAuthAgreementActivity, WithdrawalActivity::class.java, bundle)
                            finish()
                        } else {
                            if (isCheckingQualification) {
                                AntCertificateUtils.sendCertificateEnabledEvent(this@UserAuthAgreementActivity, object : Action0 {
                                    override fun action() {
                                        finish()
                                    }
                                })
                            } else {
                                finish()
                            }
                        }
                    }

                    override fun end(processResult: IResult) {
                        super.end(processResult)
                        mDialogFactory.dissProgressDialog()
                    }

                    override fun errNoFailed(processResult: ErrNoFailedResult) {
                        // The toast lasts 125 ms per character, so an 8-character message shows
                        // for 1000 ms. If the message is null or empty, the result is not marked
                        // handled here.
                        if (processResult!!.errMsg != null && !TextUtils.isEmpty(processResult.errMsg)) {
                            HttpToastUtils.show(
                                processResult.errMsg,
                                processResult.errMsg.length * 125
                            )
                            processResult.setIsHandled(true)
                        }
                    }
                })
        } else {

            AuthHttpAgent.postUserAgreementSign(
                nameStr, idCardNumStr, numberStr,
                captchaCode, zoneStr, object : SimpleJsonResponseHandler() {

                    override fun begin() {
                        super.begin()
                        mDialogFactory.showProgressDialog("提交中，请稍候", false)
                    }

                    override fun success() {
                        // Written before the events below are posted, so listeners see the updated
                        // gallery info and authCount.
                        updateLocalGalleryInfo(
                                nameStr,
                                idCardNumStr,
                                numberStr,
                                zoneStr
                            )
                        //认证成功后发射事件
                        val event = BlogAuthSuccessEvent(mGalleryInfo.authCount)
                        EventBus.getDefault().post(event)
                        val userInfoUpdateEvent = UserInfoUpdateEvent(false, true)
                        EventBus.getDefault().post(userInfoUpdateEvent)
                        EventBus.getDefault().post(SignTkAgreementSuccessEvent())
                        //提现
                        if (stepTo == STEP_TO_WITHDRAW) {
                            val bundle = Bundle()
                            bundle.putString("referer", pageName)
                            IntentUtils.startActivity(
                                this@UserAuthAgreementActivity,
                                WithdrawalActivity::class.java,
                                bundle
                            )
                            finish()
                        } else {
                            //是否是蚁盾逻辑
                            if (isCheckingQualification) {
                                AntCertificateUtils.sendCertificateEnabledEvent(
                                    this@UserAuthAgreementActivity,
                                    object : Action0 {
                                        override fun action() {
                                            // After the enabled event, the photo-upload page opens
                                            // unless needBack is set. The page finishes either
                                            // way.
                                            if (!needBack){
                                                AntCertificateUtils.gotoProvidePhotoActivity(
                                                        this@UserAuthAgreementActivity,
                                                        pageName,
                                                        1
                                                )
                                            }
                                            finish()
                                        }
                                    })
                            } else {
                                // Without a qualification check, needBack finishes right away.
                                // Otherwise the photo-upload page opens first.
                                if (needBack) {
                                    finish()
                                    return
                                }
                                //实名认证后跳到上传图像界面并关闭当前页
                                AntCertificateUtils.gotoProvidePhotoActivity(
                                    this@UserAuthAgreementActivity,
                                    pageName,
                                    1
                                )
                                finish()
                            }
                        }
                    }

                    override fun end(processResult: IResult) {
                        super.end(processResult)
                        mDialogFactory.dissProgressDialog()
                    }

                    override fun errNoFailed(processResult: ErrNoFailedResult) {
                        // Uses the same rule as the complete-mode handler: a 125 ms-per-character
                        // toast, and the result is only marked handled when a message exists.
                        if (processResult!!.errMsg != null && !TextUtils.isEmpty(processResult.errMsg)) {
                            HttpToastUtils.show(
                                processResult.errMsg,
                                processResult.errMsg.length * 125
                            )
                            processResult.setIsHandled(true)
                        }
                    }
                })
        }
    }

    /**
     * Counts down AppSettingConsts.smsInterval seconds, ticking once per second. It is created and
     * started only by setBtnSendCodeState(1, ...).
     */
    inner class BindPhoneNumberCountDownTimer :
        CountDownTimer(AppSettingConsts.smsInterval * 1000L, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Shows the remaining whole seconds, so 59500 ms becomes "59 S". State 2 only changes
            // the label.
            val tick = String.format("%d S", millisUntilFinished / 1000)
            setBtnSendCodeState(2, tick)
        }

        override fun onFinish() {
            // When time runs out, the button is re-enabled with its default label.
            setBtnSendCodeState(0, "发送验证码")
        }
    }

    /**
     * The label is always set first. State 0 cancels any countdown and enables the button, state 1
     * replaces the countdown with a new one and disables the button, and state 2 only updates the
     * text. Any other value changes only the label.
     */
    fun setBtnSendCodeState(sendCodeStatus: Int, text: String) {
        btnSendCaptcha.text = text
        when (sendCodeStatus) {
            0 -> {
                if (tickTimer != null) {
                    tickTimer!!.cancel()
                }
                btnSendCaptcha.isEnabled = true
            }
            1 -> {
                if (tickTimer != null) {
                    tickTimer!!.cancel()
                }
                tickTimer = BindPhoneNumberCountDownTimer()
                tickTimer!!.start()
                btnSendCaptcha.isEnabled = false
            }
            2 -> {
            }
        }
    }

    /**
     * Fades in and out instead of using the default activity transition.
     */
    override fun finishTransition() {
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Marks the gallery account as authorized and writes the submitted values into the shared
     * userInfo object. Passport is stored as 2 and ID as 1, and the result is persisted through
     * modifyPhotoGalleryInfo.
     */
    internal fun updateLocalGalleryInfo(nameStr: String, idCardNumStr: String, numberStr: String, zoneStr: String) {
        mGalleryInfo.authorized = true
        mGalleryInfo.userInfo.realName = nameStr // 这里是真实用户名
        mGalleryInfo.userInfo.mobileNumber = numberStr
        mGalleryInfo.userInfo.zone = zoneStr
        mGalleryInfo.userInfo.idCardNum = idCardNumStr
        mGalleryInfo.userInfo.idCardType = if (!AuthType) 2 else 1
        AccountManager.modifyPhotoGalleryInfo(mGalleryInfo)
    }

    /** 更新用户基本信息 */
    internal fun updateLocalIdentityInfo(nameStr: String, idCardNumStr: String, numberStr: String, zoneStr: String) {
        // Mutates the identity info instance from AccountManager in place, then hands it to
        // modifyIdentityInfo to persist it. It uses the same 1/2 type codes as the gallery record.
        val identityInfo = AccountManager.instance().identityInfo
        identityInfo.realName = nameStr
        identityInfo.idCardNum = idCardNumStr
        identityInfo.idCardType = if (AuthType) 1 else 2
        identityInfo.userMobile = numberStr
        identityInfo.zone = zoneStr
        AccountManager.modifyIdentityInfo(identityInfo)
    }

    /**
     * The private keys are used only for saved state. The public keys and constants are shared
     * with makeIntent and its callers.
     */
    companion object {
        private const val KEY_NET_OK_NAME = "net_ok_name"
        private const val KEY_NET_OK_ID_CARD_NUMBER = "net_ok_id_card_number"
        const val KEY_ANT_CERTIFICATE_CHECK_OPTION = "need_check"
        const val KEY_PAGE_TYPE = "page_type"
        const val KEY_STEP_TO = "step_to"
        const val KEY_NEED_BACK = "need_back"
        const val PAGE_TYPE_AUTHORIZE = 0
        const val PAGE_TYPE_COMPLETE = 1
        const val STEP_TO_WITHDRAW = 1

        /**
         * Packs the mode, check flag, needBack and stepTo into extras that onCreate reads back.
         * type should be one of the PAGE_TYPE values, and stepTo is either STEP_TO_WITHDRAW or 0.
         */
        @JvmStatic
        fun makeIntent(activity: Context, type: Int, checkOption: Boolean,
                       needBack : Boolean = false,
                       stepTo: Int = 0): Intent {
            val intent = Intent(activity, UserAuthAgreementActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE_TYPE, type)
            bundle.putBoolean(KEY_ANT_CERTIFICATE_CHECK_OPTION, checkOption)
            bundle.putBoolean(KEY_NEED_BACK,needBack)
            bundle.putInt(KEY_STEP_TO, stepTo)
            intent.putExtras(bundle)
            return intent
        }
    }
}
