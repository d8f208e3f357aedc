/*
 * Groups media by parent directory: the constructor takes a file path and keeps its parent's
 * absolute path and name, and equality and hashing use only that path, so folders built from
 * different files in one directory are equal.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Folder {
    private static final String TAG = "Folder";
    public String coverPath;
    public String path;
    public String title;
    /**
     * Copy-on-write set, so it can be added to while other code iterates over a snapshot.
     */
    public Set<String> paths = new CopyOnWriteArraySet<>();

    public Folder(String filePath) {
        File file = new File(filePath);
        // A bare name such as "a.jpg" has no parent, so path and title become empty;
        // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera" and "Camera".
        if (file.getParentFile() == null) {
            this.path = "";
            this.title = "";
            return;
        }
        this.path = file.getParentFile().getAbsolutePath();
        this.title = file.getParentFile().getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Folder folder = (Folder) obj;
        if (this.path != null) {
            return this.path.equals(folder.path);
        }
        return folder.path == null;
    }

    @Override
    public int hashCode() {
        if (this.path != null) {
            return this.path.hashCode();
        }
        return 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "folder.path:" + this.path;
    }
}
