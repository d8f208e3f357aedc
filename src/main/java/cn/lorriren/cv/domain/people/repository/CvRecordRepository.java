/*
 * Persists CvRecord objects: upsert writes one record, getBatch reads records for many assets.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.CvRecord;

import java.util.List;

public interface CvRecordRepository {
    void upsert(CvRecord record);

    List<CvRecord> getBatch(List<String> assets);
}
