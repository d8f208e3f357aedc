/*
 * Hosts one collection fragment built from the launch extras, and on back may open a tag page
 * instead of just closing. makeIntent packs the referer, collection id and tag id into a bundle.
 * onCreate keeps the tag id and passes the whole bundle to the fragment. onBackPressed checks the
 * stored tag id and pageRefer to choose between starting TagPageActivity and the default back
 * behaviour.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.toActivity
import platform.http.PageLifecycle

class BlogDetailCollectionActivity : BaseSwipeActivity(), BackHandledInterface {
    /**
     * Only stored by setSelectedFragment and returned by getSelectedFragment here; onBackPressed
     * in this class does not read it.
     */
    private var mBackHandledFragment: BackHandledFragment? = null
    /**
     * An empty value means no tag; it stays empty when the activity starts without extras, so back
     * then always takes the default path.
     */
    private var mTagId = ""

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        this.mBackHandledFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandledFragment
    }

    private fun initFragment(bundle: Bundle) {
        val commentListFragment = BlogDetailCollectionFragment.makeInstance(bundle)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, commentListFragment)
        // Allowing state loss lets the replace go through even after state was saved, but such a
        // commit can be dropped when the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun makeIntent(pageLifecycle: PageLifecycle, pageName: String, collectionId: String, tagId: String): Intent {
            val intent = Intent(pageLifecycle.toActivity(), BlogDetailCollectionActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", pageName)
            bundle.putString("collection_id", collectionId)
            bundle.putString("tag_id", tagId)
            intent.putExtras(bundle)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Without extras no fragment is added and the container stays empty.
        if (extras != null) {
            mTagId = extras.getString("tag_id", "")
            initFragment(extras)
        }
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_blog_detail_collection
    }

    override fun onBackPressed() {
        //如果带有tag_id 且不是从圈子页面过来的，跳转到标签页
        if (mTagId.isNotEmpty() && !isFromCircleMainPage()) {
            val intent = TagPageActivity.makeIntent(pageName, mTagId, "", "", "精选", false)
            // Names this activity as the context and TagPageActivity as the target on the returned
            // intent.
            intent.setClass(this, TagPageActivity::class.java)
            startActivity(intent)
            finish()
            // Runs after finish so the custom enter and exit animations replace the default ones
            // for this switch.
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
            return
        }
        super.onBackPressed()
    }

    private fun isFromCircleMainPage(): Boolean {
        val refList = arrayListOf(
                "tab_tag_recommend",
                "tab_topic_recommend",
                "tab_equip_hot",
                PageNameUtils.getName(CircleCollectionListFragment::class.java),
                PageNameUtils.getName(TagPageListFragment::class.java),
                "page_topic_details",
                "page_tag_details"
        )
        // Exact string match against the list, so a null or unknown referer gives false; for
        // example, tag id "12" with referer "page_tag_details" takes the default back path.
        return pageRefer in refList
    }
}
