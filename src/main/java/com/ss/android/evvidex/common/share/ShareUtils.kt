/*
 * Builds share models from posts, videos, tags, events, users and web pages, and hands them to the
 * platform share actions (link, mini program, photo or video link) for the chosen social platform.
 * Most entry points follow one path: an optional review gate on AppSettingManager.shareNeedReview,
 * a clipboard copy when the button type is the copy-link one, and otherwise an Activity resolved
 * from the page and a built action run with TargetUrlProcessor. Many then log the click through
 * ShareLogHelper. When a share call returns true, postShareRecall reports it to the server and
 * broadcasts the new share count. multiShareLink chains link shares so each platform starts only
 * after the previous one reports back.
 */
package com.ss.android.evvidex.common.share

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.model.CourseLinkModel
import com.ss.android.evvidex.common.share.model.DynamicSkyLinkModel
import com.ss.android.evvidex.common.share.model.EventLinkModel
import com.ss.android.evvidex.common.share.model.MusicAlbumLinkModel
import com.ss.android.evvidex.common.share.model.PicBlogLinkModel
import com.ss.android.evvidex.common.share.model.ReferenceLinkModel
import com.ss.android.evvidex.common.share.model.TagLinkModel
import com.ss.android.evvidex.common.share.model.TextBlogLinkModel
import com.ss.android.evvidex.common.share.model.UserHomeLinkModel
import com.ss.android.evvidex.common.share.model.UserMedalLinkModel
import com.ss.android.evvidex.common.share.model.VideoLinkModel
import com.ss.android.evvidex.common.share.model.WallpaperLinkModel
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.PhotoUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskLinkModel
import com.ss.android.evvidex.detail.model.AppLinkModel
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import de.greenrobot.event.EventBus
import java.io.File
import platform.android.util.DigestUtils
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.HttpToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject
import platform.social.DYHelper
import platform.social.PhotoLoader
import platform.social.QQHelper
import platform.social.WbEntryActivity
import platform.social.WbHelper
import platform.social.WxHelper
import platform.social.share.ShareLinkAction
import platform.social.share.ShareListener
import platform.social.share.ShareMiniProgramAction
import platform.social.share.SharePhotoAction
import platform.social.share.SharePlatform
import platform.social.share.ShareVideoLinkAction
import platform.social.share.model.BaseImage
import platform.social.share.model.ILinkModel
import platform.social.share.processor.TargetUrlProcessor
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShareUtils {

    /**
     * Share-kind values; SHARE_TYPE_LINK and SHARE_TYPE_MINIPROGRAM are written into a
     * ReferenceEntity by shareReference, and SHARE_TYPE_IMAGE selects its image-download branch.
     */
    const val SHARE_TYPE_LINK = "link"
    const val SHARE_TYPE_MINIPROGRAM = "miniprogram"
    const val SHARE_TYPE_IMAGE = "image"

    /**
     * Platform keys checked by isCommonSocialShare; note that the moments key holds "weixin" while
     * the friend key holds "weixinfriend", so the two must not be swapped.
     */
    const val SHARE_PLATFORM_PYQ = "weixin"
    const val SHARE_PLATFORM_WEIXIN = "weixinfriend"
    const val SHARE_PLATFORM_WEIBO = "weibo"
    const val SHARE_PLATFORM_QZONE = "qzone"
    const val SHARE_PLATFORM_QQ = "qq"
    const val SHARE_PLATFORM_COPY_LINK = "copy_link"
    const val SHARE_PLATFORM_DOUYIN = "douyin"

    /**
     * Resolved lazily from NanoInject on first access, so it is only read after the Application
     * has been registered there; used for string resources when building share text.
     */
    val context: Context by lazy { NanoInject.instance().get(Application::class.java) }

    /**
     * A BaseFragment page yields its host activity and throws when detached; any other page is
     * cast straight to Activity, so a page that is neither a fragment nor an activity fails at the
     * cast.
     */
    private fun findActivity(page: PageRefer): Activity {
        return if (page is BaseFragment) {
            page.activity ?: throw RuntimeException("fragment cant find its activity")
        } else {
            page as Activity
        }
    }

    /**
     * Text posts become a TextBlogLinkModel whose image is the title image URL when non-empty,
     * else the site icon, else an empty string; every other type becomes a PicBlogLinkModel whose
     * cover is built from the first image, or empty when there are no images.
     */
    @JvmStatic
    fun makeShareBlog(post: PostCard): ILinkModel {
        if (post.type == "text") {
            return TextBlogLinkModel(
                post.title,
                post.excerpt,
                post.siteName,
                post.title_image?.url?.takeIf { it.isNotEmpty() }
                        ?: post.site?.icon
                        ?: "",
                post.url,
                post.followers,
                post.recommend
            )
        } else {
            val cover = post.images.firstOrNull()?.let { PhotoUtils.makeGUrl(post.siteId, it.img_id, null) } ?: ""
            return PicBlogLinkModel(
                post.title,
                post.excerpt,
                post.siteName,
                cover,
                post.url,
                post.followers,
                post.recommend
            )
        }
    }

    /**
     * Picks the lead text by priority: title, then content, then a formatted resource string
     * holding the user name. A music suffix is added only for a non-empty music name, e.g. title
     * "Sunset", user "Ann", music "Rain" gives "Sunset - Ann | " plus the formatted music string.
     * A null user name becomes an empty string.
     */
    private fun makeShareMusicAlbumContent(title: String?, content: String?, userName: String?, musicName: String?): String {
        val userNameStr = userName ?: ""
        val result = when {
            !title.isNullOrEmpty() -> {
                "$title - $userNameStr"
            }
            !content.isNullOrEmpty() -> {
                "$content - $userNameStr"
            }
            else -> {
                context.getString(R.string.share_album_film_title_author, userNameStr)
            }
        }

        // The suffix is appended whichever lead text was chosen, including the resource fallback.
        return result + if (!musicName.isNullOrEmpty()) {
            " | " + context.getString(R.string.share_album_film_title_music, musicName)
        } else {
            ""
        }
    }

    /**
     * The music name in the description comes from post.musicModel, while the link depends only on
     * the musicModel argument: with it the URL carries its music id and the post id, without it
     * the post's own URL is used.
     */
    @JvmStatic
    fun makeShareMusicAlbum(post: PostCard, musicModel: MusicModel?): ILinkModel {
        val cover = post.images.firstOrNull()?.let { PhotoUtils.makeGUrl(post.siteId, it.img_id, null) } ?: ""
        val content = makeShareMusicAlbumContent(post.title, post.content, post.siteName, post.musicModel?.musicName)
        val url = if (musicModel != null)
            "https://appbeta.example/yt/${musicModel.musicId}/${post.post_id}"
        else
            post.url
        // An empty or null title falls back to the excerpt, so the model title can still be null
        // when both are null.
        val title = if(post.title.isNullOrEmpty()) post.excerpt else post.title
        return MusicAlbumLinkModel(
            title,
            content,
            post.siteName,
            cover,
            url,
            post.recommend
        )
    }

    /**
     * Passes an empty content, so a video without a title gets the author resource text as its
     * description; the link is the video-film share URL with the video id as the query parameter,
     * and the recommend flag is always true.
     */
    private fun makeShareMusicVideoFilm(video: VideoCard): ILinkModel {
        val url = Urls.TC_MOBILE_SHARE_VIDEO_FILM + "?id=${video.vid}"
        val title = makeShareMusicAlbumContent(video.title, "", video.author?.name, video.musicModel?.musicName)
        return MusicAlbumLinkModel(
            video.title,
            title,
            video.author?.name ?: "",
            video.cover,
            url,
            true
        )
    }

    /**
     * When review is required and the post is not recommended, only a toast is shown and nothing
     * is shared or logged; a null activity also skips both sharing and logging.
     */
    @JvmStatic
    fun shareBlog(activity: Activity?, page: PageRefer, post: PostCard, shareType: String) {
        if (AppSettingManager.shareNeedReview && !post.recommend) {
            HttpToastUtils.show(R.string.share_limit_toast)
            return
        }
        if (activity != null) {
            // The share action returns whether the share was started; only a true result triggers
            // the server recall.
            if (makeShareBlog(post)
                    .let {
                        ShareLinkAction.Builder(activity)
                                .platform(SharePlatform.fromButtonType(shareType))
                                .model(it)
                                .addProcessor(TargetUrlProcessor)
                                .build().share()
                    }
            ) {
                val contentType = if (post.isPostText) "text" else "photo"
                postShareRecall(post.post_id, contentType, post.author_id, SharePlatform.fromButtonType(shareType).name, post.shares)
            }
            val contentType = if (post.isPostText) "text" else "photo"
            // Blueprint posts are tagged "blueprint" in the log; others send an empty string.
            val isBp = if (post.isBlueprintPost) "blueprint" else ""
            ShareLogHelper.clickShareActionForPost(post.post_id, contentType, shareType, page.pageName, isBp, page.pageRefer)
        }
    }

    /**
     * Shares a post as a mini program with a link model as its fallback card. The review gate
     * shows the video-download message rather than the generic limit toast, and a null post or
     * activity skips everything.
     */
    @JvmStatic
    @JvmOverloads
    fun shareMusicAlbum(activity: Activity?, page: PageRefer, postCard: PostCard?, shareType: String, popupReason: String = "") {
        if (AppSettingManager.shareNeedReview && postCard != null && !postCard.recommend) {
            HttpToastUtils.show(R.string.share_limit_can_download_video)
            return
        }

        if (postCard != null && activity != null) {
            val shareModel = makeShareMusicAlbum(postCard, postCard.musicModel)

            // An empty or missing setting falls back to the built-in id, so the builder always
            // gets a non-empty value.
            var miniProgramId = AppSettingManager.instance().filmMiniProgramId
            if (miniProgramId.isNullOrEmpty()) {
                miniProgramId = "FILM_MINI_PROGRAM_ID"
            }
            // The music id is interpolated directly, so a post without a music model puts the text
            // null into the path.
            val path = "/pages/index/index?post_id=${postCard.post_id}&music_id=${postCard.musicModel?.musicId}"

            val share = ShareMiniProgramAction.Builder(activity)
                .platform(SharePlatform.fromButtonType(shareType))
                .model(shareModel)
                .miniProgramId(miniProgramId)
                .miniProgramPath(path)
                .addProcessor(TargetUrlProcessor)
                .build().share()

            if (share) {
                val contentType = if (postCard.isPostText) "text" else "photo"
                postShareRecall(postCard.post_id, contentType, postCard.author_id, SharePlatform.fromButtonType(shareType).name, postCard.shares)
            }

            ShareLogHelper.clickShareActionForFilm(postCard.post_id, shareType, page.pageName, popupReason, page.pageRefer)
        }
    }

    @JvmStatic
    fun shareTag(page: PageRefer, tagId: String, tagName: String?, icon: String?, participantCount: Int, link: String, shareType: String) {
        val model = TagLinkModel(
            tagId,
            tagName
                    ?: "示例应用",
            participantCount,
            icon ?: "",
            link
        );
        if(shareType == "btn_copy_link") {
            EvviDexMethod.setTextToClipData(link)
        } else {
            ShareLinkAction.Builder(findActivity(page))
                    .platform(SharePlatform.fromButtonType(shareType))
                    .model(model)
                    .addProcessor(TargetUrlProcessor)
                    .build().share()
        }

        ShareLogHelper.clickShareActionForTag(tagId, shareType, page.pageName, page.pageRefer)
    }

    /**
     * Does nothing when the lifecycle has no activity. The copied link comes from the medal data
     * for the given indices, where -1 is passed through unchanged as the default for both.
     */
    fun shareUserMedal(pageLifecycle: PageLifecycle, shareType: String, userMedalData: UserMedalResultModel, medalIndex: Int = -1, medalGroupIndex: Int = -1) {
        val activity = pageLifecycle.toActivity()
        if (activity != null) {
            val model = UserMedalLinkModel(userMedalData, medalIndex, medalGroupIndex)
            if(shareType == "btn_copy_link") {
                EvviDexMethod.setTextToClipData(userMedalData.getJumpLink(medalIndex, medalGroupIndex))
            } else {
                ShareLinkAction.Builder(activity)
                        .platform(SharePlatform.fromButtonType(shareType))
                        .model(model)
                        .addProcessor(TargetUrlProcessor)
                        .build().share()
            }
        }
    }

    /**
     * Shares the token as plain text rather than a link. Copy-link copies the link and returns
     * before any platform lookup, and platforms outside WeChat, QQ and Weibo fall to the empty
     * branch and do nothing.
     */
    @JvmStatic
    fun shareToken(pageLifecycle: PageLifecycle, shareType: String, token: String, link: String) {
        if(shareType == "btn_copy_link") {
            EvviDexMethod.setTextToClipData(link)
            return
        }

        val platform = SharePlatform.fromButtonType(shareType)
        // Only the QQ and Weibo branches need the activity and assert it non-null, so a lifecycle
        // with no activity throws there; the WeChat branch works without it.
        val activity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
        when (platform) {
            SharePlatform.WechatMoments, SharePlatform.WechatFriend -> {
                WxHelper.doShareText(token, platform)
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.doShareTextToQQ(activity!!, "示例应用", token, platform)
            }
            SharePlatform.Weibo -> {
                WbEntryActivity.startShareText(activity!!, token, WbHelper.kRequestCode)
            }
            else -> {}
        }
    }

    /**
     * Copy-link copies the event URL held by the model. Third-party events are logged with their
     * tag id and name as extra fields, others with the plain event log.
     */
    @JvmStatic
    fun shareEvent(page: PageRefer, event: EventInfoModel, shareType: String) {
        val model = EventLinkModel(event);
        if (shareType == "btn_copy_link") {
            EvviDexMethod.setTextToClipData(model.event.url)
        } else {
            ShareLinkAction.Builder(findActivity(page))
                    .platform(SharePlatform.fromButtonType(shareType))
                    .model(model)
                    .addProcessor(TargetUrlProcessor)
                    .build().share()
        }

        if (event.eventType == "third_party") {
            ShareLogHelper.clickShareActionForThirdPartyEvent(event.tagId, shareType, page.pageName, page.pageRefer, event.tagId, event.tagName)
        } else {
            ShareLogHelper.clickShareActionForEvent(event.tagId, shareType, page.pageName, page.pageRefer)
        }
    }

    @JvmStatic
    fun shareContributionTask(page: PageRefer, task: ContributionTask, shareType: String) {
        val model = ContributionTaskLinkModel(task)
        if (shareType == "btn_copy_link") {
            EvviDexMethod.setTextToClipData(model.task.shareLink)
        } else {
            ShareLinkAction.Builder(findActivity(page))
                    .platform(SharePlatform.fromButtonType(shareType))
                    .model(model)
                    .addProcessor(TargetUrlProcessor)
                    .build().share()
        }

        ShareLogHelper.clickShareActionForEvent(task.tagId.toString(), shareType, page.pageName, page.pageRefer)
    }

    @JvmStatic
    fun shareUserHome(page: PageRefer, site: SiteModel, shareType: String, popupReason: String = "") {
        val model = UserHomeLinkModel(
            site.name,
            site.description,
            site.iconUrl,
            site.url,
            site.followers
        )

        ShareLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()

        ShareLogHelper.clickShareActionForUserLink(site.siteId, shareType, page.pageName, popupReason, page.pageRefer)
    }

    @JvmStatic
    fun shareUserHomeForCard(page: PageRefer, site: SiteModel, localPath: String, shareType: String, popupReason: String) {
        SharePhotoAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .withLocalPath(localPath)
                .build().share()

        ShareLogHelper.clickShareActionForUserImage(site.siteId, shareType, page.pageName, popupReason, page.pageRefer)
    }

    /**
     * Review-gated like shareBlog. Copy-link copies the share URL, while every other button builds
     * a video model with empty content.
     */
    @JvmStatic
    fun shareVideo(page: PageRefer, video: VideoCard, shareType: String) {
        if (AppSettingManager.shareNeedReview && !video.recommend) {
            HttpToastUtils.show(R.string.share_limit_toast)
            return
        }

        if(shareType == "btn_copy_link") {
            EvviDexMethod.setTextToClipData(video.shareUrl)
        } else {
            val model = VideoLinkModel(
                title = video.title,
                userName = video.author?.name ?: "",
                content = "",
                firstImage = video.shareCover,
                link = video.shareUrl
            )
            val share: Boolean
            // A link card is used only for the WeChat friend or moments buttons while the
            // mini-program setting is off. Every other case, including non-WeChat platforms, goes
            // through the mini-program action with the video id in its path.
            if ((shareType == SharePlatform.SHARE_TYPE_WEIXIN || shareType == SharePlatform.SHARE_TYPE_PYQ) && !AppSettingManager.videoShareMiniProgram) {
                share = ShareLinkAction.Builder(findActivity(page))
                        .platform(SharePlatform.fromButtonType(shareType))
                        .model(model)
                        .addProcessor(TargetUrlProcessor)
                        .build().share()
            } else {
                share = ShareMiniProgramAction.Builder(findActivity(page))
                        .platform(SharePlatform.fromButtonType(shareType))
                        .model(model)
                        .miniProgramId("VIDEO_MINI_PROGRAM_ID")
                        .miniProgramPath("/pages/index/index?type=detail&vid=" + video.vid + "&source_from=android")
                        .addProcessor(TargetUrlProcessor)
                        .build().share()
            }

            if (share) {
                // The author's site id becomes the author field, or empty when there is no author.
                // A share count of -1 makes postShareRecall skip the count broadcast.
                val site = video.author?.siteId?.toString() ?: ""
                postShareRecall(video.vid, "video", site, SharePlatform.fromButtonType(shareType).name, -1)
            }
        }
        ShareLogHelper.clickShareActionForVideo(video.vid, shareType, page.pageName, page.pageRefer)
    }

    /**
     * Returns without sharing when the group has no directory entries; only the first entry is
     * used. Purchased groups link to that course's detail page, others to the group's purchase
     * page; both are built with String.format on the Urls templates.
     */
    fun shareCourseLink(page: PageRefer, courseGroup: CourseGroup, shareType: String){
        if (courseGroup.directorySimple.isNullOrEmpty()){
            return
        }
        val course = courseGroup.directorySimple[0]
        val shareUrl = if (courseGroup.purchased) String.format(Urls.TC_PAID_COURSE_DETAIL,course.courseId)
        else String.format(Urls.TC_PAID_COURSE_BUY,courseGroup.groupId)
        val model = CourseLinkModel(
                title = courseGroup.title?:"",
                userName = courseGroup.site?.name?:"",
                content = "",
                firstImage = courseGroup.coverUrl?:"",
                link = shareUrl
        )
        ShareLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()
    }

    @JvmStatic
    fun shareSkyVideoUrlLink(page: PageRefer, shareUrl: String, path: String?, shareType: String) {
        val model = DynamicSkyLinkModel("", "", path ?: "", shareUrl)
        ShareVideoLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()

        ShareLogHelper.clickShareActionForSky(shareType, page.pageName, page.pageRefer)
    }

    /**
     * Returns the share action's result to the caller and does no logging or recall itself.
     */
    fun shareMusicVideoUrlLink(page: PageRefer, videoCard: VideoCard, shareType: String) : Boolean {
        val model = makeShareMusicVideoFilm(videoCard)
        return ShareVideoLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()
    }

    /**
     * Only the five WeChat, QQ, QZone and Weibo keys count; copy-link, Douyin and any unknown
     * value return false.
     */
    fun isCommonSocialShare(shareType: String): Boolean {
        return shareType == SHARE_PLATFORM_WEIXIN
                || shareType == SHARE_PLATFORM_QQ
                || shareType == SHARE_PLATFORM_QZONE
                || shareType == SHARE_PLATFORM_WEIBO
                || shareType == SHARE_PLATFORM_PYQ
    }

    @JvmStatic
    fun shareApp(page: PageRefer, shareType: String) {
        val model = AppLinkModel()
        ShareLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()
    }

    @JvmStatic
    fun shareReference(page: PageRefer, ref: ReferenceEntity, shareType: String) {
        val model = ReferenceLinkModel(ref.title ?: "", ref.content
                ?: "", ref.image_url ?: "", ref.url ?: "")

        val activity = findActivity(page)
        if (!ref.imageBase64.isNullOrBlank() ){
            try {
                // Only a BaseActivity can request storage permission here; other activities skip
                // the image share silently but still reach the log below.
                if (activity is BaseActivity) {
                    activity.permissionDelegate.checkAndRequestOnAllGranted(activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted ->
                        if (isGranted) {
                            // Runs only after permission is granted. The bitmap is decoded from
                            // the web data and saved as a full-quality JPEG whose name combines
                            // the current time and the bitmap generation id, so repeated shares do
                            // not overwrite one file.
                            val bitmap = ImageUtils.webDataToBitmap(ref.imageBase64)
                            val path = EvviDexMethod.getImageCachePath()
                            val ts = System.currentTimeMillis()
                            val fileName = "tcweb_share$ts${bitmap.generationId}.jpg"
                            val file = File(path, fileName)
                            val isSuccess = ImageUtils.saveBitmapToFile(bitmap, file.absolutePath, 100)
                            if (isSuccess)
                                SharePhotoAction.Builder(activity)
                                        .platform(SharePlatform.fromButtonType(shareType))
                                        .withLocalPath(file.path)
                                        .build().share()
                        }
                    }
                }

            } catch (t: Throwable) {
                ToastUtils.show("图片分享失败")
                t.printStackTrace()
            }
        } else if (ref.type == SHARE_TYPE_IMAGE) {
            // Downloads the image URL to a local file, then copies it into the image cache under
            // an MD5 of the source path, so the same source always maps to the same cache file.
            val image = BaseImage.fromUrl(ref.image_url)
            PhotoLoader.toLocalFile(image) { file:File?, error:Exception? ->
                var cached = false
                if (null == error && file?.exists() == true) {
                    val tempFile = File(EvviDexMethod.getImageCachePath(), DigestUtils.md5Hex(file.path) + ".jpg")
                    if (FileUtil.copyfile(file.absolutePath, tempFile.absolutePath)) {
                        // The share is posted to the main handler because the loader callback may
                        // arrive off the main thread, and the share action needs the activity's UI
                        // thread.
                        EvviDexMethod.getMainHandler().post {
                            SharePhotoAction.Builder(activity)
                                    .platform(SharePlatform.fromButtonType(shareType))
                                    .withLocalPath(tempFile.path)
                                    .build().share()
                        }
                        cached = true
                    }
                }

                // Any error, missing file or failed copy leaves cached false and shows a centered
                // failure toast.
                if (!cached) {
                    HttpToastUtils.showCenter("获取图片失败")
                }
            }
        } else if (ref.user_name.isNullOrEmpty() || ref.path.isNullOrEmpty()) {
            ShareLinkAction.Builder(findActivity(page))
                    .platform(SharePlatform.fromButtonType(shareType))
                    .model(model)
                    .addProcessor(TargetUrlProcessor)
                    .build().share()
            ref.type = SHARE_TYPE_LINK
        } else {
            ShareMiniProgramAction.Builder(findActivity(page))
                    .platform(SharePlatform.fromButtonType(shareType))
                    .model(model)
                    .miniProgramId(ref.user_name)
                    .miniProgramPath(ref.path)
                    .addProcessor(TargetUrlProcessor)
                    .build().share()
            ref.type = SHARE_TYPE_MINIPROGRAM
        }

        ShareLogHelper.clickShareActionForWebPage(shareType, ref.type, page.pageName, ref.current_page_url, page.pageRefer)
    }

    @JvmStatic
    fun shareWallpaper(page: PageRefer, post: PostCard, wallpaperUrl: String, shareType: String) {
        val model = WallpaperLinkModel(
            post.title,
            post.site?.name
                    ?: "",
            wallpaperUrl,
            post.url
        )
        val share = ShareLinkAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .model(model)
                .addProcessor(TargetUrlProcessor)
                .build().share()

        if (share) {
            postShareRecall(post.post_id, "photo", post.author_id, SharePlatform.fromButtonType(shareType).name, post.shares)
        }

        ShareLogHelper.clickShareActionForPhoto(post.post_id, shareType, page.pageName, "wallpaper", page.pageRefer)
    }

    /**
     * Runs the callback only when sharing is allowed. Otherwise it shows the video-download
     * message for films or the generic limit message for everything else, and the callback is
     * skipped.
     */
    @JvmStatic
    fun checkLimit(recommend: Boolean, isFilm: Boolean, callBack: () -> Unit) {
        if (AppSettingManager.shareNeedReview && !recommend) {
            HttpToastUtils.show(if (isFilm) R.string.share_limit_can_download_video else R.string.share_limit_toast)
            return
        } else {
            callBack()
        }
    }

    @JvmStatic
    fun shareLocalPhoto(page: PageRefer, postId: String, localPath: String, authorId: String, shareCount: Int, shareType: String, popupReason: String) {
        val share = SharePhotoAction.Builder(findActivity(page))
                .platform(SharePlatform.fromButtonType(shareType))
                .withLocalPath(localPath)
                .build().share()

        if (share && !TextUtils.isEmpty(postId) && !TextUtils.isEmpty(authorId)) {
            postShareRecall(postId, "photo", authorId, SharePlatform.fromButtonType(shareType).name, shareCount)
        }
        ShareLogHelper.clickShareActionForLocalPhoto(postId, shareType, page.pageName, popupReason, page.pageRefer)
    }

    @JvmStatic
    fun shareLocalPhoto(activity: Activity, localPath: String, shareType: String) : Boolean {
        return SharePhotoAction.Builder(activity)
                .platform(SharePlatform.fromButtonType(shareType))
                .withLocalPath(localPath)
                .build().share()
    }


    /**
     * Reports through the callback instead of a return value. A missing app and an unsupported
     * version each send false with the message and show it as a toast; otherwise the callback gets
     * true and an empty string.
     */
    fun checkDouyinInstallVersion(activity: Activity, callBack: (Boolean, String) -> Unit) {
        if (!DYHelper.isDYInstalled(activity)) {
            EvviDexApplication.instance().getString(R.string.douyin_not_installed).apply {
                // The return inside apply leaves checkDouyinInstallVersion itself, since apply is
                // inline, so the final success callback is not reached.
                callBack.invoke(false, this)
                ToastUtils.show(this)
                return
            }
        } else if (!DYHelper.isDYShareSupported(activity)) {
            EvviDexApplication.instance().getString(R.string.douyin_share_not_supported).apply {
                callBack.invoke(false, this)
                ToastUtils.show(this)
                return
            }
        }
        callBack.invoke(true, "")
    }

    /**
     * Same checks as the callback version but returns the pair, and toasts only when asked; on
     * success the message is empty.
     */
    fun checkDouyinInstallVersion(activity: Activity, toast: Boolean = false): Pair<Boolean, String> {
        if (!DYHelper.isDYInstalled(activity)) {
            EvviDexApplication.instance().getString(R.string.douyin_not_installed).apply {
                if (toast) ToastUtils.show(this)
                return false to this
            }
        } else if (!DYHelper.isDYShareSupported(activity)) {
            EvviDexApplication.instance().getString(R.string.douyin_share_not_supported).apply {
                if (toast) ToastUtils.show(this)
                return false to this
            }
        }
        return (true to "")
    }

    /**
     * Reads the metadata asynchronously, so the callback and the share run later. A null result
     * means the video could not be read and reports false.
     */
    fun shareDouyinVideoAndCheck(activity: Activity, localPath: String, hashTag: String? = "", callBack: (Boolean, String) -> Unit) {
        EvviDexMethod.asyncReadVideoMetadata(localPath) {
            if (it != null) {
                // The duration value is a millisecond string, e.g. "2500" is under 3000 and
                // rejected, while "3000" passes; a missing or empty duration skips the check and
                // the share goes ahead.
                val duration = it.first[MediaMetadataRetriever.METADATA_KEY_DURATION]
                // videos shorter than 3 seconds are rejected
                if (!duration.isNullOrEmpty() && duration.toLong() < 3 * 1000) {
                    EvviDexApplication.instance().getString(R.string.douyin_video_too_short).apply {
                        callBack.invoke(false, this)
                        ToastUtils.show(this)
                        return@asyncReadVideoMetadata
                    }
                }
                // The callback reports success before the share call is made, so it does not
                // reflect whether the share itself succeeded.
                callBack.invoke(true, "")
                DYHelper.shareLocalVideo(activity, localPath, hashTag)
            } else {
                callBack.invoke(false, "视频未找到")
            }
        }
    }

    /**
     * Shares one link and turns every outcome (result, error or cancel) into a single onNext on
     * the given subscriber, so a chained caller always advances. onStart emits nothing.
     */
    private fun doShareLink(activity: Activity,
                            model: ILinkModel,
                            platform: SharePlatform,
                            subscriber1: Subscriber<in Any>) {
        LogUtil.e("ShareUtils", "doSingleShare: $platform")
        ShareLinkAction.Builder(activity)
                .model(model)
                .platform(platform)
                .listener(object : ShareListener {
                    // One shared marker object is emitted because the subscriber only counts
                    // signals and ignores their values.
                    private val ANY = Any()

                    override fun onResult(platform: SharePlatform) {
                        subscriber1.onNext(ANY)
                    }

                    override fun onError(platform: SharePlatform, t: Throwable) {
                        subscriber1.onNext(ANY)
                    }

                    override fun onCancel(platform: SharePlatform) {
                        subscriber1.onNext(ANY)
                    }

                    override fun onStart(platform: SharePlatform) {

                    }
                })
                .addProcessor(TargetUrlProcessor)
                .build().share()
    }

    @JvmStatic
    fun multiShareLink(page: PageRefer, model: ILinkModel, platforms: List<SharePlatform>) {
        val activity = findActivity(page)
        val observables = ArrayList<Observable<Any>>()
        val shareInTurnSubscriber = object : Subscriber<Any>() {
            private var i = 0
            override fun onNext(t: Any?) {
                i++
                if (observables.size > i) {
                    observables[i].subscribe(this)
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtil.e("ShareUtils", e.toString())
            }
        }
        for (platform in platforms) {
            // Each observable runs doShareLink on the main thread when subscribed and delivers its
            // signal on an io thread, where the next subscription is made.
            observables.add(Observable.unsafeCreate(Observable.OnSubscribe<Any> {
                doShareLink(activity, model, platform, it)
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()))
        }

        // Nothing starts until this subscription; later platforms are started from the subscriber,
        // not from the loop.
        observables.firstOrNull()?.subscribe(shareInTurnSubscriber)
    }

    /**
     * Posts the share to the recall endpoint. On success a point award above zero shows a toast,
     * and a non-empty id with a share count of zero or more broadcasts the updated count.
     */
    private fun postShareRecall(shareId: String, contentType: String, authorId: String, sharePlatform: String, shareCount: Int) {
        val params = HashMap<String, String>()
        params["share_id"] = shareId
        params["content_type"] = contentType
        params["author_id"] = authorId
        params["platform"] = sharePlatform

        HttpAgent.post(Urls.TC_POST_SHARE_RECALL, params, object : JsonResponseHandler<ContributionModel>() {
            override fun success(r: ContributionModel) {
                if (r.point > 0) HttpToastUtils.showCenter("第一次分享，＋" + r.point + "贡献分")
                if (!TextUtils.isEmpty(shareId)) {
                    if (shareCount >= 0) {
                        // The broadcast count is the previous count plus one, with zero giving 1,
                        // e.g. 5 becomes 6; a negative count, as videos pass, sends no broadcast.
                        val sharesCountLatest = if (shareCount > 0) shareCount + 1 else 1
                        EventBus.getDefault().post(PicShareEvent(shareId, sharesCountLatest))
                    }
                }
            }

            override fun failed(r: FailedResult) {
                // Failures are marked handled before the default handling runs.
                r.setIsHandled(true)
                super.failed(r)
            }
        })
    }
}
