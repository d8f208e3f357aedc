/*
 * Shares a picture post to Douyin. It checks that Douyin is installed and stops with a toast if it
 * is not. Otherwise it logs a click event, turns the selected photo paths into URIs and builds a
 * PublishInfo from the entity's title, description, POI, background music and FileProvider
 * support. The share only runs when at least one URI was made and the Douyin API reports that it
 * can share.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Activity
import android.text.TextUtils
import com.bytedance.sdk.open.aweme.base.MusicParamObject
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject
import platform.http.responsehandler.HttpToastUtils
import platform.social.share.douyin.DouYinShare
import platform.social.share.douyin.OpenMediaInfo
import platform.social.share.douyin.PublishInfo

object SyncToDouyinHelper {

    /**
     * 将图文发布同步至抖音
     * @param activity 入参activity
     * @param picBlogEntity 入参图文
     */
    @JvmStatic
    fun handleSyncGraphicWorksToDouyin(activity: Activity, picBlogEntity: PicBlogEntity){

        // When Douyin is missing, only the toast is shown, so the click report below is not sent
        // either.
        if (!DouYinShare.isDouyinInstalled(activity)){
            HttpToastUtils.show("您的手机未安装抖音，请安装后同步")
            return
        }
        graphicWorksSyncDouyinClickReport()
        // A null or empty photo list ends the call silently, after the click has already been
        // reported.
        if (picBlogEntity.mSelectedPhotoList?.isNotEmpty() == true){
            var list = ArrayList<OpenMediaInfo>()
            picBlogEntity.mSelectedPhotoList?.forEach {
                // Null entries, empty paths and paths that give no URI are skipped, so the list
                // can be shorter than the selection; for example, three photos with one blank path
                // give two entries.
                if (it != null && !TextUtils.isEmpty(it.filePath)) {
                    val uri = AppUtil.convertPathToUri(it.filePath)
                    if (uri != null) {
                        list.add(OpenMediaInfo(uri, "image", it.filePath))
                    }
                }
            }
            //调用DouYinOpenApi的isAppSupportShare，进行抖音的版本判断，是否支持分享能力
            val api : DouYinOpenApi? = DouYinOpenApiFactory.create(activity)
            // A null API object is treated the same as a Douyin version that cannot share.
            val isSupport = api?.isAppSupportShare ?: false

            val publishInfo = PublishInfo().apply {
                title = picBlogEntity.title
                description = picBlogEntity.description
                poiId = picBlogEntity.poiId
                musicParamObject = MusicParamObject().apply {
                    musicId = picBlogEntity.backgroundMusic?.commonMusicId
                }
                /**
                 * 获取当前抖音是否支持FileProvider分享图片功能。
                 */
                isShareSupportFileProvider = api?.isShareSupportFileProvider ?: false
            }
            // If either check fails, the method returns without any message to the user.
            if (list.isNotEmpty() && isSupport) {
                DouYinShare.shareToDouYin(activity, list, publishInfo)
            }
        }
    }

    /**
     * 同步抖音点击上报日志
     */
    private fun graphicWorksSyncDouyinClickReport(){
        val data = JSONObject()
        try {
            // A JSONException here is swallowed and the event is still logged, with the object
            // left empty.
            data.put("action", "sync_douyin")
        }catch (e: JSONException) {
        }
        LogFacade.logV3("click_btn",data)
    }
}
