/*
 * Decides whether a picture-detail tip may be shown for a post, records each showing and click,
 * and saves that history per device and account. One shared instance holds an InteractiveData
 * whose map is keyed by getKey(), and getOrDefault creates the entry for a key on first use.
 * initData loads the saved JSON on a pooled thread and then resets the session allowance. record
 * uses up one allowance and saves, while onTipClicked can raise the allowance once.
 * checkTipAvailability combines the post's follow state, the post ids already shown, the remaining
 * allowance, the time since the last showing and a rolling daily count.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import java.io.Serializable
import java.util.Collections

class NewPicDetailTipHelper {

    companion object {
        @JvmStatic
        fun get(): NewPicDetailTipHelper {
            return Inner.helper
        }
    }

    /**
     * The instance is created on the first call to get().
     */
    private object Inner {
        val helper: NewPicDetailTipHelper = NewPicDetailTipHelper()
    }

    private val data: InteractiveData = InteractiveData()

    /**
     * The daily caps limit showings within the rolling window in checkTipAvailability, and the
     * promoted value applies once hasPromoted is set.
     */
    private val MAXIMUM_INTERACTIVE_COUNT_PER_DAY: Int = 3
    private val MAXIMUM_INTERACTIVE_COUNT_PER_DAY_PROMOTED: Int = 5
    /**
     * resetAvailableCount writes the session caps into availableCount.
     */
    private val MAXIMUM_INTERACTIVE_COUNT_PER_SESSION: Int = 2
    private val MAXIMUM_INTERACTIVE_COUNT_PER_SESSION_PROMOTED: Int = 3


    fun getKey(): String {
        // The parts are joined with no separator: device id "abc" gives "abc0" when logged out and
        // "abc42" for logged-in user 42.
        return AppSettingManager.instance().deviceId + if (AccountManager.instance().isLogin) AccountManager.instance().userId else "0"
    }

    fun initData(){
        EvviDexMethod.getCachedThreadPool().execute{
            var savedData = JsonUtil.fromJson<InteractiveData>(SharedPrefTipUtils.newPicDetailTip,
                    object : TypeToken<InteractiveData>() {}.type)
            // The map is cleared and refilled rather than replaced, so a missing or empty saved
            // map leaves no entries.
            data.tipMap?.clear()
            if(!savedData?.tipMap.isNullOrEmpty()){
                data.tipMap?.putAll(savedData?.tipMap?:return@execute)
            }
            // This runs on the pooled thread after loading, so the current key's allowance follows
            // its saved hasPromoted flag.
            resetAvailableCount()
        }
    }

    private fun saveToPreference(){
        EvviDexMethod.getCachedThreadPool().execute{
            // The whole InteractiveData is serialized: every key's records and the session
            // counter.
            var toJson = JsonUtil.toJson(data)
            SharedPrefTipUtils.saveNewPicDetailTip(toJson)
        }
    }

    /**
     * The key is recomputed on each call, so a login change switches to another entry, and a
     * missing entry is created rather than null returned.
     */
    fun getOrDefault(): InteractiveModel {
        if (data.tipMap == null) {
            data.tipMap = HashMap()
        }
        if(data.tipMap!!.containsKey(getKey())){
            return data.tipMap!![getKey()]!!
        } else{
            data.tipMap!![getKey()] = InteractiveModel(getKey())
            return data.tipMap!![getKey()]!!
        }
    }

    fun onTipClicked() {
        var interactive = getOrDefault()
        // Only the latest showing is marked clicked. Promotion needs the two latest showings both
        // clicked and from one session, once per key. Example: records [s5 clicked, s5] plus a
        // click gives hasPromoted true and availableCount + 1.
        var lastTipModel = if(interactive.tipRecords.size > 0) interactive.tipRecords[interactive.tipRecords.size - 1] else null
        var preLastTipModel = if(interactive.tipRecords.size > 1) interactive.tipRecords[interactive.tipRecords.size - 2] else null
        lastTipModel?.isClicked = true
        if (lastTipModel != null && preLastTipModel != null
                && lastTipModel!!.isClicked && preLastTipModel!!.isClicked
                && lastTipModel!!.foregroundSessionId == preLastTipModel!!.foregroundSessionId
                && !interactive.hasPromoted) {
            interactive.hasPromoted = true
            interactive.availableCount++
        }
    }

    fun record(post: PostCard) {
        val interactive = getOrDefault()
        // Each showing uses one allowance, adds a record stamped with the current session id and
        // time, and stores the post id before saving.
        interactive.availableCount--
        interactive.tipRecords.add(TipInteractiveModel(data.curForegroundSessionId, System.currentTimeMillis()))
        interactive.putPostId(post.post_id)
        saveToPreference()
    }

    fun autoIncrementSessionId(){
        // Wraps to stay below 100000000: 99999999 becomes 100000000, then 0.
        data.curForegroundSessionId ++
        data.curForegroundSessionId %= 100000000
    }

    /**
     * Assigns rather than adds, so last session's leftover or bonus is dropped: 2 normally, 3 once
     * promoted.
     */
    fun resetAvailableCount(){
        val interactive = getOrDefault()
        if(interactive.hasPromoted){
            interactive.availableCount = MAXIMUM_INTERACTIVE_COUNT_PER_SESSION_PROMOTED
        } else {
            interactive.availableCount = MAXIMUM_INTERACTIVE_COUNT_PER_SESSION
        }
    }

    fun checkTipAvailability(post: PostCard, isFullScreen: Boolean): Boolean {
        val interactive = getOrDefault()

        // A post without a site never gets a tip.
        val site = post.site ?: return false

        // Only site followed and post favourited together block the tip; either alone does not.
        val isFollowing = site.is_following && post.is_favorite

        val isRecorded = interactive.containsPostId(post.post_id)

        val ifHaveAvailableShowCountPerSession = interactive.availableCount > 0

        // Requires more than 30 seconds since the last record's showTime.
        val ifOverAMinFromLastTipShown = interactive.tipRecords.isEmpty()
                || System.currentTimeMillis() - interactive.tipRecords.last().showTime > 30 * 1000

        val ifLessThan3TimesAppearPerDay = interactive.tipRecords.count{
            // The window is 30 minutes when isBubbleAlways() is true, otherwise 24 hours. Example:
            // three showings in the window without promotion fails, since 3 < 3 is false.
            val a24Hours = if(TestingEnvManager.isBubbleAlways()) 30 * 60 * 1000L else 24 * 60 * 60 * 1000L
            System.currentTimeMillis() - it.showTime < a24Hours
        } < if(interactive.hasPromoted) MAXIMUM_INTERACTIVE_COUNT_PER_DAY_PROMOTED else MAXIMUM_INTERACTIVE_COUNT_PER_DAY

        // All six conditions must hold; a non-full-screen view never shows the tip.
        return !isFollowing && !isRecorded && ifHaveAvailableShowCountPerSession
                && ifOverAMinFromLastTipShown && ifLessThan3TimesAppearPerDay && isFullScreen
    }

    class InteractiveData: Serializable{
        var curForegroundSessionId: Long = 0
        var tipMap: HashMap<String, InteractiveModel>? = HashMap()
    }

    class InteractiveModel(val key:String): Serializable {
        /**
         * Starts at 2, the unpromoted session cap, until resetAvailableCount runs.
         */
        var availableCount = 2
        val tipRecords = ArrayList<TipInteractiveModel>()
        /**
         * Kept in ascending string order so containsPostId can binary search it.
         */
        val visibleTipPostArr = ArrayList<String>()
        var hasPromoted: Boolean = false

        private val MAX_AMOUNT_OF_SAVED_POST_IDS = 100000
        /**
         * Inserts after the last element not greater than postId, then drops index 0, the smallest
         * id, past 100000 entries. Example: ["a","c"] with "b" finds index 0 and inserts at 1.
         */
        fun putPostId(postId: String) {

            if(visibleTipPostArr.size == 0){
                visibleTipPostArr.add(postId)
            }else{
                val firstLessThanIndex = findIndexFirstLessThan(postId)
                if(firstLessThanIndex == visibleTipPostArr.size - 1){
                    visibleTipPostArr.add(postId)
                }else{
                    visibleTipPostArr.add(firstLessThanIndex + 1, postId)
                }
            }
            if(visibleTipPostArr.size > MAX_AMOUNT_OF_SAVED_POST_IDS){
                visibleTipPostArr.removeAt(0)
            }
        }

        fun containsPostId(postId: String): Boolean {
            return Collections.binarySearch(visibleTipPostArr, postId) >= 0
        }

        // 返回有序列表中最后一个不大于postId的元素下标，全部大于postId时返回-1
        private fun findIndexFirstLessThan(postId: String): Int{
            var h = visibleTipPostArr.size - 1
            var l = 0
            // When the loop exits, h is l + 1 or equal to l, so h is checked first and then l.
            while(h > l + 1){
                var m = l + (h - l) / 2
                if(visibleTipPostArr[m] < postId)
                    l = m
                else h = m
            }
            if(visibleTipPostArr[h] <= postId)
                return h
            if(visibleTipPostArr[l] > postId)
                return -1
            return l
        }
    }

    /**
     * showTime is epoch milliseconds, and onTipClicked sets isClicked only on the latest record.
     */
    class TipInteractiveModel(val foregroundSessionId: Long, val showTime: Long):Serializable{
        var isClicked = false
    }
}
