/*
 * Pairs each supported moment sort order with a string key and the comparator that carries it out,
 * so callers pick an order by constant and sort with getComparator().
 */
package cn.lorriren.moment.domain.sort;

import cn.lorriren.moment.domain.entity.Moment;

import java.util.Comparator;

public enum OrderStrategy {
    /**
     * Each constant builds its comparator once, when the enum is initialised, and every
     * getComparator call returns that same instance.
     */
    MOMENT_CREATION_DESC("moment_creation_desc", MomentComparator.byMomentCreationDesc()),
    LATEST_ASSET_TAKEN_DESC("latest_asset_taken_desc", MomentComparator.byAssetTakenDesc());

    private String orderBy;
    private Comparator<Moment> comparator;

    OrderStrategy(String value, Comparator<Moment> comparator) {
        this.orderBy = value;
        this.comparator = comparator;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public Comparator<Moment> getComparator() {
        return comparator;
    }
}
