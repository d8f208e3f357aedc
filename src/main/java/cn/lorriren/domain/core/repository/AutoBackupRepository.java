/*
 * Declares storage for AutoBackupWhiteList entries: read all, count them, and insert a list.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.AutoBackupWhiteList;

import java.util.List;

public interface AutoBackupRepository {
    List<AutoBackupWhiteList> getAll();

    int count();

    void insert(List<AutoBackupWhiteList> whiteLists);
}
