/*
 * Holds lowercase, dot-prefixed extension constants for six image and three video formats; the
 * class has no behaviour of its own.
 */
package cn.lorriren.utils;

public class FileUtil {

    public static final String EXT_JPG = ".jpg";
    public static final String EXT_JPEG = ".jpeg";
    public static final String EXT_PNG = ".png";
    public static final String EXT_WEBP = ".webp";
    public static final String EXT_BMP = ".bmp";
    public static final String EXT_GIF = ".gif";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_MOV = ".mov";
    public static final String EXT_3GP = ".3gp";

}
