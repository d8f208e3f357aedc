/*
 * Joins the results of several sources into a list in argument order. Each non-null argument must
 * be a Pair of Int and TagBlogListResult. Null arguments are dropped.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import java.util.ArrayList
import rx.functions.FuncN

object SameKindInfoFunc : FuncN<ArrayList<Pair<Int, TagBlogListResult>>> {

    override fun call(vararg args: Any?): ArrayList<Pair<Int, TagBlogListResult>> {
        val result = ArrayList<Pair<Int, TagBlogListResult>>()
        for (arg in args) {
            arg?.let {
                // The generic arguments are not checked at runtime, so a wrong element type only
                // fails where it is read.
                result.add(it as Pair<Int, TagBlogListResult>)
            }
        }
        return result
    }
}
