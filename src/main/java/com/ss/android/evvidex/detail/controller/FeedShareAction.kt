/*
 * Opens the share dialog for a post tapped in the list and logs the share. The card is stored on
 * the fragment and the dialog is kept there in a weak reference, and FeedShareListener reads both
 * when a platform is chosen.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.model.BasicPostInfo
import platform.util.action.Action2
import java.lang.ref.WeakReference

/**
 * 列表作品分享点击
 */
internal class FeedShareAction<F, S>(val fragment: BlogDetailCollectionFragment) : Action2<PostCard, String> {

    /**
     * 显示分享弹框
     */
    override fun action(postCard: PostCard, s: String) {
        fragment.mSharePostCard = postCard
        val shareDialogFragment: ShareDialogFragment? = fragment.mDialogFactory.showShareCommonPicBlogDialog(FeedShareListener(this), BasicPostInfo.fromPost(postCard))
        fragment.shareDialogWeakRef = WeakReference(shareDialogFragment)
        FeedLogHelper.circleRecommendEvent(postCard, "share", fragment.pageName)
    }
}
