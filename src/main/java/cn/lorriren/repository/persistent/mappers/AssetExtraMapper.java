/*
 * Converts per-asset extra information (computer-vision scores and flags, source path, EXIF camera
 * data) between AssetExtraInfo and the flat DbAssetExtra row. Going to storage, the nested CvInfo
 * and Exif objects are flattened into columns. Coming back, new Exif and CvInfo objects are
 * rebuilt from those columns and attached to a fresh AssetExtraInfo keyed by the asset id. The
 * list methods apply the single-item mapping to each element in order.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.entity.CvInfo;
import cn.lorriren.domain.core.entity.Exif;
import cn.lorriren.repository.persistent.DbAssetExtra;

import java.util.ArrayList;
import java.util.List;

public final class AssetExtraMapper {

    private AssetExtraMapper() {
    }

    public static DbAssetExtra mapToDb(AssetExtraInfo info) {
        DbAssetExtra dbItem = new DbAssetExtra();
        dbItem.assetId = info.getAssetId();

        // CvInfo is read without a null check, so info must carry one; Exif below is optional.
        CvInfo cvInfo = info.getCvInfo();
        dbItem.totalScore = cvInfo.getTotalScore();
        dbItem.faceScore = cvInfo.getFaceScore();
        dbItem.qualityScore = cvInfo.getQualityScore();
        dbItem.sharpnessScore = cvInfo.getSharpnessScore();
        dbItem.isPorn = cvInfo.isPorn();
        dbItem.hasBigBrother = cvInfo.isHasBigBrother();
        dbItem.similarId = cvInfo.getSimilarId();

        dbItem.sourcePath = info.getSourcePath();
        Exif exif = info.getExif();
        // With no Exif, the camera columns are left unset on the new row.
        if (exif != null) {
            dbItem.manufacturer = exif.getManufacturer();
            dbItem.model = exif.getModel();
            dbItem.fNumber = exif.getFNumber();
            dbItem.exposureTime = exif.getExposureTime();
            dbItem.iso = exif.getIso();
            dbItem.focalLength = exif.getFocalLength();
            dbItem.flash = exif.getFlash();
        }
        return dbItem;
    }

    public static List<DbAssetExtra> mapToDb(List<AssetExtraInfo> infoList) {
        // Presizes the result to the input count so the list does not regrow while filling.
        int size = infoList != null ? infoList.size() : 0;
        List<DbAssetExtra> dbList = new ArrayList<>(size);
        for (AssetExtraInfo info : infoList) {
            dbList.add(mapToDb(info));
        }
        return dbList;
    }

    public static AssetExtraInfo map(DbAssetExtra dbExta) {
        if (dbExta == null) {
            return null;
        }
        AssetExtraInfo info = new AssetExtraInfo(dbExta.assetId);
        info.setSourcePath(dbExta.sourcePath);
        // An Exif is always built on read, even if the row's camera columns were never filled, so
        // callers of this path get a non-null Exif.
        info.setExif(new Exif(dbExta.manufacturer, dbExta.model, dbExta.fNumber, dbExta.exposureTime,
            dbExta.iso, dbExta.focalLength));
        CvInfo cvInfo = new CvInfo();
        // The four scores go in through one setScores call, in total, face, quality, sharpness
        // order.
        cvInfo.setScores(dbExta.totalScore, dbExta.faceScore, dbExta.qualityScore, dbExta.sharpnessScore);
        cvInfo.setPorn(dbExta.isPorn);
        cvInfo.setSimilarId(dbExta.similarId);
        cvInfo.setHasBigBrother(dbExta.hasBigBrother);
        info.setCvInfo(cvInfo);
        return info;
    }

    public static List<AssetExtraInfo> map(List<DbAssetExtra> dbList) {
        int size = dbList != null ? dbList.size() : 0;
        List<AssetExtraInfo> infoList = new ArrayList<>(size);
        for (DbAssetExtra dbAsset : dbList) {
            infoList.add(map(dbAsset));
        }
        return infoList;
    }

}
