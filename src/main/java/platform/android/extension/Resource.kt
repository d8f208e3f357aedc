/*
 * Resources helpers that call the theme-aware getDrawable and getColor overloads with a null theme
 * on newer API levels, and the older overloads otherwise.
 */
package platform.android.extension

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * 获取drawable
 */
fun Resources.findDrawable(id: Int): Drawable {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		getDrawable(id, null)
	} else {
		getDrawable(id)
	}
}

/**
 * 获取color
 */
fun Resources.findColor(id: Int): Int {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		getColor(id, null)
	} else {
		getColor(id)
	}
}

/**
 * 获取字符串
 */
fun Resources.findString(id: Int): String {
	return getString(id)
}

/**
 * 获取格式化字符串
 */
fun Resources.findString(id: Int, vararg formatArgs: Any?): String {
	return getString(id, *formatArgs)
}

/**
 * 获取屏幕显示密度
 */
val Resources.density: Float
	get() {
		// Scale factor from dp to pixels; for example 2.0 means one dp is two pixels.
		return displayMetrics.density
	}
