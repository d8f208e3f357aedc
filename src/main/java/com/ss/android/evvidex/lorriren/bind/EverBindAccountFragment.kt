/*
 * Hosts the account-binding screen and hands its work to BindAccountHelper, which is created only
 * when the host activity is a BaseActivity. Destruction and activity results are forwarded to the
 * helper. Under any other host the helper stays null and both forwards do nothing.
 */
package com.ss.android.evvidex.lorriren.bind

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment


class EverBindAccountFragment : BaseFragment() {

    private var bindHelper: BindAccountHelper? = null

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        activity?.let {
            if (it is BaseActivity) {
                // The helper gets the host activity and this fragment's root view.
                bindHelper = BindAccountHelper(it, view)
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ever_bind_account
    }

    override fun firstLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        bindHelper?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The super call comes first, then the helper sees every request code unfiltered.
        bindHelper?.handleActivityResult(requestCode, resultCode, data)
    }
}
