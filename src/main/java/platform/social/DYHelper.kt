/*
 * Wraps the Douyin open SDK: config init, checks that the app is installed and supports sharing,
 * local video sharing and authorization. doAuth keeps its listener in one shared field that
 * DYBDEntryActivity reads when the auth result arrives and clears afterward. A second doAuth
 * before that result replaces the first listener. Share and auth requests both name
 * DYBDEntryActivity as the local entry that receives results. DYShareInfo is Serializable so it
 * can travel as an intent extra to DYShareBridgeActivity.
 */
package platform.social

import android.app.Activity
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import java.io.Serializable
import platform.social.auth.AuthExtraInfo
import platform.social.auth.AuthListener

object DYHelper {

  private var cAuthListener: AuthListener? = null

  class DYShareInfo(val filepath: String, val hashTag: String?) : Serializable {
    companion object {
      private const val serialVersionUID = 0L
    }
  }

  fun initDY() {
    val config = DouYinOpenConfig("YOUR_DY_CLIENT_KEY")
    DouYinOpenApiFactory.init(config)
  }

  fun isDYInstalled(activity: Activity?): Boolean {
    if (activity != null) {
      val openApi = DouYinOpenApiFactory.create(activity)
      // A null API instance counts as not installed.
      return openApi?.isAppInstalled ?: false
    } else {
      return false
    }
  }

  fun isDYShareSupported(activity: Activity?): Boolean {
    if (activity != null) {
      val openApi = DouYinOpenApiFactory.create(activity)
      return openApi?.isAppSupportShare ?: false
    } else {
      return false
    }
  }

  /**
   * The default hashTag "" adds no hashtag to the request.
   */
  fun shareLocalVideo(activity: Activity?, filepath: String, hashTag: String? = "") {
    shareFromBridgeActivity(activity, DYShareInfo(filepath, hashTag))
  }

  fun shareFromBridgeActivity(activity: Activity?, shareInfo: DYShareInfo) {
    activity?.let {
      val douYinOpenApi: DouYinOpenApi? = DouYinOpenApiFactory.create(it)
      val videoList = arrayListOf(shareInfo.filepath)
      val videoObject = VideoObject()
      videoObject.mVideoPaths = videoList

      // 4、设置 MediaContent
      val mediaContent = MediaContent()
      mediaContent.mMediaObject = videoObject

      // 5、构造 Request 并发送到抖音
      val request = Share.Request().apply {
        mMediaContent = mediaContent
        val hashTag = shareInfo.hashTag
        // A null or empty tag leaves mHashTagList unset, so the share carries no hashtag.
        if (hashTag != null && hashTag.isNotEmpty()) {
          mHashTagList = arrayListOf(hashTag)
        }
        // The entry is given as a class-name string, so renaming or moving DYBDEntryActivity would
        // break result delivery.
        callerLocalEntry = "platform.social.DYBDEntryActivity"
      }
      douYinOpenApi?.share(request)
    }
  }

  fun doAuth(activity: Activity, listener: AuthListener?, extraInfo: AuthExtraInfo?) {
    // The listener is stored before the install check, so when Douyin is absent no request goes
    // out and the listener stays stored until a later Douyin response clears it.
    cAuthListener = listener
    // 1、创建抖音开放平台 OpenApi 实例
    val douYinOpenApi = DouYinOpenApiFactory.create(activity)

    // 2、创建 Authorization.Request
    val request = Authorization.Request()
    // 3、关键 scope 需要自己申请，用户同意的授权，才给授权码
    if (extraInfo != null && extraInfo.douyinVideoPermissionForce) {
      // 申请user_info和video.create权限
      request.scope = "user_info,video.create"
      request.optionalScope1 = "data.external.item,item.comment"
    } else {
      request.scope = "user_info"
    }


    // 抖音授权页面执行完成后的回调
    request.callerLocalEntry = "platform.social.DYBDEntryActivity"
    // 抖音已安装时才发起授权
    if (douYinOpenApi.isAppInstalled) {
      // 6、调用 authorize 方法发送授权请求到抖音
      douYinOpenApi.authorize(request)
    }
  }

  fun findAuthListener(): AuthListener? = cAuthListener
  fun releaseAuthListener() {
    cAuthListener = null
  }

}
