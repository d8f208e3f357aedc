/*
 * Uploads the photos of one photo blog and then creates the blog post on the server. init copies
 * the entity's photos into a working list, adding tcc background and watermark items when the
 * music is tcc. execute submits one UploadImagesRunnable per item that has no upload id yet to a
 * pool shared by all tasks. Results come back as WeakHandler messages to handleMsg, which counts
 * uploaded items and calls postCreatePicBlog once the count reaches the list size; that call's
 * success then posts MSG_WHAT_UPLOAD_SUCCESS to finish. Each failure path marks mProgressEvent as
 * failed, may cache the entity for a retry, and tells UploadTaskManager that the task failed.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.account.model.RedPacketHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.RedPacketEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.OpenRedPacketEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.service.UploadService
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.publish.model.CreateBlogResultModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.PublishPicBlogCacheModel
import com.ss.android.evvidex.publish.model.RemindToDouyinModel
import com.ss.android.evvidex.publish.model.UploadImagesRunnable
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import java.io.File
import java.io.Serializable
import java.util.IdentityHashMap
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import platform.android.util.NetworkUtils
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.JsonParseFailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.ProcessResult
import platform.http.result.StatusCodeFailedResult
import platform.http.result.SucceedResult

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 上传
 */

class PhotoBlogUploadTask : IUploadTask, WeakHandler.IHandler, Comparable<PhotoBlogUploadTask> {
    /**
     * Stays null when the retry constructor cannot read its cache, and execute takes its failure
     * branch in that case.
     */
    var mBlogEntity: PicBlogEntity? = null

    private var mContext: Context? = null
    /**
     * Assigned only in the create-blog success callback, from a post card of type post or
     * like-post, and read later by the MSG_WHAT_UPLOAD_SUCCESS branch and by the release log.
     */
    private lateinit var mPostCard: PostCard
    /**
     * Cast to Serializable when put in the success bundle and to PicBlogSharePram elsewhere, so
     * the value passed in must be a PicBlogSharePram or null.
     */
    private var mSharePrm: Any? = null
    private var mUploadDir: String? = null
    private var mReferer: String? = null
    /**
     * One event object is changed in place and broadcast again at each step; this code sets state
     * 0 when uploads start, 2 when all are uploaded and -1 on failure.
     */
    private var mProgressEvent: PhotoUpLoadProgressEvent = PhotoUpLoadProgressEvent()
    /**
     * Starts at the size of the entity's uploadedMap and grows by one per per-image result;
     * completion means it has reached mSelectedPhotoList.size.
     */
    var mHasUploadedCount: Int = 0

    /**
     * Set only by init; it holds the same item objects as the entity, so upload ids written to an
     * item are also visible through the entity.
     */
    private lateinit var mSelectedPhotoList: MutableList<PhotoUpImageItem>

    /**
     * Keyed by fileId: an entry is removed when that image's result arrives, and all are cancelled
     * and cleared by cancel.
     */
    private val mUploadRunnables = HashMap<String, UploadImagesRunnable>()

    /**
     * Receives messages for handleMsg and is also handed to every upload runnable.
     */
    private var mHandler = WeakHandler(this)

    // 图文实体所在目录
    @Volatile
    private var mEntityDir: String = ""

    /**
     * These are instance values, not companion constants; the other message codes handled below
     * (10 and 11) are plain literals.
     */
    val MSG_WHAT_UPLOAD_TIMEOUT = 1001
    val MSG_WHAT_UPLOAD_SUCCESS = 1002
    /**
     * Latch that lets sendReleaseFailRate log only once per task, whichever outcome comes first.
     */
    private var sendReleaseLog: Boolean = false

    /**
     * Set only by the retry constructor and used by deleteFailCacheFile.
     */
    private var mTaskCacheFilePath: String? = null

    companion object{
        /**
         * One pool of three threads is shared by every task, so at most three images upload at
         * once across all tasks and the rest wait in its queue.
         */
        @JvmStatic
        val executorService: ExecutorService = Executors.newFixedThreadPool(3)

        /**
         * Builds the first progress event; its photoCount covers only the entity's own photos, and
         * execute later replaces it with the working list size, which can also include tcc items.
         */
        @JvmStatic
        fun getEventFromBlogEntity(blogEntity: PicBlogEntity): PhotoUpLoadProgressEvent {
            val event = PhotoUpLoadProgressEvent()
            event.photoCount = blogEntity.mSelectedPhotoList.size
            event.uploadedCount = 0
            event.state = 0
            blogEntity.fromCircle?.run{
                event.publishFromCircleId = tag_id
                event.publishFromCircleName = tag_name
            }
            // A nonzero musicId marks the event as the film type.
            if (blogEntity.musicId != 0L) {
                event.setTypeToFilm()
            }
            return event
        }

        /**
         * Maps an error number to a log cause: 15 gives "net", 16 gives "service", and any other
         * value, for example 7, gives "other".
         */
        @JvmStatic
        fun errNoToCause(errNo: Int): String {
            var cause = "other"
            when (errNo) {
                15 -> cause = "net"
                16 -> cause = "service"
            }
            return cause
        }
    }

    /**
     * 用于普通上传
     *
     * @param blogEntity 图文实体
     * @param entityDir  实体所在文件夹
     */
    constructor(context: Context, blogEntity: PicBlogEntity, referer: String, sharePrm: Any?, entityDir: String) {
        // The explicit false matches the field's default, so a new task can log its outcome once.
        init(context, blogEntity, referer, sharePrm, entityDir)
        sendReleaseLog = false
    }

    /**
     * 用于从缓存里重试上传
     *
     * @param entityDir 实体所在文件夹
     */
    constructor(context: Context, entityDir: String, taskCacheFile: String, referer: String) {
        // The cache path is stored before parsing so deleteFailCacheFile still works if the file
        // cannot be read or parsed; in that case init is skipped and mBlogEntity stays null.
        mTaskCacheFilePath = taskCacheFile
        val cacheStr = FileUtil.readFile(taskCacheFile)
        if (cacheStr == null) {
            return
        }
        val cacheModel = PublishPicBlogCacheModel.fromJson(cacheStr) ?: return
        val blogEntity = cacheModel.picBlog ?: return
        init(context, blogEntity, referer, cacheModel.parameters, entityDir)
    }

    /**
     * mUploadDir is always set to the failed-task root directory, whichever constructor calls
     * this.
     */
    private fun init(context: Context, blogEntity: PicBlogEntity, referer: String, shareParams: Any?, entityDir: String) {
        this.mContext = context
        this.mUploadDir = UploadTaskManager.FAILED_TASK_ROOT_DIR
        this.mReferer = referer
        this.mSharePrm = shareParams
        this.mBlogEntity = blogEntity
        this.mEntityDir = entityDir
        this.mProgressEvent = getEventFromBlogEntity(blogEntity)

        // A new list is built so tcc items can be added without changing the entity's own photo
        // list.
        this.mSelectedPhotoList = ArrayList<PhotoUpImageItem>()
        this.mSelectedPhotoList.addAll(blogEntity.mSelectedPhotoList)
        val emImageTermsModel = blogEntity.musicModel
        // With tcc music the upload count goes up: for example, 3 photos plus 1 background and 1
        // watermark means 5 uploads before the blog is created.
        if (emImageTermsModel != null && emImageTermsModel.isTccMusic()) {
            this.mSelectedPhotoList.addAll(blogEntity.tccBgList)
            this.mSelectedPhotoList.addAll(blogEntity.tccWaterMarkList)
        }

    }

    /**
     * Entry point; it decides between failing, creating the blog at once, or starting the uploads,
     * and the handler messages take it from there.
     */
    override fun execute() {
        val picBlogEntity = this.mBlogEntity
        if (picBlogEntity == null || !check()) {
            //上传失败,通知继续
            this@PhotoBlogUploadTask.mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_TIMEOUT)
            mProgressEvent.state = -1
            mProgressEvent.stateStr = "图片上传失败"
            sendNotifyProgressEvent(mProgressEvent)
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "execute upload and failed")
            UploadTaskManager.inst.notifyPrevTaskFailed()
            return
        }

        // IdentityHashMap compares keys by reference, so each put of an upload id adds an entry
        // even when an equal string is already a key.
        if (picBlogEntity.uploadedMap == null)
            picBlogEntity.uploadedMap = IdentityHashMap()

        // On a retry of a cached entity, the count resumes from the uploads recorded in the
        // earlier attempt.
        mHasUploadedCount = picBlogEntity.uploadedMap?.size ?: 0

        val photoCount = mSelectedPhotoList.size
        mProgressEvent.photoCount = photoCount

        // Nothing is left to upload, so the blog is created at once; for example, 4 items with 4
        // map entries, or an empty list with an empty map (0 == 0), both land here.
        if (mHasUploadedCount == photoCount) {
            mProgressEvent.state = 2
            mProgressEvent.stateStr = "上传完成"
            mProgressEvent.uploadedCount = mHasUploadedCount
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "execute upload done")
            sendNotifyProgressEvent(mProgressEvent)
            postCreatePicBlog(picBlogEntity)
            return
        }

        // Reached only when some items are still pending; an empty entity dir means TYPE_NORMAL
        // files have no base path.
        if (TextUtils.isEmpty(mEntityDir) || mSelectedPhotoList.size <= 0) {
            mSelectedPhotoList.clear()
            mProgressEvent.state = -1
            mProgressEvent.stateStr = "未找到指定文件"
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "execute upload file not found")
            sendNotifyProgressEvent(mProgressEvent)
            UploadTaskManager.inst.notifyPrevTaskFailed()
            return
        }

        mProgressEvent.state = 0
        // Gives the listener a first image to show while uploading.
        mProgressEvent.photoPath = mSelectedPhotoList[0].filePath
        mProgressEvent.stateStr = "开始上传"
        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "execute upload start uploading")
        sendNotifyProgressEvent(mProgressEvent)
        this.genUploadRunnableAndExecute(false)
    }

    /**
     * execute passes false, so each runnable gets an empty string for its extra file path
     * argument.
     */
    private fun genUploadRunnableAndExecute(needFilePath: Boolean) {
        var photoUpImageItem: UploadImagesRunnable
        for (item in mSelectedPhotoList) {
            val requestUrl: String
            val path: String
            // Items that already have a fileUploadId were uploaded in an earlier attempt and are
            // skipped; their count is already in mHasUploadedCount.
            if (TextUtils.isEmpty(item.fileUploadId)) {
                // Normal photos are read from the entity dir by fileId and use the user image URL;
                // all other item types upload their own filePath to the tcc image URL.
                if (item.type == PhotoUpImageItem.TYPE_NORMAL) {
                    path = mEntityDir + File.separator + item.fileId
                    requestUrl = Urls.TC_USER_POST_IMAGES
                } else {
                    path = item.filePath
                    requestUrl = Urls.TC_POST_TCC_IMAGES
                }
                // Live items reuse the entity's video upload auth model when the entity has one.
                if (item.live && mBlogEntity?.videoUploadAuthModel != null) {
                    item.authModel = this.mBlogEntity?.videoUploadAuthModel
                }
                photoUpImageItem = UploadImagesRunnable(mHandler, item.fileId, path, EvviDexApplication.instance() as Context, 0, requestUrl, if (needFilePath) item.filePath else "", item)
                LogcatUtils.i("submitTask imageId:" + item.fileId + " path:" + path + " requestUrl:" + requestUrl)
                // The runnable is registered before it is submitted, so cancel can reach it even
                // if it is still waiting in the queue.
                mUploadRunnables.put(item.fileId, photoUpImageItem)
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "genUploadRunnableAndExecute submit runnable " + item.filePath)
                executorService.submit(photoUpImageItem)
            } else {
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "genUploadRunnableAndExecute submit runnable already uploaded " + item.filePath)
            }
        }
    }

    /**
     * Runs on the WeakHandler's thread and drives each state change after execute.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_WHAT_UPLOAD_SUCCESS -> {
                // Without a post card the branch returns before cached files are deleted and
                // before the manager is told the task finished.
                if (mPostCard ==null){
                    return
                }
                val data = msg.data
                // The bundle is built here, but this branch does not send it on.
                if (mSharePrm != null) {
                    data.putSerializable("share_prm", mSharePrm as Serializable)
                }
                //同意所有图片消费授权
                if (mSharePrm != null && mSharePrm is PicBlogSharePram) {
                    // When the user agreed, the new post id is sent for image authorization; on
                    // success the gallery's authCount is updated and BlogAuthSuccessEvent is
                    // broadcast.
                    if ((mSharePrm as PicBlogSharePram).agreementPost) {
                        AuthHttpAgent.postBlogImageAuthorization(arrayListOf(mPostCard.post_id) , object : JsonResponseHandler<AuthBlogResultModel>() {
                            override fun success(data: AuthBlogResultModel) {
                                val galleryInfo = AccountManager.instance().galleryInfo
                                galleryInfo.authCount = data.authPicCount
                                AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo)
                                UploadService.sendEventBroadcastReceiver(mContext, BlogAuthSuccessEvent(data.authPicCount))
                            }
                        })
                    }
                }
                // Cached files are deleted on an io thread, and the manager is told at once
                // without waiting for the deletion.
                deleteCachedTask()
                UploadTaskManager.inst.notifyPrevTaskFinished()
            }
            // Branch for message code 11, which is handled as an upload failure; the pending
            // timeout is removed first so the same failure is not reported twice.
            11 -> {
                LogcatUtils.e("upload fail msg_error")
                mHandler.removeMessages(MSG_WHAT_UPLOAD_TIMEOUT)
                mProgressEvent.state = -1
                mProgressEvent.stateStr = "图片上传失败"
                sendNotifyProgressEvent(mProgressEvent)
                this.cancel()

                // A null share parameter is cached as an empty PicBlogSharePram, so a retry always
                // has parameters.
                if (mBlogEntity != null && mBlogEntity?.needCacheTaskWhenFailed == true) {
                    val picBlogPublishCachePostmodel = PublishPicBlogCacheModel()
                    picBlogPublishCachePostmodel.picBlog = mBlogEntity
                    picBlogPublishCachePostmodel.parameters = if (mSharePrm == null) PicBlogSharePram() else mSharePrm as PicBlogSharePram
                    UploadTaskManager.cacheFailPhotoUploadTask(picBlogPublishCachePostmodel)
                }

                UploadTaskManager.inst.notifyPrevTaskFailed()
                // A missing key gives an empty string, and a value that is not a String gives null
                // through the safe cast.
                val subCauseStr = if(msg.data is Bundle){
                    (msg.data as Bundle).run {
                        if (containsKey("sub_cause")) get("sub_cause") as? String?  else ""
                    }
                }else {
                    ""
                }
                var messageStr = if(msg.data is Bundle){
                    (msg.data as Bundle).run {
                        if (containsKey("message")) get("message")as? String?  else ""
                    }
                }else {
                    ""
                }
                // Only a non-blank sub cause is shown as a toast.
                subCauseStr?.let { if(!it.isBlank()){ HttpToastUtils.show( it ) } }
                // arg1 is turned into a cause string, for example arg1 16 gives "service".
                sendReleaseFailRate(false, mProgressEvent.photoCount, errNoToCause(msg.arg1), subCauseStr, messageStr)
            }

            // The runnables are cancelled before the failure is broadcast, so no later result for
            // this task is counted.
            MSG_WHAT_UPLOAD_TIMEOUT -> {
                this.cancel()
                LogcatUtils.e("upload fail upload timeout")
                mProgressEvent.state = -1
                mProgressEvent.stateStr = "图片上传失败"
                sendNotifyProgressEvent(mProgressEvent)
                UploadTaskManager.inst.notifyPrevTaskFailed()

                if (mBlogEntity != null && mBlogEntity?.needCacheTaskWhenFailed == true) {
                    val picBlogPublishCachePostmodel = PublishPicBlogCacheModel()
                    picBlogPublishCachePostmodel.picBlog = mBlogEntity
                    picBlogPublishCachePostmodel.parameters = if (mSharePrm == null) PicBlogSharePram() else mSharePrm as PicBlogSharePram
                    UploadTaskManager.cacheFailPhotoUploadTask(picBlogPublishCachePostmodel)
                }

            }

            // Branch for message code 10, which carries one image's ids and its file path in the
            // bundle.
            10 -> {

                LogcatUtils.d("xxxxx-ok")
                val bundle = msg.data
                val imgId = bundle.getString("img_id")?: ""
                val mediaId = bundle.getString("live_media_id")?: ""
                val webImgId = bundle.getString("web_img_id")
                var updatePath = bundle.getString("file_path")
                // indexOf uses PhotoUpImageItem.equals against a temporary item that holds only
                // the fileId; if nothing matches, temp stays that blank item.
                var temp = PhotoUpImageItem()
                temp.fileId = imgId
                var indexof = mSelectedPhotoList.indexOf(temp)
                if(indexof >= 0) {
                    temp = mSelectedPhotoList.get(indexof)
                    // The server ids are stored on the shared item, so a later
                    // genUploadRunnableAndExecute skips it.
                    temp.fileUploadId = webImgId
                    temp.videoUploadId = mediaId
                    LogcatUtils.e("xxxxx" , "${temp.filePath} ${temp.fileUploadId} ${temp.fileId} ${temp.videoUploadId}")
                    remove(imgId)
                }
                // The count goes up even when the id was not found in the list.
                mHasUploadedCount++
                LogUtil.i("xxxxx. $mHasUploadedCount")
                // Records the server image id against the local path; when the entity is cached, a
                // retry's execute resumes its count from this map.
                mBlogEntity?.uploadedMap?.put(webImgId, updatePath)

                val count = mSelectedPhotoList.size
                LogUtil.i("xxxxx=$mHasUploadedCount")
                // For example, with 5 items the fifth result makes the count 5, and 5 <= 5 starts
                // blog creation; <= also finishes the task if results are over-counted.
                if (count <= mHasUploadedCount) {
                    LogUtil.i("xxxxxx", "图片上传成功! " + mHasUploadedCount)
                    mHandler.removeMessages(MSG_WHAT_UPLOAD_TIMEOUT)
                    mProgressEvent.state = 2
                    mProgressEvent.stateStr = "上传完成"
                    this.postCreatePicBlog(mBlogEntity!!)
                } else {
                    LogcatUtils.d("xxxxx", "上传中。。。")
                    var message = "已上传"
                    // Only with the certificate feature on does the text change: a user who is
                    // neither verified nor has the last-contribution setting on keeps the plain
                    // text.
                    val antCertificate = AntCertificateUtils.isAntCertificateEnabled()
                    if (antCertificate) {
                        //非贡献者 在不开启上次贡献设置的情况下， 提示不带上区块链验证
                        if (!AccountManager.instance().preference.getBoolean("verified" , false) && !SharedPrefTipUtils.photoLastContributionOpen) {
                            message = "已上传"
                        } else {
                            message = "正在上传，区块链存证验证中……"
                        }
                    }
                    mProgressEvent.stateStr = message
                }

                mProgressEvent.photoPath = updatePath
                mProgressEvent.uploadedCount = mHasUploadedCount

                // Logs the filter choice, and for a logged-in user with auto-follow on, follows
                // each not-yet-followed author of an available filter whose id matches this item's
                // filter.
                if (temp.useFilterTemplate()) {
                    PublishLogHelper.selectedFilter(temp)
                    if (AccountManager.isLogin && AppSettingManager.filterAuthorAutoFollow) {
                        FilterManager.instance.getUseAbleFilterList("联名").forEach {
                            if (!it.filterAuthorFollowing && it.filterId == temp.filterModel.filterId) {
                                // 关注
                                UserHttpAgent.updateUserFollowState(true, it.filterAuthorId, object : JsonResponseHandler<ContributionModel>() {
                                    override fun success(data: ContributionModel) {
                                        it.filterAuthorFollowing = true
                                    }
                                })
                            }
                        }
                    }
                }
                // Both the in-progress and the completed state are broadcast here, after photoPath
                // and count are updated.
                sendNotifyProgressEvent(mProgressEvent)
            }
            else -> {
            }
        }
    }

    /**
     * Sends the create request with the working list, which includes the tcc items, and handles
     * each kind of result in the callback.
     */
    private fun postCreatePicBlog(picBlogEntity: PicBlogEntity) {
        val photoCount = mSelectedPhotoList.size
        // The last-contribution setting is sent as "1" or "0".
        val result = PublishHttpAgent.postPublishPicBlog(AccountManager.instance().userId, picBlogEntity, mSelectedPhotoList,
                if (SharedPrefTipUtils.photoLastContributionOpen) "1" else "0",
                object : JsonResponseHandler<CreateBlogResultModel>() {
                    // Runs before success: for each post or like-post card, parses the raw entry
                    // JSON into a PostCard, measures its images, and clears entry so only the
                    // parsed card remains.
                    override fun handleProcessResult(processResult: ProcessResult): IResult {
                        val result = super.handleProcessResult(processResult)
                        if (result is SucceedResult) {
                            val data = result.data
                            if (data is CreateBlogResultModel) {
                                val postCardList = data.post_list
                                if (!postCardList.isEmpty()) {
                                    val parseStartTime = System.currentTimeMillis()
                                    val postCardSize = postCardList.size
                                    for (i in 0 until postCardSize) {
                                        val postCardModel = postCardList[i]

                                        val entry = postCardModel.entry
                                        when (postCardModel.type) {
                                            "like-post", "post" -> {
                                                val postCardType = object : TypeToken<PostCard>() {

                                                }.type
                                                val postCard = JsonUtil.fromJson<PostCard>(entry, postCardType)
                                                postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                                                postCardModel.postCard = postCard
                                                postCardModel.entry = null
                                            }
                                        }
                                    }
                                    LogcatUtils.e("parseData used time " + (System.currentTimeMillis() - parseStartTime))
                                }
                            }
                        }
                        return result
                    }

                    override fun success(data: CreateBlogResultModel) {
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "post create success")
                        // A points toast is shown only when the post earned more than zero points.
                        if (data.point > 0) {
                            HttpToastUtils.showCenter("发布成功！＋${data.point}贡献分")
                        }
                        // A red packet is opened only for a nonzero id.
                        if (data.redPacketId != 0) {
                            RedPacketHttpAgent.openRedPacket(data.redPacketId)
                        }
                        val postCardList = data.post_list
                        if (!postCardList.isEmpty()) {
                            val postCardSize = postCardList.size
                            for (i in 0 until postCardSize) {
                                val link = postCardList[i]
                                when (link.type) {
                                    "post", "like-post" -> {
                                        mPostCard = link.postCard
                                        mPostCard.justPost = true
                                    }
                                }
                            }
                            // In the always-bubble test mode, a missing medal guide is forced on
                            // and medalInfo is filled from the fixed JSON literal.
                            if (TestingEnvManager.isBubbleAlways && !data.medalGuide) {
                                data.medalGuide = true
                                data.medalInfo = Gson().fromJson("{\"camera_id\":1,\"progress\":3,\"camera_status\":2,\"camera_status_desc\":\"已获取\",\"camera\":{\"id\":1,\"camera_name\":\"LOMO相机\",\"icon_active_url\":\"https:\\/\\/static.example\\/content-image\\/201904\\/33358c2346f47536cd4bc25776210c14.png\",\"icon_inactive_url\":\"https:\\/\\/static.example\\/content-image\\/201904\\/4e12bc3c193e418ed9e7c54bf13d3c86.png\",\"threshold\":3,\"locked_text\":\"完善头像、用户名及简介\",\"unlocked_text\":\"完善基础个人资料后获得\",\"obtained_text\":\"新人也要拥有姓名！\",\"to_lock_url\":\"tuchong:\\/\\/?type=home_tab_switch&index=4\",\"to_lock_text\":\"去完善\"}}", UserCameraMedalModel::class.java)
                            }

                            // The excellent-work popup takes precedence over the default one, and
                            // its dialog type is set to match the choice.
                            var remindToDouyinModel:RemindToDouyinModel? = null
                            //多端APP 需要区分 是抖音还是普通用户
                            if(data.douyinExcellentWorkPopup != null){
                                //抖音
                                remindToDouyinModel = data.douyinExcellentWorkPopup
                                remindToDouyinModel?.dialogGuide?.type = "douyin_genius"
                            }else if(data.douyinDefaultWorkPopup != null){
                                //普通用户
                                remindToDouyinModel = data.douyinDefaultWorkPopup
                                remindToDouyinModel?.dialogGuide?.type = "douyin_normal"
                            }


                            // The event always carries the first card in the list and is broadcast
                            // one second later.
                            var event = CreatePicBlogEvent(true, "发布成功", mSharePrm as PicBlogSharePram?, picBlogEntity, postCardList[0], mEntityDir, data.medalGuide, null, data.medalInfo, remindToDouyinModel)


                            mHandler.postDelayed(Runnable { sendNotifyProgressEvent(event) }, 1000)

                            // In the test mode with no real red packet, a fake one is posted:
                            // isDouble is 50/50, and money is drawn from 0 to 299.
                            if (TestingEnvManager.isBubbleAlways && data.redPacketId == 0) {
                                val random = Random()
                                val openTypeMode = random.nextInt(2)
                                val redPacketEntity = RedPacketEntity()
                                if (openTypeMode == 0) {
                                    redPacketEntity.isDouble = true
                                } else {
                                    redPacketEntity.isDouble = false
                                }
                                redPacketEntity.money = random.nextInt(300)
                                EventBus.getDefault().post(OpenRedPacketEvent(redPacketEntity))
                                LogcatUtils.e("data.money " + redPacketEntity.money + " data.isDouble:" + redPacketEntity.isDouble)
                            }

                            // This 100 ms message reaches the MSG_WHAT_UPLOAD_SUCCESS branch
                            // before the 1000 ms event broadcast above, which does the
                            // authorization, cache deletion and manager notification.
                            val msg = Message.obtain()
                            val bundle = Bundle()
                            bundle.putSerializable("TCActivity", postCardList[0])
                            msg.data = bundle
                            msg.what = MSG_WHAT_UPLOAD_SUCCESS
                            mHandler.sendMessageDelayed(msg, 100)

                            // Logs success unless an earlier failure already used the one-time
                            // latch.
                            sendReleaseFailRate(true, photoCount, "")
                            // Elapsed time since the entity's start mark, set to 0 when the start
                            // is unset, when it is negative, or when it is above 600000 ms; for
                            // example, 700000 ms becomes 0.
                            var diskTimeMs = SystemClock.elapsedRealtime() - picBlogEntity.logStartTimeMs
                            if (picBlogEntity.logStartTimeMs <= 0 || diskTimeMs < 0 || diskTimeMs > 600000) {
                                diskTimeMs = 0
                            }

                            // Reads mPostCard, which the loop above set only if a card of type
                            // post or like-post was present.
                            LogFacade.releaseSuccessData(
                                mPostCard,
                                picBlogEntity.eventIdList,
                                false,
                                (mSharePrm as PicBlogSharePram?)?.agreementPost ?: false,
                                picBlogEntity.groups,
                                picBlogEntity.backgroundMusicId,
                                picBlogEntity.machineTags,
                                picBlogEntity.checkedMachineTags,
                                picBlogEntity.isNewMusicAlbum,
                                picBlogEntity.isSelf == 1,
                                diskTimeMs,
                                picBlogEntity.submitCompetitionName,
                                picBlogEntity.submitCompetitionType,
                                picBlogEntity.isFromDraft,
                                !picBlogEntity.poiId.isNullOrEmpty(),
                                picBlogEntity.hasDescriptionTemplateClick,
                                picBlogEntity.publishExtraParam,
                                picBlogEntity.syncToDouyin == 1
                            )
                        }
                    }

                    // Only a network failure caches the entity for a retry; the timeout is removed
                    // first so it cannot also fire.
                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        mHandler.removeMessages(MSG_WHAT_UPLOAD_TIMEOUT)
                        if (r is NetworkFailedResult) {
                            //缓存失败的图文任务
                            if (mBlogEntity != null && mBlogEntity?.needCacheTaskWhenFailed == true) {
                                val picBlogPublishCachePostmodel = PublishPicBlogCacheModel()
                                picBlogPublishCachePostmodel.picBlog = mBlogEntity
                                picBlogPublishCachePostmodel.parameters = if (mSharePrm == null) PicBlogSharePram() else mSharePrm as PicBlogSharePram
                                UploadTaskManager.cacheFailPhotoUploadTask(picBlogPublishCachePostmodel)
                            }
                        }

                        UploadTaskManager.inst.notifyPrevTaskFailed()
                    }

                    // Broadcasts the server's error message and logs it with cause "service",
                    // using r.toString() when errMsg is empty.
                    override fun errNoFailed(r: ErrNoFailedResult) {
                        super.errNoFailed(r)
                        val msg = r.errMsg
                        val event = CreatePicBlogEvent(false, msg, null, mBlogEntity, null, mEntityDir)
                        sendNotifyProgressEvent(event)
                        sendReleaseFailRate(false, photoCount, "service", "createPost errNoFailed",
                                      if (!r.errMsg.isNullOrEmpty()) r.errMsg else r.toString())
                    }

                    // Reports an HTTP status failure with the result's message and logs the cause
                    // as "service".
                    override fun statusCodeFailed(r: StatusCodeFailedResult) {
                        super.statusCodeFailed(r)
                        val msg = r.message
                        val event = CreatePicBlogEvent(false, msg, null, mBlogEntity, null, mEntityDir)
                        sendNotifyProgressEvent(event)
                        sendReleaseFailRate(false, photoCount, "service", "createPost statusCodeFailed", r.toString())
                    }

                    override fun jsonParseFailed(r: JsonParseFailedResult) {
                        super.jsonParseFailed(r)
                        val event = CreatePicBlogEvent(false, "解析失败", null, mBlogEntity, null, mEntityDir)
                        sendNotifyProgressEvent(event)
                        sendReleaseFailRate(false, photoCount, "service", "createPost jsonParseFailed", r.toString())
                    }

                    // Logs this failure with cause "net", the same cause errNoToCause gives for
                    // 15.
                    override fun networkFailed(r: NetworkFailedResult) {
                        super.networkFailed(r)
                        val event = CreatePicBlogEvent(false, "网络错误", null, mBlogEntity, null, mEntityDir)
                        sendNotifyProgressEvent(event)
                        sendReleaseFailRate(false, photoCount, "net", "createPost networkFailed", r.toString())
                    }
                })
        // A return of -1 is reported with the same not-found text that execute uses.
        if (result == -1) {
            val event = CreatePicBlogEvent(false, "未找到指定文件", null, mBlogEntity, null, mEntityDir)
            sendNotifyProgressEvent(event)
        }

    }

    /**
     * Only the first call logs, for example a success followed by a later failure logs just the
     * success; the default sub cause and message are empty strings.
     */
    fun sendReleaseFailRate(isSuccess: Boolean, photoCount: Int, failedCause: String?, subCause: String? = "", msg: String? = "") {
        if (!sendReleaseLog) {
            LogFacade.photoReleaseFailRate(isSuccess, photoCount, failedCause, subCause, msg)
            sendReleaseLog = true
        }
    }

    /**
     * 删除 upload/entity下对应文件夹及其图片、tcc图片
     */
    private fun deleteCachedTask() {
        // Runs on an io thread and skips an empty dir; with firstBlueprintIndex null or -1 the
        // whole folder is deleted, otherwise every photo's cached file except that index is
        // deleted, for example index 2 of 4 deletes 0, 1 and 3.
        Observable.just(mEntityDir)
                .filter { s -> !s.isNullOrEmpty() }
                .map { s ->
                    val resultIndex = mBlogEntity?.firstBlueprintIndex ?: null
                    if (resultIndex == null || resultIndex == -1) {
                        FileUtil.deleteFolderFile(s, true)
                    } else {
                        val blogEntity = mBlogEntity
                        val selectedPhotoList = blogEntity?.mSelectedPhotoList ?: null
                        val photoCount = selectedPhotoList!!.size
                        for (i in 0 until photoCount) {
                            if (i != resultIndex) {
                                FileUtil.deleteFile(selectedPhotoList[i].getUploadCachePath(s))
                            }
                        }
                    }
                    // The compressed copy under the failed-task entity dir and every tcc
                    // background and watermark file are deleted in both cases.
                    if (mBlogEntity != null) {
                        FileUtil.deleteFile(UploadTaskManager.FAILED_TASK_ENTITY_DIR + File.separator + mBlogEntity?.compressedDirName)
                        for (item in mBlogEntity?.tccBgList ?: ArrayList<PhotoUpImageItem>()) {
                            FileUtil.deleteFile(item.filePath)
                        }
                        for (item in mBlogEntity?.tccWaterMarkList ?: ArrayList<PhotoUpImageItem>()) {
                            FileUtil.deleteFile(item.filePath)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { }, Action1 { e -> LogcatUtils.logException(e!!) })
    }

    /**
     * Requires the entity, a context, an available network, at least one item and a compressed dir
     * name; execute treats any miss as an upload failure.
     */
    private fun check(): Boolean {
        val blogEntity = mBlogEntity
        return blogEntity != null && mContext != null && NetworkUtils.isNetworkAvailable(mContext) && !mSelectedPhotoList.isEmpty() && !TextUtils.isEmpty(blogEntity.compressedDirName)
    }

    /**
     * Cancels every runnable's request and then empties the map; it always returns true.
     */
    override fun cancel(): Boolean {
        for ((_, value) in mUploadRunnables) {
            value.cancelRequest()
        }
        mUploadRunnables.clear()
        return true
    }

    /**
     * Drops the runnable for an image whose result has arrived, so cancel no longer reaches it.
     */
    fun remove(key: String) {
        try {
            LogUtil.i("item.remote() == $key")
            mUploadRunnables.remove(key)

        } catch (e: Exception) {
        }

    }

    /**
     * For example, 5 items with 5 counted results gives true, and an empty list with a count of 0
     * also gives true.
     */
    fun isFinish(): Boolean {
        return mHasUploadedCount == mSelectedPhotoList.size
    }

    /**
     * Two tasks with the same entity dir are equal even if their entities differ, and hashCode
     * keeps to that rule.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PhotoBlogUploadTask)
            return false
        return mEntityDir == other.mEntityDir
    }

    override fun hashCode(): Int {
        return mEntityDir.hashCode()
    }

    // 按 mEntityDir 字符串升序排列
    override fun compareTo(other: PhotoBlogUploadTask): Int {
        // Uses the same key as equals, so sorted collections treat tasks with the same dir as one.
        return mEntityDir.compareTo(other.mEntityDir)
    }

    //所有文件已经准备好可以上传
    fun isFilesPrepared(uploadFilePath: String): Boolean {
        // An empty list counts as prepared; otherwise each item's cache file under the given path
        // must exist and be non-empty.
        if (mSelectedPhotoList.isEmpty()) {
            return true
        }
        for (item in mSelectedPhotoList) {
            val filePath = item.getUploadCachePath(uploadFilePath)
            val uploadItemFile = File(filePath)
            if (!uploadItemFile.exists() || uploadItemFile.length() <= 0) {
                return false
            }
        }
        return true
    }

    fun deleteFailCacheFile() {
        val taskCacheFilePath = mTaskCacheFilePath
        // Only retry tasks have a cache path, so for a normal task nothing is deleted.
        if (taskCacheFilePath != null && taskCacheFilePath != "") {
            UploadTaskManager.deleteFailCacheFile(taskCacheFilePath)
        }
    }

    /**
     * Takes both progress events and CreatePicBlogEvent; only progress events are logged, and
     * nothing is broadcast without a context or when the entity's needNotifyProgressEvent is not
     * true.
     */
    fun sendNotifyProgressEvent(event: Serializable) {
        if(event is PhotoUpLoadProgressEvent) {
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "sendNotifyProgressEvent state ${event.state} stateStr ${event.stateStr}")
        }
        val context = mContext
        if (context != null && mBlogEntity?.needNotifyProgressEvent == true) {
            UploadService.sendEventBroadcastReceiver(context, event)
        }
    }
}
