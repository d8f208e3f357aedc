/*
 * Shows two switches, one for personalised recommendations and one for ad recommendations. The ad
 * switch only reads and writes a local boolean preference. Turning the recommendation switch on
 * calls toggle directly. Turning it off first opens the stay dialog, and only a "disagree" answer
 * reaches toggle. Once TCInitializeTrigger.instance.triggered is true, the state is fetched over
 * HTTP and changes are posted through MainHttpAgent; before that, the choice is stored under
 * LOCAL_STATE_KEY and a pending InitialTask is held in mInitialTask.
 */
package com.ss.android.evvidex.account.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.InitialTask
import com.ss.android.evvidex.application.TCInitializeTrigger
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.SwitchView
import com.ss.android.evvidex.main.model.MainHttpAgent
import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class PersonalProtectRecommendSwitchFragment : BaseFragment() {

    private val mSwitchView: SwitchView? by bind(R.id.personal_protect_switch_sv_switch)
    private val mAdSwitchView: SwitchView? by bind(R.id.personal_protect_switch_sv_ad_switch)
    /**
     * Resolved once, on first use, and passed as both arguments of setBackgroundColor for both
     * switches.
     */
    private val mSwitchColor by lazy {
        EvviDexApplication.instance().resources.getColor(R.color.theme_1)
    }

    /**
     * Pending task that posts the locally chosen state once the trigger runs; it is kept so toggle
     * can remove the earlier task before appending its replacement.
     */
    private var mInitialTask: InitialTask? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_protect_recommend_switch
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        mSwitchView?.apply {
            setBackgroundColor(mSwitchColor, mSwitchColor)
            setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                // Turning on needs no confirmation.
                override fun toggleToOn(view: SwitchView?) {
                    toggle(true)
                }

                // The off state is not applied here: onAgree puts the view back on without calling
                // toggle, so nothing is stored or posted, while onDisagree applies the off state.
                override fun toggleToOff(view: SwitchView?) {
                    mDialogFactory.showProtectSwitchStayDialog(pageName, object : PersonalProtectSwitchStayDialog.ProtectSwitchAgreeStateListener {
                        override fun onAgree() {
                            mSwitchView?.toggleSwitch(true)
                        }

                        override fun onDisagree() {
                            toggle(false)
                        }
                    })
                }
            })
        }

        mAdSwitchView?.apply {
            // Defaults to true when the key was never written; this switch never contacts the
            // server and saves each change with apply(), which writes asynchronously.
            toggleSwitch(SharedPrefHelper.getInstance().getBoolean("setting_ad_recommend_local_key", true))
            setBackgroundColor(mSwitchColor, mSwitchColor)
            setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView?) {
                    SharedPrefHelper.getInstance().editor.putBoolean("setting_ad_recommend_local_key", true).apply()
                }

                override fun toggleToOff(view: SwitchView?) {
                    SharedPrefHelper.getInstance().editor.putBoolean("setting_ad_recommend_local_key", false).apply()
                }
            })
        }

        // Runs after both switches have their colours and listeners set.
        loadSwitchState()
    }

    /**
     * 读取个性化推荐开关状态：初始化完成后从服务端获取，否则读取本地状态并在初始化后同步
     */
    private fun loadSwitchState() {
        if (TCInitializeTrigger.instance.triggered) {
            // Dismissed in the handler's end() override below.
            mDialogFactory.showProgressDialog("", true)

            val url: String = Urls.TC_RECOMMEND_PRIVACY_GET
            val params = HashMap<String, String>()
            HttpAgent.get(url, params, object : JsonResponseHandler<RecommendPrivacyResponse>() {
                override fun lifecycle(): PageLifecycle? {
                    // Returning the fragment binds the request to this page's lifecycle.
                    return this@PersonalProtectRecommendSwitchFragment
                }

                override fun success(data: RecommendPrivacyResponse) {
                    // Only the string "1" counts as on; any other value, including the default
                    // "0", shows the switch as off.
                    mSwitchView?.setOpened(data.on == RecommendPrivacyResponse.RECOMMEND_PRIVACY_STATE_ON)
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    mDialogFactory.dissProgressDialog()
                }
            })
        } else {
            // With no stored choice, recommendations count as enabled.
            val enable = SharedPrefHelper.getInstance().getBoolean(LOCAL_STATE_KEY, true)
            mSwitchView?.toggleSwitch(enable)

            // Captures the value read now; a later toggle removes this task and appends one with
            // the newer value.
            mInitialTask = InitialTask(serial = true) {
                MainHttpAgent.postState(this@PersonalProtectRecommendSwitchFragment, enable)
            }
            TCInitializeTrigger.instance.appendTask(mInitialTask!!)
        }

    }

    /**
     * Applies a new state. In the triggered case it shows progress and posts at once. Otherwise it
     * saves under LOCAL_STATE_KEY, shows a toast only when opening, and swaps the pending task.
     * The replacement passes a third argument of true, unlike the task built in loadSwitchState.
     */
    internal fun toggle(open: Boolean) {
        if (TCInitializeTrigger.instance.triggered) {
            mDialogFactory.showProgressDialog("", true)
            MainHttpAgent.postState(this, open)
        } else {
            SharedPrefHelper.getInstance().sp.edit().putBoolean(LOCAL_STATE_KEY, open).apply()
            if (open) ToastUtils.show("个性化推荐已开启")
            // Removing first means only the latest choice is posted. For example, turning off and
            // then on before the trigger leaves one task that posts true.
            mInitialTask?.let {
                TCInitializeTrigger.instance.removeTask(it)
            }

            mInitialTask = InitialTask(serial = true) {
                MainHttpAgent.postState(this@PersonalProtectRecommendSwitchFragment, open, true)
            }
            TCInitializeTrigger.instance.appendTask(mInitialTask!!)
        }
    }

    override fun firstLoad() {

    }

    companion object {
        const val LOCAL_STATE_KEY = "local_recommend_privacy_state"

        /**
         * Reads only the local preference under LOCAL_STATE_KEY, returning true if it was never
         * stored; the triggered branch of toggle does not write it.
         */
        @JvmStatic
        fun protectRecommendOpened(): Boolean {
            return SharedPrefHelper.getInstance().getBoolean(LOCAL_STATE_KEY, true)
        }
    }
}
