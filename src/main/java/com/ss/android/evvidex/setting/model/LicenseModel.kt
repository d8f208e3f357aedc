package com.ss.android.evvidex.setting.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One business licence shown on the "relevant licences" page: its title and where it is shown
 * (useWeb 1 opens licenseUrl in a web view, anything else previews it as an image).
 */
class LicenseModel : Serializable {
    @SerializedName("title")
    var title: String = ""

    @SerializedName("license_url")
    var licenseUrl: String = ""

    @SerializedName("use_web")
    var useWeb: Int = 0
}
