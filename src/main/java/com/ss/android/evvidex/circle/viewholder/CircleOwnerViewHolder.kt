/*
 * Binds a CircleIntroductionModel row that shows a circle owner: a header with the owner's profile
 * plus user, follow and manage callbacks, and below it a strip of the owner's posts.
 * updateWithItem sets up the header first, then the post strip, and both depend on item.owner
 * being present. The header callbacks act only when pageLifecycle implements TCUserFunctionsOwner,
 * and they use its user functions. Tapping a post opens the blog detail screen at that post's
 * position, with the whole post list passed along. The static make inflates the row layout and
 * builds the holder.
 */
package com.ss.android.evvidex.circle.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.circle.view.CircleOwnerHeaderView
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.BottomSelectDialogFragment
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * isLoginUserSuperOwner is passed straight to the header's update, and tag is read only to get the
 * tagId for the manage call.
 */
class CircleOwnerViewHolder(val pageLifecycle: PageLifecycle, itemView: View, private val isLoginUserSuperOwner:Boolean, val tag: TCTag?)
    : BaseViewHolder<CircleIntroductionModel>(itemView){

    private val headerV : CircleOwnerHeaderView by bind(itemView, R.id.circle_intro_owner_item_header)
    private val itemLayoutLl: CircleOwnerItemLayout by bind(itemView, R.id.circle_intro_owner_item_container)

    override fun init() {
    }

    /**
     * When item.owner is null, neither the header nor the post container is touched, so both keep
     * what they showed before.
     */
    override fun updateWithItem(item: CircleIntroductionModel) {
        updateHeaderView(item)
        updateImageContainer(item.owner?.siteId, item.ownerPosts)
    }

    private fun updateHeaderView(item: CircleIntroductionModel){
        item.owner?.let {
            val site = it

            headerV.update(pageLifecycle, site, isLoginUserSuperOwner, true)
            // The callbacks are reassigned on every bind, and each lambda uses the site entity
            // passed in by the header rather than the captured one.
            headerV.userClickAction = Action1 { site ->
                if(pageLifecycle is TCUserFunctionsOwner) {
                    pageLifecycle.getUserFunctions().gotoUserPage(site.siteId)
                    // The page name falls back to an empty string when the page has no page refer.
                    CirclesLogHelper.clickOwnerToUserPage(pageLifecycle.toPageRefer()?.pageName?:"")
                }
            }

            // Toggling requests the opposite of the entity's current isFollowing, and the result
            // callback writes the returned state back onto that same entity.
            headerV.followClickAction = Action1 { site ->
                val follow = !site.isFollowing
                if( pageLifecycle is TCUserFunctionsOwner){
                    pageLifecycle.getUserFunctions().updateUserFollowInCircle(pageLifecycle, site.siteId, follow, "", true) { isFollowing ->
                        site.isFollowing = isFollowing
                    }
                }
            }

            headerV.circleOwnerManageAction = Action1 {siteEntity ->
                if( pageLifecycle is TCUserFunctionsOwner){

                    // Builds a bottom sheet with a single button, which calls manageCircleOwner
                    // with false for this site; the tag id is turned into a string, or an empty
                    // string when tag or tagId is null.
                    val bottomDialogFragment = BottomSelectDialogFragment.Builder()
                        .setFirstBtnContent("取消圈子管理员身份"){
                            pageLifecycle.getUserFunctions().manageCircleOwner(pageLifecycle, false, siteEntity.siteId, tag?.tagId?.toString() ?: "")
                        }
                        .build()
                    // The dialog is shown only when the page resolves to an activity that has a
                    // dialogFactory.
                    pageLifecycle.toActivity()?.dialogFactory?.showBottomSelectDialog(bottomDialogFragment)
                }
            }
        }
    }

    /**
     * Refreshes only the header's follow display without rebinding the whole item.
     */
    fun updateFollow(isFollowing: Boolean, isFollower: Boolean){
        headerV.updateFollow(isFollowing, isFollower)
    }

    /**
     * A null siteId returns before visibility is set, so the container keeps its previous state.
     */
    private fun updateImageContainer(siteId: String?, postCards: ArrayList<PostCard>?){
        if(siteId == null){
            return
        }
        if(postCards.isNullOrEmpty()){
            itemLayoutLl.visibility = View.GONE
        } else {
            itemLayoutLl.visibility = View.VISIBLE
            itemLayoutLl.update(siteId, postCards)
            // The click handler is replaced on each bind so that it refers to the current
            // postCards list.
            itemLayoutLl.itemClickedAction = Action1 {
                clickImage(it, postCards)
            }
        }
    }

    private fun clickImage(card: PostCard, postCards: ArrayList<PostCard>) {
        // indexOf uses equality, so it returns -1 when the card is not in the list, and that -1 is
        // still put into the bundle.
        val index: Int = postCards.indexOf(card)
        pageLifecycle.toActivity()?.let {
            val context = pageLifecycle
            val bundle = Bundle()
            bundle.putInt("index", index)
            val intent = IntentUtilsFunc.makeBlogDetailIntent(it, context.toPageRefer()?.pageName?:"", "", postCards, cursor = bundle)
            context.startActivity(intent)
            // Called after startActivity so the custom enter and exit animations apply to this
            // transition.
            it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            CirclesLogHelper.clickOwnerWork(pageLifecycle.toPageRefer()?.pageName?:"")
        }
    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, isLoginUserSuperOwner:Boolean, tag: TCTag?): CircleOwnerViewHolder {
            // When the page has no activity, inflation falls back to the application context;
            // attachToRoot is false so that the RecyclerView attaches the row itself.
            val parentActivity = pageLifecycle.toActivity()
            return CircleOwnerViewHolder(pageLifecycle, LayoutInflater.from(parentActivity ?: EvviDexApplication.instance())
                .inflate(R.layout.item_circle_introduction_owner, parent, false), isLoginUserSuperOwner, tag)
        }
    }

}
