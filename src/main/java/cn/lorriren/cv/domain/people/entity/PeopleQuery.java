/*
 * A chained builder for filtering people, with each setter returning the same query. When no
 * setter is called, `minCount` is 1 and the asset filter is a fresh `AssetQuery.create()`.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.domain.core.entity.AssetQuery;

public class PeopleQuery {
    private int minCount = 1;
    /**
     * Each `PeopleQuery` starts with its own `AssetQuery`, unless `assetQuery` replaces it with
     * the caller's instance.
     */
    private AssetQuery assetQuery = AssetQuery.create();

    public static PeopleQuery create() {
        return new PeopleQuery();
    }

    public PeopleQuery minCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public PeopleQuery assetQuery(AssetQuery assetQuery) {
        this.assetQuery = assetQuery;
        return this;
    }

    public int getMinCount() {
        return minCount;
    }

    public AssetQuery getAssetQuery() {
        return assetQuery;
    }
}
