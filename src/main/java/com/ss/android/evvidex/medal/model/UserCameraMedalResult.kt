/*
 * Gson-mapped response holding the user's camera medal list, a UserModel read from the "site" key,
 * and a more flag. The flag defaults to true when the key is missing.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class UserCameraMedalResult : Serializable {
    /**
     * This stays null, not an empty list, when camera_list is absent.
     */
    @SerializedName("camera_list")
    @JvmField
    var cameraList: ArrayList<UserCameraMedalModel>? = null

    @SerializedName("site")
    @JvmField
    var userModel: UserModel? = null

    /**
     *
     * 传入参数 skip_cache=false，为走缓存逻辑，如果用户的相机勋章数据没变，则返回的more为false，
     * 页面可直接提示 “暂无更多”，如果有变更则返回true，客户端下拉刷新即可；
     * 传入参数 skip_cache=true，跳过缓存直接返回最新的数据结果，more含义同上
     */
    @SerializedName("more")
    @JvmField
    var moreData = true
}
