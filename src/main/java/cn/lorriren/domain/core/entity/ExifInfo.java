/*
 * Plain holder bundling an Exif with location, original capture time and dimensions.
 */
package cn.lorriren.domain.core.entity;

public class ExifInfo {
    public Exif exif;
    public double latitude;
    public double longitude;
    public long dateTimeOriginal;
    public int width;
    public int height;
}
