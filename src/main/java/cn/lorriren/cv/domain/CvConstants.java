/*
 * Holds shared integer constants; the private constructor blocks instantiation.
 */
package cn.lorriren.cv.domain;

public final class CvConstants {

    private CvConstants() {

    }

    public static final int STRIDE = 4;
    public static final int BITMAP_MAX_SIZE = 1080;
}
