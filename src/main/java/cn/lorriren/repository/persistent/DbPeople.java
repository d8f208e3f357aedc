/*
 * Room table row for a person. tag_id must match a DbTag's tag_id, and updating or deleting that
 * tag cascades to these rows.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {
        @Index(value = "tag_id")
}, foreignKeys = {
        @ForeignKey(entity = DbTag.class, parentColumns = "tag_id", childColumns = "tag_id", onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)
})
public class DbPeople {
    @PrimaryKey
    public long id;
    public long tag_id;
    public long face_id;
    public String name;
    public int type;
    public int count;
}
