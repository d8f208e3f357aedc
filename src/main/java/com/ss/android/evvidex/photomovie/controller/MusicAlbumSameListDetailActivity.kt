/*
 * Shows the posts that share one piece of music by hosting a pager fragment in a single container.
 * onCreate checks the MusicModel serialized in the intent, keeps its id and installs the pager
 * fragment. makeIntent builds a matching intent, with the model stored under KEY_MUSIC_MODEL. When
 * back is pressed with an empty fragment back stack, the id goes back to the caller as an OK
 * result.
 */
package com.ss.android.evvidex.photomovie.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.model.bean.MusicModel

class MusicAlbumSameListDetailActivity : BaseMusicAlbumPagerActivity() {
    private var backHandledFragment: BackHandledFragment? = null
    var mMusicId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras there is no model to show, so the screen closes before any fragment is
        // created.
        if (intent == null || intent.getExtras() == null) {
            finish()
            return
        }
        val serializable: MusicModel? = intent.extras!!.getSerializable(KEY_MUSIC_MODEL) as MusicModel?
        if (serializable == null || serializable.musicId == 0L) {
            finish()
            return
        }

        // Kept as text for the result extra, e.g. 42L becomes "42".
        mMusicId = serializable.musicId.toString()
        firstLoad()
        initFragment(serializable)
        EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this)

    }

    private fun initFragment(musicModel: MusicModel) {
        // After recreation the fragment manager may already hold the pager fragment, and reusing
        // it keeps its state instead of building a second one.
        var targetFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (targetFragment !is MusicAlbumSameListDetailPagerFragment) {
            // All intent extras are passed on, so the page refer values from makeIntent reach the
            // fragment as well.
            targetFragment = MusicAlbumSameListDetailPagerFragment.make(intent.extras ?: Bundle(), musicModel)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, targetFragment)
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val backHandledFragment = this.backHandledFragment
        if (backHandledFragment != null && backHandledFragment.onBackPressed()) {
            return
        }
        // The activity is left only when no fragment transactions are stacked; otherwise one entry
        // is popped and the activity stays open.
        if (supportFragmentManager.backStackEntryCount == 0) {
            // Hand the music id back to the caller
            val intent = Intent()
            intent.putExtra("music_id" , mMusicId)
            setResult(Activity.RESULT_OK, intent)
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    override fun firstLoad() {

    }

    companion object {
        @JvmStatic
        val KEY_MUSIC_MODEL: String = "music_model"

        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, musicModel: MusicModel): Intent {
            val intent = Intent()
            val bundle = pageRefer.newBundle()
            bundle.putSerializable(KEY_MUSIC_MODEL, musicModel)
            intent.putExtras(bundle)
            // Throws if the page refer has no activity context.
            intent.setClass(pageRefer.activityContext!!, MusicAlbumSameListDetailActivity::class.java)
            return intent
        }
    }

}
