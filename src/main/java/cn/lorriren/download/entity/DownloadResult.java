/*
 * Mutable snapshot of one download, filled from the downloader's DownloadInfo. setInfo copies
 * identity, paths, byte counts, timing and checksum, and takes the info's extra string as assetId;
 * speed and curTime are left for callers to set.
 */
package cn.lorriren.download.entity;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadResult {
    public long curBytes;
    public long totalBytes;
    public String name;
    public String title;
    private String url;
    private String savePath;
    private String tempPath;
    public String assetId;
    public double speed = 0;
    public long curTime = 0;
    public int id;
    public Status status;
    public long downloadTime;
    public String md5;

    public DownloadResult(Status status) {
        this.status = status;
    }

    public void setInfo(@Nullable DownloadInfo info) {
        // A null info is ignored, leaving every previously copied field as it was.
        if (info == null) {
            return;
        }
        id = info.getId();
        name = info.getName();
        title = info.getTitle();
        url = info.getUrl();
        savePath = info.getSavePath();
        tempPath = info.getTempPath();
        curBytes = info.getCurBytes();
        totalBytes = info.getTotalBytes();
        // The info's extra value is taken as the asset id.
        assetId = info.getExtra();
        downloadTime = info.getDownloadTime();
        md5 = info.getMd5();
    }

    public String getSavePath() {
        return savePath;
    }


    private String getAssetId(String savePath) {
        String fileName;
        // Cuts at the first dot anywhere in the path: "clip.mp4" gives "clip", and a path with no
        // dot is returned whole.
        if (savePath.contains(".")) {
            fileName = savePath.substring(0, savePath.indexOf('.'));
        } else {
            fileName = savePath;
        }
        return fileName;
    }

    @Override
    public String toString() {
        // Leaves out id, status, tempPath, timing and md5, so logs show only progress, naming and
        // location.
        StringBuffer sb = new StringBuffer("DownloadResult{");
        sb.append("curBytes=").append(curBytes);
        sb.append(", totalBytes=").append(totalBytes);
        sb.append(", name='").append(name).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", savePath='").append(savePath).append('\'');
        sb.append(", assetId='").append(assetId).append('\'');
        sb.append(", speed=").append(speed);
        sb.append('}');
        return sb.toString();
    }
}
