package com.ss.android.evvidex.detail.controller

import androidx.fragment.app.FragmentActivity
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.detail.circle.CircleStarDialog
import com.ss.android.evvidex.topic.model.TagHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Starring a post in one of its circles.
 */
object StarWorkHelper {

    /**
     * A post already starred in a circle is unstarred there through onStarChange. Otherwise the
     * circle picker opens on the post's circles and reports the chosen one to listener.
     */
    @JvmStatic
    fun showStarDialog(post: PostCard, pageRefer: String, dialogFactory: DialogFactory,
                       listener: CircleStarDialog.OnConfirmStarWorkListener, onStarChange: Action3<PostCard, Boolean, TagModel>) {
        val topics = post.topics ?: return
        val starred = topics.firstOrNull { it.isStarWork }
        if (starred != null) {
            onStarChange.action(post, false, starred)
            return
        }
        val activity = EvviDexMethod.topActivity() as? FragmentActivity ?: return
        dialogFactory.mListenerHolder.setDialogListener(listener)
        CircleStarDialog.newInstance(ArrayList(topics))
                .show(activity.supportFragmentManager, PageNameUtils.getName(CircleStarDialog::class.java))
    }

    /**
     * onSuccess gets the new state; onFailed gets the post and the state that was asked for.
     */
    @JvmStatic
    fun starWork(lifecycle: PageLifecycle, post: PostCard, toStar: Boolean, tag: TagModel,
                 onSuccess: Action1<Boolean>, onFailed: Action2<PostCard, Boolean>) {
        TagHttpAgent.changePostStar(tag.tagId.toString(), post.post_id, toStar, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = lifecycle

            override fun success() {
                tag.isStarWork = toStar
                post.isStarWork = toStar
                onSuccess.action(toStar)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                onFailed.action(post, toStar)
            }
        })
    }
}
