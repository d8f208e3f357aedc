/*
 * Shows toasts through one shared slot. Each call cancels the previous toast, builds a new one
 * from the injected Application and stores it, so a new message replaces the old one at once. The
 * overloads without a duration use Toast.LENGTH_SHORT.
 */
package platform.social

import android.app.Application
import android.widget.Toast

import androidx.annotation.StringRes

import platform.nanoinject.NanoInject

object ToastUtils {
    /**
     * Holds the most recent toast so the next call can cancel it.
     */
    private var sToast: Toast? = null

    private fun showInternal(text: CharSequence, duration: Int) {
        sToast?.cancel()
        // If no Application is injected, this throws, but the previous toast has already been
        // cancelled.
        val app = NanoInject.instance().get(Application::class.java)
                ?: throw RuntimeException("Application.class not injected")
        sToast = Toast.makeText(app, text, duration)
        sToast!!.show()
    }

    private fun showInternal(@StringRes resId: Int, duration: Int) {
        sToast?.cancel()
        val app = NanoInject.instance().get(Application::class.java)
                ?: throw RuntimeException("Application.class not injected")
        sToast = Toast.makeText(app, resId, duration)
        sToast!!.show()
    }

    fun show(text: CharSequence) {
        showInternal(text, Toast.LENGTH_SHORT)
    }

    fun show(text: CharSequence, duration: Int) {
        showInternal(text, duration)
    }

    fun show(@StringRes resId: Int) {
        showInternal(resId, Toast.LENGTH_SHORT)
    }

    fun show(@StringRes resId: Int, duration: Int) {
        showInternal(resId, duration)
    }
}
