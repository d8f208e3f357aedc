/*
 * Base for decoded image or frame data passed to the SDK.
 */
package cn.lorriren.cv.domain.people.entity;

public abstract class ImageInfo {
    public byte[] bytes;
    public int width;
    public int height;
    public int stride;
    public int orient;
    public long timestamp;
    public String assetId;
}
