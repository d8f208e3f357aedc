/*
 * Holds one equipment record as Gson fills it from the serialized field names. getCameraLensPair
 * reads the equipment name list to split it into a camera name and a lens name.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.UserModel

import java.io.Serializable

import kotlin.jvm.JvmField

class EquipmentInfoModel : Serializable {

    //设备id
    @JvmField
    @SerializedName("equip_id")
    var equipId: Int = 0

    //设备参与创作人数
    @JvmField
    @SerializedName("participants")
    var participantCount: Int = 0

    //作品数量
    @JvmField
    @SerializedName("posts")
    var postCount: Int = 0

    //设备名称
    @JvmField
    @SerializedName("equip_name")
    var equipName: ArrayList<String>? = null

    //优质创作者
    @JvmField
    @SerializedName("hot_authors")
    var authorList: ArrayList<UserModel>? = null

    //配图
    @JvmField
    @SerializedName("cover_url")
    var coverUrl: String? = null

    /**
     * Takes the first non-empty name as camera and the next non-empty one as lens, so ["", "A",
     * "", "B", "C"] gives ("A", "B"). A single name gives ("A", ""), and a null or empty list
     * gives two empty strings.
     */
    fun getCameraLensPair(): Pair<String, String> {
        var camera = ""
        var lens = ""
        if (!equipName.isNullOrEmpty()) {
            for (name in equipName!!) {
                if (name.isNotEmpty()) {
                    if (camera.isEmpty()) {
                        camera = name
                    } else {
                        lens = name
                        break
                    }
                }
            }
        }

        return Pair(camera, lens)
    }
}
