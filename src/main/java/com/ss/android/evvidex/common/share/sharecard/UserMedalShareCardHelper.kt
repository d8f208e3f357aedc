/*
 * Builds a share-card image for a user's medals. It makes either a card that lists every unlocked
 * medal or a detail card for the one medal picked by medalIndex and medalGroupIndex. The helper
 * turns the model into photo objects: an avatar URL, medal icon URLs and a QR-code image URL. It
 * hands these to a renderer, which appends them to the list returned with it. The drawing code
 * finds each object's bitmap in photoMap and paints on canvas in a fixed order: background and
 * film strips, user block, medal content, then the share block with QR code and two text lines.
 * Every size is a dp value times 3, and the detail renderer reuses the list renderer's helpers
 * while replacing its size, background, user, content and share steps.
 */
package com.ss.android.evvidex.common.share.sharecard

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.text.Layout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.medal.model.MedalInfoModel
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import com.ss.android.evvidex.publish.model.photo.PhotoMaker
import platform.social.share.SharePlatform
import kotlin.math.ceil

/**
 * medalIndex defaults to -1, which selects the all-medals card. When medalIndex is 0 or more, both
 * indices are read with List.get, so they must be valid indices into medalList and into that
 * group's medals, or the read throws.
 */
class UserMedalShareCardHelper(
    context: Context,
    userMedalResultModel: UserMedalResultModel,
    platform: SharePlatform?,
    private val medalIndex: Int = -1,
    private val medalGroupIndex: Int = -1,
) : BaseShareCardHelper<UserMedalResultModel>(context, userMedalResultModel, platform) {

    /**
     * Builds the output file name from the card type, the platform text and the current time in
     * milliseconds. The single-medal name also embeds the selected medal's id, so it reads the
     * model with the same two indices as the renderer.
     */
    override fun makeShareCardName(platform: SharePlatform?): String {
        // An empty platform text becomes "local", so a card saved without a share platform gets a
        // name such as "user-medal-all-local-<millis>.jpg".
        val platformText = if (getPlatformText(platform).isEmpty()) "local" else getPlatformText(platform)
        return if (shareType == TYPE_USER_MEDAL_ALL) {
            "user-medal-all-$platformText-${System.currentTimeMillis()}.jpg"
        } else {
            "user-medal-detail-${model.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.id}-$platformText-${System.currentTimeMillis()}.jpg"
        }
    }

    /**
     * Only medalIndex decides the type: any value of 0 or more gives the single-medal card,
     * whatever medalGroupIndex holds.
     */
    private val shareType: Int
        get() = if (medalIndex >= 0) TYPE_USER_MEDAL_SINGLE else TYPE_USER_MEDAL_ALL

    /**
     * Picks the renderer for the card type and sets its avatar, medal and QR objects. Then
     * enqueueObjects copies those objects into photoObjects, the list the renderer was built with.
     * The fields must be assigned before that call, because enqueueObjects only adds the ones that
     * are already set.
     */
    override fun generateRendererAndPhotoObjects(): Pair<BasePhotoRenderer<UserMedalResultModel>, MutableList<PhotoMaker.PhotoObject>> {
        var renderer: UserMedalRenderer
        val photoObjects = ArrayList<PhotoMaker.PhotoObject>()

        if (shareType == TYPE_USER_MEDAL_ALL) {
            renderer = UserMedalRenderer(
                context,
                photoObjects,
                model,
                makeShareCardName(platform)
            ).apply {
                avatarObject = generateAvatarObject()
                medalObjects = generateAllMedalObjects()
                qrCodeObject = generateQrObject()
            }
        } else {
            renderer = UserMedalDetailRenderer(
                context,
                photoObjects,
                model,
                makeShareCardName(platform),
                medalIndex,
                medalGroupIndex
            ).apply {
                avatarObject = generateAvatarObject()
                medalObject = generateSingleMedalObject()
                qrCodeObject = generateQrObject()
            }
        }

        // The renderer decides the order: avatar first, then the medal or medals, then the QR
        // code. A null object is left out rather than added.
        renderer.enqueueObjects(photoObjects)

        return Pair(renderer, photoObjects)
    }

    /**
     * extraParams is null, so the QR encodes the model's jump link for these indices unchanged. On
     * the all-medals card both indices are -1.
     */
    private fun generateQrObject(): QRCodeObject {
        return QRCodeObject(model.getJumpLink(medalIndex, medalGroupIndex), null)
    }

    /**
     * Gives null when the model has no site, and then no avatar is queued or drawn. Otherwise it
     * uses the site's icon URL.
     */
    private fun generateAvatarObject(): PhotoMaker.PhotoObject? {
        return model.site?.run {
            ImageObject(icon)
        }
    }

    /**
     * Uses the detail-page icon of the chosen medal; the !! throws if that URL is null. It gives
     * null only when medalList or the group's medals list is null.
     */
    private fun generateSingleMedalObject(): PhotoMaker.PhotoObject? {
        return model.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.let {
            ImageObject(it.detailPageIconUrl!!)
        }
    }

    /**
     * Keeps the unlocked groups in list order and makes one image object per group from its active
     * icon URL. A group whose medal can't be resolved is dropped. drawAllMedalItems rebuilds this
     * same group list to pair each object with its group, so both filters must change together.
     */
    private fun generateAllMedalObjects(): List<PhotoMaker.PhotoObject>? {
        return model.medalList?.filter {
            it.isUnlocked()
        }?.mapNotNull {
            val medalInfo = if (it.isAdorned()) {
                // adornedIndex counts from 1: an adornedIndex of 3 picks medals[2], and a missing
                // index falls back to medals[0]. The non-adorned branch uses first(), which throws
                // on an empty medals list.
                it.medals?.get((it.adornedIndex ?: 1) - 1)
            } else {
                it.medals?.first()
            }
            medalInfo?.let { info ->
                ImageObject(info.iconActiveUrl!!)
            }
        }
    }

    /**
     * A photo object whose image is loaded straight from the given URL. It keeps the default
     * reference equality, so photoMap finds its bitmap only through this exact instance.
     */
    class ImageObject(private val url: String) : PhotoMaker.PhotoObject {
        override val photoUrl: String = url
    }

    class QRCodeObject(
        private val url: String,
        private val extraParams: HashMap<String, String>?
    ) : PhotoMaker.PhotoObject {

        /**
         * Recomputed on each read. The whole target link, extra parameters included, goes through
         * Uri.encode, which percent-encodes its & and = so they don't split the outer "?url="
         * query of the QR service.
         */
        override val photoUrl: String
            get() = Urls.TC_QR_CODE + "?url=" + Uri.encode(getCodeUrl(url, extraParams))

        // 将额外参数以 &key=value 的形式拼接到原链接后
        private fun getCodeUrl(originalUrl: String, params: HashMap<String, String>? = null): String {
            if (params.isNullOrEmpty()) {
                return originalUrl
            }
            val sb = StringBuilder()
            sb.append(originalUrl)
            // Keys and values are appended as they are, with no encoding of their own, and the
            // pair order follows HashMap iteration order. For example, "a?x=1" with {k=v} becomes
            // "a?x=1&k=v".
            for ((key, value) in params) {
                sb.append("&")
                sb.append(key)
                sb.append("=")
                sb.append(value)
            }
            return sb.toString()
        }
    }


    /**
     * Draws the all-medals card: a user block at the top, a grid of medals three per row, and a
     * share block at the bottom. Drawing steps run only inside draw, after photoMap holds the
     * bitmaps of the queued objects.
     */
    open class UserMedalRenderer(
        context: Context,
        photoObjects: List<PhotoMaker.PhotoObject>,
        userMedalResultModel: UserMedalResultModel,
        fileName: String
    ) : BasePhotoRenderer<UserMedalResultModel>(context, photoObjects, userMedalResultModel, fileName) {

        /**
         * Set by the helper before enqueueObjects. The draw steps use these same instances as
         * photoMap keys, so swapping one afterwards leaves its bitmap unfound.
         */
        var avatarObject: PhotoMaker.PhotoObject? = null
        var medalObjects: List<PhotoMaker.PhotoObject>? = null
        var qrCodeObject: QRCodeObject? = null

        /**
         * Adds medalObjects as one block in the order generateAllMedalObjects built them, and the
         * grid draws them in that order.
         */
        override fun enqueueObjects(list: ArrayList<PhotoMaker.PhotoObject>) {
            avatarObject?.let {
                list.add(it)
            }
            medalObjects?.let {
                list.addAll(it)
            }
            qrCodeObject?.let {
                list.add(it)
            }
        }

        // 背景胶片边缘尺寸：8x 24dp
        // 背景胶片图片宽度：10x 30dp
        // 用户头像尺寸：44x 132dp
        // 用户名称文字尺寸：16x 48dp
        // 用户名称行高：(文字 16dp) -> 22x 66dp
        // 用户成就文字尺寸：12x 36dp
        // 勋章内容每一行勋章数量：3个：每个勋章108x 324dp
        // 勋章内容每一个勋章高度：155x 465dp

        // 二维码区域高度：106x 318dp
        // 二维码尺寸：40x 120dp

        // 尺寸宽度： UNIT_SIZE_MULTIPLIER * 分享卡片宽度
        protected val UNIT_SIZE_MULTIPLIER = 3f

        // 分享卡片尺寸: 375dp
        protected val SHARE_CARD_WIDTH = 375 * UNIT_SIZE_MULTIPLIER

        // 背景胶片距离边缘：8dp
        protected val BACKGROUND_FILM_STRIP_MARGIN = 8 * UNIT_SIZE_MULTIPLIER
        /**
         * Strip width 30 px. Together with the 24 px margin on each side it sets
         * TEXT_MARGIN_HORIZONTAL, the inset that keeps text and content clear of both film strips.
         */
        protected val BACKGROUND_FILM_STRIP_WIDTH = 10 * UNIT_SIZE_MULTIPLIER

        // 用户头像尺寸：44dp
        protected val USER_AVATAR_SIZE = 44 * UNIT_SIZE_MULTIPLIER

        // 用户与顶部间距： 50dp
        protected open val USER_PADDING_TOP = 50 * UNIT_SIZE_MULTIPLIER
        /**
         * Open so the detail card can override it. Base code reads it only through the USER_HEIGHT
         * getter at draw time, because while the base constructor runs the subclass's overriding
         * field is not yet set.
         */
        protected open val USER_PADDING_BOTTOM = 32 * UNIT_SIZE_MULTIPLIER

        // 用户名称文字尺寸：16dp
        protected val USER_NAME_TEXT_SIZE = 16 * UNIT_SIZE_MULTIPLIER
        /**
         * 66 px line for 48 px text. drawUserName centres the text size vertically inside this
         * line height.
         */
        protected val USER_NAME_LINE_HEIGHT = 22 * UNIT_SIZE_MULTIPLIER
        protected val USER_NAME_MARGIN_TOP = 8 * UNIT_SIZE_MULTIPLIER

        // 用户成就文字尺寸：12dp
        protected val USER_ACHIEVEMENT_TEXT_SIZE = 12 * UNIT_SIZE_MULTIPLIER
        /**
         * 60 px line for 36 px text. USER_HEIGHT counts this line as the last part of the user
         * block, before the bottom padding.
         */
        protected val USER_ACHIEVEMENT_LINE_HEIGHT = 20 * UNIT_SIZE_MULTIPLIER
        protected val USER_ACHIEVEMENT_MARGIN_TOP = 8 * UNIT_SIZE_MULTIPLIER

        // 勋章内容与上方用户区域间距：16dp
        private val MEDAL_CONTENT_MARGIN_TOP = 16 * UNIT_SIZE_MULTIPLIER

        // 勋章内容单个勋章宽度：108dp
        private val MEDAL_CONTENT_ITEM_WIDTH = 108 * UNIT_SIZE_MULTIPLIER

        // 勋章内容单个勋章高度：155dp
        private val MEDAL_CONTENT_ITEM_HEIGHT = 155 * UNIT_SIZE_MULTIPLIER

        // 勋章内容单个勋章勋章部分高度与宽度：72dp
        private val MEDAL_CONTENT_ITEM_IMAGE_WIDTH = 72 * UNIT_SIZE_MULTIPLIER
        /**
         * The medal icon is a 216 × 216 px square inside a 324 × 465 px cell.
         */
        private val MEDAL_CONTENT_ITEM_IMAGE_HEIGHT = 72 * UNIT_SIZE_MULTIPLIER

        // 勋章内容单个勋章勋章部分内边距：8dp
        private val MEDAL_CONTENT_ITEM_PADDING = 8 * UNIT_SIZE_MULTIPLIER

        // 勋章内容单个勋章勋章名称部分文字尺寸：14dp
        private val MEDAL_CONTENT_ITEM_TEXT_SIZE = 14 * UNIT_SIZE_MULTIPLIER
        /**
         * The name line is 66 px. drawSingleMedalItem centres the icon, the padding and this line
         * as one block in the cell.
         */
        private val MEDAL_CONTENT_ITEM_TEXT_LINE_HEIGHT = 22 * UNIT_SIZE_MULTIPLIER

        // 二维码区域高度：106dp
        private val SHARE_INFO_HEIGHT = 106 * UNIT_SIZE_MULTIPLIER

        // 二维码区域内边距
        private val SHARE_INFO_PADDING_TOP = 16 * UNIT_SIZE_MULTIPLIER
        private val SHARE_INFO_PADDING_BOTTOM = 24 * UNIT_SIZE_MULTIPLIER
        /**
         * Reads the TEXT_MARGIN_HORIZONTAL getter while the object is being initialised. This
         * works only because the film-strip margin and width fields are declared, and so set,
         * before these lines; declared after them, they would read 0.
         */
        private val SHARE_INFO_PADDING_LEFT = TEXT_MARGIN_HORIZONTAL
        private val SHARE_INFO_PADDING_RIGHT = TEXT_MARGIN_HORIZONTAL

        // 二维码区域内边距
        private val SHARE_INFO_INNER_PADDING_LEFT = 23 * UNIT_SIZE_MULTIPLIER
        private val SHARE_INFO_INNER_PADDING_RIGHT = 23 * UNIT_SIZE_MULTIPLIER
        /**
         * Gap between the QR square and the text column: 36 px.
         */
        private val SHARE_INFO_INNER_TEXT_LEFT_DRAWABLE_PADDING = 12 * UNIT_SIZE_MULTIPLIER

        // 二维码尺寸： 40dp
        private val SHARE_QR_CODE_OUTER_SIZE = 40 * UNIT_SIZE_MULTIPLIER
        private val SHARE_QR_CODE_CORNER = 4.5f * UNIT_SIZE_MULTIPLIER
        /**
         * The QR bitmap is inset 6 px inside the white rounded square, which leaves 120 − 12 = 108
         * px for the code.
         */
        private val SHARE_QR_CODE_PADDING = 2 * UNIT_SIZE_MULTIPLIER

        private val SHARE_TEXT_1_TEXT_SIZE = 14 * UNIT_SIZE_MULTIPLIER
        private val SHARE_TEXT_1_LINE_HEIGHT = 22 * UNIT_SIZE_MULTIPLIER

        private val SHARE_TEXT_2_TEXT_SIZE = 12 * UNIT_SIZE_MULTIPLIER
        /**
         * The two share lines stack to 66 + 60 = 126 px. drawShareText centres that stack in the
         * inner black box.
         */
        private val SHARE_TEXT_2_LINE_HEIGHT = 20 * UNIT_SIZE_MULTIPLIER

        // 绘制画笔
        protected val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

        /**
         * 30 + 2 × 24 = 78 px on each side, so text and content span 1125 − 156 = 969 px.
         */
        protected val TEXT_MARGIN_HORIZONTAL: Float get() = BACKGROUND_FILM_STRIP_WIDTH + 2 * BACKGROUND_FILM_STRIP_MARGIN

        /**
         * A getter, so it sums the overriding padding values at call time. The list card gives
         * (50+32+44+8+22+8+20) × 3 = 552 px; the detail card gives (30+26+44+8+22+8+20) × 3 = 474
         * px.
         */
        protected val USER_HEIGHT: Float get() = USER_PADDING_TOP + USER_PADDING_BOTTOM + USER_AVATAR_SIZE + USER_NAME_MARGIN_TOP + USER_NAME_LINE_HEIGHT + USER_ACHIEVEMENT_MARGIN_TOP + USER_ACHIEVEMENT_LINE_HEIGHT

        /**
         * Height = user block + 48 px gap + 318 px share block + one 465 px row per started group
         * of three medals. For 4 medals, ceil(4/3) = 2 rows, so 552 + 48 + 930 + 318 = 1848 px.
         * With no medal objects there are no rows.
         */
        override fun calculateSize(): Pair<Float, Float>? {
            return Pair(SHARE_CARD_WIDTH,
                USER_HEIGHT +
                        MEDAL_CONTENT_MARGIN_TOP +
                        SHARE_INFO_HEIGHT + ceil((medalObjects?.size
                    ?: 0) / 3.0f) * MEDAL_CONTENT_ITEM_HEIGHT)
        }

        /**
         * Paints in back-to-front order. The user and content rects are inset by
         * TEXT_MARGIN_HORIZONTAL so they sit between the film strips. The content rect ends where
         * the 318 px share block begins, and the share block spans the full width.
         */
        override fun draw() {
            drawBackground()

            drawUser(RectF(
                TEXT_MARGIN_HORIZONTAL,
                0f,
                width - TEXT_MARGIN_HORIZONTAL,
                USER_HEIGHT
            ))

            drawContent(RectF(
                TEXT_MARGIN_HORIZONTAL,
                USER_HEIGHT + MEDAL_CONTENT_MARGIN_TOP,
                width - TEXT_MARGIN_HORIZONTAL,
                height - SHARE_INFO_HEIGHT
            ))

            drawShare(RectF(
                0f,
                height - SHARE_INFO_HEIGHT,
                width,
                height
            ))
        }

        /**
         * Fills the whole canvas with the gray colour first, so the film strips painted next lie
         * on top of it.
         */
        protected open fun drawBackground() {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // 绘制整体背景
                oldCanvas.drawColor(context.resources.getColor(R.color.gray_11))

                // 绘制左侧边缘胶片
                drawLeftFilmStrip()

                // 绘制右侧边缘胶片
                drawRightFilmStrip()
            }
        }

        protected fun drawLeftFilmStrip() {
            // Decodes the strip bitmap again on every call. The branch below either centres the
            // whole strip or crops its middle, stretched to 30 px wide either way.
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_film_strip_left)
            // When the card is taller than the bitmap, the whole strip is centred vertically with
            // empty space above and below. Otherwise the middle band of the bitmap, as tall as the
            // card, is cut out: a 2000 px strip on a 1848 px card uses rows 76 to 1924 and fills
            // the full height.
            if (height > bitmap.height) {
                val src = Rect(0, 0, bitmap.width, bitmap.height)
                val dst = RectF(
                    BACKGROUND_FILM_STRIP_MARGIN,
                    ((height - bitmap.height) / 2),
                    BACKGROUND_FILM_STRIP_MARGIN + BACKGROUND_FILM_STRIP_WIDTH,
                    ((height + bitmap.height) / 2)
                )
                PhotoMaker.drawBitmap(canvas!!, bitmap, src, dst, paint)
            } else {
                val src = Rect(
                    0,
                    ((bitmap.height - height) / 2).toInt(),
                    bitmap.width,
                    ((bitmap.height + height) / 2).toInt()
                )
                val dst = RectF(
                    BACKGROUND_FILM_STRIP_MARGIN,
                    0f,
                    BACKGROUND_FILM_STRIP_WIDTH + BACKGROUND_FILM_STRIP_MARGIN,
                    height
                )
                PhotoMaker.drawBitmap(canvas!!, bitmap, src, dst, paint)
            }
        }

        protected fun drawRightFilmStrip() {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_film_strip_right)
            // Mirrors the left strip at the right edge: x runs from 1125 − 24 − 30 = 1071 px to
            // 1101 px.
            if (height > bitmap.height) {
                val src = Rect(0, 0, bitmap.width, bitmap.height)
                val dst = RectF(
                    width - BACKGROUND_FILM_STRIP_MARGIN - BACKGROUND_FILM_STRIP_WIDTH,
                    ((height - bitmap.height) / 2),
                    width - BACKGROUND_FILM_STRIP_MARGIN,
                    ((height + bitmap.height) / 2)
                )
                PhotoMaker.drawBitmap(canvas!!, bitmap, src, dst, paint)
            } else {
                val src = Rect(
                    0,
                    ((bitmap.height - height) / 2).toInt(),
                    bitmap.width,
                    ((bitmap.height + height) / 2).toInt()
                )
                val dst = RectF(
                    width - BACKGROUND_FILM_STRIP_MARGIN - BACKGROUND_FILM_STRIP_WIDTH,
                    0f,
                    width - BACKGROUND_FILM_STRIP_MARGIN,
                    height
                )
                PhotoMaker.drawBitmap(canvas!!, bitmap, src, dst, paint)
            }
        }

        /**
         * Stretches the top background over the whole user rect, then moves a y cursor down
         * through the same parts that USER_HEIGHT sums. The bottom padding is never drawn into; it
         * stays as the gap below the achievement line. Changing a step here means changing
         * USER_HEIGHT to match.
         */
        protected open fun drawUser(rectF: RectF) {
            drawUserBackground(rectF)

            var drawHeight = rectF.top

            drawHeight += USER_PADDING_TOP
            drawUserAvatar(drawHeight)

            drawHeight += USER_AVATAR_SIZE

            drawHeight += USER_NAME_MARGIN_TOP
            drawUserName(drawHeight)

            drawHeight += USER_NAME_LINE_HEIGHT

            drawHeight += USER_ACHIEVEMENT_MARGIN_TOP
            drawUserAchievement(drawHeight)
        }

        private fun drawUserBackground(rectF: RectF) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // The bg_medal_top drawable is stretched to the user rect, which runs 78 px in
                // from each side and from y = 0 to USER_HEIGHT.
                PhotoMaker.drawBitmap(canvas!!, R.drawable.bg_medal_top, rectF, paint)
            }
        }

        protected fun drawUserAvatar(startY: Float) {
            val oldCanvas = canvas
            val oldPhotoMap = photoMap
            if (oldCanvas == null || oldPhotoMap == null || avatarObject == null) {
                return
            }

            // Centres the 132 px avatar: x = 562.5 − 66 = 496.5 px. The ring is then drawn around
            // the centre point (startX + 66, startY + 66) with a 66 px radius.
            val startX = (width / 2f) - (USER_AVATAR_SIZE / 2f)
            val radio = USER_AVATAR_SIZE / 2

            // The !! throws if the avatar object has no bitmap in photoMap, so the avatar must
            // have been queued and loaded.
            val bitmap = oldPhotoMap[avatarObject!!]!!
            PhotoMaker.drawRoundAvatar(oldCanvas, startX, startY, radio, bitmap)

            // 绘制外圈
            paint.color = context.resources.getColor(R.color.gold_fdd123)
            // The ring width comes from getDp rather than UNIT_SIZE_MULTIPLIER. The stroke style
            // and width set here stay on the shared paint for later steps.
            paint.strokeWidth = 1.getDp().toFloat()
            paint.style = Paint.Style.STROKE
            oldCanvas.drawCircle(startX + radio, startY + radio, radio, paint)
        }

        protected fun drawUserName(startY: Float) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // 绘制用户名称
                var realStartY: Float
                var realStartX: Float

                val site = model.site ?: return
                val textPaint = PhotoMaker.genTextPaint(USER_NAME_TEXT_SIZE, Color.WHITE, 1f)
                // Names wider than 969 px start at the left inset. Narrower names are centred: a
                // 400 px name starts at (1125 − 400) / 2 = 362.5 px.
                val userNameMaxWidth = (width - 2 * TEXT_MARGIN_HORIZONTAL).toInt()
                val userNameW = textPaint.measureText(site.name, 0, site.name.length)
                if (userNameW > userNameMaxWidth) { //超过移动
                    realStartX = TEXT_MARGIN_HORIZONTAL
                } else { //居中展示
                    realStartX = (width - userNameW) / 2
                }
                // Shifts the baseline-free start down by half the gap between the line height and
                // the paint's text size. With 48 px text in a 66 px line, that is 9 px.
                realStartY = startY + (USER_NAME_LINE_HEIGHT - textPaint.textSize) / 2
                PhotoMaker.drawSingleLineTextAdaptively(oldCanvas, textPaint, site.name, realStartX,
                    realStartY, userNameMaxWidth, Layout.Alignment.ALIGN_NORMAL)
            }
        }

        protected fun drawUserAchievement(startY: Float) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                val description = model.userMedalDescription
                // An empty or missing description draws nothing, and the blank line stays reserved
                // in the layout.
                if(description.isNullOrEmpty()) return
                // 绘制用户成就
                var realStartY: Float
                var realStartX: Float

                val textPaint = PhotoMaker.genTextPaint(USER_ACHIEVEMENT_TEXT_SIZE, context.resources.getColor(R.color.white_60), 1f)
                val userAchievementMaxWidth = (width - 2 * TEXT_MARGIN_HORIZONTAL).toInt()
                val userAchievementW = textPaint.measureText(description, 0, description.length)
                if (userAchievementW > userAchievementMaxWidth) { //超过移动
                    realStartX = TEXT_MARGIN_HORIZONTAL
                } else { //居中展示
                    realStartX = (width - userAchievementW) / 2
                }
                realStartY = startY + (USER_ACHIEVEMENT_LINE_HEIGHT - textPaint.textSize) / 2
                PhotoMaker.drawSingleLineTextAdaptively(oldCanvas, textPaint, description, realStartX,
                    realStartY, userAchievementMaxWidth, Layout.Alignment.ALIGN_NORMAL)
            }
        }

        /**
         * Fills the content rect with black before drawing the medals, so the grid cells lie on a
         * black band between the film strips.
         */
        protected open fun drawContent(rectF: RectF) {
            drawContentBackground(rectF)
            drawAllMedalItems(rectF.top)
        }

        private fun drawContentBackground(rectF: RectF) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // Sets both colour and style, because the avatar ring leaves STROKE on the shared
                // paint.
                paint.color = Color.BLACK
                paint.style = Paint.Style.FILL
                oldCanvas.drawRect(rectF, paint)
            }
        }

        private fun drawAllMedalItems(startY: Float) {
            // Three 324 px columns centred on the card: startX = 562.5 − 486 = 76.5 px and endX =
            // 1048.5 px.
            val startX = width / 2 - 3f * MEDAL_CONTENT_ITEM_WIDTH / 2
            val endX = width / 2 + 3f * MEDAL_CONTENT_ITEM_WIDTH / 2
            var drawX = startX
            var drawY = startY
            medalObjects?.run {
                // Same groups, in the same order, that generateAllMedalObjects turned into objects.
                val shownItems = model.medalList!!.filter {
                    it.isUnlocked() && (if (it.isAdorned()) it.medals?.get((it.adornedIndex ?: 1) - 1) else it.medals?.first()) != null
                }
                // medalObjects[index] and shownItems[index] refer to the same group only while
                // both filters agree. That is why shownItems drops groups whose medal is null,
                // just as mapNotNull dropped them earlier.
                this.forEachIndexed { index, obj ->
                    obj?.run {
                        val medalItem = shownItems[index]
                        val medalInfo: MedalInfoModel? =
                            if (medalItem.isAdorned()) {
                                medalItem.medals?.get((shownItems[index].adornedIndex
                                    ?: 1) - 1)
                            } else {
                                medalItem.medals?.first()
                            }

                        if (medalInfo == null) {
                            // A skipped item does not move drawX, so the next medal takes its
                            // cell.
                            return@forEachIndexed
                        }
                        drawSingleMedalItem(drawX, drawY, this, medalInfo)
                        drawX += MEDAL_CONTENT_ITEM_WIDTH
                        // Wraps to a new row after the third cell. The test uses exact float
                        // equality, which holds because 76.5 + 3 × 324 sums exactly to 1048.5.
                        if (drawX == endX) {
                            drawY += MEDAL_CONTENT_ITEM_HEIGHT
                            drawX = startX
                        }
                    }
                }
            }
        }

        private fun drawSingleMedalItem(
            startX: Float,
            startY: Float,
            medalItemObject: PhotoMaker.PhotoObject,
            medalInfo: MedalInfoModel
        ) {
            if (photoMap == null) return
            var realStartY: Float
            var realStartX: Float

            val textPaint = PhotoMaker.genTextPaint(MEDAL_CONTENT_ITEM_TEXT_SIZE, context.resources.getColor(R.color.white_90), 1f)
            // The name may use the cell width minus padding on both sides: 324 − 48 = 276 px.
            val medalNameMaxWidth = (MEDAL_CONTENT_ITEM_WIDTH - 2 * MEDAL_CONTENT_ITEM_PADDING).toInt()
            val medalNameW = textPaint.measureText(medalInfo.medalName, 0, medalInfo.medalName?.length ?: 0)
            val lineHeight = MEDAL_CONTENT_ITEM_TEXT_LINE_HEIGHT
            // A name narrower than 276 px is centred in its cell. A wider one starts 24 px in from
            // the cell's left edge.
            if (medalNameMaxWidth > medalNameW) { //居中展示
                realStartX = startX + MEDAL_CONTENT_ITEM_WIDTH / 2 - medalNameW / 2
            } else { //超过移动
                realStartX = startX + MEDAL_CONTENT_ITEM_PADDING
            }
            // Centres the icon, padding and name line as one 216 + 24 + 66 = 306 px block in the
            // 465 px cell. Its top is 232.5 − 153 = 79.5 px below the cell top, and the icon sits
            // 54 px in from the cell's left.
            realStartY = startY + MEDAL_CONTENT_ITEM_HEIGHT / 2 - (MEDAL_CONTENT_ITEM_IMAGE_HEIGHT + MEDAL_CONTENT_ITEM_PADDING + lineHeight) / 2
            drawContentBitmap(
                startX + MEDAL_CONTENT_ITEM_WIDTH / 2 - MEDAL_CONTENT_ITEM_IMAGE_WIDTH / 2,
                realStartY,
                MEDAL_CONTENT_ITEM_IMAGE_WIDTH,
                MEDAL_CONTENT_ITEM_IMAGE_HEIGHT,
                photoMap!![medalItemObject]!!,
                paint
            )

            // Moves from the icon's top past the icon and padding, then centres the text size in
            // the 66 px name line.
            realStartY += MEDAL_CONTENT_ITEM_IMAGE_HEIGHT + MEDAL_CONTENT_ITEM_PADDING + (lineHeight - textPaint.textSize) / 2
            PhotoMaker.drawSingleLineTextAdaptively(canvas!!, textPaint, medalInfo.medalName ?: "", realStartX,
                realStartY, medalNameMaxWidth, Layout.Alignment.ALIGN_NORMAL)
        }


        /**
         * Later steps paint over earlier ones: the gradient, then the inner black box, then the QR
         * code and the text on top of that box.
         */
        protected open fun drawShare(rectF: RectF) {
            drawShareBackground(rectF)
            drawShareInnerBackground(rectF)
            drawQrCode(rectF)
            drawShareText(rectF)
        }

        private fun drawShareBackground(rectF: RectF) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // The gradient drawable is stretched over the whole share rect.
                PhotoMaker.drawBitmap(canvas!!, R.drawable.bg_gradient_black_40_black_0, rectF, paint)
            }
        }

        protected fun drawShareInnerBackground(rectF: RectF) {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                paint.color = Color.BLACK
                paint.style = Paint.Style.FILL_AND_STROKE
                // The inner box is inset 78 px on the left and right, 48 px at the top and 72 px
                // at the bottom. In the 1125 × 318 px share rect that gives x from 78 to 1047 and
                // a height of 198 px.
                oldCanvas.drawRect(
                    RectF(
                        rectF.left + SHARE_INFO_PADDING_LEFT,
                        rectF.top + SHARE_INFO_PADDING_TOP,
                        rectF.right - SHARE_INFO_PADDING_RIGHT,
                        rectF.bottom - SHARE_INFO_PADDING_BOTTOM
                    ), paint
                )
            }
        }

        protected fun drawQrCode(rectF: RectF) {
            val oldCanvas = canvas
            if (oldCanvas == null || photoMap == null || qrCodeObject == null) {
                return
            }
            val bitmap = photoMap!![qrCodeObject!!]
            if (bitmap != null) {
                // The QR square starts 78 + 69 = 147 px from the rect's left. It is centred in the
                // 198 px inner height: (198 − 120) / 2 = 39, so it runs from rect.top + 87 to
                // rect.top + 207. This uses SHARE_INFO_HEIGHT rather than the rect's own height,
                // which matches because draw always passes a rect exactly that tall.
                val outerQrCodeRectF = RectF(
                    rectF.left + SHARE_INFO_PADDING_LEFT + SHARE_INFO_INNER_PADDING_LEFT,
                    rectF.top + SHARE_INFO_PADDING_TOP + (SHARE_INFO_HEIGHT - SHARE_INFO_PADDING_TOP - SHARE_INFO_PADDING_BOTTOM - SHARE_QR_CODE_OUTER_SIZE) / 2,
                    rectF.left + SHARE_INFO_PADDING_LEFT + SHARE_INFO_INNER_PADDING_LEFT + SHARE_QR_CODE_OUTER_SIZE,
                    rectF.top + SHARE_INFO_PADDING_TOP + (SHARE_INFO_HEIGHT - SHARE_INFO_PADDING_TOP - SHARE_INFO_PADDING_BOTTOM + SHARE_QR_CODE_OUTER_SIZE) / 2
                )

                // 首先绘制一个圆角的矩形
                paint.color = Color.WHITE
                paint.style = Paint.Style.FILL
                // Paints the white rounded square first, with 13.5 px corners, so the inset QR
                // bitmap drawn next shows a white frame.
                oldCanvas.drawRoundRect(outerQrCodeRectF, SHARE_QR_CODE_CORNER, SHARE_QR_CODE_CORNER, paint)

                // 然后绘制里边的二维码
                drawContentBitmap(
                    outerQrCodeRectF.left + SHARE_QR_CODE_PADDING,
                    outerQrCodeRectF.top + SHARE_QR_CODE_PADDING,
                    SHARE_QR_CODE_OUTER_SIZE - 2 * SHARE_QR_CODE_PADDING,
                    SHARE_QR_CODE_OUTER_SIZE - 2 * SHARE_QR_CODE_PADDING,
                    photoMap!![qrCodeObject!!]!!,
                    paint
                )
            }
        }

        protected fun drawShareText(rectF: RectF) {
            val oldCanvas = canvas ?: return
            val text1 = context.resources.getString(R.string.user_medal_share_text_1)
            val text2 = context.resources.getString(R.string.user_medal_share_text_2)

            val text1Paint = PhotoMaker.genTextPaint(SHARE_TEXT_1_TEXT_SIZE, context.resources.getColor(R.color.white_80), 1f)
            val text2Paint = PhotoMaker.genTextPaint(SHARE_TEXT_2_TEXT_SIZE, context.resources.getColor(R.color.white_80), 1f)

            // Text starts to the right of the QR: 78 + 69 + 120 + 36 = 303 px from the rect's
            // left.
            val startDrawTextX = rectF.left + SHARE_INFO_PADDING_LEFT + SHARE_INFO_INNER_PADDING_LEFT + SHARE_QR_CODE_OUTER_SIZE + SHARE_INFO_INNER_TEXT_LEFT_DRAWABLE_PADDING
            // The 126 px text stack is centred in the 198 px inner height, so the first line
            // starts 48 + 36 = 84 px below the rect top, plus a truncated half gap between line
            // height and text size. The second line starts a further 66 px down.
            val startDrawText1Y = rectF.top + SHARE_INFO_PADDING_TOP + (rectF.height() - SHARE_INFO_PADDING_TOP - SHARE_INFO_PADDING_BOTTOM - SHARE_TEXT_1_LINE_HEIGHT - SHARE_TEXT_2_LINE_HEIGHT) / 2 + ((SHARE_TEXT_1_LINE_HEIGHT - text1Paint.textSize) / 2).toInt()
            val startDrawText2Y = rectF.top + SHARE_INFO_PADDING_TOP + (rectF.height() - SHARE_INFO_PADDING_TOP - SHARE_INFO_PADDING_BOTTOM - SHARE_TEXT_1_LINE_HEIGHT - SHARE_TEXT_2_LINE_HEIGHT) / 2 + SHARE_TEXT_1_LINE_HEIGHT + ((SHARE_TEXT_2_LINE_HEIGHT - text2Paint.textSize) / 2).toInt()
            // 1125 − 156 − 138 − 120 − 36 = 675 px is left for each line beside the QR code.
            val drawTextMaxWidth =
                (rectF.width() - SHARE_INFO_PADDING_LEFT - SHARE_INFO_PADDING_RIGHT - SHARE_INFO_INNER_PADDING_LEFT - SHARE_INFO_INNER_PADDING_RIGHT - SHARE_QR_CODE_OUTER_SIZE - SHARE_INFO_INNER_TEXT_LEFT_DRAWABLE_PADDING).toInt()

            PhotoMaker.drawSingleLineTextAdaptively(oldCanvas,
                text1Paint, text1, startDrawTextX, startDrawText1Y,
                drawTextMaxWidth, Layout.Alignment.ALIGN_NORMAL
            )
            PhotoMaker.drawSingleLineTextAdaptively(oldCanvas,
                text2Paint, text2, startDrawTextX, startDrawText2Y,
                drawTextMaxWidth, Layout.Alignment.ALIGN_NORMAL )
        }

    }

    /**
     * Draws the one-medal card at a fixed size. It keeps the base draw order and rects but
     * replaces background, user, content and share painting. Both indices are read with List.get
     * from the model while drawing, so they must stay valid.
     */
    class UserMedalDetailRenderer(
        context: Context,
        photoObjects: List<PhotoMaker.PhotoObject>,
        userMedalResultModel: UserMedalResultModel,
        fileName: String,
        private val medalIndex: Int,
        private val medalGroupIndex: Int
    ) : UserMedalRenderer(context, photoObjects, userMedalResultModel, fileName) {

        /**
         * Set by the helper from the medal's detail-page icon. It is queued between the avatar and
         * the QR object, and drawDetailMedal uses this instance as its photoMap key.
         */
        var medalObject: PhotoMaker.PhotoObject? = null

        // 分享卡片尺寸: 375x714 dp
        private val SHARE_CARD_DETAIL_HEIGHT = 714 * UNIT_SIZE_MULTIPLIER

        // 用户与顶部间距： 30dp
        override val USER_PADDING_TOP = 30 * UNIT_SIZE_MULTIPLIER
        /**
         * With the 30 px top padding these shrink USER_HEIGHT to 474 px. The content rect then
         * starts at 474 + 48 = 522 px.
         */
        override val USER_PADDING_BOTTOM = 26 * UNIT_SIZE_MULTIPLIER

        // 勋章图片尺寸: 247x264dp
        private val MEDAL_WIDTH = 247 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_HEIGHT = 264 * UNIT_SIZE_MULTIPLIER

        // 勋章与名称间距
        private val MEDAL_NAME_MARGIN_TOP = 40 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_NAME_TEXT_SIZE = 24 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_NAME_LINE_HEIGHT = 32 * UNIT_SIZE_MULTIPLIER

        // 勋章未解锁要求尺寸
        private val MEDAL_UNLOCK_REQUIREMENT_MARGIN_TOP = 16 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_UNLOCK_REQUIREMENT_TEXT_SIZE = 14 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_UNLOCK_REQUIREMENT_LINE_HEIGHT = 22 * UNIT_SIZE_MULTIPLIER

        private val MEDAL_UNLOCK_RATIO_MARGIN_TOP = 4 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_UNLOCK_RATIO_TEXT_SIZE = 12 * UNIT_SIZE_MULTIPLIER
        private val MEDAL_UNLOCK_RATIO_LINE_HEIGHT = 20 * UNIT_SIZE_MULTIPLIER

        override fun enqueueObjects(list: ArrayList<PhotoMaker.PhotoObject>) {
            avatarObject?.let {
                list.add(it)
            }
            medalObject?.let {
                list.add(it)
            }
            qrCodeObject?.let {
                list.add(it)
            }
        }

        /**
         * Fixed at 1125 × 2142 px (714 dp × 3) whatever the medal data. The content rect therefore
         * runs from y = 522 to 2142 − 318 = 1824.
         */
        override fun calculateSize(): Pair<Float, Float> {
            return Pair(
                SHARE_CARD_WIDTH,
                SHARE_CARD_DETAIL_HEIGHT
            )
        }



        /**
         * Paints the film strips first and then the full-card gradient, so the gradient lies over
         * the strips. Unlike the base card, no gray fill comes first.
         */
        override fun drawBackground() {
            val oldCanvas = canvas
            if (oldCanvas != null) {
                // 绘制左侧边缘胶片
                drawLeftFilmStrip()

                // 绘制右侧边缘胶片
                drawRightFilmStrip()

                // 绘制整体背景
                PhotoMaker.drawBitmap(
                    oldCanvas,
                    R.drawable.bg_gradient_19191c_black,
                    RectF(0f, 0f, width, height),
                    paint
                )
            }
        }

        /**
         * Same cursor steps as the base drawUser, but with no top background image.
         */
        override fun drawUser(rectF: RectF) {
            var drawHeight = rectF.top

            drawHeight += USER_PADDING_TOP
            drawUserAvatar(drawHeight)

            drawHeight += USER_AVATAR_SIZE

            drawHeight += USER_NAME_MARGIN_TOP
            drawUserName(drawHeight)

            drawHeight += USER_NAME_LINE_HEIGHT

            drawHeight += USER_ACHIEVEMENT_MARGIN_TOP
            drawUserAchievement(drawHeight)
        }

        /**
         * Stacks the parts from the content top. The medal takes y 522 to 1314, the name line
         * starts at 1434, the requirement line at 1578 and the ratio line at 1656, ending at 1716,
         * above the share block at 1824.
         */
        override fun drawContent(rectF: RectF) {
            drawDetailMedal(rectF)

            var drawHeight = rectF.top + MEDAL_HEIGHT

            drawHeight += MEDAL_NAME_MARGIN_TOP
            drawDetailMedalName(rectF, drawHeight)

            drawHeight += MEDAL_NAME_LINE_HEIGHT

            drawHeight += MEDAL_UNLOCK_REQUIREMENT_MARGIN_TOP
            drawDetailUnlockRequirement(rectF, drawHeight)

            drawHeight += MEDAL_UNLOCK_REQUIREMENT_LINE_HEIGHT

            drawHeight += MEDAL_UNLOCK_RATIO_MARGIN_TOP
            drawDetailUnlockRatio(rectF, drawHeight)
        }

        /**
         * Leaves out the base gradient, so only the inner box, the QR code and the text are
         * painted here.
         */
        override fun drawShare(rectF: RectF) {
            drawShareInnerBackground(rectF)
            drawQrCode(rectF)
            drawShareText(rectF)
        }

        private fun drawDetailMedal(rectF: RectF) {
            if (canvas == null || photoMap == null || medalObject == null) {
                return
            }
            // Returns quietly when the medal bitmap is missing. The 741 px wide image is then
            // centred at x = 562.5 − 370.5 = 192.
            photoMap!![medalObject!!] ?: return
            drawContentBitmap(
                width / 2 - MEDAL_WIDTH / 2,
                rectF.top,
                MEDAL_WIDTH,
                MEDAL_HEIGHT,
                photoMap!![medalObject!!]!!,
                paint
            )
        }

        private fun drawDetailMedalName(rectF: RectF, startY: Float) {
            val oldCanvas = canvas ?: return
            // 绘制勋章名称
            var realStartY: Float
            var realStartX: Float
            // A null medal name draws as an empty string, not as a skipped line.
            val medalName = model.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.medalName ?: ""

            val textPaint = PhotoMaker.genTextPaint(MEDAL_NAME_TEXT_SIZE, context.resources.getColor(R.color.white_90), 1.2f)
            val medalNameMaxWidth = rectF.width()
            val medalNameW = textPaint.measureText(medalName, 0, medalName.length)
            // The limit is the content rect width, 969 px. Wider text starts at the 78 px inset,
            // which is that rect's left edge.
            if (medalNameW > medalNameMaxWidth) { //超过移动
                realStartX = TEXT_MARGIN_HORIZONTAL
            } else { //居中展示
                realStartX = (width - medalNameW) / 2
            }
            realStartY = startY + (MEDAL_NAME_LINE_HEIGHT - textPaint.textSize) / 2
            PhotoMaker.drawSingleLineTextAdaptively(
                oldCanvas, textPaint, medalName, realStartX,
                realStartY, rectF.width().toInt(), Layout.Alignment.ALIGN_NORMAL
            )
        }

        private fun drawDetailUnlockRequirement(rectF: RectF, startY: Float) {
            val oldCanvas = canvas ?: return
            var realStartY: Float
            var realStartX: Float
            val lockedText = model.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.lockedText ?: ""

            val textPaint = PhotoMaker.genTextPaint(MEDAL_UNLOCK_REQUIREMENT_TEXT_SIZE, context.resources.getColor(R.color.white_80), 1f)
            val drawTextMaxWidth = rectF.width()
            val drawTextW = textPaint.measureText(lockedText, 0, lockedText.length)
            if (drawTextW > drawTextMaxWidth) { //超过移动
                realStartX = TEXT_MARGIN_HORIZONTAL
            } else { //居中展示
                realStartX = (width - drawTextW) / 2
            }
            realStartY = startY + (MEDAL_UNLOCK_REQUIREMENT_LINE_HEIGHT - textPaint.textSize) / 2
            PhotoMaker.drawSingleLineTextAdaptively(oldCanvas, textPaint, lockedText, realStartX,
                realStartY, rectF.width().toInt(), Layout.Alignment.ALIGN_NORMAL)
        }

        private fun drawDetailUnlockRatio(rectF: RectF, startY: Float) {
            val oldCanvas = canvas ?: return
            var realStartY: Float
            var realStartX: Float
            // Same layout as the requirement line, but with smaller text, a dimmer colour and a 60
            // px line.
            val lockedTextObtainRatio = model.medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.lockedTextObtainRatio ?: ""

            val textPaint = PhotoMaker.genTextPaint(MEDAL_UNLOCK_RATIO_TEXT_SIZE, context.resources.getColor(R.color.white_60), 1f)
            val drawTextMaxWidth = rectF.width()
            val drawTextW = textPaint.measureText(lockedTextObtainRatio, 0, lockedTextObtainRatio.length)
            if (drawTextW > drawTextMaxWidth) { //超过移动
                realStartX = TEXT_MARGIN_HORIZONTAL
            } else { //居中展示
                realStartX = (width - drawTextW) / 2
            }
            realStartY = startY + (MEDAL_UNLOCK_RATIO_LINE_HEIGHT - textPaint.textSize) / 2
            PhotoMaker.drawSingleLineTextAdaptively(oldCanvas, textPaint, lockedTextObtainRatio,
                realStartX, realStartY, rectF.width().toInt(), Layout.Alignment.ALIGN_NORMAL)
        }
    }

    companion object {
        /**
         * Compared only against the shareType getter, which maps a negative medalIndex to 0 and
         * any other value to 1.
         */
        private const val TYPE_USER_MEDAL_ALL = 0
        private const val TYPE_USER_MEDAL_SINGLE = 1
    }
}
