/*
 * Finds media files by walking external storage. getFileNameList recurses from the storage root
 * and collects non-hidden, non-empty files. getMediaFileList keeps those with a listed media
 * extension, and listDir drops duplicate paths while keeping first-seen order. getAllMedia then
 * wraps each path in a LocalMedia.
 */
package cn.lorriren.repository;

import android.os.Environment;

import cn.lorriren.domain.core.entity.LocalMedia;
import cn.lorriren.domain.core.repository.FileSystemRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import pers.lyc.annotations.DebugLog;

public class FileSysRepoImpl implements FileSystemRepository {

    @Inject
    public FileSysRepoImpl() {
    }

    @Override
    @DebugLog
    public List<LocalMedia> getAllMedia() {
        // list Dir
        Set<String> mediaPathSet = listDir();
        // get Medias
        return getMediasByPath(mediaPathSet);
    }

    /**
     * list all media file in phone.
     */
    @DebugLog
    private Set<String> listDir() {
        File rootDir = Environment.getExternalStorageDirectory();
        List<String> mediaFilePath = getMediaFileList(getFileNameList(rootDir));
        Set<String> mediaFileSet = new LinkedHashSet<>();
        for (String str : mediaFilePath) {
            mediaFileSet.add(str);
        }
        return mediaFileSet;
    }

    @DebugLog
    private List<LocalMedia> getMediasByPath(Set<String> mediaPathSet) {
        List<LocalMedia> medias = new ArrayList<>();
        for (String path : mediaPathSet) {
            medias.add(new LocalMedia(path));
        }
        return medias;
    }

    @DebugLog
    private List<String> getMediaFileList(List<String> fileNameList) {
        // Passes null through, which happens only when the storage root itself is null.
        if (fileNameList == null) {
            return null;
        }
        List<String> mediaFileList = new LinkedList<>();
        for (String fileName : fileNameList) {
            // Matching is case-sensitive on these lowercase suffixes, so a file named IMG.JPG is
            // not kept.
            if (fileName.endsWith(".3gp") || fileName.endsWith(".bmp") || fileName.endsWith(".gif") || fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".mov") || fileName.endsWith(".mp4") || fileName.endsWith(".png") || fileName.endsWith(".webp")) {
                mediaFileList.add(fileName);
            }
        }
        return mediaFileList;
    }

    private List<String> getFileNameList(File dir) {
        if (dir == null) {
            return null;
        }
        List<String> fileList = new LinkedList<>();
        File[] files = dir.listFiles();
        // unreadable directories yield null
        if (files == null) {
            return fileList;
        }
        for (File file : files) {
            // Hidden folders and folders holding a .nomedia file are not descended into; they fall
            // through to the file check below instead.
            if (file.isDirectory() && shouldScan(file)) {
                fileList.addAll(getFileNameList(file));
                continue;
            }
            // Empty and hidden files are skipped. Paths are absolute, so the set in listDir
            // removes duplicates by full path.
            if (!file.isHidden() && file.length() > 0) {
                fileList.add(file.getAbsolutePath());
            }
        }
        return fileList;
    }

    private boolean shouldScan(File directory) {
        return !directory.isHidden() && !new File(directory, ".nomedia").exists();
    }

}
