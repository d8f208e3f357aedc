/*
 * Builds a Douyin share request from a list of local media plus publish info and hands it to the
 * Douyin open SDK. shareToDouYin runs on the main thread in a coroutine and turns each chosen item
 * into a path string through handleCopyFile on the IO dispatcher. It wraps those paths in the
 * media object that matches mediaType, then fills in the title, POI and music fields. Each path is
 * a FileProvider URI, for either the original file or a copy in app external storage, with read
 * access granted to the Douyin package. isDouyinInstalled stores the installed version name that
 * isSupportShortTitle later reads, so calling it before sharing changes how the title is filled.
 */
package platform.social.share.douyin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.bytedance.sdk.open.aweme.base.IMediaObject
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.MixObject
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.TitleObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import platform.social.DYBDEntryActivity
import java.io.File
import java.io.FileOutputStream

/**
 * desc: 抖音分享、发布接口
 */
object DouYinShare {

    private const val TAG = "DouYinShare"

    // 图片
    private const val IMAGE = 1
    // 图集
    private const val ALBUM = 2
    // 视频
    private const val VIDEO = 3
    // 混合（图片+视频）
    private const val MIX = 4


    // 抖音包名
    private const val PACKAGE_NAME_DOUYIN = "com.ss.android.ugc.aweme"

    // 抖音versionName
    private var douYinVersionName: String = ""

    /**
     * mediaType 1为照片，2图集，3为视频，4图集与视版混合
     */
    @JvmStatic
    @JvmOverloads
    fun shareToDouYin(activity: Activity, mediaList: ArrayList<OpenMediaInfo>?, publishInfo: PublishInfo, mediaType: Int = MIX) {
        // Any exception from resolving or copying files, or from building the request, reaches
        // this handler and is only logged, and the caller gets no result back.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e ->
            Log.e(TAG, "shareToDouYin, ex=${e.message}")
        }) {

            val request = Share.Request()

            // One list is shared by whichever branch runs, so despite its name it holds video
            // paths in the VIDEO branch and every item's path in the mixed branch.
            val imageList = arrayListOf<String>()

            val media = MediaContent()
            // Any mediaType other than 1, 2 or 3 falls into the else branch, the same as MIX. A
            // null or empty mediaList gives an empty path list rather than an error.
            val mediaObject: IMediaObject = when (mediaType) {
                IMAGE -> {
                    val imageAlbumObject = ImageAlbumObject()
                    mediaList?.forEach {
                        if (it.mediaType == "image") {
                            // Files are resolved one after another, each suspended on IO, so the
                            // path order matches the order of mediaList.
                            val urlPath = withContext(Dispatchers.IO) {
                                handleCopyFile(activity, it.uri, publishInfo.isShareSupportFileProvider)
                            }
                            imageList.add(urlPath)
                        }
                    }
                    imageAlbumObject.mImagePaths = imageList
                    // IMAGE and ALBUM build the same object from items marked "image" and differ
                    // only in this flag.
                    imageAlbumObject.isImageAlbum = false
                    imageAlbumObject
                }

                ALBUM -> {
                    val imageAlbumObject = ImageAlbumObject()
                    mediaList?.forEach {
                        if (it.mediaType == "image") {
                            val urlPath = withContext(Dispatchers.IO) {
                                handleCopyFile(activity, it.uri, publishInfo.isShareSupportFileProvider)
                            }
                            imageList.add(urlPath)
                        }
                    }
                    imageAlbumObject.mImagePaths = imageList
                    imageAlbumObject.isImageAlbum = true
                    imageAlbumObject
                }

                VIDEO -> {
                    val videoObject = VideoObject()
                    mediaList?.forEach {
                        if (it.mediaType == "video") {
                            val urlPath = withContext(Dispatchers.IO) {
                                handleCopyFile(activity, it.uri, publishInfo.isShareSupportFileProvider)
                            }
                            imageList.add(urlPath)
                        }
                    }
                    // 视频地址列表
                    videoObject.mVideoPaths = imageList
                    videoObject
                }
                else -> {
                    val mixObject = MixObject()
                    mediaList?.forEach {
                        // Unlike the other branches, this one takes every item whatever its
                        // mediaType string.
                        val urlPath = withContext(Dispatchers.IO) {
                            handleCopyFile(activity, it.uri, publishInfo.isShareSupportFileProvider)
                        }
                        imageList.add(urlPath)
                    }
                    mixObject.mMediaPaths = imageList
                    mixObject.isImageAlbum = true
                    mixObject
                }
            }
            media.mMediaObject = mediaObject

            request.mMediaContent = media
            request.shareToPublish = false

            request.newShare = true

            val shareParam = ShareParam()

            val titleObject = TitleObject()
            // For example, with a stored version "30.1.0" the title becomes the short title and
            // the description becomes the title. With no stored version, the description is not
            // sent at all.
            if (isSupportShortTitle()) {
                titleObject.shortTitle = publishInfo.title
                titleObject.title = publishInfo.description
            } else {
                titleObject.title = publishInfo.title
            }

            shareParam.titleObject = titleObject
            shareParam.poiId = publishInfo.poiId
            shareParam.musicParamObject = publishInfo.musicParamObject
            request.shareParam = shareParam

            // Tells the SDK which activity in this app should receive the share response.
            request.callerLocalEntry = DYBDEntryActivity::class.java.canonicalName

            val openApi = DouYinOpenApiFactory.create(activity)
            // If the factory returns null, nothing is shared and nothing is logged.
            openApi?.share(request)
        }
    }

    private fun handleCopyFile(context: Context, uri: Uri, isShareSupportFileProvider: Boolean): String {
        // On API 24+ with the flag set, the original file is exposed directly. Otherwise a private
        // copy is made, and that copy is also exposed through the FileProvider.
        return if (isShareSupportFileProvider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getFileUri(context, uri)
        } else {
            copyFile(context, uri)
        }
    }

    private fun getFileUri(context: Context, uri: Uri): String {
        val file = File(FileUtils.getPath(context, uri) ?: "")
        // The authority has to match a FileProvider declared as packageName + ".fileProvider", and
        // the file has to lie under one of its configured roots.
        val providerUri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
        context.grantUriPermission(PACKAGE_NAME_DOUYIN, providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return providerUri.toString()
    }

    private fun copyFile(context: Context, uri: Uri): String {
        val path = FileUtils.getPath(context, uri) ?: ""
        // The extension is the text after the last dot, so "/x/photo.jpg" gives "jpg". An
        // unresolvable path becomes "", which splits to [""] and leads to the empty-suffix
        // exception below.
        val split = path.split('.')
        if (split.isEmpty()) {
            throw IllegalArgumentException("读取拓展名错误")
        }
        val suffix = split.last().trim()
        if (suffix.isEmpty()) {
            throw IllegalArgumentException("无效的拓展名$suffix")
        }
        // Copies go into a newMedia folder under the app's external files directory. mkdir creates
        // only this one level.
        val directoryPath = File(context.getExternalFilesDir(null), "/newMedia")
        if (!directoryPath.exists()) {
            directoryPath.mkdir()
        }
        // createTempFile adds a unique part between the prefix and the suffix, so repeated shares
        // never overwrite each other's copies.
        val copyFile = File.createTempFile("share_tucong_", ".$suffix", directoryPath)
        copyFile.deleteOnExit()
        // If the resolver returns a null stream, no bytes are copied, yet the empty file is still
        // shared.
        context.contentResolver.openInputStream(uri).use { input ->
            FileOutputStream(copyFile).use { output ->
                input?.copyTo(output)
            }
        }
        return shareWithProvider(context, copyFile)
    }

    private fun shareWithProvider(context: Context?, mediaFile: File): String {
        // A null context yields an empty string instead of a URI.
        if (context != null) {
            val providerUri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", mediaFile)
            context.grantUriPermission(PACKAGE_NAME_DOUYIN, providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return providerUri.toString()
        }
        return ""
    }

    /**
     * 是否安装抖音
     *
     * @return true-已安装 false-未安装
     */
    @JvmStatic
    fun isDouyinInstalled(context: Context?): Boolean {
        if (context == null) return false
        try {
            // Any failure while listing packages is logged and reported as not installed.
            val pkgManager = context.packageManager ?: return false
            val packages = pkgManager.getInstalledPackages(0)
            for (pi in packages) {
                if (PACKAGE_NAME_DOUYIN == pi.packageName) {
                    // The version name is cached here for isSupportShortTitle. Until this method
                    // finds Douyin, the short-title path is never taken.
                    douYinVersionName = pi.versionName
                    return true
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "isDouyinInstalled, ex=${ex.message}")
        }
        return false
    }

    /**
     * 是否支持新增title
     *
     * @return true-支持 false-不支持
     */
    private fun isSupportShortTitle(): Boolean {
        if (TextUtils.isEmpty(douYinVersionName)) {
            return false
        }
        // "30.1.0" splits into three parts with a major of 30, giving true. "29.9.0" gives false,
        // "30.1" has too few parts and gives false, and a non-numeric part gives false through the
        // catch.
        val versionList = douYinVersionName.split(".")
                .takeIf {
                    it.size >= 3
                } ?: return false
        return try {
            versionList[0].toInt() >= 30 && versionList[2].toInt() >= 0
        } catch (ignore: Throwable) {
            false
        }
    }

}
