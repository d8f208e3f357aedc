/*
 * Fetches the filter catalogue over HTTP, prepares it, and answers UI queries about filter types,
 * cases and frames from the JSON snapshots kept by FilterSettingManager.
 * initializationFilterCaseData drives the fetch: the response is stamped, saved as the remote
 * snapshot, flattened into copied case models and checked for downloads, which would start
 * EvviDexService. checkFilterDataUseAble turns the remote snapshot into the local-able snapshot,
 * which most query methods read; allFilterTypes reads the remote one instead. Until a snapshot has
 * been written, the queries that read it return empty results. Lookup-table files are fetched by
 * URL and named by hashing that URL.
 */
package com.ss.android.evvidex.filter

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.app.AppStorageManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.service.EvviDexService
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF
import com.ss.android.evvidex.publish.model.FilterKindModel
import com.ss.android.evvidex.publish.model.FrameModel
import platform.http.HttpAgent
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler

/**
 * The private constructor keeps the eagerly created companion instance as the only one.
 */
class FilterManager private constructor() {

    companion object {
        val instance = FilterManager()

        /**
         * Gives Java callers a static accessor that returns the same object as the instance
         * property.
         */
        @JvmStatic
        fun instance(): FilterManager {
            return instance
        }
    }

    /**
     * 获取某个url对应的单张查找表的url缓存文件名称
     */
    fun getLookupTableSingleFileNameForUrl(imageUrl: String): String {
        // The name is the absolute value of the URL's hashCode, so the same URL always maps to the
        // same file; for example "abc" hashes to 96354 and gives "96354". Different URLs can still
        // share a name when their hashes collide or differ only in sign.
        return Math.abs(imageUrl.hashCode()).toString()
    }

    /**
     * Resolved lazily from AppStorageManager on the first read and cached; assigning an empty
     * string makes the next read resolve it again.
     */
    var filterLookupTableCachePath: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = AppStorageManager.getFilterLookupTableFileDir().absolutePath
            }
            return field
        }

    /**
     * 检查滤镜数据里是否有可用的滤镜，有则返回true
     */
    fun checkFilterDataUseAble(): Boolean {
        // Builds the local-able snapshot from the stored remote one. It prunes each type's case
        // list in place, saves the result, and reports whether any type still has at least one
        // case. It returns false when there is no stored list or every list is empty.
        val remoteInfo = FilterSettingManager.getFilterTypeRemoteModel()

        val remoteTypeList = remoteInfo.filterTypeRemoteList
        remoteTypeList?.forEach { typeModel ->
            val usedAbleFilterList = arrayListOf<FilterCaseModel>()
            typeModel.filterCaseList.forEach { filterModel ->
                filterModel.useAble = true
                if (!filterModel.useAble) {
                    usedAbleFilterList.add(filterModel)
                }
            }
            typeModel.filterCaseList.removeAll(usedAbleFilterList)
        }


        // This is saved before returning so that the getUseAble*, getAllLocalFilters and
        // verboseModelTranslate queries read the pruned data.
        FilterSettingManager.modifyFilterTypeLocalResultModel(remoteInfo)

        val remoteAbleAtLeastOne = remoteTypeList?.filter {
            it.filterCaseList.size > 0
        }
        return remoteAbleAtLeastOne != null && remoteAbleAtLeastOne.isNotEmpty()
    }

    fun allFilterTypes(includeOrigin: Boolean = true): List<String> {
        // Type names come in the stored remote order. With no stored model this falls back to an
        // empty mutable list, so the result has only "原图" or nothing.
        val res = FilterSettingManager.getFilterTypeRemoteModel().filterTypeRemoteList?.map {
            it.filterType
        }?.toMutableList()
                ?: mutableListOf()
        if(includeOrigin)
            // The "原图" entry is always placed first, ahead of the remote types.
            res.add(0, "原图")
        return res
    }


    fun initializationFilterCaseData() {
        // The callback runs only from the success handler and only when the response has a type
        // list. By then that list has already been persisted as the remote snapshot.
        getFilterTypeRemoteResultModel {
            val allFilterList: ArrayList<FilterCaseModel> = getAllFilterCaseList(it)
            val needDownLoadedFilterCaseAble = getNeedDownLoadFilterCaseList(allFilterList)
            if (needDownLoadedFilterCaseAble.isNotEmpty()) {
                //若有需要下载资源的滤镜，则启动服务去下载他们
                startServiceForDownloadFilterFile()
            }
        }
    }

    fun updateFilterFrameUsageTipStatus() {
        val source = SharedPrefHelper.getInstance()
                .getSp("tip_settings")
        // The flag defaults to true when it has never been stored.
        val filterImageDraggingTipVisible = source.getBoolean("filter_image_dragging_tip_visible", true)
        // The preference is written only when the stored flag is false, and it is then set back to
        // true; an already-true flag causes no write.
        if (!filterImageDraggingTipVisible) {
            val editor = SharedPrefHelper.getInstance()
                    .getEditor("tip_settings")
            editor.putBoolean("filter_image_dragging_tip_visible", !filterImageDraggingTipVisible)
            editor.apply()
        }
    }

    fun getNeedDownLoadFilterCaseList(filterCaseList: ArrayList<FilterCaseModel>?): List<FilterBaseCaseModel> {
        // When no list is passed, the stored remote snapshot is flattened instead; if that has no
        // type list, allFilters stays null and nothing is touched.
        var allFilters = filterCaseList
                ?: FilterSettingManager.getFilterTypeRemoteModel().filterTypeRemoteList?.let {
                    this.getAllFilterCaseList(it)
                }
        val finalList = arrayListOf<FilterBaseCaseModel>()
        allFilters?.forEach { filterCaseModel ->
            filterCaseModel.useAble = true
        }
        return finalList
    }

    /**
     * Flattens every type's cases into new FilterCaseModel objects that carry only the listed
     * fields. The frames list is assigned by reference, so copies of cases from one type share one
     * list.
     */
    private fun getAllFilterCaseList(filterTypeRemoteList: List<FilterTypeRemoteModel>): ArrayList<FilterCaseModel> {
        val allList = arrayListOf<FilterCaseModel>()
        for (typeModel in filterTypeRemoteList) {
            for (caseModel in typeModel.filterCaseList) {
                val newCase = FilterCaseModel()
                newCase.filterId = caseModel.filterId
                newCase.filterName = caseModel.filterName
                newCase.lookupTableUrl = caseModel.lookupTableUrl
                newCase.rerenderUrl = caseModel.rerenderUrl
                newCase.filterAuthorId = caseModel.filterAuthorId
                newCase.filterAuthorAvatar = caseModel.filterAuthorAvatar
                newCase.previewUrl = caseModel.previewUrl
                newCase.frames = caseModel.frames
                allList.add(newCase)
            }
        }
        return allList
    }

    fun getAllLocalFilters(): ArrayList<FilterCaseModel> {
        val allList = arrayListOf<FilterCaseModel>()
        // Each call parses a fresh object graph from preferences, so callers may change the
        // returned cases without affecting the stored snapshot.
        val filterTypeRemoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        filterTypeRemoteList?.forEach {typeModel->
            typeModel.filterCaseList.forEach caseList@ { caseModel ->
                if (!caseModel.useAble) {
                    // The labeled return skips only this case and continues with the next one.
                    return@caseList
                }
                allList.add(caseModel)
            }
        }
        return allList
    }


    fun verboseModelTranslate(): ArrayList<FilterKindModel> {
        val allList = arrayListOf<FilterKindModel>()

        val filterTypeRemoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        filterTypeRemoteList?.forEach { typeModel->
            typeModel.filterCaseList.forEach { caseModel ->
                if (!caseModel.useAble) {
                    // This returns from the inner forEach lambda, so only the unusable case is
                    // skipped and its type's remaining cases are still converted.
                    return@forEach
                }
                // Each kind model gets the case together with its parent type's id, name and tag.
                allList.add(FilterConsts.caseModelToKindModel(caseModel, typeModel.filterTypeId, typeModel.filterType, typeModel.tagName))
            }
        }
        return allList
    }

    fun getFilterCaseTypeList(): ArrayList<FilterCaseTypeNameModel> {
        val finalList = arrayListOf<FilterCaseTypeNameModel>()
        val remoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        // Produces one entry per stored type in order, with only filterType set; duplicate type
        // names are kept.
        remoteList?.forEach { typeModel ->
            val newItem = FilterCaseTypeNameModel()
            newItem.filterType = typeModel.filterType
            finalList.add(newItem)
        }
        return finalList
    }

    fun getUseAbleFilterList(filterType: String): ArrayList<FilterCaseModel> {
        val caseList = arrayListOf<FilterCaseModel>()
        val filterTypeRemoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        // Every type whose name matches contributes its usable cases, so types that share a name
        // are merged into one list.
        filterTypeRemoteList?.forEach { typeModel ->
            if (typeModel.filterType == filterType) {
                typeModel.filterCaseList.forEach { caseModel ->
                    if (caseModel.useAble) {
                        caseList.add(caseModel)
                    }
                }
            }
        }
        return caseList
    }

    fun getUseAbleFilterFrames(filterType: String): List<FrameModel> {
        val filterTypeRemoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        // Only the first type with a matching name is used; with no match, or no stored list, the
        // result is an empty list.
        val item = filterTypeRemoteList?.firstOrNull { it.filterType == filterType }
        return item?.let {
            arrayListOf<FrameModel>().apply {
                // The new list holds the same FrameModel objects as the parsed type.
                addAll(it.frames)
            }
        } ?: arrayListOf()
    }

    fun getUseAbleFilterDefaultFrame(filterType: String): FrameModel? {
        val filterTypeRemoteList = FilterSettingManager.getFilterTypeLocalAbleModel().filterTypeRemoteList
        val item = filterTypeRemoteList?.firstOrNull { it.filterType == filterType }
        return item?.let {
            var res: FrameModel? = null
            // Returns a copy of the first frame whose isSelected is true; if none is selected, the
            // let yields null.
            for (frame in it.frames) {
                res = copyFrameModel(frame)
                if (res != null && res.isSelected) {
                    // Because let is inline, this return exits getUseAbleFilterDefaultFrame itself
                    // with the copied frame.
                    return res
                }
            }
            null
        }
    }

    private fun getFilterTypeRemoteResultModel(callBack: (List<FilterTypeRemoteModel>) -> Unit) {
        val p = ArrayMap<String, String>()
        // The request is sent with an empty parameter map.
        HttpAgent.get(Urls.TC_GET_FILTER_LIST, p, object : JsonResponseHandler<FilterTypeRemoteResultModel>() {
            override fun success(data: FilterTypeRemoteResultModel) {
                data.filterTypeRemoteList?.let { itList ->
                    data.filterTypeRemoteList = ArrayList(itList)
                    data.filterTypeRemoteList?.forEach { typeModel ->


                        typeModel.frames.forEach { frame ->
                            frame.isSelected = frame.frameId == typeModel.defaultFrameId
                        }

                        // Each case inherits its type's name, id and shared frames list, so the
                        // flattened and persisted cases keep their type context.
                        typeModel.filterCaseList.forEach { caseModel ->
                            caseModel.filterType = typeModel.filterType
                            caseModel.filterTypeId = typeModel.filterTypeId
                            caseModel.frames = typeModel.frames
                        }
                    }

                    // Saving happens before the callback, so anything the callback triggers can
                    // read the new remote snapshot.
                    FilterSettingManager.modifyFilterTypeRemoteModel(data)

                    data.filterTypeRemoteList?.let {
                        callBack(it)
                    }
                }
            }
        })
    }

    private fun startServiceForDownloadFilterFile() {
        // The service handles the custom download action. The extras bundle is empty, so the
        // service has to work out the lookup tables to fetch on its own.
        val intent = Intent(EvviDexAppContext.context, EvviDexService::class.java)
        intent.action = "android.intent.action.DOWNLOAD_FILTER_LOOKUP_TABLE"
        val b = Bundle()
        intent.putExtras(b)
        // startService can throw, for example when the app is not allowed to start a service at
        // that moment. The failure is logged and swallowed so the caller is never interrupted.
        try {
            EvviDexAppContext.context.startService(intent)
        } catch (e: Throwable) {
            LogFacade.customThrowableLog("startServiceFail", "startServiceForDownloadFilterFile fail", e)
        }
    }

    fun downLoadFilterLookupTableFile(imageUrl: String, handler: FileResponseHandler) {
        val p = ArrayMap<String, String>()
        // The GET carries no parameters; the given handler receives the file and decides what to
        // do with it.
        HttpAgent.get(imageUrl, p, handler)
    }

    /**
     * Returns null for a null input, otherwise a new FrameModel with every listed field copied, so
     * changing isSelected or rectF on the copy leaves the stored frame unchanged.
     */
    fun copyFrameModel(oldModel: FrameModel?): FrameModel? {
        return oldModel?.let {
            val newItem = FrameModel()
            newItem.frameId = it.frameId
            newItem.frameName = it.frameName
            newItem.url = it.url
            newItem.textureUrl = it.textureUrl
            newItem.previewUrl = it.previewUrl
            newItem.width = it.width
            newItem.height = it.height
            newItem.isSelected = it.isSelected

            newItem.rectF = it.rectF?.let {
                // The rectangle is rebuilt through a new RectF. A null coordinate fails the !!
                // assertion and throws, while a null rectF simply stays null.
                SerializableRectF.copyFrom(RectF(it.left!!, it.top!!, it.right!!, it.bottom!!))
            }
            return newItem
        }
    }
}
