/*
 * Receives Douyin SDK results: onCreate builds an open API and hands it the launching intent, and
 * the API calls back into onResp or onErrorIntent. Share results (type 4) only show a toast when
 * they fail, while auth results (type 2) go to the listener stored in DYHelper. After any response
 * the stored listener is cleared and the activity finishes.
 */
package platform.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import platform.social.auth.AuthPlatform

class DYBDEntryActivity : Activity(), IApiEventHandler {

  private var mOpenApi: DouYinOpenApi? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mOpenApi = DouYinOpenApiFactory.create(this)
    mOpenApi?.handleIntent(intent, this)
  }

  override fun onReq(req: BaseReq?) { }

  override fun onResp(resp: BaseResp?) {
    // 4: 分享结果, 2: 授权结果
    if (resp != null && resp.type == 4) {
      emitDYShareEvent(resp as Share.Response)
    } else if (resp != null && resp.type == 2) {
      emitDYAuthEvent(resp as Authorization.Response)
    }
    DYHelper.releaseAuthListener()
    backToEvvidex()
  }

  private fun emitDYShareEvent(resp: Share.Response) {
    // Known codes map to fixed texts; -2 and unlisted codes fall back to the SDK's errorMsg, or to
    // "" so that no toast is shown.
    val errMsg = when (resp.errorCode) {
      -5 -> "解析失败"
      -4 -> "分享失败,抖音"
      -3 -> "发送失败"
      -2 -> null
      -1 -> "分享失败，请稍后再试"
      else -> null
    } ?: if (resp.errorMsg.isNullOrEmpty()) "" else resp.errorMsg
    // A toast needs both a message and a failed response, e.g. errorCode -3 with isSuccess false
    // shows the send-failure text.
    if (errMsg.isNotEmpty() && !resp.isSuccess) {
      // show error
      SocialToastUtils.show(errMsg)
    }
  }

  private fun emitDYAuthEvent(resp: Authorization.Response) {
    val listener = DYHelper.findAuthListener()
    listener?.run {
      if (resp.isSuccess) {
        val data = mutableMapOf<String, String>()
        data["code"] = resp.authCode
        onComplete(AuthPlatform.Douyin, data)
      } else if (resp.isCancel) {
        onCancel(AuthPlatform.Douyin)
      }
    }
  }

  override fun onErrorIntent(intent: Intent?) {
    backToEvvidex()
  }

  private fun backToEvvidex() {
    finish()
  }
}
