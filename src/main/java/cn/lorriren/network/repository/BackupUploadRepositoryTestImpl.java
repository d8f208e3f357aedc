package cn.lorriren.network.repository;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.domain.core.entity.AssetMeta;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class BackupUploadRepositoryTestImpl implements BackupUploadRepository {
    private static final String TAG = "BackupUploadRepositoryImpl";
    private Api api = ApiClient.getInstance();

    @Inject
    public BackupUploadRepositoryTestImpl() {

    }

    @Override
    public Single<UploadProgress> getChunk(String md5, long size, String uploadId) {
        return Single.just(new UploadProgress());
    }

    public static final int NANO = 1000;

    @Override
    public Observable<UploadProgress> upload(String md5, long uploadId, long offset, String path) {
        // intervalRange(0, 12, 1, 1, SECONDS) emits 0 through 11, the first after one second and
        // the rest a second apart, so the stream completes about twelve seconds after subscription
        // on RxJava's computation scheduler.
        return Observable.intervalRange(0, 12, 1, 1, TimeUnit.SECONDS)
                .map(position -> new UploadProgress());
    }

    @Override
    public Single<UploadResult> completeUpload(String md5, AssetMeta meta) {
        return Single.just(new UploadResult());
    }
}
