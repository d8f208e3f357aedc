/*
 * Names the publish tabs and turns tab lists into strings joined with the SPLIT separator and
 * back. Local tab names are checked by isValidTab and remote ones by isValidRemoteTab.
 * getPublishTabList splits a joined string again, falling back to DEFAULT_PUBLISH_TAB_LIST when
 * the string is blank.
 */
package com.ss.android.evvidex.publish.model

object PublishTabConst {
    //发帖tab
    const val TAB_ALBUM = "album"               //相册
    const val TAB_DYNAMIC_FILTER = "dynamicFilter"     //动态滤镜
    const val TAB_HISTORY = "history"           //最近发帖
    const val TAB_TAKE_PHOTO = "takePhoto"      //拍摄
    const val TAB_WATER_COLOR = "watercolor"    //直出水彩
    const val TAB_MUSIC_BEAT = "musicPost"      //音乐踩点
    const val TAB_FOR_PICK_IMAGE_RESULT = "forPickImageResult"       //拾取图片的结果

    //发帖tab(投稿)
    const val TAB_ONLY_CONTRIBUTION = "contribution"       //纯投稿

    const val TAB_COMMON_POST = "CommonPostEntry"       //视频或图文
    const val TAB_COMMON_VIDEO = "CommonVideoEntry"     //视频
    const val TAB_COMMON_LIVE = "CommonLiveEntry"     //直播

    //远程发帖tab
    const val REMOTE_TAB_VIDEO = "video"        //视频
    const val REMOTE_TAB_PHOTO = "photo"        //图片
    const val REMOTE_TAB_BEAT_VIDEO = "beatvideo"        //配乐视频
    const val REMOTE_TAB_DYNAMIC_FILTER = "dynamic_filter"        //动态滤镜

    const val DEFAULT_TAB = TAB_ALBUM

    /**
     * Separator between tab names in joined strings.
     */
    private const val SPLIT = "*#06"

    /**
     * Holds remote tab names, not local ones such as DEFAULT_TAB.
     */
    val DEFAULT_PUBLISH_TAB_LIST = arrayListOf(
        REMOTE_TAB_VIDEO,
        REMOTE_TAB_PHOTO,
        REMOTE_TAB_BEAT_VIDEO,
    )

    @JvmStatic
    fun getPublishTabStr(list: ArrayList<String>?): String {
        if (list.isNullOrEmpty()) {
            return ""
        }

        val stringBuilder = StringBuilder()
        // Names rejected by isValidTab are skipped, so remote names such as "video" are dropped.
        for (type in list) {
            if (isValidTab(type)) {
                stringBuilder.append(type).append(SPLIT)
            }
        }

        //删除末尾多余的分隔符
        if (stringBuilder.length > SPLIT.length) {
            // Trims the separator added after the last kept name: ["album"] gives "album*#06" and
            // then "album"; if no name is kept the builder is empty and nothing is trimmed.
            stringBuilder.delete(stringBuilder.length - SPLIT.length, stringBuilder.length)
        }

        return stringBuilder.toString()
    }

    @JvmStatic
    fun getMainPublishTabRemoteString(list: ArrayList<String>?): String {
        if (list.isNullOrEmpty()) {
            return ""
        }

        val stringBuilder = StringBuilder()
        for (i in list.indices) {
            if (!isValidRemoteTab(list[i])) {
                continue
            }
            // The separator is left out after the list's last index: ["video", "photo"] gives
            // "video*#06photo".
            if (i == list.size - 1) {
                stringBuilder.append(list[i])
            } else {
                stringBuilder.append(list[i]).append(SPLIT)
            }
        }

        return stringBuilder.toString()
    }

    @JvmStatic
    fun isValidRemoteTab(tab: String): Boolean {
        return when (tab) {
            REMOTE_TAB_VIDEO,
            REMOTE_TAB_PHOTO,
            REMOTE_TAB_BEAT_VIDEO,
            REMOTE_TAB_DYNAMIC_FILTER
            -> true

            else -> false
        }
    }

    @JvmStatic
    fun isValidTab(tab: String): Boolean {
        return when (tab) {
            TAB_ALBUM, TAB_DYNAMIC_FILTER, TAB_HISTORY,
            TAB_TAKE_PHOTO, TAB_WATER_COLOR, TAB_MUSIC_BEAT
            -> true

            else -> false
        }
    }

    @JvmStatic
    fun getPublishTabList(cacheStr: String?): ArrayList<String> {
        if (cacheStr.isNullOrBlank()) {
            // Returns the shared default list itself, so a caller that changes it also changes the
            // default.
            return DEFAULT_PUBLISH_TAB_LIST
        }

        val split = cacheStr.split(SPLIT)
        if (split.isEmpty()) {
            return DEFAULT_PUBLISH_TAB_LIST
        }

        // The split parts are returned without checking them against isValidTab or
        // isValidRemoteTab.
        return arrayListOf<String>().apply {
            addAll(split)
        }
    }

}
