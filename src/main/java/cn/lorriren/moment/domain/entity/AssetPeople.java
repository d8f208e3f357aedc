/*
 * Room row linking an asset to a person; the composite key allows only one row per asset and
 * person pair.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"assetId", "peopleId"})
public class AssetPeople {

    @NonNull public String assetId;
    public long peopleId;

    public String peopleName;
    public int peopleType;

    @Override
    public String toString() {
        return "AssetPeople|assetId" + assetId + "|peopleId" + peopleId + "|peopleName" + peopleName;
    }
}
