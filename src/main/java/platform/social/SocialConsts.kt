/*
 * Holds the app identifiers, secrets, login scope and redirect URL passed to each platform SDK;
 * QQHelper reads QQ_APPID and QQ_SCOPE.
 */
package platform.social

object SocialConsts {
    //分享平台申请的appId等
    val WX_APPID = "YOUR_WX_APPID"
    val WX_SECRET = "YOUR_WX_SECRET"

    val QQ_APPID = "YOUR_QQ_APPID"
    val QQ_APPKEY = "YOUR_QQ_APPKEY"
    val QQ_SCOPE = "get_user_info"

    val WB_APP_KEY = "YOUR_WB_APP_KEY"
    val WB_APP_SECRET = "YOUR_WB_APP_SECRET"
    val WB_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback"

    const val DOUYIN_KEY = "YOUR_DOUYIN_KEY"

    const val APP_CLIENT_KEY_OPEN_SDK = "YOUR_BD_CLIENT_KEY"
}
