/*
 * Serializable TagModel subclass that adds two string fields, itemType and itemName, which both
 * start empty.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PublishCircleItemModel : TagModel(), Serializable{
    var itemType: String = ""
    var itemName: String = ""
}
