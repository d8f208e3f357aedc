/*
 * Sets or clears the featured ("star") flag of a post or video inside a circle, as one entry of
 * the share dialog. The instance reads the dialog's post card, video card and parent page name
 * once at construction and derives the entry label from them. `showEntry` decides visibility, and
 * `doAction` hands off to one of two static `workExcellent` overloads. Each overload flips the
 * flag before `uv.a` is called, posts EventBus events on success, and restores the flag on
 * failure.
 */
package com.ss.android.evvidex.common.dialog.share.action

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.topic.model.EmptyResult
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.util.action.Action1
import platform.util.action.Action2
import unnamed.cj
import unnamed.ck
import unnamed.dd
import unnamed.dt
import unnamed.ox
import unnamed.uv

/**
 * 设置精选
 */
class ShareDialogWorkExcellentFunc(shareDialogFragment: ShareDialogFragment) : ShareDialogFunc(shareDialogFragment) {

    /**
     * Null when the dialog was opened without a post; then the video card, if any, is used
     * instead.
     */
    private val mPostCard : PostCard? = mShareDialogFragment.post

    private val mVideoCard: VideoCard? = mShareDialogFragment.mVideoVard

    /**
     * 仅在这些页面中展示入口
     */
    private val entrySet = setOf(
            PageNameUtils.getName(cj::class.java),
            PageNameUtils.getName(ck::class.java),
            PageNameUtils.getName(ox::class.java))

    /**
     * Set once at construction from the parent page's name, with a fallback when the parent is not
     * a BaseFragment; `showEntry` checks it against `entrySet`.
     */
    val enterFrom =if(mShareDialogFragment?.parentFragment is BaseFragment) (mShareDialogFragment.parentFragment as BaseFragment).pageName  else ""

    override fun getShareDataInfo(): ShareDataInfo? = shareDataInfo

    /**
     * The video card is checked before the post card. If the video's `isStarWork` is true, the
     * label reads "cancel"; if false, it reads "set". Both labels share the key
     * "circle_work_star". The value is null when neither card exists, which makes `doAction` do
     * nothing.
     */
    private val shareDataInfo: ShareDataInfo? = mVideoCard.let {
        if (it != null){
            if (it.isStarWork)
                ShareDataInfo(mShareDialogFragment.resources.getString(R.string.cancel_work_star), R.drawable.more_cancel_work_star, "circle_work_star")
            else
                ShareDataInfo(mShareDialogFragment.resources.getString(R.string.set_work_star), R.drawable.more_set_work_star, "circle_work_star")
        }
        else {
            if(mPostCard != null) {
                if (mPostCard.ownerWorkStar)
                    ShareDataInfo(mShareDialogFragment.resources.getString(R.string.cancel_work_star), R.drawable.more_cancel_work_star, "circle_work_star")
                else
                    ShareDataInfo(mShareDialogFragment.resources.getString(R.string.set_work_star), R.drawable.more_set_work_star, "circle_work_star")
            }
            else null
        }

    }

    /**
     * The entry is visible only when the user is logged in, the parent page is in `entrySet`, and
     * the current user owns the card. The post card is checked before the video card.
     */
    override fun showEntry(): Boolean {
        if (AccountManager.instance().isLogin.not()) {
            return false
        }
        if (entrySet.contains(enterFrom).not()) {
            return false
        }
        if (mPostCard != null){
            return  mPostCard.isOwner
        }else if (mVideoCard != null){
            return  mVideoCard.isOwner()
        }
        else {
            return false
        }

    }

    override fun doAction(actionListener: OnActionStateListener?) {
        // Nothing happens without a label, so the listener is never called in that case.
        shareDataInfo ?: return

        if (mPostCard != null) {
            // This returns before `onActionStart`, so a listener gets either both callbacks or
            // neither.
            if (mShareDialogFragment?.parentFragment !is BaseFragment) return

            actionListener?.onActionStart(shareDataInfo)

            val fragment = (mShareDialogFragment.parentFragment as BaseFragment)
            workExcellent(fragment, fragment.pageName, mPostCard,
                    successAction = Action1 {
                        // The dialog is dismissed before the listener hears the result, on both
                        // success and failure.
                        mShareDialogFragment.dismissAllowingStateLoss()
                        actionListener?.onActionDone(shareDataInfo, true)
                    },
                    failedAction = Action2{_, _ ->
                        mShareDialogFragment.dismissAllowingStateLoss()
                        actionListener?.onActionDone(shareDataInfo, false)
                    }
            )
        } else if(mVideoCard != null){

            // Same guard and callback order as the post branch, but routed to the `VideoCard`
            // overload.
            if (mShareDialogFragment?.parentFragment !is BaseFragment) return

            actionListener?.onActionStart(shareDataInfo)

            val fragment = mShareDialogFragment.parentFragment as BaseFragment
            workExcellent(fragment, fragment.pageName, mVideoCard,
                    successAction = Action1 {
                        mShareDialogFragment.dismissAllowingStateLoss()
                        actionListener?.onActionDone(shareDataInfo, true)
                    },
                    failedAction = Action2{ _, _ ->
                        mShareDialogFragment.dismissAllowingStateLoss()
                        actionListener?.onActionDone(shareDataInfo, false)
                    }
            )
        }

    }

    companion object {
        /**
         * 设置|取消精选作品
         */
        @JvmStatic
        fun workExcellent(pageLifecycle: PageLifecycle, pageRefer: String, postCard: PostCard,
                          successAction: Action1<Boolean>? = null,
                          failedAction: Action2<PostCard, Boolean>? = null) {
            // The tag to change is the first topic whose id string equals `toTopTag.tag_id` and
            // whose `isOwner` is true. If `toTopTag` is null, no id matches, `model` stays null
            // and nothing is sent.
            var model : TagModel? = null
             if (postCard.topics != null){
                 for(tag in postCard.topics) {
                     if(tag.tagId.toString() ==postCard.toTopTag?.tag_id
                         && tag.isOwner == true){
                         model = tag
                         break
                     }
                 }
             }
            model?.let {
                // The flag is flipped before the request. For example, false becomes true, and
                // true is what gets sent.
                it.isStarWork = !it.isStarWork

                CirclesLogHelper.circleStar(postCard.post_id, it.tagId.toString(),
                        pageRefer, it.isStarWork, false)

                // The requested value is captured here, so the callbacks use it even if the
                // model's flag changes before the response arrives.
                val isStarWork = it.isStarWork

                uv.a(it.tagId.toString(), postCard.post_id, it.isStarWork,"post", object : JsonResponseHandler<EmptyResult>() {

                    override fun lifecycle(): PageLifecycle {
                        return pageLifecycle
                    }

                    override fun success(data: EmptyResult) {
                        // The `dt` event is posted before `successAction`, so subscribers already
                        // see the new state when the caller reacts.
                        EventBus.getDefault().post(dt(postCard.post_id, it.tagId.toString(), isStarWork))
                        successAction?.action(isStarWork)

                        // 本次取消精选 是置顶，则取消置顶
                        if (!isStarWork && it.isTopWork) {
                            EventBus.getDefault().post(dd(postCard.post_id, it.tagId.toString(), false))
                        }
                    }

                    // `super.failed` runs first. After that, the branch decides whether the result
                    // counts as handled.
                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        if (isStarWork &&
                                r is ErrNoFailedResult &&
                                r.errNo == 5) {
                            // When starring fails with errNo 5, the result is marked handled and a
                            // success toast is shown. The flag stays set, and neither callback
                            // runs.
                            r.setIsHandled(true)
                            ToastUtils.show("添加精选到圈子成功")
                        } else {
                            // Any other failure restores the previous value. For example, true
                            // goes back to false, while `failedAction` still receives true, the
                            // value that was requested.
                            it.isStarWork = !isStarWork
                            failedAction?.action(postCard, isStarWork)
                        }
                    }

                })
            }
        }

        /**
         * 设置|取消精选作品
         */
        @JvmStatic
        fun workExcellent(pageLifecycle: PageLifecycle, pageRefer: String, videoCard: VideoCard,
                          successAction: Action1<Boolean>? = null,
                          failedAction: Action2<VideoCard, Boolean>? = null) {
            // There is no request without a circle tag. The next line also requires the tag's
            // `isOwner` to be exactly true, so a null `isOwner` skips the request as well.
            videoCard.circleTag ?: return
            videoCard?.circleTag?.takeIf { it.isOwner == true }?.apply {
                // Here the flag lives on the video card itself rather than on a topic tag, and it
                // is flipped before logging and the request.
                videoCard.isStarWork = videoCard.isStarWork.not()
                CirclesLogHelper.circleStar(videoCard.vid, videoCard.circleTag?.tagId.toString(), pageRefer, videoCard.isStarWork, false)
                val circleTag = videoCard.circleTag!!
                val starWork = videoCard.isStarWork
                uv.a(circleTag.tagId.toString(), videoCard.vid, starWork, "video", object : JsonResponseHandler<EmptyResult>(){

                    override fun lifecycle(): PageLifecycle {
                        return pageLifecycle
                    }

                    override fun success(data: EmptyResult) {
                        // Same ordering as the post variant: the event comes first, then
                        // `successAction` with the requested value.
                        EventBus.getDefault().post(dt(videoCard.vid, circleTag.tagId.toString(), starWork))
                        successAction?.action(starWork)

                        // 本次取消精选 是置顶，则取消置顶
                        if (!starWork && circleTag.isTopWork) {
                            // This `dd` event uses the video id and is sent only when unstarring a
                            // tag whose `isTopWork` is set.
                            EventBus.getDefault().post(dd(videoCard.vid, circleTag.tagId.toString(), false))
                        }
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        if (starWork &&
                                r is ErrNoFailedResult &&
                                r.errNo == 5) {
                            r.setIsHandled(true)
                            ToastUtils.show("添加精选到圈子成功")
                        } else {
                            // The flag is restored to its value before the toggle. `failedAction`
                            // receives the card and the value that was attempted.
                            videoCard.isStarWork = starWork.not()
                            failedAction?.action(videoCard, starWork)
                        }
                    }

                })
            }
        }
    }
}
