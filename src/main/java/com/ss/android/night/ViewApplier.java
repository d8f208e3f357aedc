/*
 * Walks a view tree depth-first and reapplies each tagged view's background, image and text color
 * from the given Resources, so views reload their resources after a night mode switch.
 */
package com.ss.android.night;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

class ViewApplier {

  private static final Class[] NOT_APPLY_VIEW_CLASSES = {
      ViewStub.class
  };

  public static void apply(View view, Resources res) {

    NightModeAttributeSet nightModeAttributeSet = (NightModeAttributeSet) view.getTag(R.id.TagNightModeAttributeSet);

    if (nightModeAttributeSet != null && needApply(view)) {
      applySingle(view, nightModeAttributeSet, res);
    }

    // Children are visited even when the parent has no tag or is skipped.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        apply(((ViewGroup) view).getChildAt(i), res);
      }
    }
  }

  private static boolean needApply(View view) {
    Class<? extends View> viewClass = view.getClass();
    for (Class cls : NOT_APPLY_VIEW_CLASSES) {
      // Exact class match, so a subclass of a listed class is still applied.
      if (cls.equals(viewClass)) {
        return false;
      }
    }
    return true;
  }

  private static void applySingle(View view, NightModeAttributeSet nightModeAttributeSet, Resources res) {
    Drawable drawable = null;
    // Zero means the attribute was not set in XML; other attributes stay as they are.
    if (nightModeAttributeSet.mBackground != 0) {
      drawable = getDrawable(res, nightModeAttributeSet.mBackground, view.getContext().getTheme());
      // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        view.setBackground(drawable);
      } else {
        view.setBackgroundDrawable(drawable);
      }
    }
    if (nightModeAttributeSet.mSrc != 0 && view instanceof ImageView) {
      ((ImageView) view).setImageResource(nightModeAttributeSet.mSrc);
    }
    // getColorStateList keeps every state of a color state list resource; a plain color becomes a
    // single-state list.
    if (nightModeAttributeSet.mTextColor != 0 && view instanceof TextView) {
      ((TextView) view).setTextColor(res.getColorStateList(nightModeAttributeSet.mTextColor));
    }
  }


  private static Drawable getDrawable(Resources res, int mBackground, Resources.Theme theme) {
    // The themed getDrawable overload exists from API 21 and lets theme attributes inside the
    // drawable resolve against the view's theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return res.getDrawable(mBackground, theme);
    } else {
      return res.getDrawable(mBackground);
    }
  }
}
