/*
 * Receives the login result that the open SDK sends back to this activity. onCreate gets the
 * shared API from BdOpenHelper and passes it the launching intent, and the SDK then calls back
 * into onResp. onResp reads the listener and expected state that BdOpenHelper.doAuth stored, and
 * tells that listener whether the login went on, was cancelled or failed. It then closes the
 * activity.
 */
package platform.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bytedance.sdk.account.common.api.BDApiEventHandler
import com.bytedance.sdk.account.common.model.BaseReq
import com.bytedance.sdk.account.common.model.BaseResp
import com.bytedance.sdk.account.common.model.SendAuth
import com.bytedance.sdk.account.open.tt.api.TTOpenApi

import platform.social.auth.AuthListener
import platform.social.auth.AuthPlatform

open class BaseBDEntryActivity : Activity(), BDApiEventHandler {

    var ttOpenApi: TTOpenApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.ttOpenApi = BdOpenHelper.initOpenApi()
        this.ttOpenApi?.handleIntent(getIntent(), this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        val response = resp as SendAuth.Response
        val cAuthListener: AuthListener? = BdOpenHelper.cAuthListener
        val expectedState: String? = BdOpenHelper.cAuthState
        // The state is cleared before any check, so a repeated or late response cannot match the
        // same state a second time.
        BdOpenHelper.cAuthState = null
        if (cAuthListener != null) {
            // A success only counts when the returned state equals the one doAuth generated. A
            // null expected state means no pending request or one already used, so it falls
            // through to the cancel or error branches.
            if (response.isSuccess && expectedState != null && expectedState == response.state) {
                cAuthListener.onContinue(AuthPlatform.BdOpen, response.authCode)
            } else if (response.isCancel) {
                cAuthListener.onCancel(AuthPlatform.BdOpen)
            } else {
                val errorMessage: String
                // A successful response whose state did not match also lands here, and gets
                // whatever message its errorCode maps to.
                errorMessage = when (resp.errorCode) {
                    10001 -> "系统异常"
                    10002 -> "参数错误"
                    10003 -> "非法的配置"
                    10004 -> "非法的scope"
                    10005 -> "缺少参数"
                    10006 -> "ERROR_REDIRECT_URL"
                    10007 -> "code已失效"
                    10008 -> " 无效token"
                    10009 -> "tickent过期"
                    else -> "未知错误"
                }
                cAuthListener.onError(AuthPlatform.BdOpen, RuntimeException(errorMessage))
            }
        }

        // The activity closes after each response, even when no listener was registered.
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onErrorIntent(intent: Intent?) {}

}
