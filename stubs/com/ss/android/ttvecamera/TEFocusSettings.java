// Stand-in for the maker's camera SDK focus request (camera SDK, served by no registry): a tap at
// (x, y) in a frame of the given size.
package com.ss.android.ttvecamera;

public class TEFocusSettings {
    private final int x, y, width, height;
    private final float density;

    public TEFocusSettings(int x, int y, int width, int height, float density) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDisplayDensity() {
        return density;
    }
}
