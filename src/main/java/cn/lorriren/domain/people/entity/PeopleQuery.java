/*
 * Fluent options for listing people: by default a person needs a count of at least 10 and the
 * asset query comes from AssetQuery.create(). minCount and assetQuery overwrite the stored value
 * and return this for chaining.
 */
package cn.lorriren.domain.people.entity;

import cn.lorriren.domain.core.entity.AssetQuery;

public class PeopleQuery {
    private int minCount = 10;
    private AssetQuery assetQuery = AssetQuery.create();

    public static PeopleQuery create() {
        return new PeopleQuery();
    }

    public PeopleQuery() {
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
