/*
 * Declares a file-system media source: list all LocalMedia or those under a path, refresh, and a
 * Subject of String changes.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.LocalMedia;

import io.reactivex.subjects.Subject;

import java.util.List;

public interface FileSystemRepository {
    List<LocalMedia> getAllMedia();

    void refresh();

    List<LocalMedia> getAllMediaByPath(String path);

    Subject<String> observeChanges();
}
