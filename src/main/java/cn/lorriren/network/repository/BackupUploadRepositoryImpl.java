/*
 * Uploads a local file to the server in large ranged requests, then registers it with metadata.
 * getChunk asks the server for an upload's current progress; upload sends one request covering a
 * range starting at the given offset, reading the file in 256 KiB pieces and emitting the absolute
 * byte position after each piece. A single upload call covers at most 1 GiB, so larger files take
 * several calls with advancing offsets. completeUpload then posts a multipart form with a
 * thumbnail, metadata fields and tags, and maps the returned asset into an UploadResult.
 */
package cn.lorriren.network.repository;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.domain.core.entity.AssetMeta;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.network.BinaryBody;
import cn.lorriren.network.NetworkClientProxy;
import cn.lorriren.network.PartBody;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.data.NAsset;
import cn.lorriren.network.data.NChunkInfo;
import cn.lorriren.network.data.NTagV2;
import cn.lorriren.network.response.NMediaPostResponse;
import cn.lorriren.network.response.NResponse;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BackupUploadRepositoryImpl implements BackupUploadRepository {
    private static final String TAG = "BackupUploadRepositoryImpl";
    public static final int NANO = 1000;
    private Api api = ApiClient.getInstance();
    private final AssetStore assetStore;

    @Inject
    public BackupUploadRepositoryImpl(AssetStore assetStore) {
        this.assetStore = assetStore;
    }

    @Override
    public Single<UploadProgress> getChunk(String md5, long size, String uploadId) {
        // Starting from Single.just(0).map defers the blocking network call until subscription,
        // and an exception thrown by execute reaches the subscriber as an error signal.
        return Single.just(0)
                .map(i -> {
                    NChunkInfo chunk = NetworkClientProxy.execute(api.getChunk(
                            md5, size, uploadId)).data;
                    // If the response data is null this throws NullPointerException, which the
                    // Single also delivers as an error.
                    return chunk.toUploadProgress();
                });
    }

    /**
     * Size of each file read and write inside one request body: 262,144 bytes.
     */
    public static final int CHUNK_SIZE = 256 * 1024;
    /**
     * Largest range one request sends: 1,073,741,824 bytes.
     */
    public static final int BIG_CHUNK_SIZE = 1024 * 1024 * 1024;
    /**
     * Minimum tail, 5,242,880 bytes, that must remain after a full-size request sent from a
     * non-zero offset; a smaller tail is folded into the current request.
     */
    public static final int LAST_CHUNK_SIZE = 5 * 1024 * 1024;

    /*
     * chunk size.0~LAST Chunk need 1024*1024*1024, last chunk size >= 5*1024*1024
     * */
    @Override
    public Observable<UploadProgress> upload(String md5, long uploadId, long offset,
                                             String path) {
        return Observable.create(emitter -> {
            final File file = new File(path);

            final long requestLength;
            final long startOffset;
            final long endOffset;

            if (offset > 0) {
                // A full 1 GiB is sent only when at least 5 MiB would still follow it. For a 2.5
                // GiB file at offset 1 GiB, 0.5 GiB would remain, so 1 GiB is sent, ending at 2
                // GiB. At offset 1 GiB of a file that is 2 GiB + 3 MiB, only 3 MiB would remain,
                // so the else branch sends all 1 GiB + 3 MiB at once.
                if (file.length() - offset - BIG_CHUNK_SIZE >= LAST_CHUNK_SIZE
                && offset + BIG_CHUNK_SIZE <= file.length()) {
                    requestLength = BIG_CHUNK_SIZE;
                    startOffset = offset;
                    endOffset = offset + requestLength;
                } else {
                    requestLength = file.length() - offset;
                    startOffset = offset;
                    endOffset = file.length();
                }
            } else {
                // From offset 0 the first request takes min(1 GiB, length) with no tail check; a
                // 300 MiB file goes in one request, ending at 300 MiB.
                requestLength = Math.min(BIG_CHUNK_SIZE, file.length());
                startOffset = offset;
                endOffset = requestLength;
            }

            // The uploadId argument must equal the file's current length. Otherwise a monitor
            // event is logged and the stream fails with a client error before any bytes are sent.
            if (uploadId != file.length()) {
                MonitorKit.backup("backupDataLengthInconsistent", uploadId, file.length(), path, md5);
                if (!emitter.isDisposed()) {
                    emitter.onError(ClientError.CLIENT_DATA_LENGTH_INCONSISTENT("文件长度不一致"));
                }
                return;
            }

            // A single UploadProgress is mutated and re-emitted for every piece, so subscribers
            // receive the same object each time, and finishBytes is an absolute file position
            // rather than a count within this request.
            UploadProgress finalProgress = new UploadProgress();

            BinaryBody body = new BinaryBody() {
                @Override
                public long length() {
                    // The declared length must match exactly what writeTo produces: endOffset
                    // minus startOffset in every branch above.
                    return requestLength;
                }

                @Override
                public void writeTo(OutputStream sink) throws IOException {
                    // Each pass reads at most 256 KiB at an absolute position and advances by that
                    // amount. A 600 KiB request from offset 0 writes 256, 256 and 88 KiB, emitting
                    // 262144, 524288 and 614400. The int cast cannot overflow, since the value
                    // never exceeds CHUNK_SIZE.
                    long finish = startOffset;
                    while (finish < endOffset) {
                        int chunkSize = (int) Math.min(CHUNK_SIZE, endOffset - finish);
                        byte[] chunk = FileUtils.readChunkNio(file, finish, chunkSize);
                        sink.write(chunk);
                        finish += chunkSize;

                        finalProgress.finishBytes = finish;

                        if (!emitter.isDisposed()) {
                            emitter.onNext(finalProgress);
                        }
                    }
                }

                @Override
                public String fileName() {
                    return null;
                }

                @Override
                public String mimeType() {
                    return "unknown";
                }
            };

            try {
                // Blocks until the server answers. The request carries its starting offset and the
                // total file length. The stream completes after a successful response; an EPError
                // is logged and becomes onError. The isDisposed checks stop signals after the
                // subscriber has gone away.
                NResponse response = NetworkClientProxy.execute(api.postChunk(
                        md5, offset, file.length(), body));
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            } catch (EPError epError) {
                LogUtils.e(TAG, epError.toString());
                if (!emitter.isDisposed()) {
                    emitter.onError(epError);
                }
            }

        });
    }

    /**
     * Converts the server asset into the domain entity through createAsset, logging both forms.
     */
    private cn.lorriren.domain.core.entity.Asset mapAsset(NAsset asset) {
        LogUtils.v("backupComplete", asset.toString());
        cn.lorriren.domain.core.entity.Asset newAsset = asset.createAsset();
        LogUtils.v("backupComplete,attach", newAsset.toString());
        return newAsset;
    }

    @Override
    public Single<UploadResult> completeUpload(String md5, AssetMeta meta) {
        // The blocking post runs on subscription. The media id, mapped asset and status all come
        // from the response data.
        return Single.just(0)
                .map(i -> {
                    Map<String, BinaryBody> params = new HashMap<>();
                    buildAssetMeta(params, md5, meta);
                    NMediaPostResponse postResponse = NetworkClientProxy.execute(
                            api.completeMediaChunk(params));
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.mediaId = postResponse.data.id;
                    uploadResult.asset = mapAsset(postResponse.data);
                    uploadResult.status = postResponse.data.status;
                    return uploadResult;
                });

    }

    private void buildAssetMeta(@NonNull Map<String, BinaryBody> upload,
                                String md5,
                                AssetMeta assetMeta) {
        // For a file that is neither image nor video, previewBytes stays an empty non-null array,
        // so an empty preview part is still added. A thumbnail call that returns null drops the
        // preview part entirely.
        byte[] previewBytes = new byte[0];
        if (assetMeta.isImage) {
            previewBytes = BitmapUtils.getImageThumbnail(assetMeta.sourcePath, 1080,
                    assetMeta.orientation);
        } else if (assetMeta.isVideo) {
            previewBytes = BitmapUtils.getVideoThumbnail(assetMeta.sourcePath, 1080,
                    assetMeta.orientation);
        }
        if (previewBytes != null) {
            PartBody.File previewFile = new PartBody.File(previewBytes, assetMeta.mime,
                    assetMeta.fileName);
            upload.put("preview", previewFile);
        }

        upload.put("md5", new PartBody(md5));
        // The format part is sent only when the format is non-empty; every other field below is
        // always put.
        if (!TextUtils.isEmpty(assetMeta.format)) {
            upload.put("format", new PartBody(assetMeta.format));
        }

        upload.put("source_path", new PartBody(assetMeta.sourcePath));

        upload.put("taken", new PartBody(assetMeta.taken));
        upload.put("created_at", new PartBody(assetMeta.createdAt));

        upload.put("size", new PartBody(assetMeta.size));
        upload.put("secret", new PartBody(assetMeta.secret));
        upload.put("force", new PartBody(assetMeta.force));

        // Width, height and orientation are turned into strings here; the other values go to
        // PartBody constructors as they are.
        upload.put("width", new PartBody(String.valueOf(assetMeta.width)));
        upload.put("height", new PartBody(String.valueOf(assetMeta.height)));
        upload.put("orientation", new PartBody(assetMeta.orientation + ""));

        upload.put("duration", new PartBody(assetMeta.duration));

        upload.put("latitude", new PartBody(assetMeta.latitude));
        upload.put("longitude", new PartBody(assetMeta.longitude));

        // Tags are sent as one JSON part holding a list of NTagV2 built from the (Long, Integer)
        // pairs, and are logged at info level.
        String tags = GsonAdapter.toJson(mapTagV2(assetMeta.uploadTags));
        LogUtils.i(TAG, tags);
        upload.put("tags_v2", new PartBody(tags));
    }

    private List<NTagV2> mapTagV2(Collection<Pair<Long, Integer>> tags) {
        // Keeps the collection's iteration order, one NTagV2 per pair; an empty collection yields
        // an empty list.
        List<NTagV2> tagV2 = new ArrayList<>(tags.size());
        for (Pair<Long, Integer> tag : tags) {
            tagV2.add(new NTagV2(tag.first, tag.second));
        }
        return tagV2;
    }
}
