/*
 * Serializable holder for a nullable, initially empty list of FeedCard items held in the field
 * content.
 */
package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.model.bean.FeedCard

import java.io.Serializable
import java.util.ArrayList

class UserTemplateUserMyWorks : Serializable {
    var content: ArrayList<FeedCard>? = ArrayList()
}
