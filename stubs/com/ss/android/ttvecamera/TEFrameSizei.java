// Stand-in for the maker's camera SDK frame size (camera SDK, served by no registry).
package com.ss.android.ttvecamera;

import android.util.Size;

public class TEFrameSizei {
    public int width;
    public int height;

    public TEFrameSizei() {
    }

    public TEFrameSizei(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    public Size toSize() {
        return new Size(width, height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TEFrameSizei && ((TEFrameSizei) o).width == width && ((TEFrameSizei) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
