/*
 * Builds form-field maps for the publish flow's HTTP requests and passes them to HttpAgent along
 * with the caller's response handlers. The requests cover a pre-publish check, creating, editing
 * and a separate fake-create of picture posts, plus paged history, review and category lookups.
 * Results come back only through the handlers; of the request methods, only filterSensitiveWords
 * returns something (the Call), and postPublishPicBlog returns a constant 1. List data is
 * flattened into indexed keys such as tags[i], images[i][img_id] and reviews[i][score].
 * parse2ItemList post-processes returned PostCards through AppData, and the tag-building methods
 * write an empty list back into the entity when userSelectEventTags is null.
 */
package com.ss.android.evvidex.publish.model

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.entity.BaseEntity
import com.ss.android.evvidex.common.entity.EditBlogResultEntity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListIntro
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListModel
import okhttp3.Call
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

object PublishHttpAgent {

    /**
     * 发布前预检查接口
     */
    @JvmStatic
    fun putBlogCheckParams(
        isEdit: Boolean,
        blog: PicBlogEntity, handler: SimpleJsonResponseHandler
    ) {
        val url = Urls.TC_USER_POST_CHECK_PARAMS
        // ArrayMap here accepts null values, so in edit mode a null blog.post_id is stored as null
        // rather than skipped.
        val fields = ArrayMap<String, String?>()
        // Edit mode also sends the post_id of the existing post; publish mode sends only the
        // source marker.
        if (isEdit) {
            fields["source"] = "edit"
            fields["post_id"] = blog.post_id
        } else {
            fields["source"] = "publish"
        }
        fields["site_id"] = AccountManager.userId
        // A musicId of zero means no music, so music_id is sent only when it is nonzero.
        if (blog.musicId != 0L) {
            fields["music_id"] = blog.musicId.toString()
        }
        // The gate is backgroundMusicId but the value sent is backgroundMusic.musicId, so
        // backgroundMusic must be non-null whenever backgroundMusicId is nonzero; otherwise the !!
        // throws NullPointerException.
        if (blog.backgroundMusicId != 0L) {
            fields["background_music_id"] = blog.backgroundMusic!!.musicId.toString()
        }
        fields["type"] = blog.type
        // A null title is sent as an empty string rather than omitted.
        blog.title?.let {
            fields["title"] = it
        } ?: run {
            fields["title"] = ""
        }
        fields["content"] = blog.description
        // Writes an empty list back into the entity, so this code and the caller see a non-null
        // userSelectEventTags from here on.
        if (null == blog.userSelectEventTags) {
            blog.userSelectEventTags = ArrayList<String>()
        }
        var i: Int
        i = 0
        val tagCount = blog.userSelectEventTags.size
        // User-selected tags take indexes 0 to tagCount-1, and the creation tags below continue
        // the same numbering.
        while (i < tagCount) {
            fields["tags[$i]"] = blog.userSelectEventTags.get(i)
            i++
        }
        // 标签列表末尾的事件标签不在此处重复提交
        val fromCreationTagNameList = arrayListOf<String>()
        // Keeps only the first tags.size minus eventIdList.size entries; when eventIdList is at
        // least as long as tags, the range is empty. Example: userSelectEventTags [x], tags
        // [a,b,c] and eventIdList [e1] give tags[0]=x, tags[1]=a, tags[2]=b and events[0]=e1.
        for (index in 0..<(blog.tags.size - blog.eventIdList.size)) {
            fromCreationTagNameList.add(blog.tags[index])
        }
        i = blog.userSelectEventTags.size
        while (i < blog.userSelectEventTags.size + fromCreationTagNameList.size) {
            fields["tags[$i]"] = fromCreationTagNameList[i - blog.userSelectEventTags.size]
            i++
        }

        // Event ids get their own zero-based index sequence, independent of the tag indexes.
        i = 0
        for (item in blog.eventIdList) {
            fields["events[$i]"] = item
            ++i
        }
        // Null groups are skipped entirely.
        if (null != blog.groups) {
            i = 0
            val count = blog.groups.size
            while (i < count) {
                fields["groups[$i]"] = blog.groups[i]
                i++
            }
        }
        // category_id is sent only together with a non-empty category.
        if (!blog.category.isNullOrEmpty()) {
            fields["category"] = blog.category
            fields["category_id"] = blog.category_id.toString()
        }
        // Sent as a PUT; the outcome reaches the caller only through handler.
        HttpAgent.put(url, fields, handler)
    }

    /**
     * 获取用户历史作品
     */
    @JvmStatic
    fun getHistoryBlog(
        pager: Pager,
        handler: JsonResponseHandler<HistoryBlogResultModel>,
        isLivePhoto: Boolean? = false,
    ) {
        val url = Urls.TC_HISTORY_PIC_POST
        val fields = HashMap<String, String>()
        // pager.addToMap supplies the paging fields, and the page size is fixed at 20.
        pager.addToMap(fields)
        fields["count"] = "20"
        // A null isLivePhoto is treated like false and sends 0. With @JvmStatic but no
        // @JvmOverloads, Java callers must pass all three arguments.
        fields["is_live_photo"] = if (isLivePhoto == true) "1" else "0"
        HttpAgent.get(url, fields, handler)
    }

    /**
     * 筛选有原创权限的历史作品
     */
    @JvmStatic
    fun getHistoryBlogFilterAuthorized(
        pager: Pager,
        handler: JsonResponseHandler<HistoryBlogResultModel>,
    ) {
        // Uses the same paging as getHistoryBlog but hits the filtered endpoint and sends no
        // is_live_photo flag.
        val url = Urls.TC_HISTORY_FILTER_PIC_POST
        val fields = HashMap<String, String>()
        pager.addToMap(fields)
        fields["count"] = "20"
        HttpAgent.get(url, fields, handler)
    }

    /**
     * 拼装数据类型
     */
    @JvmStatic
    fun parse2ItemList(
        postList: List<PostCard>?
    ): List<List<PostCard>> {
        var mItemsList: MutableList<MutableList<PostCard>> = ArrayList()
        // Null or empty input returns a new empty list without calling AppData.
        if (postList.isNullOrEmpty()) {
            return mItemsList
        }

        // The per-card step runs first and stores the AppData result for each card's images in
        // mItemList. The whole list then goes to getPostCardListForMeasurePost, whose result is
        // returned.
        for (postCard in postList) {
            postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
        }
        mItemsList = AppData.inst().getPostCardListForMeasurePost(postList);
        return mItemsList
    }

    /**
     * 拼装数据类型
     */
    @JvmStatic
    fun parse2ItemList(
        data: HistoryBlogResultModel?
    ) {
        // Unlike the List overload, this one returns nothing and writes into data. Null data or a
        // null postList leaves itemsList unchanged, while an empty postList still reaches AppData.
        if (data == null || data.postList == null) {
            return
        }

        for (postCard in data.postList) {
            postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
        }
        data.itemsList = AppData.inst().getPostCardListForMeasurePost(data.postList);
    }

    /**
     * Edits an existing post with a PATCH to TC_USER_EDIT_POST, with the entity's post_id in the
     * URL.
     */
    @JvmStatic
    fun postEditBlogPicBlog(
        mPicBlogEntity: PicBlogEntity,
        selectPhotoList: List<PhotoUpImageItem>,
        handler: JsonResponseHandler<EditBlogResultEntity>,
    ) {
        // HashMap accepts null values, so a null title or content is stored as null rather than
        // skipped.
        val fields = HashMap<String?, String?>()
        //用户id
        fields["site_id"] = AccountManager.instance().userId
        //作品类型
        fields["type"] = if (mPicBlogEntity.isLiveBlog) "live-photo" else mPicBlogEntity.type

        fields["title"] = mPicBlogEntity.title
        fields["sync_to_douyin"] = mPicBlogEntity.syncToDouyin.toString()
        fields["sync_all_to_douyin"] = mPicBlogEntity.syncAllToDouyin.toString()
        if (mPicBlogEntity.musicId != 0L) {
            fields["music_id"] = mPicBlogEntity.musicId.toString()
        }
        if (mPicBlogEntity.backgroundMusicId != 0L) {
            fields["background_music_id"] = mPicBlogEntity.backgroundMusic!!.musicId.toString()
        }
        //内容
        fields["content"] = mPicBlogEntity.description
        //图片id
        var imgIndex = 0
        // Image keys use the list position i, not imgIndex, so skipped photos leave gaps: photos
        // [ok, empty, ok] in a multi-photo post produce images[0] and images[2]. imgIndex only
        // counts the photos actually sent.
        run {
            var i = 0
            val imgSize = selectPhotoList.size
            while (i < imgSize) {
                val pic_id = selectPhotoList[i].fileUploadId
                val vid = selectPhotoList[i].videoUploadId
                // Because && binds tighter than ||, the second test reads (pic_id and vid
                // non-empty and vid not the text null) or type not live-photo. An empty pic_id in
                // a multi-photo post falls into the empty first branch, and a live-photo item
                // missing either id is also skipped.
                if (TextUtils.isEmpty(pic_id) && "multi-photo" == mPicBlogEntity.type) {
                } else if (!TextUtils.isEmpty(pic_id) && !TextUtils.isEmpty(vid) && vid != "null" || "live-photo" != mPicBlogEntity.type) {
                    fields["images[" + i + "][img_id]"] = pic_id
                    // vid is added only when it is present and is not the literal text null.
                    if (!vid.isNullOrEmpty() && vid != "null") {
                        fields["images[" + i + "][vid]"] = vid
                    }
                    val description = selectPhotoList[i].description
                    if (description != null && !TextUtils.isEmpty(description)) {
                        fields["images[" + i + "][description]"] = description
                    }
                    ++imgIndex
                }
                i++
            }
        }
        // A multi-photo post with no usable photo shows a toast and returns without sending
        // anything, so handler is never called.
        if (imgIndex == 0 && "multi-photo" == mPicBlogEntity.type) {
            ToastUtils.show("图片为空，请重新上传！", 1000)
            return
        }

        var i: Int

        if (null == mPicBlogEntity.userSelectEventTags) {
            mPicBlogEntity.userSelectEventTags = ArrayList<String?>()
        }
        i = 0
        val userSelectTagCount: Int = mPicBlogEntity.userSelectEventTags.size
        while (i < userSelectTagCount) {
            fields["tags[$i]"] = mPicBlogEntity.userSelectEventTags.get(i)
            i++
        }

        //标签
        i =  mPicBlogEntity.userSelectEventTags.size
        // Unlike putBlogCheckParams, every entry of tags is sent here, with no trimming of
        // trailing entries by eventIdList size.
        while (i < (mPicBlogEntity.userSelectEventTags.size + mPicBlogEntity.tags.size)) {
            fields["tags[$i]"] = mPicBlogEntity.tags[i - mPicBlogEntity.userSelectEventTags.size]
            i++
        }
        i = 0
        for (item in mPicBlogEntity.eventIdList) {
            fields["events[$i]"] = item
            ++i
        }

        if (null != mPicBlogEntity.groups) {
            i = 0
            val groupCount = mPicBlogEntity.groups.size
            while (i < groupCount) {
                fields["groups[$i]"] = mPicBlogEntity.groups[i]
                i++
            }
        }
        // location_poi_id is sent only for a non-empty poiId.
        if (!TextUtils.isEmpty(mPicBlogEntity.poiId)) {
            mPicBlogEntity.poiId?.let {
                fields["location_poi_id"] = it
            }
        }
        if (!mPicBlogEntity.category.isNullOrEmpty()) {
            fields["category"] = mPicBlogEntity.category
            fields["category_id"] = mPicBlogEntity.category_id.toString()
        }

        // post_id fills the format placeholder of TC_USER_EDIT_POST.
        val url = String.format(Urls.TC_USER_EDIT_POST, mPicBlogEntity.post_id)
        HttpAgent.patch(url, fields, handler)

    }

    @JvmStatic
    fun getUserCard(
        userId: String,
        handler: JsonResponseHandler<ShareCardModel>
    ) {
        // userId is formatted into CARDS_USER, and the request carries an empty parameter map.
        val url = String.format(Urls.CARDS_USER, userId)
        val params: MutableMap<String?, String?> = ArrayMap<String?, String?>()
        HttpAgent.get(url, params, handler)
    }

    //发布
    @JvmStatic
    fun postPublishPicBlog(
        userId: String,
        mBlogEntity: PicBlogEntity,
        mSelectedPhotoList: List<PhotoUpImageItem>,
        isAuthorized: String,
        handler: JsonResponseHandler<CreateBlogResultModel>,
    ): Int {
        //参数
        val fields: HashMap<String?, String?> = LinkedHashMap<String?, String?>()

        //用户id
        fields["site_id"] = userId
        //作品类型
        val postType: String = if (mBlogEntity.isLiveBlog) "live-photo" else mBlogEntity.type

        // The map is a LinkedHashMap, so fields iterate in the order they are added. type is
        // forced to live-photo when isLiveBlog is set, but the image filter below compares
        // mBlogEntity.type.
        fields["type"] = postType
        //标题
        fields["title"] = mBlogEntity.title
        //内容
        fields["content"] = mBlogEntity.description
        //是否同步数据到头条
        fields["sync_to_toutiao"] = mBlogEntity.syncToToutiao.toString()
        //是否同步数据到抖音
        fields["sync_to_douyin"] = mBlogEntity.syncToDouyin.toString()
        //是否同步所有数据到抖音
        fields["sync_all_to_douyin"] = mBlogEntity.syncAllToDouyin.toString()

        //音乐信息
        if (mBlogEntity.musicId != 0L) {
            // is_self is sent only together with a nonzero musicId.
            fields["music_id"] = mBlogEntity.musicId.toString()
            fields["is_self"] = mBlogEntity.isSelf.toString()
        }

        //背景音乐信息
        if (mBlogEntity.backgroundMusicId != 0L) {
            // Same precondition as the check request: backgroundMusic must be set whenever
            // backgroundMusicId is nonzero.
            fields["background_music_id"] = mBlogEntity.backgroundMusic!!.musicId.toString()
        }

        //图片类信息
        var imgIndex = 0
        // The selected list is scanned three times, once per item type, each scan with its own
        // counter so every key family starts at 0 with no gaps. Example: [normal, bg, normal,
        // watermark] yields images[0], images[1], bg_imgs[0] and wt_imgs[0].
        var imgSize = mSelectedPhotoList.size
        var i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_NORMAL) {
                val pic_id = item.fileUploadId
                val vid = item.videoUploadId
                if (TextUtils.isEmpty(pic_id) && "multi-photo" == mBlogEntity.type) {
                } else if (!TextUtils.isEmpty(pic_id) && !TextUtils.isEmpty(vid) || "live-photo" != mBlogEntity.type) {
                    fields["images[" + imgIndex + "][img_id]"] = pic_id
                    fields["images[" + imgIndex + "][vid]"] = vid
                    val description = item.description
                    if (description != null && !TextUtils.isEmpty(description)) {
                        fields["images[" + imgIndex + "][description]"] = description
                    }
                    ++imgIndex
                }
            }
            i++
        }
        var bgIndex = 0
        imgSize = mSelectedPhotoList.size
        i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_TCC_BG) {
                fields["bg_imgs[" + bgIndex + "]"] = item.fileUploadId
                // Logs each background image's path and ids at error level.
                LogcatUtils.e("bg_imgs[" + bgIndex + "] " + item.filePath + " " + item.fileUploadId + " " + item.fileId)
                ++bgIndex
            }
            i++
        }

        var waterIndex = 0
        imgSize = mSelectedPhotoList.size
        i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_TCC_WATER_MARK) {
                fields["wt_imgs[" + waterIndex + "]"] = item.fileUploadId
                LogcatUtils.e("wt_imgs[" + waterIndex + "] " + item.filePath + "  " + item.fileUploadId + " " + item.fileId)
                ++waterIndex
            }
            i++
        }

        if (null == mBlogEntity.userSelectEventTags) {
            mBlogEntity.userSelectEventTags = ArrayList<String?>()
        }
        i = 0
        val userSelectTagCount: Int = mBlogEntity.userSelectEventTags.size
        while (i < userSelectTagCount) {
            fields["tags[$i]"] = mBlogEntity.userSelectEventTags.get(i)
            i++
        }

        //标签
        i = mBlogEntity.userSelectEventTags.size
        // Every tag follows the user-selected ones, continuing their index sequence.
        while (i < (mBlogEntity.userSelectEventTags.size + mBlogEntity.tags.size)) {
            fields["tags[$i]"] = mBlogEntity.tags[i - mBlogEntity.userSelectEventTags.size]
            i++
        }
        i = 0
        for (item in mBlogEntity.eventIdList) {
            fields["events[$i]"] = item
            ++i
        }

        if (null != mBlogEntity.groups) {
            i = 0
            val groupCount = mBlogEntity.groups.size
            while (i < groupCount) {
                fields["groups[$i]"] = mBlogEntity.groups[i]
                i++
            }
        }

        //原创标签
        fields["to_st"] = isAuthorized

        // post_tag is sent only when it is non-empty.
        if (mBlogEntity.postTag.isNotEmpty()) {
            fields["post_tag"] = mBlogEntity.postTag
        }
        if (!TextUtils.isEmpty(mBlogEntity.poiId)) {
            mBlogEntity.poiId?.let {
                fields["location_poi_id"] = it
            }
        }
        if (!mBlogEntity.category.isNullOrEmpty()) {
            fields["category"] = mBlogEntity.category
            fields["category_id"] = mBlogEntity.category_id.toString()
        }
        HttpAgent.post(Urls.TC_USER_POST_POST, fields, handler)

        // Always returns 1; the request result reaches the caller only through handler.
        return 1
    }


    //假发布
    fun postFakePublishPicBlog(
        userId: String,
        mBlogEntity: PicBlogEntity,
        mSelectedPhotoList: List<PhotoUpImageItem>,
        isAuthorized: String,
        handler: JsonResponseHandler<CreateBlogResultModel>,
    ) {
        //参数
        val fields: HashMap<String?, String?> = LinkedHashMap<String?, String?>()

        //用户id
        fields.put("site_id", userId)
        //作品类型
        val postType = mBlogEntity.type

        // Differs from postPublishPicBlog in several ways: type is used as is even for live blogs,
        // no vid is sent, and the request goes to TC_USER_POST_FAKE. Without @JvmStatic, Java
        // callers reach this method through INSTANCE.
        fields.put("type", postType)
        //标题
        fields.put("title", mBlogEntity.title)
        //内容
        fields.put("content", mBlogEntity.description)
        //是否同步数据到头条
        fields.put("sync_to_toutiao", mBlogEntity.syncToToutiao.toString())
        //是否同步数据到抖音
        fields.put("sync_to_douyin", mBlogEntity.syncToDouyin.toString())
        //是否同步所有数据到抖音
        fields.put("sync_all_to_douyin", mBlogEntity.syncAllToDouyin.toString())

        //音乐信息
        if (mBlogEntity.musicId != 0L) {
            fields.put("music_id", mBlogEntity.musicId.toString())
            fields.put("is_self", mBlogEntity.isSelf.toString())
        }

        //背景音乐信息
        if (mBlogEntity.backgroundMusicId != 0L) {
            fields.put("background_music_id", mBlogEntity.backgroundMusic!!.musicId.toString())
        }

        //图片类信息
        var imgIndex = 0
        var imgSize = mSelectedPhotoList.size
        var i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_NORMAL) {
                val pic_id = item.fileUploadId
                // The only image filter is the multi-photo empty-id skip, so for other types every
                // TYPE_NORMAL item is sent, even with an empty id.
                if (TextUtils.isEmpty(pic_id) && "multi-photo" == mBlogEntity.type) {
                } else {
                    fields.put("images[" + imgIndex + "][img_id]", pic_id)
                    val description = item.description
                    if (!TextUtils.isEmpty(description)) {
                        fields.put("images[" + imgIndex + "][description]", description)
                    }
                    ++imgIndex
                }
            }
            i++
        }

        var bgIndex = 0
        imgSize = mSelectedPhotoList.size
        i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_TCC_BG) {
                fields.put("bg_imgs[" + bgIndex + "]", item.fileUploadId)
                LogcatUtils.e("bg_imgs[" + bgIndex + "] " + item.filePath + " " + item.fileUploadId + " " + item.fileId)
                ++bgIndex
            }
            i++
        }

        var waterIndex = 0
        imgSize = mSelectedPhotoList.size
        i = 0
        while (i < imgSize) {

            val item = mSelectedPhotoList[i]

            if (item.type == PhotoUpImageItem.TYPE_TCC_WATER_MARK) {
                fields.put("wt_imgs[" + waterIndex + "]", item.fileUploadId)
                LogcatUtils.e("wt_imgs[" + waterIndex + "] " + item.filePath + "  " + item.fileUploadId + " " + item.fileId)
                ++waterIndex
            }
            i++
        }

        if (null == mBlogEntity.userSelectEventTags) {
            mBlogEntity.userSelectEventTags = ArrayList<String?>()
        }
        i = 0
        val userSelectTagCount: Int = mBlogEntity.userSelectEventTags.size
        while (i < userSelectTagCount) {
            fields.put("tags[$i]", mBlogEntity.userSelectEventTags.get(i))
            i++
        }

        //标签
        i = mBlogEntity.userSelectEventTags.size
        while (i < (mBlogEntity.userSelectEventTags.size + mBlogEntity.tags.size)) {
            fields.put(
                "tags[$i]",
                mBlogEntity.tags[i - mBlogEntity.userSelectEventTags.size]
            )
            i++
        }
        i = 0
        for (item in mBlogEntity.eventIdList) {
            fields.put("events[$i]", item)
            ++i
        }

        if (null != mBlogEntity.groups) {
            i = 0
            val groupCount = mBlogEntity.groups.size
            while (i < groupCount) {
                fields.put("groups[$i]", mBlogEntity.groups[i])
                i++
            }
        }

        // post_tag is added before to_st here, the reverse of postPublishPicBlog; with a
        // LinkedHashMap this changes only the iteration order.
        if (mBlogEntity.postTag.isNotEmpty()) {
            fields.put("post_tag", mBlogEntity.postTag)
        }
        //原创标签
        fields.put("to_st", isAuthorized)
        if (!TextUtils.isEmpty(mBlogEntity.poiId)) {
            mBlogEntity.poiId?.let {
                fields["location_poi_id"] = it
            }
        }
        if (!mBlogEntity.category.isNullOrEmpty()) {
            fields["category"] = mBlogEntity.category
            fields["category_id"] = mBlogEntity.category_id.toString()
        }
        // Nothing is returned; the result reaches the caller only through handler.
        HttpAgent.post(Urls.TC_USER_POST_FAKE, fields, handler)
    }


    /**
     * 过滤敏感词
     */
    @JvmStatic
    fun filterSensitiveWords(
        word: String,
        handler: JsonResponseHandler<BaseEntity>
    ): Call? {
        val url = Urls.TC_SENSITIVE_FILTER
        val params = HashMap<String, String>()
        params["word"] = word
        // Returns the possibly null okhttp Call from HttpAgent.get, so the caller can keep it, for
        // example to cancel it.
        return HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun openPublish() {
        val url = Urls.TC_OPEN_PUBLISH
        val params = HashMap<String?, String?>()
        // A fire-and-forget PUT with empty parameters: success is ignored, and a failure is marked
        // handled with setIsHandled(true) after the default handling in super.failed.
        HttpAgent.put(url, params, object : JsonResponseHandler<BaseEntity>() {
            override fun success(data: BaseEntity) {
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                r.setIsHandled(true)
            }
        })
    }

    //照微
    fun getPhotographyCommentPostList(
        type: String,
        page: Int,
        handler: JsonResponseHandler<PhotographyCommentPostListModel>,
    ) {
        val url = Urls.TC_PHOTOGRAPHY_COMMENT_POST_LIST
        val params: MutableMap<String?, String?> = HashMap<String?, String?>()
        // The type argument is sent as tag_id, and each page holds 20 items.
        params.put("tag_id", type)
        params["page"] = page.toString()
        params["count"] = "20"
        // is_test=true is added only while the testing environment is enabled.
        if (TestingEnvManager.isTestingEnvEnable()) {
            params["is_test"] = "true"
        }
        HttpAgent.get(url, params, handler)
    }

    //点评
    fun getPhotoReviewArticlesList(
        order: String,
        page: Int,
        handler: JsonResponseHandler<PhotoReviewArticleListModel>,
    ) {
        val url = Urls.TC_PHOTO_REVIEW_ARTICLES_LIST
        val params: MutableMap<String?, String?> = HashMap<String?, String?>()
        // order and page pass through as given, and count is fixed at 20.
        params["order"] = order
        params["page"] = page.toString()
        params["count"] = "20"
        HttpAgent.get(url, params, handler)
    }

    //点评中心
    fun getPhotoReviewArticleListIntro(handler: JsonResponseHandler<PhotoReviewArticleListIntro>) {
        // A plain GET with no parameters.
        val url = Urls.TC_PHOTO_REVIEW_ARTICLES_INTRO
        val params = HashMap<String?, String?>()
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun postPhotographyWork(
        title: String,
        content: String,
        siteId: String,
        imgIdList: List<String?>,
        scoreList: List<Int>,
        authorNameList: List<String?>,
        postIdList: List<String?>,
        authorIdList: List<String?>,
        contentList: List<String?>,
        handler: JsonResponseHandler<PhotographyCommentSubmitResultModel>,
    ) {
        val url = Urls.TC_SUBMIT_PHOTOGRAPHY_COMMENT_WORK
        val params = HashMap<String?, String?>()
        params["title"] = title
        params["content"] = content
        params["site_id"] = siteId
        params["type"] = "text"
        // Each parallel list is numbered from 0 on its own, so entry i of every list lands in
        // reviews[i]. Lists of unequal length leave some reviews without fields: imgIdList [a,b]
        // with scoreList [5] gives reviews[0][img_id]=a, reviews[0][score]=5 and
        // reviews[1][img_id]=b with no score.
        var i = 0
        for (img_id in imgIdList) {
            params["reviews[$i][img_id]"] = img_id
            ++i
        }
        i = 0
        for (score in scoreList) {
            params["reviews[$i][score]"] = score.toString()
            ++i
        }
        i = 0
        for (author_name in authorNameList) {
            params["reviews[$i][author_name]"] = author_name
            ++i
        }
        i = 0
        for (post_id in postIdList) {
            params["reviews[$i][post_id]"] = post_id
            ++i
        }
        i = 0
        for (author_id in authorIdList) {
            params["reviews[$i][author_id]"] = author_id
            ++i
        }
        i = 0
        for (content in contentList) {
            params["reviews[$i][content]"] = content
            ++i
        }
        HttpAgent.post(url, params, handler)
    }

    /**
     * 认证审核
     */
    fun contributionRealNameVerifiedCheck(handler: JsonResponseHandler<PublishCheckParamModel>) {
        val url = Urls.TC_CONTRIBUTION_VERIFIED_CHECK
        val fields = HashMap<String, String?>()
        // A GET with an empty parameter map; the result is parsed as PublishCheckParamModel.
        HttpAgent.get(url, fields, handler)
    }


    //获取作品属性列表
    fun getCategorySettingList(handler: JsonResponseHandler<CategorySettingModel>) {
        // Both category calls send empty parameter maps, and getBlogCategoryInfo puts postId into
        // the URL with String.format.
        val url: String = Urls.CATEGORY_SETTING_LIST
        HttpAgent.get(url, HashMap<String?, String?>(), handler)
    }
    //获取某个作品的属性
    fun getBlogCategoryInfo(postId: String,handler: JsonResponseHandler<BlogCategoryInfo>) {
        val url: String = String.format(Urls.BLOG_CATEGORY_INFO,postId)
        HttpAgent.get(url, HashMap<String?, String?>(), handler)
    }
}
