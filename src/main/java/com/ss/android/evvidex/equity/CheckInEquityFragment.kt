/*
 * Hosts a tabbed pager of check-in permissions, with one page per permission in a V2StatusModel.
 * make packs the page referrer, an optional status and an optional default permission type into
 * the arguments, and parseArguments reads them back. firstLoad either builds the pager from that
 * status at once or first fetches it through UserHttpAgent.getPointStatus. inflateData creates the
 * pager adapter, gives the same permission list to the tab layout and selects the page whose type
 * matches the default. Tab changes record a page name and a start time, and leaving a tab logs how
 * long it stayed open.
 */
package com.ss.android.evvidex.equity

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusResponseHandler
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("check_in_equity_page")
class CheckInEquityFragment private constructor() : BaseFragment() {

    /**
     * Name of the tab last selected; it labels the stay-time log when that tab is unselected.
     */
    private var mCurrentSelectedPageName: String = ""

    private val mTabLayout: SignInEquityTabLayout? by bind(R.id.tab_layout_sign_in_equity)
    private val mViewPager: ViewPagerFixed? by bind(R.id.view_pager_sign_in_equity)
    private lateinit var mAdapter: SignInEquityPagerAdapter

    /**
     * Filled from the arguments, or from the network response in loadPermissions when the
     * arguments have none.
     */
    private var mSignInStatus: V2StatusModel? = null
    private var mDefaultEquityType: String = ""

    companion object {
        private const val PARAMS_SIGN_IN_STATUS = "sign_in_status"
        private const val PARAMS_DEFAULT_EQUITY_TYPE = "default_selected_equity"

        @JvmStatic
        fun make(
            pageRefer: PageRefer,
            data: V2StatusModel?,
            defaultEquityType: String?
        ): CheckInEquityFragment {
            return CheckInEquityFragment().apply {
                arguments = pageRefer.newBundle().apply {
                    this.putSerializable(PARAMS_SIGN_IN_STATUS, data)
                    this.putString(PARAMS_DEFAULT_EQUITY_TYPE, defaultEquityType)
                }
            }
        }
    }

    override fun firstLoad() {
        // A status passed in the arguments skips the request entirely.
        if (mSignInStatus != null) {
            inflateData()
        } else {
            loadPermissions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // 13 dp converted to pixels, used as the gap between adjacent pages.
        mViewPager?.pageMargin = 13.getDp().toInt()
        mTabLayout?.setupWithViewPager(mViewPager)
        // onTabSelected stores the page name and resets mStartTime; onTabUnselected logs the time
        // elapsed since then (current time minus mStartTime) against that stored name.
        mTabLayout?.selectedLogAction = 
            object : SignInEquityTabLayout.Companion.TabSelectedLogAction {
                override fun onTabSelected(pageName: String) {
                    mCurrentSelectedPageName = pageName
                    mStartTime = System.currentTimeMillis()
                }

                override fun onTabUnselected(pageName: String) {
                    val endTime = System.currentTimeMillis() - mStartTime
                    StayPageLogHelper.stayPage(
                        mStartTime,
                        endTime,
                        mCurrentSelectedPageName,
                        mReferer
                    )
                }
            }
        
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // The safe cast yields null when the status is missing or is not a V2StatusModel, which
        // sends firstLoad to the request.
        mSignInStatus = arguments?.getSerializable(PARAMS_SIGN_IN_STATUS) as? V2StatusModel
        // Defaults to an empty string, so no tab matches unless a permission's type is itself
        // empty.
        mDefaultEquityType = arguments?.getString(PARAMS_DEFAULT_EQUITY_TYPE) ?: ""
    }

    private fun inflateData() {
        mSignInStatus?.let { status ->
            mAdapter =
                SignInEquityPagerAdapter(requireContext(), this@CheckInEquityFragment, status)
            mViewPager?.adapter = mAdapter
            var defaultItem = 0
            // The last matching index wins: for types [a, b, a] and default a, page 2 is selected,
            // and with no match page 0 stays.
            status.permissions.forEachIndexed { index, permission ->
                if (permission.type == mDefaultEquityType) {
                    defaultItem = index
                }
            }
            mTabLayout?.setEquities(status.permissions)
            // Selected without animation, so the pager opens directly on the default page.
            mViewPager?.setCurrentItem(defaultItem, false)
        }
    }

    private fun loadPermissions() {
        showLoading()
        UserHttpAgent.getPointStatus(object :
            PointStatusResponseHandler<V2StatusModel>() {
            override fun success(data: V2StatusModel) {
                mSignInStatus = data
                inflateData()
            }

            // Ties the request to this fragment's lifecycle.
            override fun lifecycle(): PageLifecycle {
                return this@CheckInEquityFragment
            }

            override fun failed(result: FailedResult) {
                // Marked as handled before the base handler runs.
                result.setIsHandled(true)
                super.failed(result)
            }

            override fun end(result: IResult) {
                super.end(result)
                // Clears the loading indicator shown by showLoading, after the base end handling
                // has run.
                loadingFinished()
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sign_in_equity_layout
    }

}
