// Stand-in for the AspectRatio of the camera preview library the project carried in its own
// package (com.ss.android.evvidex.camera, an open-source camera view that no registry serves):
// an immutable width:height pair, equal to another when both terms match.
package com.ss.android.evvidex.camera;

public class AspectRatio {
    private final int mX;
    private final int mY;

    public AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /** Whether a size of width by height has this ratio, in either orientation. */
    boolean matches(int width, int height) {
        return (long) width * mY == (long) height * mX || (long) width * mX == (long) height * mY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).mX * mY == mX * ((AspectRatio) o).mY;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits((float) mX / mY);
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }
}
