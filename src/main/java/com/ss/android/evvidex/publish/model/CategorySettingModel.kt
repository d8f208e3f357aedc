/*
 * Mutable holder pairing a status code and message with a category list.
 */
package com.ss.android.evvidex.publish.model

import java.util.ArrayList

class CategorySettingModel {

    var code: Int = 0
    var category = ArrayList<CategoryEntity>()
    var result: String = ""
    var message: String = ""
}
