/*
 * Fetches remote images into the app's large-image folder, optionally stamping a text watermark,
 * registers the copies with the media scanner and can pass them to the system wallpaper flow. For
 * wallpapers, the URL overload of setWallpaper downloads the file and builds an hour-stamped name.
 * It copies or watermarks the file on an IO thread, then on the main thread scans it and calls the
 * File overload, which picks a path by API level. The ImageView tag is the shared state for
 * display: displayWallpaper writes the requested URL there, and reloadIfNeed retries only while
 * the tag still holds that URL.
 */
package com.ss.android.evvidex.common.util

import android.annotation.TargetApi
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object WallpaperUtil {

    /**
     * 测试重试逻辑
     */
    private val TEST_RETRY = false

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setWallpaperKitkatAbove(context: Context, file: File): Boolean {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            val path = file.absolutePath
            val uri = getImageContentUri(context, path)
            if (uri != null) {
                context.startActivity(wallpaperManager.getCropAndSetWallpaperIntent(uri))
                return true
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    /**
     * Looks up the _ID of the row whose DATA column equals the path, so id 42 becomes
     * EXTERNAL_CONTENT_URI/42. With no match it inserts a row holding only DATA and returns the
     * insert result. Any exception yields null, and the finally block closes the cursor on every
     * return path.
     */
    fun getImageContentUri(context: Context, absPath: String): Uri? {
        var mCursor: Cursor? = null
        try {
            mCursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(absPath), null)
            if (mCursor != null && mCursor.moveToFirst()) {
                val id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.MediaColumns._ID))
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
            } else if (absPath.isEmpty()) {
                return null
            } else {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, absPath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        } catch (e: Exception) {

        } finally {
            mCursor?.close()
        }
        return null
    }

    @JvmStatic
    private fun setWallpaperKitkatBelow(context: Context, file: File): Boolean {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context.applicationContext)
            // Writes the file bytes straight in as the wallpaper, with no crop screen.
            wallpaperManager.setStream(FileInputStream(file))
            return true
        } catch (e: Exception) {
            return false
        }

    }

    @JvmStatic
    fun setWallpaper(context: Context, file: File?): Boolean {
        // A null file returns false before any API-level check.
        if (file == null) return false
        // KITKAT is API 19, the level at which the crop-and-set intent is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWallpaperKitkatAbove(context, file)
        } else {
            setWallpaperKitkatBelow(context, file)
        }
    }

    @JvmStatic
    fun setWallpaper(context: Context, url: String?, username: String, title: String, action: Action0) {
        // The action runs as soon as a non-null file arrives, before the copy starts, and a null
        // file does nothing further.
        ImageLoaderUtils.getImageFromRemote(context, url, object : ImageLoaderUtils.DownloadImageLoaderListener {
            override fun onDownloadComplete(file: File?) {
                if (file != null) {
                    action.action()
                    val simpleDateFormat = SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH)
                    // The name is two-digit year, month, day and hour, then the URL hash, so the
                    // same URL within one hour maps to one file and overwrites it. A null url
                    // makes the hash part the text "null".
                    val filename = simpleDateFormat.format(Date()) + url?.hashCode()?.toString() + ".jpg"
                    val imageDir = EvviDexMethod.getLargeImageFileDir(true)
                    // A null or empty directory stops here with a toast asking the user to check
                    // the storage permission.
                    if (imageDir.isNullOrEmpty()) {
                        ToastUtils.show("壁纸设置失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
                        return
                    }
                    val internalFile = File(imageDir, filename)
                    // The copy or watermark runs on the IO scheduler, and scanning and setting the
                    // wallpaper run on the main thread afterwards; errors are only printed.
                    Observable.just(file).map {
                        if (AppSettingConsts.addWallpaperWater) {
                            addWaterMask(context, file, internalFile, username, title)
                        } else {
                            FileUtil.copyfile(file.absolutePath, internalFile.absolutePath)
                        }
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                AutoMediaScanner(context, arrayListOf(internalFile))
                                setWallpaper(context, internalFile)
                            }, {
                                it.printStackTrace()
                            })
                }
            }

            override fun onDownloadFailed(t: Throwable?) {
                // Download failures show a centred generic retry message.
                ToastUtils.showCenter("抱歉发生错误，请稍后重试")
            }
        })
    }

    /**
     * Decodes a mutable RGB_565 bitmap so the canvas can draw on it directly. It writes the footer
     * text near the bottom and saves the result to targetFile's folder and name with quality
     * argument 90. If decoding returns null, nothing is written and no error is raised.
     */
    fun addWaterMask(context: Context, file: File, targetFile: File, username: String, title: String) {
        val option = BitmapFactory.Options()
        option.inPreferredConfig = Bitmap.Config.RGB_565
        option.inMutable = true
        val basicBitmap = BitmapFactory.decodeFile(file.absolutePath, option)
        if (basicBitmap != null) {
            val canvas = Canvas(basicBitmap)
            val paint = TextPaint()
            paint.color = Color.parseColor("#66FFFFFF")
            // Text size is one fortieth of the shorter side, so a 1080x1920 image gets 27px text.
            paint.textSize = Math.min(canvas.height, canvas.width) / 40f
            paint.isAntiAlias = true
            paint.setShadowLayer(0.5f, 0.5f, 0f, Color.parseColor("#66000000"))

            val text = "© 图虫-" + username + " All Rights Reserved"

            val bounds = Rect()
            val padding = UiUtils.dip2Px(context, 10f)
            // The layout spans the full bitmap width, so ALIGN_CENTER centres the text
            // horizontally.
            val staticLayout = StaticLayout(text, paint, canvas.width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            paint.getTextBounds(text, 0, text.length, bounds)


            // h is one line's text-bound height plus 10dp. For example, a 20px bound plus 30px of
            // padding at density 3 gives 50, which moves the origin to 50px above the bottom edge.
            var h=(bounds.bottom - bounds.top) + padding
            canvas.translate(0f,canvas.height - h)
            staticLayout.draw(canvas)//绘制上去，则draw需要再draw之前translate
            canvas.save()
            ImageUtils.saveBitmapToFile(basicBitmap, targetFile.name, targetFile.parent, 90)
        }
    }

    @JvmStatic
    fun downloadPhoto(context: Context, url: String, action: Action0) {
        // Keeps the hour-stamped naming and uses the defaults for no watermark and an empty user
        // name.
        downloadPhoto(context, url, action, false)
    }

    @JvmStatic
    fun downloadPhoto(context: Context, url: String, action: Action0, saveShortTimeEachDownload: Boolean = false, addWatermark: Boolean = false, userName: String = "") {
        ImageLoaderUtils.getImageFromCacheOrRemote(url, object : ImageLoaderUtils.DownloadImageLoaderListener {
            override fun onDownloadComplete(file: File?) {
                if (file != null) {
                    action.action()
                    val simpleDateFormat = if (saveShortTimeEachDownload) {
                        SimpleDateFormat("yyMMdd-HHmmss-", Locale.ENGLISH)
                    } else {
                        SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH)
                    }
                    val filename = simpleDateFormat.format(Date()) + url.hashCode().toString() + ".jpg"
                    val imageDir = EvviDexMethod.getLargeImageFileDir(false)
                    val internalFile = File(imageDir, filename)
                    Observable.just(file).map {
                        if (addWatermark) {
                            // The watermark call passes an empty title.
                            addWaterMask(context, file, internalFile, userName, "")
                        } else {
                            FileUtil.copyfile(file.absolutePath, internalFile.absolutePath)
                        }
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                AutoMediaScanner(context, arrayListOf(internalFile))
                            }, {
                                it.printStackTrace()
                            })
                }
            }

            override fun onDownloadFailed(t: Throwable?) {
            }
        })
    }

    @JvmStatic
    fun reloadIfNeed(pageLifecycle: PageLifecycle, imageView: ImageView, uri: String?, failReason: String?) {
        val tag = imageView.tag
        if (tag is String) {
            if (uri != null && tag == uri) {
                Observable.just(imageView)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            ImageLoaderUtils.displayImage(pageLifecycle, uri, it)
                        }, {
                            it.printStackTrace()
                        })
            }
        }
    }

    @JvmStatic
    fun getFeedItemUrl(displayMetrics: DisplayMetrics, imageEntity: ImageEntity): String {
        // optImageUrl is a format template filled with the image id and a "width:height" string.
        // Feed items ask for a third of the screen, so 1080x1920 gives "360:640".
        var degradeAble = AppSettingManager.optImageUrl
        var fitWidth = "${displayMetrics.widthPixels / 3}:${displayMetrics.heightPixels / 3}"
        return String.format(degradeAble, imageEntity.img_id, fitWidth)
    }

    @JvmStatic
    fun getDetailUrl(displayMetrics: DisplayMetrics, imageEntity: ImageEntity): String {
        var degradeAble = AppSettingManager.optImageUrl
        // Detail view asks for the full screen size, so 1080x1920 gives "1080:1920".
        var fitWidth = "${displayMetrics.widthPixels}:${displayMetrics.heightPixels}"
        return String.format(degradeAble, imageEntity.img_id, fitWidth)
    }


    @JvmStatic
    fun displayWallpaper(pageLifecycle: PageLifecycle, cardModel: WallpaperCardModel, imageView: ImageView, liveImageView: View? = null) {
        if (cardModel.isVideo) {
            // A video card without videoCard returns before the tag or the view is touched.
            val videoCard = cardModel.videoCard ?: return
            var imageUrl = videoCard.gifCover
            // The tag is set before loading so that reloadIfNeed can tell whether the view still
            // wants this URL when a failure arrives.
            imageView.tag = imageUrl
            ImageLoaderUtils.displayImage(pageLifecycle, if (TEST_RETRY) {
                imageUrl + "1"
            } else {
                imageUrl
            }, imageView, object : ImageLoaderUtils.ImageLoadingListener {
                override fun onLoadingComplete(uri: String?, view: View?, loadedDrawable: Drawable?): Boolean {
                    liveImageView?.visibility = View.VISIBLE
                    return false
                }

                override fun onLoadingCancelled(uri: String?, view: View?) {
                }

                override fun onLoadingFailed(uri: String?, view: View?, failReason: String?) {
                    reloadIfNeed(pageLifecycle, imageView, imageUrl, failReason)
                }

                override fun onLoadingStarted(uri: String?, view: View?) {

                }
            })
        } else {
            liveImageView?.visibility = View.GONE
            var imageEntity = cardModel.postCard?.images
            if (imageEntity != null && imageEntity.size > 0) {
                var image = imageEntity[0]
                var displayMetrics = imageView.resources.displayMetrics
                var url = getFeedItemUrl(displayMetrics, image)
                // As with the video branch, the unsuffixed URL goes into the tag and the retry,
                // while TEST_RETRY changes only the first request.
                imageView.tag = url
                ImageLoaderUtils.displayImage(pageLifecycle, if (TEST_RETRY) {
                    url + "1"
                } else {
                    url
                }, imageView, object : ImageLoaderUtils.ImageLoadingListener {
                    override fun onLoadingComplete(uri: String?, view: View?, loadedDrawable: Drawable?): Boolean {
                        return false
                    }

                    override fun onLoadingFailed(uri: String?, view: View?, failReason: String?) {
                        reloadIfNeed(pageLifecycle, imageView, url, failReason)
                    }

                    override fun onLoadingCancelled(uri: String?, view: View?) {
                    }

                    override fun onLoadingStarted(uri: String?, view: View?) {

                    }
                })
            }
        }
    }
}
