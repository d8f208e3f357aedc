/*
 * Extension helpers that set the status bar colour and text mode, switch fullscreen and
 * translucent window flags, and bind views lazily. fillStatusBarColor resolves the colour, applies
 * any alpha and then hands off to setStatusBarMode. On Xiaomi devices whose MIUI version name is
 * empty or below 9, setStatusBarMode sets a MIUI window flag through reflection; in every other
 * case it uses systemUiVisibility. The bind helpers share unsafeLazy, which delays findViewById
 * until the first read and keeps that first result.
 */
@file:JvmName("ActivityKt")

package platform.android.extension

import android.annotation.TargetApi
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlin.LazyThreadSafetyMode
import platform.android.util.MiuiUtils

@JvmOverloads
fun Activity.fillStatusBarColor(colorResId: Int, isLight: Boolean = false, alphaPercent: Float = 1f) {
    // Below API 23 this function does nothing. The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is
    // required for statusBarColor to take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var color = findColor(colorResId)
        if (alphaPercent != 1f) {
            // alphaPercent is scaled to 0–255 and truncated while the RGB channels are kept, e.g.
            // 0.5 gives alpha 127.
            color = Color.argb((alphaPercent * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
            window.statusBarColor = color
        } else {
            window.statusBarColor = color
        }
        setStatusBarMode(isLight)
    }
}

/**
 * True only when the night bits of uiMode are exactly UI_MODE_NIGHT_YES. Both NO and UNDEFINED
 * give false.
 */
fun isDarkThemeInQ(activity: Activity) =
    activity.resources.run {
        (this.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

/**
 * 设置状态栏文字的深浅模式
 */
fun Activity.setStatusBarMode(isLight: Boolean = false) {
    // Replaces the whole systemUiVisibility value, so any flags set earlier are dropped.
    // LAYOUT_FULLSCREEN is always kept, and a true argument adds dark status bar text.
    val defaultSetStatusBarMode: (Boolean) -> Unit = { translucent: Boolean ->
        window.decorView.systemUiVisibility =
            (if (translucent) //变成黑色状态栏字
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    val miuiSetStatusBarMode = fun(activity: Activity, set: Boolean) {
        val window1: Window = activity.window
        val clazz: Class<*> = window1.javaClass
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")//获取miui修改类
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")//获取类里的字段
            // The field is static, so the object passed to getInt is ignored.
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod(
                "setExtraFlags", Int::class.java,
                Int::class.java
            ) //setExtraFlags
            // setExtraFlags takes a value and a mask. With the mask set to darkModeFlag, only that
            // bit changes: it is set when set is true and cleared when false.
            extraFlagField.invoke(
                activity.window, if (set) darkModeFlag else 0,
                darkModeFlag
            )
        } catch (e: Exception) {
            // Only a missing MIUI class falls back to the system method. A missing field or
            // method, or a failed invoke, is swallowed and leaves the bar unchanged.
            if (e is ClassNotFoundException) {
                defaultSetStatusBarMode(isLight)
            }
        }
    }

    // MIUI 9 以下使用 MIUI 私有接口，其余情况使用系统方式
    val manufacturer = Build.MANUFACTURER
    // The manufacturer comparison ignores case.
    if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals("Xiaomi", true)) {
        val miuiVersionName = getMiuiVersionName()
        try {
            if (TextUtils.isEmpty(miuiVersionName)) {
                miuiSetStatusBarMode(this, isLight)
                return
            }
            // Drops the first character and parses the rest, e.g. "V8" gives 8, which takes the
            // MIUI path. A non-numeric rest throws, is caught below, and falls through to the
            // system method.
            val integer = miuiVersionName!!.substring(1).toInt()
            if (integer < 9) {
                miuiSetStatusBarMode(this, isLight)
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    // Reached on non-Xiaomi devices, on MIUI 9 or later, and after a parse failure.
    defaultSetStatusBarMode(isLight)
}

@TargetApi(Build.VERSION_CODES.KITKAT)
fun setTranslucentStatus(activity: Activity, on: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val win = activity.window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // The changed flags are stored back on the window's attributes, which is what applies them
        // to the window.
        win.attributes = winParams
    }
}

/**
 * 隐藏顶部状态栏
 */
fun Activity.fullScreen() {
    // Sets only SYSTEM_UI_FLAG_FULLSCREEN and clears every other visibility flag.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
}

/**
 * 判断某Activity是否全屏显示
 */
fun Activity.isFullScreen(): Boolean {
    val attr = window?.attributes
    // Tests only the window's FLAG_FULLSCREEN, as set by noStatusBar. The visibility flag set by
    // fullScreen does not make this true.
    return attr != null && (attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/**
 * 隐藏状态栏
 */
fun Activity.noStatusBar() {
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
}

fun Activity.fillStatusBarTransparent(colorResId: Int, lightColor: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ContextCompat.getColor(this, colorResId)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.attributes.flags =
            (window.attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) and 0.inv()
    }
    //当前是否是浅色
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !lightColor) {
        // Overwrites the flags set above, which drops LAYOUT_STABLE and adds dark status bar text
        // when the colour is not light.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

/**
 * 获取 miui 版本号
 */
fun getMiuiVersionName(): String? =
    MiuiUtils.getSystemPropertyByReflect("ro.miui.ui.version.name")

inline fun Activity.findViewByIdCompat(id: Int) = findViewById<View>(id)

inline fun AppCompatActivity.findViewByIdCompat(id: Int) = findViewById<View>(id)

/**
 * 耗时低，但非线程安全
 */
fun <T : View> Activity.bind(@IdRes idRes: Int): Lazy<T> {
    // The first read keeps its result, so it must come after the layout is set. A lookup made
    // earlier stays null.
    return unsafeLazy { findViewById<T>(idRes) }
}

fun <T : View> Fragment.bind(@IdRes idRes: Int): Lazy<T?> {
    // Yields null when the fragment's view does not exist yet, and that null is kept for later
    // reads.
    return unsafeLazy { view?.findViewById<T>(idRes) }
}

fun <T : View> Fragment.unsafeBind(@IdRes idRes: Int): Lazy<T> {
    // Throws on first read if the fragment's view is null.
    return unsafeLazy { view!!.findViewById<T>(idRes) }
}

fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T> {
    return unsafeLazy { findViewById<T>(idRes) }
}

private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> {
    // Uses no locking, so each Lazy must be read from one thread only.
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}
