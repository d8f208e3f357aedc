/*
 * Immutable set of resource ids for a view's background, image source and text color, filled in
 * through the reusable Builder and stored as a view tag. A value of zero means the attribute was
 * not given, which is why reset clears to zero and isEmpty tests against zero.
 */
package com.ss.android.night;

class NightModeAttributeSet {

  public final int mBackground;

  public final int mSrc;

  public final int mTextColor;

  public NightModeAttributeSet(Builder builder) {
    mBackground = builder.mBackground;
    mSrc = builder.mSrc;
    mTextColor = builder.mTextColor;
  }

  @Override
  public String toString() {
    return "NightModeAttributeSet{" +
        "mBackground=" + mBackground +
        ", mSrc=" + mSrc +
        ", mTextColor=" + mTextColor +
        '}';
  }

  public static class Builder {

    private int mBackground;

    private int mSrc;

    private int mTextColor;

    public NightModeAttributeSet build() {
      return new NightModeAttributeSet(this);
    }

    public void reset() {
      mBackground = 0;

      mSrc = 0;

      mTextColor = 0;
    }

    public boolean isEmpty() {
      return mBackground == 0 && mSrc == 0 && mTextColor == 0;
    }

    public void setBackground(int background) {
      mBackground = background;
    }

    public void setSrc(int src) {
      mSrc = src;
    }

    public void setTextColor(int textColor) {
      mTextColor = textColor;
    }
  }
}
