/*
 * A compound view that inflates layout_text_face_group into itself at construction and reports
 * taps through commentClickAction. updateFaces attaches the click listeners and sets the prompt
 * text, so taps do nothing until it has run with a usable id.
 */
package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.util.action.Action3

open class TextFaceGroupView : FrameLayout {

    private val mTextView: TextView by bind(R.id.text_face_group_tv_text)

    private val mEmojiImg: View by bind(R.id.text_face_group_emoji_img)

    var logPosition = ""

    /**
     * Receives the content, the id and whether the emoji image was tapped; while it is null, taps
     * are ignored.
     */
    var commentClickAction: Action3<String, String, Boolean>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_text_face_group, this, true)
    }

    @JvmOverloads
    fun updateFaces(faces: List<FaceInfo>, lifecycle: PageLifecycle?, idStr: String?, useRandomText: Boolean = false) {
        // With a null lifecycle or a null or empty id nothing changes, including listeners set by
        // an earlier call; otherwise each call replaces both listeners.
        if (lifecycle != null && idStr != null && idStr.isNotEmpty()) {
            setOnClickListener {
                innerCommentClick("", false, idStr)
            }
            mEmojiImg.setOnClickListener {
                innerCommentClick("", true, idStr)
            }
            if (useRandomText) {
                mTextView.text = EvviDexMethod.getRandomCommentText()
            } else {
                mTextView.text = "评论..."
            }
        }
    }

    /**
     * Both listeners pass an empty string as content.
     */
    private fun innerCommentClick(content: String, directEmoji: Boolean, idStr: String) {
        commentClickAction?.action(content, idStr, directEmoji)
    }
}
