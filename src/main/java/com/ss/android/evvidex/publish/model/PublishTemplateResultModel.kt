/*
 * Holds the template list and recommended strings from one template response.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

class PublishTemplateResultModel : Serializable {
    var templates: ArrayList<PublishTemplateItemModel> = arrayListOf()
    var recommend: ArrayList<String> = arrayListOf()
}
