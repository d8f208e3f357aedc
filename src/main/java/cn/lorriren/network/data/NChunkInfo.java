/*
 * Gson-mapped upload chunk position that converts into the domain UploadProgress.
 */
package cn.lorriren.network.data;

import cn.lorriren.backupdomain.entity.UploadProgress;

import com.google.gson.annotations.SerializedName;

public class NChunkInfo extends NData {

    @SerializedName("offset") public long offset;

    /**
     * Builds a new UploadProgress and copies only the offset; every other field keeps whatever the
     * UploadProgress constructor sets.
     */
    public UploadProgress toUploadProgress() {
        UploadProgress progress = new UploadProgress();
        progress.offset = offset;
        return progress;
    }

    @Override public String toString() {
        return new StringBuffer("NChunkInfo{").append("offset=").append(offset).append('}').toString();
    }
}
