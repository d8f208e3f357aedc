package com.ss.android.evvidex.publish.beat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The layer that dims a template card while it is not the current page; the pager adapter shows
 * and hides it and clips it to the card's round corners.
 */
class MaskImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr)
