/*
 * Draws a row of starCount stars by laying the empty drawable across the row and then painting the
 * filled part with a paint whose shader is the fill drawable rendered at starSize. Attributes are
 * read only when an AttributeSet is given; without one, no drawables exist and onDraw draws
 * nothing. setStarMark is the one path that changes the mark: it maps out-of-range input to 1,
 * rounds up when integerMark is on, can notify the listener, and redraws. Touches turn an x
 * position into a mark and pass it through setStarMark with notification.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ss.android.evvidex.R
import kotlin.math.ceil
import kotlin.math.roundToInt

class RatingStarView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private var starPadding: Int = 0
    private var starSize: Int = 0
    private var starCount: Int = 5
    private var starMark: Float = 0F
    /**
     * Defaults to false here, but initView reads true when the attribute is absent.
     */
    private var integerMark: Boolean = false
    private var starClickable: Boolean = true
    private var starEmptyDrawable: Drawable? = null
    private var starFillBitmap: Bitmap? = null
    private var paint: Paint? = null
    private var onStarChangeListener: OnStarChangeListener? = null

    private fun initView(context: Context?, attrs: AttributeSet?) {
        if (context == null || attrs == null) {
            return
        }

        isClickable = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingStarView)
        starPadding = typedArray.getDimension(R.styleable.RatingStarView_starPadding, 0F).toInt()
        starSize = typedArray.getDimension(R.styleable.RatingStarView_starSize, 20F).toInt()
        starCount = typedArray.getInteger(R.styleable.RatingStarView_starCount, 5)
        integerMark = typedArray.getBoolean(R.styleable.RatingStarView_integerMark, true)
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingStarView_starEmptyDrawable)
        // Must come after starSize is read, because drawableToBitmap sizes its bitmap by starSize;
        // at the initial 0 the bitmap could not be created.
        starFillBitmap = drawableToBitmap(typedArray.getDrawable(R.styleable.RatingStarView_starFillDrawable))
        starClickable = typedArray.getBoolean(R.styleable.RatingStarView_starClickable, true)
        typedArray.recycle()

        paint = Paint()
        paint?.isAntiAlias = true

        starFillBitmap?.apply {
            // Shader coordinates follow canvas translations, so each rect drawn at the origin
            // after a translate shows one whole copy of the star.
            paint?.shader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

    }

    fun setIntegerMark(integerMark: Boolean) {
        this.integerMark = integerMark
    }

    fun setStarMark(mark: Float, informStarChange: Boolean = false) {
        var innerMark = mark
        // Negative, too large or NaN marks become 1; for example, 6 with 5 stars gives 1.
        if (innerMark !in 0f..starCount.toFloat()) {
            innerMark = 1F
        }
        this.starMark = if (integerMark) {
            // For example, 2.3 becomes 3.0.
            ceil(innerMark)
        } else {
            innerMark
        }

        if (informStarChange) {
            onStarChangeListener?.apply {
                onStarChange(starMark)
            }
        }

        invalidate()
    }

    fun getStarMark(): Float {
        return starMark
    }

    fun setOnStarChangeListener(onStarChangeListener: OnStarChangeListener?) {
        this.onStarChangeListener = onStarChangeListener
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the measure specs. For example, size 20, count 5 and padding 4 give a width of
        // 100 + 16 = 116.
        setMeasuredDimension(starSize * starCount + starPadding * (starCount - 1), starSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (starFillBitmap == null || starEmptyDrawable == null || paint == null) {
            return
        }

        for (i in 0 until starCount) {
            starEmptyDrawable?.apply {
                // Star i spans from i*(padding+size) across size pixels; for example, i=2 with
                // size 20 and padding 4 covers 48 to 68.
                setBounds(i * (starPadding + starSize), 0, (starPadding + starSize) * i + starSize, starSize)
                draw(canvas)
            }
        }

        if (starMark > 1) {
            canvas.drawRect(0F, 0F, starSize.toFloat(), starSize.toFloat(), paint!!)
            // For a whole mark such as 3.0, the first rect plus loop passes i=1 and i=2 fill
            // exactly three stars.
            if (starMark - starMark.toInt() == 0F) {
                var i = 1
                while (i < starMark) {
                    canvas.translate(starPadding.toFloat() + starSize, 0F)
                    canvas.drawRect(0F, 0F, starSize.toFloat(), starSize.toFloat(), paint!!)
                    i++
                }
            } else {
                var i = 1
                // For 3.46, the loop runs for i=1 and i=2, giving three full stars, and the
                // partial star comes fourth; for 1.5 the loop does not run.
                while (i < starMark - 1) {
                    canvas.translate(starPadding.toFloat() + starSize, 0F)
                    canvas.drawRect(0F, 0F, starSize.toFloat(), starSize.toFloat(), paint!!)
                    i++
                }

                // last star is filled partially, by the fraction rounded to one decimal
                canvas.translate(starPadding.toFloat() + starSize, 0F)
                // For 3.46 the fraction 0.46 becomes round(4.6)/10 = 0.5, so with size 20 the last
                // rect is 10 wide.
                canvas.drawRect(0F, 0F, (starSize.toFloat() * ((starMark - starMark.toInt()) * 10).roundToInt() / 10F), starSize.toFloat(), paint!!)
            }
        } else {
            // A mark of 1 or less fills only part of the first star; for example, 0.5 fills half
            // of it and 0 fills nothing.
            canvas.drawRect(0F, 0F, starMark * starSize, starSize.toFloat(), paint!!)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!starClickable) {
            return super.onTouchEvent(event)
        }

        // Clamps the x position to the range 0 to measuredWidth, so drags outside the view still
        // give a mark within range.
        val x = event.x.toInt().run {
            if (this < 0) {
                0
            } else if (this > measuredWidth) {
                measuredWidth
            } else {
                this
            }
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each star's share includes its padding; for example, width 116 with 5 stars
                // gives 23.2, so x=58 maps to 2.5, or 3 under integerMark.
                val mark = 1F * x / (1F * measuredWidth / starCount)
                // A touch at the left edge gives 0, which is raised to 1 so at least one star
                // stays filled.
                setStarMark(if (mark <= 0) 1F else mark, informStarChange = true)
            }
            MotionEvent.ACTION_UP -> {

            }
            MotionEvent.ACTION_MOVE -> {
                val mark = 1F * x / (1F * measuredWidth / starCount)
                setStarMark(if (mark <= 0) 1F else mark, informStarChange = true)
            }
        }
        invalidate()
        // Because initView sets isClickable, super returns true on DOWN, which keeps MOVE events
        // coming for dragging.
        return super.onTouchEvent(event)
    }

    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }

        // The bitmap is a square starSize on each side and matches the rects drawn in onDraw.
        val bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, starSize, starSize)
        drawable.draw(canvas)
        return bitmap
    }
    /**
     * Declared as a fun interface so callers can pass a lambda to setOnStarChangeListener.
     */
    fun interface OnStarChangeListener {
        fun onStarChange(mark: Float)
    }

}
