/*
 * Android activity that hosts BlockchainCochainWorkHomeFragment under the blockchain certificate
 * page name and title. Its makeIntent builds the Intent that opens it and carries the given page
 * refer.
 */
package com.ss.android.evvidex.equity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

@PageName("blockchain_cochain_work_page")
class BlockchainCochainWorkActivity: BaseFragmentWrapperActivity() {

    companion object {

        @JvmStatic
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                .append(BlockchainCochainWorkActivity::class.java)
                .appendPageRefer(refer)
                .build()
        }
    }

    /**
     * Each call returns a new fragment instance.
     */
    override fun getFragment(): Fragment = BlockchainCochainWorkHomeFragment()

    override val pageTitle: String = "区块链存证"

}
