/*
 * View shortcuts that forward resource lookups to the Resources helpers, plus click throttling,
 * visibility, typeface and press-feedback helpers.
 */
package platform.android.extension

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit
import platform.android.util.TypefaceUtil
import rx.functions.Action1

fun View.findDrawable(id: Int): Drawable {
	return resources.findDrawable(id)
}

fun View.findColor(id: Int): Int {
	return resources.findColor(id)
}

fun View.findString(id: Int): String {
	return resources.findString(id)
}

fun View.findString(id: Int, vararg formatArgs: Any?): String {
	return resources.findString(id, *formatArgs)
}

val View.density: Float
	get() {
		return resources.density
	}

/**
 * 防止重复点击
 */
fun View.noDoubleClick(action: Action1<Void>) {
	// throttleFirst lets the first click through and drops any others within the next 400 ms;
	// errors are only printed.
	RxView.clicks(this).throttleFirst(400, TimeUnit.MILLISECONDS)
			.subscribe(action, Action1 { it.printStackTrace() })
}

/**
 * 防止重复点击 并且设置防抖时间
 */
fun View.noDoubleClick(action: Action1<Void>, duration: Long) {
	RxView.clicks(this).throttleFirst(duration, TimeUnit.MILLISECONDS)
			.subscribe(action, Action1 { it.printStackTrace() })
}

/**
 * 防止重复点击 防抖时间为1秒
 */
fun View.longNoDoubleClick(action: Action1<Void>) {
	RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS)
			.subscribe(action, Action1 { it.printStackTrace() })
}

var View.visible: Boolean
	get() {
		return visibility == View.VISIBLE
	}
	set(value) {
		// False maps to GONE, so the view also gives up its layout space; an INVISIBLE view reads
		// back as false.
		visibility = when (value) {
			true -> View.VISIBLE
			false -> View.GONE
		}
	}

/**
 * font字体设置
 */
fun View.fontTypeface() {
	if (this is TextView) {
		// Applies the light typeface from TypefaceUtil; views that are not text views are left
		// unchanged.
		setTypeface(TypefaceUtil.getGothamLightTypeface(context))
	} else if (this is CheckBox) {
		setTypeface(TypefaceUtil.getGothamLightTypeface(context))
	} else if (this is EditText) {
		setTypeface(TypefaceUtil.getGothamLightTypeface(context))
	}
}

fun View.clickStatus(event: MotionEvent?) {
	// Dims to half opacity on press and restores it on release or cancel. Only a release calls
	// performClick, so a cancelled gesture makes no click; a null event does nothing.
	when (event?.actionMasked) {
		MotionEvent.ACTION_DOWN -> alpha = 0.5f
		MotionEvent.ACTION_UP -> {
			performClick()
			alpha = 1f
		}
		MotionEvent.ACTION_CANCEL -> alpha = 1f
	}
}

fun View.findViewByIdCompat(id: Int): View? {
	return findViewById(id)
}
