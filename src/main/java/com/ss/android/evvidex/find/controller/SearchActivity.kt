/*
 * Hosts one SearchFragment in the fragment container and lets that fragment handle back presses
 * first; the activity finishes with a slide animation only when the fragment does not handle the
 * press. On each touch-down it hides the keyboard if the tap falls outside the focused EditText.
 * Other screens open it through makeIntent, which stores the page referrer in the extras.
 */
package com.ss.android.evvidex.find.controller

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

/**
 *@类名：SearchActivity
 *@描述：搜索activity
 */
class SearchActivity : BaseActivity(), BackHandledInterface {

    lateinit var mSearchFragment: SearchFragment
    private var mBackHandedFragment: BackHandledFragment? = null

    override fun getViewLayout(): Int {
        return R.layout.search_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSearchFragment = SearchFragment.make(this)
        val transition = supportFragmentManager.beginTransaction()
        transition.replace(R.id.fragment_container, mSearchFragment)
        // The fragment is attached on every create, and this commit does not throw if the state
        // has already been saved.
        transition.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // If the fragment has no activity, short-circuiting skips its handler and the activity
        // finishes directly.
        val isFragmentHandlerBack = mSearchFragment.activity != null && mSearchFragment.onBackPressed()
        if (!isFragmentHandlerBack) {
            finish()
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
        }
    }

    override fun firstLoad() {

    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // Below API 23 only the translucent setup runs and the status bar keeps its default
        // colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        fillStatusBarColor(R.color.sezhi_1, true, 0f)
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Checking only ACTION_DOWN runs the test once per gesture, and super is always called, so
        // the tap still reaches the views.
        if(ev?.action == MotionEvent.ACTION_DOWN){
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                hidKeyBoard(v)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**

     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Window bounds of the EditText are compared with the tap, and the inequalities are
            // strict, so edge taps count as outside. Example: an EditText at (0,100) sized
            // 1080x120 covers y 100 to 220, so a tap at y=300 returns true.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // With no focus, or focus on a view that is not an EditText, the keyboard is left alone.
        return false
    }

    companion object {
        @JvmStatic
        fun makeIntent(context: Context, pPageRefer: PageRefer): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtras(pPageRefer.newBundle())
            return intent
        }
    }

}
