/*
 * Shows an authorization confirmation screen that loads the user's bind info and, once it arrives,
 * shows the mobile number with wording chosen by whether the account is registered. The confirm
 * button sends a bind request. On success it posts an event and shows a dialog: its button opens
 * the home tab activity, and dismissing it finishes the host activity. The bindInfo field is the
 * state both paths share: the load callback writes it, and the description and the success dialog
 * read it.
 */
package com.ss.android.evvidex.lorriren.authorize

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo
import com.ss.android.evvidex.lorriren.bind.BindLorrirenResult
import com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler



@PageName("cloudalbum_confirm_authorization")
class EverAuthorizeFragment : BaseFragment() {

    /**
     * Nullable, so each use goes through a safe call, and the description is silently skipped if
     * the view is absent.
     */
    private val descView: TextView? by bind(R.id.ever_authorize_tv_account)


    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // The block runs only after the load succeeds, so on failure the description keeps
        // whatever visibility the layout gives it.
        fetchBindInfo {
            bindInfo?.let { bindInfo ->
                if (!TextUtils.isEmpty(bindInfo.mobileNumber)) {
                    descView?.let { view ->
                        if (bindInfo.isRegister) {
                            view.text = getString(R.string.ever_authorize_bind_logic_desc, bindInfo.mobileNumber)
                        } else {
                            view.text = getString(R.string.ever_authorize_create_logic_desc, bindInfo.mobileNumber)
                        }
                        view.setVisible(true)
                    }
                } else {
                    descView?.setVisible(false)
                }
            }
        }


        view.findViewById<View>(R.id.ever_authorize_tv_user_terms).setOnClickListener {
            // If the fragment is detached, activity is null and the tap does nothing.
            activity?.let { activity ->
                IntentUtils.startWebViewActivity(activity, "https://web.cloudalbum.example/policies/privacy.html")
            }

        }

        view.findViewById<View>(R.id.ever_authorize_tv_privacy_terms).setOnClickListener {
            activity?.let { activity ->
                IntentUtils.startWebViewActivity(activity, "https://web.cloudalbum.example/policies/secret_privacy.html")
            }
        }

        view.findViewById<View>(R.id.ever_authorize_tv_goto_bind).setOnClickListener {
            ButtonClickLogHelper.clickLorrirenConfirmAuthorize()
            BindAccountApi.bindLorriren(object : JsonResponseHandler<BindLorrirenResult>() {
                override fun success(data: BindLorrirenResult) {
                    val bindInfo = data

                    if (bindInfo.success) {
                        // The event is posted before the activity checks, so it goes out even when
                        // no dialog can be shown.
                        EventBus.getDefault().post(BindSuccessEvent(1))
                        activity?.let { activity ->
                            if (activity.isFinishing) return
                            // This reads the field loaded by fetchBindInfo, not the bind response,
                            // so if the load has not succeeded yet the bind still succeeds but no
                            // dialog appears.
                            if (!TextUtils.isEmpty(this@EverAuthorizeFragment.bindInfo?.mobileNumber)) {
                                // isRegister is read through a nullable receiver, so a null value
                                // falls to else and gets the create wording.
                                val string = when (this@EverAuthorizeFragment.bindInfo?.isRegister) {
                                    true -> getString(R.string.lorriren_success_bind_hint_string, this@EverAuthorizeFragment.bindInfo?.mobileNumber)
                                    else -> getString(R.string.lorriren_success_create_hint_string, this@EverAuthorizeFragment.bindInfo?.mobileNumber)
                                }
                                val dialog = Theme1ConfirmDialogFragment.Builder()
                                        .setPageName("ever_authorize_success_dialog")
                                        .setPageRefer(pageName)
                                        .setTitle(string)
                                        .setImageResource(R.drawable.lorriren_icon)
                                        .setConfirmButton(getString(R.string.tc_i_know), View.OnClickListener {
                                            ButtonClickLogHelper.clickLorrirenConfirmAuthorizeDialog()
                                            val intent = LorrirenHomeTabActivity.createIntent(pageName)
                                            startActivity(intent)
                                        })
                                        .setWhenDismiss { activity.finish() }
                                        .build()
                                TCDialogs.show(this@EverAuthorizeFragment, dialog, "ever_authorize_success")
                            }
                        }
                    } else {
                        // Only the response's success flag is checked here; a false flag gives a
                        // toast and leaves the screen open.
                        HttpToastUtils.show(R.string.lorriren_bind_failed)
                    }
                }

                // The fragment itself is passed as the request's PageLifecycle.
                override fun lifecycle(): PageLifecycle? {
                    return this@EverAuthorizeFragment
                }
            })
        }
    }

    /**
     * Null until fetchBindInfo succeeds; that method is the only writer.
     */
    private var bindInfo: BindLorriRenInfo? = null
    private fun fetchBindInfo(callback: () -> Unit) {
        BindAccountApi.loadBindInfo(object : JsonResponseHandler<BindLorriRenInfo>() {
            override fun success(data: BindLorriRenInfo) {
                bindInfo = data
                callback()
            }

            override fun lifecycle(): PageLifecycle? {
                return this@EverAuthorizeFragment
            }
        })
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_ever_authorize
    }

    /**
     * Left empty because loading starts from initializeView.
     */
    override fun firstLoad() {

    }
}
