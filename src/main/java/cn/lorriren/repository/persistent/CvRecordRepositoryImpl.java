/*
 * Stores CV scan records through the DbCvRecord DAO of AppDatabase, converting domain CvRecord
 * objects to DbCvRecord rows and back with CvRecordMapper.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.entity.CvRecord;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.repository.persistent.mappers.CvRecordMapper;

import java.util.List;

import javax.inject.Inject;

public class CvRecordRepositoryImpl implements CvRecordRepository {

    private AppDatabase db;

    @Inject
    public CvRecordRepositoryImpl(AppDatabase db) {
        this.db = db;

    }

    @Override
    public void upsert(CvRecord record) {
        DbCvRecord old = db.cvRecordDao().query(record.assetId);
        if (old == null) {
            db.cvRecordDao().insert(CvRecordMapper.mapToDb(record));
        } else {
            old.isPorn |= record.isPorn;
            old.isBitmapDecodeNull |= record.isBitmapDecodeNull;
            old.status = record.status;
            old.isSimilarity |= record.isSimilarity;
            db.cvRecordDao().update(old);
        }
    }

    @Override
    public List<CvRecord> getBatch(List<String> assetIds) {
        return CvRecordMapper.map(db.cvRecordDao().queryBatch(assetIds));
    }
}
