/*
 * Converts media assets between the domain Asset and the DbAsset storage row. Writing flattens the
 * optional video-clip data (source asset, start, end, key frame) into plain columns. Reading
 * passes every column positionally to Asset's constructor; the domain-to-row direction is public
 * for single items, while row-to-domain is exposed only through the list method.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.repository.persistent.DbAsset;

import java.util.ArrayList;
import java.util.List;

public final class AssetMapper {

    private AssetMapper() {
    }
    public static DbAsset map(Asset asset) {
        DbAsset dbAsset = new DbAsset();
        // The domain local id goes into the row's uid column; size, cloud status and deletion time
        // are read straight from public fields rather than getters.
        dbAsset.uid = asset.getLocalId();
        dbAsset.cloudId = asset.getCloudId();
        dbAsset.type = asset.getType();
        dbAsset.taken = asset.getTakenTime();
        dbAsset.creationTime = asset.getCreationTime();
        dbAsset.duration = asset.getVideoDuration();
        dbAsset.orientation = asset.getOrientation();
        dbAsset.resSize = asset.size;
        dbAsset.mime = asset.getMimeIndex();
        dbAsset.width = asset.getWidth();
        dbAsset.height = asset.getHeight();
        dbAsset.latitude = asset.getLatitude();
        dbAsset.longitude = asset.getLongitude();
        dbAsset.status = asset.cloudStatus;
        dbAsset.deletedAt = asset.deletedAt;
        dbAsset.uploadedTime = asset.getUploadedTime();
        dbAsset.locationId = asset.getLocationId();
        // Clip columns are filled only for assets that have a video clip; otherwise they stay
        // unset on the new row.
        if (asset.getVideoClip() != null) {
            dbAsset.sourceAssetId = asset.getVideoClip().getSourceAssetId();
            dbAsset.start = asset.getVideoClip().getStart();
            dbAsset.end = asset.getVideoClip().getEnd();
            dbAsset.keyFrame = asset.getVideoClip().getKeyFrame();
        }
        return dbAsset;
    }

    public static List<Asset> map(List<DbAsset> mediaList) {
        List<Asset> mediaListResult = new ArrayList<>();
        for (DbAsset dbAsset : mediaList) {
            mediaListResult.add(map(dbAsset));
        }
        return mediaListResult;
    }

    /**
     * Constructor arguments are positional, so reordering them here would silently swap values of
     * the same type.
     */
    private static Asset map(DbAsset dbAsset) {
        return new Asset(dbAsset.uid,
                dbAsset.cloudId, dbAsset.type, dbAsset.resSize, dbAsset.taken, dbAsset.creationTime,
                dbAsset.uploadedTime, dbAsset.duration, dbAsset.orientation, dbAsset.mime,
                dbAsset.width, dbAsset.height, dbAsset.latitude, dbAsset.longitude,
                dbAsset.sourceAssetId, dbAsset.start, dbAsset.end, dbAsset.keyFrame, dbAsset.status, dbAsset.deletedAt, dbAsset.locationId);
    }

}
