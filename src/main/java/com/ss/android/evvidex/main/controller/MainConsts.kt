/*
 * Holds the string keys for main tabs, home sub-tabs and search categories, plus static lookups
 * between tab positions, names and types. Two sparse arrays filled in the object's init block map
 * positions to main-tab names: one for pages, without the publish entry, and one for bar positions
 * that include it. The mapping functions fall back to the home tab, index 0, the recommend type or
 * -1 when nothing matches. getDefaultTabAndPage reads the stored default page index from
 * AppSettingManager and reports the chosen tab and home page through a callback.
 */
package com.ss.android.evvidex.main.controller

import android.util.SparseArray
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.model.HomeTabModel

object MainConsts{
    const val TAB_HOME = "home"
    const val TAB_FIND = "find"
    const val TAB_PUBLISH = "publish"
    const val TAB_MESSAGE = "message" // 消息对应的 tab 类型为消息
    const val TAB_MINE = "mine"
    const val TAB_COURSE = "course"
    const val TAB_FILM = "film"

    const val HOME_RECOMMEND = "recommend"
    const val HOME_FOLLOW = "follow"
    const val HOME_TOPIC = "topic"
    const val HOME_NOTE = "note"
    const val HOME_RN = "rn"
    const val HOME_WEB = "web"
    const val HOME_BEAT_FILM = "newfilm"
    const val HOME_CONTEST = "competition"
    const val HOME_VIDEO = "video"
    const val HOME_COURSE = "course"
    const val HOME_TAG = "tag"
    const val HOME_WALLPAPER = "wallpaper"
    const val HOME_VIDEO_RECOMMEND = "video_recommend"
    const val HOME_EQUIP = "equip"
    const val HOME_MUSIC_ALBUM = "music_post"
    const val HOME_TAB_NAME_RECOMMEND = "推荐"

    // 视频流的推荐tab名字
    const val VIDEO_RECOMMEND = "video_recommend"


    /*搜索类型*/
    const val SEARCHE_ALL = "all"
    const val SEARCHE_IMAGE = "image"
    const val SEARCHE_VIDEO = "video"
    const val SEARCHE_USER = "user"
    const val SEARCHE_EVENT = "event"
    const val SEARCHE_TAG = "tag"
    const val SEARCHE_COURSE = "course "


    /**
     * Page index to main-tab name: 0 home, 1 find, 2 message, 3 mine.
     */
    val mMainTabPageIndexArray = SparseArray<String>()
    /**
     * Bar positions include publish at 2, which moves message and mine to 3 and 4 compared with
     * the page array.
     */
    val mMainTabBridgePositionArray = SparseArray<String>()

    init {
        mMainTabPageIndexArray.append(0, TAB_HOME)
        mMainTabPageIndexArray.append(1, TAB_FIND)
        mMainTabPageIndexArray.append(2, TAB_MESSAGE)
        mMainTabPageIndexArray.append(3, TAB_MINE)
        mMainTabBridgePositionArray.append(0, TAB_HOME)
        mMainTabBridgePositionArray.append(1, TAB_FIND)
        mMainTabBridgePositionArray.append(2, TAB_PUBLISH)
        mMainTabBridgePositionArray.append(3, TAB_MESSAGE)
        mMainTabBridgePositionArray.append(4, TAB_MINE)
    }

    @JvmStatic
    fun mapTabPageName(position: Int): String {
        // Keys are 0..3, so an in-range position reads its name directly; any position at or past
        // the size of 4 gives home, e.g. 5 maps to "home".
        return if (position < mMainTabPageIndexArray.size()) mMainTabPageIndexArray.get(position) else TAB_HOME
    }

    @JvmStatic
    fun mapTabPageIndex(tabName: String): Int {
        // Stays 0 when the name is not found, which is also home's index: "mine" maps to 3, while
        // "publish" falls through to 0.
        var index = 0
        val size = mMainTabPageIndexArray.size()
        for (i in 0 until size) {
            val key = mMainTabPageIndexArray.keyAt(i)
            if (tabName == mMainTabPageIndexArray.get(key)) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Names are tried before types: with tabs named [推荐, 视频] of types [recommend, video], "video"
     * fails the name search and the type search returns 1; a null list, an empty list or no match
     * gives -1.
     */
    @JvmStatic
    fun mapHomeIndex(pTabNameOrTabType: String, homeTabs: ArrayList<HomeTabModel>?): Int {
        if (homeTabs == null)
            return -1
        if (homeTabs.size > 0) {
            var findIndex = homeTabs.map { it.name }.indexOfFirst { pTabNameOrTabType == it }
            // 如果没有用name找到对应的position,在尝试使用type查找
            if (findIndex == -1) {
                findIndex = homeTabs.indexOfFirst { pTabNameOrTabType == it.type }
            }
            return findIndex
        }
        return -1
    }

    /**
     * indexOfLast means the last tab with a matching name supplies the type when names repeat; a
     * null list, an empty list or no match keeps recommend.
     */
    @JvmStatic
    fun mapHomeType(tabName: String, homeTabs: ArrayList<HomeTabModel>?): String {
        var tabType = HOME_RECOMMEND
        //如果homeTabs为空或找不到对应名字, 则默认返回推荐类型
        homeTabs?.let {
            if (homeTabs.size > 0) {
                val index = homeTabs.indexOfLast { tabName == it.name }
                if (index != -1) {
                    tabType = homeTabs[index].type
                }
            }
        }
        return tabType
    }

    @JvmStatic
    fun initTagList(): ArrayList<TabModel> {
        // Builds a new list on each call holding six search categories in this order, each pairing
        // a type key with its Chinese label.
        val models = ArrayList<TabModel>()
        val model = TabModel()
        model.type = SEARCHE_ALL
        model.name = "综合"
        models.add(model)

        val model1 = TabModel()
        model1.type = SEARCHE_IMAGE
        model1.name = "图片"
        models.add(model1)

        val model2 = TabModel()
        model2.type = SEARCHE_VIDEO
        model2.name = "视频"
        models.add(model2)

        val model3 = TabModel()
        model3.type = SEARCHE_USER
        model3.name = "用户"
        models.add(model3)

        val model5 = TabModel()
        model5.type = SEARCHE_TAG
        model5.name = "圈子"
        models.add(model5)

        val model6 = TabModel()
        model6.type = SEARCHE_COURSE
        model6.name = "教程"
        models.add(model6)
        return models
    }

    @JvmStatic
    fun getDefaultTabAndPage(callback: (String, String) -> Unit) {
        // The stored index goes through mapTabPageName, so an index of 4 or more resolves to home.
        val pageIndex = AppSettingManager.instance().defaultMainPage
        val actualTab: String
        val actualPage: String
        // The film tab gets an empty page; any other result opens home on the recommend page.
        if (mapTabPageName(pageIndex) == TAB_FILM) {
            actualTab = TAB_FILM
            actualPage = ""
        } else {
            actualTab = TAB_HOME
            actualPage = HOME_RECOMMEND
        }
        // Invoked once, synchronously, before this function returns.
        callback(actualTab, actualPage)
    }

}
