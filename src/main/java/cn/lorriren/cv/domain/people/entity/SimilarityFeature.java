/*
 * Carries a raw byte feature for one asset. create sets only the feature, so assetId stays null
 * until it is assigned.
 */
package cn.lorriren.cv.domain.people.entity;

import java.util.Arrays;

public class SimilarityFeature {

    public String assetId;

    public byte[] feature;

    public static SimilarityFeature create(byte[] feature) {
        SimilarityFeature f = new SimilarityFeature();
        f.feature = feature;
        return f;
    }

    @Override
    public String toString() {
        // Each byte widens to a signed int from -128 to 127 before printing; a null feature makes
        // this throw.
        int[] feat = new int[feature.length];
        for (int i = 0; i < feature.length; i++) {
            feat[i] = feature[i];
        }
        return "assetId: " + assetId + ", feature: " + Arrays.toString(feat);
    }
}
