/*
 * Lets a component hand out its PhotoAlbumHelper through this interface.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.model.PhotoAlbumHelper

interface IPhotoAlbumHolder {
    fun getPhotoAlbumHelper(): PhotoAlbumHelper
}
