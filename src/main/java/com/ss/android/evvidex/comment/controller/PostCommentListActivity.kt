/*
 * Shows the comment list for one post. Before super.onCreate it switches to full screen, and then
 * it uses a PostCommentListViewWrapper as the content view. It reads the post card, input flag and
 * optional comment id from the intent and binds them to the wrapper. The wrapper's back callback
 * runs this activity's onBackPressed.
 */
package com.ss.android.evvidex.comment.controller

import android.os.Bundle
import android.text.TextUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.android.extension.fullScreen

@PageName("page_comment_list")
class PostCommentListActivity : BaseSwipeActivity() {
    private lateinit var mViewWrapper: PostCommentListViewWrapper
    private var commentId: String? = null
    private var inputEnable: Boolean = false
    private var postCard: PostCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)
        mViewWrapper = PostCommentListViewWrapper()
        setContentView(mViewWrapper.contentView)
        // The safe cast leaves postCard null if the extra is missing or is not a PostCard.
        postCard = intent.getSerializableExtra("postcard") as? PostCard
        // The input flag defaults to false when the extra is absent.
        inputEnable = intent.getBooleanExtra("inputEnable", false)
        commentId = intent.getStringExtra("commentId")
        // A missing card or an empty post_id ends the activity before anything is bound.
        if (postCard == null || TextUtils.isEmpty(postCard!!.post_id)) {
            finish()
        } else {
            mViewWrapper.bindPost(postCard!!, inputEnable, commentId, pageRefer, this) {
                onBackPressed()
            }
        }
    }

    override fun getViewLayout(): Int {
        // Returns -1 because the content view is set directly from the wrapper in onCreate.
        return -1
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewWrapper.release()
    }


    override fun firstLoad() {}

    /**
     * finish plus overridePendingTransition replace the default exit with the bottom-slide
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
    }

    override fun setStatusBar() {

    }

    companion object

}
