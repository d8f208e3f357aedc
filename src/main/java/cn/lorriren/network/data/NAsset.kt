/*
 * Holds one asset record deserialized by Gson from a JSON object, with keys bound through
 * @SerializedName, and converts it into the domain Asset and Exif types. A record counts as a
 * photo when photo is present and as a video otherwise; createAsset, md5 and getExif all branch on
 * that same check, and photo wins if both are set. createAsset pulls the resource hash and size,
 * GPS coordinates and three ISO 8601 timestamps out of the nested objects, turning each timestamp
 * into epoch milliseconds through parseCreationTime. The nested inner classes mirror the JSON
 * sub-objects and only carry data plus toString output.
 */
package cn.lorriren.network.data

import cn.lorriren.domain.core.entity.Asset
import cn.lorriren.domain.core.entity.Exif
import cn.lorriren.domain.core.entity.Resource
import cn.lorriren.domain.core.entity.getMimeIndex
import cn.lorriren.utils.LogUtils
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition

/**
 * Extends NData; a key absent from the JSON leaves the field at the default initialised below.
 */
class NAsset : NData() {

    @SerializedName("creationTime")
    @JvmField
    var creationTime: String? = null

    @SerializedName("gps")
    var gps: NGPS? = null

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("id")
    @JvmField
    var id: Long = 0

    @SerializedName("livePhotoVideo")
    var livePhotoVideo: NLivePhotoVideo? = null

    @SerializedName("location")
    var location: NLocation? = null

    @SerializedName("mime")
    var mime: String? = null

    @SerializedName("orientation")
    var orientation: Int = 0

    @SerializedName("photo")
    var photo: NPhoto? = null

    @SerializedName("quality")
    var quality: Int = 0

    @SerializedName("status")
    @JvmField
    var status: Int = 0

    @SerializedName("subType")
    var subType: String? = null

    @SerializedName("tags")
    var tags: List<Long>? = null

    @SerializedName("taken")
    @JvmField
    var taken: String? = null

    @SerializedName("uploadedAt")
    var uploadedAt: String? = null

    @SerializedName("video")
    var video: NVideo? = null

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("source_path")
    var sourcePath: String = ""

    /**
     * createAsset multiplies this by 1000 before it reaches Asset.
     */
    @SerializedName("deletedAt")
    var deletedAt: Long = 0

    @SerializedName("deleted")
    var deleted = false

    /**
     * Uses the same photo-then-video order as createAsset, and the chosen branch's resource must
     * be non-null or the assertion throws a NullPointerException. With neither photo nor video it
     * logs an error and returns an empty string instead of throwing, unlike createAsset.
     */
    val md5: String
        get() = if (photo != null) {
            photo!!.resource!!.md5
        } else if (video != null) {
            video!!.resource!!.md5
        } else {
            LogUtils.e(TAG, "photo video == null, please check !!!")
            ""
        }

    /**
     * Leaves tags, status, sourcePath, uploadedAt and deletedAt out of the output.
     */
    override fun toString(): String {
        return StringBuffer("NAsset{")
                .append("id=").append(id)
                .append(", mime='").append(mime).append('\'')
                .append(", subType='").append(subType).append('\'')
                .append(", taken='").append(taken).append('\'')
                .append(", creationTime='").append(creationTime).append('\'')
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(", orientation=").append(orientation)
                .append(", quality=").append(quality)
                .append(", location=").append(location)
                .append(", gps=").append(gps)
                .append(", photo=").append(photo)
                .append(", video=").append(video)
                .append(", livePhotoVideo=").append(livePhotoVideo)
                .append(", deleted=").append(deleted)
                .append('}')
                .toString()
    }

    /**
     * Throws IllegalStateException when both photo and video are null, so callers may only pass
     * records that carry one of them. A photo yields type 1 with duration 0; a video yields type 3
     * and takes its duration from video.meta, which must then be non-null.
     */
    fun createAsset(): Asset {
        val type: Int
        val resource: Resource
        val duration: Int
        if (photo != null) {
            type = 1
            // The md5 is passed as both hash and uid, so the built Resource's uid always equals
            // its md5.
            resource = createResource(photo!!.resource!!.md5, photo!!.resource!!.size, photo!!.resource!!.md5)
            duration = 0
        } else if (video != null) {
            type = 3
            resource = createResource(video!!.resource!!.md5, video!!.resource!!.size, video!!.resource!!.md5)
            duration = video!!.meta!!.duration
        } else {
            throw IllegalStateException("photo video == null, please check !!!")
        }

        // A missing gps object gives 0.0 for both coordinates; a present one widens each Float to
        // Double, e.g. 31.5f becomes 31.5.
        val latitude = if (gps == null) 0.0 else gps!!.latitude.toDouble()
        val longitude = if (gps == null) 0.0 else gps!!.longitude.toDouble()
        // Like taken and creationTime, a missing uploadedAt yields 0 without reaching the parser.
        val uploadedAt = if (uploadedAt == null) 0L else parseCreationTime(uploadedAt)
        val taken = if (taken == null) 0L else parseCreationTime(taken)
        val createdAt = if (creationTime == null) 0L else parseCreationTime(creationTime)

        val md5 = resource.md5
        // mime must be non-null here or the assertion throws before getMimeIndex runs. Width,
        // height, orientation and status pass through unchanged, while deletedAt is scaled by
        // 1000, e.g. 1600000000 becomes 1600000000000, the same magnitude as the millisecond
        // timestamps above. The empty string, three zeros and trailing null are the same for every
        // asset built here.
        return Asset(md5, id, type, resource.size,
                taken, createdAt, uploadedAt,
                duration, orientation,
                getMimeIndex(mime!!),
                width, height,
                latitude, longitude,
                "", 0, 0, 0, status, deletedAt * 1000, null)
    }

    /**
     * Returns null when there is no photo or the photo has no exif block, so a video never gets an
     * Exif; flash is not carried into the result.
     */
    fun getExif(): Exif? {
        if (photo != null) {
            return photo?.exif?.let { exif ->
                Exif(exif.manufacturer, exif.model, exif.fNumber, exif.exposureTime, exif.iso, exif.focalLength)
            }
        }
        return null
    }

    /**
     * Sets only md5, size and uid on a fresh Resource; its other fields keep whatever Resource's
     * constructor gives them.
     */
    private fun createResource(md5: String, size: Long, uid: String): Resource {
        return Resource().also { r ->
            r.md5 = md5
            r.size = size
            r.uid = uid
        }
    }

    /**
     * Parses from index 0 with Gson's ISO8601Utils and returns the resulting Date's milliseconds
     * since the epoch. A malformed string raises ParseException, which is logged and mapped to 0,
     * so callers cannot tell a bad timestamp from a missing one. The log message names
     * creationTime even when taken or uploadedAt is being parsed.
     */
    private fun parseCreationTime(isoStr: String?): Long {
        return try {
            val date = ISO8601Utils.parse(isoStr, ParsePosition(0))
            date.time
        } catch (e: ParseException) {
            e.printStackTrace()
            LogUtils.e(TAG, "Can not parse creationTime in this asset")
            0
        }
    }

    /**
     * Photo branch of the record: createAsset and md5 read resource, getExif reads exif. Its
     * toString prints meta under the label sql_create_meta and leaves exif out.
     */
    inner class NPhoto {
        @SerializedName("exif")
        var exif: NExif? = null
        @SerializedName("meta")
        var meta: NPhotoMeta? = null
        @SerializedName("resource")
        var resource: NResource? = null

        override fun toString(): String {
            return StringBuffer("NPhoto{")
                    .append("sql_create_meta=").append(meta)
                    .append(", resource=").append(resource)
                    .append('}')
                    .toString()
        }

        /**
         * Camera settings that getExif copies field by field into the domain Exif; the numeric
         * fields stay 0 when their keys are absent.
         */
        inner class NExif {
            @SerializedName("manufacturer")
            var manufacturer: String? = null
            @SerializedName("model")
            var model: String? = null
            //光圈值
            @SerializedName("fNumber")
            var fNumber: Double = 0.toDouble()
            @SerializedName("exposureTime")
            var exposureTime: String? = null
            //ISO速度
            @SerializedName("iso")
            var iso: Long = 0
            //焦距
            @SerializedName("focalLength")
            var focalLength: Double = 0.toDouble()
            @SerializedName("flash")
            var flash: Int = 0

            override fun toString(): String {
                return StringBuffer("NExif{")
                        .append("manufacturer='").append(manufacturer).append('\'')
                        .append(", model='").append(model).append('\'')
                        .append(", fNumber='").append(fNumber).append('\'')
                        .append(", exposureTime='").append(exposureTime).append('\'')
                        .append(", iso=").append(iso)
                        .append(", focalLength=").append(focalLength)
                        .append(", flash=").append(flash)
                        .append('}')
                        .toString()
            }
        }

        inner class NPhotoMeta {
            @SerializedName("preview360Url")
            var preview360Url: String? = null

            @SerializedName("preview1080Url")
            var preview1080Url: String? = null

            @SerializedName("originUrl")
            var originUrl: String? = null

            override fun toString(): String {
                return StringBuffer("NPhotoMeta{")
                        .append("preview360Url='").append(preview360Url).append('\'')
                        .append(", preview1080Url='").append(preview1080Url).append('\'')
                        .append(", originUrl='").append(originUrl).append('\'')
                        .append('}')
                        .toString()
            }
        }
    }

    /**
     * Video branch; when it is the chosen branch, createAsset requires both resource and meta to
     * be non-null.
     */
    inner class NVideo {
        @SerializedName("meta")
        var meta: NVideoMeta? = null
        @SerializedName("resource")
        var resource: NResource? = null

        override fun toString(): String {
            return StringBuffer("NVideo{")
                    .append("sql_create_meta=").append(meta)
                    .append(", resource=").append(resource)
                    .append('}')
                    .toString()
        }

        /**
         * createAsset copies duration into Asset unchanged, with no unit conversion.
         */
        inner class NVideoMeta {
            @SerializedName("duration")
            var duration: Int = 0
            @SerializedName("thumbUrl")
            var thumbUrl: String? = null
            @SerializedName("previewUrl")
            var previewUrl: String? = null
            @SerializedName("originUrl")
            var originUrl: String? = null

            override fun toString(): String {
                return StringBuffer("NVideoMeta{")
                        .append("duration=").append(duration)
                        .append(", thumbUrl='").append(thumbUrl).append('\'')
                        .append(", previewUrl='").append(previewUrl).append('\'')
                        .append(", originUrl='").append(originUrl).append('\'')
                        .append('}')
                        .toString()
            }
        }
    }

    /**
     * business binds a JSON array of strings; country, province and city stay null when absent.
     */
    inner class NLocation {
        @SerializedName("country")
        var country: String? = null

        @SerializedName("province")
        var province: String? = null

        @SerializedName("city")
        var city: String? = null

        @SerializedName("business")
        var business: Array<String>? = null

        /**
         * Converts business to a list so its elements print instead of the array's identity, and
         * prints null literally when the array is absent.
         */
        override fun toString(): String {
            return StringBuffer("NLocation{")
                    .append("country='").append(country).append('\'')
                    .append(", province='").append(province).append('\'')
                    .append(", city='").append(city).append('\'')
                    .append(", business=").append(business?.toList() ?: "null")
                    .append('}')
                    .toString()
        }
    }

    /**
     * Both coordinates stay 0 when their keys are absent, and createAsset cannot tell that apart
     * from a real zero reading.
     */
    inner class NGPS {
        @SerializedName("latitude")
        var latitude: Float = 0.toFloat()

        @SerializedName("longitude")
        var longitude: Float = 0.toFloat()


        override fun toString(): String {
            return StringBuffer("NGPS{")
                    .append("latitude=").append(latitude)
                    .append(", longitude=").append(longitude)
                    .append('}')
                    .toString()
        }
    }

    /**
     * Same shape as NVideo but with its own meta class; its toString uses the same sql_create_meta
     * label.
     */
    inner class NLivePhotoVideo {
        @SerializedName("meta")
        var meta: NLivePhotoVideoMeta? = null

        @SerializedName("resource")
        var resource: NResource? = null

        override fun toString(): String {
            return StringBuffer("NLivePhotoVideo{")
                    .append("sql_create_meta=").append(meta)
                    .append(", resource=").append(resource)
                    .append('}')
                    .toString()
        }

        inner class NLivePhotoVideoMeta {
            @SerializedName("duration")
            var duration: Int = 0
            @SerializedName("thumbUrl")
            var thumbUrl: String? = null
            @SerializedName("previewUrl")
            var previewUrl: String? = null
            @SerializedName("originUrl")
            var originUrl: String? = null

            override fun toString(): String {
                return StringBuffer("NLivePhotoVideoMeta{")
                        .append("duration=").append(duration)
                        .append(", thumbUrl='").append(thumbUrl).append('\'')
                        .append(", previewUrl='").append(previewUrl).append('\'')
                        .append(", originUrl='").append(originUrl).append('\'')
                        .append('}')
                        .toString()
            }
        }
    }

    /**
     * TAG labels the LogUtils error lines written by md5 and parseCreationTime.
     */
    companion object {

        private val TAG = "NAsset"
    }
}
