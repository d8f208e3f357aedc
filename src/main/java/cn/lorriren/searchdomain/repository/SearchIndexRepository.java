/*
 * Declares storage for search index records: a check for a record by id, single and bulk insert,
 * and clear.
 */
package cn.lorriren.searchdomain.repository;

import cn.lorriren.searchdomain.entity.SearchDocRecord;

import java.util.List;

public interface SearchIndexRepository {
    boolean hasRecord(String id);

    void insert(SearchDocRecord record);

    void insertAll(List<SearchDocRecord> list);

    void clear();

}
