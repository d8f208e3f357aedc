/*
 * A text view that acts as a Checkable and swaps its four compound drawables (start, top, end,
 * bottom) between a checked set and a normal set. Both sets and the starting state are read from
 * styled attributes during construction. Every real change of state applies the matching set again
 * through updateDrawableState. toggle calls setChecked, so a toggle redraws just like a direct
 * call.
 */
package com.ss.android.ui.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView
import com.ss.android.evvidex.R

class ToggleableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), Checkable {

    /**
     * The only state. It is written directly by init rather than through setChecked, which is why
     * init must apply the drawables itself.
     */
    private var mChecked = false

    /**
     * Each side has a checked and a normal drawable. Either one is null when its attribute is
     * absent, which leaves that side empty in that state.
     */
    private var mDrawableCheckedStart: Drawable? = null
    private var mDrawableNormalStart: Drawable? = null
    private var mDrawableCheckedEnd: Drawable? = null
    private var mDrawableNormalEnd: Drawable? = null
    private var mDrawableCheckedTop: Drawable? = null
    private var mDrawableNormalTop: Drawable? = null
    private var mDrawableCheckedBottom: Drawable? = null
    private var mDrawableNormalBottom: Drawable? = null

    init {
        init(attrs, defStyleAttr)
    }

    /**
     * Calls that do not change the state return without redrawing or logging.
     */
    override fun setChecked(checked: Boolean) {
        if (mChecked != checked) {
            mChecked = checked
            updateDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun toggle() {
        // Kotlin property syntax here calls setChecked, so toggle goes through the same change
        // check.
        isChecked = !mChecked
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        // The TypedArray merges the XML attributes with defaults from defStyleAttr. It is valid
        // only until recycle, so every read must come before that call.
        with(context.theme.obtainStyledAttributes(attrs, R.styleable.ToggleableTextView, defStyleAttr, 0)) {
            // initial checked state attribute
            mChecked = getBoolean(8, false)

            mDrawableCheckedStart = getDrawable(R.styleable.ToggleableTextView_drawableCheckedStart)
            mDrawableNormalStart = getDrawable(R.styleable.ToggleableTextView_drawableNormalStart)

            mDrawableCheckedEnd = getDrawable(R.styleable.ToggleableTextView_drawableCheckedEnd)
            mDrawableNormalEnd = getDrawable(R.styleable.ToggleableTextView_drawableNormalEnd)

            mDrawableCheckedTop = getDrawable(R.styleable.ToggleableTextView_drawableCheckedTop)
            mDrawableNormalTop = getDrawable(R.styleable.ToggleableTextView_drawableNormalTop)

            mDrawableCheckedBottom = getDrawable(R.styleable.ToggleableTextView_drawableCheckedBottom)
            mDrawableNormalBottom = getDrawable(R.styleable.ToggleableTextView_drawableNormalBottom)
            recycle()
        }

        // Applies the starting set once. setChecked would skip this when the attribute matches the
        // current state, so without this call no drawable would show until the state first
        // changes.
        updateDrawableState()
    }

    private fun updateDrawableState() {
        // Each side is chosen on its own, so a side with only one of its two drawables set shows
        // nothing in the other state.
        val drStart = if (mChecked) mDrawableCheckedStart else mDrawableNormalStart
        val drTop = if (mChecked) mDrawableCheckedTop else mDrawableNormalTop
        val drEnd = if (mChecked) mDrawableCheckedEnd else mDrawableNormalEnd
        val drBottom = if (mChecked) mDrawableCheckedBottom else mDrawableNormalBottom

        // Logs on construction and on every actual state change.
        Log.d(
            "ToggleableTextView",
            "updateDrawableState -> drStart: $drStart, drTop: $drTop, drEnd: $drEnd, drBottom: $drBottom"
        )

        // Each drawable is sized to its own intrinsic width and height. This call replaces all
        // four sides at once.
        setCompoundDrawablesWithIntrinsicBounds(drStart, drTop, drEnd, drBottom)
    }
}
