/*
 * Shows an image as an overlay on an activity's content area. Builder collects a drawable resource
 * and frame layout parameters, and build() wraps an ImageView in a TipView. showInActivity
 * attaches the view, and dismiss detaches it.
 */
package widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class TipView : FrameLayout {

    companion object {

        @JvmStatic
        val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT

        @JvmStatic
        val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

    }

    /**
     * All constructors are private, so instances come only from Builder.build().
     */
    private constructor(context: Context) : super(context)

    private constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun showInActivity(activity: Activity) {

        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // added.
        val root = activity.window.peekDecorView()

        if (root != null) {

            (root.findViewById<FrameLayout>(android.R.id.content)).addView(this)
        }
    }

    /**
     * This does nothing when the view is unattached or its parent is not a FrameLayout.
     */
    fun dismiss() {

        (parent as? FrameLayout)?.removeView(this)
    }

    class Builder(val context: Context) {

        var drawable = 0

        /**
         * build() passes this same object to each view it makes, so later setter calls also change
         * views already built.
         */
        var layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        fun drawable(drawable: Int): Builder {

            this.drawable = drawable
            return this
        }

        fun layout(width: Int, height: Int): Builder {

            layoutParams.width = width
            layoutParams.height = height

            return this
        }

        fun gravity(gravity: Int): Builder {

            layoutParams.gravity = gravity
            return this
        }

        /**
         * Omitted sides become 0 rather than keeping earlier values.
         */
        fun margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): Builder {

            layoutParams.leftMargin = left
            layoutParams.topMargin = top
            layoutParams.rightMargin = right
            layoutParams.bottomMargin = bottom
            return this
        }

        fun build() = TipView(context)
            .also {

                it.layoutParams = layoutParams

                val imageView = ImageView(context)
                imageView.setImageResource(drawable)

                it.addView(imageView)
            }
    }
}
