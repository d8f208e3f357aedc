/*
 * GIF encoding contract: every call takes the handle being built, adding photo frames or video
 * frames at a position, then finishing it.
 */
package cn.lorriren.gifmoment.domain.repository

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.gifmoment.domain.entity.GifEncodeHandle

interface GifEncodeRepo {
    fun start(handle: GifEncodeHandle)
    fun addPhotoFrame(handle: GifEncodeHandle, entry: AssetEntry)
    fun addVideoFrame(handle: GifEncodeHandle, entry: AssetEntry, pos: Int)
    fun finish(handle: GifEncodeHandle)
}
