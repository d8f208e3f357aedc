/*
 * Zip-style combiner that gathers several results into one list. Each non-null argument is cast to
 * a Pair of index and TagBlogListResult and added in argument order. Null arguments are skipped.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import java.util.ArrayList
import rx.functions.FuncN

object SameEquipInfoFunc : FuncN<ArrayList<Pair<Int, TagBlogListResult>>> {
    override fun call(vararg args: Any?): ArrayList<Pair<Int, TagBlogListResult>> {
        val result = ArrayList<Pair<Int, TagBlogListResult>>()
        for (arg in args) {
            arg?.let {
                // Only the Pair type is checked at runtime; a non-Pair argument throws
                // ClassCastException.
                result.add(it as Pair<Int, TagBlogListResult>)
            }
        }
        return result
    }
}
