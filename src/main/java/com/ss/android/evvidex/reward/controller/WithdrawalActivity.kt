package com.ss.android.evvidex.reward.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.ProfileResultModel
import com.ss.android.evvidex.reward.model.InfoCompleteResultModel
import com.ss.android.evvidex.reward.model.RewardHttpAgent
import com.ss.android.evvidex.reward.model.WithdrawalResultEvent
import com.ss.android.evvidex.reward.view.CashierInputFilter
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import de.greenrobot.event.EventBus
import org.json.JSONObject
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.social.auth.AuthAction
import platform.social.auth.AuthPlatform
import platform.social.auth.DefaultAuthListener
import java.util.Locale

/**
 * Withdraws reward money to the user's WeChat account. Balance (in hundredths), the WeChat account
 * and the phone number come with the intent or, when missing, from the server; the confirmation
 * with an SMS code happens in WithdrawalDialogFragment.
 */
class WithdrawalActivity : BaseSwipeActivity() {

    companion object {
        private const val KEY_BALANCE = "balance"
        private const val KEY_WECHAT_NAME = "wechat_name"
        private const val KEY_WECHAT_ICON = "wechat_icon"
        private const val KEY_PHONE = "phone_number"

        @JvmStatic
        fun makeIntent(activity: Activity, balance: Int, wechatName: String, wechatIcon: String, phoneNumber: String): Intent {
            return Intent(activity, WithdrawalActivity::class.java).apply {
                putExtra(KEY_BALANCE, balance)
                putExtra(KEY_WECHAT_NAME, wechatName)
                putExtra(KEY_WECHAT_ICON, wechatIcon)
                putExtra(KEY_PHONE, phoneNumber)
            }
        }
    }

    private var balance = -1
    private var wechatName = ""
    private var wechatIcon = ""
    private var phoneNumber = ""

    private lateinit var tvBalance: TextView
    private lateinit var etAmount: EditText
    private lateinit var ivWechatAvatar: ImageView
    private lateinit var tvWechatName: TextView

    override fun getViewLayout(): Int = R.layout.activity_withdrawal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        balance = intent.getIntExtra(KEY_BALANCE, -1)
        wechatName = intent.getStringExtra(KEY_WECHAT_NAME) ?: ""
        wechatIcon = intent.getStringExtra(KEY_WECHAT_ICON) ?: ""
        phoneNumber = intent.getStringExtra(KEY_PHONE) ?: ""
        tvBalance = findViewById(R.id.withdrawal_tv_balance)
        etAmount = findViewById(R.id.withdrawal_et_amount)
        ivWechatAvatar = findViewById(R.id.withdrawal_iv_wechat_avatar)
        tvWechatName = findViewById(R.id.withdrawal_tv_wechat_name)
        findViewById<TextView>(R.id.page_title).setText(R.string.withdraw)
        findViewById<android.view.View>(R.id.left_btn).setOnClickListener { onBackPressed() }
        findViewById<android.view.View>(R.id.withdrawal_rl_wechat).setOnClickListener {
            if (wechatName.isEmpty()) bindWechat()
        }
        findViewById<android.view.View>(R.id.withdrawal_btn_confirm).setOnClickListener { confirm() }
        EventBus.getDefault().register(this)
        updateViews()
        firstLoad()
    }

    override fun firstLoad() {
        if (balance < 0 || wechatName.isEmpty()) loadProfile()
        if (phoneNumber.isEmpty()) loadPhoneNumber()
    }

    private fun updateViews() {
        val shown = if (balance < 0) 0 else balance
        tvBalance.text = String.format(Locale.ENGLISH, "%.2f", shown / 100.0)
        etAmount.filters = arrayOf(CashierInputFilter((shown + 99) / 100, true))
        tvWechatName.text = if (wechatName.isEmpty()) getString(R.string.bind_wechat) else wechatName
        ImageLoaderUtils.displayImage(this, wechatIcon, ivWechatAvatar)
    }

    private fun loadProfile() {
        MineHttpAgent.getUserProfiles(AccountManager.userId, object : JsonResponseHandler<ProfileResultModel>() {
            override fun lifecycle(): PageLifecycle = this@WithdrawalActivity

            override fun success(data: ProfileResultModel) {
                data.rewards?.let { balance = it.balance }
                data.user?.withdrawalWeixin?.let {
                    wechatName = it.name ?: ""
                    wechatIcon = it.icon ?: ""
                }
                updateViews()
            }
        })
    }

    private fun loadPhoneNumber() {
        SettingHttpAgent.checkUserInfo(handler = object : JsonResponseHandler<InfoCompleteResultModel>() {
            override fun lifecycle(): PageLifecycle = this@WithdrawalActivity

            override fun success(data: InfoCompleteResultModel) {
                val number = data.mobileNumber ?: return
                phoneNumber = if (AppSettingManager.isSensitiveInfoEncrypted) {
                    AESUtil.decryptMessage(number, AESUtil.getEvvidexPassword()) ?: ""
                } else {
                    number
                }
            }
        })
    }

    /** Authorises WeChat and registers that account for withdrawals. */
    private fun bindWechat() {
        AuthAction.Builder(this)
            .platform(AuthPlatform.Weixin)
            .listener(object : DefaultAuthListener() {
                override fun onComplete(platform: AuthPlatform, data: Map<String, String>) {
                    RewardHttpAgent.postWeixinConnection(JSONObject(data).toString(), object : SimpleJsonResponseHandler() {
                        override fun lifecycle(): PageLifecycle = this@WithdrawalActivity

                        override fun success() {
                            loadProfile()
                        }
                    })
                }
            })
            .build()
            .doAuth()
    }

    private fun confirm() {
        val text = etAmount.text?.toString()?.trim() ?: ""
        val amount = Math.round((text.toDoubleOrNull() ?: 0.0) * 100).toInt()
        when {
            wechatName.isEmpty() -> ToastUtils.show(R.string.bind_wechat)
            amount <= 0 || amount > balance -> ToastUtils.show(R.string.withdraw_amount_error)
            else -> WithdrawalDialogFragment.makeFragment(amount, wechatName, wechatIcon, phoneNumber)
                .show(supportFragmentManager, "withdrawal")
        }
    }

    fun onEventMainThread(event: WithdrawalResultEvent) {
        balance = event.balance
        etAmount.setText("")
        updateViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
