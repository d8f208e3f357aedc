/*
 * Connects the signed-in account to Douyin and reports the outcome through a Boolean callback. The
 * flow starts in the public entry points, which check that the Douyin client is installed and then
 * launch the social auth flow. The returned authorization code goes to the bind request, whose
 * handler updates the shared `AccountManager` flags. When the server rejects the bind with an
 * error number, two confirmations can restart the whole flow with force set.
 * `checkWhetherNeedBindDouyin` only reads those flags and shows the matching prompt dialog.
 */
package com.ss.android.evvidex.account.controller

import android.content.DialogInterface
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.BindAccountLogHelper
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.setting.model.ThirdPartBindResult
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import org.json.JSONException
import org.json.JSONObject
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.social.SocialHelper
import platform.social.auth.AuthAction
import platform.social.auth.AuthExtraInfo
import platform.social.auth.AuthListener
import platform.social.auth.AuthPlatform

object DouyinBindDelegateHelper {

    /**
     * Returns true at once when the account is already marked bound, so no auth flow or dialog is
     * started.
     */
    fun checkBindDouyin(pageLifecycle: PageLifecycle, callback: (Boolean) -> Unit) {
        if (AccountManager.hasBindDouyin) {
            callback.invoke(true)
            return
        }
        tryBindDouyin(pageLifecycle, force = false, callback = callback)
    }

    /**
     * Overload for callers that only choose force; it always passes false for the video-permission
     * flag.
     */
    fun tryBindDouyin(pageLifecycle: PageLifecycle, force: Boolean = false, callback: (Boolean) -> Unit) {
        tryBindDouyin(pageLifecycle, force, false, callback)
    }

    /**
     * If the client is missing, a toast is shown and the callback gets false before any auth is
     * attempted. Otherwise the result arrives later through the listener below.
     */
    fun tryBindDouyin(pageLifecycle: PageLifecycle, force: Boolean = false, douyinVideoPermissionForce: Boolean = false, callback: (Boolean) -> Unit) {
        val activity = pageLifecycle.toActivity() ?: return

        if (!SocialHelper.isDouYinClientInstall(activity)) {
            ToastUtils.show(R.string.tip_no_douyin)
            callback.invoke(false)

            return
        }

        val authListener = object : AuthListener {
            override fun onComplete(platform: AuthPlatform, data: Map<String, String>) {
                // The token is a JSON object holding only the auth code; if the platform returned
                // no "code" entry, org.json drops the null value and the token is "{}".
                val jsonMap = JSONObject()
                try {
                    jsonMap.put("code", data["code"])
                } catch (e: JSONException) {
                }

                // The force flag chosen by the caller is carried into the bind request unchanged.
                bindDouyin(pageLifecycle, jsonMap.toString(), force, callback)
            }

            override fun onCancel(platform: AuthPlatform) {
                callback.invoke(false)
                ToastUtils.showCenter("账号绑定未完成")
            }

            override fun onError(platform: AuthPlatform, t: Throwable) {
                callback.invoke(false)
                ToastUtils.showCenter("账号绑定失败")
            }

            // Intermediate auth events are ignored; only complete, cancel and error reach the
            // callback.
            override fun onContinue(platform: AuthPlatform, code: String) {}

            override fun onStart(platform: AuthPlatform) {}
        }

        // Extra info is sent only when video permission is forced; otherwise the builder receives
        // null.
        val extraInfo = if (douyinVideoPermissionForce) {
            AuthExtraInfo().apply { this.douyinVideoPermissionForce = true }
        } else {
            null
        }

        AuthAction.Builder(activity).platform(AuthPlatform.Douyin).listener(authListener).extraInfo(extraInfo).build().doAuth()
    }

    private fun bindDouyin(pageLifecycle: PageLifecycle, token: String, force: Boolean, callback: (Boolean) -> Unit) {
        val dialogFactory = pageLifecycle.toDialogFactory() ?: return

        // The force flag is sent as 1 or 0.
        ThirdPartLoginHttpAgent.forceBindDouYin(token, if (force) 1 else 0, object : JsonResponseHandler<ThirdPartBindResult>() {
            // Returning the page lifecycle ties this response handler to the page that started the
            // bind.
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            // Paired with `end`, which dismisses this dialog for every result type.
            override fun begin() {
                dialogFactory.showProgressDialog("正在绑定抖音...", false)
            }

            override fun success(data: ThirdPartBindResult) {
                ToastUtils.show("抖音绑定成功")
                BindAccountLogHelper.BindAccount("douyin", true)
                AccountManager.hasBindDouyin = true
                // For example, a scope list containing "video.create" sets the flag to true; a
                // null list or one without it sets false.
                AccountManager.hasDouyinVideoPermission = data.douyinPermissionScope?.contains("video.create") == true
                AccountManager.douyinPermissionValid = true
                callback.invoke(true)
            }

            // Generic failures end the flow silently with false and show no dialog.
            override fun failed(result: FailedResult) {
                callback.invoke(false)
            }

            // The server's error message is shown with two confirmations. Only a positive press on
            // both restarts the whole auth flow with force = true, so a fresh code is obtained and
            // the request sends 1. Any other button ends the flow with false.
            override fun errNoFailed(result: ErrNoFailedResult) {
                dialogFactory.showConfirmDialog("", result.errMsg, "放弃原账号", "取消", false, object : ConfirmDialogFragment.ConfirmDialogListener {
                    override fun onClick(di: DialogInterface?, btnWhich: Int) {
                        if (btnWhich == DialogInterface.BUTTON_POSITIVE) {
                            dialogFactory.showConfirmDialog("", "放弃原账号后将无法找回，该账号如有收益将无法提现！", "确认放弃", "取消", false, object : ConfirmDialogFragment.ConfirmDialogListener {
                                override fun onClick(di: DialogInterface?, btnWhich: Int) {
                                    if (btnWhich == DialogInterface.BUTTON_POSITIVE) {
                                        tryBindDouyin(pageLifecycle, force = true, callback = callback)
                                    } else {
                                        callback.invoke(false)
                                    }
                                }
                            })
                        } else {
                            callback.invoke(false)
                        }
                    }
                })
            }

            override fun end(result: IResult) {
                dialogFactory.dissProgressDialog()
            }

        })
    }

    /**
     * Checks run in order: not bound, then no video permission, then permission marked invalid.
     * The first failing check shows its dialog and forwards the dialog's result to the callback.
     * If all checks pass, the callback gets true without any dialog.
     */
    fun checkWhetherNeedBindDouyin(pageLifecycle: PageLifecycle, hasDouyinCompetition: Boolean, callback: (Boolean) -> Unit) {
        val res = EvviDexApplication.instance().resources
        if (!AccountManager.hasBindDouyin) {
            // The competition flag chooses the body text, and its negation is also passed as the
            // last dialog argument.
            val content = if (hasDouyinCompetition) {
                res.getString(R.string.tc_combine_with_douyin_for_competition_content)
            } else {
                res.getString(R.string.tc_combine_with_douyin_for_sync_content)
            }
            TCDialogs.showBindDouyinDialog(pageLifecycle, res.getString(R.string.tc_combine_with_douyin_title), content,
                    res.getString(R.string.tc_one_click_associate), res.getString(R.string.tc_not_sync_to_douyin), true,
                    !hasDouyinCompetition) { callback.invoke(it) }
        } else if (!AccountManager.hasDouyinVideoPermission) {
            val content = res.getString(R.string.tc_no_douyin_video_permission_content)
            TCDialogs.showBindDouyinDialog(pageLifecycle, "", content, res.getString(R.string.auth_by_one_click), res.getString(R.string.ss_cancel), true, false) { callback.invoke(it) }
        } else if (!AccountManager.douyinPermissionValid) {
            val content = res.getString(R.string.tc_douyin_permission_invalid_content)
            TCDialogs.showBindDouyinDialog(pageLifecycle, "", content, res.getString(R.string.go_bind), res.getString(R.string.ss_cancel), true, false) { callback.invoke(it) }
        } else {
            callback.invoke(true)
        }
    }
}
