/*
 * Runs Android runtime permission checks and requests for a page given as a PageLifecycle,
 * resolving it to its Activity and reporting results through callbacks. Each request stores a
 * per-permission callback in mRequestCallbackMap under its request code. The page must pass the
 * system result to onRequestPermissionResult with that code to fire the callback and clear it. A
 * companion map keyed by activity class name queues callbacks from overlapping requests on the
 * same activity, so they get the same results. The all-granted helpers fold per-permission
 * callbacks into one Boolean and, for the page-start request code, can toast the denied permission
 * labels and close the page.
 */
package com.ss.android.evvidex.common.base

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import java.util.LinkedList
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

/**
 * showToast and forceFinishIfNotGranted only take effect for requests made with
 * REQUEST_CODE_ON_START, in checkAndRequestOnAllGranted and onRequestPermissionResult.
 */
class TCPermissionDelegate(
    private var showToast: Boolean = false,
    private var forceFinishIfNotGranted: Boolean = false
) {

    /**
     * 授权结果返回回调
     */
    private val mRequestCallbackMap =
        SparseArray<((permission: String, granted: Boolean, isFirstTimeRequest: Boolean) -> Unit)?>()

    /**
     * 先判断授权状态
     * 1、若状态为授权，回调结果
     * 2、若状态为未授权且savedInstanceState==null，进入申请流程
     */
    fun checkAndRequestOnPageCreate(
        lifecycle: PageLifecycle,
        savedInstanceState: Bundle?,
        permissions: Array<String>,
        callback: (Boolean) -> Unit
    ) {
        // An empty permission list counts as granted, and the callback runs with true at once.
        if (permissions.isEmpty()) return callback(true)

        // A null saved state means a fresh page, so permissions are requested with
        // REQUEST_CODE_ON_START. A restored page only rechecks without prompting and, through
        // closePage, toasts and closes if anything is still denied.
        if (savedInstanceState == null) {
            this.checkAndRequestOnAllGranted(lifecycle, permissions, REQUEST_CODE_ON_START, callback)
        } else {
            this.checkPermissionOnAllGranted(lifecycle, permissions, closePage = true, callback = callback)
        }
    }

    fun doubleRequestPermission(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        rationalString: String = "",
        whenGranted: ((Boolean) -> Unit)? = null,
        whenConfirmed: (() -> Unit)? = null,
        whenCanceled: (() -> Unit)? = null,
    ) {
        // With no activity behind the lifecycle nothing happens and no callback runs.
        val activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return

        this.checkAndRequestOnAllGranted(lifecycle, permissions) {
            if (it) {
                whenGranted?.invoke(true)
            } else {
                // shouldShowRequestPermissionRationale exists from API 23 and is true for a
                // permission the user denied before without blocking further prompts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var stateSame = false
                    for (permission in permissions) {
                        if (activity.shouldShowRequestPermissionRationale(permission)) {
                            stateSame = true
                            break
                        }
                    }

                    // If any permission still allows a rationale, the hint dialog is shown with
                    // canApply false and whenGranted is not called here. Otherwise
                    // whenGranted(false) runs first and the dialog is shown with canApply true.
                    if (stateSame) {
                        // 两次申请的状态相同，产生了拒绝提示弹窗
                        TCDialogs.showPermissionDeniedHintDialog(
                            lifecycle = lifecycle,
                            permissions = permissions,
                            hintText = rationalString,
                            canApply = false,
                            whenGranted = whenGranted,
                            whenConfirmed = whenConfirmed,
                            whenCanceled = whenCanceled,
                        )
                    } else {
                        // 第一次申请，产生了拒绝权限弹窗，或是曾经权限被拒绝，产生了拒绝权限弹窗
                        whenGranted?.invoke(false)
                        TCDialogs.showPermissionDeniedHintDialog(
                            lifecycle = lifecycle,
                            permissions = permissions,
                            hintText = rationalString,
                            canApply = true,
                            whenGranted = whenGranted,
                            whenConfirmed = whenConfirmed,
                            whenCanceled = whenCanceled,
                        )
                    }
                } else {
                    // Below API 23 a false result only toasts the mapped permission labels, with
                    // no dialog.
                    whenGranted?.invoke(false)
                    ToastUtils.show(
                        activity.getString(
                            R.string.default_permission_request_failed_hint_text,
                            TCPermissionDelegate.mapPermissionToString(permissions)
                        )
                    )
                }
            }
        }
    }

    fun checkAndRequestOnAllGranted(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        callback: (Boolean) -> Unit
    ) {
        // A request code of -1 makes checkAndRequestOnPermission pick a fresh code from
        // nextRequestCode.
        checkAndRequestOnAllGranted(lifecycle, permissions, -1, callback)
    }

    fun checkAndRequestOnAllGranted(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        requestCode: Int,
        callback: (Boolean) -> Unit
    ) {
        val activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return

        if (permissions.isEmpty()) return callback(true)

        // count and allGranted are captured by the per-permission lambda. It fires once per
        // permission: immediately for one already granted, or later from
        // onRequestPermissionResult. Example: CAMERA already granted and READ_CONTACTS denied in
        // the prompt gives count 1 and then 2, so callback(false) runs once and deniedPermissions
        // holds READ_CONTACTS.
        var count = 0
        var allGranted = true
        val deniedPermissions = ArrayList<String>()
        this.checkAndRequestOnPermission(lifecycle, permissions, requestCode) { permission, granted, _ ->
            if (!granted) {
                allGranted = false
                deniedPermissions.add(permission)
            }
            // The callback waits until every permission has reported. If some never report, for
            // instance when the lifecycle is neither an Activity nor a Fragment and no request is
            // sent, callback is not called.
            count++
            if (count != permissions.size) return@checkAndRequestOnPermission

            callback(allGranted)
            // The toast and page close below apply only to a denial on the page-start request
            // code.
            if (allGranted || requestCode != REQUEST_CODE_ON_START)
                return@checkAndRequestOnPermission

            if (showToast) {
                ToastUtils.show(
                    activity.getString(
                        R.string.default_permission_request_failed_hint_text,
                        mapPermissionToString(deniedPermissions.toTypedArray())
                    ), Toast.LENGTH_LONG
                )
            }
            if (forceFinishIfNotGranted) {
                // Dialog fragments are dismissed instead of finishing the activity that hosts
                // them.
                if (lifecycle !is BaseDialogFragment) {
                    EvviDexMethod.pageLifecycleToActivity(lifecycle)?.finish()
                } else {
                    lifecycle.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * 检测权限
     * 1、全部授权
     * 2、关闭页面
     */
    fun checkPermissionOnAllGranted(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        closePage: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // Only reads the current state and never prompts. Below API 23 every permission counts as
        // granted.
        val activity: Activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return

        var result = true
        val deniedPermissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    deniedPermissions.add(it)
                    result = false
                }
            }
        }

        if (!result) {
            // With closePage the denied labels are toasted, whatever showToast is, before the page
            // closes. The callback still runs afterwards with false.
            if (closePage) {
                ToastUtils.show(
                    activity.getString(
                        R.string.default_permission_request_failed_hint_text,
                        mapPermissionToString(deniedPermissions.toTypedArray())
                    ), Toast.LENGTH_LONG
                )

                closeCheckPage(lifecycle)
            }
        }

        callback(result)
    }

    private fun closeCheckPage(lifecycle: PageLifecycle) {
        // Nothing is closed when the lifecycle resolves to no activity.
        EvviDexMethod.pageLifecycleToActivity(lifecycle)?.apply {
            if (lifecycle !is BaseDialogFragment) {
                finish()
            } else {
                lifecycle.dismissAllowingStateLoss()
            }

        }
    }

    /**
     * 静默申请权限
     * 回调参数 1,权限 2,是否已授权 3,调用时是否已授权(true:无需申请;false:来自申请结果)
     * 弹框流程需要自行控制
     */
    @JvmOverloads
    fun checkAndRequestOnPermission(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        callback: ((permission: String, granted: Boolean, isFirstTimeRequest: Boolean) -> Unit)? = null
    ) {
        this.checkAndRequestOnPermission(lifecycle, permissions, -1, callback)
    }

    /**
     * 静默申请权限
     * 回调参数 1,权限 2,是否已授权 3,调用时是否已授权(true:无需申请;false:来自申请结果)
     * 弹框流程需要自行控制
     */
    @JvmOverloads
    fun checkAndRequestOnPermission(
        lifecycle: PageLifecycle,
        permissions: Array<String>,
        requestCode: Int,
        callback: ((permission: String, granted: Boolean, isFirstTimeRequest: Boolean) -> Unit)? = null
    ) {
        // An empty list returns without invoking the callback. The all-granted helpers, by
        // contrast, report true for an empty list.
        if (permissions.isEmpty()) return
        val activity: Activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return

        val activityName = activity.javaClass.simpleName
        // While an activity has a request in flight, later calls from the same activity class name
        // only queue their callback and return. Queued callbacks receive the first request's
        // results in onRequestPermissionResult. The key is the simple class name, so two instances
        // of one activity class share an entry.
        if (mDupCallbackMap.containsKey(activityName)) {
            if (mDupCallbackMap[activityName] == null) {
                mDupCallbackMap[activityName] = ArrayList()
            }

            mDupCallbackMap[activityName]?.add(callback)
            return
        } else {
            // Marks this activity as having a request in flight.
            mDupCallbackMap[activityName] = ArrayList()
        }

        val notAuthPermission = ArrayList<String>()
        permissions.forEach {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    notAuthPermission.add(it)
                } else {
                    // An already granted permission reports at once with isFirstTimeRequest true,
                    // and the activity's queue entry is dropped.
                    callback?.invoke(it, true, true)
                    if (mDupCallbackMap.containsKey(activityName)) {
                        mDupCallbackMap.remove(activityName)
                    }
                }
            } else {
                // Below API 23 permissions are granted at install, so each one reports granted at
                // once.
                callback?.invoke(it, true, true)
                if (mDupCallbackMap.containsKey(activityName)) {
                    mDupCallbackMap.remove(activityName)
                }
            }
        }

        if (notAuthPermission.isNotEmpty()) {
            val notAuths = notAuthPermission.toTypedArray()

            // A negative code means pick one: nextRequestCode hands out 10001, 10002 and so on,
            // which stay clear of REQUEST_CODE_ON_START.
            val requestCode = if (requestCode < 0) {
                nextRequestCode()
            } else {
                requestCode
            }

            // A fragment requests through itself, so the result arrives at that fragment. Any
            // other lifecycle type sends no request and stores no callback.
            if (lifecycle is Activity) {
                mRequestCallbackMap.put(requestCode, callback)
                ActivityCompat.requestPermissions(activity, notAuths, requestCode)
            } else if (lifecycle is Fragment) {
                mRequestCallbackMap.put(requestCode, callback)
                lifecycle.requestPermissions(notAuths, requestCode)
            }
        }
    }

    fun onRequestPermissionResult(
        lifecycle: PageLifecycle,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An unknown or already handled request code only clears the activity's duplicate entry.
        val callback = mRequestCallbackMap.get(requestCode)
        // Without an activity the stored callback stays in mRequestCallbackMap.
        val activity: Activity = EvviDexMethod.pageLifecycleToActivity(lifecycle) ?: return

        val activityName = activity.javaClass.simpleName

        if (callback == null) {
            mDupCallbackMap.remove(activityName)
            return
        }

        // Callbacks queued by calls that arrived while this request was in flight. Each gets the
        // same per-permission results as the main callback.
        val dupCallback = mDupCallbackMap[activityName]

        val deniedPermissions = ArrayList<String>()
        // Indices past the end of permissions are skipped, so a longer grantResults cannot index
        // out of range.
        grantResults.forEachIndexed { index, it ->
            if (index >= permissions.size) return@forEachIndexed

            if (it != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[index])
                callback.invoke(permissions[index], false, false)
                dupCallback?.forEach { it?.invoke(permissions[index], false, false) }
            } else {
                callback.invoke(permissions[index], true, false)
                dupCallback?.forEach { it?.invoke(permissions[index], true, false) }
            }
        }

        if (mDupCallbackMap.containsKey(activityName)) {
            mDupCallbackMap.remove(activityName)
        }

        // For the page-start code, denials toast when showToast is set and close the page when
        // forceFinishIfNotGranted is set.
        if (deniedPermissions.size > 0 &&
            requestCode == REQUEST_CODE_ON_START
        ) {
            if (showToast) {
                ToastUtils.show(
                    activity.getString(
                        R.string.default_permission_request_failed_hint_text,
                        mapPermissionToString(deniedPermissions.toTypedArray())
                    ), Toast.LENGTH_LONG
                )
            }
            if (forceFinishIfNotGranted) {
                closeCheckPage(lifecycle)
            }
        }

        // Once the code is removed, a repeated result for it takes the null-callback branch above.
        this.mRequestCallbackMap.delete(requestCode)
    }

    companion object {

        /**
         * 页面创建时申请权限使用的请求码
         */
        const val REQUEST_CODE_ON_START = 0

        /**
         * Maps permissions to the short labels used in the denial toast. Read and write storage
         * share one label, as do the two location permissions and the two contact-related ones.
         * Unlisted permissions get no label.
         */
        private val toastMap = hashMapOf(
            (Manifest.permission.CAMERA to "相机"),
            (Manifest.permission.READ_EXTERNAL_STORAGE to "存储"),
            (Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储"),
            (Manifest.permission.ACCESS_FINE_LOCATION to "定位"),
            (Manifest.permission.ACCESS_COARSE_LOCATION to "定位"),
            (Manifest.permission.READ_CONTACTS to "联系人"),
            (Manifest.permission.GET_ACCOUNTS to "联系人"),
            (Manifest.permission.READ_PHONE_STATE to "电话")
        )

        /**
         * Shared by every delegate instance, so auto-assigned codes are unique across pages within
         * the process.
         */
        private var requestCode = 10001

        private fun nextRequestCode(): Int {
            // Post-increment returns the current value, so the first call yields 10001 and the
            // next 10002.
            return requestCode++
        }

        /**
         * 用于重复申请一个权限，Map<ActivityName, callback>
         */
        private val mDupCallbackMap =
            HashMap<String, ArrayList<((permission: String, granted: Boolean, isFirstTimeRequest: Boolean) -> Unit)?>>()

        /**
         * Builds the toast text from the labels of the given permissions, dropping unmapped
         * permissions and repeated labels and joining the rest with "、". Example:
         * READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA gives 存储, then an empty string
         * because 存储 is already in adder, then 相机, so the result is "存储、相机". An input with no
         * mapped permission gives an empty string.
         */
        fun mapPermissionToString(permissions: Array<String>): String {
            val adder = LinkedList<String>()
            return permissions.map {
                if (toastMap.containsKey(it) && !adder.contains(toastMap[it])) {
                    adder.add(toastMap[it]!!)
                    toastMap[it]
                } else {
                    ""
                }
            }.filter {
                !it.isNullOrEmpty()
            }.joinToString("、")
        }

        /**
         * 通过页面自身的权限代理申请权限
         */
        @JvmStatic
        fun doubleCheckPermissionByLifecycle(
            pageLifecycle: PageLifecycle,
            permissions: Array<String>,
            callback: ((Boolean) -> Unit)
        ) {
            // Uses the page's own delegate, so a result the page routes to that delegate reaches
            // the stored callback. Any other lifecycle type returns without calling callback.
            val permissionDelegate = when (pageLifecycle) {
                is BaseActivity -> pageLifecycle.permissionDelegate
                is BaseFragment -> pageLifecycle.permissionDelegate
                is BaseDialogFragment -> pageLifecycle.permissionDelegate
                else -> null
            } ?: return

            // Only whenGranted is wired, so the dialog gets an empty hint text and no confirm or
            // cancel handlers.
            permissionDelegate.doubleRequestPermission(
                pageLifecycle,
                permissions,
                whenGranted = callback
            )
        }
    }

}
