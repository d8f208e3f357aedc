package platform.social.auth

/**
 * 认证额外信息类
 */

class AuthExtraInfo {
    //抖音视频权限是否强制申请
    var douyinVideoPermissionForce = false
}
