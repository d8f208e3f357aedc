/*
 * Keeps rich markup alive in a comment input: the factory gives the text widget a builder whose
 * every replace first goes through doReplace. doReplace passes bad ranges and composing input
 * through as given. It widens deletions so whole rich spans go, and it grows inserts and
 * replacements to the surrounding [..] or @.. token, rebuilds that text and parses it again.
 * Parsing reads link HTML for @-names, which go into a list shared by all instances. It then marks
 * known face codes with image spans and recorded @-names with user spans. Typed @text gets a span
 * only after its name has been recorded.
 */
package com.ss.android.evvidex.comment.rich

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.ss.android.evvidex.comment.rich.face.FaceInfo
import com.ss.android.evvidex.comment.rich.face.TCFaceProxy
import com.ss.android.evvidex.comment.rich.span.ColorUserClickableSpan
import com.ss.android.evvidex.comment.rich.span.ColorUserSpan
import com.ss.android.evvidex.comment.rich.span.FaceSpan
import com.ss.android.evvidex.comment.rich.span.TCRichSpan
import com.ss.android.evvidex.common.util.LogcatUtils

/**
 * 评论输入框发表
 *
 */
class CommentEditableRichText{
    private val mFaceStartChar = '['
    private val mFaceEndChar = ']'
    private val mAtStartChar = '@'
    private val mAtEndChar = ' '
    /**
     * Start and end chars are paired by index: faces run from '[' to ']', mentions from '@' to the
     * next space, and onReplace stops at any member of either array.
     */
    private val mStartCharArray = arrayOf(mFaceStartChar, mAtStartChar)
    private val mEndCharArray = arrayOf(mFaceEndChar, mAtEndChar)

    /**
     * When used as a text widget's editable factory, every Editable it creates is a
     * RichSpannableString bound to this instance, and mTextSize sizes the face images.
     */
    class RichSpannableFactory(private val mRichText: CommentEditableRichText, private val mContext: Context, private val mTextSize: Int): Editable.Factory() {
        override fun newEditable(source: CharSequence?): Editable {
            return RichSpannableString(source, mRichText, mContext, mTextSize)
        }

    }

    class RichSpannableString (text: CharSequence?, private val mRichText: CommentEditableRichText, private val mContext: Context, private val mTextSize:Int): SpannableStringBuilder(text) {


        /**
         * Replacing the whole content with itself sends the initial text through doReplace, so its
         * faces and mentions get spans.
         */
        init {
            if (text != null && text!!.length > 0) {
                this.replace(0, text!!.length, text, 0, text!!.length)
            }
        }

        override fun get(index: Int): Char {
            return super.get(index)
        }

        override val length: Int
            get() = super.length

        /**
         * SpannableStringBuilder routes its insert, delete and append edits through this replace,
         * so each edit uses the range and source that doReplace computes, which may cover more of
         * the current text.
         */
        override fun replace(start: Int, end: Int, tb: CharSequence?, tbstart: Int, tbend: Int): SpannableStringBuilder {

            val param = mRichText.doReplace(this, start, end , tb, tbstart, tbend, mContext, mTextSize)

            val ret = super.replace(param.start, param.end, param.tb, param.tbStart, param.tbEnd)
            return ret;
        }


        private fun logSpans(tb: CharSequence?) {
            if (tb == null || tb!!.length == 0) {
                LogcatUtils.e("RRep log span tb empty")
                return
            }

            if (tb is Spanned) {
                val s = tb
                val spans = s.getSpans(0, tb!!.length, Any::class.java)

                spans.forEach {
                    var start = s.getSpanStart(it);
                    var end = s.getSpanEnd(it);
                    var flags = s.getSpanFlags(it);
                    LogcatUtils.e("RRep log span this span $start $end ${it.javaClass.simpleName} $flags")

                }
            }
            else {
                LogcatUtils.e("RRep log span tb not spanned")
            }


        }


    }




    /**
     * Mutable holder for the arguments the super replace finally receives: the range in the
     * current text and the slice of tb.
     */
    class ReplaceParam(var start: Int, var end: Int, var tb: CharSequence?, var tbStart:Int, var tbEnd:Int) {


    }

    /**
     * Chooses how an edit is rewritten: a non-empty range with empty tb goes to onDelete, and a
     * non-null tb goes to onReplace for both insertion and replacement. For example, deleting 2..3
     * in non-empty text is a delete, while inserting at 4 with start == end is a replace.
     */
    fun doReplace(current:RichSpannableString, start: Int, end: Int, tb: CharSequence?, tbStart:Int, tbEnd:Int, context: Context, textSize:Int): ReplaceParam {

        // Invalid arguments are returned untouched, so the super replace sees exactly what the
        // caller passed.
        if (start < 0 || start > end || end > current.length || tbStart < 0 || tbStart > tbEnd || tbEnd > (tb ?: "").length) {
            return ReplaceParam(start, end, tb, tbStart, tbEnd)
        }



        // text still being composed by the input method is passed through unchanged
        if(tb != null && tb!!.length > 0) {
            if (tb is Spanned) {


                val spans = tb.getSpans(0, tb!!.length, Any::class.java)

                spans.forEach {
                    var flags = tb.getSpanFlags(it)
                    if ((flags and Spanned.SPAN_COMPOSING) == Spanned.SPAN_COMPOSING) {

                        // A single composing span anywhere in tb is enough to skip all rich
                        // processing for this edit.
                        return ReplaceParam(start, end, tb, tbStart, tbEnd)
                    }
                }

            }
        }


        // end > start means existing text is removed; empty current text or start == end means a
        // pure insertion.
        if (current.length > 0 && end > start) {
            if (tb == null || tb!!.length == 0) {
                //delete
                return onDelete(current, start, end)
            }
            else {
                //replace
                return onReplace(current, start, end, tb, tbStart, tbEnd, context, textSize)
            }
        }
        else {
            //insert
            if (tb != null) {
                return onReplace(current, start, end, tb, tbStart, tbEnd, context, textSize)
            }

        }


        // Reached only when nothing is removed and tb is null; the edit goes on unchanged.
        return ReplaceParam(start, end, tb, tbStart, tbEnd)

    }

    /**
     * Widens a deletion to cover each TCRichSpan the range cuts into, so a face or mention is
     * removed as one unit instead of leaving part of the token behind.
     */
    private fun onDelete(
        current: RichSpannableString,
        start: Int,
        end: Int,
    ): ReplaceParam {
        var _start = start
        var _end = end


        if (current.length > 0 && start < current.length && start >= 0 && end <= current.length && end > 0) {

            val spans =
                    current.getSpans(0, current.length, TCRichSpan::class.java)

            // widen the deleted range so that any touched rich span goes as a whole
            spans.forEach {
                var sStart = current.getSpanStart(it)
                var sEnd = current.getSpanEnd(it)

                // A span is hit when it contains the start, or ends at or past the range end with
                // a char inside. For example, a face span 3..7 and a backspace over 6..7 widen the
                // range to 3..7.
                if ((sStart <= _start && sEnd > _start) || ((sStart+1) <= _end && sEnd >= _end)) {
                    if (sStart >= _start) {
                        sStart = _start
                    }

                    if (sEnd > _end) {
                        _end = sEnd
                    }

                    // Spans are visited in getSpans order and the range grows as it goes, so later
                    // spans are tested against the already widened range.
                    _start = sStart

                }

            }



            // An empty replacement with slice 0..0 makes the super replace a pure deletion of the
            // widened range.
            return ReplaceParam(_start, _end, "", 0, 0)
        }

        // Positions outside the text are returned without widening.
        return ReplaceParam(_start, _end, "", 0, 0)
    }

    /**
     * Extends the edit to the whole token around it, rebuilds that text with the new chars inside,
     * and returns it parsed again. Example: in "ab[sm", typing "ile]" at 5 stops the left walk at
     * '[' (index 2), the right walk finds no chars, so 2..5 is replaced by the parsed "[smile]".
     */
    private fun onReplace(
        current: RichSpannableString,
        start: Int,
        end: Int,
        tb:CharSequence,
        tbStart: Int,
        tbEnd: Int,
        context: Context,
        textSize: Int
    ): ReplaceParam {
        var _start = start - 1
        var _end = end
        val MAX_SIZE = current.length

        if (current.length > 0) {
            // walk left to the nearest start char; an end char on the way keeps the original start
            while (_start >= 0 && current[_start] !in mStartCharArray) {
                if (current[_start] in mEndCharArray) {
                    _start = start
                    break;
                }

                _start--
            }

            // No start char lies to the left, so the edit keeps its own start.
            if (_start < 0) {
                _start = start
            }
        }

        if (current.length > 0) {
            // walk right past the nearest end char; a start char on the way keeps the original end
            for (i in end..(MAX_SIZE-1)) {
                // _end is one past the char just checked, so a found end char falls inside the
                // range.
                _end = i + 1

                if (current[i] in mEndCharArray) {
                    break
                }

                if (current[i] in mStartCharArray) {
                    _end = end
                    break
                }

            }
        }

        if (_start < 0) {
            _start = 0
        }

        // If the right walk ran to the end of the text without meeting an end char, the range is
        // pulled back to the edit's own end.
        if (_end == MAX_SIZE && _end > end && current[_end - 1] !in mEndCharArray) {
            _end = end
        }

        var _tb: String
        // With empty current text, only the new slice is parsed.
        if (current.length == 0) {
            _tb = tb.subSequence(tbStart, tbEnd).toString()
        }
        else {
            var sb = StringBuilder()

            if (_start < start) {
                // Spans over the absorbed left part are detached before those chars are copied,
                // because the rebuilt text carries newly built spans.
                var start_end = current.getSpans(_start, start, TCRichSpan::class.java)

                start_end.forEach {
                    current.removeSpan(it)
                }
                sb.append(current.subSequence(_start, start).toString())
            }

            sb.append(tb.subSequence(tbStart, tbEnd).toString())

            if (_end > end) {
                var start_end = current.getSpans(_start, start, TCRichSpan::class.java)

                start_end.forEach {
                    current.removeSpan(it)
                }

                // The chars between the edit end and the widened end follow the new text.
                sb.append(current.subSequence(end, _end).toString())
            }

            _tb = sb.toString()

        }

        // Mentions found in link markup are recorded first, so matchSpan can recognise them in
        // this same text.
        val matchAtUser = matchALink(context, _tb)
        val ssb = matchSpan(matchAtUser, context, textSize, true)
        // The whole rebuilt text replaces _start.._end, taken from 0 to its full length.
        return ReplaceParam(_start, _end, ssb, 0, ssb.length)

    }

    private fun matchALink(context: Context, source: String): CharSequence {

        // 含有链接时按 HTML 解析
        var text : CharSequence = source
        if (text.indexOf("href") >= 0 || text.indexOf("</a>") >= 0) {
            text = TCCommentHtmlHelper.fromHtml(context, text.toString())
        }

        if (text is Spanned) {
            val spans = text.getSpans(0, text.length, ColorUserClickableSpan::class.java)

            spans.forEach {
                val at_user = text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString()
                val len = at_user.length
                if (len > 1) {
                    if (at_user.startsWith(mAtStartChar)) {
                        if (at_user.endsWith(mAtEndChar)) {
                            this.appendAtUser(at_user.substring(1, len - 1))
                        }
                        else {
                            this.appendAtUser(at_user.substring(1, len))
                        }
                    }
                }
            }
        }


        return text
    }

    /**
     * Marks tokens in one left-to-right scan. A '[' remembers a start, and the next ']' checks the
     * bracketed text against the faces. With removeNotMatch, an '@' and the next space check the
     * name between them against the recorded users. A later start char replaces an earlier
     * unclosed one, so "[a[b]" only tests "[b]".
     */
    private fun matchSpan(s: CharSequence, context: Context, textSize: Int, removeNotMatch: Boolean): SpannableStringBuilder {
        // A builder passed in is reused, so spans land on the caller's object and indices in s and
        // builder match.
        var builder = if (s is SpannableStringBuilder) {
            s
        }
        else {
            SpannableStringBuilder(s)
        }

        var faceStartIndex = -1
        var faceEndIndex = -1
        var eleStartIndex = -1
        var eleEndIndex = -1

        val e = s.withIndex()
        e.iterator().forEach { item ->
            when (item.value) {
                mFaceStartChar -> {
                    faceStartIndex = item.index

                }

                mFaceEndChar -> {
                    if (faceStartIndex >= 0) {
                        faceEndIndex = item.index

                        val face =
                            queryFaceInfo(s.subSequence(faceStartIndex, faceEndIndex + 1).toString())
                        if (face != null) {
                            // The span includes both brackets: "[x]" at 4..6 gets a span over
                            // 4..7.
                            builder.setSpan(createFaceSpan(context, face, textSize), faceStartIndex, faceEndIndex + 1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        faceStartIndex = -1
                        faceEndIndex = -1
                    }


                }

                mAtStartChar -> {
                    if (removeNotMatch) {
                        eleStartIndex = item.index
                    }

                }

                mAtEndChar -> {
                    if (removeNotMatch) {
                        if (eleStartIndex >= 0) {
                            eleEndIndex = item.index

                            // The span runs from '@' through the closing space while the lookup
                            // uses only the name, so "@name " at 0 is looked up as "name" and
                            // spans 0..6.
                            if (eleStartIndex + 1< builder.length) {
                                var at =
                                    queryUserInfo(s.subSequence(eleStartIndex + 1, eleEndIndex).toString())
                                if (at != null) {
                                    builder.setSpan(
                                        createAtSpan(),
                                        eleStartIndex,
                                        eleEndIndex + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }

                            eleStartIndex = -1
                            eleEndIndex = -1
                        }


                    }

                }
                else -> {
                }
            }
        }

        return builder
    }

    /**
     * Loads the image named by faceInfo.name from an assets folder and sizes it to 1.5 times the
     * text size, so 40 gives 60 by 60. Returns null if loading fails.
     */
    private fun createFaceSpan(context: Context, faceInfo: FaceInfo, size: Int): FaceSpan? {
        try {
            val drawable = Drawable.createFromStream(context.assets.open("toutiao_emotion_icons/" + faceInfo.name), null)

            var new_size = (size * 1.5f).toInt();
            drawable.setBounds(0, 0, new_size , new_size)
            return FaceSpan(drawable)

        }
        catch (th: Throwable) {
            th.printStackTrace()
        }

        return null
    }


    private fun createAtSpan(): ColorUserSpan {
        return ColorUserSpan()
    }

    fun buildMatchAtUserString(username:String):String{
        return "@" + username + " "
    }

    companion object {
        /**
         * Lives in the companion, so recorded names are shared by every instance; nothing in this
         * class removes entries.
         */
        private val mIncludeAtUsers = ArrayList<String>()
    }

    /**
     * Adds a name once and ignores duplicates; typed mentions get a span only for names recorded
     * here.
     */
    fun appendAtUser(user: String) {
        var exist = mIncludeAtUsers.find { it == user }
        if (exist == null) {
            mIncludeAtUsers.add(user)
        }
    }

    /**
     * Compares the full bracketed text, brackets included, with each face's value; the first match
     * wins.
     */
    private fun queryFaceInfo(str: CharSequence): FaceInfo? {
        return TCFaceProxy.allFaces.find {
            str == it.value
        }
    }

    /**
     * Returns the name if it was recorded, otherwise null, which leaves the mention without a
     * span.
     */
    private fun queryUserInfo(name: CharSequence): String? {
        var ret = mIncludeAtUsers.find {
            it == name
        }

        return ret
    }

}
