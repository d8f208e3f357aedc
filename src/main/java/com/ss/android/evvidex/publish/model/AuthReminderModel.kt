/*
 * Two flags: whether to show the authentication prompt, and whether the account is real.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

class AuthReminderModel : Serializable {
    var prompt: Boolean = false//是否展示认证弹层，true:展示，false：不展示
    var is_st_user: Boolean = false//true：真实用户 false:账号有异常，可能为非真实用户
}
