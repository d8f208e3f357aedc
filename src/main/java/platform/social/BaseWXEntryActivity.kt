/*
 * Receives WeChat SDK callbacks and turns them into auth and share listener calls.
 * WxHelper.handleIntent, called in both onCreate and onNewIntent, routes the intent back into
 * onReq or onResp. onReq records the share scene, which is saved across recreation so that onResp
 * can map a share result to friends or moments. A successful auth passes the code to the listener,
 * then exchanges it for tokens with an asynchronous OkHttp GET. The exchange result is posted
 * through WxHandler, so onComplete or onError runs on the handler's looper. Every onResp finishes
 * the activity with a fade and slide-out animation.
 */
package platform.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import platform.nanoinject.NanoInject
import platform.share.R
import platform.social.auth.AuthListener
import platform.social.auth.AuthPlatform
import platform.social.share.ShareListener
import platform.social.share.SharePlatform

open class BaseWXEntryActivity : Activity(), IWXAPIEventHandler {

  val TAG = "BaseWXEntryActivity"

  val kSceneFriend: Int = SendMessageToWX.Req.WXSceneSession
  val kSceneCircle: Int = SendMessageToWX.Req.WXSceneTimeline

  /**
   * Scene from the last SendMessageToWX request seen in onReq; it is kept in the saved bundle so a
   * recreated activity can still label the share result.
   */
  private var scene: Int = 0

  private var wxHandler: WxHandler = WxHandler()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On a first launch there is no saved bundle, so scene keeps its default until onReq sets it.
    savedInstanceState?.let {
      scene = it.getInt("scene")
    }
    WxHelper.handleIntent(intent, this)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("scene", scene)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    WxHelper.handleIntent(intent, this)
  }

  // 微信发送请求到第三方应用时，会回调到该方法
  override fun onReq(baseReq: BaseReq) {
    when (baseReq) {
      is SendMessageToWX.Req -> scene = baseReq.scene
    }
  }

  // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
  override fun onResp(baseResp: BaseResp) {
    when (baseResp) {
      is SendAuth.Resp -> {
        val listener = WxHelper.currentAuthListener()
        val platform = AuthPlatform.Weixin
        when (baseResp.errCode) {
          BaseResp.ErrCode.ERR_OK -> {
            // TODO 使用code在服务端换取access_token
            listener?.onContinue(platform, baseResp.code)
            // On success the listener is called twice: onContinue with the code now, then
            // onComplete or onError once the token exchange finishes.
            requestWxInfo(baseResp.code, listener)
          }
          BaseResp.ErrCode.ERR_USER_CANCEL -> listener?.onCancel(platform)
          BaseResp.ErrCode.ERR_AUTH_DENIED -> listener?.onError(platform, RuntimeException("微信授权被拒绝"))
          else -> listener?.onError(platform, RuntimeException("未知错误"))
        }
      }
      is SendMessageToWX.Resp -> {
        val listener = WxHelper.currentShareListener()
        // Uses the scene recorded by onReq or restored in onCreate, not a value from the response
        // itself.
        val platform = mapSceneToPlatform(scene)
        when (baseResp.errCode) {
          BaseResp.ErrCode.ERR_OK -> listener?.onResult(platform)
          BaseResp.ErrCode.ERR_USER_CANCEL -> listener?.onCancel(platform)
          BaseResp.ErrCode.ERR_AUTH_DENIED -> listener?.onError(platform, RuntimeException("微信授权被拒绝"))
          BaseResp.ErrCode.ERR_UNSUPPORT -> listener?.onError(platform, RuntimeException("微信版本不支持"))
          else -> listener?.onError(platform, RuntimeException("未知错误"))
        }
      }
      is WXLaunchMiniProgram.Resp -> {
      }
    }
    // Runs for every response type, including mini program ones, so this entry activity closes
    // after any result.
    finish()
    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom)
  }

  /** The address of a WeChat API url that the exchange calls; the app's entry points it where its settings say. */
  protected open fun wxApiUrl(url: String): String = url

  @Suppress("PrivatePropertyName")
  private fun requestWxInfo(code: String, listener: AuthListener?) {
    // The HTTP client comes from NanoInject rather than being built here.
    val client: OkHttpClient = NanoInject.instance().get(OkHttpClient::class.java)

    val WX_ACCESSTOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
    // The base address goes through wxApiUrl, then the app id, app secret, auth code and
    // authorization_code grant type are added as query parameters.
    val url = wxApiUrl(WX_ACCESSTOKEN_URL) +
            "?appid=${SocialConsts.WX_APPID}" +
            "&secret=${SocialConsts.WX_SECRET}" +
            "&code=$code" +
            "&grant_type=authorization_code"
    val request = Request.Builder().url(url).get().build()
    // enqueue delivers callbacks on an OkHttp worker thread, so both outcomes are sent through
    // wxHandler instead of calling the listener directly.
    client.newCall(request).enqueue(object : Callback {
      override fun onFailure(call: Call?, e: IOException?) {
        val pair = Pair(listener, RuntimeException("取得微信用户信息失败"))
        // Message what -1 carries a Pair of the listener and the exception to report.
        wxHandler.obtainMessage(-1, pair).sendToTarget()
      }

      override fun onResponse(call: Call?, response: Response?) {
        try {
          // A missing body becomes "", which JSONObject rejects, so control lands in the catch
          // block.
          val content = response?.body()?.string() ?: ""
          val json = JSONObject(content)
          // JSONObject's indexing throws when a key is absent, so a reply lacking any of these six
          // fields, unionid for example, is reported as a parse failure.
          val access_token = json["access_token"].toString()
          val expires_in = json["expires_in"].toString()
          val refresh_token = json["refresh_token"].toString()
          val openid = json["openid"].toString()
          val scope = json["scope"].toString()
          val unionid = json["unionid"].toString()
          val data = hashMapOf<String, String>().apply {
            put("access_token", access_token)
            put("expires_in", expires_in)
            put("refresh_token", refresh_token)
            put("openid", openid)
            put("scope", scope)
            put("unionid", unionid)
          }
          // Message what 0 carries a Pair of the listener and the six-entry token map.
          val pair: Pair<AuthListener?, Map<String, String>> = Pair(listener, data)
          wxHandler.obtainMessage(0, pair).sendToTarget()
        } catch (e: Exception) {
          Log.e(TAG, e.toString())
          val pair = Pair(listener, RuntimeException("解析微信用户信息失败"))
          wxHandler.obtainMessage(-1, pair).sendToTarget()
        }
      }
    })
  }

  /**
   * Created with the activity, so it is bound to that thread's looper and handleMessage runs
   * there; what 0 means success and what -1 means failure.
   */
  private class WxHandler : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        0 -> {
          msg.obj.let {
            it as Pair<*, *>
            val listener = it.first as? AuthListener
            // These casts mirror the Pairs packed in requestWxInfo.
            val info = it.second as? Map<String, String>
            listener?.onComplete(AuthPlatform.Weixin, info!!)
          }
        }
        -1 -> {
          msg.obj.let {
            it as Pair<*, *>
            val listener = it.first as? AuthListener
            val err = it.second as Exception
            listener?.onError(AuthPlatform.Weixin, err)
          }
        }
      }
    }
  }


  /**
   * Only the timeline scene maps to moments; every other value, including the default when onReq
   * never ran, maps to WechatFriend.
   */
  private fun mapSceneToPlatform(scene: Int): SharePlatform =
    scene.let { current ->
      when (scene) {
        kSceneCircle -> SharePlatform.WechatMoments
        kSceneFriend -> SharePlatform.WechatFriend
        else -> SharePlatform.WechatFriend
      }
    }
}
