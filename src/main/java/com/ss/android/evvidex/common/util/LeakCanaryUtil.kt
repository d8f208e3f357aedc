/*
 * Clears references to a finished Activity that system singletons and the input method manager
 * keep, using reflection. initLeakCanary does nothing, and isInAnalyzerProcess always returns
 * false. eliminateOddLeak has two steps. On HUAWEI or HONOR brands it nulls the context held by
 * two vendor singletons. On every device it then nulls input method manager view fields whose
 * activity context is the given activity.
 */
package com.ss.android.evvidex.common.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.view.explore.HeaderUtils

object LeakCanaryUtil {

    @JvmStatic
    fun initLeakCanary(app: EvviDexApplication) {
    }

    @JvmStatic
    fun eliminateOddLeak(activity: Activity) {
        // The outer try swallows anything the inner blocks let escape.
        try {
            // Huawei / Honor system singletons keep a reference to the context
            if (Build.BRAND.contains("HUAWEI", true) || Build.BRAND.contains("HONOR", true)) {
                try {
                    Class.forName("android.gestureboost.GestureBoostManager").apply {
                        val sgbmField = getDeclaredField("sGestureBoostManager")
                        sgbmField.isAccessible = true
                        // Passing the Class object as the receiver works because reflection
                        // ignores the receiver for a static field.
                        val manager = sgbmField.get(this)
                        val ctxField = getDeclaredField("mContext")
                        ctxField.isAccessible = true
                        // If the class or either field is missing on this device, the exception is
                        // caught and this step is skipped with nothing logged.
                        ctxField.set(manager, null)
                    }
                } catch (e: Exception) {
                }

                try {
                    // Uses the same pattern as above for a second vendor singleton, also failing
                    // silently.
                    Class.forName("android.rms.iaware.FastgrabConfigReader").apply {
                        val mFcrField = getDeclaredField("mFastgrabConfigReader")
                        mFcrField.isAccessible = true
                        val reader = mFcrField.get(this)
                        val ctxFieldInFcr = getDeclaredField("mContext")
                        ctxFieldInFcr.isAccessible = true
                        ctxFieldInFcr.set(reader, null)
                    }
                } catch (e: Exception) {
                }
            }

            try {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.run {
                    arrayOf("mCurRootView", "mServedView", "mNextServedView", "mLastSrvView").forEach { filedName ->
                        runCatching {
                            // A field name missing on this Android version yields null and is
                            // skipped, so each name is tried on its own.
                            this.javaClass.getDeclaredField(filedName)
                        }.getOrNull()?.apply {
                            isAccessible = true
                            val get = get(this@run)
                            if (get is View) {
                                val activityContext = HeaderUtils.getActivityContext(filedName, get)
                                // Only a view whose resolved context is this same activity is
                                // cleared, so other activities' views keep their references.
                                if (activityContext == activity) {
                                    set(this@run, null)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Unlike the vendor steps, a failure here is logged.
                LogcatUtils.logException(e)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun isInAnalyzerProcess(app: EvviDexApplication): Boolean {
        return false;
    }
}
