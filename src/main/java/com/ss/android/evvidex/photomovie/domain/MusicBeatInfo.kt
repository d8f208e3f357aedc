/*
 * Gson-mapped beat data for a song: image count, per-clip durations, song id, song duration and
 * start time.
 */
package com.ss.android.evvidex.photomovie.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MusicBeatInfo: Serializable{
    @SerializedName("image_num")
    var imageNum = 0

    @SerializedName("clip_durations")
    var clipDurations = ArrayList<Double>().apply {
        for(i in 0 until 100){
            add(2.0)
        }
    }

    @SerializedName("song_id")
    var songId = ""

    @SerializedName("song_duration")
    var songDuration = 0f

    @SerializedName("song_start_time")
    var songStartTime = 0f
}
