/*
 * Keeps the sky animation resource list in the main_app_settings preferences and its files in a
 * local cache. The remote config is fetched from a URL read from preferences and stored as JSON
 * under SKY_ANIMATION_REMOTE_MODEL. Each entry is then checked for its image, video frame and mask
 * files on disk, and a service intent is sent when any are missing or the example image is absent.
 * downLoadSkyAnimationFile re-reads the stored JSON, collects the missing file URLs plus the
 * example image into a map, and reports through its callback once every request has ended.
 * deleteOverdueSkyAnimationFile removes cache subfolders not named after a known id or the example
 * folder.
 */
package com.ss.android.evvidex.smash.ndk

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.service.EvviDexService
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.smash.model.FilterSkyAnimationResultModel
import com.ss.android.evvidex.smash.model.SkyAnimationModel
import com.ss.android.evvidex.smash.utils.SkyAnimationFileUtils
import java.io.File
import kotlin.LazyThreadSafetyMode
import platform.http.HttpAgent
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/*
 * usage - 天空素材管理类
 *         主要管理 业务逻辑涉及
 *         设置，读取配置，拉取资源，删除资源，素材资源展示
 */
class SkyAnimationResManager private constructor() {

    companion object {

        const val SKY_ANIMATION_REMOTE_MODEL = "sky_animation_remote_data"
        /**
         * Single shared instance, created on first access under a lock so concurrent first calls
         * build only one manager.
         */
        val instance: SkyAnimationResManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SkyAnimationResManager() }
    }

    val preference: SharedPreferences = SharedPrefHelper.getInstance().getSp("main_app_settings")
    var skyAnimationConfigUrl = ""
        get() {
            // The getter reads the filter_config_url preference only while the field is empty, so
            // a loaded or assigned value is kept for the life of the instance.
            if (TextUtils.isEmpty(field)) {
                field = preference.getString("filter_config_url", "") ?: ""
            }
            return field
        }

    // 当前可用的列表
    private var mUseAbleSkyModelList = arrayListOf<SkyAnimationModel>()
    /**
     * Holds the example image URL from the last successful config fetch and stays empty until one
     * arrives.
     */
    var mExampleImageUrl = ""

    // 如果没拷贝成功重新拷贝
    init {
        // Runs on first access to instance and copies the bundled files from assets only while the
        // shared flag is still 0.
        if (SmashConsts.mSmashCopySuccess == 0) {
            SkyAnimationFileUtils.copySmashFileFromAssets()
        }
    }

    /**
     * 获取当前应用中使用的天空动画数据
     */
    fun getSkyAnimationRemoteModel(): FilterSkyAnimationResultModel {
        val filterSkyAnimationModelPreference: String? = preference.getString(SKY_ANIMATION_REMOTE_MODEL, "")
        val gson: Gson = NanoInject.instance().get(Gson::class.java)
        // A missing key yields an empty string, which Gson parses to null, so the elvis gives a
        // default model; malformed JSON is caught and also gives a default model.
        return try {
            gson.fromJson(filterSkyAnimationModelPreference, FilterSkyAnimationResultModel::class.java)
                ?: FilterSkyAnimationResultModel()
        } catch (e: JsonSyntaxException) {
            FilterSkyAnimationResultModel()
        }
    }

    fun initializationSkyAnimationData() {
        // Nothing happens if the config URL is empty or the response has no list; otherwise a
        // download is requested when at least one entry lacks a cached file or the example image
        // file is missing.
        getFilterSkyAnimationRemoteData(
            callBack = { filterSkyRemoteList ->
                val useAbleSkyAnimationList =
                    instance.getIsUseAbleLoadSkyDataList(filterSkyRemoteList, false)
                // 示例文件夹
                val exampleFilePath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(
                    SkyAnimationFileUtils.mExampleFileDirName, mExampleImageUrl
                )
                val exampleImageFile = File(exampleFilePath)
                if (useAbleSkyAnimationList.isNotEmpty() || !exampleImageFile.exists()) {
                    startServiceForDownloadSkyAnimationFile()
                }
            }
        )
    }

    /**
     * 获取远端数据；同时本地保存 最新的数据 SharedPreferenceHelper
     *
     * @param callBack: 获取成功后的回调
     */
    private fun getFilterSkyAnimationRemoteData(callBack: (ArrayList<SkyAnimationModel>) -> Unit) {
        val param = ArrayMap<String, String?>()
        // Returns before any request when no config URL is known, so callBack is never invoked in
        // that case.
        if (skyAnimationConfigUrl.isEmpty()) return
        HttpAgent.get(
            skyAnimationConfigUrl,
            param,
            object : JsonResponseHandler<FilterSkyAnimationResultModel>() {

                // mExampleImageUrl is updated even when the list is null, but the model is saved
                // and callBack runs only when the list is present.
                override fun success(t: FilterSkyAnimationResultModel) {
                    mExampleImageUrl = t.exampleImage
                    val filterSkyRemoteModelList = t.filterSkyRemoteList
                    if (filterSkyRemoteModelList != null) {
                        // 1. 保持请求回来的数据
                        modifySkyAnimationRemoteModel(t)
                        // 2. 开始匹配本地文件
                        callBack(filterSkyRemoteModelList)
                    }
                }
            }
        )
    }

    /**
     * description - 修改请求回来的 天空动画数据并保存
     */
    fun modifySkyAnimationRemoteModel(info: FilterSkyAnimationResultModel) {
        val editor = preference.edit()
        val gson: Gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(SKY_ANIMATION_REMOTE_MODEL, gson.toJson(info))
        // apply writes to disk asynchronously, while this preference object already returns the
        // new JSON to later reads in this process.
        editor.apply()
    }

    /**
     * 获取可用的数据源，就是每一项数据的文件都已经下载完成
     *
     * @return 可用的数据源
     */
    fun getUseAbleSkyDataList(): ArrayList<SkyAnimationModel> {
        // Fills the list from the stored JSON only while it is empty; once it holds entries, later
        // calls return the same list object without rechecking the disk.
        if (mUseAbleSkyModelList.isEmpty()) {
            mUseAbleSkyModelList.clear()
            val responseModel = getSkyAnimationRemoteModel()
            val filterSkyList = responseModel.filterSkyRemoteList
            if (filterSkyList != null) {
                mUseAbleSkyModelList.addAll(getIsUseAbleLoadSkyDataList(filterSkyList, true))
            }
        }
        return mUseAbleSkyModelList
    }

    /**
     * 获取请求回来的数据源中，判断 图片、视频、mask 图片是否存在，进而得到可用的 list 或 不可用的 list
     *
     * @param skyAnimationModelList: List<SkyAnimationModel> 请求回来的当前服务器上发布的数据源
     * @param isUseAble: Boolean 是否可用的 分类
     * @return List<SkyAnimationModel> 可用/不可用的 SkyAnimationModel 集合
     */
    private fun getIsUseAbleLoadSkyDataList(
        skyAnimationModelList: ArrayList<SkyAnimationModel>, isUseAble: Boolean
    ): List<SkyAnimationModel> {
        val resultList = arrayListOf<SkyAnimationModel>()
        for (remoteModel in skyAnimationModelList) {
            // An entry counts as present only when it names at least one file and every named
            // file, checked as image, then video frame, then mask, resolves to a non-empty path
            // that exists; checking stops at the first missing one. Example: image present, video
            // frame missing and mask unset give false.
            var isExistFile = false
            if (remoteModel.image.isNotEmpty() || remoteModel.videoFrame.isNotEmpty() || remoteModel.maskFrame.isNotEmpty()) {
                isExistFile = true
                if (remoteModel.image.isNotEmpty()) {
                    val imagePath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(
                        remoteModel.id.toString(), remoteModel.image
                    )
                    isExistFile = if (imagePath.isEmpty()) {
                        false
                    } else {
                        val imageFile = File(imagePath)
                        imageFile.exists()
                    }
                }
                if (isExistFile && remoteModel.videoFrame.isNotEmpty()) {
                    val videoFramePath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(
                        remoteModel.id.toString(), remoteModel.videoFrame
                    )
                    isExistFile = if (videoFramePath.isEmpty()) {
                        false
                    } else {
                        val videoFrameFile = File(videoFramePath)
                        videoFrameFile.exists()
                    }
                }
                if (isExistFile && remoteModel.maskFrame.isNotEmpty()) {
                    val maskFramePath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(
                        remoteModel.id.toString(), remoteModel.maskFrame
                    )
                    isExistFile = if (maskFramePath.isEmpty()) {
                        false
                    } else {
                        val maskFrameFile = File(maskFramePath)
                        maskFrameFile.exists()
                    }
                }
            } else {
                isExistFile = false
            }
            // 匹配数据
            if (isUseAble == isExistFile) {
                resultList.add(remoteModel)
            }
        }
        return resultList
    }

    /**
     * 通过 Service 去下载资源文件
     */
    private fun startServiceForDownloadSkyAnimationFile() {
        val intent = Intent(EvviDexAppContext.getContext(), EvviDexService::class.java)
        // Only the custom action and an empty extras bundle are sent; what the service does with
        // them is up to the service.
        intent.action = "android.intent.action.DOWNLOAD_FILTER_SKY_ANIMATION"
        val data = Bundle()
        intent.putExtras(data)
        try {
            // Any Throwable from startService is printed and swallowed, so initialization goes on
            // without a download.
            EvviDexAppContext.getContext().startService(intent)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 下载天空动画需要的资源文件数据
     */
    fun downLoadSkyAnimationFile(callBack: (Boolean) -> Unit) {
        val filterSkyAnimationModelPreference = getSkyAnimationRemoteModel()
        val filterSkyRemoteList = filterSkyAnimationModelPreference.filterSkyRemoteList
        // Reports false without any request when the stored config has no entries.
        if (filterSkyRemoteList == null || filterSkyRemoteList.isEmpty()) {
            callBack(false)
            return
        }
        // 获取服务器数据列表进行判断然后再下载
        val skyAnimationRemoteList = getSkyAnimationRemoteModel().filterSkyRemoteList!!
        val notLoadList = getIsUseAbleLoadSkyDataList(skyAnimationRemoteList, false)
        // 去重 Map 结构
        val skyAnimationPathInfoMap = ArrayMap<String, String>()
        // 需要 额外下载 Exam 示例图
        val exampleFilePath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(
            SkyAnimationFileUtils.mExampleFileDirName, mExampleImageUrl
        )
        val exampleImageFile = File(exampleFilePath)

        // The example image is added only when its URL is known and its cached file is absent.
        if (mExampleImageUrl.isNotEmpty() && !exampleImageFile.exists()) {
            skyAnimationPathInfoMap[mExampleImageUrl] = SkyAnimationFileUtils.mExampleFileDirName
        }

        for (noLoadSkyModel in notLoadList) {
            if (noLoadSkyModel.image.isNotEmpty()) {
                skyAnimationPathInfoMap[noLoadSkyModel.image] = noLoadSkyModel.id.toString()
            }

            if (noLoadSkyModel.videoFrame.isNotEmpty()) {
                skyAnimationPathInfoMap[noLoadSkyModel.videoFrame] = noLoadSkyModel.id.toString()
            }

            if (noLoadSkyModel.maskFrame.isNotEmpty()) {
                skyAnimationPathInfoMap[noLoadSkyModel.maskFrame] = noLoadSkyModel.id.toString()
            }
        }

        var downloadNumber = 0
        // Counts the requests still expected; empty keys are subtracted in the loop so the count
        // can be reached.
        var currentRequestFileCount = skyAnimationPathInfoMap.size
        for ((imagePath, fileDir) in skyAnimationPathInfoMap) {
            if (!TextUtils.isEmpty(imagePath)) {
                val targetPath = SkyAnimationFileUtils.getSkyAnimationResCacheFilePath(fileDir, imagePath)
                downLoadFile(imagePath, object : FileResponseHandler(targetPath) {
                    // Deletes the partial target so the entry is still seen as missing on the next
                    // check.
                    override fun failed(f: FailedResult) {
                        // 失败的话，删除当前失败的请求任务文件
                        FileUtil.deleteFile(targetPath)
                    }
                    override fun success() {}
                    override fun end(r: IResult) {
                        // 判断 是否 全部请求完毕，统一回调出去
                        downloadNumber++
                        LogcatUtils.e(
                            "EvviDexService SkyAnimationFile file index=$downloadNumber,type" + r.type()
                        )
                        // Each end call advances the counter, and callBack(true) fires when it
                        // reaches the request count, e.g. with 3 URLs after the third end, however
                        // many of them failed.
                        if (downloadNumber == currentRequestFileCount) {
                            callBack(true)
                        }
                    }
                })
            } else {
                currentRequestFileCount -= 1
            }
        }
        // With nothing to fetch, callBack(true) runs here at once.
        if (currentRequestFileCount == 0) {
            callBack(true)
        }
    }

    /**
     * 下载文件
     */
    private fun downLoadFile(imageUrl: String, handler: FileResponseHandler) {
        HttpAgent.get(imageUrl, ArrayMap(), handler)
    }

    /**
     * description - 删除本地文件夹中废弃的资源文件
     */
    fun deleteOverdueSkyAnimationFile(callBack: () -> Unit) {
        // Runs the scan on an IO thread and calls callBack on the main thread, both on completion
        // and on error.
        Observable.just(SkyAnimationFileUtils.skyAnimationFileDirPath)
            .map { skyAnimationFileDirPath ->
                // 1. 获取线上能用的数据目录
                val allFileDirNameList = arrayListOf<String>()
                val filterSkyModel = getSkyAnimationRemoteModel()
                val filterSkyRemoteList = filterSkyModel.filterSkyRemoteList
                if (filterSkyRemoteList != null) {
                    for (skyAnimationModel in filterSkyRemoteList) {
                        allFileDirNameList.add(skyAnimationModel.id.toString())
                    }
                }
                // 已下载好的
                for (skyAnimationModel in mUseAbleSkyModelList) {
                    // Ids from the cached usable list are kept too, even if the stored config no
                    // longer lists them.
                    allFileDirNameList.add(skyAnimationModel.id.toString())
                }
                // Exam 示例本地文件夹
                allFileDirNameList.add(SkyAnimationFileUtils.mExampleFileDirName)

                // 2. 线上能用的数据目录匹配 本地目录
                val skyAnimationFileDir = File(skyAnimationFileDirPath)
                if (skyAnimationFileDir.isDirectory) {
                    for (file in skyAnimationFileDir.listFiles()) {
                        // Any top-level entry whose name is neither a known id nor the example
                        // folder name is deleted recursively.
                        if (!allFileDirNameList.contains(file.name)) {
                            // 3. 不存在，去删除数据
                            FileUtil.deleteFolderFile(skyAnimationFileDirPath + File.separator + file.name, true)
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> },
                { error -> callBack() },
                { callBack() }
            )
    }
}
