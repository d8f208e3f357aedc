/*
 * Detects the soft keyboard showing or hiding by reading the window's visible display height on
 * each global layout pass of the activity's decor view. The first pass records a baseline. Later
 * passes fire the show or hide callback when the height moves past a fixed threshold, and then
 * move the baseline. Build it through the companion factory, and call
 * unRegisterKeyBoardChangeListener to detach it.
 */
package com.ss.android.evvidex.common.helper

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyBoardShowListener private constructor(activity: Activity) {

    private var mRootView: View? = null
    /**
     * Last accepted visible height in pixels; zero means no baseline has been taken yet.
     */
    private var mRootViewVisibleHeight: Int = 0

    private val mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var mOnKeyBoardChangeListener: OnKeyBoardChangeListener? = null

    /**
     * Minimum change in visible height, in pixels, that counts as a keyboard change; smaller
     * shifts leave the baseline as it is.
     */
    private val mKeyBoardHeight = 200

    init {
        val window = activity.window
        mRootView = window.decorView
        mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val r = Rect()
                mRootView?.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                when {
                    mRootViewVisibleHeight == 0 -> mRootViewVisibleHeight = visibleHeight
                    // Example: the baseline is 1800 and the height drops to 1100; 700 > 200, so
                    // show fires and 1100 becomes the baseline, so a later return to 1800 counts
                    // as hide.
                    mRootViewVisibleHeight - visibleHeight > mKeyBoardHeight -> {
                        // 键盘弹出
                        mOnKeyBoardChangeListener?.keyBoardShow()
                        mRootViewVisibleHeight = visibleHeight
                    }
                    visibleHeight - mRootViewVisibleHeight > mKeyBoardHeight -> {
                        // 键盘隐藏
                        mOnKeyBoardChangeListener?.keyBoardHide()
                        mRootViewVisibleHeight = visibleHeight
                    }
                }
            }
        }

        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    fun unRegisterKeyBoardChangeListener(){
        if( mRootView != null && mOnGlobalLayoutListener != null){
            mRootView!!.viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        }
    }


    private fun setOnKeyBoardChangeListener(onKeyBoardChangeListener: OnKeyBoardChangeListener) {
        this.mOnKeyBoardChangeListener = onKeyBoardChangeListener
    }

    interface OnKeyBoardChangeListener {
        fun keyBoardShow()

        fun keyBoardHide()
    }

    companion object {

        /**
         * Constructing the instance registers the layout listener at once; keep the returned
         * object so the listener can be unregistered later.
         */
        fun registerKeyBoardChangeListener(
            activity: Activity,
            mOnKeyBoardChangeListener: OnKeyBoardChangeListener
        ): KeyBoardShowListener {
            return KeyBoardShowListener(activity).apply {
                setOnKeyBoardChangeListener(mOnKeyBoardChangeListener)
            }
        }
    }
}
