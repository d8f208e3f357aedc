/*
 * Places text and logo info stickers on a VEEditor timeline, for a short watermark card. Call init
 * first, because it sets the cache "Watermark" path that the animation folders and font paths are
 * built from, keeps the editor, and shifts the sticker time window by an offset. Each add method
 * builds a text-sticker JSON through JsonParamCreate, or uses an image folder for the logo, adds
 * it to the editor, then sets animation, position and a start time staggered from startTime. A
 * negative index from the editor stops that sticker, and successful indices are kept in the index
 * fields.
 */
package com.ss.android.evvidex.common.service

import android.content.Context
import android.util.Log

import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.vesdk.VEEditor

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class InfoStickerManager(){
    private var mContext: Context? = null
    private var mVEEditor: VEEditor? = null
    /**
     * Sticker window runs from 0 to 2000, and init adds its offset to both ends, so an offset of
     * 5000 gives 5000..7000; calling init again would add the offset a second time.
     */
    private var startTime:Int = 0
    private var endTime:Int = 2000
    /**
     * Each index stays -1 until the matching add call gets a non-negative index from the editor.
     */
    private var mInfoStickerUserNameIndex:Int = -1
    private var mInfoStickerMusicNameIndex:Int = -1
    private var mInfoStickerLogoIndex:Int = -1
    private var path: String? = null
    /**
     * Subfolders under path that hold the animation resources handed to setStickerAnimation or
     * addInfoSticker.
     */
    private val dirUserName = "/userName/"
    private val dirTitle = "/title/"
    private val dirMusicName = "/musicName/"
    private val dirLogo = "/logo/"
    private val TEXT = "text"
    private val FONTSIZE = "fontSize"
    private val TEXT_COLOR = "textColor"
    private val FONTPATH = "fontPath"
    private val FALLBACK_FONTPATH = "fallbackFontPath"

    fun init(context: Context, veEditor: VEEditor, beatvideoTime: Int = 0){
        mContext = context
        path = File(mContext?.externalCacheDir, "Watermark").absolutePath
        mVEEditor = veEditor
        startTime = startTime + beatvideoTime
        endTime = endTime + beatvideoTime
    }

    fun addInfoStickerUserName(UserName: String) {
        // The user name sticker is added only when its animation folder exists; otherwise the
        // method does nothing and the index stays -1.
        val saveDir: String = path + dirUserName
        if (FileUtil.exists(saveDir)) {
            val color = JSONArray()
            // RGBA components from 0 to 1, here opaque white.
            color.put(1.0).put(1.0).put(1.0).put(1.0)
            val userNameStickerParam =
                JsonParamCreate(UserName, 10, color, "")
            val stickerIndex = mVEEditor!!.addTextSticker(userNameStickerParam)
            if (stickerIndex < 0) {
                Log.i(
                    "",
                    "添加用户名称信息化贴纸失败"
                )
                return
            }
            mInfoStickerUserNameIndex = stickerIndex
            mVEEditor!!.setStickerAnimation(
                mInfoStickerUserNameIndex,
                true,
                saveDir,
                500,
                "",
                0
            )
            mVEEditor!!.setInfoStickerPosition(
                mInfoStickerUserNameIndex,
                0.5f,
                0.335f
            )
            // Starts 160 after startTime, the same moment as the "PRODUCER" label in
            // addInfoStickerTitle, so the two appear together.
            mVEEditor!!.setInfoStickerTime(
                mInfoStickerUserNameIndex,
                startTime + 160,
                endTime
            )
        }
    }

    fun addInfoStickerMusicName(MusicName: String) {
        val saveDir: String = path + dirMusicName
        val color = JSONArray()
        color.put(0.667).put(0.667).put(0.667).put(1.0)
        var newMusicName: String = MusicName
        // Names longer than 16 characters break onto a second line after character 16, so a
        // 20-character name becomes 16 characters, a newline, then 4 characters.
        if (MusicName.length > 16) {
            val string1 = MusicName.substring(0, 16)
            val string2 = MusicName.substring(16, MusicName.length)
            newMusicName = "$string1\n$string2"
        }
        val musicNameStickerParam =
            JsonParamCreate(newMusicName, 8, color, "")
        val stickerIndex = mVEEditor!!.addTextSticker(musicNameStickerParam)
        if (stickerIndex < 0) {
            Log.i(
                "",
                "添加音乐名称信息化贴纸失败"
            )
            return
        }
        mInfoStickerMusicNameIndex = stickerIndex
        mVEEditor!!.setStickerAnimation(
            mInfoStickerMusicNameIndex,
            true,
            saveDir,
            500,
            "",
            0
        )
        // The two-line version sits slightly lower (0.5005 instead of 0.486).
        if (MusicName.length > 16) {
            mVEEditor!!.setInfoStickerPosition(
                mInfoStickerMusicNameIndex,
                0.5f,
                0.5005f
            )
        } else {
            mVEEditor!!.setInfoStickerPosition(
                mInfoStickerMusicNameIndex,
                0.5f,
                0.486f
            )
        }
        // Starts 660 after startTime, matching the "MUSIC" label from addInfoStickerTitle.
        mVEEditor!!.setInfoStickerTime(
            mInfoStickerMusicNameIndex,
            startTime + 660,
            endTime
        )
    }

    /**
     * Adds the two fixed labels in the same grey, each with the same 200 animation argument; their
     * indices are used without a negative check.
     */
    fun addInfoStickerTitle() {
        val dir: String = path + dirTitle
        val color = JSONArray()
        color.put(0.5569).put(0.5569).put(0.5569).put(1.0)
        val videoSticker = JsonParamCreate(
            "PRODUCER", 6, color, ""
        )
        val startIndex = mVEEditor!!.addTextSticker(videoSticker)
        val music = JsonParamCreate(
            "MUSIC", 6, color, ""
        )
        val endIndex = mVEEditor!!.addTextSticker(music)
        mVEEditor!!.setStickerAnimation(startIndex, false, dir, 200, "", 0)
        mVEEditor!!.setStickerAnimation(endIndex, false, dir, 200, "", 0)
        mVEEditor!!.setInfoStickerPosition(startIndex, 0.5f, 0.302f)
        mVEEditor!!.setInfoStickerPosition(endIndex, 0.5f, 0.453f)
        mVEEditor!!.setInfoStickerTime(startIndex, startTime + 160, endTime)
        mVEEditor!!.setInfoStickerTime(endIndex, startTime + 660, endTime)
    }

    fun addInfoStickerLogo() {
        val dir: String = path + dirLogo
        // The logo is an image sticker built from the logo folder, not a text sticker, so it needs
        // no JSON.
        val stickerIndex = mVEEditor!!.addInfoSticker(dir, null)
        if (stickerIndex < 0) {
            Log.i("", "添加logo信息化贴纸失败")
            return
        }
        mInfoStickerLogoIndex = stickerIndex
        mVEEditor!!.setInfoStickerScale(mInfoStickerLogoIndex, 0.6f)
        mVEEditor!!.setInfoStickerPosition(mInfoStickerLogoIndex, 0.5f, 0.85f)
        // The logo covers the whole window from startTime, before any text sticker starts.
        mVEEditor!!.setInfoStickerTime(mInfoStickerLogoIndex, startTime, endTime)
    }

    /**
     * Returns JSON text such as {"text":"MUSIC","fontSize":6,"textColor":[...],...}, and both font
     * keys point to the same file inside path, so init must run first; with org.json, a null
     * textColor removes that key instead of storing it.
     */
    fun JsonParamCreate(
        content: String, fontSize: Int, textColor: JSONArray? = null, fontPath: String
    ): String {
        val json = JSONObject()
        json.put(TEXT, content)
        json.put(FONTSIZE, fontSize)
        json.put(TEXT_COLOR, textColor)
        json.put(FONTPATH, "$path/FZLTHJW.TTF")
        json.put(FALLBACK_FONTPATH, "$path/FZLTHJW.TTF")
        return json.toString()
    }
}
