/*
 * Binds UserCameraMedalModel items to UserCameraMedalViewHolder rows, passing the page lifecycle
 * and userId to each holder. One caller-supplied callback receives both row clicks and clicks on
 * the iv_camera_state child, and a boolean tells the two apart.
 */
package com.ss.android.evvidex.medal.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.medal.view.UserCameraMedalViewHolder

import platform.http.PageLifecycle

class UserCameraMedalListAdapter(
    val pageLifecycle: PageLifecycle,
    val pageName: String,
    val enterFrom: String,
    val userId: String,
) :
    BaseQuickAdapter<UserCameraMedalModel, UserCameraMedalViewHolder>(R.layout.user_camera_madal_list_item) {
    /**
     * No click reaches the caller until this is called. A row click passes false, and an
     * iv_camera_state click passes true.
     */
    fun setItemClickListener(callBack: ((model: UserCameraMedalModel, isCameraIconClick: Boolean) -> Unit)) {
        setOnItemClickListener { adapter, view, i ->
            adapter.getItem(i)?.let {
                // The adapter parameter is untyped here, so the item is checked before the
                // callback gets it.
                if (it is UserCameraMedalModel) {
                    callBack.invoke(it, false)
                }
            }
        }
        // BaseQuickAdapter reports child clicks only for views registered through
        // addOnClickListener, which convert does for iv_camera_state.
        setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.iv_camera_state) {
                adapter.getItem(i)?.let {
                    if (it is UserCameraMedalModel) {
                        callBack.invoke(it, true)
                    }
                }
            }
        }
    }

    /**
     * Null items or holders are skipped. For the rest, the lifecycle is assigned before
     * updateWithItem runs.
     */
    override fun convert(helper: UserCameraMedalViewHolder?, item: UserCameraMedalModel?) {
        if (item != null && helper != null) {
            helper.pageLifecycle = pageLifecycle
            helper.addOnClickListener(R.id.iv_camera_state)
            helper.updateWithItem(item, userId)
        }
    }
}
