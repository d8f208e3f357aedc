/*
 * Switches the app between day and night resources and tells registered listeners when the mode
 * changes. setNightMode sets the AppCompat default and rewrites the night bits of the application
 * Resources configuration, notifying listeners only when those bits change. updateConfiguration
 * clears cached drawables and colors, read by reflection, then copies the application's night bits
 * onto another context's Resources so later loads use the new mode. updateView reapplies tagged
 * attributes down a view tree.
 */
package com.ss.android.night;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDelegate;
import android.util.LongSparseArray;
import android.view.View;

import com.bytedance.article.common.utility.collection.CollectionUtils;
import com.bytedance.article.common.utility.reflect.JavaCalls;

import java.util.WeakHashMap;

public class NightModeManager {

  /**
   * Weak keys let a registered listener be collected without unregistering; the shared placeholder
   * value only fills the map slot.
   */
  private static final WeakHashMap<Listener, Object> LISTENERS = new WeakHashMap<>();
  private static final Object mFakeValue = new Object();

  public static void registerListener(Listener listener) {

    LISTENERS.put(listener, mFakeValue);
  }

  public static void unregisterListener(Listener listener) {

    LISTENERS.remove(listener);
  }

  public static void setNightMode(Context context, boolean isNightMode) {
    AppCompatDelegate.setDefaultNightMode(isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    Resources resources = context.getApplicationContext().getResources();
    // The old mode is read from the application's Resources, so a call with that mode already in
    // place does no update and fires no listener.
    int oldNightModeMask = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    int newNightModeMask = isNightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
    if (oldNightModeMask != newNightModeMask) {
      setNightModeInternal(resources, newNightModeMask);
      for (Listener listener : LISTENERS.keySet()) {
        listener.onNightModeChanged(isNightMode);
      }
    }
  }

  /**
   * 清理缓存并重新应用夜间模式
   *
   * @param context
   */
  public static void updateConfiguration(Context context) {
    Resources resources = context.getResources();
    // Night bits come from the application Resources but are written to the given context's
    // Resources, bringing, for example, an Activity in line with an earlier setNightMode.
    int nightModeMask = context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    cleanCache(resources);
    setNightModeInternal(resources, nightModeMask);
  }

  public static void updateView(View view) {
    ViewApplier.apply(view, view.getContext().getResources());
  }

  private static void setNightModeInternal(Resources resources, int newNightModeMask) {
    Configuration newConfig = new Configuration(resources.getConfiguration());
    // Clear only the night bits, then OR in the new ones, so other uiMode bits such as the mode
    // type survive; e.g. UI_MODE_NIGHT_NO (0x10) is masked off and UI_MODE_NIGHT_YES (0x20) set.
    newConfig.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
    newConfig.uiMode |= newNightModeMask;
    resources.updateConfiguration(newConfig, null);
  }


  private static void cleanCache(Resources res) {
    Object sPreloadedDrawablesObj = JavaCalls.getField(res, "sPreloadedDrawables");

    // The field may hold an array of sparse arrays or a single one; each shape is cleared.
    if (sPreloadedDrawablesObj instanceof LongSparseArray[]) {
      LongSparseArray<Drawable.ConstantState>[] mPreloadedDrawables = (LongSparseArray<Drawable.ConstantState>[]) sPreloadedDrawablesObj;
      for (LongSparseArray<Drawable.ConstantState> sp : mPreloadedDrawables) {
        CollectionUtils.clear(sp);
      }
    } else {
      LongSparseArray<Drawable.ConstantState> mPreloadedDrawables = (LongSparseArray<Drawable.ConstantState>) sPreloadedDrawablesObj;
      CollectionUtils.clear(mPreloadedDrawables);
    }


    CollectionUtils.clear(JavaCalls.getField(res, "sPreloadedColorDrawables"));

    CollectionUtils.clear(JavaCalls.getField(res, "sPreloadedColorStateLists"));

    CollectionUtils.clear(JavaCalls.getField(res, "mDrawableCache"));

    CollectionUtils.clear(JavaCalls.getField(res, "mColorDrawableCache"));

    CollectionUtils.clear(JavaCalls.getField(res, "mColorStateListCache"));
  }

  public interface Listener {
    void onNightModeChanged(boolean isNightMode);
  }
}
