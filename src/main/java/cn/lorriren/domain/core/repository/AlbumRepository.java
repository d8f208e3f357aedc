/*
 * Declares album storage: lookup by id, single and batch insert, update, delete by id, and an
 * Observable of all albums.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.Album;

import io.reactivex.Observable;

import java.util.List;

public interface AlbumRepository {
    Album get(long id);

    void insert(Album album);

    void update(Album album);

    void delete(Long id);

    void insert(List<Album> albums);

    Observable<List<Album>> getAll();
}
