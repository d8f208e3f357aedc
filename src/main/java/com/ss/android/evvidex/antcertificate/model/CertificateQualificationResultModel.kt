/*
 * Gson-parsed result with one completed flag, false when the key is missing.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CertificateQualificationResultModel : Serializable {

  @SerializedName("completed")
  var completed: Boolean = false

}
