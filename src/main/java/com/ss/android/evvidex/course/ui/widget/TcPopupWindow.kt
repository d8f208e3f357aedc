/*
 * Wraps an Android PopupWindow that is configured through a Kotlin DSL: build runs a configuration
 * block on a Builder, and the private constructor reads its values once to inflate the layout and
 * create the underlying window. After that, chained calls look up views in the inflated content by
 * id to set click handlers, visibility or text. The show methods and dismiss first check whether
 * the stored context's activity is finishing or destroyed, and they return early or dismiss at
 * once when it is. dismiss can play an exit animation on the content view and close the window
 * only when that animation ends.
 */
package com.ss.android.evvidex.course.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * @className: TcPopupWindow
 * @packageName: com.ss.android.evvidex.course.ui.widget
 * @description: Self-defined PopupWindow that supports kotlin DSL
 */
class TcPopupWindow private constructor(builder: Builder) {

  private var mPopupWindow: PopupWindow? = null
  private var mContentView: View? = null
  private var mContext: Context? = null

  /**
   * Runs once, with every value read from the builder. Accessing builder.context throws
   * UninitializedPropertyAccessException if the DSL block never set it, and layoutResId stays 0
   * unless it is set.
   */
  init {
    mContext = builder.context
    mContentView = LayoutInflater.from(builder.context).inflate(builder.layoutResId, null)
    mContentView?.layoutParams =
      ViewGroup.LayoutParams(mContentView!!.width, mContentView!!.height)
    // The focusable flag goes both to the constructor and to isFocusable, so the same builder
    // value drives both.
    mPopupWindow =
      PopupWindow(mContentView, builder.width, builder.height, builder.focusable).apply {
        isFocusable = builder.focusable
        isTouchable = builder.touchable
        isOutsideTouchable = builder.outsideTouchable
        setBackgroundDrawable(builder.bgDrawable)
        animationStyle = builder.animStyle
        elevation = builder.elevation
        setOnDismissListener(builder.dismissListener)
      }
  }

  /**
   * Changes only the stored height; no update call follows, so a window that is already showing
   * may not resize until it is shown again.
   */
  fun setPopupHeight(newHeight: Int) {
    mPopupWindow?.height = newHeight
  }

  /**
   * Does nothing when there is no window, and any throwable raised while dismissing is swallowed,
   * so callers never see a failure from this method.
   */
  fun dismiss(animation: AnimationSet? = null) {
    mPopupWindow ?: return

    try {
      // 如果Context已销毁则直接dismiss防止抛出异常
      mContext?.let {
        if (it is Activity) {
          if (it.isFinishing || it.isDestroyed) {
            mPopupWindow!!.dismiss()
            return
          }
        }
        if (it is Fragment) {
          if (it.isDetached || it.isRemoving || it.isStateSaved || it.isHidden) {
            mPopupWindow!!.dismiss()
            return
          }

          if (it.activity == null || it.activity!!.isFinishing) {
            mPopupWindow!!.dismiss()
            return
          }

          if (it.activity == null || it.activity!!.isDestroyed) {
            mPopupWindow!!.dismiss()
            return
          }
        }
      }
      // 如果需要退出动画则播放完动画后再dismiss
      if (animation != null) {
        animation.setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {
          }

          override fun onAnimationRepeat(animation: Animation?) {
          }

          override fun onAnimationEnd(animation: Animation?) {
            mPopupWindow?.dismiss()
          }
        })
        // startAnimation returns Unit, so the elvis branch runs only when mContentView is null, in
        // which case there is nothing to animate and the window is closed at once.
        mContentView?.startAnimation(animation) ?: mPopupWindow!!.dismiss()
      } else {
        mPopupWindow!!.dismiss()
      }
    } catch (e: Throwable) {
      // ignore
    }
  }

  /**
   * Returns false when no window exists, instead of null.
   */
  fun isShowing() = mPopupWindow?.isShowing ?: false

  fun showAsDropDown(
    anchor: View?,
    xoff: Int = 0,
    yoff: Int = 0,
    gravity: Int = Gravity.START or Gravity.TOP
  ): TcPopupWindow {
    // A null anchor skips everything, and this still returns the same instance so call chains keep
    // working.
    anchor?.let {
      Log.d("TcPopupWindow", "show as drop down ->")
      if (mPopupWindow == null) {
        Log.e("TcPopupWindow", "mPopupWindow is null")
        return this@TcPopupWindow
      }
      if (mContext == null) {
        Log.e("TcPopupWindow", "mContext is null")
        return this@TcPopupWindow
      }
      // 如果Context已销毁则直接返回当前this防止使用PopupWindow时抛出异常
      if (mContext is Activity) {
        val activity = mContext as Activity
        if (activity.isFinishing || activity.isDestroyed) {
          Log.d("TcPopupWindow", "context activity is finishing or destroyed!")
          return this@TcPopupWindow
        }
      }
      if (mContext is Fragment) {
        val fragment = mContext as Fragment
        if (fragment.isDetached || fragment.isRemoving || fragment.isStateSaved || fragment.isHidden) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isFinishing) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isDestroyed) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
      }
      Log.d("TcPopupWindow", "show as drop down")
      // The gravity default of START or TOP aligns the popup's top-left corner with the anchor's
      // bottom-left corner, shifted by xoff and yoff.
      mPopupWindow?.showAsDropDown(anchor, xoff, yoff, gravity)
    }
    return this@TcPopupWindow
  }

  /**
   * Parameter order differs from showAtLocationWithAnim: gravity comes before x and y here. Named
   * arguments avoid mixing them up.
   */
  fun showAtLocation(
    parent: View,
    gravity: Int = Gravity.START or Gravity.TOP,
    x: Int = 0,
    y: Int = 0
  ): TcPopupWindow {
    mPopupWindow?.let {
      // return@let leaves only the let block, so a null context skips showing but still reaches
      // the final return this.
      if (mContext == null) {
        return@let
      }
      if (mContext is Activity) {
        val activity = mContext as Activity
        if (activity.isFinishing || activity.isDestroyed) {
          Log.d("TcPopupWindow", "context activity is finishing or destroyed!")
          return this@TcPopupWindow
        }
      }
      if (mContext is Fragment) {
        val fragment = mContext as Fragment
        if (fragment.isDetached || fragment.isRemoving || fragment.isStateSaved || fragment.isHidden) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isFinishing) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isDestroyed) {
          Log.d("TcPopupWindow", "context fragment is detached or removing!")
          return this@TcPopupWindow
        }
      }

      it.showAtLocation(parent, gravity, x, y)
    }

    return this@TcPopupWindow
  }

  /**
   * gravity comes after x and y here, and animation has no default, so it must be passed as a
   * named argument whenever gravity is left at its default.
   */
  fun showAtLocationWithAnim(
    parent: View,
    x: Int = 0,
    y: Int = 0,
    gravity: Int = Gravity.START or Gravity.TOP,
    animation: AnimationSet
  ): TcPopupWindow {
    mPopupWindow?.let {
      if (mContext == null) {
        return@let
      }
      if (mContext is Activity) {
        val activity = mContext as Activity
        if (activity.isFinishing || activity.isDestroyed) {
          return this@TcPopupWindow
        }
      }
      if (mContext is Fragment) {
        val fragment = mContext as Fragment
        if (fragment.isDetached || fragment.isRemoving || fragment.isStateSaved || fragment.isHidden) {
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isFinishing) {
          return this@TcPopupWindow
        }
        if (fragment.activity == null || fragment.activity!!.isDestroyed) {
          return this@TcPopupWindow
        }
      }

      // The animation starts on the content view just before the window is attached, so it plays
      // as the popup appears. dismiss can be given an AnimationSet for the exit.
      mContentView?.startAnimation(animation)
      it.showAtLocation(parent, gravity, x, y)
    }
    return this@TcPopupWindow
  }

  fun getContentView(): View? = mContentView

  /**
   * The cast to T is unchecked. The result is null when no content view exists or when no view in
   * it has this id.
   */
  fun <T : View?> getItemView(@IdRes @LayoutRes viewId: Int): T? {
    return mContentView?.findViewById<View>(viewId) as? T
  }

  /**
   * Replaces any click listener already on that view. A null callback still installs a listener
   * that does nothing when clicked.
   */
  fun setOnItemViewClickListener(@IdRes viewId: Int, callback: (() -> Unit)?): TcPopupWindow {
    getItemView<View>(viewId)?.let {
      it.setOnClickListener {
        callback?.invoke()
      }
    }
    return this
  }

  fun setItemViewGone(@IdRes @LayoutRes viewId: Int, gone: Boolean): TcPopupWindow {
    getItemView<View>(viewId)?.let {
      // gone=false sets VISIBLE rather than restoring an earlier INVISIBLE state.
      it.visibility = if (gone) View.GONE else View.VISIBLE
    }
    return this
  }

  fun setItemText(@IdRes @LayoutRes viewId: Int, text: CharSequence): TcPopupWindow {
    getItemView<View>(viewId)?.let {
      // Views that are not TextView or a subclass of it are ignored without an error.
      if (it is TextView) {
        it.text = text
      }
    }
    return this
  }

  companion object {
    /**
     * Lets Java callers invoke build on the class itself. The block runs once against a fresh
     * Builder, and a configured TcPopupWindow is returned.
     */
    @JvmStatic
    fun build(init: Builder.() -> Unit) = Builder(init).build()
  }

  /**
   * The no-argument constructor is private, so a Builder can only be made by running a
   * configuration block through build. The defaults give a wrap-content, focusable, touchable
   * popup with a transparent background that closes on an outside touch.
   */
  class Builder private constructor() {
    internal var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    internal var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    internal var bgDrawable: Drawable? = ColorDrawable(Color.TRANSPARENT)
    internal var touchable: Boolean = true
    internal var focusable: Boolean = true
    internal var outsideTouchable: Boolean = true
    /**
     * 0 leaves the window's animation style unset and uses the platform default transition.
     */
    internal var animStyle: Int = 0
    internal var elevation: Float = 0f // 不设置阴影 0f
    internal var layoutResId: Int = 0
    internal lateinit var context: Context
    internal var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Runs the DSL block with this builder as its receiver, so calls inside it such as context or
     * width write straight into these fields.
     */
    constructor(init: Builder.() -> Unit) : this() {
      init()
    }

    /**
     * Each setter evaluates its lambda immediately, with the builder as receiver, and returns the
     * builder for chaining.
     */
    fun context(init: Builder.() -> Context) = apply {
      context = init()
    }

    fun layoutResId(init: Builder.() -> Int) = apply {
      layoutResId = init()
    }

    fun width(init: Builder.() -> Int) = apply {
      width = init()
    }

    fun height(init: Builder.() -> Int) = apply {
      height = init()
    }

    fun bgDrawable(init: Builder.() -> Drawable?) = apply {
      bgDrawable = init()
    }

    fun focusable(init: Builder.() -> Boolean) = apply {
      focusable = init()
    }

    fun touchable(init: Builder.() -> Boolean) = apply {
      touchable = init()
    }

    fun outsideTouchable(init: Builder.() -> Boolean) = apply {
      outsideTouchable = init()
    }

    fun animStyle(init: Builder.() -> Int) = apply {
      animStyle = init()
    }

    fun elevation(init: Builder.() -> Float) = apply {
      elevation = init()
    }

    /**
     * Unlike the other setters this returns Unit, so it cannot be chained. It overwrites any
     * listener set by dismissListener, and dismissListener likewise overwrites it, so whichever
     * runs last wins.
     */
    fun doOnDismiss(action: () -> Unit) {
      dismissListener = PopupWindow.OnDismissListener { action() }
    }

    fun dismissListener(init: Builder.() -> PopupWindow.OnDismissListener?) = apply {
      dismissListener = init()
    }

    /**
     * Creates a new TcPopupWindow, and with it a new inflated view, on every call.
     */
    fun build() = TcPopupWindow(this)
  }
}
