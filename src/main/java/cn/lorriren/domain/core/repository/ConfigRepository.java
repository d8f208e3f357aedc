/*
 * Declares storage for PhotoLibWhiteList entries: read all, count, and insert a list.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.PhotoLibWhiteList;

import java.util.List;

public interface ConfigRepository {
    List<PhotoLibWhiteList> getAll();

    int count();

    void insert(List<PhotoLibWhiteList> whiteLists);
}
