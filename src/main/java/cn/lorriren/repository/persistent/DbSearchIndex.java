/*
 * Room entity holding only a search document's string id as its primary key.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.lorriren.searchdomain.entity.SearchDocRecord;

@Entity
public class DbSearchIndex {
    @NonNull()
    @ColumnInfo(name = "id")
    @PrimaryKey
    public String id;

    public DbSearchIndex() {

    }

    /**
     * Copies just the id from the record; a null doc throws NullPointerException.
     */
    public DbSearchIndex(SearchDocRecord doc) {
        this.id = doc.id;
    }

    @Override
    public String toString() {
        // Appends the id to Object's default class-and-hash text.
        return super.toString() + "|id:" + id;
    }
}
