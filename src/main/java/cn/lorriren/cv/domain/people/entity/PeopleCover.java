/*
 * Pairs a face region with the asset entry used as a person's cover image. `FAKE_COVER` returns a
 * new placeholder on every call, with an empty `Region` and a null entry, so callers must allow a
 * null `entry`.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.domain.core.entity.AssetEntry;

public class PeopleCover {
    public Region region;
    public AssetEntry entry;

    @Override
    public String toString() {
        return "PeopleCover{" +
                "region=" + region +
                ", entry=" + entry +
                '}';
    }

    public PeopleCover(Region region, AssetEntry entry) {
        this.region = region;
        this.entry = entry;
    }

    public final static PeopleCover FAKE_COVER() {
        return new PeopleCover(new Region(), null);
    }
}
