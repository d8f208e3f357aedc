/*
 * Cover of a person for SDK callers: a URI, a face region and an optional asset entry. The fields
 * are package-private so mappers in this package fill them. EpRegion holds four float edges, and
 * EpRegionMapper copies a domain Region into a new EpRegion.
 */
package cn.lorriren.sdkcv.people;

import cn.lorriren.domain.people.entity.Region;
import cn.lorriren.sdkcommon.asset.EpAssetEntry;

import io.reactivex.annotations.Nullable;

public class EpPeopleCover {
    String coverUri;
    EpRegion region;
    /**
     * May be null; getAssetEntry passes that through.
     */
    @Nullable
    EpAssetEntry assetEntry;

    public String getCoverUri() {
        return coverUri;
    }

    public EpRegion getRegion() {
        return region;
    }

    public EpAssetEntry getAssetEntry() {
        return assetEntry;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EpPeopleCover{");
        sb.append("coverUri='").append(coverUri).append('\'');
        sb.append(", region=").append(region);
        sb.append(", assetEntry=").append(assetEntry);
        sb.append('}');
        return sb.toString();
    }

    public static class EpRegion {
        public float left;
        public float right;
        public float top;
        public float bottom;

        /**
         * Parameters come in the order left, right, top, bottom, unlike the left, top, right,
         * bottom order of Android's RectF constructor; e.g. create(0.1f, 0.9f, 0.2f, 0.8f) sets
         * left 0.1, right 0.9, top 0.2, bottom 0.8.
         */
        public static EpRegion create(float left, float right, float top, float bottom) {
            EpRegion region = new EpRegion();
            region.left = left;
            region.right = right;
            region.top = top;
            region.bottom = bottom;
            return region;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("EpRegion{");
            sb.append("left=").append(left);
            sb.append(", right=").append(right);
            sb.append(", top=").append(top);
            sb.append(", bottom=").append(bottom);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class EpRegionMapper {
        /**
         * Copies the four edges into a new object, so later changes to the Region do not affect
         * the result; a null region throws.
         */
        public static EpRegion map(Region region) {
            EpRegion epRegion = new EpRegion();
            epRegion.top = region.top;
            epRegion.bottom = region.bottom;
            epRegion.left = region.left;
            epRegion.right = region.right;
            return epRegion;
        }
    }
}
