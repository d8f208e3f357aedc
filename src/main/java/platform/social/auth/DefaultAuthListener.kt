/*
 * An open AuthListener that leaves onStart and onComplete empty and shows toasts for continue,
 * cancel and error.
 */
package platform.social.auth

import platform.social.SocialToastUtils

open class DefaultAuthListener : AuthListener {
    override fun onStart(platform: AuthPlatform) {

    }

    override fun onContinue(platform: AuthPlatform, code: String) {
        SocialToastUtils.show("验证成功，正在取得用户信息")
    }

    override fun onComplete(platform: AuthPlatform, data: Map<String, String>) {

    }

    override fun onCancel(platform: AuthPlatform) {
        SocialToastUtils.show("验证已取消")
    }

    override fun onError(platform: AuthPlatform, t: Throwable) {
        // A throwable with a null message gets the fixed fallback text.
        SocialToastUtils.show(t.message ?: "验证失败")
    }
}
