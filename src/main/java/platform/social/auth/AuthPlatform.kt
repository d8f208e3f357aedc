/*
 * Authorization platforms, each holding the platformName string given here.
 */
package platform.social.auth

enum class AuthPlatform(val platformName: String) {
    Weixin("微信"),
    Douyin("douyin"),
    QQ("QQ"),
    Weibo("微博"),
    BdOpen("bdopen"),

}
