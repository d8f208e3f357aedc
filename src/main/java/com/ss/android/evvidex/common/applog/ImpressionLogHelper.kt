/*
 * Collects impression records for viewed posts in memory and sends them in batches. add drops
 * views outside the allowed duration window. It then merges the view into an existing record with
 * the same post, position, referer and a matching extra, or appends a new record. flush sends
 * every record through LogFacade.impressionLog and empties the shared list. Records therefore pile
 * up across add calls until flush runs.
 */
package com.ss.android.evvidex.common.applog

import android.text.TextUtils
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.ImageIdExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.ImpressionBodyBean
import com.ss.android.evvidex.common.applog.monitor.bean.PostIdExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.QueryExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean
import com.ss.android.evvidex.common.applog.monitor.bean.UserIdExtraBean
import com.ss.android.evvidex.common.util.LogFacade
import java.math.BigDecimal
import kotlin.jvm.JvmStatic

/**
 * Impression的圖文流閲覽日志帮助类
 */
object ImpressionLogHelper{

    /**
     * Lets Java callers reach the object as ImpressionLogHelper.instance().
     */
    @JvmStatic
    fun instance(): ImpressionLogHelper {
        return ImpressionLogHelper
    }

    /**
     * Both limits are in milliseconds and inclusive: 2000 (2 s) up to 3600000 (one hour).
     */
    const val TIME_MIN = 2 * 1000
    const val TIME_MAX = 60 * 60 * 1000

    var impressions : ArrayList<ImpressionBodyBean> = arrayListOf()

    fun add(rqtId:String, position:String, postId:String,duration:Long,refer:String,extra: ExtraBean?) {
        // Returns early for any duration outside TIME_MIN..TIME_MAX, so a 1500 ms view is never
        // recorded.
        if (duration in TIME_MIN..TIME_MAX){}else return

        val impr = ImpressionBodyBean()
        impr.rqt_id = rqtId
        impr.position = position
        impr.referer = refer
        impr.post_id = postId
        impr.duration = duration
        if (extra != null)impr.extra = extra

        // Only the first record with the same post, position and referer is compared. If its extra
        // does not match, a new record is appended even when a later record would match.
        val resultBean = impressions.firstOrNull{
            it.post_id == impr.post_id
                && it.position == impr.position
                && it.referer == impr.referer
        }
        // an existing entry is merged only when its extra matches the new one
        val extraMatches = resultBean?.let {
            val oldExtra = it.extra
            // A found record without an extra matches only a new view that also has none.
            return@let if (oldExtra != null) {
                if (oldExtra.extraType == extra?.extraType){

                    when (oldExtra.extraType){
                        "tag_id" ->{
                            TextUtils.equals((it.extra as TagIdExtraBean).tag_id,
                                                          (extra as TagIdExtraBean).tag_id)
                        }
                        "tag_name" ->{
                            TextUtils.equals((it.extra as TagNameExtraBean).tag_name,
                                                          (extra as TagNameExtraBean).tag_name)
                        }
                        "post_id" ->{
                            TextUtils.equals((it.extra as PostIdExtraBean).post_id,
                                                          (extra as PostIdExtraBean).post_id)
                        }
                        "user_id" ->{
                            TextUtils.equals((it.extra as UserIdExtraBean).user_id,
                                                          (extra as UserIdExtraBean).user_id)
                        }
                        "image_id" ->{
                            (it.extra as ImageIdExtraBean).img_id.addAll((extra as ImageIdExtraBean).img_id)
                            true
                        }
                        "query" ->{
                            TextUtils.equals((it.extra as QueryExtraBean).query,
                                    (extra as QueryExtraBean).query)
                        }
                        else->false
                    }
                }else false
            }else extra == null
        }?: false

        if (extraMatches){
            resultBean!!

            // max_duration keeps the longest single view while duration adds them up. For example,
            // views of 3000 and 5000 ms give a max of 5000 and a total of 8000.
            if (resultBean.max_duration < duration) {
                resultBean.max_duration = duration
            }
            resultBean.duration += duration
        }else{
            impr.max_duration = duration
            impressions.add(impr)
        }
    }

    fun flush() {
        if (impressions.size == 0) return
        for (i in impressions){
            LogFacade.impressionLog(i.rqt_id, i.post_id,
                    i.max_duration, i.duration,
                    i.position, i.referer,
                    i.extra)
        }
        // Cleared after all records are sent, so each is logged once per flush.
        impressions.clear()

    }

    /**
     * Converts milliseconds to seconds with three decimals, rounding half up: 1234 gives "1.234"
     * and 1500 gives "1.500".
     */
    @JvmStatic
    fun getCurrentTime(currentTime: Long): String =
        BigDecimal(currentTime).divide(BigDecimal(1000.0),3,BigDecimal.ROUND_HALF_UP).toString()

}
