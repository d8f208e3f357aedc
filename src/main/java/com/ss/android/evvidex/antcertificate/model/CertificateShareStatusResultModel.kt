/*
 * Maps the JSON key shared to hasShared, false when missing.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CertificateShareStatusResultModel : Serializable {

  @SerializedName("shared")
  var hasShared: Boolean = false

}
