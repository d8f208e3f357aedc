/*
 * Holds separate failure counts for video and photo downloads.
 */
package cn.lorriren.download.entity;

public class DownloadErrorCount {
    public int videoCount;
    public int photoCount;

    public DownloadErrorCount(int videoCount, int photoCount) {
        this.videoCount = videoCount;
        this.photoCount = photoCount;
    }
}
