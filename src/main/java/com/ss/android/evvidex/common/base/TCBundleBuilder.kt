/*
 * A fluent builder for a Bundle: each append call writes one typed entry into the single Bundle
 * the builder holds and returns the builder, so calls can be chained. A repeated key overwrites
 * the earlier value. build returns that same Bundle, so appends made after build still change it.
 */
package com.ss.android.evvidex.common.base

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class TCBundleBuilder {

    private val intent:Bundle = Bundle()

    /**
     * Stores the referrer under the fixed key "referer", the same key TCIntentBuilder uses.
     */
    fun appendPageRefer(refer: String): TCBundleBuilder {
        intent.putString("referer", refer)
        return this
    }

    fun append(key: String, value:String):TCBundleBuilder {
        intent.putString(key, value)
        return this
    }

    fun append(key: String, value:Long):TCBundleBuilder {
        intent.putLong(key, value)
        return this
    }

    fun append(key: String, value:Boolean):TCBundleBuilder {
        intent.putBoolean(key, value)
        return this
    }

    fun append(key: String, value:Int):TCBundleBuilder {
        intent.putInt(key, value)
        return this
    }

    fun appendObject(key: String, value:Serializable?):TCBundleBuilder {
        intent.putSerializable(key, value)
        return this
    }

    fun appendObject(key: String, value:Parcelable?):TCBundleBuilder {
        intent.putParcelable(key, value)
        return this
    }

    fun build():Bundle {
        return intent
    }
}
