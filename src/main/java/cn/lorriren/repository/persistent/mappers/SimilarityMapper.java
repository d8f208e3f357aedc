/*
 * Converts per-asset similarity feature data between SimilarityFeature and DbSimilarityFeature.
 * Reading goes through SimilarityFeature.create with the stored feature and then sets the asset
 * id; writing copies both fields directly onto a new row.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.cv.domain.people.entity.SimilarityFeature;
import cn.lorriren.repository.persistent.DbSimilarityFeature;

import java.util.ArrayList;
import java.util.List;

public final class SimilarityMapper {
    private SimilarityMapper() {
        // private ctor
    }

    public static DbSimilarityFeature map(SimilarityFeature similarityFeature) {
        DbSimilarityFeature dbSimilarityFeature = new DbSimilarityFeature();
        dbSimilarityFeature.assetId = similarityFeature.assetId;
        dbSimilarityFeature.feature = similarityFeature.feature;
        return dbSimilarityFeature;
    }

    public static SimilarityFeature map(DbSimilarityFeature dbSimilarityFeature) {
        // The asset id is assigned after create because the factory takes only the feature.
        SimilarityFeature similarityFeature = SimilarityFeature.create(dbSimilarityFeature.feature);
        similarityFeature.assetId = dbSimilarityFeature.assetId;
        return similarityFeature;
    }

    public static List<SimilarityFeature> mapAll(List<DbSimilarityFeature> dbSimilarityFeatures) {
        List<SimilarityFeature> similarityFeatures = new ArrayList<>(dbSimilarityFeatures.size());
        for (DbSimilarityFeature dbSimilarityFeature : dbSimilarityFeatures) {
            // Repeats the single-row mapping inline, so keep it in step with
            // map(DbSimilarityFeature) when either changes.
            SimilarityFeature similarityFeature = SimilarityFeature.create(dbSimilarityFeature.feature);
            similarityFeature.assetId = dbSimilarityFeature.assetId;
            similarityFeatures.add(similarityFeature);
        }
        return similarityFeatures;
    }
}
