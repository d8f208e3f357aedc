/*
 * Describes one local photo or video. One constructor takes every value the caller already has and
 * turns a rotation in degrees into an EXIF orientation code. The other starts from a file path,
 * guessing the MIME from the file and reading orientation, size, dimensions and GPS from EXIF.
 * Instances compare by path ignoring case, and the accessors expose the stored fields read-only.
 */
package cn.lorriren.domain.core.entity;

import android.media.ExifInterface;

import cn.lorriren.utils.ExifUtils;
import cn.lorriren.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class LocalMedia {
    private int duration;
    private int height;
    private String md5;
    private int mime;
    private long mediaStoreId;
    private int orientation;
    private String path;
    private long size;
    private long taken;
    private int type;
    private String uid;
    private int width;
    private long creationTime = 0;
    private double latitude = 0.0d;
    private double longitude = 0.0d;

    /**
     * Rotation is given in degrees and stored converted, while width and height are stored as
     * given.
     */
    public LocalMedia(String path, long mediaStoreId, long taken, long creationTime, int duration, int type, int mime, long size, int rotation, int width, int height, double latitude, double longitude) {
        this.path = path;
        this.mediaStoreId = mediaStoreId;
        this.taken = taken;
        this.creationTime = creationTime;
        this.duration = duration;
        this.size = size;
        this.type = type;
        this.orientation = mapToExif(rotation);
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocalMedia(String path) {
        this.path = path;
        // The MIME is guessed once and feeds both the media type and the mime index, so the two
        // always follow the same guess.
        String guessMimeOfFile = FileUtils.guessMimeOfFile(path);
        this.type = ExifUtils.getMediaTypeByMime(guessMimeOfFile);
        this.mime = MimeTypeKt.getMimeIndex(guessMimeOfFile);
        // If EXIF reading throws an IOException, the stack trace is printed and orientation, size,
        // dimensions and coordinates stay 0; duration, taken, creationTime and mediaStoreId are
        // not set on this path.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Missing tags fall back to 0, which as an orientation means undefined rather than
            // normal.
            this.orientation = exifInterface.getAttributeInt("Orientation", 0);
            File file = new File(path);
            this.width = exifInterface.getAttributeInt("ImageWidth", 0);
            this.height = exifInterface.getAttributeInt("ImageLength", 0);
            // Size is read from the file system rather than from EXIF.
            this.size = file.length();
            String latitudeValue = exifInterface.getAttribute("GPSLatitude");
            String longitudeValue = exifInterface.getAttribute("GPSLongitude");
            String latitudeRef = exifInterface.getAttribute("GPSLatitudeRef");
            String longitudeRef = exifInterface.getAttribute("GPSLongitudeRef");
            this.latitude = ExifUtils.convertRationalLatLonToDouble(latitudeValue, latitudeRef);
            this.longitude = ExifUtils.convertRationalLatLonToDouble(longitudeValue, longitudeRef);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // The case of the path is ignored, so "/a/B.jpg" equals "/a/b.jpg".
        if (obj == null) {
            return false;
        }
        return this.path.equalsIgnoreCase(((LocalMedia) obj).path);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Lower-casing keeps the hash consistent with the case-insensitive equals.
        return this.path.toLowerCase().hashCode();
    }

    public int type() {
        return this.type;
    }

    public String path() {
        return this.path;
    }

    public String uid() {
        return this.uid;
    }

    public long mediaStoreId() {
        return this.mediaStoreId;
    }

    public long taken() {
        return this.taken;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public long size() {
        return this.size;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getMime() {
        return this.mime;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int duration() {
        return this.duration;
    }

    // Maps a rotation in degrees to the matching EXIF orientation value.
    private int mapToExif(int degrees) {
        // Only exact values map: 0 gives 1, 90 gives 6, 180 gives 3, 270 gives 8, and anything
        // else, such as 45 or -90, gives 0.
        if (degrees != 0) {
            if (degrees != 90) {
                if (degrees != 180) {
                    if (degrees != 270) {
                        return 0;
                    }
                    return 8;
                }
                return 3;
            }
            return 6;
        }
        return 1;
    }
}
