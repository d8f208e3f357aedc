/*
 * Holds the editable contribution form for one image: description, keywords, categories, location,
 * proof photos with their upload ids, and the limits that apply to them.
 */
package com.ss.android.evvidex.contribution.model

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import java.io.Serializable

class ContributionInfoModel : Serializable {
    var onlyOneData = false
    var imgId = ""
    var photoCover = ""
    var description = ""
    var selectedKeyWord = ArrayList<String>()
    var selectedCategory = ArrayList<String>()
    var photoLocation = ""
    var selectedPhotos: MutableList<PhotoUpImageItem> = ArrayList()
    //key为PhotoUpImageItem的filePath 或者 fileUploadId value：上传证明图片id
    var uploadPhotoIdMap: MutableMap<String, String> = LinkedHashMap()
    var maxKeywordsNum = 15
    var minKeyWordsNum = 5
    var proofsMaxNum = 5
    var templateLink = ArrayList<String>()

    /**
     * Copies the user-entered fields from another image's model into fresh collections, so later
     * edits to one model's lists don't change the other's. The photo items themselves are shared,
     * and imgId, photoCover, onlyOneData and the limits stay as they were.
     */
    fun reuseInfoExcludeCover(model: ContributionInfoModel) {
        description = StringBuilder(model.description).toString()
        selectedKeyWord = ArrayList(model.selectedKeyWord)
        selectedCategory = ArrayList(model.selectedCategory)
        photoLocation = StringBuilder(model.photoLocation).toString()
        selectedPhotos = ArrayList(model.selectedPhotos)
        uploadPhotoIdMap = LinkedHashMap<String, String>().apply { putAll(model.uploadPhotoIdMap) }
        templateLink = ArrayList(model.templateLink)
    }
}
