/*
 * Certificate record that Gson fills from the annotated JSON keys. Every field is a String that
 * stays empty when its key is missing, including time and filesize.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CertificateInfosResultModel : Serializable {

  @SerializedName("register_id")
  var registerId: String = ""

  @SerializedName("name")
  var name: String = ""

  @SerializedName("tsrSn")
  var tsrSn: String = ""

  @SerializedName("txHash")
  var txHash: String = ""

  @SerializedName("hash")
  var hash: String = ""

  @SerializedName("time")
  var time: String = ""

  @SerializedName("filesize")
  var filesize: String = ""

}
