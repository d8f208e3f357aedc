/*
 * Converts albums between the domain Album entity and the DbAlbum storage row, field by field, one
 * at a time, as lists or as arrays. The list and array methods loop over the single-item methods
 * in input order, so a field added to Album must be mapped in both single-item directions to
 * survive a round trip.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.repository.persistent.DbAlbum;

import java.util.ArrayList;
import java.util.List;

public final class AlbumMapper {
    private AlbumMapper() {
        // private ctor
    }

    public static DbAlbum map(Album album) {
        DbAlbum dbAlbum = new DbAlbum();
        dbAlbum.localId = album.getId();
        dbAlbum.name = album.getName();
        dbAlbum.coverResourceId = album.getCoverResourceId();
        dbAlbum.createdAt = album.getCreatedAt();
        dbAlbum.deleted = album.isDeleted();
        dbAlbum.idType = album.getIdType();
        dbAlbum.lastModified = album.getLastModified();

        return dbAlbum;
    }

    public static List<Album> map(List<DbAlbum> dbAlbums) {
        List<Album> albumsResult = new ArrayList<>();
        for (DbAlbum dbAlbum: dbAlbums) {
            albumsResult.add(map(dbAlbum));
        }

        return albumsResult;
    }

    /**
     * Rebuilds the domain object through Album.create rather than setters; the argument order here
     * must match the factory's parameter order.
     */
    public static Album map(DbAlbum dbAlbum) {
        return Album.create(
            dbAlbum.localId, dbAlbum.idType, dbAlbum.createdAt, dbAlbum.name,
            dbAlbum.coverResourceId, dbAlbum.deleted, dbAlbum.lastModified);
    }

    /**
     * Collects into a list first, then copies into an array sized to the count; a call with no
     * albums yields an empty array.
     */
    public static DbAlbum[] mapDb(Album... albums) {
        List<DbAlbum> dbAlbumList = new ArrayList<>();
        for (Album album : albums) {
            dbAlbumList.add(AlbumMapper.map(album));
        }
        DbAlbum[] dbAlbumResult = new DbAlbum[dbAlbumList.size()];
        dbAlbumList.toArray(dbAlbumResult);
        return dbAlbumResult;
    }
}
