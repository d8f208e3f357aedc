/*
 * Describes one picture in an upload: where its file is, its server ids, chosen filter template,
 * adjustment parameters, crop rectangle and background music data. The path getters choose what to
 * display by falling back from a filtered file to a cached small copy and then to the original
 * path. The filter checks report whether any processing is set or still pending. Identity depends
 * on isNetPhoto: local photos compare and hash by fileId, while network photos defer to MediaItem.
 */
package com.ss.android.evvidex.common.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.model.bean.PhotoFilterModel;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam;
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class PhotoUpImageItem extends MediaItem implements IMusicBg, Serializable {
    public static int TYPE_NORMAL = 0;
    public static int TYPE_TCC_BG = 1; // 摄影达人背景图片
    public static int TYPE_TCC_WATER_MARK = 2; // 摄影达人水印图片

    public int type = TYPE_NORMAL;

    public String tccParentName = ""; // 摄影达人子分类名称

    // 是否网络图
    private boolean isNetPhoto = false;
    // 是否原创图
    private boolean isOriginalImg = true;
    // 滤镜
    public PhotoFilterModel filterModel = new PhotoFilterModel();

    // 新增调节
    public List<AdjustFilterParam> adjustParams = new ArrayList<>();

    // 裁剪
    public SerializableRectF rectF = null;

    private MusicBgParam mBgParam = null;

    // preview 图宽度
    public int width = 0;

    // preview 图高度
    public int height = 0;

    public boolean needDefaultFilter = true;

    @NonNull
    public String getFileId() {
        // fileId is inherited. A null or empty value is replaced with an empty string and stored
        // back, so later direct reads of the field also see "".
        if (TextUtils.isEmpty(fileId)) {
            fileId = "";
        }
        return fileId;
    }

    public boolean needFilter() {
        // True when a filter template is chosen or any adjustment is active; it does not check
        // whether either has changed.
        return useFilterTemplate() || adjustFilterActive();
    }

    public boolean filterChanged() {
        // A filter model whose getFiltered is false counts as changed before the adjustment list
        // is scanned. A null filterModel skips that check.
        if (filterModel != null && !filterModel.getFiltered()) {
            return true;
        }
        for (AdjustFilterParam filterType : adjustParams) {
            if (filterType.getChanged()) {
                return true;
            }
        }
        return false;
    }

    public boolean useFilterTemplate() {
        // Only a filterId above zero counts as a chosen template, so 0 or a negative id means
        // none.
        return filterModel != null && filterModel.filterId > 0;
    }

    public boolean adjustFilterActive() {
        for (AdjustFilterParam filterType : adjustParams) {
            if (filterType.active()) {
                return true;
            }
        }
        return false;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    // 最终上传给后台的图片path
    public String getUploadCachePath(String photoFolder) {
        // Joins folder and id with the platform separator, e.g. "/cache" and "a1" give
        // "/cache/a1". An empty id gives the folder followed by a bare separator.
        return photoFolder + File.separator + getFileId();
    }

    // 缓存的小尺寸图片路径
    public String tmpSmallSizePhotoPath;

    @NonNull
    public String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShowPath() {
        // The file is checked on disk on each call, so a deleted filtered output falls back to
        // getOriginShowPath instead of returning a path that no longer exists.
        if (!TextUtils.isEmpty(filterModel.filterFilePath) && FileUtil.exists(filterModel.filterFilePath)) {
            return filterModel.filterFilePath;
        } else {
            return getOriginShowPath();
        }
    }

    public String getOriginShowPath() {
        // Prefers the cached small copy when it exists on disk; otherwise uses the original path,
        // which getFilePath turns into "" if unset.
        if (!TextUtils.isEmpty(tmpSmallSizePhotoPath) && FileUtil.exists(tmpSmallSizePhotoPath)) {
            return tmpSmallSizePhotoPath;
        } else {
            return getFilePath();
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @NonNull
    public String getFileUploadId() {
        if (TextUtils.isEmpty(fileUploadId)) {
            fileUploadId = "";
        }
        return fileUploadId;
    }

    public void setFileUploadId(String fileUploadId) {
        this.fileUploadId = fileUploadId;
    }

    public String getDescription() {
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getNetPhoto() {
        return isNetPhoto;
    }

    public void setNetPhoto(boolean netPhoto) {
        isNetPhoto = netPhoto;
    }

    public boolean getIsOrignalImg() {
        return isOriginalImg;
    }

    public boolean isHeicPic() {
        // Reads the raw field, so a null or empty path gives false. The suffix test ignores case
        // and needs no dot, e.g. "a.HEIC" matches.
        return !TextUtils.isEmpty(filePath) && (filePath.toLowerCase().endsWith("heif") || filePath.toLowerCase().endsWith("heic"));
    }

    public void setIsOrignalImg(boolean isOrignalImg) {
        this.isOriginalImg = isOrignalImg;
    }

    @Override
    public boolean equals(Object o) {
        if (isNetPhoto) {
            return super.equals(o);
        } else if (o != null && o instanceof PhotoUpImageItem && fileId != null) {
            // Local photos match any PhotoUpImageItem with the same fileId. With a null fileId
            // nothing matches, not even the same object. Once getFileId has stored "", all such
            // items become equal to one another.
            return fileId.equals(((PhotoUpImageItem) o).fileId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Follows the same split as equals: net photos use MediaItem's hash, local ones the fileId
        // hash, and a null fileId hashes to 0.
        if (isNetPhoto) {
            return super.hashCode();
        } else if (fileId == null) {
            return 0;
        } else {
            return fileId.hashCode();
        }
    }

    @Nullable
    @Override
    public MusicBgParam getBgParam() {
        return mBgParam;
    }

    @Override
    public void setBgParam(@Nullable MusicBgParam recordMusicBg) {
        mBgParam = recordMusicBg;
    }
}
