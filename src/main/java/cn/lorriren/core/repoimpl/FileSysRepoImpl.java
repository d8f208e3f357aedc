/*
 * Finds image and video files by walking the file tree itself and reports file changes through an
 * Rx subject. getAllMedia scans external storage, but only when it is emulated, plus each
 * WHITE_LIST directory. getAllMediaByPath scans one given directory. Both pass the surviving
 * absolute paths through a suffix filter and wrap them as LocalMedia. Change reporting starts only
 * after startWorking installs a FileObserver on the storage root; its create and delete events
 * call refresh, which pushes a value into the shared subject returned by observeChanges.
 */
package cn.lorriren.core.repoimpl;

import android.os.Environment;
import android.os.FileObserver;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.LocalMedia;
import cn.lorriren.domain.core.entity.Path;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.PathUtils;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileSysRepoImpl implements FileSystemRepository {
    private static final String TAG = "FileSysRepoImpl";
    /**
     * Directory paths scanned in addition to external storage, in insertion order; mergeWhiteList
     * tags each file found in them Path.Type.White.
     */
    private static final Set<String> WHITE_LIST = new LinkedHashSet<>();
    /**
     * A BehaviorSubject hands each new subscriber the latest value at once, which is the default
     * until the first refresh, then every later "change".
     */
    private final Subject<String> subject = BehaviorSubject.createDefault("");
    /**
     * Kept in a field so the watching observer stays strongly reachable for as long as the
     * repository lives.
     */
    private FileObserver fileObserver;

    @Inject
    public FileSysRepoImpl() {

    }

    /**
     * The constructor does not start watching, so observeChanges emits nothing beyond its default
     * until this has been called.
     */
    public void startWorking() {
        observeFileObserver();
    }

    private void observeFileObserver() {
        String sdcardPath = PathUtils.getExternalStoragePath();
        // Watches only the storage root path returned by PathUtils.
        fileObserver = new FileObserver(sdcardPath) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                // Event codes are compared for exact equality, so an event value that carries
                // other bits besides CREATE or DELETE does not count as a change.
                boolean hasChange =
                        (event == FileObserver.CREATE) | (event == FileObserver.DELETE);
                if (hasChange) {
                    // onEvent runs on the FileObserver's own thread, so subscribers receive this
                    // emission on that thread.
                    refresh();
                }
            }
        };
        fileObserver.startWatching();
    }

    /**
     * A null or unreadable directory yields an empty set rather than null, and the LinkedHashSet
     * keeps the order of the scan.
     */
    private Set<Path> listDir(File dir, Path.Type type) {
        List<String> list = getMediaFileList(getFileNameList(dir));
        Set<Path> result = new LinkedHashSet<>();
        if (list == null) {
            return result;
        }
        for (String s : list) {
            result.add(new Path(s, type));
        }
        return result;
    }

    private List<LocalMedia> getMediasByPath(Set<Path> paths) {
        List<LocalMedia> result = new ArrayList<>();
        for (Path path : paths) {
            result.add(new LocalMedia(path.value));
        }
        return result;
    }

    private List<String> getMediaFileList(List<String> filePathList) {
        if (filePathList == null) {
            return null;
        }
        List<String> result = new LinkedList<>();
        for (String file : filePathList) {
            String ext = file;
            // Suffixes are matched case-sensitively against the whole path, so "a/IMG.jpg" passes
            // but "a/IMG.JPG" is dropped.
            if (ext.endsWith(".3gp") ||
                    ext.endsWith(".bmp") ||
                    ext.endsWith(".gif") ||
                    ext.endsWith(".jpeg") ||
                    ext.endsWith(".jpg") ||
                    ext.endsWith(".mov") ||
                    ext.endsWith(".mp4") ||
                    ext.endsWith(".png") ||
                    ext.endsWith(".webp")) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Collects the absolute paths of non-empty, non-hidden files, recursing depth-first into
     * subdirectories that shouldScan accepts. Returns null for a null argument or when listFiles
     * fails at this level. A failing subdirectory is skipped while its siblings are still
     * collected.
     */
    private List<String> getFileNameList(File file) {
        if (file == null) {
            return null;
        }
        List<String> fileNameList = new LinkedList<>();
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isDirectory() && shouldScan(f)) {
                List<String> fileNameS = getFileNameList(f);
                if (fileNameS != null) {
                    fileNameList.addAll(fileNameS);
                }
            } else {
                if (!f.isHidden() && f.length() > 0) {
                    fileNameList.add(f.getAbsolutePath());
                }
            }
        }
        return fileNameList;
    }

    /**
     * A hidden directory, or one that holds a .nomedia file, is left out together with everything
     * beneath it.
     */
    private boolean shouldScan(File dir) {
        if (dir.isHidden()) {
            return false;
        }
        if (new File(dir, ".nomedia").exists()) {
            return false;
        }
        return true;
    }

    /**
     * The result comes from the external storage scan, tagged Path.Type.Default, merged with the
     * directories in WHITE_LIST, each path tagged Path.Type.White.
     */
    @Override
    public List<LocalMedia> getAllMedia() {
        // Storage scan results come first and white-list entries are appended after them, in
        // WHITE_LIST order.
        return getMediasByPath(mergeWhiteList(scanSdCard()));
    }

    @Nullable
    private Set<Path> scanSdCard() {
        // Non-emulated external storage is not scanned at all. mergeWhiteList turns the resulting
        // null into an empty set, so white-list media are still returned.
        if (Environment.isExternalStorageEmulated()) {
            File parentDirectory = Environment.getExternalStorageDirectory();
            LogUtils.v(TAG, "scanSdCard Path = " + parentDirectory.getAbsolutePath());
            return listDir(parentDirectory, Path.Type.Default);
        } else {
            return null;
        }
    }

    /**
     * Adds into the set it is given and returns that same set, not a copy.
     */
    private Set<Path> mergeWhiteList(Set<Path> paths) {
        if (paths == null) {
            paths = new LinkedHashSet<>();
        }
        for (String s : WHITE_LIST) {
            paths.addAll(listDir(new File(s), Path.Type.White));
        }
        return paths;
    }

    @Override
    public Subject<String> observeChanges() {
        return subject;
    }

    @Override
    public void refresh() {
        subject.onNext("change");
    }

    @Override
    public List<LocalMedia> getAllMediaByPath(String path) {
        // The File passed down is never null, so neither the name list nor the filtered list
        // inside listAllTestPhotos is null.
        return getMediasByPath(listAllTestPhotos(new File(path), Path.Type.Default));
    }

    private Set<Path> listAllTestPhotos(File dir, Path.Type type) {
        List<String> list = getMediaFileList(getTestPhotosNameList(dir));
        Set<Path> result = new LinkedHashSet<>();
        for (String s : list) {
            result.add(new Path(s, type));
        }
        return result;
    }

    /**
     * Unlike getFileNameList, the first level descends into every subdirectory without calling
     * shouldScan, hidden ones included. Deeper levels go through getFileNameList and its checks.
     * An unreadable directory gives an empty list here, not null.
     */
    private List<String> getTestPhotosNameList(File mDir) {
        if (mDir == null) {
            return null;
        }
        List<String> fileNameList = new LinkedList<>();
        File[] files = mDir.listFiles();
        if (files == null) {
            return fileNameList;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                List<String> fileNameS = getFileNameList(f);
                if (fileNameS != null) {
                    fileNameList.addAll(fileNameS);
                }
            } else {
                if (!f.isHidden() && f.length() > 0) {
                    fileNameList.add(f.getAbsolutePath());
                }
            }
        }
        return fileNameList;
    }
}
