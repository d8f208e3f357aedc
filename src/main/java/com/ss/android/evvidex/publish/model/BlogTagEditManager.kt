/*
 * Holds the tag-editing state of a publish screen: the selected tags, the pool of used tags, the
 * pool of recommended tags, and the tags, events and topics derived from images. Selecting a tag
 * moves it out of a pool into a matching "removed" list, so deselecting it can put it back at the
 * front of that pool. loadUsedTags fills the used pool from the server.
 * loadRecommendTagsAndEventsByImage renders up to ten images into cached thumbnails on an IO
 * thread, posts them with the last selected tags, and merges the reply into the pools. All lists
 * are plain mutable fields shared by every method, with no synchronization.
 */
package com.ss.android.evvidex.publish.model

import android.text.TextUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.DefaultTagsEntity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.find.model.EventModel

import java.io.File
import java.util.LinkedList
import java.util.Locale

import platform.android.util.DigestUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BlogTagEditManager {
    /**
     * Ordered selection; addTagByUser keeps each tag in it at most once.
     */
    var currentSelectTags = LinkedList<String>()
    /** 常用标签列表 */
    var usedTags = LinkedList<String>()
    /**
     * Tags taken out of usedTags because they were selected, kept so removeTagByUser can restore
     * them.
     */
    var removedUsedTags = LinkedList<String>()

    /** 全部推荐的标签列表 */
    var totalRecommendTags = LinkedList<String>()
    /**
     * Tags taken out of totalRecommendTags because they were selected, kept for restoring in the
     * same way.
     */
    var removedRecommendTags = LinkedList<String>()

    /** 当前图片推荐的标签 */
    var imageRecommendTags = ArrayList<String>()
    /**
     * Tags the server preselected. Each successful image reply first strips these from
     * currentSelectTags, so automatic picks from an earlier reply do not accumulate.
     */
    var autoSelectedTags = ArrayList<String>()
    var recommendEvents = ArrayList<EventModel>()

    /**
     * Receives all image tags except the last ten of each reply; for example, 14 tags append the
     * first 4. It is appended to and never cleared here.
     */
    var machineTags = ArrayList<String>()


    //话题
    var topics = ArrayList<TagModel>()  //话题列表
    var selectedTopics = ArrayList<TagModel>()  //选择的话题列表
    var recommendTopics = ArrayList<TagModel>() //推荐话题

    var selectedEvent = EventInfoModel()
    /**
     * Defaults to 20 and is replaced by setMaxSelectNum.
     */
    var maxSelectTagNum: Int = 20 // 最大选中tag数

    fun setMaxSelectNum(maxNum: Int) {
        this.maxSelectTagNum = maxNum
    }

    /**
     * On success, usedTags is replaced by the server's "mine" list, and tags already selected are
     * moved out of both pools before the callback gets the data. On an errno failure the callback
     * gets (null, r) and no list changes.
     */
    fun loadUsedTags(lifecycle: PageLifecycle, callback: (DefaultTagsEntity?, ErrNoFailedResult?) -> Unit) {
        CategoryTagHttpAgent.getDefaultTagsRequest(object : JsonResponseHandler<DefaultTagsEntity>() {
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun success(data: DefaultTagsEntity) {
                usedTags = LinkedList(data.mine)
                filterUsedTags()
                filterRecommendTags()
                callback.invoke(data, null)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                callback.invoke(null, r)
            }
        })
    }

    fun loadRecommendTagsAndEventsByImage(activity: BaseActivity, lastSelectedTags: List<String>, images: List<PhotoUpImageItem>, itemSize: Int, callback: () -> Unit) {
        val params = hashMapOf<String, File>()
        var successCount = 0
        // An image is eligible only if it has a file id, an upload id, or the net-photo flag.
        val list = images.filter {
            !it.fileId.isNullOrEmpty()
                    || !it.fileUploadId.isNullOrEmpty()
                    || it.netPhoto
        }
        // At most the first ten eligible images are sent; for example, 13 eligible images give
        // size 10.
        val size = if (list.size > 10) 10 else list.size
        if (size == 0) {
            callback.invoke()
            return
        }
        // count counts every arrived item, failed ones included, to detect completion.
        // successCount numbers only usable files, so the keys stay contiguous: if the second of
        // three fails, the keys are images[0] and images[1].
        var count = 0
        Observable.from(list.subList(0, size))
                .map {
                    try {
                        // 保证每张图都生成了, 而且生成的缩略图都大于0，才走后面流程
                        genThumbPath(activity, itemSize, it)
                    } catch (e: Throwable) {
                        // A failure becomes null, so one bad image does not end the stream and is
                        // still counted.
                        LogcatUtils.logException(e)
                        null
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    count++
                    if(it != null && it.exists() && it.length() > 0){
                        val s = String.format(Locale.getDefault(), "images[%d]", successCount++)
                        params[s] = it
                        it?.apply {
                            LogcatUtils.logBitmapFile("loadRecommendTagsAndEventsByImage", this)
                        }
                    }
                    // Once every item has arrived, the thumbnails are posted if at least one
                    // survived; otherwise the callback runs directly.
                    if (count == size) {
                        if (params.size > 0) {
                            postThumbnailImages(activity, lastSelectedTags, params, callback)
                        } else {
                            callback.invoke()
                        }
                    }
                }, {})
    }

    /**
     * The source is a server URL for net photos that have an upload id, built from the image_url
     * resource with the current user id, "l" and the upload id; any other image uses its local
     * filePath. Returns null if the path is empty, no usable bitmap loads, or saving fails.
     */
    private fun genThumbPath(activity: BaseActivity, itemSize: Int, it: PhotoUpImageItem): File? {
        var file = if (it.netPhoto && !TextUtils.isEmpty(it.fileUploadId)) {
            Urls.API_IMAGE_SERVER_URL + activity.resources.getString(R.string.image_url, AccountManager.instance().userId, "l", it.fileUploadId)
        } else {
            it.filePath
        }.let {
            if (TextUtils.isEmpty(it)) {
                LogcatUtils.v("loadRecommendTagsAndEventsByImage imagePath null")
                null
            } else {
                val requests = ImageLoaderUtils.genGlideRequests(activity, activity)
                val future = requests
                        ?.asBitmap()
                        ?.load(it)
                        ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                        ?.downsample(DownsampleStrategy.AT_MOST)
                        ?.submit(itemSize, itemSize)
                // Blocks until Glide finishes, so it may only run off the main thread, as the
                // IO-scheduled map does.
                val bitmap = future?.get()
                if (bitmap != null && !bitmap.isRecycled) {
                    LogcatUtils.logBitmap("loadRecommendTagsAndEventsByImage ", bitmap)
                    // The cache file is named by the MD5 hex of the source string, so the same
                    // source always overwrites the same file.
                    val file = File(activity.cacheDir, DigestUtils.md5Hex(it))
                    val ret = ImageUtils.saveBitmapToFile(bitmap, file.absolutePath, 100)
                    if (ret) {
                        file
                    } else {
                        null
                    }
                } else {
                    LogcatUtils.v("loadRecommendTagsAndEventsByImage imagePath $it")
                    null
                }
            }
        }
        return file
    }

    /**
     * The previous selection is sent as indexed form fields lastSelectedTags[0],
     * lastSelectedTags[1] and so on, next to the thumbnail files.
     */
    private fun postThumbnailImages(activity: BaseActivity, lastSelectedTags: List<String>, fileParam: HashMap<String, File>, callback: () -> Unit) {
        val map = HashMap<String, String>()
        if (lastSelectedTags.isNotEmpty()) {
            for (wit in lastSelectedTags.withIndex()) {
                map["lastSelectedTags[${wit.index}]"] = wit.value
            }
        }

        HttpAgent.post(Urls.TC_POST_IMAGES_GET_TAGS, map, fileParam, object : JsonResponseHandler<ImageRecommendTagResult>() {
            override fun success(data: ImageRecommendTagResult) {
                // Only a "SUCCESS" result changes state. The callback and the deletion of the
                // temporary thumbnails run in every case.
                if (TextUtils.equals(data.result, "SUCCESS")) {
                    // This must run before imageRecommendTags is reassigned, so that the previous
                    // image's tags leave the total pool before the new ones are added.
                    filterOldImageTags()
                    imageRecommendTags = data.tags
                    if (imageRecommendTags.size > 10) {
                        machineTags.addAll(imageRecommendTags.subList(0, imageRecommendTags.size - 10))
                    }
                    recommendEvents = data.events
                    totalRecommendTags.addAll(imageRecommendTags)

                    currentSelectTags = LinkedList(currentSelectTags.filter { !autoSelectedTags.contains(it) })

                    // autoSelectedTags is replaced only when the reply selects something. Only
                    // picks that also appear in the image tags join the selection.
                    if (data.selected.size > 0) {
                        autoSelectedTags = data.selected
                        currentSelectTags.addAll(data.selected.filter { imageRecommendTags.contains(it) })
                    }

                    // Moves the newly auto-selected tags out of the total pool into
                    // removedRecommendTags.
                    filterRecommendTags()
                    if (data.selectedEvent != null) {
                        selectedEvent = data.selectedEvent
                    }
                    recommendTopics = data.topics
                }
                callback()
                removeAllThumbTempFile(fileParam)
            }

            // On failure the caller is still called back and the thumbnails are still deleted.
            override fun failed(r: FailedResult) {
                super.failed(r)
                callback()
                removeAllThumbTempFile(fileParam)
            }

            override fun lifecycle(): PageLifecycle? {
                return activity
            }
        })
    }

    /**
     * Deletes each thumbnail that still exists; the result of delete is not checked.
     */
    private fun removeAllThumbTempFile(params: Map<String, File>) {
        for (entry in params.entries) {
            val key = entry.key
            val file = entry.value
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Duplicates are ignored, and a null insertAtFirst acts like false. The tag leaves both pools
     * for their removed lists and leaves autoSelectedTags, so it now counts as the user's own
     * choice.
     */
    fun addTagByUser(tag: String, insertAtFirst : Boolean? = false) {
        if (currentSelectTags.contains(tag)) return
        if(insertAtFirst == true){
            currentSelectTags.add(0, tag)
        }else{
            currentSelectTags.add(tag)
        }
        if (usedTags.contains(tag)) {
            usedTags.remove(tag)
            removedUsedTags.add(tag)
        }

        if (autoSelectedTags.contains(tag)) {
            autoSelectedTags.remove(tag)
        }

        if (totalRecommendTags.contains(tag)) {
            totalRecommendTags.remove(tag)
            removedRecommendTags.add(tag)
        }
    }

    /** 从自动选中的标签中去掉用户选择的标签 */
    fun updateAutoSelected(userSelected: List<String>) {
        // Builds a new list, so the previous autoSelectedTags instance is left unchanged.
        autoSelectedTags = ArrayList(autoSelectedTags.filter { !userSelected.contains(it) })
    }

    /** 用户删除tag, 并还原到常用和推荐标签列表 */
    fun removeTagByUser(tag: String) {
        currentSelectTags.remove(tag)

        // A tag is restored only if it came from that pool, and it goes to the front.
        if (removedUsedTags.contains(tag)) {
            usedTags.addFirst(tag)
            removedUsedTags.remove(tag)
        }

        if (removedRecommendTags.contains(tag)) {
            totalRecommendTags.addFirst(tag)
            removedRecommendTags.remove(tag)
        }
    }

    /**
     * Does nothing while nothing is selected. The filter lambda also pushes each match to the
     * front of removedUsedTags, so matches land there in reverse pool order.
     */
    fun filterUsedTags() {
        if (currentSelectTags.size > 0) {
            usedTags = LinkedList(usedTags.filter {
                val contains = currentSelectTags.contains(it)
                if (contains) {
                    removedUsedTags.addFirst(it)
                }
                !contains
            })
        }
    }

    /**
     * Works like filterUsedTags, but on the recommended pool and removedRecommendTags.
     */
    fun filterRecommendTags() {
        if (currentSelectTags.size > 0) {
            totalRecommendTags = LinkedList(totalRecommendTags.filter {
                val contains = currentSelectTags.contains(it)
                if (contains) {
                    removedRecommendTags.addFirst(it)
                }
                !contains
            })
        }
    }

    /**
     * Removes every current image tag from the total pool, while leaving removedRecommendTags
     * untouched.
     */
    fun filterOldImageTags() {
        totalRecommendTags = LinkedList(totalRecommendTags.filter { !imageRecommendTags.contains(it) })
    }
}
