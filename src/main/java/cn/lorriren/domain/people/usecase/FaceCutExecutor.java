/*
 * Writes a cropped JPEG of a face to the app's external files directory for each face id.
 * executeTask walks every person and picks a face id: either the stored one or the first one the
 * cluster repository returns. It skips people with no face or with an existing file, crops the
 * face region from the asset's first file path, writes it under a .tmp name, then renames it to
 * the final name. makeFaceFileIfNeed does the same for one face id, blocking the caller. A status
 * field stops executeTask from starting a second run while one is RUNNING.
 */
package cn.lorriren.domain.people.usecase;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FaceCutExecutor {
    private final String TAG = "EP_FaceCutExecutor";
    /**
     * Serves both as the subdirectory name passed to getExternalFilesDir and as the file name
     * prefix, so face 42 ends up at PATH + "ep_face42".
     */
    private final String CACHE_FACE_PREFIX = "ep_face";
    //用于重命名文件
    private final String TEMP_SUFFIX = ".tmp";
    /**
     * Resolved once, when the instance is created, and ends with a slash so that file names can be
     * appended directly.
     */
    private final String PATH = CtxUtil.appContext().getExternalFilesDir(CACHE_FACE_PREFIX).getAbsolutePath() + "/";
    private FaceRepository faceRepository;
    private PeopleRepository peopleRepository;
    private ClusterRepository clusterRepository;
    private AssetRepository assetRepository;
    private AssetStore assetStore;
    /**
     * Any value other than RUNNING lets executeTask start a new run, so both IDLE and COMPLETE
     * allow one.
     */
    private Status status = Status.IDLE;
    /**
     * Schedulers.newThread creates a fresh thread for each subscription, so every executeTask run
     * works on its own new thread.
     */
    private Scheduler scheduler = Schedulers.newThread();

    @Inject
    public FaceCutExecutor(FaceRepository faceRepository,
                           PeopleRepository peopleRepository,
                           ClusterRepository clusterRepository,
                           AssetRepository assetRepository,
                           AssetStore assetStore) {
        this.faceRepository = faceRepository;
        this.peopleRepository = peopleRepository;
        this.clusterRepository = clusterRepository;
        this.assetRepository = assetRepository;
        this.assetStore = assetStore;
    }

    @SuppressLint("CheckResult")
    public void executeTask() {
        // 只会有一个任务
        if (status == Status.RUNNING) {
            return;
        }
        // Status is set before any work, and every exit below puts it back to COMPLETE: an empty
        // list, a stream error, or normal completion.
        switchStatus(Status.RUNNING);
        FileUtils.makeSurePath(PATH);
        FileUtils.makeSureNoMedia(PATH);
        // The people list is fetched on the calling thread; subscribeOn below moves only the
        // stream's work to the scheduler.
        List<People> peopleList = getPeople();
        if (ListUtils.isEmpty(peopleList)) {
            switchStatus(Status.COMPLETE);
            return;
        }
        //补齐缺漏的face截图
        Observable.fromIterable(peopleList)
                .filter(filterExistedFace())
                .map(this::getFaceId)
                .flatMap(this::makeFileByFaceIdInternal)
                .doOnNext(this::renameTempFile)
                .doOnNext(file -> LogUtils.d(TAG, file.toString()))
                .doOnError(throwable -> throwable.printStackTrace())
                .subscribeOn(scheduler)
                .subscribe(item -> {
                        }, error -> {
                            // Only an EPError equal to CLIENT_BITMAP_CANNOT_DECODE is logged here;
                            // other errors are only printed by doOnError above. Either way the
                            // status returns to COMPLETE.
                            if (error instanceof EPError && error.equals(ClientError.CLIENT_BITMAP_CANNOT_DECODE)) {
                                LogUtils.e(TAG, error.getMessage());
                            }
                            switchStatus(Status.COMPLETE);
                        },
                        () -> switchStatus(Status.COMPLETE));
    }

    /**
     * synchronized, so concurrent calls to this method run one at a time; the executeTask stream
     * does not take this lock. Returns the existing file or the newly renamed file. Returns null
     * when the face or its path is missing, or when the rename fails.
     */
    public synchronized File makeFaceFileIfNeed(long faceId) {
        File faceFile = new File(getFaceFilePath(faceId));
        if (faceFile.exists()) {
            return faceFile;
        }
        File file = null;
        try {
            // With no subscribeOn, blockingFirst runs the lookup, decoding and writing on the
            // caller's thread. An empty stream raises NoSuchElementException, which is turned into
            // null below; other errors are logged and then rethrown to the caller.
            file = makeFileByFaceIdInternal(faceId)
                    .doOnError(throwable -> {
                        throwable.printStackTrace();
                        LogUtils.e(TAG, throwable.getMessage());
                    }).blockingFirst();
        } catch (NoSuchElementException ex) {
            LogUtils.e(TAG, "face :" + faceId + " has no face object or target asset path!");
            return null;
        }
        // A new File is returned for the final path because file still points at the .tmp path
        // after renameTo.
        if (renameTempFile(file)) {
            LogUtils.d(TAG, "rename file success, file exists: " + file.exists());
            return new File(getFaceFilePath(faceId));
        } else {
            LogUtils.d(TAG, "rename file fail");
        }
        return null;
    }

    private Observable<File> makeFileByFaceIdInternal(long faceId) {
        // Wrapping the id in just then flatMap defers the repository and bitmap work until
        // subscription, so it runs on whichever thread subscribes.
        return Observable.just(faceId)
                .flatMap(localId -> {
                    Face face = faceRepository.getFace(localId);
                    if (face == null) {
                        return Observable.empty();
                    }
                    List<String> origPaths = assetRepository.getFilePath(face.assetId);
                    if (ListUtils.isEmpty(origPaths)) {
                        return Observable.empty();
                    }
                    Asset asset = assetStore.getAsset(face.assetId);
                    // Uses only the asset's first file path and falls back to orientation 0 when
                    // the store has no asset. The region is passed in the order top, right,
                    // bottom, left.
                    Bitmap bitmap = BitmapUtils.cutFace(origPaths.get(0), asset != null ? asset.getOrientation() : 0, face.region.top, face.region.right, face.region.bottom, face.region.left);
                    File file = new File(getTempFaceFilePath(faceId));
                    realMakeFaceFile(bitmap, file);
                    return Observable.just(file);
                });
    }

    private List<People> getPeople() {
        return peopleRepository.getAll();
    }

    /**
     * Writes at JPEG quality 100. A FileNotFoundException is only printed and leaves no file
     * behind, and renameTempFile's exists check then reports false. The stream is closed in
     * finally whether or not compress completes.
     */
    private void realMakeFaceFile(@NonNull Bitmap bitmap, @NonNull File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps a person only when a non-zero face id is found and its final file is missing. A face
     * id of 0 leaves file null, so that person is dropped.
     */
    private Predicate<? super People> filterExistedFace() {
        return people -> {
            long faceId = getFaceId(people);
            File file = null;
            if (faceId != 0) {
                file = new File(getFaceFilePath(faceId));
            }
            return file != null && !file.exists();
        };
    }

    private String getFaceFilePath(long faceId) {
        // No extension is added: face 42 maps to PATH + "ep_face42".
        return PATH + CACHE_FACE_PREFIX + faceId;
    }

    private String getTempFaceFilePath(long faceId) {
        // Face 42 maps to PATH + "ep_face42.tmp", which removeTempSuffix turns back into the final
        // path.
        return getFaceFilePath(faceId) + TEMP_SUFFIX;
    }

    /**
     * Strips only a trailing ".tmp"; null and any other path come back unchanged.
     */
    private String removeTempSuffix(String filepath) {
        if (filepath != null) {
            if (filepath.endsWith(TEMP_SUFFIX)) {
                return filepath.substring(0, filepath.length() - TEMP_SUFFIX.length());
            }
        }
        return filepath;
    }

    /**
     * Returns false when the file is null or missing, or when renameTo fails. In each of those
     * cases the final-named file is not created by this call.
     */
    private boolean renameTempFile(@NonNull File file) {
        if (file == null) return false;
        if (file.exists()) {
            return file.renameTo(new File(removeTempSuffix(file.getAbsolutePath())));
        }
        return false;
    }

    /**
     * Zero means no face was found. The first id from the cluster repository is stored on this
     * in-memory People object, so its order decides which face is used; nothing is persisted here.
     */
    private long getFaceId(@NonNull People people) {
        if (people.faceId != 0) {
            return people.faceId;
        }
        List<Long> faceIds = clusterRepository.findFacesByPeople(people.getLocalId());
        if (!ListUtils.isEmpty(faceIds)) {
            people.faceId = faceIds.get(0);
            return people.faceId;
        }
        return 0;
    }

    /**
     * A plain field write. executeTask relies on it to refuse overlapping runs, and its background
     * thread uses it to record completion.
     */
    public void switchStatus(Status newStatus) {
        this.status = newStatus;
    }

    public enum Status {
        IDLE, RUNNING, COMPLETE, CANCELED
    }
}
