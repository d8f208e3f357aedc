/*
 * A fluent builder for an explicit Intent: the append overloads add typed extras to the one Intent
 * the builder holds, and append(Class) sets its target class and package. Each call returns the
 * builder for chaining, and build returns that same Intent, so later calls still change it.
 */
package com.ss.android.evvidex.common.base

import android.content.Intent
import android.os.Parcelable
import com.ss.android.evvidex.application.EvviDexApplication
import java.io.Serializable

class TCIntentBuilder {

    private val intent:Intent = Intent()

    fun appendPageRefer(refer: String): TCIntentBuilder {
        intent.putExtra("referer", refer)
        return this
    }

    fun append(key: String, value:String):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun append(key: String, value:Long):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun append(key: String, value:Boolean):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun append(key: String, value:Int):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun appendObject(key: String, value:Serializable?):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    fun appendObject(key: String, value: Parcelable?):TCIntentBuilder {
        intent.putExtra(key, value)
        return this
    }

    /**
     * Uses the application instance as the context, so no Activity is needed to build the Intent,
     * and restricts the Intent to this app's package.
     */
    fun append(clz: Class<*>):TCIntentBuilder {
        intent.setClass(EvviDexApplication.instance(), clz)
        intent.setPackage(EvviDexApplication.instance().packageName)
        return this
    }

    fun build():Intent {
        return intent
    }
}
