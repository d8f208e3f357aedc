/*
 * Gson-parsed ledger status for an image, with numeric status and refusal code (0 by default) and
 * text fields (empty by default). Unlike the other models, it is not Serializable. The image id
 * appears both as a Long and as a string, and width and height are strings.
 */
package com.ss.android.evvidex.antcertificate.model

import com.google.gson.annotations.SerializedName

class LedgerStatusResultModel {

  @SerializedName("img_id")
  var imageId: Long = 0

  @SerializedName("ledger_refused_code")
  var ledgerRefusedCode: Int = 0

  @SerializedName("ledger_status")
  var ledgerStatus: Int = 0

  @SerializedName("user_id")
  var userId: Int = 0

  @SerializedName("img_id_str")
  var imageIdStr: String = ""

  @SerializedName("title")
  var title: String = ""

  @SerializedName("excerpt")
  var excerpt: String = ""

  @SerializedName("width")
  var width: String = ""

  @SerializedName("height")
  var height: String = ""

  @SerializedName("description")
  var description: String = ""

  @SerializedName("ledger_refused_reason")
  var ledgerRefusedReason: String = ""

}
