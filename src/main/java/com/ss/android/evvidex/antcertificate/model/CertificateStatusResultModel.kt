/*
 * Gson-parsed popup and switch status. isCertificateSwitchOff defaults to true, so a missing
 * is_closed key reads as switched off.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CertificateStatusResultModel : Serializable {

  @SerializedName("pop_ups_closed")
  var isPopupClosed: Boolean = false

  @SerializedName("opened_before")
  var isSwitchOpenedBefore: Boolean = false

  /**
   * true OFF， false ON
   */
  @SerializedName("is_closed")
  var isCertificateSwitchOff: Boolean = true

}
