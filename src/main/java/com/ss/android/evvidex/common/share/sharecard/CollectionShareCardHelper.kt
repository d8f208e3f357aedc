/*
 * Builds a tall share-card picture for a collection. The helper turns up to 15 posts into photo
 * objects, each exposing a download URL sized for the card. It adds a QR-code object whose URL
 * wraps a collection link with tracking parameters, and hands the same list to the renderer. The
 * renderer sizes its canvas from the image count, draws the top text and the stacked images
 * downward, then draws the bottom-anchored QR code, spaced messages and bracket icons. Downloaded
 * files are read from photoMap keyed by the photo objects, and qrCodeObject is the key draw uses
 * for the QR file.
 */
package com.ss.android.evvidex.common.share.sharecard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.net.Uri
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.publish.model.photo.PhotoMaker
import platform.social.share.SharePlatform

/**
 * class : [CollectionShareCardHelper]
 * package : [com.ss.android.evvidex.common.share.sharecard]
 */
class CollectionShareCardHelper(
        context: Context,
        collection: TCCollection,
        platform: SharePlatform
) : BaseShareCardHelper<TCCollection>(context, collection, platform) {

    /**
     * The list order is the card's order: draw walks photoObjects and paints each
     * AutoCropPhotoObject below the previous one, so images keep the order of model.posts. The QR
     * object at the end is skipped by that walk and is reached later through the renderer's
     * qrCodeObject field. The same list instance goes to the renderer and is returned with it.
     */
    override fun generateRendererAndPhotoObjects(): Pair<BasePhotoRenderer<TCCollection>, List<PhotoMaker.PhotoObject>> {
        /* 注意顺序 */
        val photoObjects = ArrayList<PhotoMaker.PhotoObject>()

        val qrCodeObject = generateQrObject()

        photoObjects.addAll(generatePostImageObjects())

        photoObjects.add(qrCodeObject)

        val renderer = CollectionShareCardRenderer(context, photoObjects, model, makeShareCardName(platform))
        // Assigned after construction, because the constructor does not take it; draw uses this
        // field as the key to find the QR file in photoMap.
        renderer.qrCodeObject = qrCodeObject

        return Pair(renderer, photoObjects)
    }

    override fun makeShareCardName(platform: SharePlatform?): String {
        // The collection model derives the card name from the platform's display text; a null
        // platform is passed to getPlatformText as is.
        return model.makeShareCardName(getPlatformText(platform))
    }

    companion object {
        /* 要注意组图的宽和间距，最多提取15张媒体内容图片 */
        private const val MAX_IMAGE_COUNT = 15
        /**
         * The 900 x 594 size sets the requested size in AutoCropPhotoObject, the crop size in draw
         * and the row height in calculateSize, so changing it affects all three.
         */
        private const val IMAGE_WIDTH = 900
        private const val IMAGE_HEIGHT = 594
    }

    /*********************************** 二维码 ***********************************/
    private fun generateQrObject(): QRCodeObject {
        // Tag id and collection id are inserted into the link template in that order.
        val url = String.format(Urls.TC_CIRCLE_COLLECTION_SHARE_CARD_QR_LINK, model.tagId, model.id)
        val extraParams = HashMap<String, String>().apply {
            put("from_qr", "Y")
            put("share_channel", "android")
            put("share_platform", getPlatformText(platform))
            // A collection without a tag sends an empty tag_name rather than omitting the key.
            put("tag_name", model.tag?.tagName ?: "")
        }
        return QRCodeObject(url, extraParams)
    }

    /*********************************** 图片 ***********************************/
    private fun generatePostImageObjects(): List<AutoCropPhotoObject> {
        // Posts without a postCard, or whose card has a null or empty image list, are dropped
        // before the limit is applied, so up to 15 usable images are taken even if earlier posts
        // have none.
        val imageEntities = model.posts.mapNotNull { it.postCard }.filter { !it.images.isNullOrEmpty() }

        // Only the first image of each post is used, and the post's siteName becomes the caption
        // author.
        return imageEntities.take(MAX_IMAGE_COUNT).map { AutoCropPhotoObject(it.images[0], it.siteName, IMAGE_WIDTH, IMAGE_HEIGHT) }
    }

    class AutoCropPhotoObject(
            val imageEntity: ImageEntity,
            val author: String = "",
            val width: Int,
            val height: Int
    ) : PhotoMaker.PhotoObject {
        /**
         * Recomputed on every read: a DisplayMetrics holding only the target width and height is
         * passed to WallpaperUtil together with the image entity to build the URL.
         */
        override val photoUrl: String get() {
            val matrix = DisplayMetrics().also {
                it.widthPixels = width
                it.heightPixels = height
            }
            return WallpaperUtil.getFeedItemUrl(matrix, imageEntity)
        }
    }

    class QRCodeObject(
            val url: String,
            val extraParams: HashMap<String, String>?
    ) : PhotoMaker.PhotoObject {
        override val photoUrl: String get() {
            // The full code URL, tracking parameters included, is percent-encoded as a single
            // value of the url query parameter, so its own ? and & do not split the outer query.
            return Urls.TC_QR_CODE + "?url=" + Uri.encode(getCodeUrl(url, extraParams))
        }

        /**
         * Each map entry is appended as &key=value after the origin URL, in HashMap iteration
         * order, without encoding here. A null or empty map returns the origin unchanged. Example:
         * origin ...?a=1 with from_qr=Y gives ...?a=1&from_qr=Y.
         */
        private fun getCodeUrl(originUrl: String, params: HashMap<String, String>? = null): String {
            var codeUrl = originUrl

            if (params != null && !params.isEmpty()) {
                val sb = StringBuilder().apply {
                    append(originUrl)
                    params.entries.forEach {
                        append("&")
                        append("${it.key}=${it.value}")
                    }
                }
                codeUrl = sb.toString()
            }
            return codeUrl
        }
    }

    /*********************************** 渲染 ***********************************/
    class CollectionShareCardRenderer(
            context: Context,
            photoObjects: ArrayList<PhotoMaker.PhotoObject>,
            collection: TCCollection,
            fileName: String
    ) : BasePhotoRenderer<TCCollection>(context, photoObjects, collection, fileName) {

        /**
         * Overridden with an empty body, so the base class's work for this step does not run for
         * this renderer.
         */
        override fun enqueueObjects(list: java.util.ArrayList<PhotoMaker.PhotoObject>) {
            /* do nothing */
        }

        /**
         * Holds the same QR object that is in photoObjects; draw uses it as the key into photoMap.
         */
        var qrCodeObject: PhotoMaker.PhotoObject? = null
        /**
         * xOffset and yOffset form one drawing cursor shared by every section of draw. Each
         * section sets them before use, and the image loop advances yOffset row by row.
         */
        private var xOffset: Int = 0
        private var yOffset: Int = 0
        /**
         * Vertical gap after each image; calculateSize counts one per pair of neighbouring images.
         */
        private val IMAGE_DIVIDER = 26

        /* base */
        private val HORIZONTAL_MARGIN = 110

        /* top */
        private val XOFFSET_CIRCLE_IMAGES_LEFT_PADDING_FOR_PHOTOGRAPHER = 27
        /**
         * These two values place the author caption near the lower-left corner of each image,
         * measured from the image's left and bottom edges.
         */
        private val YOFFSET_CIRCLE_IMAGES_BOTTOM_PADDING_FOR_PHOTOGRAPHER = 23
        /**
         * The YOFFSET_CIRCLE_* text values give the top of each text block, measured from the
         * canvas top. Draw subtracts fontMetrics.top to turn them into baselines.
         */
        private val YOFFSET_CIRCLE_NAME = 200
        private val YOFFSET_CIRCLE_COLLECTION_TAG = 322
        private val YOFFSET_CIRCLE_OWNER = 452
        private val YOFFSET_CIRCLE_SITES_AND_WORKS = 523
        /**
         * Top edge of the first image; calculateSize adds the same value to the height.
         */
        private val YOFFSET_CIRCLE_IMAGES_START = 697

        /* bottom */
        private val YOFFSET_REVERSE_CIRCLE_IMAGES_END = 385
        private val XOFFSET_CIRCLE_QR_CODE = 203
        /**
         * REVERSE offsets are measured up from the canvas bottom, so the footer elements stay
         * anchored however many images make the card taller.
         */
        private val YOFFSET_REVERSE_CIRCLE_QR_CODE = 69
        private val WIDTH_CIRCLE_QR_CODE = 243
        private val XOFFSET_CIRCLE_MESSAGE_1 = 493
        private val YOFFSET_REVERSE_CIRCLE_MESSAGE_1 = 234
        private val WIDTH_CIRCLE_MESSAGE_1 = 489
        private val XOFFSET_CIRCLE_MESSAGE_2 = 485
        private val YOFFSET_REVERSE_CIRCLE_MESSAGE_2 = 134
        private val WIDTH_CIRCLE_MESSAGE_2 = 489

        /**
         * Size shared by both bracket icons; their x positions are absolute and their reverse y
         * offsets locate the bottom of each icon.
         */
        private val WIDTH_CIRCLE_MESSAGE_PARENTHESE = 17
        private val HEIGHT_CIRCLE_MESSAGE_PARENTHESE = 37
        private val XOFFSET_CIRCLE_MESSAGE_LEFT_PARENTHESE = 475
        private val YOFFSET_REVERSE_CIRCLE_MESSAGE_LEFT_PARENTHESE = 234
        private val XOFFSET_CIRCLE_MESSAGE_RIGHT_PARENTHESE = 975
        private val YOFFSET_REVERSE_CIRCLE_MESSAGE_RIGHT_PARENTHESE = 101

        /**
         * Width is fixed at 110 * 2 + 900 = 1120. Height adds the header, one 594 row per image, a
         * 26 gap between neighbours and the 385 footer: three images give 697 + 1782 + 52 + 385 =
         * 2916. With no images the formula gives 697 - 26 + 385 = 1056. The filter repeats
         * generatePostImageObjects so the row count matches the objects built.
         */
        override fun calculateSize(): Pair<Float, Float>? {
            val imageEntities = model.posts.mapNotNull { it.postCard }.filter { !it.images.isNullOrEmpty() }
                    .map { it.images[0] }.take(MAX_IMAGE_COUNT)
            // The list is never null, so the let block always runs and a size is always returned.
            return imageEntities?.let {
                val width = HORIZONTAL_MARGIN * 2 + IMAGE_WIDTH
                val height = YOFFSET_CIRCLE_IMAGES_START + (IMAGE_HEIGHT) * it.size + IMAGE_DIVIDER * (it.size - 1) + YOFFSET_REVERSE_CIRCLE_IMAGES_END
                Pair(width.toFloat(), height.toFloat())
            }
        }

        override fun draw() {
            /* 图片 */
            canvas?.drawColor(Color.WHITE) /* 设定背景 */
            // Header and footer backgrounds are each 767 px tall and pinned to the top and bottom
            // edges, so on cards shorter than 1534 px they overlap.
            PhotoMaker.drawBitmap(canvas!!, R.drawable.header_bg_collection_share_card, RectF(0f, 0f, width, 767f), null)
            PhotoMaker.drawBitmap(canvas!!, R.drawable.footer_bg_collection_share_card, RectF(0f, height - 767f, width, height), null)

            /* 圈子名 */
            val circleNameTextPaint = PhotoMaker.genTextPaint(79f, Color.parseColor("#644000"), 4f)
            // fontMetrics.top is negative, so subtracting it moves the baseline down by the ascent
            // and puts the glyph tops at the 200 px mark; the available width is 1120 - 220 = 900
            // px.
            yOffset = YOFFSET_CIRCLE_NAME - circleNameTextPaint.fontMetrics.top.toInt()
            PhotoMaker.drawSingleLineTextWithLimit(canvas!!, circleNameTextPaint, model.tag?.tagName
                    ?: "", HORIZONTAL_MARGIN.toFloat(), yOffset.toFloat(), width.toInt() - HORIZONTAL_MARGIN * 2, Layout.Alignment.ALIGN_NORMAL, 10)

            /* 精选集 */
            val tagTextPaint = PhotoMaker.genTextPaint(57.5f, Color.parseColor("#644000"), 2f)
            yOffset = YOFFSET_CIRCLE_COLLECTION_TAG - tagTextPaint.fontMetrics.top.toInt()
            PhotoMaker.drawSingleLineTextAdaptively(canvas!!, tagTextPaint, "精选集", HORIZONTAL_MARGIN.toFloat(), yOffset.toFloat(), width.toInt() - HORIZONTAL_MARGIN * 2, Layout.Alignment.ALIGN_NORMAL)

            /* 圈主 */
            val ownerText = getOwnerSpannableString(model)
            val ownerTextPaint = PhotoMaker.genTextPaint(47.5f, context.resources.getColor(R.color.gray_1c), 1f)
            yOffset = YOFFSET_CIRCLE_OWNER - ownerTextPaint.fontMetrics.top.toInt()
            PhotoMaker.drawSingleLineSpannableText(canvas!!, ownerTextPaint, ownerText, HORIZONTAL_MARGIN, yOffset, width.toInt() - HORIZONTAL_MARGIN * 2, Layout.Alignment.ALIGN_NORMAL)

            /* top sites和works */
            val worksText = getWorkSpannableString(model)
            val worksTextPaint = PhotoMaker.genTextPaint(47.5f, context.resources.getColor(R.color.gray_1c), 1f)
            yOffset = YOFFSET_CIRCLE_SITES_AND_WORKS - worksTextPaint.fontMetrics.top.toInt()
            PhotoMaker.drawSingleLineSpannableText(canvas!!, worksTextPaint, worksText, HORIZONTAL_MARGIN, yOffset, width.toInt() - HORIZONTAL_MARGIN * 2, Layout.Alignment.ALIGN_NORMAL)

            /* top 图片 */
            xOffset = HORIZONTAL_MARGIN
            yOffset = YOFFSET_CIRCLE_IMAGES_START
            var reusedBitmap: Bitmap? = null
            val photographerNameTextPaint = PhotoMaker.genTextPaint(35f, context.resources.getColor(R.color.white_89), 1f)
            // Only AutoCropPhotoObject entries with a downloaded file in photoMap are drawn. An
            // entry with no file does not advance yOffset, so later images move up and unused rows
            // stay blank at the bottom of the image area.
            photoObjects.forEach { photoObject ->
                if (photoObject is AutoCropPhotoObject) {
                    val file = photoMap?.get(photoObject)
                    file?.let {
                        val options = BitmapFactory.Options().apply {
                            this.inPreferredConfig = Bitmap.Config.ARGB_8888
                            this.inBitmap = reusedBitmap
                        }
                        var sourceBitmap: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, options)
                        if (options.inBitmap != null && sourceBitmap == null) { /* 提取前面bitmap 进行复用失败时 */
                            options.inBitmap = reusedBitmap
                            sourceBitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                        }
                        // extractThumbnail scales the source to cover 900 x 594 and crops the
                        // centre, so every row has the same size whatever the source aspect ratio.
                        // A null source gives a null result, so nothing is drawn for that row, but
                        // its space is still used.
                        val scaleToCrop = ThumbnailUtils.extractThumbnail(sourceBitmap, IMAGE_WIDTH, IMAGE_HEIGHT)
                        if (scaleToCrop != null) canvas?.drawBitmap(scaleToCrop, xOffset.toFloat(), yOffset.toFloat(), null)

                        // yOffset now marks the bottom edge of the image just drawn, and the
                        // caption is placed against it.
                        yOffset += IMAGE_HEIGHT
                        if (reusedBitmap != sourceBitmap) {
                            // Both temporary bitmaps are recycled right after drawing, since their
                            // pixels are already on the canvas.
                            ImageUtils.recycleBitmap(sourceBitmap)
                        }
                        ImageUtils.recycleBitmap(scaleToCrop)

                        /* 作者名称 */
                        PhotoMaker.drawSingleLineTextAdaptively(canvas!!, photographerNameTextPaint, "@${photoObject.author}", (HORIZONTAL_MARGIN + XOFFSET_CIRCLE_IMAGES_LEFT_PADDING_FOR_PHOTOGRAPHER).toFloat(), yOffset - YOFFSET_CIRCLE_IMAGES_BOTTOM_PADDING_FOR_PHOTOGRAPHER + photographerNameTextPaint.fontMetrics.top, width.toInt() - (HORIZONTAL_MARGIN + XOFFSET_CIRCLE_IMAGES_LEFT_PADDING_FOR_PHOTOGRAPHER) * 2, Layout.Alignment.ALIGN_NORMAL)

                        // The gap is added after every drawn image, so after n images yOffset is
                        // 697 + 620 * n.
                        yOffset += IMAGE_DIVIDER

                        // The cancel flag is checked after each drawn image. The return inside the
                        // inline forEach leaves draw itself, so on cancel the QR code and footer
                        // text are not drawn.
                        if (atomicCancel.get()) {
                            LogcatUtils.e("render cancel")
                            return
                        }
                    }
                }
            }
            ImageUtils.recycleBitmap(reusedBitmap)

            /* 二维码 */
            xOffset = XOFFSET_CIRCLE_QR_CODE
            // For a 2916 px card this gives 2916 - 69 - 243 = 2604, so the 243 px square ends 69
            // px above the bottom.
            yOffset = height.toInt() - YOFFSET_REVERSE_CIRCLE_QR_CODE - WIDTH_CIRCLE_QR_CODE
            val qrCodeFile = photoMap?.get(qrCodeObject)
            qrCodeFile?.let {
                // A missing file or a failed decode leaves the QR area empty.
                val qrCodeBitmap = BitmapFactory.decodeFile(it.absolutePath)
                qrCodeBitmap?.let {
                    PhotoMaker.drawBitmap(canvas!!, qrCodeBitmap, RectF(xOffset.toFloat(), yOffset.toFloat(), (xOffset + WIDTH_CIRCLE_QR_CODE).toFloat(), (yOffset + WIDTH_CIRCLE_QR_CODE).toFloat()), null)
                }
            }

            /* 按照mark计算文字在x,y上的偏移 */
            /* 第一句描述 */
            val message1TextPaint = PhotoMaker.genTextPaint(45f, context.resources.getColor(R.color.gray_28), 1f)
            val message1 = EvviDexApplication.instance().resources.getString(R.string.circle_collection_share_card_message_1)
            xOffset = XOFFSET_CIRCLE_MESSAGE_1
            // The text is placed relative to the point 234 px up from the bottom; adding the
            // positive fontMetrics.bottom lowers the baseline by the descent.
            yOffset = height.toInt() - YOFFSET_REVERSE_CIRCLE_MESSAGE_1 + message1TextPaint.fontMetrics.bottom.toInt()
            val message1Bound = Rect()
            message1TextPaint.getTextBounds(message1, 0, message1.length, message1Bound)
            /* 需要计算文字间间距，确保最终是占ui稿的宽度 */
            val m1WidthPerTextMargin = (WIDTH_CIRCLE_MESSAGE_1 - message1Bound.width()) / (message1.length - 1)
            val m1WidthPerChar = message1Bound.width() / message1.length
            for (i in 0 until message1.length - 1) {
                PhotoMaker.drawSingleWord(canvas!!, message1TextPaint, message1.substring(i, i + 1), xOffset, yOffset)
                xOffset += m1WidthPerChar + m1WidthPerTextMargin
            }
            // The last character is drawn outside the loop so that no gap follows it.
            PhotoMaker.drawSingleWord(canvas!!, message1TextPaint, message1.substring(message1.length - 1, message1.length), xOffset, yOffset)

            /* 第二句描述 */
            val message2TextPaint = PhotoMaker.genTextPaint(29.5f, context.resources.getColor(R.color.gray_1c), 1f)
            val message2 = EvviDexApplication.instance().resources.getString(R.string.circle_collection_share_card_message_2)
            xOffset = XOFFSET_CIRCLE_MESSAGE_2
            // Uses the same spacing scheme as the first message, over 489 px starting at x 485,
            // with a smaller paint.
            yOffset = height.toInt() - YOFFSET_REVERSE_CIRCLE_MESSAGE_2 + message2TextPaint.fontMetrics.bottom.toInt()
            val message2Bound = Rect()
            message2TextPaint.getTextBounds(message2, 0, message2.length, message2Bound)
            /* 需要计算文字间间距，确保最终是占ui稿的宽度 */
            val m2WidthPerTextMargin = (WIDTH_CIRCLE_MESSAGE_2 - message2Bound.width()) / (message2.length - 1)
            val m2WidthPerChar = message2Bound.width() / message2.length

            for (i in 0 until message2.length - 1) {
                PhotoMaker.drawSingleWord(canvas!!, message2TextPaint, message2.substring(i, i + 1), xOffset, yOffset)
                xOffset += m2WidthPerChar + m2WidthPerTextMargin
            }
            PhotoMaker.drawSingleWord(canvas!!, message2TextPaint, message2.substring(message2.length - 1, message2.length), xOffset, yOffset)

            /* 两个括号 */
            xOffset = XOFFSET_CIRCLE_MESSAGE_LEFT_PARENTHESE
            // The left bracket's bottom edge is 234 px up from the bottom, the same reverse offset
            // as the first message. The right bracket's bottom is 101 px up, below the level of
            // the second message.
            yOffset = height.toInt() - YOFFSET_REVERSE_CIRCLE_MESSAGE_LEFT_PARENTHESE - HEIGHT_CIRCLE_MESSAGE_PARENTHESE
            PhotoMaker.drawBitmap(canvas!!, R.drawable.ic_collection_share_parenthese_left, RectF(xOffset.toFloat(), yOffset.toFloat(), (xOffset + WIDTH_CIRCLE_MESSAGE_PARENTHESE).toFloat(), (yOffset + HEIGHT_CIRCLE_MESSAGE_PARENTHESE).toFloat()), null)
            xOffset = XOFFSET_CIRCLE_MESSAGE_RIGHT_PARENTHESE
            yOffset = height.toInt() - YOFFSET_REVERSE_CIRCLE_MESSAGE_RIGHT_PARENTHESE - HEIGHT_CIRCLE_MESSAGE_PARENTHESE
            PhotoMaker.drawBitmap(canvas!!, R.drawable.ic_collection_share_parenthese_right, RectF(xOffset.toFloat(), yOffset.toFloat(), (xOffset + WIDTH_CIRCLE_MESSAGE_PARENTHESE).toFloat(), (yOffset + HEIGHT_CIRCLE_MESSAGE_PARENTHESE).toFloat()), null)
        }

        /**
         * Returns a fixed prefix followed by the owner name; only the name is coloured #644000.
         */
        private fun getOwnerSpannableString(model: TCCollection): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append("圈主：")
            val start = spannableStringBuilder.length

            // The signed-in user's own name is used only when logged in and the tag marks them as
            // owner. Otherwise the first listed owner is used, or an empty name when the tag or
            // its owner list is missing.
            var ownerName = if (AccountManager.instance().isLogin && model.tag != null && model.tag!!.isOwner) {
                AccountManager.instance().userName
            } else {
                if (model.tag?.owners.isNullOrEmpty()) {
                    ""
                } else {
                    model.tag!!.owners!![0].name
                }
            }

            /* 超过 15 个字符时截取 */
            if (ownerName.length > 15) {
                ownerName = ownerName.substring(0, 15)
            }

            spannableStringBuilder.append(ownerName)
            // SPAN_INCLUSIVE_EXCLUSIVE covers only the name, so the prefix keeps the paint colour.
            spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#644000")), start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            return spannableStringBuilder
        }

        /**
         * Builds the statistics line from the tag's subscriber and post counts. Each count shows
         * only at or above its threshold, 50 subscribers or 100 posts. Values of 100000 or more
         * use integer division by 10000 and get the 万 suffix. Example: 123456 subscribers and 250
         * posts give "12万位摄影师，250组精彩作品", while 30 subscribers and 250 posts give only "250组精彩作品".
         * A null tag yields an empty line.
         */
        private fun getWorkSpannableString(model: TCCollection): SpannableStringBuilder {
            var spannableStringBuilder: SpannableStringBuilder

            if (model.tag != null) {
                spannableStringBuilder = SpannableStringBuilder()

                var start = 0
                var sut = model.tag!!.subscriberCount

                // The three ranges do not overlap: below 50, from 50 to 99999, and 100000 or more.
                val _50_100 = sut < 100000 && sut >= 50
                val _10000_plus = sut >= 100000
                val _less = sut < 50

                var finalSub = sut
                if (_10000_plus) {
                    finalSub = sut / 10000
                }

                if (_less) {
                    /* less than 50 don't show */
                } else {
                    if (_50_100) {
                        spannableStringBuilder.append(finalSub.toString())
                    } else if (_10000_plus) {
                        spannableStringBuilder.append(finalSub.toString()).append("万")
                    }

                    start = spannableStringBuilder.length
                    // Colours only the number just appended, starting at index 0 since nothing
                    // precedes it.
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#644000")), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    spannableStringBuilder.append("位摄影师")
                }

                val pc = model.tag!!.postCount

                // The comma appears only when both parts are shown, so a lone part never has a
                // leading or trailing separator.
                val unsw = sut >= 50 && pc >= 100
                if (unsw) {
                    spannableStringBuilder.append("，")
                }

                /* 更新 start */
                start = spannableStringBuilder.length
                // Post counts from 100 to 99999 are printed unchanged.
                val _100_10000 = pc < 100000 && pc >= 100
                val pc_10000_plus = pc >= 100000

                var finalPc = pc
                if (pc_10000_plus) {
                    finalPc = pc / 10000
                }

                if (_100_10000) {
                    spannableStringBuilder.append(finalPc.toString())
                } else if (pc_10000_plus) {
                    spannableStringBuilder.append(finalPc.toString()).append("万")
                }

                /* 少于 100 组作品不显示 */
                if (_100_10000 || pc_10000_plus) {
                    // The colour covers only the post number, which starts after any subscriber
                    // text and comma.
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#644000")), start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    spannableStringBuilder.append("组精彩作品")
                }
            } else {
                spannableStringBuilder = SpannableStringBuilder("")
            }

            return spannableStringBuilder
        }
    }
}
