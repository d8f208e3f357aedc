/*
 * Gson model whose list starts empty until Gson fills it from the "tagmarks" array.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class TagsSelectResultModel {
    @SerializedName("tagmarks")
    @JvmField
    var tagMarks: ArrayList<TagSelectModel> = arrayListOf()
}
