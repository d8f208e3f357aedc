/*
 * Records whether each of three comment guide bubbles has been shown, storing one flag per user
 * and bubble in the "bubble_state" preferences file plus an in-memory map. Each getter returns
 * true at once if the map holds true for that bubble. Otherwise it returns false while
 * TestingEnvManager.isBubbleAlways() is on, or reads the stored flag. Each setter updates the map
 * and then the preferences.
 */
package com.ss.android.evvidex.common.bubble

import android.content.SharedPreferences
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

object BubbleState {

    private const val SHOWN_COMMENT_GUIDE_FOR_RECOMMEND = "shown_comment_guide_for_recommend"
    private const val SHOWN_COMMENT_GUIDE_FOR_CIRCLE = "shown_comment_guide_for_circle"
    private const val SHOWN_COMMENT_GUIDE_FOR_FOLLOW = "shown_comment_guide_for_follow"

    /**
     * Lazy, so the preferences file is opened only on first read or write.
     */
    private val mPref: SharedPreferences by lazy {
        SharedPrefHelper.getInstance().getSp("bubble_state")
    }

    /**
     * Keyed by the bare constant, not by user id; only a true entry short-circuits a getter.
     */
    private val mPrefMemMap = HashMap<String, Boolean>()

    var shownCommentGuildForRecommend: Boolean = false
        get() {
            if (mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_RECOMMEND] == true) {
                return true
            }

            // The testing flag is checked only after the map, so a bubble marked shown earlier in
            // this process stays shown even when the flag is on.
            return if (TestingEnvManager.isBubbleAlways()) false
                   else mPref.getBoolean(AccountManager.instance().userId +
                            SHOWN_COMMENT_GUIDE_FOR_RECOMMEND, false)
        }
        set(shown) {
            field = shown
            mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_RECOMMEND] = shown
            // apply() saves in the background, so the map entry written just above is what lets
            // reads in this session see the new value at once.
            mPref.edit()
                .putBoolean(AccountManager.instance().userId + SHOWN_COMMENT_GUIDE_FOR_RECOMMEND, shown)
                .apply()
        }

    var shownCommentGuideForCircle: Boolean = false
        get() {
            if (mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_CIRCLE] == true) {
                return true
            }

            return if (TestingEnvManager.isBubbleAlways()) false
            else mPref.getBoolean(AccountManager.instance().userId +
                    SHOWN_COMMENT_GUIDE_FOR_CIRCLE, false)
        }
        set(shown) {
            field = shown
            mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_CIRCLE] = shown
            mPref.edit()
                .putBoolean(AccountManager.instance().userId + SHOWN_COMMENT_GUIDE_FOR_CIRCLE, shown)
                .apply()
        }

    var shownCommentGuideForFollow: Boolean = false
        get() {
            if (mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_FOLLOW] == true) {
                return true
            }

            return if (TestingEnvManager.isBubbleAlways()) false
            else mPref.getBoolean(AccountManager.instance().userId +
                    SHOWN_COMMENT_GUIDE_FOR_FOLLOW, false)
        }
        set(shown) {
            field = shown
            mPrefMemMap[SHOWN_COMMENT_GUIDE_FOR_FOLLOW] = shown
            mPref.edit()
                .putBoolean(AccountManager.instance().userId + SHOWN_COMMENT_GUIDE_FOR_FOLLOW, shown)
                .apply()
        }
}
