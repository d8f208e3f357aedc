/*
 * Hosts a single music-selection fragment in `fragment_container`. On a fresh launch it builds a
 * `NormalSelectMusicFragment` from the bundle that `makeIntent` nests under `KEY_FRAGMENT_BUNDLE`.
 * After recreation it reuses the fragment that the fragment manager restored. In both cases,
 * missing input finishes the activity before anything is shown.
 */
package com.ss.android.evvidex.publish.view.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.publish.controller.NormalSelectMusicFragment
import com.ss.android.evvidex.publish.controller.SelectMusicFragment

class SelectMusicActivity : BaseActivity(), SelectMusicFragment.OnCreateMusicBlogClickListener {

    companion object {
        const val KEY_FRAGMENT_BUNDLE = "fragment_bundle"
        @JvmStatic
        fun makeIntent(context: Context, fragmentBundle: Bundle): Intent {
            // Nests the caller's bundle under one key so that `onCreate` can take it back out
            // whole.
            return Intent(context, SelectMusicActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putBundle(KEY_FRAGMENT_BUNDLE, fragmentBundle)
                })
            }
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_select_music
    }

    override fun firstLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (null == fragment) {
            fragment = null
        }
        // Fresh start: without the nested bundle there is nothing to show, so the activity closes.
        if (savedInstanceState == null) {
            val bundle = intent?.extras?.getBundle(KEY_FRAGMENT_BUNDLE)
            if (bundle == null) {
                finish()
                return
            }
            fragment = NormalSelectMusicFragment.newInstance(bundle)
        } else {
            // Recreated: the restored fragment must be a `SelectMusicFragment`, otherwise the
            // activity closes.
            if (fragment == null || fragment !is SelectMusicFragment) {
                finish()
                return
            }
        }
        // `commitAllowingStateLoss` lets the transaction run even after state has been saved,
        // accepting that the change may be lost on a later restore.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
        firstLoad()
    }

    /**
     * The fragment's back callback ignores its argument and falls through to the default back
     * handling.
     */
    override fun onBackPressed(selectMusicFragment: SelectMusicFragment?) {
        super.onBackPressed()
    }

}
