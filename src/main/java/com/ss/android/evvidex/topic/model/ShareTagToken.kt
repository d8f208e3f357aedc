/*
 * Holds the share tokens and share text returned for a tag share, and formats the tokens for
 * display.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class ShareTagToken: Serializable {
    @SerializedName("share_tokens")
    val shareTokens: ArrayList<String> = arrayListOf();
    @SerializedName("share_text")
    val shareText: String? = ""

    fun getShareEmoji(): String {
        val row: Int = shareTokens.size;
        var emoji: String = ""
        // Two or more tokens split at row/2 onto two lines, so 3 tokens give 1 then 2; one token
        // is returned alone, and none gives an empty string.
        if (row > 1) {
            emoji = (shareTokens.subList(0, row / 2).joinToString("")
                    + "\n"
                    + shareTokens.subList(row / 2, row).joinToString(""))
        } else if (row > 0) {
            emoji = shareTokens[0]
        }
        return emoji
    }
}
