/*
 * Binds a CircleIntroductionModel's member to a CircleMemberHeaderView and wires that view's user,
 * follow and manage clicks to the page lifecycle's user functions. `make` builds the header view
 * and passes it to the constructor. `updateWithItem` sets the data and the three click actions.
 * `updateFollow` refreshes the follow state alone, without rebinding. Each action does nothing
 * unless the lifecycle also implements TCUserFunctionsOwner.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.circle.view.CircleMemberHeaderView
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.BottomSelectDialogFragment
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * isLoginUserSuperOwner is forwarded to the header view on each bind, and tag supplies the circle
 * id for the manage request.
 */
class CircleMemberViewHolder(
    private val pageLifecycle: PageLifecycle,
    itemView: View,
    val isLoginUserSuperOwner: Boolean,
    val tag: TCTag?,
) : BaseViewHolder<CircleIntroductionModel>(itemView) {
    companion object {
        @JvmStatic
        fun make(
            pageLifecycle: PageLifecycle,
            parent: ViewGroup?,
            isLoginUserSuperOwner: Boolean,
            tag: TCTag?,
        ): CircleMemberViewHolder {
            // When the lifecycle yields no activity, the application context is used so the view
            // can still be built.
            val headerView =
                CircleMemberHeaderView(pageLifecycle.toActivity() ?: EvviDexApplication.instance())
            return CircleMemberViewHolder(
                pageLifecycle,
                headerView,
                isLoginUserSuperOwner,
                tag
            )
        }
    }

    override fun init() {}
    /**
     * The whole bind is skipped when member is null, so a reused view keeps its previous data and
     * click actions.
     */
    override fun updateWithItem(item: CircleIntroductionModel) {
        if (itemView is CircleMemberHeaderView && item.member != null) {
            (itemView as CircleMemberHeaderView).update(
                pageLifecycle,
                item.member!!,
                isLoginUserSuperOwner,
                false
            )
            (itemView as CircleMemberHeaderView).userClickAction = Action1 { siteEntity ->
                if (pageLifecycle is TCUserFunctionsOwner) {
                    (pageLifecycle as TCUserFunctionsOwner).getUserFunctions()
                        .gotoUserPage(siteEntity.site_id)
                    // An empty page name is logged when the lifecycle has no page refer.
                    val pageName = pageLifecycle.toPageRefer()?.pageName ?: ""
                    CirclesLogHelper.clickMemberToUserPage(pageName)
                }
            }
            (itemView as CircleMemberHeaderView).followClickAction = Action1 { siteEntity ->
                val setFollow = !siteEntity.is_following
                if (pageLifecycle is TCUserFunctionsOwner) {
                    (pageLifecycle as TCUserFunctionsOwner).getUserFunctions()
                        .updateUserFollowInCircle(
                            pageLifecycle,
                            siteEntity.site_id,
                            setFollow,
                            "",
                            false
                        ) { isFollowing: Boolean -> siteEntity.is_following = isFollowing }
                }
            }
            (itemView as CircleMemberHeaderView).circleOwnerManageAction = Action1 { siteEntity ->
                if (pageLifecycle is TCUserFunctionsOwner) {
                    // The dialog's single button always passes true, with the tag id as a string
                    // or "" when tag or its id is null.
                    val bottomSelectDialogFragment: BottomSelectDialogFragment =
                        BottomSelectDialogFragment.Builder()
                            .setFirstBtnContent("设为圈子管理员身份") {
                                (pageLifecycle as TCUserFunctionsOwner).getUserFunctions()
                                    .manageCircleOwner(
                                        pageLifecycle,
                                        true,
                                        siteEntity.site_id,
                                        tag?.tagId?.toString() ?: ""
                                    )
                            }
                            .build()
                    // Without an activity the dialog is built but not shown.
                    pageLifecycle.toActivity()?.dialogFactory
                        ?.showBottomSelectDialog(bottomSelectDialogFragment)
                }
            }
        }
    }

    /**
     * Does nothing when itemView is not a CircleMemberHeaderView.
     */
    fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        if (itemView is CircleMemberHeaderView) {
            (itemView as CircleMemberHeaderView).updateFollow(isFollowing, isFollower)
        }
    }
}
