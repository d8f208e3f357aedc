/*
 * Gson-annotated, Java-serializable model of a points status response: a result string, a Status
 * block with new points and button text, permission duration and description, an ad link, a list
 * of permission cards and a list of login point entries. checkInPoint reads only the login point
 * list. Status, LoginPoint and Permission are declared inside the companion object, each with a
 * makeMockData factory of fixed sample values. The top-level factory combines the Status sample
 * with three Permission samples.
 */
package com.ss.android.evvidex.mine.home.pointStatus

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Random
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class V2StatusModel(
    @SerializedName("result") @JvmField var result: String = "",
    @SerializedName("status") @JvmField var status: Status,
    @SerializedName("permission_duration") @JvmField var permissionDuration: Int = 0,
    @SerializedName("permission_desc") @JvmField var permissionDesc: String = "",
    @SerializedName("look_ad_url") @JvmField var lookAdUrl: String = "",
    @SerializedName("permissions") @JvmField var permissions: ArrayList<Permission> = ArrayList(),
    @SerializedName("login_point_list") @JvmField var loginPointList: ArrayList<LoginPoint> = ArrayList(),
) : Serializable {

    /**
     * Scans loginPointList from the end and returns the point of the last entry whose adType is
     * "checkin" and whose status is 5, or 0 when no entry matches or the list is empty. For
     * example, entries (checkin, 5, 10), (checkin, 3, 20) and (checkin, 5, 30) give 30, because
     * the last matching entry wins.
     */
    fun checkInPoint(): Int {
        return loginPointList?.lastOrNull { it.adType == "checkin" && it.status == 5 }?.point ?: 0
    }

    companion object {

        data class Status(
            @SerializedName("new_points") @JvmField var newPoints: Int = 0,
            @SerializedName("button_text") @JvmField var buttonText: String = "",
        ) : Serializable {

            companion object {

                /**
                 * Fixed sample with 288 new points, for building a V2StatusModel without a server
                 * response.
                 */
                @JvmStatic
                fun makeMockData(): Status {
                    return Status(
                        newPoints = 288,
                        buttonText = "button text",
                    )
                }
            }
        }

        data class LoginPoint(
            @SerializedName("ad_type") @JvmField var adType: String = "",
            @SerializedName("can_make_up") @JvmField var canMakeUp: Boolean = false,
            @SerializedName("point") @JvmField var point: Int = 0,
            @SerializedName("show_make_up_prompt") @JvmField var showMakeUpPrompt: Boolean = false,
            @SerializedName("status") @JvmField var status: Int = 0,
        ) : Serializable {

            companion object {

                /**
                 * Because adType is "ad_type" and status is 0, this sample never matches the
                 * check-in filter in checkInPoint.
                 */
                @JvmStatic
                fun makeMockData(): LoginPoint {
                    return LoginPoint(
                        adType = "ad_type",
                        canMakeUp = false,
                        point = 288,
                        showMakeUpPrompt = false,
                        status = 0,
                    )
                }
            }

        }

        data class Permission(
            @SerializedName("type") @JvmField var type: String = "",
            @SerializedName("status_desc") @JvmField var statusDesc: String = "",
            @SerializedName("is_valid") @JvmField var isValid: Boolean = false,
            @SerializedName("text") @JvmField var text: String = "",
            @SerializedName("button_text") @JvmField var buttonText: String = "",
            @SerializedName("bottom_button_text") @JvmField var bottomButtonText: String = "",
            @SerializedName("icon_url") @JvmField var iconUrl: String = "",
            @SerializedName("icon_inactive_url") @JvmField var selectedIconUrl: String = "",
            @SerializedName("banner_url") @JvmField var bannerUrl: String = "",
            @SerializedName("desc") @JvmField var desc: String = "",
            @SerializedName("redirect_url") @JvmField var redirectUrl: String = "",
            @SerializedName("content_tips") @JvmField var contentTips: String = "",
            @SerializedName("button_tips") @JvmField var buttonTips: String = "",
            @SerializedName("more_detail") @JvmField var moreDetail: String = "",
            @SerializedName("enable_click") @JvmField var enableClick: Boolean = false,
        ) : Serializable {

            companion object {

                @JvmStatic
                fun makeMockData(key: Int): Permission {
                    return Permission(
                        type = "type_$key",
                        statusDesc = "status_desc_$key",
                        isValid = true,
                        text = "text_$key",
                        buttonText = "button_text_$key",
                        bottomButtonText = "bottom_button_text_$key",
                        iconUrl = "https://thumbor.4gamers.com.tw/tP3DRQCHsR6bDE4QS3hADev_F2M=/800x0/filters:extract_cover():no_upscale():quality(80)/https%3A%2F%2Fimg.4gamers.com.tw%2Fckfinder%2Fimages%2FKaty%2F2022%20spring%20press%2F220415-EVA%20%281%29.jpg%3FversionId%3DugBBG98vGfqUsnyrJaCB14Ke04bbwTx9",
                        selectedIconUrl = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcS3Sv-vBcU8prpOMNsBln02Qn1N6_Rn3PkvqyK8r2gyxQ&s",
                        bannerUrl = "https://thumbor.4gamers.com.tw/tP3DRQCHsR6bDE4QS3hADev_F2M=/800x0/filters:extract_cover():no_upscale():quality(80)/https%3A%2F%2Fimg.4gamers.com.tw%2Fckfinder%2Fimages%2FKaty%2F2022%20spring%20press%2F220415-EVA%20%281%29.jpg%3FversionId%3DugBBG98vGfqUsnyrJaCB14Ke04bbwTx9",
                        desc = "desc_$key",
                        redirectUrl = "",
                        contentTips = "content_tips_$key",
                        buttonTips = "button_tips_$key",
                        moreDetail = "",
                        enableClick = false
                    )
                }
            }
        }

        @JvmStatic
        fun makeMockData(): V2StatusModel {
            // loginPointList keeps its empty default here, so checkInPoint on this sample returns
            // 0, and lookAdUrl is left empty.
            return V2StatusModel(
                result = "result",
                status = Status.makeMockData(),
                permissionDuration = 1,
                permissionDesc = "permission_desc",
                lookAdUrl = "",
                permissions = ArrayList<Permission>().apply {
                    // Each call creates a new Random and draws a key in the range from 0 up to but
                    // not including Int.MAX_VALUE. The three keys are drawn independently, so two
                    // samples can share the same suffixes.
                    add(Permission.makeMockData(Random().nextInt(Int.MAX_VALUE)))
                    add(Permission.makeMockData(Random().nextInt(Int.MAX_VALUE)))
                    add(Permission.makeMockData(Random().nextInt(Int.MAX_VALUE)))
                }
            )
        }

    }

}
