/*
 * Holds the reduced EXIF response with camera name, lens name and exposure, and turns it into the
 * ImageExifResultModel shape so it can be shown like full EXIF data. Conversion keeps only fields
 * with non-empty text, each becoming a captioned excerpt, in a fixed order: camera, lens,
 * exposure. Nested defaults are empty objects and strings, so a fresh instance converts to an
 * empty excerpt list.
 */
package com.ss.android.evvidex.common.dialog.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class ImageExifSimpleResult: Serializable {
    var exif: ImageExifSimple = ImageExifSimple()

    class ImageExifSimple: Serializable {
        var camera: ImageExifSimpleInfo = ImageExifSimpleInfo()
        var lens: ImageExifSimpleInfo = ImageExifSimpleInfo()
        var exposure: String = ""
    }

    @KeepClassAndMembers
    class ImageExifSimpleInfo: Serializable {
        var name: String = ""
    }

    companion object {
        /**
         * 转换为图片EXIF信息
         */
        @JvmStatic
        fun convertToImageExifResultModel(simpleResult: ImageExifSimpleResult): ImageExifResultModel {
            val model = ImageExifResultModel()
            val exifData = ImageExifResultModel.ExifData()
            model.exifData = exifData
            exifData.excerptList = ArrayList<ImageExifResultModel.Excerpt>()
            val excerptList = exifData.excerptList
            // The elvis binds before the comparison, so a null anywhere in the chain counts as
            // length 0; for camera "X100", lens "" and exposure "1/125" this yields two excerpts,
            // camera then exposure.
            if (simpleResult.exif?.camera?.name?.length ?: 0 > 0) {
                excerptList.add(buildExcerpt("相机", simpleResult.exif?.camera?.name ?: ""))
            }
            if (simpleResult.exif?.lens?.name?.length ?: 0 > 0) {
                excerptList.add(buildExcerpt("镜头", simpleResult.exif?.lens?.name ?: ""))
            }
            if (simpleResult.exif?.exposure?.length ?: 0 > 0) {
                excerptList.add(buildExcerpt("曝光", simpleResult.exif?.exposure ?: ""))
            }
            return model
        }

        /**
         * Pairs a fixed caption with its value for one display row.
         */
        private fun buildExcerpt(desc: String, content: String): ImageExifResultModel.Excerpt {
            val excerpt = ImageExifResultModel.Excerpt()
            excerpt.desc = desc
            excerpt.content = content
            return excerpt
        }
    }
}
