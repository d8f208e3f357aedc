/*
 * Activity base that lets a selected fragment intercept the back key before the fragment back
 * stack or the default handling.
 */
package com.ss.android.evvidex.common.base

abstract class BackHandleActivity : BaseSwipeActivity(), BackHandledInterface {

    protected var mBackHandedFragment: BackHandledFragment? = null

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        this.mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    override fun onBackPressed() {
        // A fragment returning true consumes the press; otherwise a stacked fragment is popped,
        // and only an empty stack falls to default handling.
        if (mBackHandedFragment == null || !mBackHandedFragment!!.onBackPressed()) {
            if (supportFragmentManager.backStackEntryCount == 0) {
                super.onBackPressed()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }
}
