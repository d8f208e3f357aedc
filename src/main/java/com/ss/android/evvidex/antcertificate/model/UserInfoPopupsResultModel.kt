/*
 * Gson-parsed flag for showing the user info dialog, false when the key is missing.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserInfoPopupsResultModel : Serializable {

  @SerializedName("show_userinfo_popups")
  var showUserInfoDialog: Boolean = false

}
