/*
 * Shows four permission rows (storage, contacts, camera, fine location) and keeps each row's open
 * or closed state in step with what the system reports. The rows are looked up and their click
 * actions wired once, when the view is created. Their status is checked again in every onResume,
 * so a change made on the system settings page shows up on return. Tapping a row opens the system
 * permission page on API 23 and above, or shows a toast naming the permissions below that. A row
 * that is already granted first shows a retain dialog, and its confirm action does the same.
 */
package com.ss.android.evvidex.setting.controller

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.TCPermissionDelegate
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.util.PermissionPageUtils
import com.ss.android.evvidex.setting.view.UserPermissionStatusItemView

import platform.android.util.ToastUtils

class UserInfoCollectFragment : BaseFragment() {

    /**
     * Set only in initView; onResume reads these rows, so they must be bound by then.
     */
    private lateinit var mStoragePerView: UserPermissionStatusItemView
    private lateinit var mContactPerView: UserPermissionStatusItemView
    private lateinit var mCameraPerView: UserPermissionStatusItemView
    private lateinit var mLocationPerView: UserPermissionStatusItemView

    override fun getLayoutResId(): Int {
        return R.layout.layout_user_info_collect
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Binding here, before the view is returned, gives the rows their click listeners before
        // the first onResume reads their status.
        initView(view)
        return view
    }

    override fun firstLoad() {

    }

    private fun initView(view: View?) {
        // With no view there is nothing to bind, so the host activity is closed instead and the
        // rows stay unset.
        if (view == null) {
            activity?.finish()
            return
        }
        mStoragePerView = view.findViewById(R.id.user_info_collect_storage)
        mContactPerView = view.findViewById(R.id.user_info_collect_contact)
        mCameraPerView = view.findViewById(R.id.user_info_collect_camera)
        mLocationPerView = view.findViewById(R.id.user_info_collect_location)
        initPermissionViewClickAction()
    }

    override fun onResume() {
        super.onResume()
        initPermissionViewStatus()
    }

    /**
     * Runs on every resume, for example after coming back from the settings page, so each row
     * shows the current grant state and not the one from setup.
     */
    private fun initPermissionViewStatus() {
        // Read and write storage go to the delegate together, and the row shows the one Boolean it
        // reports for both.
        checkPermissionGranted(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mStoragePerView.setPermissionOpenStatus(it)
        }
        checkPermissionGranted(arrayOf(Manifest.permission.READ_CONTACTS)) { mContactPerView.setPermissionOpenStatus(it) }
        checkPermissionGranted(arrayOf(Manifest.permission.CAMERA)) { mCameraPerView.setPermissionOpenStatus(it) }
        checkPermissionGranted(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) { mLocationPerView.setPermissionOpenStatus(it) }
    }

    /**
     * Passes the delegate's Boolean result straight to the callback; the row update happens inside
     * that callback, not on return.
     */
    private fun checkPermissionGranted(permissionList: Array<String>, callback: ((Boolean) -> Unit)) {
        // the third parameter keeps its default value
        mPermissionDelegate.checkPermissionOnAllGranted(
            this,
            permissionList
        ) { callback(it) }
    }

    private fun initPermissionViewClickAction() {
        initPermissionViewClickAction(
            mStoragePerView,
            getResourceString(R.string.tc_permission_storage_close_tip),
            arrayOf<String>(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        initPermissionViewClickAction(
            mContactPerView,
            getResourceString(R.string.tc_permission_contact_close_tip),
            arrayOf<String>(
                Manifest.permission.READ_CONTACTS
            )
        )
        initPermissionViewClickAction(
            mCameraPerView,
            getResourceString(R.string.tc_permission_camera_close_tip),
            arrayOf<String>(
                Manifest.permission.CAMERA
            )
        )
        initPermissionViewClickAction(
            mLocationPerView,
            getResourceString(R.string.tc_permission_location_close_tip),
            arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
    }

    /**
     * Checks activity and an empty list once, at setup; in either case the row gets no click
     * listener and tapping it does nothing.
     */
    private fun initPermissionViewClickAction(
        permissionView: UserPermissionStatusItemView,
        closeTip: String,
        permissionList: Array<String>
    ) {
        if (activity == null) return
        if (permissionList.isEmpty()) {
            return
        }
        permissionView.setOnClickListener {
            // Uses the state last set by initPermissionViewStatus, so it is only as fresh as the
            // latest onResume.
            if (permissionView.isPermissionGranted()) {
                TCDialogs.showPermissionCloseRetainDialog(
                    this@UserInfoCollectFragment,
                    closeTip
                ) {
                    // For example, on API 23 confirming opens the permission page, while on API 22
                    // it only shows the toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionPageUtils.jumpPermissionPage(activity!!)
                    } else {
                        // The hint text is filled with the readable names that
                        // mapPermissionToString builds from this row's permission list.
                        ToastUtils.show(activity!!.getString(R.string.default_permission_request_failed_hint_text, TCPermissionDelegate.mapPermissionToString(permissionList)))
                    }
                }
            } else {
                // A row that is not granted skips the dialog and goes straight to the same branch
                // by API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionPageUtils.jumpPermissionPage(activity!!)
                } else {
                    ToastUtils.show(activity!!.getString(R.string.default_permission_request_failed_hint_text, TCPermissionDelegate.mapPermissionToString(permissionList)))
                }
            }
        }
    }
}
