/*
 * Plain holder for a pair of pixel dimensions.
 */
package cn.lorriren.domain.core.entity;

public class MediaMeta {
    public int height;
    public int width;
}
