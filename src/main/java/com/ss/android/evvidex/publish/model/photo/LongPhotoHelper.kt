/*
 * Builds one tall share image for a post. makeLongPhoto wraps the avatar, a QR-code image URL and
 * at most 30 post images as PhotoMaker.PhotoObject values, and PhotoMaker.downloadAll turns them
 * into a map from object to local file. Render then stacks the images at one fixed width on a
 * white RGB_565 canvas and adds a footer with the QR code, the title and the author. It saves the
 * result as a JPEG and returns the path, or an empty string once cancel has been called. The path
 * reaches the caller's Observer on the Android main thread.
 */
package com.ss.android.evvidex.publish.model.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.BasicPostInfo

import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import platform.android.extension.findColor
import platform.android.util.ToastUtils
import platform.social.share.SharePlatform

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func8

/**
 * The abValue picks between the two footer layouts: 1 selects the BOTTOM_1/CODE_1 design and any
 * other value selects BOTTOM_0/CODE_0. It also becomes part of the output file name.
 */
class LongPhotoHelper(val context: Context, val post: BasicPostInfo, val platform: SharePlatform, val abValue: Int) {

    /**
     * Caps how many post images are downloaded and stacked; any images past this count are dropped
     * by take().
     */
    private val PHOTO_MAX_COUNT = 30

    /**
     * Builds the download URL by appending the formatted image_url string resource, filled with
     * the entity's user_id, "f" and img_id, to the image server base URL.
     */
    class PhotoEntityObject(context: Context, entity: ImageEntity) : PhotoMaker.PhotoObject {
        override val photoUrl: String
        init {
            this.photoUrl = Urls.API_IMAGE_SERVER_URL + context.getString(R.string.image_url, entity.user_id, "f", entity.img_id)
        }

    }

    class AvatarObject(val avatar: String) : PhotoMaker.PhotoObject {
        override val photoUrl = avatar
    }

    class CodeObject(val code: String) : PhotoMaker.PhotoObject {
        override val photoUrl = code
    }

    /**
     * Draws the long image from files that are already downloaded. Each lookup in photosMap uses
     * the same object instances that makeLongPhoto put into the download list, so those instances
     * must be passed in unchanged.
     */
    class Render(val context: Context,
                 val avatar: AvatarObject,
                 val code: CodeObject,
                 val photos: List<PhotoEntityObject>,
                 val photosMap: Map<PhotoMaker.PhotoObject, File>,
                 val abValue: Int,
                 val post: BasicPostInfo,
                 val platform: SharePlatform) {

        /**
         * Sizes are in layout units and are turned into pixels by p(), which multiplies by RATIO;
         * the card is 375 units, which becomes 750 px wide.
         */
        val CARD_WIDTH = 375
        val BOTTOM_0 = 132
        val CODE_0 = 60
        val BOTTOM_1 = 158
        val CODE_1 = 93
        val bottom2 = 100
        private val RATIO = 2f

        /**
         * Once set, the flag stays true. Every checkpoint in render then returns an empty string
         * instead of a path, so observers must treat "" as cancelled.
         */
        private var atomicCancel = AtomicBoolean(false)
        private var defaultCancel = false
        /**
         * Counts the cancellation checkpoints passed so far and is used only in log messages.
         */
        private var index = 0

        /**
         * Only sets the flag, so a render already in progress stops at its next checkpoint rather
         * than at once.
         */
        fun cancel() {
            LogcatUtils.e("cancel ${platform.name}")
            atomicCancel.compareAndSet(defaultCancel, true)
        }

        /**
         * Two passes are made over the photos: the first reads only image bounds to lay out the
         * rows, and the second decodes and draws each one. Cancellation is checked between stages.
         */
        @Throws(Throwable::class)
        fun render(): String {
            LogcatUtils.e("start to render ${platform.name}")
            // scales a layout size by RATIO
            fun Int.p(): Int {
                return (this * RATIO).toInt()
            }

            val photoRects = ArrayList<PhotoRect>()
            var vOffset = 0
            var maxHeight = 0
            val width = (CARD_WIDTH).p()
            for (photo in photos) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                val photoFile = photosMap[photo]
                BitmapFactory.decodeFile(photoFile!!.absolutePath, options)
                // Each row is scaled to the card width while keeping its aspect ratio. For
                // example, a 1500x1000 image gives 750*1000/1500 = 500 px of height, and a 600x800
                // image gives 1000 px.
                val height = width * options.outHeight / options.outWidth
                if (height > maxHeight) {
                    maxHeight = height
                }
                // The decode subsample is the whole number of times the source is wider than the
                // card, with a floor of 1. A 1500-wide image gives 2, while a 600-wide image gives
                // floor(0.8) = 0, which is raised to 1.
                val sample = Math.max(Math.floor(options.outWidth / width.toDouble()).toInt(), 1)
                photoRects.add(PhotoRect(vOffset, width, height, sample, photoFile))
                vOffset += height
            }

            index++
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name} ")
                return ""
            }

            // Sets the footer height in units: 158 for recommended posts with abValue 1, 132 for
            // other recommended posts, and 100 otherwise. After scaling, this adds 316, 264 or 200
            // px below the photos.
            val bottom = if (post.recommend) {
                if (abValue == 1) BOTTOM_1 else BOTTOM_0
            } else {
                bottom2
            }

            val height = vOffset + bottom.p()

            val output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(output)
            canvas.drawColor(Color.WHITE)

            // A shared decode buffer twice the card width and twice the tallest row is used only
            // on KitKat or later, in the mid, low or trim memory categories, and with more than
            // two photos; otherwise each decode allocates its own bitmap.
            val inBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (AppSettingManager.isMidMemoryCategory() || AppSettingManager.isLowMemoryCategory() || AppSettingManager.isTrimMemoryCategory())
                    && photos.size > 2) {
                Bitmap.createBitmap(width * 2, maxHeight * 2, Bitmap.Config.RGB_565)
            } else null

            index++
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name}")
                return ""
            }
            for (photoRect in photoRects) {
                val options = BitmapFactory.Options()
                options.inSampleSize = photoRect.sample
                options.inPreferredConfig = Bitmap.Config.RGB_565
                options.inBitmap = inBitmap
                var bitmap = BitmapFactory.decodeFile(photoRect.file.absolutePath, options)
                // If decoding into the shared buffer gives null, the same file is decoded again
                // without the buffer.
                if (options.inBitmap != null && bitmap == null) {
                    options.inBitmap = null
                    bitmap = BitmapFactory.decodeFile(photoRect.file.absolutePath, options)
                }

                // The decoded bitmap is centre-cropped and scaled to exactly the row size before
                // it is drawn at the row's vertical offset.
                val extractThumbnail = ThumbnailUtils.extractThumbnail(bitmap, photoRect.width, photoRect.height)

                canvas.drawBitmap(extractThumbnail, 0f, photoRect.offset.toFloat(), null)

                // A bitmap that reuses the shared buffer is not recycled inside the loop, because
                // later photos still decode into it; the buffer itself is released after the loop.
                if (inBitmap != bitmap) ImageUtils.recycleBitmap(bitmap)
                ImageUtils.recycleBitmap(extractThumbnail)

                index++
                // cancel
                if (atomicCancel.get()) {
                    LogcatUtils.e("render cancel ${index} ${platform.name}")
                    return ""
                }
            }
            ImageUtils.recycleBitmap(inBitmap)

            // last() throws when the photo list is empty; makeLongPhoto turns that into a
            // RuntimeException for the observer.
            var photosBottom = photoRects.last().let {
                it.offset + it.height
            }

            val code = if (abValue == 1) CODE_1 else CODE_0

            if (post.recommend) {
                if (abValue == 1) {
                    // desc
                    val descX = width - code.p() - 13.p()
                    // The description graphic sits to the left edge of the QR column. For abValue
                    // 1 this is 750 - 186 - 26 = 538 px from the left and 32 px below the photos.
                    val descY = photosBottom + 16.p()
                    drawBitmapResource(canvas, R.drawable.large_photo_desc_1, descX, descY, 86.p(), 22.p())
                    //code
                    // fff5e4ca
                    // ffecd1a9
                    // ffc99a02
                    val codeX = descX
                    val codeY = photosBottom + 47.p()
                    // Three nested square outlines, each 5 units further inside than the last, are
                    // drawn with a 4 px stroke. The QR image goes inside them, inset 15 units, at
                    // (93 - 30) * 2 = 126 px square.
                    drawStrokeSquare(canvas, codeX, codeY, code.p(), Color.rgb(0xf5, 0xe4, 0xca), 2.p())
                    drawStrokeSquare(canvas, codeX + 5.p(), codeY + 5.p(), (code - 10).p(), Color.rgb(0xec, 0xd1, 0xa9), 2.p())
                    drawStrokeSquare(canvas, codeX + 10.p(), codeY + 10.p(), (code - 20).p(), Color.rgb(0xc9, 0x9a, 0x02), 2.p())
                    val file = photosMap[this.code]
                    drawBitmapFile(canvas, file!!, codeX + 15.p(), codeY + 15.p(), (code - 30).p(), (code - 30).p())
                } else {
                    // desc
                    val descX = width - code.p() - 17.p()
                    val descY = photosBottom + 16.p()
                    drawBitmapResource(canvas, R.drawable.large_photo_desc_0, descX, descY, 68.p(), 28.p())
                    //code
                    val codeX = descX
                    val codeY = photosBottom + 53.p()
                    val file = photosMap[this.code]
                    drawBitmapFile(canvas, file!!, codeX, codeY, code.p(), code.p())
                }
                // This counter step runs only for recommended posts, so the logged checkpoint
                // numbers differ between the two footer types.
                index++
            }
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name}")
                return ""
            }

            val margin = 16.p()
            // Leaves room for the QR column and three 32 px margins. With CODE_0 this is 750 - 120
            // - 96 = 534 px.
            var titleMaxWidth = width - code.p() - margin * 3
            val title = if (post.title.isNotEmpty()) {
                post.title
            } else {
                // When the post has no title, the first 20 characters of the content are used,
                // with "..." added only when the content is longer than that.
                if (post.postContent.length > 20) post.postContent.substring(0, 20) + "..."
                else post.postContent
            }
            var titleBottom = 0
            if (title.isNotEmpty()) {
                // draw title
                val textPaint = newPaint(margin, R.color.black)
                titleBottom = drawText(canvas, textPaint, title, margin, photosBottom + margin, titleMaxWidth)
            }
            index += 1
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name}")
                return ""
            }

            // The author row starts 40 px below the photos, pushed down further by the wrapped
            // title's height when there is a title.
            photosBottom = if (title.isNotEmpty()) {
                photosBottom + 20.p() + titleBottom
            } else {
                photosBottom + 20.p()
            }

            // The avatar may be missing from the map, because makeLongPhoto skips an empty avatar
            // URL; in that case no avatar is drawn.
            val avatar = photosMap[this.avatar]
            if (null != avatar)
                PhotoMaker.drawRoundAvatar(canvas, 14.p().toFloat(), photosBottom.toFloat(), 10.p().toFloat(), avatar)
            index += 1
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name}")
                return ""
            }

            val paint = newPaint(14.p(), R.color.sezhi_5)

            if (post.author.isNotEmpty()) {
                drawText(canvas, paint, post.author, 38.p(), photosBottom + 3.p(), titleMaxWidth)
            }

            (height - 19.p() - 14.p()).let { it ->
                if (post.recommend) {
                    index += 1
                    // cancel
                    if (atomicCancel.get()) {
                        LogcatUtils.e("render cancel ${index} ${platform.name}")
                        return ""
                    }
                    // The mark is 28 px tall and is placed 66 px above the bottom of the canvas,
                    // leaving 38 px below it.
                    drawBitmapResource(canvas, R.drawable.large_photo_mark, 14.p(), it, 158.p(), 14.p())
                }
            }
            index += 1
            // cancel
            if (atomicCancel.get()) {
                LogcatUtils.e("render cancel ${index} ${platform.name}")
                return ""
            }

            canvas.save()
            canvas.restore()

            // The name depends only on the post, abValue and platform, so rendering the same post
            // for the same platform again writes to the same file.
            val name = makeLongPhotoName(post, abValue, platform)
            val file = File(EvviDexMethod.getLargeImageFileDir(false), name)
            val status = ImageUtils.saveBitmapToFile(output, file.name, file.parent, 80)
            // A failed save throws instead of returning a path, and that error goes to the
            // observer's onError.
            if (!status) throw IOException("failed in save file")

            return file.absolutePath

        }

        /**
         * The color argument is a resource id, which is resolved through the application context.
         */
        private fun newPaint(size: Int, color: Int): TextPaint {
            val app = EvviDexApplication.instance()
            return TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG).apply {
                textSize = size.toFloat()
                typeface = Typeface.DEFAULT
                this.color = app.findColor(color)
            }
        }

        /**
         * The drawable is decoded fresh for each call and recycled straight after it is drawn.
         */
        private fun drawBitmapResource(canvas: Canvas, id: Int, left: Int, right: Int, width: Int, height: Int) {
            BitmapFactory.decodeResource(context.resources, id).let {
                PhotoMaker.drawBitmap(canvas, it, left, right, width, height)
                it.recycle()
            }
        }

        private fun drawBitmapFile(canvas: Canvas, file: File, left: Int, right: Int, width: Int, height: Int) {
            BitmapFactory.decodeFile(file.absolutePath).let {
                PhotoMaker.drawBitmap(canvas, it, left, right, width, height)
                it.recycle()
            }
        }

        /**
         * Draws the text wrapped at maxWidth with its top-left corner at (x, y). It moves the
         * canvas there and then back, so later drawing is not shifted, and it returns the wrapped
         * text's height in pixels.
         */
        private fun drawText(canvas: Canvas, paint: TextPaint, textString: String, x: Int, y: Int, maxWidth: Int): Int {
            val textStringX = Math.round(x.toFloat())
            val textStringY = Math.round(y.toFloat())
            val staticLayout = StaticLayout(textString, 0, textString.length, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            canvas.translate(textStringX.toFloat(), textStringY.toFloat())
            staticLayout.draw(canvas)
            canvas.translate((-textStringX).toFloat(), (-textStringY).toFloat())
            return staticLayout.height
        }

        /**
         * The stroke width is always 2 * RATIO = 4 px.
         */
        private fun drawStrokeSquare(canvas: Canvas, x: Int, y: Int, length: Int, color: Int, width: Int) {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = color
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f * RATIO
            canvas.drawRect(x.toFloat(), y.toFloat(), (x + length).toFloat(), (y + length).toFloat(), paint)
        }

    }

    companion object {
        /**
         * Builds the name as postId, then the hashCode of the first image entry (or 0 when there
         * are none), then the lowercased platform name and abValue, joined by dashes and ending in
         * ".jpg".
         */
        @JvmStatic
        fun makeLongPhotoName(post: BasicPostInfo, abValue: Int, platform: SharePlatform): String {
            return ("${post.postId}-${if (post.images.isNotEmpty()) post.images[0].hashCode() else 0}-${platform.name.toLowerCase()}-$abValue.jpg")
        }
    }

    /**
     * Holds one photo row: the vertical offset on the canvas, the target size in pixels, the
     * decode subsample and the source file.
     */
    data class PhotoRect(val offset: Int, val width: Int, val height: Int, val sample: Int, val file: File)

    /**
     * When renderFunc is given, it replaces Render and receives the same eight arguments. Its
     * returned string is sent to the observer on the main thread.
     */
    fun makeLongPhoto(observer: Observer<String>, renderFunc: Func8<Context, AvatarObject, CodeObject, List<PhotoEntityObject>, Map<PhotoMaker.PhotoObject, File>, Int, BasicPostInfo, SharePlatform, String>? = null): Subscription {
        /**
         * Shows a toast when the post has more images than the cap.
         */
        if (post.images.size > PHOTO_MAX_COUNT) ToastUtils.show("图片过多，已为你生成前${PHOTO_MAX_COUNT}张图片")
        val avatar = AvatarObject(post.avatar)
        /**
         * Maps each share platform to the utm_medium value in the QR link. Because the when is an
         * expression, it must cover every SharePlatform value.
         */
        val channel = when (platform) {
            SharePlatform.Weibo -> "weibo"
            SharePlatform.WechatFriend -> "wechat"
            SharePlatform.WechatMoments -> "moment"
            SharePlatform.QQ -> "qq"
            SharePlatform.QZone -> "qzone"
        }
        val codeUrl = "https://www.photo-community.example/${post.authorId}/${post.postId}?utm_source=share_card&utm_medium=$channel"
        /**
         * The link is URL-encoded and passed as a query parameter to the QR endpoint, so the
         * downloaded code image encodes that link.
         */
        val codeAbsolute = Urls.QRCODE + "?url=" + Uri.encode(codeUrl)
        val code = CodeObject(codeAbsolute)
        val photos = post.images.take(PHOTO_MAX_COUNT).map { PhotoEntityObject(context, it) }

        /**
         * The QR code and the photos are always downloaded, but the avatar is downloaded only when
         * its URL is non-empty.
         */
        val allPhotos = ArrayList<PhotoMaker.PhotoObject>()
        if (avatar.avatar.isNotEmpty()) allPhotos.add(avatar)
        allPhotos.add(code)
        allPhotos.addAll(photos)

        return PhotoMaker.downloadAll(allPhotos)
                .map { photosMask ->
                    if (renderFunc == null) {
                        // Any render failure is logged and rethrown wrapped, so the map operator
                        // delivers it to the observer's onError.
                        try {
                            Render(context, avatar, code, photos, photosMask, abValue, post, platform).render()
                        } catch (e: Throwable) {
                            LogcatUtils.logException(e)
                            throw RuntimeException(e)
                        }
                    } else {
                        renderFunc.call(context, avatar, code, photos, photosMask, abValue, post, platform)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

}
