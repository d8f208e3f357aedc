/*
 * Holds one section of a search-all response and expands its feed entries into adapter rows. The
 * section's type applies to every entry, and generateSearchAllItems copies only the field that
 * matches it into each row.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class SearchAllListModel : Serializable {

    @SerializedName("type")
    @JvmField
    var type = ""

    @SerializedName("entry")
    @JvmField
    var entries = JsonArray()

    @SerializedName("feed_list")
    @JvmField
    var searchList = ArrayList<SearchAllModel>()

    /**
     * Skips post-text entries, and also every entry of a banner section when needSkipBanner is
     * true. Example: a video section with three entries, one carrying a post-text imgModel, yields
     * two rows that hold only videoModel.
     */
    fun generateSearchAllItems(needSkipBanner: Boolean): ArrayList<SearchAllMultipleItem> {
        val list = ArrayList<SearchAllMultipleItem>()
        for (it in searchList) {
            // Checked before the type, so a post-text imgModel drops the entry in any section
            // type.
            if (it.imgModel != null && it.imgModel!!.isPostText()) continue
            if (type == "banner" && needSkipBanner) {
                continue
            }
            val item = SearchAllMultipleItem();
            // Any type not listed here leaves the row with every field null, and getItemType then
            // reports it as a course row.
            when (type) {
            "post" -> {
                it.imgModel?.let { model ->
                    item.imgModel = model
                    CommentList.update(item.imgModel!!)
                }
            }
            "video" -> item.videoModel = it.videoModel
            "tag" -> it.tagModel?.let { model -> item.tagModel = model }
            "site" -> item.siteModel = it.siteModel
            "competition" -> item.eventModel = it.eventModel
            "banner" -> {
                it.bannerCard?.let { model ->
                    item.bannerCard = model
                }
            }
            "course" -> {
                it.courseModel?.let { model ->
                    item.courseModel = model
                    CommentList.update(item.courseModel!!)
                }
            }
            }
            list.add(item)
        }
        return list;
    }
}
