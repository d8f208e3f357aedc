/*
 * Hosts a CommentExpandFragment in the base layout's fragment container. The intent extras are
 * handed straight to it as fragment arguments. createArguments builds those extras for either a
 * PostCard or a VideoCard, and the fragment reads the card back as a plain Serializable "model".
 * Back press finishes the activity with a custom exit animation.
 */
package com.ss.android.evvidex.comment.controller

import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard

class CommentExpandListActivity : BaseSwipeActivity() {
    override fun getViewLayout(): Int {
        return R.layout.activity_base
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity must be started with extras, usually a bundle from createArguments, or the
        // !! throws.
        val fragment = CommentExpandFragment.newInstance(intent.extras!!)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        // commitAllowingStateLoss lets the replace go through even if the activity's state was
        // already saved.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
    }

    override fun firstLoad() {

    }

    override fun setStatusBar() {

    }

    companion object {

        @JvmStatic
        fun createArguments(referer: String, topCommentId: String, postCard: PostCard, fullscreen: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putSerializable("model", postCard)
            // The id is stored with putSerializable, and the fragment's getString still returns it
            // because the stored value is a String.
            bundle.putSerializable("top_comment_id", topCommentId)
            bundle.putBoolean("fullscreen", fullscreen)
            return bundle
        }

        /**
         * This overload is identical to the PostCard one except for the model type stored under
         * "model".
         */
        fun createArguments(referer: String, topCommentId: String, videoModel: VideoCard, fullscreen: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putSerializable("model", videoModel)
            bundle.putSerializable("top_comment_id", topCommentId)
            bundle.putBoolean("fullscreen", fullscreen)
            return bundle
        }
    }
}
