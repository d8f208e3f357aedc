/*
 * Handles the response to an owner add or remove request. On success it posts a
 * PageOwnerManageStateEvent with the addOwner flag, siteId and tagId, and shows a toast whose
 * wording depends on addOwner.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.eventbus.PageOwnerManageStateEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class ManageCircleOwnerHandler(private val lifecycle: PageLifecycle?, private val addOwner: Boolean, private val siteId: String, private val tagId: String): SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? {
        return lifecycle
    }

    override fun success() {
        EventBus.getDefault().post(PageOwnerManageStateEvent(addOwner, siteId, tagId))
        ToastUtils.show("${if (addOwner) {"设置"} else {"取消"}}管理员身份成功")
    }

}
