/*
 * Lets code that holds only a PageLifecycle reach its host BaseActivity, PageRefer name,
 * DialogFactory or TCPermissionDelegate by checking the concrete page type. It gives null, or an
 * empty name, when no type matches. The start helpers launch an intent only while the page's
 * Activity is alive, and otherwise drop it silently.
 */
package com.ss.android.evvidex.common.util

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.TCPermissionDelegate
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.dialog.controller.DialogFactory

import platform.http.PageLifecycle

/**
 * @Description 功能模块
 */
fun PageLifecycle.toActivity(): BaseActivity? {
    return if (this is BaseActivity) {
        this
    } else if (this is Fragment && activity != null && activity is BaseActivity) {
        activity as BaseActivity
    } else {
        null
    }
}

fun PageLifecycle.toPageRefer(): PageRefer? {
    return if (this is PageRefer) {
        this
    } else {
        null
    }
}

fun PageLifecycle.getPageName(): String {
    return toPageRefer()?.pageName ?: ""
}

/**
 * A null receiver, or one that is neither an Activity nor a Fragment, does nothing.
 */
fun PageLifecycle?.startActivity(intent: Intent) {
    val lifecycle = this
    if (lifecycle is Activity) {
        if (!lifecycle.isFinishing && !(lifecycle as Activity).isDestroyed) {
            lifecycle.startActivity(intent)
        }
    } else if (lifecycle is Fragment) {
        val activity = lifecycle.activity
        // A detached fragment (null activity) launches nothing.
        if (activity != null && !activity.isFinishing && !lifecycle.isDestroyed) {
            lifecycle.startActivity(intent)
        }
    }
}

fun PageLifecycle?.startActivityForResult(intent: Intent, requestCode: Int) {
    val lifecycle = this
    if (lifecycle is Activity) {
        if (!lifecycle.isFinishing && !(lifecycle as Activity).isDestroyed) {
            lifecycle.startActivityForResult(intent, requestCode)
        }
    } else if (lifecycle is Fragment) {
        val activity = lifecycle.activity
        if (activity != null && !activity.isFinishing && !lifecycle.isDestroyed) {
            // The intent is started from the Fragment, so the result is delivered to that
            // fragment's onActivityResult.
            lifecycle.startActivityForResult(intent, requestCode)
        }
    }
}

fun PageLifecycle.toDialogFactory(): DialogFactory? {
    return when {
        this is BaseActivity -> dialogFactory
        this is BaseFragment -> mDialogFactory
        // Climbs recursively from a dialog to its parent fragment, or else to the host
        // BaseActivity. A parent PageLifecycle of an unhandled type gives null without trying the
        // activity.
        this is BaseDialogFragment -> {
            val parent = parentFragment;
            if (parent != null && parent is PageLifecycle) {
                (parent as PageLifecycle).toDialogFactory()
            } else if (activity != null && activity is BaseActivity) {
                (activity as BaseActivity).mDialogFactory
            } else {
                null
            }
        }
        else -> null
    }
}

fun PageLifecycle.toPermissionDelegate(): TCPermissionDelegate? {
    return when {
        // No climbing happens here: each type returns its own delegate.
        this is BaseActivity -> permissionDelegate
        this is BaseFragment -> permissionDelegate
        this is BaseDialogFragment -> permissionDelegate
        else -> null
    }
}
