/*
 * Builds a shareable profile card image for one user and hands back the saved file path. makeCard
 * runs three stages in an Rx chain: it fetches the card model over HTTP, downloads the avatar,
 * representative photo and QR code into the cache directory in parallel, then has Render draw
 * everything onto a fixed-size bitmap and save it as a JPEG. The result reaches the caller's
 * observer on the main thread. Downloaded files are stored in ShareCardModelWithPhoto, keyed by
 * their source URL, and Render finds them again by recomputing the same URLs, so getImageUrl must
 * return the same string both times. An HTTP failure, a failed download or a failed save ends the
 * chain with onError.
 */
package com.ss.android.evvidex.publish.model.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.ShareCardModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import okhttp3.Request
import platform.android.extension.findViewByIdCompat
import platform.http.HttpClient
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.tuple.Tuple2
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.FuncN
import rx.schedulers.Schedulers

/**
 * Produces one card per makeCard call for the given uid; context supplies resources, the layout
 * inflater and the cache directory.
 */
class ShareCardHelper(val context: Context, val uid: String) {

    /**
     * The source emits a single ShareCardModel from the HTTP callback. Both map stages run on io
     * schedulers, and only the final path is delivered on the main thread. The returned
     * Subscription lets the caller unsubscribe.
     */
    fun makeCard(observer: Observer<String>): Subscription =
            Observable.unsafeCreate(Observable.OnSubscribe<ShareCardModel> { subscriber ->
                getUserCard(uid, subscriber)
            })
                    .observeOn(Schedulers.io())
                    .map { downloadAllPhoto(it) }
                    .observeOn(Schedulers.io())
                    .map { renderShardCard(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)

    /**
     * Bridges the callback-style handler to the subscriber. Success emits the model once and then
     * completes. Failure wraps the FailedResult text in a RuntimeException and passes it to
     * onError.
     */
    private fun getUserCard(uid: String, subscriber: Subscriber<in ShareCardModel>) {
        PublishHttpAgent.getUserCard(uid, object : JsonResponseHandler<ShareCardModel>() {

            override fun success(data: ShareCardModel) {
                subscriber.onNext(data)
                subscriber.onCompleted()
            }

            override fun failed(r: FailedResult) {
                subscriber.onError(RuntimeException(r.toString()))
                subscriber.onCompleted()
            }
        })
    }

    /**
     * Collects up to three URLs in this order: the avatar (only when the site icon is non-null),
     * the post image or cover, and the QR code. Each URL becomes its own Observable subscribed on
     * io, so the downloads run concurrently. zip waits for all of them and fails if any one
     * throws. The blocking single() lets this stay a plain synchronous map step.
     */
    private fun downloadAllPhoto(shareCard: ShareCardModel): ShareCardModelWithPhoto {
        val urls = ArrayList<String>()
        shareCard.site?.icon?.let { urls.add(it) }
        urls.add(getImageUrl(shareCard))
        urls.add(shareCard.qrcode)
        val downloadJobs = urls.map { url: String ->
            Observable.just(url)
                    .map { downloadPhoto(context, it, context.cacheDir) }
                    .subscribeOn(Schedulers.io())
        }
        // FuncN { it } passes the raw array of results through unchanged; each element is the
        // Tuple2 returned by downloadPhoto.
        return Observable.zip(downloadJobs, FuncN { it })
                .map {
                    ShareCardModelWithPhoto(shareCard).apply {
                        for (item in it) {
                            // Each entry maps a source URL to its local path. If two URLs are
                            // equal, the later put replaces the earlier one.
                            val tuple = item as Tuple2<String, String>
                            this.photos.put(tuple.first, tuple.second)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .single()
    }

    private fun renderShardCard(withPhoto: ShareCardModelWithPhoto): String {
        return Render(context, withPhoto).render()
    }

    /**
     * Pairs the fetched model with a map from source URL to local file path. An empty URL maps to
     * the empty string.
     */
    class ShareCardModelWithPhoto(val shareCard: ShareCardModel) {
        val photos = ArrayMap<String, String>()
    }

    /**
     * Layout positions are written in logical units on a 375x672 grid and multiplied by RATIO, so
     * the bitmap is 750x1344 pixels. Helper methods take pixel coordinates, except drawRect.
     */
    private class Render(val context: Context, val withPhoto: ShareCardModelWithPhoto) {
        val CARD_WIDTH = 375
        val CARD_HEIGHT = 672
        val RATIO = 2f

        /**
         * Draws the parts of the card from top to bottom on one canvas, then saves the bitmap and
         * returns its absolute path.
         */
        fun render(): String {

            val margin = 15 * RATIO
            val cardWidth = (CARD_WIDTH * RATIO).toInt()
            val cardHeight = (CARD_HEIGHT * RATIO).toInt()
            // RGB_565 has no alpha channel, which is why the whole area is first filled with the
            // background colour.
            val card = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(card)
            val paint = Paint()

            // 画背景
            paint.color = context.resources.getColor(R.color.white_f6)
            canvas.drawRect(Rect(0, 0, cardWidth, cardHeight), paint)

            // 画代表作
            val shareCard = withPhoto.shareCard
            // Recomputes the representative image URL to find its local path. An empty path means
            // there was no image URL, so nothing is drawn.
            val postPhotoUrl: String? = withPhoto.photos[getImageUrl(withPhoto.shareCard)]
            if (postPhotoUrl != null && postPhotoUrl != "") {
                // Fills a square as wide as the card at the top-left corner, which is 750x750
                // pixels.
                drawPhoto(canvas, postPhotoUrl, 0f, 0f, cardWidth.toFloat())
            }

            // 画logo
            drawLogo(canvas, context, R.drawable.icon_evvidex, margin, 342 * RATIO, 18 * RATIO)

            // 画代表作标题
            val titlePaint = TextPaint().apply {
                isAntiAlias = true
                textSize = 14 * RATIO
                typeface = Typeface.DEFAULT
                color = context.resources.getColor(R.color.sezhi_7)
            }
            // A null or blank title becomes the placeholder. The title is then prefixed, and
            // wrapped in 《》 unless it already contains the opening mark.
            var cardTitle = withPhoto.shareCard.post?.title
            if (cardTitle == null || cardTitle.trim() == "")
                cardTitle = "无标题"
            var textTitle = if (cardTitle.contains("《")) {
                "代表作-$cardTitle"
            } else {
                "代表作-《${cardTitle}》"
            }
            val bounds = Rect()
            // Baseline for a line whose top is at logical 390. fontMetrics.top is negative, so
            // subtracting it moves the baseline down by the ascent; drawText uses the same
            // formula.
            val y =  390 * RATIO - titlePaint.fontMetrics.bottom / 2 - (titlePaint.fontMetrics.top) + 2 * RATIO
            titlePaint.getTextBounds(textTitle, 0, textTitle.length, bounds)
            // The title may take half the card width minus the margin: 750/2 - 30 = 345 pixels. A
            // longer title is cut to the number of characters breakText fits into 345 pixels,
            // minus one, plus "...》". For example, if 20 characters fit, 19 are kept. The cut
            // title starts at the centre, x = 375. A short title is right-aligned so that it ends
            // at 720.
            if (bounds.width() > cardWidth / 2 - margin) {
                // 长标题， 居左，剪切
                val measureWidth = titlePaint.breakText(textTitle.toCharArray(), 0, textTitle.length, cardWidth / 2 - margin, null)
                // measureWidth is a character count. The title is only cut when more than one
                // character fits, so the substring keeps at least one character.
                if(measureWidth > 1){
                    textTitle = "${textTitle.substring(0, measureWidth - 1)}...》"
                }
                canvas.drawText(textTitle, cardWidth / 2.toFloat(), y, titlePaint)
            } else {
                // 短标题，居右
                canvas.drawText(textTitle, (cardWidth - bounds.width() - margin).toFloat(), y, titlePaint)
            }

            val photos = withPhoto.photos
            // A null icon gives the key "". That key either is absent or maps to "", and the
            // empty-value check below skips both cases.
            val avatarUrl = withPhoto.shareCard.site?.icon ?: ""
            val avatarPhotoUrl: String? = photos[avatarUrl]
            if (avatarPhotoUrl != null && avatarPhotoUrl != "") {
                // The avatar is a circle of logical radius 30 at (15, 430), which is a 120x120
                // pixel box at (30, 860).
                drawAvatar(canvas, margin, 430 * RATIO, 30 * RATIO, avatarPhotoUrl)
            }

            // 画昵称和头衔
            val nickNamePaint = TextPaint().apply {
                isAntiAlias = true
                textSize = 24 * RATIO
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                color = context.resources.getColor(R.color.sezhi_7)
            }
            val site = shareCard.site
            if (site?.verified == true) {
                val siteName = shareCard.site?.name ?: ""
                // Each verification entry after the first moves the name up 6 logical units: one
                // entry gives 433, three give 433 - 18 + 6 = 421.
                val modY = 433 - site.verificationList.size * 6 + 6

                drawText(canvas, 85 * RATIO, modY * RATIO, siteName, nickNamePaint)

                // Verification lines start 33 logical units below the name. Each entry draws an
                // icon chosen by its type (other types get no icon), then its reason wrapped at
                // 271 logical units. currentY advances by the pixel height that drawItemText
                // returns.
                var currentY = (modY + 33) * RATIO
                site.verificationList.forEach {
                    when (it.verificationType) {
                        0, 1, 11 -> {
                            drawLogo(canvas, context, R.drawable.vip_icon_v, 85 * RATIO, currentY, 13 * RATIO)
                        }
                        2, 12, 13, 14 -> {
                            drawLogo(canvas, context, R.drawable.vip_icon_p, 85 * RATIO, currentY, 13 * RATIO)
                        }
                    }
                    currentY += drawItemText(canvas, 101 * RATIO, currentY, 12, Color.BLACK, it.verificationReason, 271 * RATIO)
                }
            } else {
                val siteName = shareCard.site?.name ?: ""
                // Without verification, the name is drawn alone at the fixed logical y 448.
                drawText(canvas, 85 * RATIO, 448 * RATIO, siteName, nickNamePaint)
            }

            // 画简介
            titlePaint.textSize = 13 * RATIO
            drawLogo(canvas, context, R.drawable.icon_user_des, margin, 513 * RATIO, 14 * RATIO)
            val description: String = site?.description ?: ""
            // A blank description shows the placeholder. drawText shortens the text with an
            // ellipsis past 336 logical units.
            drawText(canvas, 39 * RATIO, 510 * RATIO, if (description == "") "暂无简介" else description, titlePaint, 336 * RATIO)

            // 画成就
            val achievementPaint = TextPaint().apply {
                isAntiAlias = true
                textSize = 13 * RATIO
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                color = context.resources.getColor(R.color.sezhi_7)
            }

            drawLogo(canvas, context, R.drawable.icon_user_achievement, margin, 540 * RATIO, 14 * RATIO)
            val userPaintOffset = 13 * RATIO + titlePaint.fontMetrics.bottom - titlePaint.fontMetrics.top
            // The statistics line is drawn through an inflated TextView so that the bold
            // StyleSpans from getProductStr lay out correctly; the view's maximum width is
            // cardWidth in pixels.
            drawView(canvas, 39 * RATIO, 540 * RATIO, getProductView(context, site, cardWidth, 13 * RATIO))

            val user = shareCard.user
            if (user != null && user.rewardMoney == 0) {
                user.weiliIncome
            }

            // 常用器材
            val equipList = shareCard.equipList
            // The equipment row appears only when the list is non-empty. Names are joined with " +
            // " and cut at 250 logical units.
            if (equipList.size > 0) {
                drawLogo(canvas, context, R.drawable.icon_user_device, margin, 566 * RATIO, 14 * RATIO)
                val equip = "常用器材：${equipList.joinToString(" + ") { it.name }}"
                drawText(canvas, 39 * RATIO, 564 * RATIO, equip, titlePaint, 250 * RATIO)
            }


            // 画二维码
            val qrCodeUrl = shareCard.qrcode
            val qrCodePath: String? = withPhoto.photos[qrCodeUrl]
            if (qrCodePath != null) {
                // The QR code is an 80-unit square at (280, 577), which is 160 pixels at (560,
                // 1154). Its bottom edge at 1314 stays inside the 1344-pixel height.
                drawQrCode(canvas, qrCodePath, 280 * RATIO, 577 * RATIO, 80 * RATIO)
            }

            canvas.save()
            canvas.restore()

            // The file name comes from the site id, or "" when there is no site.
            // getCardPhotoFilePath adds an hour-resolution prefix, so renders for the same site
            // within the same hour write to the same file.
            val siteId = shareCard.site?.siteId ?: ""
            val file = getCardPhotoFilePath(siteId)

            // Saves at JPEG quality 90, passing the name and parent directory separately. A failed
            // save becomes an IOException, which the map stage turns into onError.
            val isSaveSuccess = ImageUtils.saveBitmapToFile(card, file.name, file.parent, 90)
            if (!isSaveSuccess) {
                throw IOException("failed in save file")
            }
            return file.absolutePath
        }


        /**
         * Bolds the three counts. The post count runs from index 0 up to its suffix. The other two
         * are found by locating their suffix and stepping back by the digit count. Example: posts
         * 12, followers 305, favorites 7 give bold ranges [0,2), then the 3 characters before
         * "位粉丝", then the 1 character before "个点赞".
         */
        fun getProductStr(site: ShareCardModel.Site): SpannableString {
            val str = "${site.posts}组作品，共收获${site.followers}位粉丝，${site.favorites}个点赞"
            val sb = SpannableString(str)
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, str.indexOf("组作品"), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            var length = site.followers.toString().length
            val followIndex = str.indexOf("位粉丝")
            sb.setSpan(StyleSpan(Typeface.BOLD), followIndex - length, followIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            length = site.favorites.toString().length
            val favoriteIndex = str.indexOf("个点赞")
            sb.setSpan(StyleSpan(Typeface.BOLD), favoriteIndex - length, favoriteIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            return sb
        }

        /**
         * The wording depends on which amount renders as "0". If both are zero or both are
         * non-zero, the combined sentence is used. The reward amount is bolded from index 3, after
         * the three-character prefix, up to "元打赏". For example, reward 50 with income 0 gives
         * "共收到50元打赏" and bolds [3,5). indexOf > 0 skips suffixes that are absent.
         */
        fun getProfitStr(user: ShareCardModel.User?): SpannableString {
            val rewardMoney = user?.rewardMoney?.toString() ?: "0"
            val income = user?.weiliIncome?.toString() ?: "0"
            val str = when {
                rewardMoney == "0" && income != "0" -> "共收获${income}元售图收益"
                rewardMoney != "0" && income == "0" -> "共收到${rewardMoney}元打赏"
                else -> "共收到${rewardMoney}元打赏，共收获${income}元售图收益"
            }
            val sb = SpannableString(str)
            var index = str.indexOf("元打赏")
            if (index > 0) {
                sb.setSpan(StyleSpan(Typeface.BOLD), 3, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            index = str.indexOf("元售图收益")
            if (index > 0) {
                sb.setSpan(StyleSpan(Typeface.BOLD), index - income.length, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }

            return sb
        }

        /**
         * Unlike the other helpers, this one takes logical units and scales both corners by RATIO
         * itself.
         */
        fun drawRect(canvas: Canvas, x: Float, y: Float, width: Float, height: Float, color: Int) {
            val paint = Paint().apply {
                isAntiAlias = true
                this.color = color
            }
            canvas.drawRect(x * RATIO, y * RATIO, (x + width) * RATIO, (y + height) * RATIO, paint)
        }

        /**
         * Fills an opaque circle in an ARGB bitmap, then draws the photo with SRC_IN so that only
         * pixels inside the circle remain. The photo is stretched, not cropped, to the 2r square.
         * x and y are in pixels.
         */
        fun drawAvatar(canvas: Canvas, x: Float, y: Float, radius: Float, avatarPhoto: String) {
            val circle = Bitmap.createBitmap((2 * radius).toInt(), (2 * radius).toInt(), Bitmap.Config.ARGB_8888)
            Canvas(circle).apply {
                val paint = Paint().apply {
                    style = Paint.Style.FILL
                    isAntiAlias = true
                    isDither = true
                }
                drawCircle(radius, radius, radius, paint)

                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                // Decoding as RGB_565 halves memory. Transparency comes from the circle mask, not
                // from the photo.
                val bitmap = BitmapFactory.decodeFile(avatarPhoto, options)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, circle.width, circle.height), paint)

                save()
                restore()
            }
            canvas.drawBitmap(circle, x, y, null)
        }

        /**
         * y is the top of the text line, and the baseline is derived as in render. With maxWidth
         * set, breakText counts the characters that fit. If not all fit and more than two do, two
         * more are dropped to make room for "...". For example, if 10 of 30 fit, the first 8 are
         * drawn plus "...". If two or fewer fit, the full text is drawn.
         */
        fun drawText(canvas: Canvas, x: Float, y: Float, text: String, paint: Paint, maxWidth: Float = 0f) {
            val fontMetrics = paint.fontMetrics
            val newY = y - fontMetrics.bottom / 2 - (fontMetrics.top) + 2 * RATIO
            if (maxWidth > 0) {
                val count = paint.breakText(text, 0, text.length, true, maxWidth, null)
                if (count < text.length && count > 2) {
                    val shortText = "${text.substring(0, count - 2)}..."
                    canvas.drawText(shortText, 0, shortText.length, x, newY, paint)
                    return
                }
            }
            canvas.drawText(text, x, newY, paint)
        }

        /**
         * Wraps the text at maxWidth, with a line height equal to the rounded font height plus 5
         * pixels, and returns the total height plus a 20-pixel gap for the caller to advance by.
         * Empty text draws nothing and returns 20.
         */
        fun drawItemText(canvas: Canvas, x: Float, y: Float, ptTextSize: Int, color: Int, text: String, maxWidth: Float): Int {
            val paint = TextPaint().apply {
                isAntiAlias = true
                textSize = ptTextSize * RATIO
                this.color = color
            }
            val fontMetrics = paint.fontMetrics
            var offsetY = 0f
            var charIndex = 0
            while (charIndex < text.length) {
                val lineEnd = charIndex + paint.breakText(text, charIndex, text.length, true, maxWidth, null)
                canvas.drawText(text, charIndex, lineEnd, x, y + offsetY - fontMetrics.top - fontMetrics.bottom / 2, paint)
                // Line height is font bottom minus top, plus 5 pixels, rounded to a whole number.
                offsetY += Math.round(fontMetrics.bottom - fontMetrics.top + 5).toFloat()
                charIndex = lineEnd
            }
            return Math.round(offsetY + 20)
        }

        /**
         * Draws a resource bitmap blended with SCREEN, which only lightens what is underneath. The
         * destination top is y + 6.5 and the bottom is (y + 12) * RATIO + 6.5.
         */
        fun drawItemIcon(canvas: Canvas, y: Int, resource: Int) {
            val offset = 6.5f
            val paint = TextPaint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
            }

            val drawable = context.resources.getDrawableForDensity(resource, DisplayMetrics.DENSITY_XXHIGH) as BitmapDrawable
            val bitmap = drawable.bitmap
            val src = Rect(0, 0, bitmap.width, bitmap.height)
            val dst = RectF(20f, y + offset, 32 * RATIO, (y + 12) * RATIO + offset)
            canvas.drawBitmap(bitmap, src, dst, paint)
        }

        fun drawItemRect(canvas: Canvas, y: Int, color: Int) {
            val paint = Paint().apply {
                this.color = color
            }

            val x = 13f
            val width = 6f
            val height = 6f
            // Divided by RATIO because drawRect multiplies it back, so the offset ends up as 5.25
            // pixels.
            val marginTop = 5.25f / RATIO
            drawRect(canvas, x + 10, y + 3 + marginTop, width, height, color)
        }

        /**
         * Decodes in two passes. The first reads only the bounds. The second subsamples by
         * floor(outWidth / (width * RATIO)), at least 1; for example, 3000 / 750 = 4. The height
         * keeps the aspect ratio, and the image is drawn at 20% alpha with SCREEN as a faint
         * overlay.
         */
        fun drawCover(canvas: Canvas, photoPath: String, x: Float, y: Float, width: Float) {
            val photoMaxWidth = 1 * width
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(photoPath, options)
            val inSampleSize = max(Math.floor(options.outWidth / (photoMaxWidth * RATIO) / 1.0).toInt(), 1)
            options.inJustDecodeBounds = false
            options.inSampleSize = inSampleSize
            val bitmap = BitmapFactory.decodeFile(photoPath, options)
            val src = Rect(0, 0, bitmap.width, bitmap.height)

            val height = (bitmap.height * width / bitmap.width)
            val dst = RectF(x * RATIO, y * RATIO, (x + width) * RATIO, (y + height) * RATIO)
            val paint = Paint().apply {
                alpha = (255f * 0.2f).toInt()
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
            }

            canvas.drawBitmap(bitmap, src, dst, paint)
        }

        /**
         * width is in pixels here. The photo is decoded with a sample size, then centre-cropped to
         * a square by trimming the longer side equally at both ends. For example, 1000x750 gives
         * an offset of 125 and a source rectangle of (125, 0, 875, 750), drawn into a
         * width-by-width square.
         */
        fun drawPhoto(canvas: Canvas, photoPath: String, x: Float, y: Float, width: Float) {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(photoPath, options)
            // Both arguments are the same expression, so _w is floor(outWidth / width) and only
            // the width sets the sample size; for example, 3000 / 750 = 4.
            val _w = min(Math.floor(options.outWidth / width / 1.0).toInt(),
                    Math.floor(options.outWidth / width / 1.0).toInt())
            val inSampleSize = max(_w, 1)
            options.inJustDecodeBounds = false
            options.inSampleSize = inSampleSize
            val bitmap = BitmapFactory.decodeFile(photoPath, options)
            // 居中裁剪成正方形
            var src: Rect
            if (bitmap.width > bitmap.height) {
                val offsetSrc = (bitmap.width - bitmap.height) / 2
                src = Rect(offsetSrc, 0, offsetSrc + bitmap.height, bitmap.height)
            } else {
                val offsetSrc = (bitmap.height - bitmap.width) / 2
                src = Rect(0, offsetSrc, bitmap.width, offsetSrc + bitmap.width)
            }

            val dst = RectF(x, y, x + width, y + width)

            canvas.drawBitmap(bitmap, src, dst, null)
        }


        /**
         * Loads the bitmap at a fixed xxhigh density so its pixel size does not depend on the
         * device screen. It is then scaled to the requested height, with the width keeping the
         * aspect ratio. For example, a 54-pixel-high bitmap drawn at height 36 gives a ratio of
         * 1.5, so a 90-pixel width becomes 60.
         */
        fun drawLogo(canvas: Canvas, context: Context, resId: Int, x: Float, y: Float, height: Float) {
            val drawable = context.resources.getDrawableForDensity(resId, DisplayMetrics.DENSITY_XXHIGH) as BitmapDrawable
            val bitmap = drawable.bitmap

            val src = Rect(0, 0, bitmap.width, bitmap.height)
            val ratio = bitmap.height / height
            val dst = RectF(x, y, x + bitmap.width / ratio, y + height)

            canvas.drawBitmap(bitmap, src, dst, null)
        }

        fun drawQrCode(canvas: Canvas, qrCodePath: String, x: Float, y: Float, width: Float) {
            val bitmap = BitmapFactory.decodeFile(qrCodePath)
            val paint = Paint().apply {
                // The alpha is 255 * 0.8, which truncates to 204.
                alpha = (255 * 0.8f).toInt()
            }
            // The position and size are passed as whole pixels.
            PhotoMaker.drawBitmap(canvas, bitmap, x.toInt(), y.toInt(), width.toInt(), width.toInt(), paint)
        }

        fun getProfitView(context: Context, user: ShareCardModel.User?, width: Int,
                          ptTextSize: Float): TextView {
            // Builds the earnings sentence from getProfitStr and wraps it in a laid-out TextView
            // through getView.
            return getView(context, R.layout.view_simple_text, width, getProfitStr(user), ptTextSize)
        }

        fun getProductView(context: Context, site: ShareCardModel.Site?, width: Int,
                           ptTextSize: Float): TextView {
            // When there is no site, every count shows as 0 and nothing is bolded.
            var str: CharSequence = "0组作品，共收获0位粉丝，0个点赞"
            if (site != null) {
                str = getProductStr(site)
            }
            return getView(context, R.layout.view_simple_text, width, str, ptTextSize)
        }

        /**
         * Inflates the layout without a parent and sets the text size in pixels, a maximum width
         * and end ellipsis. Setting the typeface to null resets it to the default so that the
         * spans alone supply bold. The returned TextView is already measured and laid out, so it
         * can be drawn straight away.
         */
        fun getView(context: Context, resourceId: Int, textMaxWidth: Int,
                    str: CharSequence, ptTextSize: Float): TextView {
            val inflater: LayoutInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val layout = inflater.inflate(resourceId, null)
            val view = layout.findViewByIdCompat(R.id.tv_simple) as TextView
            view.typeface = null
            view.text = str
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptTextSize)
            view.maxWidth = textMaxWidth
            view.ellipsize = TextUtils.TruncateAt.END

            layout.run {
                // Before the first measure, measuredWidth and measuredHeight are 0, so both specs
                // are 0, which MeasureSpec reads as UNSPECIFIED. The text therefore sizes to its
                // content, up to maxWidth. The layout call then gives the root a textMaxWidth
                // square so that the child has bounds to draw in.
                measure(View.MeasureSpec.getSize(measuredWidth), View.MeasureSpec.getSize(measuredHeight))
                this.layout(0, 0, textMaxWidth, textMaxWidth)
            }
            return view
        }

        /**
         * Translates the canvas so that the view's own origin lands at (x, y). save and restore
         * keep the translation from affecting later drawing.
         */
        fun drawView(canvas: Canvas, x: Float, y: Float, view: View) {
            canvas.save()
            canvas.translate(x, y)
            view.draw(canvas)
            canvas.restore()
            return
        }

        /**
         * Walks the text in runs split at CharacterStyle span transitions. A run with any
         * StyleSpan is drawn with boldTextPaint, and other runs with textPaint. x advances by the
         * width of each run as measured with textPaint.
         */
        fun drawBoldSpannableString(canvas: Canvas, spannableString: SpannableString, startX: Float, y: Float, textPaint: TextPaint, boldTextPaint: TextPaint) {
            var x = startX
            var index = 0
            while (index < spannableString.length) {
                val nextSpanIndex = spannableString.nextSpanTransition(index, spannableString.length, CharacterStyle::class.java)
                val endX = x + textPaint.measureText(spannableString, index, nextSpanIndex)
                val result = spannableString.getSpans(index, nextSpanIndex, StyleSpan::class.java)
                if (result.isNotEmpty()) {
                    canvas.drawText(spannableString, index, nextSpanIndex, x, y, boldTextPaint)
                } else {
                    canvas.drawText(spannableString, index, nextSpanIndex, x, y, textPaint)
                }
                index = nextSpanIndex
                x = endX
            }
        }
    }

    companion object {
        @JvmStatic
        fun getCardPhotoFilePath(uid: String): File {
            val now = Date()
            val dateFormat = SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH)
            val formatDate = dateFormat.format(now)
            return File(EvviDexMethod.getImageCachePath(), formatDate + uid + ".jpg")
        }

        @JvmStatic
        fun downloadPhoto(context: Context, url: String, cacheDir: File): Tuple2<String, String> {
            val hash = url.hashCode()
            val fileName = "$hash.jpg"
            val now = Date()
            val dateFormat = SimpleDateFormat("yyMMdd-HH-", Locale.ENGLISH)
            val formatDate = dateFormat.format(now)
            val file = File(cacheDir, formatDate + fileName)
            if (file.exists()) {
                return Tuple2(url, file.absolutePath)
            } else if (TextUtils.isEmpty(url)) {
                return Tuple2(url, url)
            } else {
                val client = HttpClient.instance().longTimeOkHttpClient
                val response = client.newCall(Request.Builder().url(url).get().build()).execute()
                if (!response.isSuccessful) {
                    throw IOException("Request image with response code: ${response.code()} $url")
                }
                val tmpFile = File(cacheDir, formatDate + fileName + ".tmp")
                val out = FileOutputStream(tmpFile)
                val input = response.body()!!.byteStream()
                // use closes the output stream when the block ends. The copy runs in 1 KiB chunks
                // until read returns -1 at end of stream.
                out.use {
                    val buffer = ByteArray(1024)
                    var len = input.read(buffer)
                    while (len > 0) {
                        out.write(buffer, 0, len)
                        len = input.read(buffer)
                    }
                }
                LogcatUtils.e("localfile:${tmpFile.exists()} len:${tmpFile.length()}")
                LogcatUtils.e("renameOk:${tmpFile.renameTo(file)}")
                return Tuple2(url, file.absolutePath)
            }
        }

        @JvmStatic
        private fun getImageUrl(shareCard: ShareCardModel): String {
            var imgUrl: String
            val images = shareCard.post?.images
            if (images != null && images.size > 0) {
                imgUrl = Urls.API_IMAGE_SERVER_URL + EvviDexApplication.instance().getString(R.string.image_url,
                        images[0].user_id, "f", images[0].img_id)
            } else {
                imgUrl = shareCard.site?.coverUrl ?: ""
            }
            return imgUrl
        }
    }
}
