/*
 * Shows toasts from the Application held by NanoInject, and cancels the previous toast before each
 * new one so at most one toast from this object is showing. At startup, reflection reaches Toast's
 * private mTN field and its mHandler. For each toast, hook wraps that handler so exceptions thrown
 * during message dispatch are caught and dropped. If the reflection fails, the fields stay null
 * and toasts show without the wrapper. Every show path throws RuntimeException if no Application
 * is injected.
 */
package platform.social

import android.app.Application
import android.os.Handler
import android.os.Message
import android.widget.Toast
import androidx.annotation.StringRes
import java.lang.reflect.Field
import platform.nanoinject.NanoInject

object SocialToastUtils {

    private var sToast:Toast? = null

    private var sTNField : Field? = null
    private var sTNHandlerField : Field? = null

    /**
     * Any Throwable here is swallowed and can leave one or both fields null. In hook, the
     * null-safe calls then skip wrapping.
     */
    init {
        try {
            sTNField = Toast::class.java.getDeclaredField("mTN")
            sTNField!!.isAccessible = true
            sTNHandlerField = sTNField!!.type.getDeclaredField("mHandler")
            sTNHandlerField!!.isAccessible = true
        } catch (e:Throwable){

        }
    }

    // swallows exceptions thrown while the wrapped toast handler dispatches messages
    private class SafelyHandlerWrapper(private val impl:Handler) : Handler(){

        /**
         * Only Exception is caught, so Errors still propagate. Messages without their own callback
         * reach handleMessage below, which passes them to the original handler.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e:Exception){

            }
        }

        override fun handleMessage(msg: Message) {
            impl.handleMessage(msg)
        }
    }

    // replaces the toast's internal handler with a crash-safe wrapper
    private fun hook(toast : Toast){
        try {
            val tn = sTNField?.get(toast)
            if (tn != null){
                val preHandler = sTNHandlerField?.get(tn) as Handler?
                if (preHandler != null){
                    sTNHandlerField?.set(tn , SafelyHandlerWrapper(preHandler))
                }
            }

        } catch (e:Throwable){

        }
    }

    private fun showInternal(text:CharSequence,duration : Int){
        sToast?.cancel()
        val app = NanoInject.instance().get(Application::class.java)?: throw RuntimeException("Application.class not injected")
        sToast = Toast.makeText(app,text,duration)
        hook(sToast!!)
        sToast!!.show()
    }

    private fun showInternal(@StringRes resId: Int, duration: Int) {
        sToast?.cancel()
        val app = NanoInject.instance().get(Application::class.java)?: throw RuntimeException("Application.class not injected")
        sToast = Toast.makeText(app,resId,duration)
        hook(sToast!!)
        sToast!!.show()
    }

    fun show(text:CharSequence){
        showInternal(text,Toast.LENGTH_SHORT)
    }

    fun show(text:CharSequence,duration: Int){
        showInternal(text,duration)
    }

    fun show(@StringRes resId:Int){
        showInternal(resId,Toast.LENGTH_SHORT)
    }

    fun show(@StringRes resId:Int,duration: Int){
        showInternal(resId,duration)
    }
}
