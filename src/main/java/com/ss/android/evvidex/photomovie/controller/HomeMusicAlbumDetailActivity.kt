/*
 * Detail screen that shows one music-album post in a pager fragment inside
 * R.id.fragment_container. The two makeIntent overloads give two paths. The push path carries only
 * a post id and fetches the post before a fragment is created. The normal path carries a
 * serialized PostCard and builds the fragment at once. parseIntent drives both on creation and on
 * each new intent, and closes the screen when the extras are missing or invalid.
 */
package com.ss.android.evvidex.photomovie.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class HomeMusicAlbumDetailActivity : BaseMusicAlbumPagerActivity() {

    /**
     * Set from the show_comment extra at the end of parseIntent; any early return leaves the
     * previous value.
     */
    var showCommentOnStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The old fragment is removed synchronously before parsing, since initFragment would
        // otherwise find the existing pager fragment and reuse it instead of building one for the
        // new card.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        parseIntent(intent)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    override fun firstLoad() {
    }

    private fun parseIntent(intent: Intent?) {
        if (intent == null || intent.extras == null) {
            finish()
            return
        }

        val bundle = intent.extras
        
        // Push intents carry only post_id; an absent or empty id backs out instead of loading.
        if (bundle!!.getBoolean("from_push", false)) {
            val postId = bundle.getString("post_id") ?: ""
            if (TextUtils.isEmpty(postId)) {
                onBackPressed()
                return
            }
            loadMusicPost(postId)

        } else {
            // The card must hold a music model with a non-null, non-zero id, or the activity
            // finishes before any fragment is added.
            val postCard = bundle.getSerializable(HomeMusicAlbumDetailActivity.KEY_POST_CARD) as PostCard?
            if (postCard?.musicModel?.musicId == null) {
                finish()
                return
            }

            if(postCard.musicModel!= null && postCard.musicModel!!.musicId == 0L){
                finish()
                return
            }

            firstLoad()
            initFragment(postCard)
        }

        showCommentOnStart = bundle.getBoolean("show_comment", false)
    }


    private fun loadMusicPost(postId: String) {
        // The request is tied to this activity's lifecycle. A post without a music model shows a
        // toast and backs out, and a failure backs out after super.failed.
        DetailHttpAgent.getBlogDetailData(postId, object : JsonResponseHandler<BlogDetailResult>() {

            override fun lifecycle(): PageLifecycle? {
                return this@HomeMusicAlbumDetailActivity
            }

            override fun success(data: BlogDetailResult) {
                if(data.post.musicModel!= null){
                    resetFragment(data.post)
                } else {
                    HttpToastUtils.show("音乐不见了，看看其他的吧")
                    onBackPressed()
                }

            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                onBackPressed()
            }
        })
    }

    private fun initFragment(postCard: PostCard) {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A pager fragment already in the container is reused as is, keeping its earlier
        // arguments; otherwise a new one is built from pageRefer and the card.
        val fragmentAdd: Fragment = if (fragment is HomeMusicAlbumDetailPagerFragment) {
            fragment
        } else HomeMusicAlbumDetailPagerFragment.make(pageRefer, postCard)

        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragmentAdd).commitAllowingStateLoss()
    }
    /**
     * Unlike initFragment, always builds a fresh pager fragment for the fetched post.
     */
    private fun resetFragment(postCard: PostCard) {
        val fragmentAdd =  HomeMusicAlbumDetailPagerFragment.make(pageRefer, postCard)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragmentAdd).commitAllowingStateLoss()
    }

    companion object {


        /**
         * Normal path: from_push is absent, so parseIntent reads the serialized card; showComment
         * defaults to false.
         */
        fun makeIntent(activity: Activity, pageRefer: String, postCard: PostCard, showComment: Boolean = false): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", pageRefer)
            bundle.putSerializable(HomeMusicAlbumDetailActivity.KEY_POST_CARD, postCard)
            bundle.putBoolean("show_comment", showComment)
            intent.putExtras(bundle)
            intent.setClass(activity, HomeMusicAlbumDetailActivity::class.java)
            return intent
        }

        @JvmStatic
        fun makeIntent(pageRefer: String, postId: String, fromPush: Boolean): Intent {
            val bundle = Bundle()
            bundle.putString("referer", pageRefer)
            bundle.putString("post_id", postId)
            bundle.putBoolean("from_push", fromPush)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(EvviDexApplication.instance().applicationContext, HomeMusicAlbumDetailActivity::class.java)
            return intent
        }

        @JvmStatic
        val KEY_POST_CARD = "post_card"
    }
}
