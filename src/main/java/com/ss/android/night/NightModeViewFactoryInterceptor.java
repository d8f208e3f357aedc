/*
 * Reads the background, src and textColor attributes of a freshly inflated view and, when any is a
 * resource reference, stores them as a NightModeAttributeSet tag for later reapplication. One
 * builder and one TypedValue are reused across calls, so onViewCreated must not run on two threads
 * at once.
 */
package com.ss.android.night;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NightModeViewFactoryInterceptor {

  private TypedValue mValue;
  private NightModeAttributeSet.Builder mBuilder;

  public NightModeViewFactoryInterceptor() {
    mValue = new TypedValue();
    mBuilder = new NightModeAttributeSet.Builder();
  }

  public void onViewCreated(View view, AttributeSet attrs) {

    // Clears values left over from the previous view.
    mBuilder.reset();

    TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.NightMode);
    int indexCount = a.getIndexCount();

    for (int i = 0; i < indexCount; i++) {
      int attrId = a.getIndex(i);
      if (!a.getValue(attrId, mValue)) {
        continue;
      }
      if (attrId == R.styleable.NightMode_android_background) {
        mBuilder.setBackground(mValue.resourceId);
      } else if (attrId == R.styleable.NightMode_android_src) {
        mBuilder.setSrc(mValue.resourceId);
      } else if (attrId == R.styleable.NightMode_android_textColor) {
        mBuilder.setTextColor(mValue.resourceId);
      }
    }

    if (!mBuilder.isEmpty()) {
      view.setTag(R.id.TagNightModeAttributeSet, mBuilder.build());
    }

    a.recycle();

  }

}
