/*
 * Provides static helpers for building photo images on an Android Canvas: downloading remote
 * images into the app cache, cutting avatars into circles, scaling bitmaps, and laying out
 * single-line text that is shortened to fit a width. downloadAll runs download on the io
 * scheduler, at most 10 at a time, and gathers the results into one map. download reuses a cached
 * file named from the URL; otherwise it streams the body into a .tmp file and then renames it. The
 * text helpers save, translate and restore the canvas, so the caller's transform is left as it
 * was.
 */
package com.ss.android.evvidex.publish.model.photo

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.collection.ArrayMap
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.getCustomEllipsizeText
import com.ss.android.evvidex.common.http.Urls
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.math.min
import okhttp3.Request
import platform.http.HttpClient
import platform.nanoinject.NanoInject
import rx.Observable
import rx.schedulers.Schedulers

object PhotoMaker {
    /**
     * Supplies the URL that download reads. Instances become keys of the downloadAll map, so their
     * equals and hashCode decide which entries collapse; with duplicate keys, a later put
     * overwrites an earlier one.
     */
    interface PhotoObject {
        val photoUrl : String
    }

    @JvmStatic
    fun drawRoundAvatar(canvas: Canvas, x: Float, y: Float, radius: Float, avatarPhoto: File) {
        // The radius is truncated before doubling, so a radius of 30.7 gives a 60x60 bitmap while
        // the circle is still drawn with radius 30.7.
        val width = radius.toInt() * 2
        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        bitmapCanvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The opaque circle is drawn first because SRC_IN below keeps avatar pixels only where
        // this circle already covers the bitmap, which gives the round crop.
        bitmapCanvas.drawCircle(radius, radius, radius, paint)

        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val avatar =
            BitmapFactory.decodeFile(avatarPhoto.absolutePath, options)
        paint.shader = BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The whole source image is scaled into the full square, so a non-square photo is
        // stretched rather than cropped.
        bitmapCanvas.drawBitmap(avatar, Rect(0, 0, avatar.width, avatar.height), Rect(0, 0, bitmap.width, bitmap.height), paint)
        bitmapCanvas.save()
        bitmapCanvas.restore()
        // (x, y) is the top-left of the square, so the circle's centre lands at (x + radius, y +
        // radius).
        canvas.drawBitmap(bitmap, x, y, null)
    }

    @JvmStatic
    fun drawBitmap(canvas: Canvas, bitmap: Bitmap, x: Int, y: Int,
                         width: Int, height: Int, paint : Paint? = null) {
        // extractThumbnail centre-crops and scales to width by height. This local hides the
        // parameter, so the recycle below applies to the thumbnail result.
        val bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height)
        canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), paint)
        bitmap.recycle()
    }

    @JvmStatic
    fun downloadAll(photos: List<PhotoObject>): Observable<Map<PhotoObject, File>> = Observable.from(photos).onBackpressureBuffer().flatMap({
        Observable.just(it).map {
            PhotoMaker.download(it)
        }.subscribeOn(Schedulers.io())
    }, 10).toList().flatMap {
        // toList emits only after every download finishes. An IOException from any download ends
        // the whole stream with that error, so no partial map is emitted.
        val files = ArrayMap<PhotoObject, File>()
        it.filterIsInstance<Pair<PhotoObject, File>>().forEach {
            files.put(it.first, it.second)
        }
        Observable.just<Map<PhotoObject, File>>(files)
    }.subscribeOn(Schedulers.io())

    fun download(photoObject: PhotoObject): Pair<PhotoObject, File> {
        val url = photoObject.photoUrl
        if (url == "") {
            throw IOException("request image url is empty")
        }

        val application = NanoInject.instance().get(Application::class.java)

        // The cache name tail is the last path segment, URI-encoded with the % signs removed and
        // cut to 20 characters. For example, ".../b c.jpg" gives "b%20c.jpg" and then "b20c.jpg".
        var fileName = url.lastIndexOf('/').run {
            if (this != -1) {
                Uri.encode(url.substring(this + 1)).replace("%", "").run {
                    if (this.length > 20) this.substring(0, 20) else this
                }
            } else {
                ""
            }
        }
        // A URL with no '/' or ending in '/' yields an empty tail, so "0" is used instead.
        if (fileName == "") fileName = "0"

        // The hash prefix keeps apart URLs that share the same tail. A file already present under
        // this name is returned without any network call.
        val cacheName = "${url.hashCode()}-$fileName"
        val cacheFile = File(application.cacheDir, cacheName)
        if (cacheFile.isFile) {
            return Pair(photoObject, cacheFile)
        }

        val client = HttpClient.instance()
        // The call runs synchronously on the calling thread. The host is rewritten for the
        // request, but the cache name comes from the original URL.
        val response = client.longTimeOkHttpClient.newCall(Request.Builder().url(Urls.replaceHost(url))
                .get()
                .build())
            .execute()
        if (!response.isSuccessful) {
            throw IOException("request image with response code: ${response.code()} $url")
        }

        // The body is written to a .tmp file first, so that cacheFile, which the isFile check
        // treats as complete, only appears after the whole body has been written.
        val tmp = File(application.cacheDir, "$cacheName.tmp")
        FileOutputStream(tmp).use { output ->
            val input = response.body()!!.byteStream()
            val buffer = ByteArray(1024)
            var len = input.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (len > 0) {
                output.write(buffer, 0, len)
                len = input.read(buffer)
            }
        }

        if (!tmp.renameTo(cacheFile)) {
            throw IOException("rename ${tmp.absolutePath} to ${cacheFile.absolutePath} failed")
        }

        return Pair(photoObject, cacheFile)
    }

    @JvmStatic
    fun genTextPaint(textSize: Float, textColor: Int, strokeWidth: Float): TextPaint {
        val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.strokeWidth = strokeWidth
        textPaint.strokeJoin = Paint.Join.MITER
        textPaint.isAntiAlias = true
        return textPaint
    }

    @JvmStatic
    fun drawBitmap(canvas: Canvas, bitmap: Bitmap, rectF: RectF, paint:Paint?) {
        // The full bitmap is scaled to fill rectF.
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), rectF, paint)
    }

    @JvmStatic
    fun drawBitmap(canvas: Canvas, @DrawableRes resId: Int, rectF: RectF, paint: Paint?) {
        val bitmap = BitmapFactory.decodeResource(EvviDexApplication.instance().resources, resId)
        // An id that does not decode to a bitmap draws nothing.
        if (bitmap != null) {
            drawBitmap(canvas, bitmap, rectF, paint)
        }
    }

    @JvmStatic
    fun drawBitmap(canvas: Canvas, bitmap: Bitmap, bitmapRect: Rect, rectF: RectF, paint:Paint?) {
        canvas.drawBitmap(bitmap, bitmapRect, rectF, paint)
    }

    @JvmStatic
    fun drawSingleWord(canvas: Canvas, paint: TextPaint, text: String, x: Int, y: Int) {
        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        // After the translate, (x, y) is the baseline start of the text.
        canvas.drawText(text, 0f, 0f, paint)
        canvas.restore()
    }

    @JvmStatic
    private fun drawSingleLineTextInternal(
        canvas: Canvas,
        paint: TextPaint,
        text: String,
        offsetX: Float,
        offsetY: Float,
        maxWidth: Int,
        align: Layout.Alignment,
        maxLength: Int
    ) {
        canvas.save()
        // The text is cut to maxLength characters before the width is fitted. For example,
        // "abcdef" with maxLength 4 becomes "abcd".
        val text1 = if (maxLength > text.length) text else text.substring(0, maxLength)
        val ellipText = getCustomEllipsizeText(paint, text1, 0, maxWidth.toFloat())
        // The layout aligns the text within maxWidth. Its top edge sits at offsetY, not its
        // baseline.
        val layout = StaticLayout(
            ellipText, 0, ellipText.length,
            paint, maxWidth, align, 1F, 0F, false
        )

        canvas.translate(offsetX, offsetY)
        layout.draw(canvas)
        canvas.restore()
    }

    @JvmStatic
    fun drawSingleLineTextAdaptively(canvas: Canvas, paint: TextPaint, text: String,
                                x: Float, y: Float, width: Int, alignment: Layout.Alignment){
        drawSingleLineTextInternal(
            canvas,
            paint,
            text,
            x,
            y,
            width,
            alignment,
            Int.MAX_VALUE
        )
    }

    @JvmStatic
    fun drawSingleLineTextWithLimit(canvas: Canvas, paint: TextPaint, text: String, x: Float, y: Float,
                               width: Int, alignment: Layout.Alignment, limit: Int) {
        drawSingleLineTextInternal(
            canvas,
            paint,
            text,
            x,
            y,
            width,
            alignment,
            limit
        )
    }

    @JvmStatic
    fun drawSingleLineSpannableText(canvas: Canvas, paint: TextPaint,
                               ssb: SpannableStringBuilder, x: Int, y: Int, width: Int, alignment: Layout.Alignment) {
        canvas.save()
        val layout =
            if (Build.VERSION.SDK_INT >= 23) {
                StaticLayout.Builder.obtain(ssb,0, ssb.length, paint, width)
                    .setAlignment(alignment)
                    .setLineSpacing(0f, 1.0f)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
            } else {
                // Older APIs estimate how many characters fit from the width of the first one. For
                // example, a width of 300 with a 20px first character gives 15, capped by the text
                // length. A zero-width first character makes the division infinite, and toInt then
                // gives Int.MAX_VALUE, so min picks the full length.
                val count1 = paint.measureText(ssb,0, 1)
                // 总长度/一个字符的长度 求出总共能容纳的字符
                val maxLines = min(ssb.length, (width / count1).toInt())
                // That estimate is used as the end index, and the text is still ellipsized at the
                // end to width.
                StaticLayout(ssb,0, maxLines, paint, width,
                    alignment, 1.0f, 0F, false, TextUtils.TruncateAt.END, width)
            }

        canvas.translate(x.toFloat(), y.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }
}
