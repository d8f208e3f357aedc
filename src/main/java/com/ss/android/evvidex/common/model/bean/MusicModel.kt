/*
 * Models one music template as read from JSON by Gson: server fields plus an ordered list of timer
 * nodes, each of which may carry a background and a list of watermark items. The predicates on top
 * of that list sort a template into time music, "tuchongchao" music, default time music or an
 * auto-beat template. Other methods derive the smallest gap between nodes, the image limit, and
 * per-node background, cover and watermark lists, optionally filling in user image paths. Several
 * getters cache their result on first call, so a maintainer must know which values follow later
 * edits to timerArray and which do not. Transient fields hold UI state such as view holders and
 * selection, and the companion object builds the "no music" entry, loads a fixed timer layout, and
 * returns the colour drawable tables.
 */
package com.ss.android.evvidex.common.model.bean

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.IMusicBg
import com.ss.android.evvidex.common.entity.IMusicWaterMark
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.model.BgModel
import com.ss.android.evvidex.photomovie.model.TimerModel
import com.ss.android.evvidex.photomovie.model.WaterMarkModel
import java.io.Serializable
import java.util.ArrayList
import java.util.Random
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

@KeepClassAndMembers
class MusicModel : Serializable {

    /*是否是预制的新模板*/
    @JvmField @SerializedName("is_common_tmpl")
    var isCommonTmpl = false

    /*是否是本地的模板*/
    @JvmField
    @SerializedName("is_local")
    var isLocal = false

    /*预加载音乐*/
    @JvmField @SerializedName("prefetch")
    var prefetch = false

    /*音乐id*/
    @JvmField
    @SerializedName("music_id")
    var musicId: Long = 0

    @JvmField
    @SerializedName("special_preview")
    var specialPreview = false

    /**
     * Takes the SPECIAL_PREVIEW_V2_* codes from the companion object: 0, 1 or 2.
     */
    @JvmField
    @SerializedName("special_preview_v2")
    var specialPreviewV2 = 0

    /*是否是热门*/
    @Transient
    var isHot = false
    /*是否选中*/
    @Transient
    var isSelected = false
    /*视频总长度*/
    @SerializedName("real_duration")
    var realDuration: Float = 0f

    //模板类型：TYPE_DEFAULT 或 TYPE_TUCHONGCHAO
    var type = ""

    //用户选择音乐时，记录本地音乐
    var localUrl = ""

    /**
     * Ordered timer nodes. Every index-based method below, such as getTimerModel, the SparseArray
     * keys and the "last index" getters, uses a node's position in this list as its index.
     */
    @SerializedName("timers")
    var timerArray: ArrayList<TimerModel> = ArrayList()

    /*模板id*/
    @SerializedName("tmpl_id")
    var tmplId: String = "0"
        get() {
            // Returns the app-wide auto-beat template id instead of the stored one only for
            // auto-beat templates, and only when that setting is neither "0" nor blank. For
            // example, stored "12" with setting "34" reads "34", but with setting "0" it reads
            // "12".
            return if (isAutoBeatTemplate() && AppSettingManager.autoBeatTmplId != "0" && !AppSettingManager.autoBeatTmplId.isNullOrBlank()) {
                AppSettingManager.autoBeatTmplId
            } else {
                field
            }
        }

    /*公共模板音乐id*/
    @JvmField @SerializedName("common_music_id")
    var commonMusicId: String? = ""

    /*模板背景颜色*/
    @JvmField @SerializedName("background_color")
    var backgroundColor: String? = null

    /*音乐名*/
    @JvmField @SerializedName("name")
    var musicName: String = ""

    /*音乐描述信息*/
    @JvmField var desc: String = ""

    /*音乐作者名*/
    @JvmField @SerializedName("author")
    var authorName: String = ""

    @JvmField @SerializedName("url")
    var musicUrl: String = ""

    @JvmField @SerializedName("cover_url")
    var coverUrl: String = ""

    @JvmField @SerializedName("recommend_url")
    var recommendUrl: String = ""

    @JvmField @SerializedName("template_images")
    var templateImages: ArrayList<MusicTemplateImageItem> = ArrayList()

    //时长，单位秒
    @JvmField var duration = 0

    @JvmField @SerializedName("prefetch_count")
    var prefetchCount = -1

    @JvmField @SerializedName("hash_tag")
    var hashTag = ""

    @JvmField @SerializedName("suggest_count")
    var suggestCount: String = ""

    private var currentSelectCount: Int = 0

    /**
     * Transient, so these adapter view holders are never serialized and are null again after
     * deserialization.
     */
    @Transient
    private var currentPlayViewHolder: BaseViewHolder? = null
    @Transient
    private var hotMusicViewHolder: com.ss.android.evvidex.common.base.recycler.BaseViewHolder<MusicModel>? = null

    /**
     * An auto-beat template is one that is not local, is a common template, and has a non-blank
     * commonMusicId. All three must hold.
     */
    fun isAutoBeatTemplate(): Boolean {
        return !isLocal &&
                isCommonTmpl &&
                !commonMusicId.isNullOrBlank()
    }

    /**
     * Any non-empty timer list makes this time music. The type string then tells "tuchongchao"
     * music apart from default music.
     */
    fun isTimeMusic(): Boolean {
        return timerArray.size > 0
    }

    /**
     * -1 means the gap has not been computed yet; getMinimumGapMilliseconds fills it on first use.
     */
    @Transient
    private var miniMilliseconds: Int = -1

    /**
     * Set once getCreditTitleBgs has filled creditTitleBgs; after that the list is not rebuilt.
     */
    private var parseCreditTitle: Boolean = false
    private var creditTitleBgs: ArrayList<BgModel> = ArrayList()
    fun isTccMusic(): Boolean {
        return isTimeMusic() && (type == TYPE_TUCHONGCHAO)
    }

    fun isDefaultTimeMusic(): Boolean {
        return isTimeMusic() && (type == TYPE_DEFAULT)
    }

    /**
     * Needs default-type time music whose smallest node gap is more than 300 ms. For example,
     * nodes at 0.0, 0.5 and 1.25 s give a minimum of 500 ms, so this returns true.
     */
    fun usePagerTransformer(): Boolean {
        return isDefaultTimeMusic() && getMinimumGapMilliseconds() > 300
    }

    /**
     * 是否有节点带背景运镜、片头图或位置动画
     */
    fun isNewFilmEffectMusic(): Boolean {
        // Returns true at the first node whose background has a non-empty mobility, a non-empty
        // iconUrl, or an active position. Nodes without a background are skipped, and an empty
        // list gives false.
        if (timerArray.isNotEmpty()) {
            for (timerModel: TimerModel in timerArray) {
                timerModel.bgModel?.let {
                    if (!it.mobility.isNullOrEmpty()) {
                        return true
                    }
                }
                timerModel.bgModel?.let {
                    if (!it.iconUrl.isNullOrEmpty()) {
                        return true
                    }
                }
                timerModel.bgModel?.let {
                    if (it.position?.active() == true) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /*相邻节点之间的最小间隔，单位毫秒*/
    private fun getMinimumGapMilliseconds(): Int {
        // The result is cached in miniMilliseconds. Once it is zero or more, later changes to
        // timerArray or type do not change it. A negative result, which comes from nodes that are
        // not in ascending time order, or an exception, which leaves -1, causes a new computation
        // on the next call.
        if (miniMilliseconds < 0) {
            try {
                var mini = Float.MAX_VALUE
                if (isTccMusic()) {
                    // For "tuchongchao" music, only nodes that have a background are compared.
                    // This means adjacent entries may be non-adjacent timer nodes. Each access
                    // rebuilds the list through getTccBgList.
                    getTccBgList().forEachIndexed { index, model ->
                        if (index + 1 < getTccBgList().size) {
                            val current = model as? BgModel
                            val next = getTccBgList()[index + 1] as? BgModel
                            if (current != null && next != null) {
                                val gap = next.second - current.second
                                if (gap < mini) {
                                    mini = gap
                                }
                            }
                        }
                    }
                } else if (isTimeMusic()) {
                    // Compares each node with the next one in list order. The gap is only positive
                    // when the `second` values ascend.
                    timerArray.forEachIndexed { index, timerModel ->
                        if (index + 1 < timerArray.size) {
                            timerArray[index + 1].let {
                                val gap = it.second - timerModel.second
                                if (gap < mini) {
                                    mini = gap
                                }
                            }
                        }
                    }
                } else {
                    // Music without timers reports a gap of 0, which makes usePagerTransformer
                    // false.
                    mini = 0f
                }
                // Seconds are converted to whole milliseconds by truncation. With a single node,
                // mini stays Float.MAX_VALUE, and Kotlin's Float.toInt clamps that to
                // Int.MAX_VALUE.
                miniMilliseconds = ((mini * 1000).toInt())
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
        }
        return miniMilliseconds
    }

    fun getDurationStr(): String {
        // duration is in whole seconds. For example, 125 gives "02:05" and 600 gives "10:00".
        // Minutes are never wrapped into hours, so 6000 gives "100:00".
        var min = duration / 60
        var sec = duration % 60
        val sb = StringBuilder(4)
        if (min < 10) {
            sb.append("0" + min)
        } else {
            sb.append(min.toString())
        }

        sb.append(":")
        if (sec < 10) {
            sb.append("0" + sec)
        } else {
            sb.append(sec.toString())
        }

        return sb.toString()
    }

    /**
     * A random index in [0, colorResSize), chosen when the instance is constructed. colorResSet
     * records whether a caller has already fixed it.
     */
    private var colorResIndex = Random().nextInt(colorResSize)
    private var colorResSet: Boolean = false//是否已经设置过颜色

    fun getColorResIndex() = colorResIndex

    fun setColorResIndex(index: Int) {
        this.colorResIndex = index
    }

    fun getColorResSet() = colorResSet

    fun setColorResSet(set: Boolean) {
        colorResSet = set
    }

    fun getCurrentPlayViewHolder() = currentPlayViewHolder

    fun setCurrentPlayViewHolder(currentPlayViewHolder: BaseViewHolder?) {
        this.currentPlayViewHolder = currentPlayViewHolder
    }

    fun getHotMusicViewHolder() = hotMusicViewHolder

    fun setHotMusicViewHolder(hotMusicViewHolder: com.ss.android.evvidex.common.base.recycler.BaseViewHolder<MusicModel>?) {
        this.hotMusicViewHolder = hotMusicViewHolder
    }

    fun getCurrentSelectCount(): Int {
        return this.currentSelectCount
    }

    fun setCurrentSelectCount(currentSelectCount: Int) {
        this.currentSelectCount = currentSelectCount
    }

    /**
     * Only musicId is compared, so makeNoMusicModel's entry (id 0) equals any other model whose id
     * is still 0. hashCode uses the same field, which keeps hash-based collections consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is MusicModel && this.musicId == other.musicId
    }

    override fun hashCode(): Int {
        return this.musicId.hashCode()
    }

    @Transient
    private var lastTccBgIndex = -1
    fun setLastTccBgIndex(index: Int) {
        lastTccBgIndex = index
    }

    fun getLastTccBgIndex(): Int {
        // Walks the background nodes in ascending index order and keeps the last one whose show
        // file path is non-blank. Returns -1 if there is none. It is recomputed from timerArray on
        // every call.
        var index = -1
        val bgIndexArray = getBgIndexArray()
        for (i in 0 until bgIndexArray.size()) {
            val key = bgIndexArray.keyAt(i)
            val value = bgIndexArray.get(key)
            if (value != null && !value.getShowFilePath().isNullOrBlank()) {
                index = key
            }
        }
        return index
    }

    /**
     * Built once by the property initializer, from timerArray as it is at construction time. Later
     * assignments to or edits of timerArray do not update it.
     */
    @Transient
    private val tccBgArray = getBgIndexArray()
    fun getTccBgArray() = tccBgArray

    private fun getCreditTitleBgs(): ArrayList<BgModel> {
        // Collects, once, the backgrounds that carry a non-empty iconUrl. getImageMaxLimit
        // subtracts their count from the node count.
        if (!parseCreditTitle) {
            parseCreditTitle = true
            creditTitleBgs = ArrayList()
            timerArray.forEach {
                it.bgModel?.run {
                    if (!this.iconUrl.isNullOrEmpty()) {
                        creditTitleBgs.add(this)
                    }
                }
            }
        }
        return creditTitleBgs
    }

    private fun getBgIndexArray(): android.util.SparseArray<BgModel> {
        // Keys are timer indexes. Nodes without a background are left out, so keys can have gaps,
        // for example {0, 3, 4}.
        val bgIndexArray = android.util.SparseArray<BgModel>()
        timerArray.forEachIndexed { index, timerModel ->
            val bgModel = timerModel.bgModel
            if (bgModel != null) {
                bgIndexArray.put(index, bgModel)
            }
        }
        return bgIndexArray
    }

    @Transient
    private var lastTccCoverIndex = -1
    @Transient
    private var lastTccWaterMarkIndex = -1
    fun getMaxProgress(): Int {
        // The largest of the last filled background, watermark and cover indexes, with a floor of
        // 0. For example, bg -1, watermark 3 and cover 5 give 5, and all -1 give 0.
        return Math.max(Math.max(getLastTccBgIndex(), getLastTccWaterMarkIndex()), Math.max(getLastTccCoverIndex(), 0))
    }

    fun setLastTccCoverIndex(index: Int) {
        lastTccCoverIndex = index
    }

    fun getLastTccCoverIndex(): Int {
        return getLastIndex(1)
    }

    fun setLastTccWaterMarkIndex(index: Int) {
        lastTccWaterMarkIndex = index
    }

    fun getLastTccWaterMarkIndex(): Int {
        return getLastIndex(2)
    }

    /**
     * Level 1 looks at covers and level 2 at watermarks. Only WaterMarkModel entries with a
     * non-blank show file path count. The highest such timer index wins, or -1 if none qualifies.
     */
    private fun getLastIndex(level: Int): Int {
        var index = -1
        val waterMarkIndexArray = getWaterMarkIndexArray(level)
        for (i in 0 until waterMarkIndexArray.size()) {
            val key = waterMarkIndexArray.keyAt(i)
            val value = waterMarkIndexArray.get(key)
            if (value is WaterMarkModel && !value.getShowFilePath().isNullOrBlank()) {
                index = key
            }
        }
        return index
    }

    /**
     * Like tccBgArray, this and waterMarkArray are snapshots taken during construction. Their
     * initializers run after lastTccCoverIndex and lastTccWaterMarkIndex are declared, so the
     * writes made inside getWaterMarkIndexArray land on already-initialized fields.
     */
    @Transient
    private val coverArray = getWaterMarkIndexArray(1)
    fun getCoverArray() = coverArray

    @Transient
    private val waterMarkArray = getWaterMarkIndexArray(2)
    fun getWaterMarkArray() = waterMarkArray

    // level 1 为封面，level 2 为水印；每个节点只取第一个匹配的
    private fun getWaterMarkIndexArray(level: Int): android.util.SparseArray<IMusicWaterMark> {
        val waterMarkArray = android.util.SparseArray<IMusicWaterMark>()
        // Besides building the array, this overwrites lastTccCoverIndex (level 1) or
        // lastTccWaterMarkIndex (level 2) with the highest matching timer index. If nothing
        // matches, those fields are not touched.
        timerArray.forEachIndexed { index, timerModel ->
            timerModel.waterMarkArray?.let { waterMarks ->
                for (waterMark in waterMarks) {
                    if (waterMark.level == level) {
                        waterMarkArray.put(index, waterMark)
                        when (level) {
                            1 -> lastTccCoverIndex = index
                            2 -> lastTccWaterMarkIndex = index
                        }
                        break
                    }
                }
            }
        }
        return waterMarkArray
    }

    fun getImageMaxLimit(): Int {
        // Nodes minus credit-title backgrounds. For example, 10 nodes with 3 iconUrl backgrounds
        // allow 7 images. A result of 0 or less falls back to
        // AppSettingManager.maxUploadImageCount.
        val maxLimit = timerArray.size - getCreditTitleBgs().size
        return if (maxLimit <= 0) {
            AppSettingManager.maxUploadImageCount
        } else {
            maxLimit
        }
    }

    /**
     * Returns the backgrounds in timer order and skips nodes without one. When a path list is
     * given, this mutates each background's useImage in place, using the path at that background's
     * imageIndex.
     */
    fun getTccBgList(bgPathList: ArrayList<String>? = null): List<IMusicBg> {
        val bgList = ArrayList<IMusicBg>()
        timerArray.forEach { timerModel: TimerModel ->
            val bgModel = timerModel.bgModel
            if (bgModel != null) {
                if (bgPathList != null) {
                    // An imageIndex that is out of range, or negative, leaves the earlier useImage
                    // as it was rather than clearing it.
                    if (bgModel.imageIndex >= 0 && bgModel.imageIndex < bgPathList.size) {
                        bgModel.useImage = bgPathList[bgModel.imageIndex]
                    }
                }
                bgList.add(bgModel)
            }
        }
        return bgList
    }

    fun getCoverList() = getWaterMarkList(1)

    fun getWaterMarkList(waterMarkPathList: ArrayList<String>? = null) = getWaterMarkList(2, waterMarkPathList)

    /**
     * Takes at most one item per node: the first one at the requested level. When paths are given,
     * it writes localFilePath into the shared items themselves. getCoverList never passes paths,
     * so covers are never rewritten here.
     */
    private fun getWaterMarkList(level: Int, waterMarkPathList: ArrayList<String>? = null): ArrayList<IMusicWaterMark> {
        val coverList = ArrayList<IMusicWaterMark>()
        timerArray.forEach { timerModel: TimerModel ->
            timerModel.waterMarkArray?.let { waterMarks ->
                for (waterMark in waterMarks) {
                    if (waterMark.level == level) {
                        if (waterMarkPathList != null) {
                            if (waterMark.imageIndex >= 0 && waterMark.imageIndex < waterMarkPathList.size) {
                                waterMark.localFilePath = waterMarkPathList[waterMark.imageIndex]
                            }
                        }
                        coverList.add(waterMark)
                        break
                    }
                }
            }
        }
        return coverList
    }

    fun getTimerModel(position: Int): TimerModel? {
        // Any index outside 0 until size gives null instead of throwing, and the background and
        // mobility getters below build on that.
        if (position < 0 || position >= timerArray.size) {
            return null
        } else {
            return timerArray[position]
        }
    }

    fun getBgModel(position: Int): BgModel? = getTimerModel(position)?.bgModel

    /**
     * 获取背景图的运镜样式
     */
    fun getBgMobility(position: Int): String {
        // An empty string stands for "no mobility", both when the node is missing and when it has
        // no background.
        return getBgModel(position)?.mobility ?: ""
    }

    override fun toString(): String {
        // Keeps Object's default class-and-hash text; no fields are printed.
        return super.toString()
    }

    companion object {
        /**
         * 0： 保持高宽比例裁剪填充
         * 1：全屏载剪
         * 2：16：9裁剪
         */
        const val SPECIAL_PREVIEW_V2_DEFAULT = 0
        const val SPECIAL_PREVIEW_V2_FULLSCREEN = 1
        const val SPECIAL_PREVIEW_V2_16_VS_9 = 2

        const val TYPE_TUCHONGCHAO = "tuchongchao"
        const val TYPE_DEFAULT = "default"

        /**
         * Upper bound for the random colorResIndex. It matches the four entries in each drawable
         * table below, so changing one needs the other changed too.
         */
        var colorResSize = 4

        @JvmStatic
        fun makeNoMusicModel(): MusicModel {
            // A placeholder entry with id 0 for choosing no background music; every other field
            // keeps its default.
            val opCopyright = MusicModel()
            opCopyright.musicId = 0
            opCopyright.isHot = false
            opCopyright.musicName = "不配乐"
            opCopyright.isSelected = false
            return opCopyright
        }

        @JvmStatic
        fun changeToTcc(musicModel: MusicModel) {
            // Parses a fixed JSON node list with Gson into TimerModel objects and marks the model
            // as "tuchongchao" type. Each call produces fresh node objects, so paths written into
            // an earlier list are not carried over.
            val json = """[{"sec":0,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/18_2354349_5ab1c11f2b0e36020b3328af58b9d3fe.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":0},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/6_2354349_448e75f152aafa0764f8c0a2692fe0ba.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.44,"level":2,"is_default":false,"img_idx":0}]},{"sec":0.44,"bg":null,"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.24,"level":1,"is_default":true,"img_idx":0}]},{"sec":0.68,"bg":null,"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/0.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.2,"level":1,"is_default":true,"img_idx":0}]},{"sec":0.88,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/19_2354349_aa3236c06a0729e10bb093903c0442bf.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":1},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/7_2354349_25e131771e8f6b2e95d889828be193a0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.6,"level":2,"is_default":false,"img_idx":1}]},{"sec":1.48,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/20_2354349_bcd643b1ffe6feb5a9519400da8752a4.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":2},"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.4,"level":1,"is_default":true,"img_idx":0},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/8_2354349_b8448ab4108adbdde7e73f205f8111a1.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.4,"level":2,"is_default":false,"img_idx":2}]},{"sec":1.88,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/21_2354349_fdb53facb5fef2a6e48f5aa0fa172518.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":3},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/9_2354349_5a9ee6b187e1fcf422cde8b66055a5b0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.64,"level":2,"is_default":false,"img_idx":3}]},{"sec":2.52,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/22_2354349_7b327a55a48b85a1030eeeab93661422.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":4},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/10_2354349_ede4fc0535af4889c1091c0d93efae42.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.56,"level":2,"is_default":false,"img_idx":4}]},{"sec":3.08,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/23_2354349_74a28892df2e4bfd4f440d4366e59e5b.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":5},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/9_2354349_5a9ee6b187e1fcf422cde8b66055a5b0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.48,"level":2,"is_default":false,"img_idx":3}]},{"sec":3.56,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/20_2354349_bcd643b1ffe6feb5a9519400da8752a4.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":2},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/6_2354349_448e75f152aafa0764f8c0a2692fe0ba.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.48,"level":2,"is_default":false,"img_idx":0}]},{"sec":4.04,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/21_2354349_fdb53facb5fef2a6e48f5aa0fa172518.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":3},"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/0.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.48,"level":1,"is_default":true,"img_idx":0}]},{"sec":4.52,"bg":null,"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.04,"level":1,"is_default":true,"img_idx":2},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/8_2354349_b8448ab4108adbdde7e73f205f8111a1.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.04,"level":2,"is_default":false,"img_idx":2}]},{"sec":4.56,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/19_2354349_aa3236c06a0729e10bb093903c0442bf.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":1},"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.16,"level":1,"is_default":true,"img_idx":0},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/7_2354349_25e131771e8f6b2e95d889828be193a0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.16,"level":2,"is_default":false,"img_idx":1}]},{"sec":4.72,"bg":null,"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/7_2354349_25e131771e8f6b2e95d889828be193a0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.4,"level":2,"is_default":false,"img_idx":1}]},{"sec":5.12,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/22_2354349_7b327a55a48b85a1030eeeab93661422.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":4},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/11_2354349_eae2ed48b65a5124933bdd6e8bd9d5e6.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.48,"level":2,"is_default":false,"img_idx":5}]},{"sec":5.6,"bg":null,"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/7_2354349_25e131771e8f6b2e95d889828be193a0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.52,"level":2,"is_default":false,"img_idx":1}]},{"sec":6.12,"bg":null,"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.56,"level":1,"is_default":true,"img_idx":0},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/12_2354349_34c6c13bbec1f63ea6ba3792fcdeae02.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.56,"level":2,"is_default":false,"img_idx":6}]},{"sec":6.68,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/23_2354349_74a28892df2e4bfd4f440d4366e59e5b.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":5},"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.52,"level":1,"is_default":true,"img_idx":0},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/24_2354349_3e180cac471693e72b00e0d6034290d4.png","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.52,"level":2,"is_default":false,"img_idx":7}]},{"sec":7.2,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/18_2354349_5ab1c11f2b0e36020b3328af58b9d3fe.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":0},"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/9_2354349_5a9ee6b187e1fcf422cde8b66055a5b0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.48,"level":2,"is_default":false,"img_idx":3}]},{"sec":7.68,"bg":null,"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/10_2354349_ede4fc0535af4889c1091c0d93efae42.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.6,"level":2,"is_default":false,"img_idx":4}]},{"sec":8.28,"bg":{"icon_url":"http:\/\/media.example\/obj\/movie-image\/21_2354349_fdb53facb5fef2a6e48f5aa0fa172518.jpg","icon_width":1080,"icon_height":1920,"action":0,"img_idx":3},"water_mask":[{"icon_url":"https:\/\/static.example\/music-beat\/343277\/569\/ff0000-30.png?0","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.44,"level":1,"is_default":true,"img_idx":0},{"icon_url":"http:\/\/media.example\/obj\/movie-image\/14_2354349_a0302ba67dca4ae8e7b574347f47469f.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.44,"level":2,"is_default":false,"img_idx":8}]},{"sec":8.72,"bg":null,"water_mask":[{"icon_url":"http:\/\/media.example\/obj\/movie-image\/7_2354349_25e131771e8f6b2e95d889828be193a0.jpg","icon_width":750,"icon_height":1334,"action":0,"full_screen":true,"animate_duration":0.28,"level":2,"is_default":false,"img_idx":1}]}]"""
            val timerArray: ArrayList<TimerModel>? = Gson().fromJson(json, object : TypeToken<ArrayList<TimerModel>>() {}.type)
            // If Gson returns null, the existing timers are kept, but the type is still switched.
            if (timerArray != null) {
                musicModel.timerArray = timerArray
            }
            musicModel.type = TYPE_TUCHONGCHAO
        }

        @JvmStatic
        fun getPlateDrawableList(): SparseIntArray {
            val array = SparseIntArray()
            array.append(0, R.drawable.ic_plate_purple)
            array.append(1, R.drawable.ic_plate_light_blue)
            array.append(2, R.drawable.ic_plate_red)
            array.append(3, R.drawable.ic_plate_orange)
            return array
        }

        @JvmStatic
        fun getRandomDrawable(context: Context, array: SparseIntArray): Drawable {
            // Uses the random index as a key, which only works because the tables use contiguous
            // keys starting at 0. A missing key gives resource id 0, and an empty array makes
            // nextInt throw IllegalArgumentException.
            val index = Random().nextInt(array.size())
            return context.resources.getDrawable(array[index])
        }

        @JvmStatic
        fun getRoundCornerDrawableList(): SparseIntArray {
            val array = SparseIntArray()
            array.append(0, R.drawable.ic_round_corner_purple)
            array.append(1, R.drawable.ic_round_corner_light_blue)
            array.append(2, R.drawable.ic_round_corner_red)
            array.append(3, R.drawable.ic_round_corner_orange)
            return array
        }

        @JvmStatic
        fun getRoundCornerShapeList(): SparseIntArray {
            val array = SparseIntArray()
            array.append(0, R.drawable.shape_gradient_linear_purple)
            array.append(1, R.drawable.shape_gradient_linear_blue)
            array.append(2, R.drawable.shape_gradient_linear_red)
            array.append(3, R.drawable.shape_gradient_linear_orange)
            return array
        }
    }
}
