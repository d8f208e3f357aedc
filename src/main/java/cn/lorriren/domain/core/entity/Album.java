/*
 * Album record whose package-private fields are filled only through the static create factories.
 * Equality and hashing rest on the numeric id alone, and fromAlbum turns an album into a Tag.
 */
package cn.lorriren.domain.core.entity;

import android.net.Uri;

public class Album {
    long id;
    String name;
    long createdAt;
    String coverResourceId;
    boolean deleted;
    int idType;
    Uri cover;
    long lastModified;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCoverResourceId() {
        return coverResourceId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getIdType() {
        return idType;
    }

    public Uri getCover() {
        return cover;
    }

    public void setCover(Uri cover) {
        this.cover = cover;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Takes a new id from Tag.generateId and sets idType to 1. Both creation time and
     * last-modified are stamped with the current clock time, the cover id is empty and deleted is
     * false.
     */
    public static Album create(String name) {
        return create(Tag.generateId(), 1, System.currentTimeMillis(), name, "", false, System.currentTimeMillis());
    }

    /**
     * The caller supplies the id, idType is 2, the cover id is empty and lastModified is the
     * current time.
     */
    public static Album createByFavorite(long id, long cloudId, String name) {
        return create(id, 2, cloudId, name, "", false, System.currentTimeMillis());
    }

    public static Album create(long id, int idType, long createTime, String name, String coverResourceId, boolean deleted, long lastModified) {
        Album album = new Album();
        album.id = id;
        album.createdAt = createTime;
        album.name = name;
        album.coverResourceId = coverResourceId;
        album.deleted = deleted;
        album.idType = idType;
        album.lastModified = lastModified;
        return album;
    }

    public static Tag fromAlbum(Album album) {
        // Builds a Tag from this album's id and name, stamped with the current time.
        return new Tag(album.id, album.name, 100, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return new StringBuffer("Album{")
                .append("id=")
                .append(id)
                .append(", name='")
                .append(name)
                .append('\'')
                .append('}')
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        // Only the id is compared, so two albums with the same id but different names count as
        // equal.
        if (id != album.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for example, id
        // 0x1_00000001 gives 0x1_00000000, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }
}
