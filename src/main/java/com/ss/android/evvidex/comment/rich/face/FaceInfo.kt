package com.ss.android.evvidex.comment.rich.face

/**
 * One face of the emotion table (assets tt_format_emotion.json): its code, the icon file name under
 * toutiao_emotion_icons/ and the bracketed text that stands for it in a comment, e.g. "[smile]".
 * Code -1 is the delete key of a face page, -2 an empty cell.
 */
data class FaceInfo(var code: Int = 0, var name: String = "", var value: String = "")
