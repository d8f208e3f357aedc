/*
 * Plain holder for one upload progress report: bytes done, total bytes and an offset.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.NonNull;

public class UploadProgress {
    public long offset;
    public long finishBytes;
    public long allBytes;

    @NonNull
    @Override
    public String toString() {
        return "finishBytes:" + finishBytes;
    }
}
