/*
 * Holds the task entries that Gson reads from the content key; the list starts empty but may be
 * null.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class UserTemplateNewUserTasks : Serializable {
    @SerializedName(value = "content")
    var taskLists: List<UserTemplateNewUserTaskItem>? = ArrayList()
}
