/*
 * Copies computer-vision processing records between CvRecord and DbCvRecord by assigning the same
 * five public fields in each direction. The list method presizes its result and maps each row
 * through the single-row method, keeping input order.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.cv.domain.people.entity.CvRecord;
import cn.lorriren.repository.persistent.DbCvRecord;

import java.util.ArrayList;
import java.util.List;

public class CvRecordMapper {
    /**
     * Any field added to either type must be copied both here and in map(DbCvRecord) to survive a
     * round trip.
     */
    public static DbCvRecord mapToDb(CvRecord record) {
        DbCvRecord dbRecord = new DbCvRecord();
        dbRecord.assetId = record.assetId;
        dbRecord.isBitmapDecodeNull = record.isBitmapDecodeNull;
        dbRecord.status = record.status;
        dbRecord.isPorn = record.isPorn;
        dbRecord.isSimilarity = record.isSimilarity;
        return dbRecord;
    }

    public static List<CvRecord> map(List<DbCvRecord> dbCvRecords) {
        List<CvRecord> result = new ArrayList<>(dbCvRecords.size());
        for (DbCvRecord dbCvRecord: dbCvRecords) {
            result.add(map(dbCvRecord));
        }
        return result;
    }

    public static CvRecord map(DbCvRecord value) {
        CvRecord cvRecord = new CvRecord();
        cvRecord.assetId = value.assetId;
        cvRecord.isBitmapDecodeNull = value.isBitmapDecodeNull;
        cvRecord.status = value.status;
        cvRecord.isPorn = value.isPorn;
        cvRecord.isSimilarity = value.isSimilarity;
        return cvRecord;
    }
}
