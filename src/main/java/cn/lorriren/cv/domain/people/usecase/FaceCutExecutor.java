/*
 * Produces a cached JPEG crop of one detected face, keyed by face id, under the app cache
 * directory. makeFaceFileIfNeed returns the cached file when it already exists. Otherwise it loads
 * the face and its asset, cuts the face region from the local photo or video frame through
 * BitmapUtils and writes the bitmap to a ".tmp" file. It then renames that file to the final name,
 * so the final path only appears after compression succeeded. Any failure is logged and surfaces
 * as a null result. The only state the singleton holds is the cache directory fixed at
 * construction.
 */
package cn.lorriren.cv.domain.people.usecase;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.entity.Region;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FaceCutExecutor {

    private final String TAG = "EP_FaceCutExecutor";
    /**
     * Serves as both the cache subdirectory name and the file name prefix, so face 42 is stored at
     * <cache>/ep_face/ep_face42.
     */
    private final String CACHE_FACE_PREFIX = "ep_face";
    private final String TEMP_SUFFIX = ".tmp";

    private FaceRepository faceRepository;
    private AssetStore assetStore;
    private AssetEntryMgr assetEntryMgr;
    /**
     * Absolute path ending in a slash, so file names can be appended to it directly.
     */
    private String faceFileDir;

    @Inject
    public FaceCutExecutor(
            FaceRepository faceRepository,
            AssetStore assetStore,
            AssetEntryMgr assetEntryMgr) {
        this.faceRepository = faceRepository;
        this.assetStore = assetStore;
        this.assetEntryMgr = assetEntryMgr;
        this.faceFileDir = CtxUtil.appContext().getCacheDir().getAbsolutePath()
                + "/" + CACHE_FACE_PREFIX + "/";
        // Runs once at construction, before any face file is written into the directory.
        FileUtils.makeSureNoMedia(faceFileDir);
    }

    /**
     * Returns the face file, building it when absent, or null on any failure. It does decoding and
     * disk work on the calling thread, which is why the thread name is logged.
     */
    public File makeFaceFileIfNeed(long faceId) {
        LogUtils.v(TAG, "makeFaceFileIfNeed()"
                + ", Thread = " + Thread.currentThread().getName());
        File file = new File(getFaceFilePath(faceId));
        // Existence alone counts as a cache hit, and the file's content is not inspected.
        if (file.exists()) {
            LogUtils.v(TAG, "face :" + faceId + " has exist"
                    + ", path : " + file.getAbsolutePath());
            return file;
        }

        File tempFile = null;
        try {
            tempFile = makeFileByFaceIdInternal(faceId);
        } catch (Throwable e) {
            LogUtils.e(TAG, e.toString());
            e.printStackTrace();
            return null;
        }
        if (renameTempFile(tempFile)) {
            LogUtils.d(TAG, "rename file success, file exists: " + tempFile.exists());
            // A new File is built for the final path because tempFile still names the ".tmp" path
            // after the rename.
            return new File(getFaceFilePath(faceId));
        } else {
            LogUtils.d(TAG, "rename file fail");
            return null;
        }
    }

    /**
     * Throws when the face, the asset or a local copy is missing, or when the JPEG cannot be
     * written. On success it returns the ".tmp" file, which is not yet renamed.
     */
    private File makeFileByFaceIdInternal(long faceId) throws Exception {
        LogUtils.v(TAG, "Thread = " + Thread.currentThread().getName());
        Face face = faceRepository.getFace(faceId);
        if (face == null) {
            throw new Exception("face == null");
        }
        // The entry may be null here. It is only tested after the asset lookup, and the log on the
        // asset-missing path prints it as is.
        AssetEntry entry = assetEntryMgr.getFirstEntryByAsset(face.assetId);
        Asset asset = assetStore.getAsset(face.assetId);
        if (asset == null) {
            LogUtils.e(TAG, "cannot find asset by path " + entry);
            throw new Exception("cannot find asset by path");
        }
        LogUtils.d(TAG, "asset: " + asset.getLocalId());
        if (entry != null && entry.hasLocal()) {
            LogUtils.d(TAG, "cut face : faceId = " + faceId + ", asset path = " + entry.resourcePath);
            // Video clips take the frame-extraction path too, using the frame index stored on the
            // face.
            boolean isVideo = asset.isVideo() || asset.isVideoClip();
            // Maps the face onto the asset's displayed width, height and orientation. Its edges
            // are then passed in top, right, bottom, left order.
            Region region = face.getDisplayRegion(asset.getWidth(), asset.getHeight(), asset.getOrientation());
            Bitmap bitmap = isVideo ?
                    BitmapUtils.cutFaceVideo(entry.resourcePath, face.videoFrame, region.top, region.right, region.bottom, region.left)
                    : BitmapUtils.cutFace(entry.resourcePath, asset.getOrientation(), region.top, region.right, region.bottom, region.left, false);
            File tempFile = new File(getTempFaceFilePath(faceId));
            if (realMakeFaceFile(bitmap, tempFile)) {
                return tempFile;
            }
            // Removes a partly written temp file so a later call starts from a clean state.
            tempFile.delete();
            throw new Exception("realMakeFaceFile failed");
        } else {
            throw new Exception("cut face: no local asset");
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100. It returns false when the file cannot be opened or
     * compress reports failure, and the stream is closed in every case.
     */
    private boolean realMakeFaceFile(@NonNull Bitmap bitmap, @NonNull File file) {
        boolean success = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
        return success;
    }

    private String getFaceFilePath(long faceId) {
        // There is no separator between prefix and id, so id 42 yields faceFileDir + "ep_face42".
        return faceFileDir + CACHE_FACE_PREFIX + faceId;
    }

    private String getTempFaceFilePath(long faceId) {
        return getFaceFilePath(faceId) + TEMP_SUFFIX;
    }

    /**
     * Strips exactly one trailing ".tmp". Any other name is returned unchanged, and null stays
     * null.
     */
    private String removeTempSuffix(String fileName) {
        if (fileName != null && fileName.endsWith(TEMP_SUFFIX)) {
            return fileName.substring(0, fileName.length() - TEMP_SUFFIX.length());
        }
        return fileName;
    }

    /**
     * Returns false for a null or missing temp file, and otherwise the result of File.renameTo
     * onto the name without the suffix.
     */
    private boolean renameTempFile(@NonNull File tempFile) {
        if (tempFile == null) {
            LogUtils.d(TAG, "renameTempFile, tempFile == null");
            return false;
        }
        if (tempFile.exists()) {
            return tempFile.renameTo(new File(removeTempSuffix(tempFile.getAbsolutePath())));
        } else {
            LogUtils.d(TAG, "renameTempFile, !tempFile.exists()" + ":" + tempFile.getAbsolutePath());
            return false;
        }
    }


    public enum Status {
        IDLE, RUNNING, COMPLETE, CANCELED
    }

}
