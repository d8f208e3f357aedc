/*
 * Declares a LocalMedia source: list all, observe String changes, delete by arrays of dirs and
 * names, and insert, both returning boolean.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.LocalMedia;

import io.reactivex.Observable;

import java.util.List;

public interface MediaStoreRepository {
    List<LocalMedia> getAllMedia();

    Observable<String> observeChange();

    boolean delete(String[] dirs, String[] names);

    boolean insert(LocalMedia media);
}
