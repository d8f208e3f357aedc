/*
 * Checks for Xiaomi/MIUI devices: notch presence and height, the force_black and
 * gesture-navigation settings, manufacturer and model tests, and two ways to read a system
 * property. A property is read either by reflection on android.os.SystemProperties or by running
 * getprop in a child process. The reflective, shell and Build checks catch their failures and
 * return false or null instead of throwing. The only shared state is the one-entry cache behind
 * getSystemPropertyByReflect. The last helper keeps a given Looper's queue waking with empty
 * messages while it is idle.
 */
package platform.android.util

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object MiuiUtils {

    /**
     * android.os.SystemProperties

     * ro.miui.notch
     *
     * 1
     * 0
     */
    @JvmStatic
    fun hasMIUINotchInScreen(): Boolean {
        try {
            // SystemProperties is a hidden framework class, so get(String) is reached by
            // reflection; the Class object passed as receiver is ignored for a static method.
            val c = Class.forName("android.os.SystemProperties")
            //判断系统属性应该是 1 或 0
            val result = c.getMethod("get", String::class.java).invoke(c, "ro.miui.notch") as String
            if (TextUtils.isEmpty(result)) {
                return false
            }
            // Any value other than 1, such as 0, gives false; a non-numeric value makes parseInt
            // throw, which the catch also turns into false.
            return Integer.parseInt(result) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * @param context Activity
     */
    @JvmStatic
    fun getMIUINotchSize(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the framework has no notch_height dimen, so the height
        // stays 0; otherwise it is converted to whole pixels for the current density.
        val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    // 开启了配置强制开启刘海屏
    // 刘海屏开关 0 表示正常，1表示特殊
    fun isForceHideNotch(context: Context): Boolean {
        // A missing setting counts as 0, and only the exact value 1 returns true.
        return Settings.Global.getInt(context.contentResolver, "force_black", 0) == 1
    }

    /**
     * ro.miui.ui.version.name
     * @return getprop ro.miui.ui.version.name
     */
    @Volatile
    private var miuiBuildVersion: String? = null
    @Volatile
    private var miuiBuildVersionProp: String? = null
    /**
     * Only one property is cached: asking for a different name does a fresh lookup and replaces
     * the stored pair.
     */
    fun getSystemPropertyByReflect(propName: String): String? {
        // Once a non-empty value is stored it is returned without lookup for the same property
        // name; a null or empty result is stored but triggers a fresh lookup next call.
        if (propName == miuiBuildVersionProp && !TextUtils.isEmpty(miuiBuildVersion)) return miuiBuildVersion
        // If the class or method cannot be reached, version stays null and that null is still
        // stored below.
        var version: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val method = c.getDeclaredMethod("get", String::class.java)
            version = method.invoke(c, propName) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Clearing the name first and writing it last means the name matches only once the new
        // value is in place.
        miuiBuildVersionProp = null
        miuiBuildVersion = version
        miuiBuildVersionProp = propName
        return version
    }

    fun getSystemPropertyByRuntime(propName: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Runs getprop in a separate process and keeps only the first output line; readLine
            // gives null when there is no output.
            val process = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(process.inputStream), 1024)
            line = input.readLine()

        } catch (ex: IOException) {
            Log.e("lth", "Unable to read sysprop $propName", ex)
            // I/O errors are logged and other Throwables printed; both return null after the
            // finally block closes the reader.
            return null
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        } finally {
            // input stays null when exec itself failed, so there is nothing to close.
            if (null != input) {
                try {
                    input.close()
                } catch (ex: IOException) {
                    Log.e("lth", "Exception while closing InputStream", ex)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }

        return line
    }


    @JvmStatic
    val isXiaomi: Boolean
        get() {
            try {
                val brand = Build.MANUFACTURER
                // Ignoring case means XIAOMI also matches; anything thrown while reading the
                // manufacturer gives false.
                return !TextUtils.isEmpty(brand) && brand.equals("Xiaomi", ignoreCase = true)
            } catch (e: Throwable) {
            }

            return false
        }

    fun isMix2(): Boolean {
        try {
            val brand = Build.MANUFACTURER
            if (!TextUtils.isEmpty(brand) && brand.equals("Xiaomi", ignoreCase = true)) {
                // Case-sensitive substring test on the model, so MIX 2S also matches.
                return Build.MODEL.contains("MIX 2")
            }
        } catch (e: Throwable) {
        }

        return false
    }

    fun isMi9(): Boolean {
        try {
            val brand = Build.MANUFACTURER
            if (!TextUtils.isEmpty(brand) && brand.equals("Xiaomi", ignoreCase = true)) {
                // Likewise MI 9 SE matches, since only the substring is checked.
                return Build.MODEL.contains("MI 9")
            }
        } catch (e: Throwable) {
        }

        return false
    }

    /**
     * force_fsg_nav_bar 非 0 表示开启全面屏手势
     */
    @JvmStatic
    fun isFullScreenOpen(context: Context): Boolean {
        try {
            if (isXiaomi) {
                // A missing setting counts as 0; any non-zero value, such as 1 or 2, means
                // gestures are on.
                val isFull = Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0)
                return isFull != 0
            }
        } catch (e: Throwable) {
        }

        return false
    }


    // 线程空闲时定时发送空消息，释放栈上残留的 Message 引用
    fun flushStackLocalLeaks(looper: Looper) {
        val handler = Handler(looper)
        // The idle handler is added from a posted runnable because Looper.myQueue returns the
        // calling thread's queue, which is the target queue only on the looper's own thread.
        handler.post {
            Looper.myQueue().addIdleHandler {
                // Returning true keeps the handler installed, so each idle period schedules
                // another empty message a second later; handling it lets the queue go idle again,
                // repeating about once per second.
                handler.sendMessageDelayed(handler.obtainMessage(), 1000L)
                true
            }
        }
    }
}
