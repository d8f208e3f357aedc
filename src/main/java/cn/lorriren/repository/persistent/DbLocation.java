/*
 * Room entity whose whole row is an embedded Location; the id primary key named in the annotation
 * must be a column Location contributes.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;

import cn.lorriren.domain.core.entity.Location;

@Entity(primaryKeys = "id")
public class DbLocation {

    @Embedded
    @NonNull
    public Location location;

    /**
     * Wraps a Location in a new entity, or returns null when given null, so callers must check the
     * result.
     */
    @Ignore
    public static DbLocation fromLocation(Location location) {
        if (location != null) {
            DbLocation dbLocation = new DbLocation();
            dbLocation.location = location;
            return dbLocation;
        }
        return null;
    }

}
