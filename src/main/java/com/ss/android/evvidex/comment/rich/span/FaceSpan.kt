package com.ss.android.evvidex.comment.rich.span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * A face icon drawn in place of its bracketed text.
 */
class FaceSpan(drawable: Drawable) : ImageSpan(drawable)
