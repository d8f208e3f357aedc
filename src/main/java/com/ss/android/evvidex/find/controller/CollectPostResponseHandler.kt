/*
 * Marks the post as collected once the collect request succeeds and, unless the user already likes
 * the post and follows its site, opens a dialog that offers both actions. Each choice in the
 * dialog writes back into the same PostCard, then updates the fragment, logs the action and, for a
 * like, posts an EventBus event and shows a toast.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.LikePostEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.responsehandler.SimpleJsonResponseHandler

private class CollectPostResponseHandler(val fragment: SearchAllListFragment, val postCard: PostCard) : SimpleJsonResponseHandler() {
    /**
     * Returning the fragment ties this request to that page's lifecycle.
     */
    override fun lifecycle() = fragment
    override fun success() {
        postCard.isCollected = true;
        // The dialog appears when at least one flag is still off: is_favorite true with
        // isFollowing false shows it, and both true skips it.
        if (!postCard.is_favorite || !postCard.isFollowing) {
            fragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, postCard.isFollowing, object : CollectDialogFragment.CollectDialogListener {
                override fun onFollowClick(isFollow: Boolean) {
                    postCard.isFollowing = isFollow
                    // A post without a site only gets its isFollowing flag changed here, with no
                    // fragment update and no log.
                    if (postCard.site != null) {
                        fragment.updateSiteFollowState(isFollow, postCard.site!!)
                        LogFacade.follow(postCard.post_id, postCard.postContentType, postCard.site!!.site_id, "Y", "collect", fragment.pageName, fragment.pageRefer)
                    }
                }

                override fun onLikeClick(isLike: Boolean) {
                    postCard.is_favorite = isLike
                    // The event carries favorites + 1 computed from the card, so a card with 12
                    // sends 13, while postCard.favorites itself stays 12.
                    EventBus.getDefault().post(LikePostEvent(postCard.post_id, AccountManager.getSiteBase(), postCard.is_favorite,
                            postCard.favorites + 1, postCard))
                    fragment.updatePostFavoriteState(isLike, postCard.post_id, postCard)
                    ToastUtils.show(fragment.getText(R.string.text_like_success_tip))
                    LogFacade.interactiveLike(postCard, fragment.mReferer, fragment.pageName, true, "collect")
                }
            })
        }
    }
}
