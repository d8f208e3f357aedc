/*
 * Declares backup upload calls: streaming progress while a byte range of a file uploads under an
 * upload id, completing that upload with asset metadata, and querying one chunk's progress by key.
 */
package cn.lorriren.backupdomain.repository;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.domain.core.entity.AssetMeta;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface BackupUploadRepository {
    io.reactivex.Observable<UploadProgress> upload(String uploadId, long start, long end, String file);

    Single<UploadResult> completeUpload(final String uploadId, final AssetMeta meta);

    Single<UploadProgress> getChunk(String uploadId, long size, String chunkKey);
}
