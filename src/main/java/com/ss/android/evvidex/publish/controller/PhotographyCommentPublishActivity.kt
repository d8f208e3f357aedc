/*
 * A full-screen wrapper activity that hosts the photography comment publish fragment. It has no
 * title bar, swipe-to-close is disabled, and the root background is white. make puts the referer,
 * the work list and the from-draft flag into the intent. The last two use the public key
 * constants, so the receiving side can read them by the same names.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel

@PageName("page_edit_evaluation")
class PhotographyCommentPublishActivity : BaseFragmentWrapperActivity() {
    companion object {
        const val KEY_PHOTOGRAPHY_COMMENT_PUBLISH_WORK_LIST = "key_photography_comment_work_list"
        const val KEY_IS_FROM_DRAFT = "key_is_from_draft"
        /**
         * workList has to be a type that Intent.putExtra accepts, such as Serializable or
         * Parcelable. isFromDraft is false unless the caller passes it.
         */
        fun make(activity: Activity, refer: String, workList: PhotographyCommentWorkListModel, isFromDraft: Boolean = false) : Intent{
            val intent = Intent(activity, PhotographyCommentPublishActivity::class.java)
            // Uses the plain "referer" key, the same literal that PreviewPhotoActivity uses.
            intent.putExtra("referer", refer)
            intent.putExtra(KEY_PHOTOGRAPHY_COMMENT_PUBLISH_WORK_LIST, workList)
            intent.putExtra(KEY_IS_FROM_DRAFT, isFromDraft)
            return intent
        }
    }

    override val mShowTitleLayout = false

    override val mDisableSwipe = true

    override val mRootContainerBgColor: Int = R.color.white

    /**
     * Builds a new fragment every time it is called.
     */
    override fun getFragment(): PhotographyCommentPublishFragment = PhotographyCommentPublishFragment()

}
