/*
 * Holds the emotion-face catalogue parsed from a bundled JSON asset and serves it as fixed
 * selections and as keyboard pages. loadFaceInfoFromAssets fills allFaces on a background thread
 * and moves the headFaces group to the front. The lazy selections look their codes up in allFaces
 * on first access, so what each one holds depends on whether loading had finished by then.
 * getFacesPage cuts the loaded list into 20-face pages, pads them with placeholders and ends each
 * with a delete entry.
 */
package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.os.AsyncTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import platform.nanoinject.NanoInject

object TCFaceProxy {

    private val mGson: Gson = NanoInject.instance().get(Gson::class.java)

    const val FACE_ICON_DIR_NAME = "toutiao_emotion_icons"

    // 点击入口
    const val CLICK_POSITION_LIST = "list"
    const val CLICK_POSITION_FEED = "feed"
    const val CLICK_POSITION_DETAIL_PAGE = "detail_page"
    const val CLICK_POSITION_EDITOR = "editor"
    const val CLICK_POSITION_COMMENT_LIST = "comment_list"
    const val CLICK_POSITION_SUB_COMMENT_LIST = "sub_comment_list"
    const val CLICK_POSITION_CIRCLE_FEED = "circle_feed"

    /**
     * Stays empty until a parse succeeds, and is then replaced by the parsed list.
     */
    var allFaces: ArrayList<FaceInfo> = ArrayList()

    @JvmStatic
    val recommendAboveInputCodes by lazy {
        buildFaceByCodeArray(
            arrayOf(
                60,
                8,
                28,
                38,
                21,
                32,
                51,
                41
            )
        )
    }

    val threeFastFaces by lazy {
        buildFaceByCodeArray(
            arrayOf(
                52,
                57,
                53
            )
        )
    }

    val twoFastFaces by lazy {
        buildFaceByCodeArray(
            arrayOf(
                52,
                53
            )
        )
    }

    val headFaces by lazy {
        buildFaceByCodeArray(
            arrayOf(
                52,
                54,
                53,
                58,
                102,
                57,
                1,
                10,
                2,
                8
            )
        )
    }

    @JvmStatic
    val oneFastFace by lazy {
        buildFaceByCodeArray(
            arrayOf(
                18
            )
        )
    }

    /**
     * If faces are already loaded, the callback runs at once and then again after the reload, so
     * it can fire twice. The later call comes from the background thread, and on any failure it
     * still receives whatever allFaces held.
     */
    fun loadFaceInfoFromAssets(context: Context, callback: ((list: List<FaceInfo>) -> Unit)? = null) {
        if (allFaces.isNotEmpty()) {
            callback?.invoke(allFaces)
        }
        AsyncTask.execute {
            try {
                context.assets.open("tt_format_emotion.json").let {
                    val reader = BufferedReader(InputStreamReader(it))
                    val sb = StringBuilder()
                    var str = reader.readLine()
                    while (str != null) {
                        sb.append(str)
                        str = reader.readLine()
                    }
                    val result = sb.toString()
                    allFaces = mGson.fromJson(result, object : TypeToken<List<FaceInfo>>() {}.type)
                    // Each head face is removed and the group is reinserted at index 0, so those
                    // faces lead the list in headFaces order without duplicates.
                    allFaces.let { faceList ->
                        for (head in headFaces) {
                            faceList.remove(head)
                        }
                        faceList.addAll(0, headFaces)
                    }
                    callback?.invoke(allFaces)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                callback?.invoke(allFaces)
            }
        }
    }

    /**
     * With 45 faces, index 2 gives start 40 and realEnd 45: 5 faces, 15 placeholders with code -2,
     * then the delete entry, 21 items in all. Index 3 starts at 60, past the end, and returns a
     * copy of the whole list with no padding and no delete entry.
     */
    fun getFacesPage(index: Int): List<FaceInfo> {
        val start = index * 20
        val end = (index + 1) * 20
        if (start >= allFaces.size) {
            return ArrayList(allFaces)
        }
        val realEnd = if (end > allFaces.size) {
            allFaces.size
        } else {
            end
        }
        val faceList = allFaces.subList(start, realEnd).toMutableList()
        if (faceList.size < 20) {
            val redundant = 20 - faceList.size
            for (i in 0 until redundant) {
                val empty = FaceInfo().apply {
                    code = -2
                }
                faceList.add(empty)
            }
        }
        val delete = FaceInfo().apply {
            code = -1
            name = "face_delete_icon.png"
        }
        faceList.add(delete)
        return faceList
    }

    /**
     * The result follows codeArray order, takes the first face for each code and skips codes not
     * found in allFaces.
     */
    private fun buildFaceByCodeArray(codeArray: Array<Int>): List<FaceInfo> {
        val list = ArrayList<FaceInfo>()
        codeArray.forEach { code ->
            for (face in allFaces) {
                if (face.code == code) {
                    list.add(face)
                    break
                }
            }
        }
        return list
    }
}
