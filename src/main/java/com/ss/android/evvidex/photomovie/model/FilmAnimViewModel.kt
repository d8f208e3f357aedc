/*
 * Builds the ordered list of backgrounds for a film animation from one of three sources: a post's
 * images, the photos in a selection parameter, or the music model's template images. Each resolve
 * method does nothing if its source is null. Otherwise it replaces bgList, first adds the icon
 * backgrounds found on the music timers, then adds the source images, and finally attaches
 * positions through mapBgShowLocation. The music property is shared by all three paths and drives
 * both the icon and position steps. Setting post also adopts the post's music, so post should be
 * set before resolveBgListFromPost runs.
 */
package com.ss.android.evvidex.photomovie.model

import android.graphics.Color
import android.text.TextUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.IMusicBg
import com.ss.android.evvidex.common.entity.MusicBgParam
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.SimpleMusicBg
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.File

class FilmAnimViewModel {
    var bgColorInt = Color.WHITE
    var post: PostCard? = null
        set(value) {
            field = value
            if (value?.musicModel != null) music = value?.musicModel
        }

    var music: MusicModel? = null
    var param: PhotoSelectedPram? = null
    var bgList: ArrayList<IMusicBg> = ArrayList()

    fun resolveBgListFromPost() {
        if (post != null) {
            // A new list is assigned instead of clearing the old one, so a list handed out earlier
            // is not altered.
            bgList = ArrayList()
            // Icons go first, so they take the lowest indices and receive the earliest timer
            // positions.
            appendBgIconsToBgList()

            bgList.addAll(post!!.images)

            mapBgShowLocation()
        }
    }

    fun resolveBgListFromParam() {
        if (param != null) {
            bgList = ArrayList()
            appendBgIconsToBgList()

            param!!.selectPhotoList.forEach {
                val bg = SimpleMusicBg()
                // A network photo with an upload id uses the large-image URL. Otherwise a
                // non-empty showPath becomes a file URI. If neither applies, the entry is still
                // added with no path set here, which keeps one entry per photo.
                if (it.netPhoto && !TextUtils.isEmpty(it.fileUploadId)) {
                    bg.path = PostCard.getLargeImageUrl(EvviDexApplication.instance(), AccountManager.instance().userId,
                            it.fileUploadId)
                } else if (!TextUtils.isEmpty(it.showPath)) {
                    bg.path = "file://${it.showPath}"
                }

                bgList.add(bg)
            }

            mapBgShowLocation()
        }
    }

    fun resolveBgListFromMusicModelTemplates() {
        if (music != null) {
            bgList = ArrayList()
            appendBgIconsToBgList()

            music!!.templateImages.forEach {
                val bg = SimpleMusicBg()
                // The local copy is used only when its file exists. Otherwise the entry falls back
                // to the remote URL.
                if (it.localPath != null && it.localPath!!.isNotEmpty() && File(it.localPath).exists()) {
                    bg.path = "file://${it.localPath}"
                } else {
                    bg.path = it.url
                }

                bgList.add(bg)
            }

            mapBgShowLocation()
        }
    }

    private fun appendBgIconsToBgList() {
        if (music != null) {
            // timerArray must be non-null when music is set, or the !! throws.
            for (model: TimerModel in music?.timerArray!!) {
                if (model.bgModel != null) {
                    val bg = SimpleMusicBg()

                    // A timer whose bgModel has neither an existing local icon nor a URL adds
                    // nothing. For example, three timers with a bgModel where one lacks both yield
                    // only two icon entries.
                    if (model.bgModel?.iconLocalPath != null && model.bgModel?.iconLocalPath!!.isNotEmpty() && File(model.bgModel?.iconLocalPath).exists()) {
                        bg.path = "file://${model.bgModel?.iconLocalPath}"
                        bgList.add(bg)
                    } else if (model.bgModel?.iconUrl != null && model.bgModel?.iconUrl!!.isNotEmpty()) {
                        bg.path = "${model.bgModel?.iconUrl}"
                        bgList.add(bg)
                    }
                }
            }
        }
    }

    /**
     * Pairs the timers that have a bgModel, in order, with bgList up to the shorter length, as the
     * player counts background pages (a timer without one shows no new page). With 3 such timers
     * and 5 backgrounds, only entries 0 to 2 get a position.
     */
    private fun mapBgShowLocation() {
        if (music != null) {
            val bgTimers = music!!.timerArray.filter { it.bgModel != null }
            var min = Math.min(bgTimers.size, bgList.size)

            if (music != null) {
                for (i in 0..min - 1) {
                    // position may be null. It is passed to MusicBgParam as it is.
                    bgList[i].bgParam = MusicBgParam(bgTimers[i].bgModel?.position)
                }
            }
        }
    }
}
