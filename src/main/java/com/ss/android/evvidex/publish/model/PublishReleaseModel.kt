/*
 * Prepares a photo post for submission and runs the server-side pre-check before it is released.
 * checkAllPhoto prunes selected images whose source has disappeared and hands the pruned list back
 * through a callback. makePicBlogEntity copies the picker state, tags, groups, events and category
 * into one PicBlogEntity. putCheckParams sends that entity to PublishHttpAgent and keeps the
 * release button disabled while the request runs. One instance is created lazily and shared
 * through getInstance.
 */
package com.ss.android.evvidex.publish.model

import android.text.TextUtils
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PublishExtraParam
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.ErrNoInterceptor
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import java.io.File

class PublishReleaseModel private constructor() {

    /**
     * 校验图片
     */
    fun checkAllPhoto(itemList: List<PhotoUpImageItem>, callback: (photoList: List<PhotoUpImageItem>) -> Unit): Boolean {
        // An item is flagged when its local file no longer exists (or, with no path, it is not
        // marked netPhoto) and it still has a fileId; items without a fileId are kept whatever
        // their source.
        val filterItemList = itemList.filter {
            !(if (!it.filePath.isNullOrEmpty()) {
                File(it.filePath).isFile
            } else {
                it.netPhoto
            }) && !it.fileId.isNullOrEmpty()
        }
        val afterList = itemList.toMutableList()
        // Each flagged item is removed from a copy, the callback gets that list, a toast is shown
        // and false is returned; if nothing is flagged the callback is not called and the result
        // is true.
        if (filterItemList.isNotEmpty()) {
            filterItemList.forEach {
                afterList.remove(it)
            }
            callback.invoke(afterList.toList())
            ToastUtils.show("部分图片缺失，已移除，请检查后重新提交", 1)
            return false
        }
        return true
    }

    fun makePicBlogEntity(descText: String,
                          photoSelectedPram: PhotoSelectedPram,
                          currentSelectTags: List<String>,
                          eventList: List<String>,
                          groupIdList: List<String>,
                          eventId: List<String>,
                          title:String? = null,
                          poiId: String = "",
                          excludeMusic: Boolean = false,
                          hasDescriptionTemplateClick: Boolean = false,
                          publishExtraParam: PublishExtraParam? = null,
                          shouldContribution: Boolean = false,
                          isAIGC: Boolean = false,
                          categoryInfo: CategoryEntity? = null): PicBlogEntity {
        return PicBlogEntity().apply {
            // A null title becomes an empty string.
            type =  "multi-photo"
            this.title = title ?: ""
            this.description = descText
            mSelectedPhotoList = photoSelectedPram.selectPhotoList
            tags = currentSelectTags
            submitCompetitionName = photoSelectedPram.submitCompetitionName
            submitCompetitionType = photoSelectedPram.submitCompetitionType

            // excludeMusic only skips musicModel; the TCC block below still reads
            // photoSelectedPram.musicModel.
            if (!excludeMusic){
                musicModel = photoSelectedPram.musicModel
            }

            backgroundMusic = photoSelectedPram.backgroundMusicModel
            this.poiId = poiId
            // Only the "bypass_film" source marks a new music album.
            isNewMusicAlbum = photoSelectedPram.from == "bypass_film"
            photoSelectedPram.musicModel?.let {
                if (it.isTccMusic()) {
                    // Clearing first keeps these lists equal to the picker's lists instead of
                    // adding to earlier entries.
                    tccBgList.clear()
                    photoSelectedPram.tccBgList?.let {
                        tccBgList.addAll(it)
                    }
                    tccWaterMarkList.clear()
                    tccWaterMarkList.addAll(photoSelectedPram.tccWaterMarkList)
                    evvidexChaoName = photoSelectedPram.evvidexChaoName
                }
            }
            userSelectEventTags = eventList
            groups = groupIdList
            isSelf = photoSelectedPram.isSelf
            photoSelectedPram.circleTags?.let {
                if (it.isNotEmpty()) {
                    // Only the first circle tag is used; a null or empty list leaves fromCircle
                    // unset.
                    fromCircle = it[0]
                }
            }
            // With an empty eventId list, eventIdList keeps the entity's own default.
            if (eventId.isNotEmpty()) {
                eventIdList = eventId
            }
            this.hasDescriptionTemplateClick = hasDescriptionTemplateClick
            publishExtraParam?.let {
                this@apply.publishExtraParam = it
            }
            this.shouldContribution = shouldContribution
            if (isAIGC){
                postTag = "AIGC"
            }
            categoryInfo?.apply {
                // A custom name is used only for id 0: id 0 with custom "X" gives "X", while id 7
                // gives name.
                category = if (this.id == 0 && this.custom.isNotEmpty()) this.custom  else this.name
                category_id = this.id
            }
        }
    }

    /**
     * 提交前校验
     */
    fun putCheckParams(lifecycle: PageLifecycle?,
                       isEdit: Boolean,
                       picBlogEntity: PicBlogEntity,
                       releaseBtnState: (enableBtn: Boolean) -> Unit,
                       checkParam: (() -> Unit)){
        // The button is disabled in begin and re-enabled in end, so it comes back after both
        // success and failure; checkParam runs only on success.
        PublishHttpAgent.putBlogCheckParams(isEdit, picBlogEntity, object : SimpleJsonResponseHandler() {
            override fun begin() {
                super.begin()
                releaseBtnState(false)
            }

            override fun lifecycle(): PageLifecycle? = lifecycle

            override fun success() {
                PublishLogHelper.checkReleaseParamsSuccess()
                checkParam.invoke()
            }

            override fun end(result: IResult) {
                super.end(result)
                releaseBtnState(true)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // failed(r) runs first and may mark the result handled, which stops the default
                // handling below.
                failed(r)
                PublishLogHelper.checkReleaseParamsFail(r.errMsg)
                if (r.isHandled) {
                    return
                }

                // The !! throws if no ErrNoInterceptor is registered with NanoInject.
                val interceptor = NanoInject.instance().get(ErrNoInterceptor::class.java)!!
                if (interceptor.handle(r)) {
                    r.setIsHandled(true)
                    return
                }

                // Without a message the toast shows the error number; otherwise the message is
                // shown centred.
                if (r.errMsg == null || TextUtils.isEmpty(r.errMsg)) {
                    ToastUtils.show("系统错误" + r.errNo)
                } else {
                    ToastUtils.showCenter(r.errMsg)
                }
                r.setIsHandled(true)
            }
        })
    }

    companion object {
        private var model: PublishReleaseModel? = null

        /**
         * Double-checked locking creates the instance on first use and returns the same one
         * afterwards.
         */
        fun getInstance(): PublishReleaseModel {
            if (model == null) {
                synchronized(this) {
                    if (model == null) {
                        model = PublishReleaseModel()
                    }
                }
            }
            return model!!
        }
    }
}
