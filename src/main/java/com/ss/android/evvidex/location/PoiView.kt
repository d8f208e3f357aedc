/*
 * Provides a horizontal row with a location icon and a single-line place name. The child views are
 * built in property initializers, which run before the secondary constructor body. That body then
 * adds them in order, so the icon sits to the left of the text. Callers show or hide the row
 * through update, passing the model whose name it displays.
 */
package com.ss.android.evvidex.location

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.PoiModel

class PoiView : LinearLayout {

    //position icon
    private val poiIconIv = ImageView(context).apply {
        // The icon is a 16dp square, centered vertically against the text.
        layoutParams = LayoutParams(IMAGE_ICON.getDp().toInt(), IMAGE_ICON.getDp().toInt()).apply { gravity = Gravity.CENTER_VERTICAL }
        setImageResource(R.drawable.ic_location_white)
    }

    //poi name
    private val poiNameTv = TextView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTextColor(Color.WHITE)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        // Together with maxLines = 1 and the END ellipsis, this caps the name at 140dp. Longer
        // names are cut off with "…".
        maxWidth = 140.getDp().toInt()
    }

    companion object {
        //图标尺寸
        private const val IMAGE_ICON = 16
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The one- and two-argument constructors chain here, so every construction path gets the same
     * layout and children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        setPadding(4.getDp().toInt(), 0, 4.getDp().toInt(), 0)
        //add view
        addView(poiIconIv)
        // This is added after the icon, so the name sits to the icon's right.
        addView(poiNameTv)
    }

    fun update(poiModel: PoiModel?) {
        // A null model sets GONE, which hides the row and also frees its space in the parent.
        if (poiModel == null) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // A model with a null name keeps the row visible but shows empty text.
            poiNameTv.text = poiModel.poiName ?: ""
        }
    }
}
