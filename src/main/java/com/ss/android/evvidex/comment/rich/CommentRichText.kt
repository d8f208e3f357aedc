/*
 * Turns comment text into styled text, either for showing a comment or for the edit box while the
 * user types. Each parse replaces body and clears the span lists. New spans for faces, links and
 * @-names go into mRichSpans. applySpans then sets them on body, first trimming any input spans
 * kept in mOriginSpans so they do not overlap. Users added through appendAtUsers, plus names found
 * on links, persist across parses and decide which @-names get colored. queryRichSpanCount reads
 * the spans from the most recent parse.
 */
package com.ss.android.evvidex.comment.rich

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import com.ss.android.evvidex.comment.rich.face.FaceInfo
import com.ss.android.evvidex.comment.rich.face.TCFaceProxy
import com.ss.android.evvidex.comment.rich.span.ColorUserClickableSpan
import com.ss.android.evvidex.comment.rich.span.ColorUserSpan
import com.ss.android.evvidex.comment.rich.span.FaceSpan
import com.ss.android.evvidex.common.entity.SiteEntity
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedList
import java.util.Stack

/**
 *
 * description：评论富文本
 **/
class CommentRichText {

    /**
     * Holds the result of the latest parse; each parse method replaces it and returns it.
     */
    var body: SpannableStringBuilder = SpannableStringBuilder("")

    //@用户
    private val mIncludeAtUsers: ArrayList<SiteEntity> = ArrayList()

    //原始Span信息
    private val mOriginSpans: LinkedList<SpanEntity> = LinkedList()
    //我们解析的Span信息
    private val mRichSpans: LinkedList<SpanEntity> = LinkedList()

    /**
     * Null or empty text, or a null context, is returned unchanged and leaves body and the span
     * lists as they were.
     */
    fun parseCommentTextToShow( context:Context?, text: CharSequence?, textSize: Float): CharSequence?{
        if(text == null || text.isEmpty() || context == null){
            return text
        }

        // Cleared so that spans from an earlier parse are not applied again to the new body.
        mOriginSpans.clear()
        mRichSpans.clear()

        // Html.fromHtml works on the plain string and keeps none of the input's spans, so they are
        // recorded here and put back in applySpans.
        saveOriginSpans(text)

        // fromHtml returns a Spanned; wrapping it when needed gives a mutable builder that spans
        // can be added to and removed from.
        body = Html.fromHtml(text.toString()).let {
            if (it is SpannableStringBuilder) {
                it
            } else {
                SpannableStringBuilder(it)
            }
        }

        //clean some spans
        cleanSpans(FaceSpan::class.java)
        cleanSpans(ColorUserClickableSpan::class.java)

        // Faces are found on the parsed text, after markup is gone, so the offsets match body.
        replaceSquareBracketsToImageSpan(context, textSize.toInt())
        replaceURLSpanToClickableSpan(context)
        applySpans()

        return body
    }

    /**
     * changeCount is passed to onDelKeyEvent as the end of the changed range, not as a length.
     */
    fun parseCommentTextToEdit(
        context:Context?,
        text: CharSequence?,
        textSize: Float,
        isBackspace: Boolean,
        changeStart: Int,
        changeCount: Int): CharSequence?{

        // On backspace the text becomes a plain String with the deleted span regions removed, so
        // every span on it is lost. An empty or non-Spanned input gives null, and the original
        // text is then returned at the check below.
        var newBody = if(isBackspace){
            onDelKeyEvent(text, changeStart, changeCount)
        } else {
            text
        }

        if(newBody == null || context == null){
            return text
        }

        mOriginSpans.clear()
        mRichSpans.clear()


        // Markup is parsed only when the text contains both "</a>" and "href". Otherwise, a
        // SpannableStringBuilder input is used as is and edited in place, keeping its existing
        // spans.
        body = if((newBody.contains("</a>") && newBody.contains("href"))){
            Html.fromHtml(newBody.toString()).let {
                if (it is SpannableStringBuilder) {
                    it
                } else {
                    SpannableStringBuilder(it)
                }
            }
        } else {
            if (newBody is SpannableStringBuilder) {
                newBody
            } else {
                SpannableStringBuilder(newBody)
            }
        }

        // Color and face spans are removed so they can be rebuilt from the current text without
        // duplicates. mOriginSpans stays empty on this path, so mergeSpan finds nothing to trim.
        cleanSpans(ColorUserSpan::class.java)
        cleanSpans(FaceSpan::class.java)

        // Links run first so that names taken from them join mIncludeAtUsers before the @-name
        // scan.
        replaceURLSpanToForegroundSpan()
        replaceSquareBracketsToImageSpan(context, textSize.toInt())
        replaceUserNameToColorSpan()

        applySpans()

        return body
    }

    /**
     * Only Spanned input has spans to record; each is stored with its start, end and flags.
     */
    private fun saveOriginSpans(text: CharSequence?) {
        if(text != null && text.isNotEmpty() && text is Spanned){
            text.getSpans(0, text.length, Any::class.java).forEach {
                mOriginSpans.add(SpanEntity(it, text.getSpanStart(it), text.getSpanEnd(it), text.getSpanFlags(it)))
            }
        }
    }

    /**
     * Returns the text with the deleted range widened to cover every color or image span that
     * overlaps it. Example: "ab@Tom c" with a span on 2..6 and the caret at 6 gives the check
     * range 5..6, which touches the span, so 2..6 is cut and the result is "ab c".
     */
    private fun onDelKeyEvent(s: CharSequence?, currentStart: Int, currentEnd: Int): String? {
        if(s == null || s.isEmpty() || s !is Spanned) {
            return null
        }

        val fontSpans: Array<out ForegroundColorSpan> = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
        val imageSpans: Array<ImageSpan> = s.getSpans(0, s.length, ImageSpan::class.java)

        val spans: ArrayList<Any> = ArrayList<Any>()
        spans.addAll(fontSpans)
        spans.addAll(imageSpans)

        val sb = StringBuilder()
        val originString = s.toString()

        var checkStart = currentStart
        // With no selection, the check covers the one character before the caret; at position 0
        // there is nothing to delete.
        if(checkStart == currentEnd) {
            checkStart--
            if(checkStart < 0){
                return originString
            }
        }

        val checkLength: Int = if(currentStart == currentEnd){
            1
        }else{
            currentEnd - currentStart
        }

        val checkEnd = checkStart + checkLength

        val range : ArrayList<Pair<Int,Int>> = ArrayList()
        range.add(Pair(checkStart, checkEnd))

        for (span in spans) {
            val sStart: Int = s.getSpanStart(span)
            val sEnd: Int = s.getSpanEnd(span)
            if(sEnd < checkStart ||  sStart >= checkEnd){
                continue
            }

            range.add(Pair(sStart, sEnd))
        }

        // The union of all collected ranges; the first pair is always present, so min and max are
        // always set.
        var min = Integer.MAX_VALUE
        var max = -1
        for (pair in range){
            if(pair.first < min){
                min = pair.first
            }
            if(pair.second > max){
                max = pair.second
            }

        }

        sb.append(originString.substring(0, min))
        sb.append(originString.substring(max, originString.length))

        return sb.toString()
    }

    /**
     * The stack matches each ']' with the most recent unmatched '['. In "[a[b]" the pair checked
     * is 2..4, and the outer '[' stays unmatched.
     */
    private fun replaceSquareBracketsToImageSpan(context: Context, size: Int){
        val squareBracketsLeftIndexStack = Stack<Int>()//放入左边的"["

        for((index, charValue) in body.withIndex()){
            if(charValue == '['){
                squareBracketsLeftIndexStack.push(index)
                continue
            }
            if(charValue == ']' && squareBracketsLeftIndexStack.size > 0){
                // A pair with nothing between the brackets, such as "[]", is skipped.
                val leftSquareBracketsIndex = squareBracketsLeftIndexStack.pop()
                //[]内容为空，如[] 就跳过
                if(leftSquareBracketsIndex + 1 >= body.length || index <= leftSquareBracketsIndex + 1){
                    continue
                }

                // The lookup key includes both brackets, and any image span covers them too.
                val face = body.subSequence(leftSquareBracketsIndex,index + 1 ).toString()

                // No span is added when no face matches or its image cannot be loaded.
                findFaces(face)?.let { faceInfo ->
                    createImageSpan(context, faceInfo, size)?.let { imageSpan ->
                        mRichSpans.add(SpanEntity(imageSpan, leftSquareBracketsIndex, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE))
                    }
                }
            }
        }
    }

    private fun replaceUserNameToColorSpan(){
        val userNames =body.split("@")

        if(userNames.isEmpty()){
            return
        }

        var index = userNames[0].length
        for(i in 1 until userNames.size){
            for (user in mIncludeAtUsers){
                val atStringCompare = buildMatchAtUserString(user)
                if(!userNames[i].startsWith(atStringCompare.substring(1))){
                    continue
                }

                val userNameEnd = index + atStringCompare.substring(1).length
                val userNameSpan = ColorUserSpan()
                if(index >= 0){
                    val span = SpanEntity(userNameSpan, index, userNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.isAtSpanFromEdit = true
                    span.atUserName = user.name
                    mRichSpans.add(span)
                }

                // Only the first matching user colors a given piece.
                break
            }

            // Skips past this piece and the '@' that follows it.
            index += userNames[i].length + 1
        }

    }

    /**
     * Each link becomes a ColorUserSpan with the same range and flags, and the URL is dropped.
     */
    private fun replaceURLSpanToForegroundSpan(){
        for (span in body.getSpans(0, body.length, URLSpan::class.java)) {

            val spanStart = body.getSpanStart(span)
            val spanEnd = body.getSpanEnd(span)
            val spanFlags = body.getSpanFlags(span)

            val span1 = ColorUserSpan()//注意类型------------

            // When the link text starts with '@', the rest is treated as a user name. A name not
            // yet known is recorded, so later scans color it too.
            if (spanStart + 1 < body.length && body[spanStart] == '@') {
                val name = body.subSequence(spanStart+1, spanEnd).toString()
                val user = mIncludeAtUsers.firstOrNull {
                    it.name == name
                }

                if(user == null){
                    //已经失效的用户
                    mIncludeAtUsers.add(RichEmptySiteEntity().apply {
                        this.name = name
                    })
                }


            }

            // The link is removed now; its replacement is set in applySpans.
            body.removeSpan(span)//注意span类型

            mRichSpans.add(SpanEntity(span1, spanStart, spanEnd, spanFlags))

        }
    }

    /**
     * Each link becomes a clickable span that keeps the link's URL.
     */
    private fun replaceURLSpanToClickableSpan(context: Context){
        cleanSpans(ColorUserClickableSpan::class.java)

        for (span in body.getSpans(0, body.length, URLSpan::class.java)) {
            val spanStart = body.getSpanStart(span)
            val spanEnd = body.getSpanEnd(span)
            val spanFlags = body.getSpanFlags(span)

            val url = span.url
            val clickableSpan = ColorUserClickableSpan(context, url)
            body.removeSpan(span)
            mRichSpans.add(SpanEntity(clickableSpan, spanStart, spanEnd, spanFlags))
        }
    }

    /**
     * 合并可能有重叠的span，调整原始span的范围
     */
    private fun mergeSpan(spanNew: SpanEntity) {
        // Trims saved input spans against the new span's half-open range. Example with new 3..7:
        // an old 4..6 is dropped, an old 5..10 becomes 7..10, and an old 1..10 becomes 1..3.
        val needAddSpan: ArrayList<SpanEntity> = ArrayList()
        val needRemoveSpan: ArrayList<SpanEntity> = ArrayList()

        val spanNewRange = spanNew.start until spanNew.end
        for (span in  mOriginSpans) {
            if (spanNewRange.contains(span.start)) {
                if(spanNewRange.contains(span.end - 1)) {
                    //用新span完全替代旧span
                    needRemoveSpan.add(span)
                } else {
                    //把重叠的部分移除 把旧span改为 : 新span.end, 旧span.end
                    needRemoveSpan.add(span)
                    needAddSpan.add(SpanEntity(span.span, spanNew.end, span.end, span.flags))
                }
            } else {
                if(spanNewRange.contains(span.end - 1)){
                    //把旧span改为 : 新span.start, 旧span.end
                    needRemoveSpan.add(span)
                    needAddSpan.add(SpanEntity(span.span, spanNew.start, span.end, span.flags))
                } else if (span.start < spanNew.start && span.end >= spanNew.end) {
                    //新span包含于旧span中，旧span截断到新span.start
                    needRemoveSpan.add(span)
                    needAddSpan.add(SpanEntity(span.span, span.start, spanNew.start, span.flags))
                }
            }
        }


        // Changes are applied after the loop because changing a LinkedList while iterating it
        // throws ConcurrentModificationException.
        mOriginSpans.removeAll(needRemoveSpan)
        mOriginSpans.addAll(needAddSpan)

    }

    /**
     * Each rich span trims the saved input spans before it is set. The trimmed input spans are
     * then set last.
     */
    private fun applySpans(){
        for (span in mRichSpans) {
            mergeSpan(span)
            body.setSpan(span.span, span.start, span.end, span.flags)
        }

        for (span in mOriginSpans) {
            // Offsets were taken from the input text, and fromHtml strips markup, so the body can
            // be shorter; the start and end are clamped to its length.
            var start = if (span.start > body.length) body.length else span.start
            var end = if (span.end > body.length) body.length else span.end
            body.setSpan(span.span, start, end, span.flags)
        }


    }

    /**
     * Users must be added before parseCommentTextToEdit for their names to be colored.
     */
    fun appendAtUsers(user: SiteEntity) {
        mIncludeAtUsers.add(user)
    }
    /**
     * The trailing space means a name only matches when a space follows it.
     */
    fun buildMatchAtUserString(user: SiteEntity): String{
        return "@"+user.name+" "
    }

    fun queryRichSpanCount(clazz: Class<out CharacterStyle>): Int{
        //计算相同的@用户
        val atUserNames = HashSet<String>()
        var count = 0
        for (span in mRichSpans) {
            if(clazz.isInstance(span.span)){
                if (span.isAtSpanFromEdit && span.atUserName.isNotEmpty()) {
                    if(!atUserNames.contains(span.atUserName)){
                        count++
                        atUserNames.add(span.atUserName)
                    }
                } else {
                    count++
                }
            }
        }

        return count
    }

    /**
     * Removes every span of the given class from the whole body.
     */
    private fun cleanSpans(spanClass: Class<out CharacterStyle>){
        for (span in body.getSpans(0, body.length, spanClass)) {
            body.removeSpan(span)
        }
    }

    private fun findFaces(face: String): FaceInfo?{
        // Takes the first face whose value equals the bracketed text, or null.
        return TCFaceProxy.allFaces.filter { it.value == face }.firstOrNull()
    }

    private fun createImageSpan(context: Context, faceInfo: FaceInfo, size: Int): ImageSpan?{
        try {
            // The image file is named by faceInfo.name in the assets folder. Any failure,
            // including a null drawable reaching setBounds, is caught and gives null.
            val face = Drawable.createFromStream(
                context.getAssets().open("toutiao_emotion_icons" + "/" + faceInfo.name), null)
            // Faces are drawn at 1.5 times the text size; a size of 40 gives a 60 by 60 square.
            val sizeNew = (size * 1.5f).toInt()
            face.setBounds(0, 0, sizeNew, sizeNew)

            return FaceSpan(face)

        }catch (e:Throwable){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Range and flags cannot change after creation, so mergeSpan makes new entities rather than
     * editing old ones.
     */
    class SpanEntity(span: Any, start: Int, end: Int, flags: Int){
        val span: Any
        val start: Int
        val end: Int
        val flags: Int

        init {
            this.span = span
            this.start = start
            this.end = end
            this.flags = flags
        }

        /**
         * Set only for @-name spans found while editing; queryRichSpanCount uses them to count
         * each name once.
         */
        var isAtSpanFromEdit: Boolean = false
        var atUserName: String = ""
    }

    /**
     * Records a name taken from a link that matched no added user.
     */
    private class RichEmptySiteEntity: SiteEntity()
}
