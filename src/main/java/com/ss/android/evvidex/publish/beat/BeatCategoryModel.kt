/*
 * Serializable category holder that fromPhotoMovieCategory fills in place; it overwrites every
 * field except selected and returns the same instance for chaining.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.photomovie.domain.PhotoMovieCategory
import java.io.Serializable

class BeatCategoryModel : Serializable {
    var id = ""
    var key = ""
    var name = ""
    var templates = ArrayList<String>()
    var selected = false


    fun fromPhotoMovieCategory(category: PhotoMovieCategory):BeatCategoryModel{
        id = category.id
        key = category.key
        name = category.name
        // Copies the list, so later changes to the category's list do not reach this model.
        templates = ArrayList(category.templates)
        return this
    }
}
