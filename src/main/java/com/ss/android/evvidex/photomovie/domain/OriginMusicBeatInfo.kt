/*
 * Gson-mapped response envelope: a status code and messages, plus a nested data object holding
 * clip durations and a song id.
 */
package com.ss.android.evvidex.photomovie.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OriginMusicBeatInfo: Serializable {
    @SerializedName("status_code")
    var statusCode = 0

    @SerializedName("status_msg")
    var statusMessage: String? = ""

    var message: String? = ""

    /**
     * Starts as an empty instance, but is declared nullable, so callers must handle null.
     */
    var data:OriginMusicBeatInfoData?= OriginMusicBeatInfoData()

    class OriginMusicBeatInfoData: Serializable {

        @SerializedName("clip_durations")
        var clipDurations = ArrayList<Double>()

        @SerializedName("song_id")
        var songId = ""
    }
}
