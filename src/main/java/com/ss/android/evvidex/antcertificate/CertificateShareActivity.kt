/*
 * Shows a blockchain-certificate share card for one post and lets the user save or share it.
 * onCreate reads the image, user and post ids from the intent extras and requests the certificate
 * info. It then builds a QR code from a URL, draws a 750×1334 card into `bitmap`, shows a scaled
 * copy, and may auto-share. The share buttons and long-press hand that same `bitmap` to
 * `shareToPlatform`, which writes it to the camera directory or the cache directory. A cache copy
 * is reused across share taps and deleted in onDestroy.
 */
package com.ss.android.evvidex.antcertificate

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.DynamicLayout
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.model.CertificateInfosResultModel
import com.ss.android.evvidex.antcertificate.model.CertificateShareStatusResultModel
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.topic.model.EmptyResult
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import java.io.File

@PageName("certificate_share")
class CertificateShareActivity : BaseActivity(), View.OnClickListener {
    /**
     * The intent-extra fields below default to empty strings. An empty imageId, userId or postId
     * makes onCreate finish the activity. An empty postName is allowed and replaced by postId on
     * the card.
     */
    private var imageId = ""
    private var userId = ""
    private var postId = ""
    private var postName = ""
    /**
     * File name of the card copy in the cache directory, used for platform shares. Empty means no
     * copy has been written yet; once set, later shares reuse it until onDestroy deletes it.
     */
    private var tempName = ""
    /**
     * Ratio of on-screen card width to the 750 px drawing width, set by the pre-draw listener. It
     * stays 1.0 until the first pre-draw, e.g. a 667 px tall view gives wContent 375 and
     * percentage 0.5.
     */
    private var percentage = 1.0f

    private lateinit var ivClose: ImageView
    private lateinit var ivContent: ImageView

    private lateinit var llShareWechat: LinearLayout
    private lateinit var llShareMoment: LinearLayout
    private lateinit var llShareWeibo: LinearLayout
    private lateinit var llShareQq: LinearLayout
    private lateinit var llShareQzone: LinearLayout

    /**
     * Full-size card, kept unscaled for saving and sharing. shareToPlatform does nothing while it
     * is null.
     */
    private var bitmap: Bitmap? = null

    override fun getViewLayout(): Int {
        return R.layout.activity_certificate_share
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //图片的存证唯一id
        intent.extras?.let {
            // Passing "" as the default turns a missing key into an empty string, which the check
            // below treats as missing.
            this.imageId = it.getString(KEY_CERTIFICATE_IMAGE_ID, "")
            this.userId = it.getString(KEY_CERTIFICATE_USER_ID, "")
            this.postId = it.getString(KEY_CERTIFICATE_POST_ID, "")
            this.postName = it.getString(KEY_CERTIFICATE_POST_NAME, "")
        }

        if (imageId.isEmpty() || userId.isEmpty() || postId.isEmpty()) {
            finish()
        }

        initViews()

        // initViews must run first because drawCard later writes into ivContent.
        initCertificateData(imageId, userId)
    }

    private fun initCertificateData(imageId: String, userId: String){
        // The chain is: certificate info request, then QR file, then decode, then drawCard, then
        // autoShare. Each callback is bound to this page's lifecycle through `lifecycle()`.
        AntCertificateHttpAgent.getCertfiicateInfos(imageId, userId, object : JsonResponseHandler<CertificateInfosResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CertificateShareActivity
            }

            override fun success(data: CertificateInfosResultModel) {
                // The QR content is the certificate URL template filled with userId and then
                // postId, in that order.
                val contentUrl: String = String.format(Urls.TC_CERTIFICATE_QR_CODE_URL, userId, postId)
                AntCertificateUtils.getCertificateQRCode(contentUrl) {
                    // The callback gets a QR image file. If it cannot be decoded, drawCard
                    // receives null and draws nothing.
                    val qrCode = BitmapUtil.readBitmapFromFileDescriptor(it.absolutePath)
                    drawCard(postName, data, qrCode)

                    // This runs after drawCard so that `bitmap` is already set when autoShare
                    // reaches shareToPlatform.
                    autoShare()
                }
            }
        })
    }

    /**
     * 自动分享
     */
    fun autoShare() {
        // Auto-share is only attempted when the logged-in account owns this certificate. It also
        // needs the server to report that the certificate has not been shared yet. The empty
        // platform name sends the card down the save-then-upload path.
        if (!AccountManager.instance().isLogin) {
            return
        }
        if (AccountManager.instance().userId != userId) {
            return
        }
        AntCertificateHttpAgent.getCertificateShareStatus(object : JsonResponseHandler<CertificateShareStatusResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CertificateShareActivity
            }

            override fun success(data: CertificateShareStatusResultModel) {
                if (!data.hasShared) {
                    shareToPlatform("")
                }
            }
        })
    }

    /**
     * Uploads the camera-directory file that shareToPlatform just saved under `name`. A missing
     * file only shows a toast, and a successful upload does nothing further.
     */
    private fun uploadPic(name: String) {
        val filePath: String = EvviDexMethod.getSystemCameraFileDirPermitImageFileDir() + "/" + name
        val file = File(filePath)
        if (!file.exists()) {
            ToastUtils.show("上传的图片不存在！")
            return
        }
        AntCertificateHttpAgent.postCertificateShardCardForPublish(file, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CertificateShareActivity
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                ToastUtils.show("自动分享失败！")
            }

            override fun success(data: EmptyResult) {
            }
        })
    }

    /**
     * Paints the card in fixed pixel coordinates from top to bottom: background, title image, user
     * name, work title, introduction, six info rows, notes, QR code and caption. Text blocks are
     * stacked from the measured heights of the blocks above them, while the notes and QR area sit
     * at fixed y positions near the bottom.
     */
    fun drawCard(postName: String, data: CertificateInfosResultModel, qrBitmap: Bitmap?) {
        if (qrBitmap == null)
            return

        // These are the same 750×1334 dimensions the pre-draw listener uses to fit the card to the
        // view.
        val contentWidth = 750
        val contentHeight = 1334
        bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap!!)
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
        // The background is stretched to the whole card. If it cannot be decoded, nothing more is
        // drawn and ivContent is not updated.
        val src = BitmapFactory.decodeResource(resources, R.drawable.certificate_share_bg)
        var fromRect: Rect
        var toRect: Rect
        if (src == null)
            return
        val imageWidth = src.width
        val imageHeight = src.height
        fromRect = Rect(0, 0, imageWidth, imageHeight)
        toRect = Rect(0, 0, contentWidth, contentHeight)
        canvas.drawBitmap(src, fromRect, toRect, null)
        // Recycling is done only after the pixels have been drawn into the card.
        src.recycle()

        val srcTitle = BitmapFactory.decodeResource(resources, R.drawable.certificate_share_title)
        // Everything below, including showing the card, happens only if the title image decodes.
        if (srcTitle != null) {
            val titleWidth = srcTitle.width
            val titleHeight = srcTitle.height
            fromRect = Rect(0, 0, titleWidth, titleHeight)
            // The title spans x 74..676, the same 602 px column that the name and work lines are
            // centred in.
            toRect = Rect(74, 107, 676, 350)
            canvas.drawBitmap(srcTitle, fromRect, toRect, null)
            srcTitle.recycle()
            // Each text block is drawn at the origin after a translate. The save/restore pair
            // keeps those translations from adding up.
            canvas.save()
            var paint = TextPaint()
            paint.color = Color.parseColor("#333333")
            paint.textSize = 27.5f
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.isDither = true
            val sb = StringBuilder()
            sb.append(resources.getString(R.string.certificate_share_name_text)).append(" ")
            // Truncation uses an average per-character width. Example: prefix 100 px and a 10-char
            // name 600 px wide give remain 502 and single 60, so displayNum is 502/60-1 = 7
            // characters plus "...". The -1 leaves room for the ellipsis.
            val prefixLen = paint.measureText(resources.getString(R.string.certificate_share_name_text) + " ")
            val nameLen = paint.measureText(data.name)
            val certificateUserNameMaxWidth = 602
            if (prefixLen + nameLen > certificateUserNameMaxWidth) {
                val remain = certificateUserNameMaxWidth - prefixLen
                val singleTextWidth = nameLen / data.name.length
                val displayNum = remain.toInt() / singleTextWidth.toInt() - 1
                sb.append(data.name.substring(0, displayNum)).append("...")
            } else {
                sb.append(data.name)
            }
            // Centred in a 602 px wide layout that is then translated to x 74, which keeps it
            // under the title.
            val authorLayout = StaticLayout(sb.toString(), paint, certificateUserNameMaxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            val authorTop = 443
            canvas.translate(74f, authorTop.toFloat())
            authorLayout.draw(canvas)
            canvas.restore()

            val authorBounds = Rect()
            paint.getTextBounds(sb.toString(), 0, sb.length, authorBounds)

            //绘制作品
            val postLayoutTop = authorTop + authorLayout.height + 30
            // The work line starts 30 px below the author block's real height, so a wrapped name
            // pushes every later block down.
            canvas.save()
            // Newlines and spaces are stripped, then the text is cut to 10 characters plus "...".
            // A 12-char title keeps its first 10.
            var postTitle = if ("" == postName) postId else postName
            postTitle = postTitle.replace("[\\n ]".toRegex(), "")
            val postMaxNumber = 10
            if (postTitle.length > postMaxNumber) {
                postTitle = postTitle.substring(0, postMaxNumber) + "..."
            }
            val workSb = StringBuilder()
            // A real post name is wrapped in 《》, while the postId fallback is printed bare.
            if ("" == postName) {
                workSb.append(resources.getString(R.string.certificate_share_work_text)).append(postTitle)
            } else {
                workSb.append(resources.getString(R.string.certificate_share_work_text)).append("《").append(postTitle).append("》")
            }
            val postLayout = StaticLayout(workSb.toString(), paint, 602, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            canvas.translate(74f, postLayoutTop.toFloat())
            postLayout.draw(canvas)
            canvas.restore()

            //介绍
            val introductionTop = postLayoutTop + postLayout.height + 67
            // The introduction starts 67 px below the work line. It is 642 px wide from x 54 with
            // 1.5 line spacing.
            canvas.save()
            paint = TextPaint()
            paint.color = Color.parseColor("#666666")
            paint.textSize = 20f
            paint.isAntiAlias = true
            paint.isDither = true
            val introductionLayout = StaticLayout(resources.getString(R.string.certificate_share_introduction_text), paint, 642, Layout.Alignment.ALIGN_NORMAL, 1.5f.toFloat(), 0f, false)
            canvas.translate(54f, introductionTop.toFloat())
            introductionLayout.draw(canvas)
            canvas.restore()

            // Running y cursor for the info rows, advanced by each row's content height.
            var infoTop = introductionTop + introductionLayout.height + 58

            val infoTitlePaint = TextPaint()
            infoTitlePaint.color = Color.parseColor("#333333")
            infoTitlePaint.textSize = 16f
            infoTitlePaint.textAlign = Paint.Align.LEFT
            infoTitlePaint.typeface = Typeface.DEFAULT_BOLD
            infoTitlePaint.isAntiAlias = true
            infoTitlePaint.isDither = true

            val infoContentPaint = TextPaint()
            infoContentPaint.color = Color.parseColor("#666666")
            infoContentPaint.textSize = 14f
            infoContentPaint.textAlign = Paint.Align.LEFT
            infoContentPaint.isAntiAlias = true
            infoContentPaint.isDither = true

            val infoContentArray = generateList(data)

            val bounds = Rect()
            // titleSpacing is the average width of one character of a four-character reference
            // title. bounds.top is negative, so translating by infoTop - bounds.top puts the glyph
            // tops at infoTop.
            infoTitlePaint.getTextBounds("存证时间", 0, 4, bounds)
            val titleSpacing = bounds.width() / 4
            // The loop reads indexes 0..5, so this array and generateList must each have at least
            // six entries in the same order.
            val infoTitle = resources.getStringArray(R.array.certificate_share_info_titles)
            // the first row starts at 54, the following rows at 55
            var startLeft = 54

            // Each row spreads its title characters across 5·titleSpacing and places the wrapped
            // content to the right.
            for (i in 0..5) {
                // The content x is 10 px past a 7-spacing title column. Example: spacing 16 and
                // startLeft 54 give 176.
                val left = startLeft + 10 + 7 * titleSpacing
                for (j in 0 until infoTitle[i].length) {
                    // The first character sits at startLeft and the last at startLeft+5s. The
                    // middle ones step by (4-span)·s/(span+1)+s. For a four-char title, span is 2,
                    // so the step is 5s/3 and x is 0, 5s/3, 10s/3 and 5s: evenly justified.
                    val lineStart = if (j == 0) {
                        startLeft.toFloat()
                    } else if (j == infoTitle[i].length - 1) {
                        (startLeft + (titleSpacing.toFloat()) * 5)
                    } else {
                        val span = infoTitle[i].length - 2
                        val spacing = titleSpacing.toFloat()
                        val index = j.toFloat()
                        startLeft + (4 - span) * spacing / (span + 1) * index + spacing * index
                    }
                    canvas.save()
                    canvas.translate(lineStart, (infoTop - bounds.top).toFloat())
                    canvas.drawText(infoTitle[i][j].toString(), 0f, 0f, infoTitlePaint)
                    canvas.restore()
                }
                canvas.save()
                // Content wraps to the width left after `left` and a 55 px right margin. The `!!`
                // requires every list entry to be non-null.
                val contentLayout = DynamicLayout(infoContentArray[i]!!, infoContentPaint, (contentWidth - left - 55), Layout.Alignment.ALIGN_NORMAL, 1.5f.toFloat(), 0f, false)
                if (contentLayout.lineCount <= 2) {
                    canvas.translate(left.toFloat(), infoTop.toFloat())
                } else {
                    canvas.translate(left.toFloat(), infoTop.toFloat())
                }
                contentLayout.draw(canvas)
                canvas.restore()

                // The next row starts 20 px below this row's content. Wrapped content therefore
                // makes the row taller, while the title stays on one line.
                infoTop += contentLayout.height + 20
                startLeft = 55
            }

            //注意
            val noteTextList = listOf<String>(resources.getString(R.string.certificate_share_note_1),
                    resources.getString(R.string.certificate_share_note_2),
                    resources.getString(R.string.certificate_share_note_3))

            val notePaint = TextPaint()
            notePaint.textSize = 16f
            notePaint.color = Color.parseColor("#666666")
            notePaint.textAlign = Paint.Align.LEFT
            notePaint.isAntiAlias = true
            notePaint.isDither = true

            val notePoint = Paint()
            notePoint.color = Color.parseColor("#BF9A73")
            notePoint.isAntiAlias = true
            notePoint.isDither = true

            // Notes start at a fixed y of 1104, whatever the info rows used. Each note gets a 9×8
            // marker at x 55, and its text starts at x 72 (marker end plus an 8 px gap).
            var noteTop = 1104
            for (i in noteTextList.indices) {
                canvas.drawRect(Rect(55, noteTop, 64, noteTop + 8), notePoint)
                canvas.save()
                val noteLayout = StaticLayout(noteTextList[i], notePaint, 492, Layout.Alignment.ALIGN_NORMAL, 1.5f.toFloat(), 0f, false)
                val noteLayoutTop = noteTop - 4
                canvas.translate((55 + 9 + 8).toFloat(), noteLayoutTop.toFloat())
                noteLayout.draw(canvas)
                canvas.restore()

                // Steps are measured from the layout top. Example: noteTop 1104 gives a layout at
                // 1100 and the next noteTop 1142. That gives a layout at 1138 and then 1204.
                noteTop = if (i == 0) noteLayoutTop + 42 else noteLayoutTop + 66
            }

            //二维码
            val codeTopLeft = Rect(599, 1100, 703, 1100 + 104)
            // Whatever its source size, the QR image is scaled into a 104×104 box at (599,1100)
            // and then recycled.
            val codeWidth = qrBitmap.width
            val codeHeight = qrBitmap.height
            val codeFromRect = Rect(0, 0, codeWidth, codeHeight)
            canvas.drawBitmap(qrBitmap, codeFromRect, codeTopLeft, null)
            qrBitmap.recycle()

            canvas.save()
            paint = TextPaint()
            paint.color = Color.parseColor("#231815")
            paint.textSize = 15f
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.isDither = true
            // The caption centre x, 703-52 = 651, equals the QR box centre (599+703)/2. Its top at
            // 1226 is 22 px below the QR bottom at 1204.
            val codeTextWidth = paint.measureText(resources.getString(R.string.certificate_share_code_text))
            val codeTextLayout = StaticLayout(resources.getString(R.string.certificate_share_code_text), paint, codeTextWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            val offsetCenter = 703 - 52
            canvas.translate((offsetCenter - codeTextWidth / 2).toFloat(), 1226.toFloat())
            codeTextLayout.draw(canvas)
            canvas.restore()

            // Only the displayed copy is scaled; `bitmap` stays 750×1334 for saving and sharing.
            val matrix = Matrix()
            matrix.postScale(percentage, percentage)
            if (bitmap != null) {
                val resize: Bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true)
                ivContent.setImageBitmap(resize)
            }
        }
    }

    /**
     * There are six values, ordered to match the info title array: time, tsrSn, a fixed type
     * string, hash, txHash and the formatted file size.
     */
    private fun generateList(data: CertificateInfosResultModel):ArrayList<String>{
        val result = ArrayList<String>()
        result.add(data.time)
        result.add(data.tsrSn)
        result.add(resources.getString(R.string.certificate_share_type))
        result.add(data.hash)
        result.add(data.txHash)
        result.add(normalizeFileSizeData(data.filesize))

        return result
    }

    /**
     * Walks the string from its end and adds a comma after every third digit, except after the
     * final one, then reverses the result and appends a unit suffix. "1234567" becomes "1,234,567"
     * and "123456" becomes "123,456". An empty string yields only the suffix.
     */
    private fun normalizeFileSizeData(str: String): String{
        val builder = StringBuilder()
        for (i in 1..str.length) {
            builder.append(str[str.length - i])
            if (i % 3 == 0 && i != str.length) {
                builder.append(",")
            }
        }
        return builder.reverse().toString() + "字节"
    }

    private fun initViews() {
        assignViews()

        ivClose.setOnClickListener(this)

        // Fits the 750:1334 card to the view height, then pads both sides to centre it. Example: a
        // 1080×1334 view gives wContent 750, 165 px padding on each side and percentage 1.0. It
        // runs on every pre-draw and returns true so drawing proceeds.
        ivContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val wFull = ivContent!!.width
                val wContent = ivContent!!.height * 750 / 1334
                ivContent!!.setPadding((wFull - wContent) / 2, 0, (wFull - wContent) / 2, 0)
                percentage = (wContent / 750.0f)
                return true
            }
        })

        ivContent.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // After the download helper's callback, the card is also saved to the camera
                // directory with a toast, and the save is logged.
                AntCertificateUtils.download(this@CertificateShareActivity) {
                    shareToPlatform("local")
                    ShareLogHelper.clickShareActionForAntCertificate("save_block_card", "", pageName, pageRefer)
                }
                return true
            }
        })

        llShareWechat.setOnClickListener(this)
        llShareMoment.setOnClickListener(this)
        llShareWeibo.setOnClickListener(this)
        llShareQq.setOnClickListener(this)
        llShareQzone.setOnClickListener(this)
    }

    private fun assignViews(){
        ivClose = findViewById(R.id.certificate_share_close)
        ivContent = findViewById(R.id.certificate_share_content)

        llShareWechat = findViewById(R.id.certificate_share_platforms_wechat)
        llShareMoment = findViewById(R.id.certificate_share_platforms_moment)
        llShareWeibo = findViewById(R.id.certificate_share_platforms_weibo)
        llShareQq = findViewById(R.id.certificate_share_platforms_qq)
        llShareQzone = findViewById(R.id.certificate_share_platforms_qzone)
    }

    override fun firstLoad() {

    }

    /**
     * Maps each button to the platform key passed on to ShareUtils and the share log. Close simply
     * finishes the activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.certificate_share_close -> finish()
            R.id.certificate_share_platforms_wechat -> shareToPlatform("weixinfriend")
            R.id.certificate_share_platforms_moment -> shareToPlatform("weixin")
            R.id.certificate_share_platforms_weibo -> shareToPlatform("weibo")
            R.id.certificate_share_platforms_qq -> shareToPlatform("qq")
            R.id.certificate_share_platforms_qzone -> shareToPlatform("qzone")
        }
    }

    /**
     * "local" and "" each save a new timestamped JPEG to the camera directory: "local" then shows
     * a toast, and "" uploads it. Any other name shares one cached copy, written on first use.
     */
    fun shareToPlatform(sharePlatform: String?) {
        if (bitmap == null)
            return

        if ("local" == sharePlatform || "" == sharePlatform) {
            val postfix = ".jpg"
            val name = "antcertificate" + System.currentTimeMillis() + postfix
            val cameraPath = EvviDexMethod.getSystemCameraFileDirPermitImageFileDir()
            // Nothing is saved when the camera directory path is null or blank.
            if (cameraPath != null && !cameraPath.isBlank()) {
                if (saveToLocal(bitmap!!, name, cameraPath)) {
                    if ("local" == sharePlatform) {
                        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show()
                    } else {
                        uploadPic(name)
                    }
                }
            }
        } else {
            val path = StorageUtils.getCacheDirectory(activityContext).absolutePath
            // If the cache write fails, tempName stays empty and nothing is shared; the next tap
            // tries again.
            if (tempName.isEmpty()) {
                val postfix = ".jpg"
                val name = "antcertificate" + System.currentTimeMillis() + postfix
                if (ImageUtils.saveBitmapToFile(bitmap, name, path, 100)) {
                    tempName = name
                }
            }
            if (tempName.isNotEmpty()) {
                // sharePlatform must be non-null here; onClick always passes a literal.
                ShareUtils.shareLocalPhoto(activityContext!!, path + "/" + tempName, sharePlatform!!)
                ShareLogHelper.clickShareActionForAntCertificate("block", sharePlatform!!, pageName, pageRefer)
            }
        }
    }

    /**
     * Writes at quality 100, then passes the new file to AutoMediaScanner. Returns false, with no
     * scan, when the write fails.
     */
    private fun saveToLocal(bitmap: Bitmap, name: String, path: String): Boolean {
        if (ImageUtils.saveBitmapToFile(bitmap, name, path, 100)) {
            AutoMediaScanner(applicationContext, arrayListOf(File("$path/$name")))
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the cached share copy is deleted; files saved to the camera directory are kept.
        if (tempName.isNotEmpty()) {
            val path = StorageUtils.getCacheDirectory(activityContext).absolutePath
            FileUtil.deleteFile("$path/$tempName")
            tempName = ""
        }
    }

    companion object {

        /**
         * These keys are shared by makeIntent, which writes them, and onCreate, which reads them.
         */
        const val KEY_CERTIFICATE_IMAGE_ID = "certificate_image_id"
        const val KEY_CERTIFICATE_USER_ID = "certificate_user_id"
        const val KEY_CERTIFICATE_POST_ID = "certificate_post_id"
        const val KEY_CERTIFICATE_POST_NAME = "certificate_post_name"

        /**
         * 分享参数定义
         * imageId: 存证图片id
         * userId: 用户id
         * postId: 作品id
         * postName: 作品名称
         */
        @JvmStatic
        fun makeIntent(imageId: String, userId: String, postId: String, postName: String, context: Context): Intent {
            // Puts all four values into one extras bundle under the keys above.
            val intent = Intent(context, CertificateShareActivity::class.java)
            val bundle = Bundle()
            bundle.putString(KEY_CERTIFICATE_IMAGE_ID, imageId)
            bundle.putString(KEY_CERTIFICATE_USER_ID, userId)
            bundle.putString(KEY_CERTIFICATE_POST_ID, postId)
            bundle.putString(KEY_CERTIFICATE_POST_NAME, postName)
            intent.putExtras(bundle)
            return intent
        }

    }

}
