/*
 * Adds a share-dialog entry that pins a post or video to its circle tag, or unpins it. The entry's
 * label, visibility and target card are all fixed when the object is built from the dialog
 * fragment. doAction reports the start to the listener, picks the post or video path, and reports
 * the boolean result once the network callback fires. The companion helpers send the TagHttpAgent
 * request, show toasts and post EventBus events on success, then call the callback with true or
 * false.
 */
package com.ss.android.evvidex.common.dialog.share.action

import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.responsehandler.ErrNoInterceptor
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject

class ShareDialogTopToCircleFunc(shareDialogFragment: ShareDialogFragment) :
    ShareDialogFunc(shareDialogFragment) {

    /**
     * Read once when this object is built. mPost must be declared before availTopTags, because
     * property initializers run in order and would otherwise pass null.
     */
    private val mPost: PostCard? = mShareDialogFragment.post
    private val mVideoCard: VideoCard? = mShareDialogFragment.mVideoCard
    /**
     * Worked out once at construction, so it reflects the login state and owner tags at that
     * moment.
     */
    private val availTopTags: List<TagEntity> = availTopTags(mPost)

    /**
     * The video card is checked first, so if both cards exist the label follows the video's
     * isOwnerTop. An already pinned card (isOwnerTop true) gets the cancel label. With neither
     * card this is null, and doAction does nothing.
     */
    private val shareDataInfo: ShareDataInfo? =
        if(mVideoCard != null){
            ShareDataInfo(if (mVideoCard!!.isOwnerTop) {
                mShareDialogFragment.getString(R.string.tc_cancel_top)
            } else {
                mShareDialogFragment.getString(R.string.tc_top_to_circle)
            }, R.drawable.share_dialog_top_to_circle_icon, "btn_top_to_circle")
        } else {
            mPost?.let { post ->
                ShareDataInfo(
                    if (post.isOwnerTop) {
                        mShareDialogFragment.getString(R.string.tc_cancel_top)
                    } else {
                        mShareDialogFragment.getString(R.string.tc_top_to_circle)
                    },
                    R.drawable.share_dialog_top_to_circle_icon,
                    "btn_top_to_circle"
                )
            }
        }

    override fun getShareDataInfo(): ShareDataInfo? {
        return shareDataInfo
    }

    /**
     * Shown for any video card, but for a post only when availTopTags found at least one owner tag
     * that the post also carries.
     */
    override fun showEntry(): Boolean {
        return availTopTags.isNotEmpty() || mVideoCard != null
    }

    /**
     * onActionStart runs before the request is sent. onActionDone runs later, from the response
     * handler, with the request's result. If getShareDataInfo returns null, neither listener
     * method runs.
     */
    override fun doAction(actionListener: OnActionStateListener?) {
        getShareDataInfo()?.let {
            actionListener?.onActionStart(it)
            doTopToCircleAction { result ->
                actionListener?.onActionDone(it, result)
            }
        }
    }

    /**
     * pageRefer comes from the parent fragment if it implements PageRefer, otherwise from the
     * activity, otherwise it is an empty string. It is used only for logging.
     */
    private fun doTopToCircleAction(callback: (Boolean) -> Unit) {
        // 增加分享到圈子的统计
        val pageRefer: String = when (val parentFragment = mShareDialogFragment.parentFragment) {
            is PageRefer -> {
                parentFragment.pageRefer
            }
            else -> {
                (mShareDialogFragment.activity as? PageRefer)?.pageRefer ?: ""
            }
        }
        // When logged in and the button type matches, the post path returns even if toTopTag is
        // null, so the video path is not reached. When not logged in, control falls through to the
        // video check.
        mPost?.let { post ->
            val shareInfo = shareDataInfo
            if (TextUtils.equals(shareInfo?.shareBtnType, "btn_top_to_circle") && AccountManager.instance().isLogin) {
                if (post.toTopTag != null) {
                    // The fourth argument, !isOwnerTop, is true when this action pins the post and
                    // false when it unpins it.
                    LogFacade.topPostToCircle(
                        AccountManager.instance().userId, post.post_id,
                        pageRefer, !post.isOwnerTop, post.toTopTag?.tag_id, false
                    )

                    // isOwnerTop means the post is already pinned, so the action toggles it off.
                    if (post.isOwnerTop) {
                        cancelTopToTag(
                            post.toTopTag!!.tag_id,
                            post.post_id,
                            "post", callback
                        )
                    } else {
                        topToTag(
                            post.toTopTag!!.tag_id,
                            post.toTopTag!!.tag_name,
                            post, "post", callback
                        )
                    }
                }
                return
            }
        }

        mVideoCard?.let {
            val shareInfo = shareDataInfo
            if (TextUtils.equals(shareInfo?.shareBtnType, "btn_top_to_circle") && AccountManager.instance().isLogin) {
                // Logging happens before circleTag is checked. With no circle tag, the logged id
                // is the string "null", because toString is called on a null receiver.
                LogFacade.topPostToCircle(
                    AccountManager.instance().userId, it.vid,
                    pageRefer, !it.isOwnerTop, it.circleTag?.tagId.toString(), false
                )
                val circleTag = it.circleTag
                if (circleTag != null) {
                    if (it.isOwnerTop) {
                        cancelBeatVideoTopToTag(
                            circleTag.tagId.toString(),
                            it.vid,
                            callback
                        )
                    } else {
                        topBeatVideoToTag(
                            circleTag.tagId.toString(), circleTag.tagName,
                            it, callback
                        )
                    }
                }
                // Closes the dialog right after the request is sent, without waiting for the
                // response, and even when there is no circle tag. The post path does not dismiss
                // the dialog here.
                mShareDialogFragment?.toDialogFactory()?.dismissShareDialog()
            }
        }
    }

    companion object {

        @JvmField
        val TAG_PIC_TO_TOP_POST = "pick_to_top_post"

        @JvmStatic
        fun availTopTags(post: PostCard?): List<TagEntity> {
            val tagEntities = ArrayList<TagEntity>()
            val accountManager: AccountManager = AccountManager.instance()
            if (post == null) {
                return tagEntities
            }
            if (accountManager.isLogin && !accountManager.getOwnerTags()?.isEmpty()!!) {
                for (tagEntity in accountManager.getOwnerTags()) {
                    for (entity in post.tags) {
                        if (TextUtils.equals(tagEntity.tag_id, entity.tag_id)) {
                            tagEntities.add(tagEntity)
                        }
                    }
                }
            }
            return tagEntities
        }


        @JvmStatic
        fun topBeatVideoToTag(
            tagId: String,
            tagName: String?,
            videoCard: VideoCard,
            callback: (Boolean) -> Unit
        ) {
            TagHttpAgent.topPostToTag(
                tagId,
                videoCard.vid,
                "video",
                object : JsonResponseHandler<EmptyResult>() {
                    override fun success(data: EmptyResult) {
                        val toast = ToastUtils.show(
                            EvviDexApplication.instance().resources
                                .getString(R.string.tc_top_success, tagName)
                        )
                        centerToastText(toast)
                        EventBus.getDefault().post(CircleWorkTopEvent(videoCard.vid, tagId, true))
                        if (!videoCard.isStarWork) {
                            EventBus.getDefault().post(PostExcellentEvent(videoCard.vid,"video",tagId,true))
                        }
                        callback(true)

                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        callback(false)
                    }

                    // failed is called first, so callback(false) always runs before any error
                    // display. If the result is already handled, nothing more happens. Otherwise
                    // the injected ErrNoInterceptor gets the first chance to handle it. If it
                    // declines, either the server message or a generic system-error text with
                    // errNo is shown. Marking the result handled stops later handlers from showing
                    // it again.
                    override fun errNoFailed(r: ErrNoFailedResult) {
                        failed(r)
                        if (r.isHandled) {
                            return
                        }
                        val errNoInterceptor = NanoInject.instance()
                            .get(ErrNoInterceptor::class.java)
                        if (errNoInterceptor.handle(r)) {
                            r.setIsHandled(true)
                            return
                        }
                        if (r.errMsg != null && !TextUtils.isEmpty(r.errMsg)) {
                            val toast = ToastUtils.show(r.errMsg)
                            centerToastText(toast)
                        } else {
                            HttpToastUtils.show("系统错误" + r.errNo)
                        }
                        r.setIsHandled(true)
                    }
                }
            )
        }

        @JvmStatic
        fun cancelBeatVideoTopToTag(tagId: String, vid: String, callback: (Boolean) -> Unit) {
            TagHttpAgent.cancelTopPostToTag(
                tagId,
                vid,
                "video",
                object : JsonResponseHandler<EmptyResult>() {
                    override fun success(data: EmptyResult) {
                        ToastUtils.show(R.string.tc_cancel_top_success)
                        EventBus.getDefault().post(CircleWorkTopEvent(vid, tagId, false))
                        callback(true)
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        callback(false)
                    }
                }
            )
        }

        @JvmStatic
        fun topToTag(
            tagId: String,
            tagName: String,
            postCard: PostCard,
            type: String,
            callback: (Boolean) -> Unit
        ) {
            TagHttpAgent.topPostToTag(
                tagId,
                postCard.post_id,
                type,
                object : JsonResponseHandler<EmptyResult>() {
                    override fun success(data: EmptyResult) {
                        val toast = ToastUtils.show(
                            EvviDexApplication.instance().resources
                                .getString(R.string.tc_top_success, tagName)
                        )
                        centerToastText(toast)
                        EventBus.getDefault().post(CircleWorkTopEvent(postCard.post_id,tagId,true))
                        // PostExcellentEvent needs a non-null ownerTag that is not a star work. A
                        // post without ownerTag only gets the CircleWorkTopEvent.
                        val ownerTag = postCard.ownerTag
                        if (ownerTag != null && !ownerTag.isStarWork) {
                            EventBus.getDefault()
                                .post(PostExcellentEvent(postCard.post_id, "post", tagId, true))
                        }
                        callback(true)
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        callback(false)
                    }

                    // This is the same error flow as in topBeatVideoToTag: callback(false) first,
                    // then the interceptor, then a message toast, then the result is marked
                    // handled.
                    override fun errNoFailed(r: ErrNoFailedResult) {
                        failed(r)
                        if (r.isHandled) {
                            return
                        }
                        val errNoInterceptor = NanoInject.instance()
                            .get(ErrNoInterceptor::class.java)
                        if (errNoInterceptor.handle(r)) {
                            r.setIsHandled(true)
                            return
                        }
                        if (r.errMsg != null && !TextUtils.isEmpty(r.errMsg)) {
                            val toast = ToastUtils.show(r.errMsg)
                            centerToastText(toast)
                        } else {
                            HttpToastUtils.show("系统错误" + r.errNo)
                        }
                        r.setIsHandled(true)
                    }
                }
            )
        }

        @JvmStatic
        fun cancelTopToTag(
            tagId: String,
            postId: String,
            type: String,
            callback: (Boolean) -> Unit
        ) {
            TagHttpAgent.cancelTopPostToTag(
                tagId,
                postId,
                type,
                object : JsonResponseHandler<EmptyResult>() {
                    override fun success(data: EmptyResult) {
                        ToastUtils.show(R.string.tc_cancel_top_success)
                        EventBus.getDefault().post(CircleWorkTopEvent(postId, tagId, false))
                        callback(true)
                    }


                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        callback(false)
                    }
                }
            )
        }

        @JvmStatic
        fun centerToastText(toast: Toast?) {
            // 当前 toastText 居中显示
            try {
                toast?.view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER_HORIZONTAL
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
        }
    }
}
