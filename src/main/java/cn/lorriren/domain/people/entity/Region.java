package cn.lorriren.domain.people.entity;

import androidx.annotation.NonNull;

/**
 * A rectangle on an image, each edge a fraction (0 to 1) of the image's width or height.
 */
public class Region {
    public float left;
    public float right;
    public float top;
    public float bottom;

    public static Region create(float left, float right, float top, float bottom) {
        Region region = new Region();
        region.left = left;
        region.right = right;
        region.top = top;
        region.bottom = bottom;
        return region;
    }

    @NonNull
    @Override
    public String toString() {
        return "Region{left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom + '}';
    }
}
