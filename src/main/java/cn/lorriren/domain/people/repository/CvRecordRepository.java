/*
 * Contract for saving CvRecord entries singly or in bulk, streaming all of them, and checking an
 * asset id for recognition.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.CvRecord;

import io.reactivex.Observable;

import java.util.List;

public interface CvRecordRepository {
    long upsert(CvRecord cvRecord);

    void upsert(List<CvRecord> cvRecordList);

    Observable<List<CvRecord>> getAll();

    boolean queryRecognizeByAssetId(String id);
}
